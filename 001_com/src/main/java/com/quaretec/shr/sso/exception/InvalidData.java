/*
 * Exception type whose five constructors forward to matching parent constructors, inserting the
 * fixed value 562949953421312 after the error message in every case.
 */
package com.quaretec.shr.sso.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Subclass to 562949953421312
 *
 */
public class InvalidData extends com.quaretec.shr.sso.InvalidData{

	public InvalidData(String errorName, String errorMessage) {
		super(errorName, errorMessage, 562949953421312l);
	}

	public InvalidData(String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, 562949953421312l, t);
	}

	public InvalidData(String errorName, String errorMessage, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, parameterArray);
	}

	public InvalidData(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, t, parameterArray);
	}
	
	/**
	 * Builds from an existing EpiException by copying its name and message; the cause passed on is
	 * ee.getNextException(), not ee.
	 */
	public InvalidData(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312l, ee.getNextException());
	}
		
}

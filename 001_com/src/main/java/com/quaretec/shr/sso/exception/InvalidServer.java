/*
 * Exception type whose five constructors forward to the parent constructors of matching shape,
 * each supplying the fixed value 562949953421312 after the message.
 */
package com.quaretec.shr.sso.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Subclass to 562949953421312
 *
 */
public class InvalidServer extends com.quaretec.shr.sso.InvalidServer{

	public InvalidServer(String errorName, String errorMessage) {
		super(errorName, errorMessage, 562949953421312l);
	}

	public InvalidServer(String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, 562949953421312l, t);
	}

	public InvalidServer(String errorName, String errorMessage, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, parameterArray);
	}

	public InvalidServer(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, t, parameterArray);
	}
	
	/**
	 * Converts an EpiException by copying its name and message; ee.getNextException() becomes the
	 * cause in place of ee.
	 */
	public InvalidServer(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312l, ee.getNextException());
	}
		
}

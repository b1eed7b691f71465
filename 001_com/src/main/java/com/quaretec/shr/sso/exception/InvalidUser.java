/*
 * Exception type whose five constructors forward to matching parent constructors, each supplying
 * the fixed value 562949953421312 after the message.
 */
package com.quaretec.shr.sso.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Subclass to 562949953421312
 *
 */
public class InvalidUser extends com.quaretec.shr.sso.InvalidUser{

	public InvalidUser(String errorName, String errorMessage) {
		super(errorName, errorMessage, 562949953421312l);
	}

	public InvalidUser(String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, 562949953421312l, t);
	}

	public InvalidUser(String errorName, String errorMessage, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, parameterArray);
	}

	public InvalidUser(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, t, parameterArray);
	}
	
	/**
	 * Built from an EpiException by copying its name and message; the cause given is
	 * ee.getNextException(), not ee.
	 */
	public InvalidUser(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312l, ee.getNextException());
	}
		
}

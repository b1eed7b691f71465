/*
 * Exception type whose constructors relay their arguments to the parent, always inserting the
 * fixed value 562949953421312 between the message and any cause or parameter array.
 */
package com.quaretec.shr.sso.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Subclass to 562949953421312
 *
 */
public class InvalidSession extends com.quaretec.shr.sso.InvalidSession{

	public InvalidSession(String errorName, String errorMessage) {
		super(errorName, errorMessage, 562949953421312l);
	}

	public InvalidSession(String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, 562949953421312l, t);
	}

	public InvalidSession(String errorName, String errorMessage, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, parameterArray);
	}

	public InvalidSession(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, t, parameterArray);
	}
	
	/**
	 * Copies the name and message of ee and passes ee.getNextException() as the cause, so the
	 * wrapped ee is not itself chained.
	 */
	public InvalidSession(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312l, ee.getNextException());
	}
		
}

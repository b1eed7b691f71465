/*
 * Exception type whose five constructors relay their arguments to the parent, each inserting the
 * fixed value 562949953421312 after the error message.
 */
package com.quaretec.shr.sso.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Subclass to 562949953421312
 *
 */
public class SessionExpired extends com.quaretec.shr.sso.SessionExpired{

	public SessionExpired(String errorName, String errorMessage) {
		super(errorName, errorMessage, 562949953421312l);
	}

	public SessionExpired(String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, 562949953421312l, t);
	}

	public SessionExpired(String errorName, String errorMessage, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, parameterArray);
	}

	public SessionExpired(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, t, parameterArray);
	}
	
	/**
	 * Converts an EpiException by copying its name and message; ee.getNextException() is passed on
	 * as the cause in place of ee.
	 */
	public SessionExpired(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312l, ee.getNextException());
	}
		
}

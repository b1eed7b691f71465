/*
 * Exception type whose constructors each hand their arguments to the parent constructor of the
 * same shape, adding the fixed value 562949953421312 right after the message so callers never
 * supply it.
 */
package com.quaretec.shr.sso.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Subclass to 562949953421312
 *
 */
public class AuthenticationFailed extends com.quaretec.shr.sso.AuthenticationFailed{

	public AuthenticationFailed(String errorName, String errorMessage) {
		super(errorName, errorMessage, 562949953421312l);
	}

	public AuthenticationFailed(String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, 562949953421312l, t);
	}

	public AuthenticationFailed(String errorName, String errorMessage, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, parameterArray);
	}

	public AuthenticationFailed(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, t, parameterArray);
	}
	
	/**
	 * Copies the name and message of ee, but passes ee.getNextException() as the cause rather than
	 * ee itself; a null ee throws NullPointerException.
	 */
	public AuthenticationFailed(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312l, ee.getNextException());
	}
		
}

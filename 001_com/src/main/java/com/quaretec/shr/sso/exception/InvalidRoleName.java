/*
 * Exception type whose constructors pass name, message and any cause or parameter array to the
 * parent, always adding the fixed value 562949953421312 after the message.
 */
package com.quaretec.shr.sso.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Subclass to 562949953421312
 *
 */
public class InvalidRoleName extends com.quaretec.shr.sso.InvalidRoleName{

	public InvalidRoleName(String errorName, String errorMessage) {
		super(errorName, errorMessage, 562949953421312l);
	}

	public InvalidRoleName(String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, 562949953421312l, t);
	}

	public InvalidRoleName(String errorName, String errorMessage, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, parameterArray);
	}

	public InvalidRoleName(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, 562949953421312l, t, parameterArray);
	}
	
	/**
	 * Takes name and message from ee and uses ee.getNextException() as the cause, so ee is not
	 * itself chained; a null ee fails with NullPointerException.
	 */
	public InvalidRoleName(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312l, ee.getNextException());
	}
		
}

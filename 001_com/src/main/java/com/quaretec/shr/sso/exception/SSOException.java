/*
 * Exception type with two layers of constructors: the four without a category argument delegate
 * through this(...) to the matching suggestedCategory overloads with 562949953421312, and those
 * overloads pass everything to the parent unchanged. Callers may accept the fixed value or supply
 * their own.
 */
package com.quaretec.shr.sso.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Subclass to 562949953421312
 *
 */
public class SSOException extends com.quaretec.shr.sso.SSOException{

	public SSOException(String errorName, String errorMessage) {
		this(errorName, errorMessage, 562949953421312l);
	}

	public SSOException(String errorName, String errorMessage, Throwable t) {
		this(errorName, errorMessage, 562949953421312l, t);
		
	}

	public SSOException(String errorName, String errorMessage, Object[] parameterArray) {
		this(errorName, errorMessage, 562949953421312l, parameterArray);
	}

	public SSOException(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		this(errorName, errorMessage, 562949953421312l, t, parameterArray);
	}
	
	/**
	 * Calls super directly instead of going through this(...); name and message come from ee, and
	 * ee.getNextException() is passed as the cause rather than ee.
	 */
	public SSOException(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312l, ee.getNextException());
	}
		
	/**
	 * Target of the this(...) calls above; suggestedCategory reaches the parent untouched, so any
	 * long value, including zero or negative, is accepted here.
	 */
	public SSOException(String errorName, String errorMessage, long suggestedCategory) {
		super(errorName, errorMessage, suggestedCategory);
	}
	
	public SSOException(String errorName, String errorMessage, long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, suggestedCategory, t);
	}
	
	public SSOException(String errorName, String errorMessage, long suggestedCategory, Object[] parameterArray) {
		super(errorName, errorMessage, suggestedCategory, parameterArray);
	}
	
	public SSOException(String errorName, String errorMessage, long suggestedCategory, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, suggestedCategory, t, parameterArray);
	}
}

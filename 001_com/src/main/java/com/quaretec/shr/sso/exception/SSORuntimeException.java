/*
 * Unchecked exception type built in two layers: the four constructors lacking a category argument
 * delegate through this(...) to the suggestedCategory overloads with 562949953421312, which in
 * turn hand every argument to the parent unchanged. A caller can therefore take the fixed value or
 * pass a different one.
 */
package com.quaretec.shr.sso.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Subclass to 562949953421312
 *
 */
public class SSORuntimeException extends com.quaretec.shr.sso.SSORuntimeException{

	public SSORuntimeException(String errorName, String errorMessage) {
		this(errorName, errorMessage, 562949953421312l);
	}

	public SSORuntimeException(String errorName, String errorMessage, Throwable t) {
		this(errorName, errorMessage, 562949953421312l, t);
		
	}

	public SSORuntimeException(String errorName, String errorMessage, Object[] parameterArray) {
		this(errorName, errorMessage, 562949953421312l, parameterArray);
	}

	public SSORuntimeException(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		this(errorName, errorMessage, 562949953421312l, t, parameterArray);
	}
	
	/**
	 * Bypasses the this(...) chain and calls super with ee's name and message;
	 * ee.getNextException() is the cause, not ee itself.
	 */
	public SSORuntimeException(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312l, ee.getNextException());
	}
		
	/**
	 * Receives the this(...) calls above and forwards suggestedCategory to the parent without any
	 * checking, so any long value is accepted.
	 */
	public SSORuntimeException(String errorName, String errorMessage, long suggestedCategory) {
		super(errorName, errorMessage, suggestedCategory);
	}
	
	public SSORuntimeException(String errorName, String errorMessage, long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, suggestedCategory, t);
	}
	
	public SSORuntimeException(String errorName, String errorMessage, long suggestedCategory, Object[] parameterArray) {
		super(errorName, errorMessage, suggestedCategory, parameterArray);
	}
	
	public SSORuntimeException(String errorName, String errorMessage, long suggestedCategory, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, suggestedCategory, t, parameterArray);
	}
}

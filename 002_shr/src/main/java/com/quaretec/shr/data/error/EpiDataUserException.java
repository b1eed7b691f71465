/*
 * Data exception marked with UserExceptionInterface; its three constructors pass straight through
 * to EpiDataException.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.util.exceptions.UserExceptionInterface;

public class EpiDataUserException extends EpiDataException implements UserExceptionInterface {
	public EpiDataUserException(String errorCode, String msg, Object[] args) {
		super(errorCode, msg, args);
	}
	public EpiDataUserException(String errorCode, String msg, Object[] args, Throwable ex) {
		super(errorCode, msg, args, ex);
	}
	public EpiDataUserException(String errorCode, String msg, Object[] args, Throwable[] children) {
		super(errorCode, msg, args, children);
	}
}

package com.quaretec.shr.rp.error;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Base of the errors of the rp (real-time offers) service.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPException extends EpiException {

	public EpiRPException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, nested, errorArguments);
	}
}

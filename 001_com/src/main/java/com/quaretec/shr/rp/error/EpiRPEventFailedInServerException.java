package com.quaretec.shr.rp.error;

/**
 * The offers server answered an event with a failure.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPEventFailedInServerException extends EpiRPException {

	public EpiRPEventFailedInServerException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPEventFailedInServerException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPEventFailedInServerException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPEventFailedInServerException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

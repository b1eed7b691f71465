package com.quaretec.shr.rp.error;

/**
 * The offers server of the service info is not reachable.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPServerOfflineException extends EpiRPException {

	public EpiRPServerOfflineException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPServerOfflineException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPServerOfflineException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPServerOfflineException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

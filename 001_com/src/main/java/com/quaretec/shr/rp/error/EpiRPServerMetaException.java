package com.quaretec.shr.rp.error;

/**
 * The metadata (packages, events, offers) could not be read from the offers server.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPServerMetaException extends EpiRPException {

	public EpiRPServerMetaException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPServerMetaException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPServerMetaException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPServerMetaException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

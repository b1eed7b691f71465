package com.quaretec.shr.rp.error;

/**
 * The rp service's own configuration or connection failed (no default service info, offer field names, the offers server connection).
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPError extends EpiRPException {

	public EpiRPError(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPError(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPError(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPError(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

package com.quaretec.shr.rp.error;

/**
 * A service info (offers server connection settings) cannot be used.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPServiceInfoException extends EpiRPException {

	public EpiRPServiceInfoException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPServiceInfoException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPServiceInfoException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPServiceInfoException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

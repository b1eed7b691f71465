package com.quaretec.shr.rp.error;

/**
 * The service info is not valid.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPInvalidServiceInfoException extends EpiRPServiceInfoException {

	public EpiRPInvalidServiceInfoException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPInvalidServiceInfoException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPInvalidServiceInfoException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPInvalidServiceInfoException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

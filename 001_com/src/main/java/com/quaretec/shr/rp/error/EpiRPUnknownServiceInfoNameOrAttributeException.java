package com.quaretec.shr.rp.error;

/**
 * No service info of that name, or one of its attributes, is defined.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPUnknownServiceInfoNameOrAttributeException extends EpiRPServiceInfoException {

	public EpiRPUnknownServiceInfoNameOrAttributeException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPUnknownServiceInfoNameOrAttributeException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPUnknownServiceInfoNameOrAttributeException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPUnknownServiceInfoNameOrAttributeException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

package com.quaretec.shr.rp.error;

/**
 * No rp metadata (or bio metadata) is defined for the bio type or attribute.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPUnknownBioTypeMetaException extends EpiRPBioTypeMetaException {

	public EpiRPUnknownBioTypeMetaException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPUnknownBioTypeMetaException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPUnknownBioTypeMetaException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPUnknownBioTypeMetaException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

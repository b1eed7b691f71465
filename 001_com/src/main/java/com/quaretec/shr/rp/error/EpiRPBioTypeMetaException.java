package com.quaretec.shr.rp.error;

/**
 * The rp metadata of a bio type is wrong.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPBioTypeMetaException extends EpiRPException {

	public EpiRPBioTypeMetaException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPBioTypeMetaException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPBioTypeMetaException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPBioTypeMetaException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

package com.quaretec.shr.rp.error;

/**
 * An event field refers to a bio attribute the given bio does not set.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPEventFieldBioAttributeNotSetException extends EpiRPException {

	public EpiRPEventFieldBioAttributeNotSetException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPEventFieldBioAttributeNotSetException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPEventFieldBioAttributeNotSetException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPEventFieldBioAttributeNotSetException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

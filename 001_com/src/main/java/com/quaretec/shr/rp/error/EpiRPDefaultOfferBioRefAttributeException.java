package com.quaretec.shr.rp.error;

/**
 * The default offer bio ref attribute could not be read.
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPDefaultOfferBioRefAttributeException extends EpiRPException {

	public EpiRPDefaultOfferBioRefAttributeException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPDefaultOfferBioRefAttributeException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPDefaultOfferBioRefAttributeException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPDefaultOfferBioRefAttributeException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

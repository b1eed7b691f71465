package com.quaretec.shr.rp.error;

/**
 * The bio type cannot be used in that rp role (not visible, or an offer bio of the offer type).
 * The message may hold {n} placeholders that the arguments fill in; a nested exception, when
 * given, is the cause.
 */
public class EpiRPIllegalTypeBioTypeMetaException extends EpiRPBioTypeMetaException {

	public EpiRPIllegalTypeBioTypeMetaException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public EpiRPIllegalTypeBioTypeMetaException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public EpiRPIllegalTypeBioTypeMetaException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public EpiRPIllegalTypeBioTypeMetaException(String errorName, String errorMessage, Object[] errorArguments, Throwable nested) {
		super(errorName, errorMessage, errorArguments, nested);
	}
}

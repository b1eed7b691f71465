/*
 * Data exception whose code, message and arguments are all supplied by the caller.
 */
package com.quaretec.shr.data.error;

public class EpiDataReadOnlyAttrException extends EpiDataException {
	public EpiDataReadOnlyAttrException(String errorCode, String msg, Object[] args) {
		super(errorCode, msg, args);
	}
}

/*
 * Thrown by BucketFactory for invalid bucket types and references, passing an error key, message
 * and arguments to EpiRuntimeException.
 */
package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class BucketRuntimeException extends EpiRuntimeException {
	/**
	 * BucketFactory passes the invalid type here as parms, matching the {0} in its message text.
	 */
	public BucketRuntimeException(String error, String exception, Object[] parms) {
		super(error, exception, parms);
	}

    public BucketRuntimeException(String error, String exception) {
		super(error, exception);
	}
}

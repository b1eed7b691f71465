/*
 * Error for building or parsing views, holding an error code, a message pattern, its arguments and
 * an optional cause.
 */
package com.quaretec.shr.data.view;

import com.quaretec.shr.data.error.EpiDataException;

public class EpiDataViewException extends EpiDataException {
	public EpiDataViewException(String errorCode, String msg, Object[] args) {
    this(errorCode, msg, args, null);
	}

	public EpiDataViewException(String errorCode, String msg, Object[] args, Throwable next) {
    super(errorCode, msg, args, next);
	}
}

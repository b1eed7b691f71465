/*
 * A distinct EpiDataException subtype that callers can catch on its own; both constructors forward
 * code, message and arguments, the shorter one with a null cause.
 */
package com.quaretec.shr.data.query.exception;

import com.quaretec.shr.data.error.EpiDataException;

public class MultipleDataSourceQueryException extends EpiDataException {

    public MultipleDataSourceQueryException(String errorCode, String msg, Object[] args, Throwable ex) {
        super(errorCode, msg, args, ex);
    }

    public MultipleDataSourceQueryException(String errorCode, String msg, Object[] args) {
        this(errorCode, msg, args, null);
    }
}

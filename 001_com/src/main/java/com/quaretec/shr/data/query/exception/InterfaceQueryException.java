/*
 * Typed EpiDataException that passes error code, message, arguments and optional cause to the
 * parent; the three-argument constructor gives no cause.
 */
package com.quaretec.shr.data.query.exception;

import com.quaretec.shr.data.error.EpiDataException;

public class InterfaceQueryException extends EpiDataException {

    public InterfaceQueryException(String errorCode, String msg, Object[] args, Throwable ex) {
        super(errorCode, msg, args, ex);
    }

    public InterfaceQueryException(String errorCode, String msg, Object[] args) {
        this(errorCode, msg, args, null);
    }
}

package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.error.EpiDataException;

/**
 * Data exception that carries an error code, a message and arguments.
 */
public class EpiNoMatchingLabelException extends EpiDataException {

    public EpiNoMatchingLabelException(String errorCode, String msg, Object[] args) {
        super(errorCode, msg, args);
    }
}

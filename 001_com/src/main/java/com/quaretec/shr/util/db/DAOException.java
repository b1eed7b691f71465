/*
 * A data-access error type whose three constructors pass an error name, and optionally a causing
 * exception and message arguments, unchanged to the matching EpnyRuntimeException constructors.
 */
package com.quaretec.shr.util.db;

import com.quaretec.shr.util.exceptions.EpnyRuntimeException;

/**
 * Data Access Object exception
 *
 */
public class DAOException extends EpnyRuntimeException {

    public DAOException(String errorName, Exception ex, Object[] args) {
        super(errorName, ex, args);
    }
    
    public DAOException(String errorName) {
        super(errorName);
    }
    
    public DAOException(String errorName, Exception ex) {
        super(errorName, ex);
    }
}

/*
 * Base exception for unit-of-work failures, built on EpiDataException with the same default
 * category.
 */
package com.quaretec.shr.data.error;

/**
 * Exception occuring during a unit of work operation 
 */
public class UnitOfWorkException extends EpiDataException {
    public UnitOfWorkException(Throwable th) {
        // Wraps any throwable under a fixed code, with no message arguments.
        super("EXP_DATA_UOW_EXCEPTION", "Exception occurred in UnitOfWork, details in chained exception", null, th);
    }

    public UnitOfWorkException(String errorCode, String msg) {
        // Delegates with null arguments and then a null cause.
        this(errorCode, msg, null);
    }

	public UnitOfWorkException(String errorCode, String msg, Object[] args) {
		// The cast picks the Throwable overload over the Throwable[] one, which a bare null would
		// leave ambiguous.
		this(errorCode, msg, args, (Throwable) null);
	}

    public UnitOfWorkException(String errorCode, String msg, Object[] args, Throwable th) {
        super(errorCode, msg, args, th);
    }
    
    public UnitOfWorkException(String errorCode, String msg, Object[] args, Throwable[] children) {
        super(errorCode, msg, args, children);
    }
}

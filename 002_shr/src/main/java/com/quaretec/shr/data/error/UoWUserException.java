/*
 * Unit-of-work exception marked with UserExceptionInterface and used as the parent of the
 * BIO-not-found, optimistic-lock and permission-denied exceptions; each constructor passes
 * straight through to UnitOfWorkException.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.util.exceptions.UserExceptionInterface;

public class UoWUserException extends UnitOfWorkException implements UserExceptionInterface {
    public UoWUserException(String errorCode, String msg, Object[] args) {
        super(errorCode, msg, args);
    }
    
    public UoWUserException(String errorCode, String msg, Object[] args, Throwable ex) {
        super(errorCode, msg, args, ex);
    }
    
    public UoWUserException(String errorCode, String msg, Object[] args, Throwable[] children) {
        super(errorCode, msg, args, children);
    }
}

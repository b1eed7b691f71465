/*
 * Exception that Locator throws when a service lookup fails, carrying the registry, factory or
 * other error as its cause.
 */
package com.calravio.cs.locator;

import com.calravio.cs.exceptions.GenRuntimeException;

public class LocatorException extends GenRuntimeException {

    public LocatorException() {
        super();
    }

    /**
     * @param cause
     */
    public LocatorException(Throwable cause) {
        super(cause);
    }

}

package com.calravio.cs.locator;

import com.calravio.cs.exceptions.GenRuntimeException;

/**
 * General proxy factory exception.
 *
 */
public class ProxyFactoryException extends GenRuntimeException
{

    /**
     * Constructor for ProxyFactoryException.
     * @param cause
     */
    public ProxyFactoryException(Throwable cause)
    {
        // Locator wraps this again in a LocatorException.
        super(cause);
    }
}

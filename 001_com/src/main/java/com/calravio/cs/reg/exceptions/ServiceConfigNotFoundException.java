/*
 * Signals a service configuration that was not found; the message constructor passes null before
 * the text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class ServiceConfigNotFoundException extends GenException {

    public ServiceConfigNotFoundException() {
    }

    public ServiceConfigNotFoundException(String s) {
        super(null, s);
    }
}

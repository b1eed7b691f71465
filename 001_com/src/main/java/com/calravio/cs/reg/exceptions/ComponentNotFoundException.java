/*
 * Signals a component that was not found; the message constructor passes null before the text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class ComponentNotFoundException extends GenException {

    public ComponentNotFoundException() {
    }

    public ComponentNotFoundException(String s) {
        super(null, s);
    }
}

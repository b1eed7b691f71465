/*
 * Signals a changed name; the message constructor passes null, then the text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class NameChangedException extends GenException {

    public NameChangedException() {
    }

    public NameChangedException(String s) {
        super(null, s);
    }
}

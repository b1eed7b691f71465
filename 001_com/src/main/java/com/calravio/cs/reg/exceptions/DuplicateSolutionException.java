/*
 * Signals a duplicate solution; the message constructor hands GenException null followed by the
 * text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class DuplicateSolutionException extends GenException {

    public DuplicateSolutionException() {
    }

    public DuplicateSolutionException(String s) {
        super(null, s);
    }
}

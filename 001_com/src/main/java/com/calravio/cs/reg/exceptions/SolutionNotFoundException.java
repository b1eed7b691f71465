/*
 * Signals a solution that was not found; the message constructor passes null before the text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class SolutionNotFoundException extends GenException {

    public SolutionNotFoundException() {
    }

    public SolutionNotFoundException(String s) {
        super(null, s);
    }
}

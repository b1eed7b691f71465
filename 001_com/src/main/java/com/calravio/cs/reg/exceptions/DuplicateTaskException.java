/*
 * Signals a duplicate task; the message constructor passes null, then the text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class DuplicateTaskException extends GenException {

    public DuplicateTaskException() {
    }

    public DuplicateTaskException(String s) {
        super(null, s);
    }
}

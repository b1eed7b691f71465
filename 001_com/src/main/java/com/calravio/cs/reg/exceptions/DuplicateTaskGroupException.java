/*
 * Signals a duplicate task group; the message constructor hands GenException null and the text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class DuplicateTaskGroupException extends GenException {

    public DuplicateTaskGroupException() {
    }

    public DuplicateTaskGroupException(String s) {
        super(null, s);
    }
}

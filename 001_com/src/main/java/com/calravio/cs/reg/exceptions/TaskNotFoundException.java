/*
 * Signals a task that was not found; the message constructor passes null before the text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class TaskNotFoundException extends GenException {

    public TaskNotFoundException() {
    }

    public TaskNotFoundException(String s) {
        super(null, s);
    }
}

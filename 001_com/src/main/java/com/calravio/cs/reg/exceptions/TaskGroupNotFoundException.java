/*
 * Signals a task group that was not found; the message constructor passes null before the text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class TaskGroupNotFoundException extends GenException {

    public TaskGroupNotFoundException() {
    }

    public TaskGroupNotFoundException(String s) {
        super(null, s);
    }
}

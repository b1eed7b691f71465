/*
 * Signals a configuration that was not found; the message constructor passes null before the text.
 */
package com.calravio.cs.reg.exceptions;

import com.calravio.cs.exceptions.GenException;

public class ConfigurationNotFoundException extends GenException {

    public ConfigurationNotFoundException() {
    }

    public ConfigurationNotFoundException(String s) {
        super(null, s);
    }
}

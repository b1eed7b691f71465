package com.calravio.cs.common.config.exceptions;

import com.calravio.cs.exceptions.GenRuntimeException;

/**
 * This exception is thrown when a Group/ User/ File/ Group Member etc. is not available
 */
public class AttributeNotPresentException extends GenRuntimeException {
	/**
	 * Constructs an <code>AttributeNotPresentException</code> with no detail message.
	 */
	public AttributeNotPresentException() {
		super();
	}
	
	/**
	 * Constructs an <code>AttributeNotPresentException</code> with the specified detail message.
	 * 
	 * @param message message regarding this attribute not present exception, details of which can be got from resource bundle.
	 */
	public AttributeNotPresentException(String message) {
		super(null, message);
	}
}

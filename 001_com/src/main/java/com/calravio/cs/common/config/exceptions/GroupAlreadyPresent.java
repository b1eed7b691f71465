package com.calravio.cs.common.config.exceptions;

import com.calravio.cs.exceptions.GenRuntimeException;

/**
 * This exception is thrown when a group with the same name is already present in system
 */
public class GroupAlreadyPresent extends GenRuntimeException {
	/**
	 * Constructs an <code>GroupAlreadyPresent</code> with no detail message.
	 */
	public GroupAlreadyPresent() {
		super();
	}
	
	/**
	 * Constructs an <code>GroupAlreadyPresent</code> with the specified detail message.
	 * 
	 * @param message message regarding this group already present exception, details of which can be got from resource bundle.
	 */
	public GroupAlreadyPresent(String message) {
		super(null, message);
	}
}

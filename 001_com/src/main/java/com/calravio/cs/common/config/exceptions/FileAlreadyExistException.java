package com.calravio.cs.common.config.exceptions;

import com.calravio.cs.exceptions.GenRuntimeException;

/**
 * This exception is thrown when a File already exists in system.  
 */
public class FileAlreadyExistException extends GenRuntimeException {
	/**
	 * Constructs an <code>FileAlreadyExistException</code> with no detail message.
	 */
	public FileAlreadyExistException() {
		super();
	}
	
	/**
	 * Constructs an <code>FileAlreadyExistException</code> with the specified detail message.
	 * 
	 * @param message message regarding this file already exist exception, details of which can be got from resource bundle.
	 */
	public FileAlreadyExistException(String message) {
		super(null, message);
	}
}

/*
 * Runtime exception that plugin providers throw for lookups they do not support. Each constructor
 * passes its error name, message, optional cause and message arguments straight to
 * SSORuntimeException without adding anything.
 */
package com.quaretec.shr.sso.service.implementation.Plugin;

import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;

public class PluginMethodNotImplementedException extends SSORuntimeException {

	/*
	 * Indicates that a plugin method has not been implemented
	 */
	public PluginMethodNotImplementedException(String errorName,
		String errorMessage) {
		super(errorName, errorMessage);
	}

	public PluginMethodNotImplementedException(String errorName,
		String errorMessage, Throwable t) {
		super(errorName, errorMessage, t);
	}

	public PluginMethodNotImplementedException(String errorName,
		String errorMessage, Object[] args) {
		super(errorName, errorMessage, args);
	}

	public PluginMethodNotImplementedException(
		String errorName,
		String errorMessage,
		Throwable t,
		Object[] args) {
		super(errorName, errorMessage, t, args);
	}

	/**
	 * Copies the name, message and next exception from an EpiException; the EpiException itself is
	 * not kept as the cause, only its next exception.
	 */
	public PluginMethodNotImplementedException(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), ee.getNextException());
	}
}

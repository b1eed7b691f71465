/*
 * Both constructors pass an error name, such as "KeyNotFound", and message arguments, such as the
 * missing key, to the superclass; the first also passes a cause.
 */
package com.quaretec.shr.util.config;

import com.quaretec.shr.util.exceptions.EpnyRuntimeException;

/**
 * Unchecked exception thrown by the configuration service.
 */
 public class ConfigServiceException extends EpnyRuntimeException
 {

	public ConfigServiceException(String errorName, Exception ex, Object[] args) 
	{
		super(errorName, ex, args);
	}

	public ConfigServiceException(String errorName, Object[] args) 
	{
		super(errorName, args);
	}

}

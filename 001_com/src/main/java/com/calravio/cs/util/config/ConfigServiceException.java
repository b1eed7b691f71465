package com.calravio.cs.util.config;

import com.calravio.cs.util.exception.SSARuntimeException;

/**
 * A ConfigServiceException is a runtime exception thrown by the
 * config service.
 *
 */
public class ConfigServiceException extends SSARuntimeException
{

	/**
	 * Keeps the cause and passes on its localized message. ex must not be null.
	 */
	public ConfigServiceException(String errorName, Exception ex, Object[] args)
	{
		super(errorName, ex.getLocalizedMessage(),ex, args);
	}

	public ConfigServiceException(String errorName, Object[] args)
	{
		// Without a cause, errorName goes second, after the fixed identifier.
		super("EXP_CONFIGSERVICE_EXCEPTION", errorName, args);
	}
}

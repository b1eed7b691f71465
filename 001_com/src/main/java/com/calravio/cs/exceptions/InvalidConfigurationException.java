package com.calravio.cs.exceptions;

/**
 * InvalidConfigurationException
 * 
 */
public class InvalidConfigurationException extends GenRuntimeException
{
	/**
	 * Public InvalidConfigurationException Constructor
	 *
	 */
	public InvalidConfigurationException()
	{
		// Uses the base no-argument path: no insertions, no cause, and nothing is logged.
		super();
	}
	/**
	 * Constructor for InvalidConfigurationException.
	 * @param methodName
	 * @param className
	 */
	public InvalidConfigurationException(final String methodName, final String className )
	{
		// methodName is the first message insertion and className the second; no cause is set.
		super(null, methodName, className );
	}
}

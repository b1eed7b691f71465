package com.quaretec.shr.util.exceptions;

/**
 * Interface class defining the method which people
 * should use to perform their own logging based on the exception
 * type and content.
 */
public interface IExceptionLogger
{
	/**
	 * EpiException and EpiRuntimeException pass themselves here.
	 */
	public void logException(Throwable t);
}

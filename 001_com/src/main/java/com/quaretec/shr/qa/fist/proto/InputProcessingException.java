package com.quaretec.shr.qa.fist.proto;

/**
 * Exception used to demark any error which occurs on FIST input data.
 */
public class InputProcessingException extends Exception
{
	/** the encapsulated exception */
	Exception _exception = null;

	/**
	 * Constructor
	 * @param msg the message to associate with the exception
	 * @param e the exception
	 */
	public InputProcessingException(String msg, Exception e)
	{
		super(msg);
		_exception = e;
	}

	/**
	 * @see java.lang.Throwable#printStackTrace()
	 */
	public void printStackTrace()
	{
		// Prints only the wrapped exception's trace, not this one's; a null cause makes this throw
		// NullPointerException.
		_exception.printStackTrace();
	}
}

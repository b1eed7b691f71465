package com.calravio.cs.exceptions;

public class InvalidObjectValueException extends GenRuntimeException
{
	/**
	 * Constructor for InvalidObjectValueException.
	 */
	protected InvalidObjectValueException()
	{
		super();
	}
	/**
	 * Constructor for InvalidObjectValueException.
	 * @param objectType
	 */
	public InvalidObjectValueException(String objectType)
	{
		// objectType is the sole message insertion; the cause stays null.
		super(null, objectType);
	}
}

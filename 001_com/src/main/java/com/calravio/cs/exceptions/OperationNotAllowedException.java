package com.calravio.cs.exceptions;

public class OperationNotAllowedException extends GenRuntimeException
{
	/**
	 * Constructor for OperationNotAllowedException.
	 */
	public OperationNotAllowedException()
	{
		super();
	}

	/**
	 * Constructor for OperationNotAllowedException.
	 * @param objectName
	 */
	public OperationNotAllowedException(final String objectName)
	{
		super(null, objectName);
	}

	/**
	 * Constructor for OperationNotAllowedException.
	 * @param objectName
	 * @param ObjectID
	 * 
	 */
	public OperationNotAllowedException(final String objectName, final String ObjectID)
	{
		// Shares one message key with the one-argument form; ObjectID becomes the second
		// insertion.
		super(null, objectName, ObjectID );
	}
}

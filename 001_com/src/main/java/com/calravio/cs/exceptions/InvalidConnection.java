package com.calravio.cs.exceptions;

public class InvalidConnection extends GenRuntimeException
{
	/**
	 * Constructor for InvalidConnection.
	 */
	protected InvalidConnection()
	{
		super();
	}
	/**
	 * Extended exception constructor that takes the name of the connection as a parameter.
	 * @param name
	 */
	public InvalidConnection( final String name )
	{
		// The connection name is the only message insertion, and no cause is set.
		super( null, name);
	}
}

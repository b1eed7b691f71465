package com.calravio.cs.exceptions;

/**
 * NotInitializedException
 * 
 */
public class NotInitializedException extends GenRuntimeException
{
	/**
	 * Private NotInitializedException Constructor
	 *
	 */
	private NotInitializedException()
	{
		// Private, so every instance carries both insertions: function first, then objectType.
		super();
	}
	/**
	 * NotInitializedException Constructor
	 * @param function
	 * @param objectType
	 */
	public NotInitializedException( final String function, final String objectType )
	{
		super(null, function, objectType );
	}
}

/*
 * Router-specific EpiException. Its convenience constructors wrap one or two message arguments in
 * an array and pass them, with a null cause and category 0, to the full constructor.
 */
package com.quaretec.shr.router;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiRouterException extends EpiException
{
	public EpiRouterException(String errorCode, String msg)
	{	super( errorCode, msg );
	}
	
	public EpiRouterException(String errorCode, String msg, Throwable throwable)
	{
		super( errorCode, msg, throwable );
	}

	public EpiRouterException(String errorCode, String msg, Object arg)
	{
		this( errorCode, msg, new Object[] {arg} );
	}

	public EpiRouterException(String errorCode, String msg, Object arg1, Object arg2)
	{  	this(errorCode, msg, new Object[] {arg1, arg2} );
	}

	public EpiRouterException(String errorCode, String msg, Object[] args)
	{  	this(errorCode, msg, args, null);
	}

	public EpiRouterException(String errorCode, String msg, Object[] args, Throwable ex)
	{  	this(errorCode, msg, args, ex, 0L);
	}

	/**
	 * Passes the values to the superclass in a different order: code, message, category, cause,
	 * then arguments.
	 */
	public EpiRouterException( String errorCode, String msg, Object[]args, Throwable ex, long suggestedCategory)
	{  	super( errorCode, msg, suggestedCategory, ex, args);
	}
}

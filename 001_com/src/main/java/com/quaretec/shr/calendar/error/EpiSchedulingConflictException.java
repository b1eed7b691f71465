/*
 * Scheduling-conflict exception with the same constructor set as the calendar-service one, but
 * extending the shared base exception directly. Shorter forms default the missing pieces and
 * delegate down to the five-argument constructor.
 */
package com.quaretec.shr.calendar.error;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiSchedulingConflictException extends EpiException 
{
	public EpiSchedulingConflictException(String errorCode, String msg)
	{
		super(errorCode, msg);
	}

	public EpiSchedulingConflictException(String errorCode, String msg, Throwable throwable)
	{
		super(errorCode, msg, throwable);
	}

	public EpiSchedulingConflictException(String errorCode, String msg, Object arg)
	{
		// Single and paired arguments become an Object[] so that every argument form reaches the
		// same constructor chain, with a null cause and category 0L.
		this(errorCode, msg, new Object[] {arg});
	}

	public EpiSchedulingConflictException(String errorCode, String msg, Object arg1, Object arg2)
	{
		this(errorCode, msg, new Object[] {arg1, arg2});
	}

	public EpiSchedulingConflictException(String errorCode, String msg, Object[] arg)
	{
		this(errorCode, msg, arg, null);
	}

	public EpiSchedulingConflictException(String errorCode, String msg, Object[] arg, Throwable ex)
	{
		this(errorCode, msg, arg, ex, 0L);
	}

	public EpiSchedulingConflictException(String errorCode, String msg, Object[] arg, Throwable ex, long suggestedCategory)
	{
		// The base constructor expects the category before the cause and the arguments last,
		// unlike this constructor's parameters.
		super(errorCode, msg, suggestedCategory, ex, arg);
	}
}

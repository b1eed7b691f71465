/*
 * Calendar-service exception that carries an error code and a message, and optionally a cause, an
 * argument array and a suggested category. The shorter constructors all fill in defaults and end
 * in the five-argument one.
 */
package com.quaretec.shr.calendar.error;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiCalendarServiceException extends EpiException 
{
	public EpiCalendarServiceException(String errorCode, String msg)
	{
		super(errorCode, msg);
	}

	public EpiCalendarServiceException(String errorCode, String msg, Throwable throwable)
	{
		super(errorCode, msg, throwable);
	}

	public EpiCalendarServiceException(String errorCode, String msg, Object arg)
	{
		// One or two loose arguments are wrapped in an array, then passed down the Object[] chain,
		// which ends with no cause and category 0L.
		this(errorCode, msg, new Object[] {arg});
	}

	public EpiCalendarServiceException(String errorCode, String msg, Object arg1, Object arg2)
	{
		this(errorCode, msg, new Object[] {arg1, arg2});
	}

	public EpiCalendarServiceException(String errorCode, String msg, Object[] arg)
	{
		this(errorCode, msg, arg, null);
	}

	public EpiCalendarServiceException(String errorCode, String msg, Object[] arg, Throwable ex)
	{
		this(errorCode, msg, arg, ex, 0L);
	}

	public EpiCalendarServiceException(String errorCode, String msg, Object[] arg, Throwable ex, long suggestedCategory)
	{
		// The base constructor takes the category before the cause and puts the arguments last, so
		// the order here differs from this class's parameter order.
		super(errorCode, msg, suggestedCategory, ex, arg);
	}
}

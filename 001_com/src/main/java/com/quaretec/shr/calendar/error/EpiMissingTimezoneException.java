/*
 * Calendar-service exception with a fixed code and message; it is built with no arguments and
 * reports recurrence patterns lacking timezones.
 */
package com.quaretec.shr.calendar.error;

public class EpiMissingTimezoneException extends  EpiCalendarServiceException 
{	
	
	private static final String msg = "You must include the timezones for reoccurance patters";
	private static final String errorCode = "EXP_CAL_MISSING_TIMEZONE";

	public EpiMissingTimezoneException()
	{
		super(errorCode, msg);
	}
}

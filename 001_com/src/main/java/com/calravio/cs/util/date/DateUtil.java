package com.calravio.cs.util.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * Formats as e.g. "01/31/2004 17:00:00 GMT". The static block fixes the zone to GMT.
	 */
	public static final String DATE_FORMAT_STR = "MM/dd/yyyy HH:mm:ss z";
	
	// use to separate strings of dates
	public static final String DATE_STRING_DELIMITER = "|";
	
	/**
	 * One shared, mutable instance. Changing its time zone affects every user.
	 */
	public static DateFormat DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_STR);
	
	public static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");
	
	static {
		DATE_FORMAT.setTimeZone(GMT_TZ);
	}
	
	/**
	 * Sets a timezone for the calendar without changing the time.
	 *
	 * Suppose that cal has a date/time of 1/1/2004 12:00AM and in GMT.
	 * Calling setTimeZoneWithoutChangingTheTime(cal, (-5 GMT)) would change
	 * cal from January 1, 2004 12:00AM GMT to  January 1, 2004 12:00AM (-5 GMT),
	 * aka changing the actual time of cal (changing it from midnight, 1/1/2004
	 * to 5 am on 1/1/2004).
	 */
	public static void setTimeZoneWithoutChangingTheTime(Calendar cal, TimeZone setToTimezone){
		// A null zone, or one equal to the current zone, leaves cal untouched.
		if(setToTimezone != null 
				&& !setToTimezone.equals(cal.getTimeZone())){
	    	// The fields must be read before the zone changes. Read afterwards they would already
	    	// be shifted into the new zone.
	    	int year = cal.get(Calendar.YEAR);
	    	int month = cal.get(Calendar.MONTH);
	    	int date = cal.get(Calendar.DAY_OF_MONTH);
	    	int hour = cal.get(Calendar.HOUR_OF_DAY);
	    	int minute = cal.get(Calendar.MINUTE);
	    	int second = cal.get(Calendar.SECOND);
	    	cal.setTimeZone(setToTimezone);
	    	// MILLISECOND is not passed to set, so it keeps its old value.
	    	cal.set(year, month, date, hour, minute, second);
	    	// forces the calendar to recompute its time from the fields
	    	cal.getTime();
		}
	}

}

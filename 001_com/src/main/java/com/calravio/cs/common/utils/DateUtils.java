package com.calravio.cs.common.utils;

import com.calravio.cs.common.utils.exception.DateTimeException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Purpose: Helpers for converting, comparing and adjusting calendar values (in GMT)
 *          and for converting between days, hours, minutes and seconds.
 */
public class DateUtils {
	
	/**
	 * Changes the passed calendar's time zone to GMT. Its GMT fields are then rebuilt and
	 * formatted in the default zone, so the output shows GMT wall time, e.g. 10:30:00 GMT becomes
	 * "...T10:30:00Z".
	 */
	public static String getCalendarToString(Calendar c) {
    
        TimeZone tz = TimeZone.getTimeZone("GMT");
        c.setTimeZone(tz);
        GregorianCalendar gc = new GregorianCalendar(c.get(Calendar.YEAR),
                                                     c.get(Calendar.MONTH),
                                                     c.get(Calendar.DAY_OF_MONTH),
                                                     c.get(Calendar.HOUR_OF_DAY),
                                                     c.get(Calendar.MINUTE),
                                                     c.get(Calendar.SECOND));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String refreshTiming = simpleDateFormat.format(gc.getTime());
        return refreshTiming;

	}
    
    public static Calendar getStringToCalendar(String date){
        
        return getStringToCalendar(date,false);
    }
    
    
    /**
     * Expects fixed positions "yyyy-MM-dd" and, with withTime, "Thh:mm:ss" after them. Shorter
     * text throws StringIndexOutOfBoundsException; non-digits throw NumberFormatException.
     */
    public static Calendar getStringToCalendar(String date,boolean withTime){
    
        TimeZone tz = TimeZone.getTimeZone("GMT");
        
        String year  = date.substring(0,4);
        String month = date.substring(5,7);
        String dat   = date.substring(8,10);
        
        String hours = "";
        String min   = "";
        String sec   = "";
        
        // Without withTime, hour, minute, second and millisecond keep the current time, because
        // only the date fields are set.
        Calendar gc = Calendar.getInstance(tz);
        
        // Calendar months are zero-based, so "03" becomes 2.
        gc.set(Integer.parseInt(year),
               Integer.parseInt(month)-1,
               Integer.parseInt(dat));
        
        if(withTime){
            hours =date.substring(11,13);
             min= date.substring(14,16);
             sec= date.substring(17,19);
            
            gc.set(Integer.parseInt(year),
                   Integer.parseInt(month)-1,
                   Integer.parseInt(dat),
                   Integer.parseInt(hours),
                   Integer.parseInt(min),
                   Integer.parseInt(sec));
        }
        
        return gc;
    }
    
    
    public static Calendar getTodaysDate(){
        
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar c  = Calendar.getInstance(tz);
        return c;
    }
	
	/**
	 * Compares year, month and day only, each read in its own calendar's time zone; the time of
	 * day is ignored.
	 */
	public static boolean compareDates(Calendar date1, Calendar date2){
	
		if( date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) ){
			if( date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH) ){
				if( date1.get(Calendar.DATE) == date2.get(Calendar.DATE) ) return true;
				else return false;
			}else return false;
		}else return false;
	}
	
    public static Calendar addTimeToCalendar(Calendar c,int hours) throws DateTimeException{
        
        return addTimeToCalendar(c,hours,0,0);
    }
        
    public static Calendar addTimeToCalendar(Calendar c,int hours,int min) throws DateTimeException{
        
        return addTimeToCalendar(c,hours,min,0);
    }
    
	/**
	 * Only upper bounds are checked: 24 hours, 60 minutes and 60 seconds are accepted, and
	 * negative values pass and move the time back. The passed calendar is changed and returned.
	 */
	public static Calendar addTimeToCalendar(Calendar c,int hours,int min,int sec) throws DateTimeException{
	
        if(hours > 24){
            throw  new DateTimeException("com.calravio.cs.common.utils.exceptions.DateTimeException.HOURS");
        }
        if(min > 60){
            throw  new DateTimeException("com.calravio.cs.common.utils.exceptions.DateTimeException.MINUTES");
        }
        if(sec > 60){
            throw  new DateTimeException("com.calravio.cs.common.utils.exceptions.DateTimeException.SECONDS");
        }
        
        c.add(Calendar.HOUR_OF_DAY, hours);
        c.add(Calendar.MINUTE, min);
        c.add(Calendar.SECOND, sec);
		    
        return c;
	}
	
	
	/**
	 * Changes and returns the passed calendar; a negative value moves it back.
	 */
	public static Calendar addDaysToCalendar(Calendar c, int days){
	
		c.add(Calendar.DATE,days);
		return c;
	}
	
	
	/**
	 * purpose: It checks whether the third calendar lies between the first two calendars
	 * (the start day is inclusive, the end date is exclusive)
	 * @param startDate depicts the starting calendar value
	 * @param endDate depicts the ending calendar value  
	 * @param compareDate depicts the calendar value that is checked against the start and end dates
	 * @return true if compareDate lies between startDate and endDate
	 */
	public static boolean isBetweenCalendar(Calendar startDate, Calendar endDate,Calendar compareDate){
	
		// The same day as startDate counts, even if compareDate is earlier that day. endDate is
		// compared at full precision.
		if( (compareDates(startDate, compareDate) || startDate.before(compareDate))
				&& endDate.after(compareDate) ) return true;
		else return false;
	}
    
     /**
     * Returns the number of whole days in the given number of seconds
     * @param seconds the value in seconds
     * @return  the value in days
     */
    public static long getDaysFromSeconds(long seconds) {
       
        long daysFactor = 24*60*60;  // Number of seconds in a day
        // Integer division drops the remainder: 90000 seconds gives 1 day.
        long days = seconds / daysFactor;
        return days;
    }
    
   /**
    * Returns the number of whole days in the given number of minutes
    * @param min the value in minutes
    * @return  the value in days
    */
   public static long getDaysFromMin(long min) {
   
       long daysFactor = 24*60;  // Number of minutes in a day
       long days = min / daysFactor;
       return days;
   }
   
   /**
	 * Returns the number of whole minutes in the given number of seconds
	 * @param seconds the value in seconds
	 * @return  the value in minutes
	 */
    public static long getMinFromSec(long seconds) {
   	 
       long daysFactor = 60;  // Number of seconds in a minute
       long min = seconds / daysFactor;
       return min;
   }
   /**
   * Returns the number of whole hours in the given number of seconds
   * @param seconds the value in seconds
   * @return  the value in hours
   */
    public static long getHoursFromSec(long seconds) {
		 
       long daysFactor = 60*60;  // Number of seconds in an hour
       long hours = seconds / daysFactor;
       return hours;
   }   
   
   /**
    * Returns the number of seconds in the given number of days
    * @param days the value in days
    * @return  the value in seconds
    */
     public static long getSecFormDays(long days) {
       
        long daysFactor = 24*60*60;  // Number of seconds in a day
        // 2 days gives 172800 seconds.
        long seconds = days * daysFactor;
        return seconds;
    }
    
   /**
    * Returns the number of minutes in the given number of days
    * @param days the value in days
    * @return  the value in minutes
    */
    public static long getMinFormDays(long days) {
        
         long daysFactor = 24*60;  // Number of minutes in a day
         long min = days * daysFactor;
         return min;
     }
}

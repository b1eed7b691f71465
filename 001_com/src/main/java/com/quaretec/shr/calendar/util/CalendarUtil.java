/*
 * Static helpers that measure the gap between two Calendar instances and compare two calendars.
 * The duration methods subtract epoch milliseconds, end minus start, so the result is negative
 * when the end comes first. Integer division truncates toward zero.
 */
package com.quaretec.shr.calendar.util;

import java.util.Calendar;

public class CalendarUtil {
    
    public static final int MINUTES_PER_HOUR = 60;
    public static final int HOURS_PER_DAY = 24;
    public static final int DAYS_PER_MONTH = 30;
    public static final int MINUTES_PER_DAY = HOURS_PER_DAY * MINUTES_PER_HOUR;
    
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
    public static final int MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    /**
     * 86,400,000 milliseconds, which still fits in an int.
     */
    public static final int MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    
    public static long getElapsedMillis(Calendar startTime, Calendar endTime) {
        long startTimeMillis = startTime.getTime().getTime();
        long endTimeMillis = endTime.getTime().getTime();
        return endTimeMillis - startTimeMillis;
    }

    public static long getElapsedHours(Calendar startTime, Calendar endTime) {
        long startTimeMillis = startTime.getTime().getTime();
        long endTimeMillis = endTime.getTime().getTime();
        // Counts whole hours only: 90 minutes gives 5,400,000 / 3,600,000 = 1, and minus 90
        // minutes gives -1.
        return (endTimeMillis - startTimeMillis) / MILLIS_PER_HOUR;
    }

    public static long getElapsedMinutes(Calendar startTime, Calendar endTime) {
        long startTimeMillis = startTime.getTime().getTime();
        long endTimeMillis = endTime.getTime().getTime();
        return (endTimeMillis - startTimeMillis) / MILLIS_PER_MINUTE;
    }

    public static int getElapsedMonths(Calendar startCal, Calendar endCal) {
        // Uses only the year and month fields and ignores the day. Dec 2020 to Jan 2021 gives 12 +
        // (0 - 11) = 1, and so does Jan 31 to Feb 1.
        int numMonths = (endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR)) * 12;
        numMonths += (endCal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH));
        return numMonths;
    }
    
    public static int getElapsedDays(Calendar startCal, Calendar endCal){
        long startTimeInMillis = startCal.getTime().getTime();
        long endTimeInMillis = endCal.getTime().getTime();
        long diff = endTimeInMillis - startTimeInMillis;
        
        // Divides by 86,400,000 to count whole 24-hour spans, so 47 hours gives 1, then narrows
        // the long to int.
        return (int)(diff/(24*60*60*1000));
    }

    /**
     * Each calendar's fields are read in its own time zone. Seconds and milliseconds are never
     * compared, so 10:05:59 matches 10:05:00 when the zone IDs are equal.
     */
    public static boolean areCalendarsSimilar(Calendar calendar1, Calendar calendar2) {
        if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
            return false;
        }
        if (calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH)) {
            return false;
        }
        if (calendar1.get(Calendar.DAY_OF_MONTH) != calendar2.get(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        if (calendar1.get(Calendar.HOUR_OF_DAY) != calendar2.get(Calendar.HOUR_OF_DAY)) {
            return false;
        }
        if (calendar1.get(Calendar.MINUTE) != calendar2.get(Calendar.MINUTE)) {
            return false;
        }
        if (!calendar1.getTimeZone().getID().equals(calendar2.getTimeZone().getID())) {
            return false;
        }
        return true;
    }
    
    /**
     * True only when both calendars hold the same instant, whatever their time zones.
     */
    public static boolean isSameCalendar(Calendar calendar1, Calendar calendar2){
    	long timeInMillis1 = calendar1.getTime().getTime();
    	long timeInMillis2 = calendar2.getTime().getTime();
    	
    	if (timeInMillis1-timeInMillis2 == 0){
    		return true;
    	}
    	
    	return false;
    }
}

package com.quaretec.shr.util.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil
{

    public static final String DATE_FORMAT_STR = "MM/dd/yyyy HH:mm:ss z";
    public static final String DATE_STRING_DELIMITER = "|";
    /**
     * One shared, mutable SimpleDateFormat. It is not thread-safe, so concurrent callers must not
     * use it unsynchronized.
     */
    public static DateFormat DATE_FORMAT = new SimpleDateFormat( DATE_FORMAT_STR );
    public static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");

    static {
        // Formatted output is always in GMT, whatever the JVM default zone.
        DATE_FORMAT.setTimeZone(GMT_TZ);
    }

    /*
     * Method's intent is to set the timezone in the calendar without changing
     * the year/month/date/hour/minute/second values of the calendar when it gets re-computed.
     * So, a calendar showing 12:30 PM EDT will show 12:30 PM in the new timezone afterwards.
     * Compare this to [calendar].setTimeZone(), which keeps the same instant and shifts
     * the field values instead.
     */
    public static void setTimeZoneWithoutChangingTheTime( Calendar cal, TimeZone setToTimezone )
    {
        // A null zone, or the zone already set, leaves cal untouched.
        if ( setToTimezone == null || setToTimezone.equals( cal.getTimeZone() ) ) return;

        // Fields are read before setTimeZone so they hold the old zone's wall-clock values.
        // Milliseconds are not reapplied and stay as they were.
        int year = cal.get( Calendar.YEAR );
        int month = cal.get( Calendar.MONTH );
        int date = cal.get( Calendar.DATE );

        int hour = cal.get( Calendar.HOUR_OF_DAY );
        int minute = cal.get( Calendar.MINUTE );
        int second = cal.get( Calendar.SECOND );

        cal.setTimeZone( setToTimezone );
        // Setting the old wall-clock fields in the new zone shifts the instant, e.g. 12:30 EDT
        // becomes 12:30 in the new zone.
        cal.set( year, month, date, hour, minute, second );

        // after setting these fields in the calendar, call getTime() - even though we're not interested in

        // the time - it's the getTime() method that actually recomputes all the fields in the Calendar.
        cal.getTime();
        return;
    }
}

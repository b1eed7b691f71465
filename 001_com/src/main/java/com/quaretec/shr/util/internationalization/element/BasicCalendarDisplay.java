/*
 * Formats a Calendar by taking its instant and its own time zone and handing both to the matching
 * BasicDateDisplay formatter. The output therefore shows the calendar's zone, while the locale
 * only chooses the language and patterns.
 */
package com.quaretec.shr.util.internationalization.element;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class provides basic calendar display functionality
 *
 */
public class BasicCalendarDisplay extends BasicDateDisplay {

/*******************************************************
 * public methods
 *******************************************************/

    public static String formatCalendarDate(final Calendar calendar, final int style, final Locale locale) {
        // The Date carries only the instant; the zone is read separately, or formatting would fall
        // back to the formatter's default zone.
        Date date = calendar.getTime();
        TimeZone timezone = calendar.getTimeZone();

        return formatDate(date, style, locale, timezone);
    }

    public static String formatCalendarTime(final Calendar calendar, final int style, final Locale locale) {
        Date date = calendar.getTime();
        TimeZone timezone = calendar.getTimeZone();

        return formatTime(date, style, locale, timezone);
    }

    public static String formatCalendarDateTime(final Calendar calendar, final int dateStyle, final int timeStyle, final Locale locale) {
        Date date = calendar.getTime();
        TimeZone timezone = calendar.getTimeZone();

        return formatDateTime(date, dateStyle, timeStyle, locale, timezone);
    }

    /**
     * The pattern follows SimpleDateFormat syntax, as in formatDateTime.
     */
    public static String formatCalendarDateTime(final Calendar calendar, final String format, final Locale locale) {
        Date date = calendar.getTime();
        TimeZone timezone = calendar.getTimeZone();

        return formatDateTime(date, format, locale, timezone);
    }
}

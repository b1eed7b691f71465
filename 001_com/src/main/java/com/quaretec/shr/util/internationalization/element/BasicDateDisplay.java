/*
 * Formats Dates as text with java.text formatters: the style-based methods use DateFormat
 * factories, and the pattern-based methods use SimpleDateFormat. Each call builds its own
 * formatter and sets the caller's time zone on it before formatting, so no formatter instance is
 * shared between calls.
 */
package com.quaretec.shr.util.internationalization.element;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class provides basic date display functionality
 *
 */
public class BasicDateDisplay {

/*******************************************************
 * constants
 *******************************************************/

    protected static final TimeZone TZ_GMT = TimeZone.getTimeZone( "GMT" );

/*******************************************************
 * public methods
 *******************************************************/

    public static String formatDate(final Date date, final int style, final Locale locale, final TimeZone timezone) {
        DateFormat dateFormat = DateFormat.getDateInstance(style, locale);
        // Without this, the formatter would use the JVM default zone instead of the caller's zone.
        dateFormat.setTimeZone(timezone);

        return dateFormat.format(date);
    }

    public static String formatTime(final Date date, final int style, final Locale locale, final TimeZone timezone) {
        DateFormat timeFormat = DateFormat.getTimeInstance( style, locale );
        timeFormat.setTimeZone( timezone );

        return timeFormat.format(date);
    }

    public static String formatDateTime(final Date date, final int dateStyle, final int timeStyle, final Locale locale, final TimeZone timezone) {
        DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
        dateTimeFormat.setTimeZone(timezone);

        return dateTimeFormat.format(date);
    }

    public static String formatDateTime(final Date date, final String format, final Locale locale, final TimeZone timezone) {
        // The locale sets month and day names for pattern letters such as EEE and MMM.
        DateFormat dateTimeFormat = new SimpleDateFormat(format, locale);
        dateTimeFormat.setTimeZone(timezone);

        return dateTimeFormat.format(date);
    }

    public static String formatStandardDateTime(final Date date) {
        // Yields an HTTP-style timestamp, day name, day, month name, year and 24-hour time
        // followed by GMT. English names and the GMT zone make the literal suffix match the
        // rendered time.
        return formatDateTime(date, "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH, TZ_GMT);
    }
}

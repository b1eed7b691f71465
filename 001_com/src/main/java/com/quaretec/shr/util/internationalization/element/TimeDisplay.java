/*
 * Formats the time part of a Date in a style and locale fixed at construction, using a zone chosen
 * on each call.
 */
package com.quaretec.shr.util.internationalization.element;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time display component
 *
 */
public class TimeDisplay
{
    private DateFormat _timeFormat;

    public TimeDisplay(int style, Locale locale)
    {
        _timeFormat =  DateFormat.getTimeInstance(style, locale);
    }

    public String formatTimes(Date date, TimeZone timezone)
    {
        // The zone stays set on the formatter until the next call changes it.
        _timeFormat.setTimeZone(timezone);
        return _timeFormat.format(date);
    }

}

package com.quaretec.shr.util.internationalization.element;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * CalendarDateTimeDisplay - provides common access to locale-specific Date and Time resources.
 */

public class CalendarDateTimeDisplay extends BasicCalendarDisplay {

  private DateTimeDisplay _dateTimeDisplay;
  
  /**
   * Class constructor.
   * @param dateStyle Integer - defines display date style. Valid values are:
     * <ul>
      * <li>DateFormat.SHORT: Completely numeric, such as 12.13.52 or 3:30pm</li>
      * <li>DateFormat.MEDIUM: Longer, such as Jan 12, 1952</li>
      * <li>DateFormat.LONG: Longer e.g.: January 12, 1952 or 3:30:32pm</li>
      * <li>DateFormat.FULL: Pretty completely specified, such as Tuesday, April 12, 1952 AD or 3:30:42pm PST.</li>
     * </ul>
   * @param timeStyle Integer - defines display time style. Valid values are:
     * <ul>
      * <li>DateFormat.SHORT: Completely numeric, such as 12.13.52 or 3:30pm</li>
      * <li>DateFormat.MEDIUM: Longer, such as Jan 12, 1952</li>
      * <li>DateFormat.LONG: Longer e.g.: January 12, 1952 or 3:30:32pm</li>
      * <li>DateFormat.FULL: Pretty completely specified, such as Tuesday, April 12, 1952 AD or 3:30:42pm PST.</li>
     * </ul>
  * @param locale Locale - specifies the language-country combination.
   */
  public CalendarDateTimeDisplay(int dateStyle, int timeStyle, Locale locale) {
  
    // The styles are DateFormat constants. The underlying format is mutable and reused on every
    // call, so one instance serves one thread at a time.
    _dateTimeDisplay = new DateTimeDisplay(dateStyle, timeStyle, locale);
  
  }
  
  /**
   * Format specific version
   * @param format String - the pattern describing the date and time format
   * @see java.text.SimpleDateFormat
   * @param locale Locale - specifies the language-country combination.
   */
  public CalendarDateTimeDisplay(String format, Locale locale) {
  
    // The pattern follows SimpleDateFormat syntax, and a malformed pattern throws
    // IllegalArgumentException here rather than at format time.
    _dateTimeDisplay = new DateTimeDisplay(format, locale);
  
  }

  /**
   * @param calendar Calendar - calendar instance
   * @return String - formatted string of date and time value per ctor Style.
   */
  public String formatCalendarDatesTimes(Calendar calendar) {
    // Formatting uses the calendar's own time zone, not the JVM default, so the output matches the
    // calendar's wall-clock fields.
    Date date = calendar.getTime();
    TimeZone timezone = calendar.getTimeZone();

    return _dateTimeDisplay.formatDatesTimes(date, timezone);
  }


}

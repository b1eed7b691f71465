package com.quaretec.shr.util.internationalization.element;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DateTimeDisplay - provides common access to locale-specific Date and Time resources.
 */

public class DateTimeDisplay {

  private DateFormat _dateTimeFormat;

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
  public DateTimeDisplay(int dateStyle, int timeStyle, Locale locale) {
    // This is the combined date and time format for the locale, kept and reused by
    // formatDatesTimes.
    _dateTimeFormat = DateFormat.getDateTimeInstance(
                dateStyle, timeStyle, locale);
  
  }
  
  /**
   * Format specific version
   * @param format String - the pattern describing the date and time format
   * @see java.text.SimpleDateFormat
   * @param locale Locale - specifies the language-country combination.
   */
  public DateTimeDisplay(String format, Locale locale) {
      // The pattern uses SimpleDateFormat syntax, and month and day names come from the given
      // locale. A malformed pattern throws IllegalArgumentException here.
      _dateTimeFormat = new SimpleDateFormat(format, locale);
  }
  
  /**
   * @param date Date - java date instance
   * @param timezone TimeZone - request time zone
   * @return String - formatted string of date and time per ctor style as specified.
   */
  public String formatDatesTimes(Date date, TimeZone timezone) {
    // The zone is set on each call because the shared format remembers the last one. Concurrent
    // callers with different zones would interfere, so use one instance per thread.
    _dateTimeFormat.setTimeZone(timezone);
    return _dateTimeFormat.format(date);
  }
}

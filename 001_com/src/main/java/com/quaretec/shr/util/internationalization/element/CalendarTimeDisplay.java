package com.quaretec.shr.util.internationalization.element;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides access to locale-specific Time (not Date) resources via Calendar object.
 */

public class CalendarTimeDisplay {

private TimeDisplay _timeDisplay;
  
  /**
   * Class constructor.
   * @param style Integer - defines display style. Valid values are:
     * <ul>
      * <li>DateFormat.SHORT: Completely numeric, such as 12.13.52 or 3:30pm</li>
      * <li>DateFormat.MEDIUM: Longer, such as Jan 12, 1952</li>
      * <li>DateFormat.LONG: Longer e.g.: January 12, 1952 or 3:30:32pm</li>
      * <li>DateFormat.FULL: Pretty completely specified, such as Tuesday, April 12, 1952 AD or 3:30:42pm PST.</li>
     * </ul>
  * @param locale Locale - specifies the language-country combination.
  */
  public CalendarTimeDisplay(int style, Locale locale) {
    // The wrapped TimeDisplay is reused for every call and is mutable, so one instance serves one
    // thread at a time.
    _timeDisplay = new TimeDisplay(style, locale);
  }

  /**
   * @param calendar Calendar - calendar instance
   * @return String - formatted string of time value.
   */
  public String formatCalendarTimes(Calendar calendar) {
    // The time zone is taken from the calendar so the shown time matches its fields, not the JVM
    // default zone.
    Date date = calendar.getTime();
    TimeZone timezone = calendar.getTimeZone();

    return _timeDisplay.formatTimes(date, timezone);
  }
}

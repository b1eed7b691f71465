package com.quaretec.shr.util.internationalization.element;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides access to locale-specific Date (not Time) resources.
 */

public class CalendarDateDisplay {


  private DateDisplay _dateDisplay;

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
  public CalendarDateDisplay(int style, Locale locale) {
    // The wrapped DateDisplay keeps one mutable DateFormat, so an instance must not be used by
    // several threads at once.
    _dateDisplay = new DateDisplay(style, locale);
  }
  
  /**
   * Formats the date of a calendar.
   * @param calendar Calendar - calendar value.
   * @return String - formatted string of the calendar value.
   */
  public String formatCalendarDates(Calendar calendar) {
    // The calendar's own time zone is passed on, so the date shown is the calendar's local date
    // rather than the date in the JVM default zone.
    Date date = calendar.getTime();
    TimeZone timezone = calendar.getTimeZone();
    
    return _dateDisplay.formatDates(date, timezone);
  }

}

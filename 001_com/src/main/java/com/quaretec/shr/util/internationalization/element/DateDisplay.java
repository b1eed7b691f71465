package com.quaretec.shr.util.internationalization.element;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DateDisplay - provides common access to locale-specific Date (not Time) resources.
 */

public class DateDisplay {

  private DateFormat _dateFormat;
  
  /**
   * Class constructor.
   * @param style Integer - defines display date style. Valid values are:
     * <ul>
      * <li>DateFormat.SHORT: Completely numeric, such as 12.13.52 or 3:30pm</li>
      * <li>DateFormat.MEDIUM: Longer, such as Jan 12, 1952</li>
      * <li>DateFormat.LONG: Longer e.g.: January 12, 1952 or 3:30:32pm</li>
      * <li>DateFormat.FULL: Pretty completely specified, such as Tuesday, April 12, 1952 AD or 3:30:42pm PST.</li>
     * </ul>
  * @param locale Locale - specifies the language-country combination.
   */
  public DateDisplay(int style, Locale locale) {
    // There is one DateFormat per instance. It is mutable, so an instance must not be shared by
    // threads formatting at the same time.
    _dateFormat = DateFormat.getDateInstance(style, locale);
  
  }

  /**
   * @param date Date - java date instance
   * @param timezone TimeZone - request time zone
   * @return String - date formatted per ctor Style.
   */  
  public String formatDates(Date date, TimeZone timezone) {
    // The zone is set on every call because the format keeps the last one. Without it, output
    // would use whatever zone the previous caller set.
    _dateFormat.setTimeZone(timezone);
    return _dateFormat.format(date);
  }
}

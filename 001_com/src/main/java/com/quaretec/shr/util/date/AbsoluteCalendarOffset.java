package com.quaretec.shr.util.date;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A fixed instant. The tz arguments of compare and getCalendar are ignored.
 */
public class AbsoluteCalendarOffset implements CalendarOffset
{
   public static final String ABSOLUTE = "Absolute";
   private static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");
   /**
    * The calendar starts at the current time. set() replaces only year through second, so
    * milliseconds keep their value from construction.
    */
   private Calendar _cal = Calendar.getInstance();

   public AbsoluteCalendarOffset(
      int yearOffset,
      int monthOffset,
      int dayOffset,
      int hourOffset,
      int minuteOffset,
      int secondOffset )
   {
      _cal.setTimeZone(GMT_TZ);
      // The month is zero-based (0 is January). Out-of-range values roll over in the default
      // lenient calendar, e.g. day 32 of January gives the 1st of February.
      _cal.set(yearOffset, monthOffset, dayOffset, hourOffset, minuteOffset, secondOffset);
   }
   public AbsoluteCalendarOffset(
      int yearOffset,
      int monthOffset,
      int dayOffset,
      int hourOffset,
      int minuteOffset,
      int secondOffset,
      TimeZone tz )
   {
      // A null tz falls back to GMT, the same as the first constructor.
      if ( tz != null ) _cal.setTimeZone( tz );
      else _cal.setTimeZone(GMT_TZ);
      _cal.set(yearOffset, monthOffset, dayOffset, hourOffset, minuteOffset, secondOffset);
      // after setting these fields in the calendar, call getTime() - even though we're not interested in

      // the time - it's the getTime() method that actually recomputes all the fields in the Calendar.
      _cal.getTime();
   }

   /* Compares this object's calendar with the given one. */
   public int compare(Calendar cal, TimeZone tz)
   {
      // Returns 1 if this instant is later than cal, -1 if earlier, and 0 if equal.
      return _cal.after( cal ) ? 1 : ( _cal.before( cal ) ? -1 : 0 );
   }
   public Calendar getCalendar(TimeZone tz)
   {
      // This is the internal calendar itself, so changes made by a caller change this offset.
      return _cal;
   }
   
   public String toString(){
      StringBuffer sb = new StringBuffer();
      sb.append( "AbsoluteCalendarOffset(" );
      sb.append(_cal.get(Calendar.YEAR)).append(", ");
      sb.append(_cal.get(Calendar.MONTH)).append(", ");
      sb.append(_cal.get(Calendar.DATE)).append(", ");
      sb.append(_cal.get(Calendar.HOUR_OF_DAY)).append(", ");
      sb.append(_cal.get(Calendar.MINUTE)).append(", ");
      sb.append(_cal.get(Calendar.SECOND)).append(", ");
      sb.append(_cal.getTimeZone().getID()).append(")");
   
      return sb.toString();
   }
}

package com.quaretec.shr.util.date;

import java.util.Calendar;
import java.util.TimeZone;

public interface CalendarOffset { 
   /**
    * The implementations here return 1, -1 or 0 as this offset is after, before or equal to cal.
    */
   public int compare( Calendar cal, TimeZone tz );

   /* Return a Calendar that corresponds to this object.  The Calendar's timezone, and therefore the

      time, that is returned may be adjusted based on the timezone provided to this method.  NOTE: this may not be

      the same as the timezone that this object itself is aware of. 
    */

   public Calendar getCalendar(TimeZone timezone);
}

/*
 * Timezone row object that, on init, wraps itself in a TimeZoneInMeta and registers it as its
 * server object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.objects.TimeZoneInMeta;

public class Timezone extends TimezoneBase
{
   private TimeZoneInMeta _wrapper = null;
   public void init()
   {
      _wrapper = new TimeZoneInMeta(this);
      setServerObj(_wrapper);
   }
   
   public TimeZoneInMeta getWrapper()
   {
      return _wrapper;
   }

}

/*
 * Holds the statistics fields and the name shared by monitors and exposes them through read-only
 * getters, while subclasses implement start and stop and update the protected fields directly. The
 * no-argument constructor leaves the name null, and every figure starts at zero until a subclass
 * changes it.
 */
package com.quaretec.shr.qa.fist.proto.util.perf;

public abstract class PerfMonitor implements IPerfMonitor
{
   protected long _min;
   protected long _max;
   protected long _avg;
   protected long _count;
   protected long _total;

   protected long _startTime;
   protected long _stopTime;

   protected String _monitorName;

   public PerfMonitor()
   {
   }

   public PerfMonitor( String name )
   {
      _monitorName = name;
   }

   public long getMin()
   {
      return _min;
   }

   public long getMax()
   {
      return _max;
   }

   public long getAvg()
   {
      return _avg;
   }

   public long getCount()
   {
      return _count;
   }

   public long getTotal()
   {
      return _total;
   }

   public String getMonitorName()
   {
      return _monitorName;
   }

   public abstract void start();

   public abstract void stop();

}

/*
 * Contract for a named monitor whose start and stop calls accumulate minimum, maximum, average,
 * count and total figures.
 */
package com.quaretec.shr.qa.fist.proto.util.perf;

public interface IPerfMonitor
{
   public long getMin();
   public long getMax();
   public long getAvg();
   public long getCount();
   public long getTotal();
   public String getMonitorName();
   public void start();
   public void stop();
}

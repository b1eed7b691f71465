package com.quaretec.shr.qa.fist.proto.util.perf;

/**
 * A monitor whose start and stop do nothing, so every statistic stays zero.
 */
public class PerfMonitorStub extends PerfMonitor
{
   public PerfMonitorStub()
   {
   }

   public PerfMonitorStub( String name )
   {
      super( name );
   }

   public void start()
   {
   }

   public void stop()
   {
   }
}

/*
 * Measures wall-clock milliseconds between start and stop and updates count, min, max, total and
 * average after each pair of calls.
 */
package com.quaretec.shr.qa.fist.proto.util.perf;

public class PerfTimer extends PerfMonitor
{
   public PerfTimer()
   {
   }

   public PerfTimer( String name )
   {
      super( name );
   }

   public void start()
   {
      // The count rises at start, so stop divides the total by the number of started samples.
      _count++;
      _startTime = System.currentTimeMillis();
   }

   public void stop()
   {
      _stopTime = System.currentTimeMillis();

      long actual = _stopTime - _startTime;

      // the first sample seeds the minimum
      if ( _count == 1 || actual < _min )
      {
         _min = actual;
      }
      if ( actual > _max )
      {
         _max = actual;
      }

      _total += actual;

      // The average uses integer division: samples of 30 and 10 ms give a total of 40, a count of
      // 2 and an average of 20.
      _avg = _total / _count;

      _startTime = 0;
      _stopTime = 0;
   }
}

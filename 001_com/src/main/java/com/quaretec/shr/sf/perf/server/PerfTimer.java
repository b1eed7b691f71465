package com.quaretec.shr.sf.perf.server;

/**
 * Helper class for setting performance counters based on elapsed time intervals.
 */
public
class PerfTimer
{
  /**
   * Despite its name, this holds the start timestamp in milliseconds, set by the constructor and
   * by reset.
   */
  private long elapsedTime = 0;
  public PerfTimer(){ elapsedTime = System.currentTimeMillis(); }
  public long getElapsedTime(){ return System.currentTimeMillis() - elapsedTime; }
  public void reset() { elapsedTime = System.currentTimeMillis(); }
}

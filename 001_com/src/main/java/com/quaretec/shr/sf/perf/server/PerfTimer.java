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
  private long elsapedTime = 0;
  public PerfTimer(){ elsapedTime = System.currentTimeMillis(); }
  public long getElapsedTime(){ return System.currentTimeMillis() - elsapedTime; }
  public void reset() { elsapedTime = System.currentTimeMillis(); }
}

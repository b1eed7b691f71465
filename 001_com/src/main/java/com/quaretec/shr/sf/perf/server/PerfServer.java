/*
 * Contract of the server-side performance counter service. An object is registered for a service
 * address, class name and function name, giving back an int id, and its counters are then written
 * and read by that id and a counter name. Two kinds exist: plain counters and averaging counters,
 * which are built from a total and a count.
 */
package com.quaretec.shr.sf.perf.server;

public interface PerfServer {

  /**
   * Levels that getCounterControlLevel can report.
   */
  public static final short DEBUG_LEVEL   = 0;
  public static final short PRODUCT_LEVEL = 1;
  public static final short DISABLE_LEVEL = 2;

  public int initializePerfObject(String serviceAddr, String className, 
                                  String funcName, long noResetValue);
	/**
	 * Takes the names and starting values of the total and count counters that back the average.
	 */
	public int initializeAveragingPerfObject(String serviceAddr, String className,
                                             String avgFuncName, 
                                             String totalFuncName, long totalFuncInitialValue, 
                                             String countFuncName, long countFuncInitialValue);
	public void setNormalCounterValue(int objectId, String funcName,
                                    long value,
                                    boolean ifincreasing)
                                    throws com.quaretec.shr.util.exceptions.EpiException;

  /**
   * Takes separate flags for how the value and the count are applied.
   */
  public void setAvgCounterValue(int objectId, String avgFuncName, 
                                 long value, boolean ifadd,
                                 long count, boolean ifincreasing)
                                 throws com.quaretec.shr.util.exceptions.EpiException;

	public long getNormalCounterValue(int objectId, String funcName)
                                    throws com.quaretec.shr.util.exceptions.EpiException;
	public long[] getAvgValues(int objectId, String avgFunctionName)
                             throws com.quaretec.shr.util.exceptions.EpiException;

  public short getCounterControlLevel();

  public int getPerfObjectId(String serviceAddr, String className,
                               String functionName) 
                               throws com.quaretec.shr.util.exceptions.EpiException;

  public void resetAllCounters(int objectId)
              throws com.quaretec.shr.util.exceptions.EpiException;
}

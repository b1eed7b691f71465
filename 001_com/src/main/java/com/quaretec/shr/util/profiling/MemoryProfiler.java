package com.quaretec.shr.util.profiling;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class is intended to report memory usage of the operations.  It does <B>NOT</B>
 * report its own instance size.
 * <P>
 * Ex.<BR>
 * <PRE>
 * MemoryProfiler mp = MemoryProfiler.createMemoryProfiler("my operation");
 * doSomeWork();
 * if (mp.endMemoryProfiler() > 500)
 * {
 * 	...
 * }
 * </PRE>
 * <P>
 * endProfilerWithLogging() prints and logs a line similar to the following.
 * <PRE>
 * Operation <my operation> consumed {485} Kbytes
 * </PRE>
 */
public final class MemoryProfiler
{
	/**
	 * When true, construction skips the collection and the baseline read, and both end methods
	 * return at once, so endMemoryProfiler reports 0.
	 */
	public static boolean disable = false;
	
	public static MemoryProfiler createMemoryProfiler(String aOperationName)
	{
		return new MemoryProfiler(aOperationName);
	}
	
	/**
	 * Runs the garbage collector and returns the memory consumed since creation, in Kbytes.
	 */
	public long endMemoryProfiler()
	{
		if (disable)
		{
			return 0;
		}
		runGC();
		_used1 = usedMemory();
		// Used heap after minus used heap before, integer-divided to Kbytes. For example,
		// 1,000,000 bytes of growth gives 976. A heap that shrank gives a negative value.
		return (_used1 - _used0) / 1024;
	}
	
	/**
	 * Ends the profiler and prints and logs the memory consumed by the operation.
	 */
	public void endProfilerWithLogging()
	{
		if (disable)
		{
			return;
		}
		// endMemoryProfiler runs the whole collection sequence again, so this call blocks just as
		// long.
		String diff = "" + endMemoryProfiler();
		System.out.println("Operation <" + _name + "> consumed {" +  diff + "} Kbytes");
		_log.warn("LOG_INFO_MEMORY_PROFILER", "Operation <{0}> consumed {1} Kbytes", SuggestedCategory.MEMORY, _name, diff);
	}
	
	private MemoryProfiler(String aOperationName)
	{
		_name = aOperationName;
		if (disable)
		{
			return;
		}
		// Collecting before the baseline read keeps garbage from earlier work from being counted
		// against the operation.
		runGC();
		_used0 = usedMemory();
	}
	
	public static int LOOP_COUNT = 25;
	private static void runGC()
	{
		// Each pass sleeps 250 ms, so with the default 25 passes creating or ending a profiler
		// blocks for at least about 6.25 seconds.
		for (int r = 0; r < LOOP_COUNT; r++)
		{
			try {
				Thread.sleep(250);
			}
			catch (Exception ex){}
			_runGC();
		}
	}
	private static void _runGC()
	{ // collect until the used memory stops shrinking
		long usedMem1 = usedMemory(), usedMem2 = Long.MAX_VALUE;
		// Stops once a pass frees nothing more, or after 500 passes. The first comparison is
		// against Long.MAX_VALUE, so at least one pass always runs.
		for(int i = 0; (usedMem1 < usedMem2) && (i < 500); ++i) {
		    s_runtime.runFinalization();
		    s_runtime.gc();
		    Thread.currentThread().yield();
		    usedMem2 = usedMem1;
		    usedMem1 = usedMemory();
		}
	}
	private static long usedMemory()
	{
		// Counts only memory the JVM has already reserved and not freed. Room the heap could still
		// grow into is not included.
		return (s_runtime.totalMemory() - s_runtime.freeMemory());
	}
	private String _name;
	private long _used1 = -1;
	private long _used0 = -1;
	private static final Runtime s_runtime = Runtime.getRuntime();
	public static ILoggerCategory _log = LoggerFactory.getInstance("com.quaretec.shr.metadata.MetadataLoader");
}

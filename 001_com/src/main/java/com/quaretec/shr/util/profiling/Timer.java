package com.quaretec.shr.util.profiling;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Simple timer keyed by arbitrary objects. The main methods are <BR>
 * - startTimer(<Object>)<BR>
 * - stopTimer(<Object>)<BR>
 * <P>
 * Elapsed times accumulate over repeated start/stop pairs for the same key.
 *
 * <PRE>ex.
 *		Timer.getInstance().startTimer(theLocation);
 *		setLocation(...);
 *		Timer.getInstance().stopTimer(theLocation);
 *		long ms = Timer.getInstance().getElapsedTime(theLocation);
 * </PRE>
 */
public class Timer
{
	/**
	 * Per-thread timer returned by getInstance().
	 */
	private static final ThreadLocal _threadLocal = new ThreadLocal();

	private Timer()
	{
	}

	public static final Timer getInstance()
	{
		// Each thread lazily gets its own Timer, so this instance is never shared between threads.
		if (_threadLocal.get() == null)
		{
			_threadLocal.set(new Timer());
		}
		return (Timer) _threadLocal.get();
	}

	/**
	 * Lazily creates or returns the timer registered under the given name.
	 */
	public static final synchronized Timer getInstance(String aName)
	{
		Timer theTimer = (Timer) namedTimers.get(aName);
		if (theTimer == null)
		{
			theTimer = new Timer();
			namedTimers.put(aName, theTimer);
		}
		return theTimer;
	}

	/**
	 * Removes a named timer from the pool. Valuable to avoid memory leaks.
	 */
	public static final synchronized Timer removeTimer(String aName)
	{
		return (Timer)namedTimers.remove(aName);
	}	
				
	/**
	 * Resets all timers to 0.
	 */
	public void clear()
	{
		startTimes.clear();
		elapsedTimes.clear();
	}

	public void init()
	{
		clear();
	}
	/**
	 * Resets just the timer of the given key to 0. 
	 */
	public void resetTimer(Object timerObject)
	{
		// Null entries keep the key but read as zero, and as not running, in every getter.
		startTimes.put(timerObject, null);
		// The start entry is set to null rather than removed, so the timer reads as stopped.
		elapsedTimes.put(timerObject, null);
	}

    public void startTimer(Object timerObj)
    {
        long currentTime = System.currentTimeMillis();
        // Starting an already running key discards the interval so far without adding it to the
        // total.
        startTimes.put(timerObj, new Long(currentTime));
    }    

    public void stopTimer(Object timerObj)
    {
        Long startTime = (Long)startTimes.get(timerObj);
        Long prevElapsed = (Long)elapsedTimes.get(timerObj);
        // A stop without a running start is ignored and adds no time.
        if (startTime != null) // have to have started the timer to stop it!
        {
            long currTime = System.currentTimeMillis();
            long elapsed = currTime - startTime.longValue();
            if (prevElapsed != null)
            {
                elapsed += prevElapsed.longValue();
            }
            elapsedTimes.put(timerObj, new Long(elapsed));
            // A null start time means the key is stopped; a later stopTimer adds nothing.
            startTimes.put(timerObj, null); // for same effect as removing, but keeps keys in map ...
        }
    }

    /**
     * Returns the elapsed time of the given key.
     * @param aObjRef the timer key
     * @param aTemp if true only the time of the currently running interval is returned,
     *              otherwise the total including earlier intervals
     * @return the elapsed time in milliseconds
     */
    public long getElapsedTime(Object aObjRef, boolean aTemp)
    {
        Long startTime = (Long)startTimes.get(aObjRef);
        Long prevElapsed = (Long)elapsedTimes.get(aObjRef);
        long elapsed = 0;
        long total = 0;
        if (startTime != null)  // timer is currently running
        {
            elapsed = System.currentTimeMillis() - startTime.longValue();
        }

        if (prevElapsed != null)
        {
            // Earlier intervals of 300 ms plus a running one of 50 ms give a total of 350, or 50
            // when aTemp is true.
            total = elapsed + prevElapsed.longValue();
        }
        else
        {
            total = elapsed;
        }

        return aTemp ? elapsed : total;
    }
    
    /**
     * Returns the total elapsed time of the given key.
     */
    public long getElapsedTime(Object aObjRef)
    {
	return getElapsedTime(aObjRef, false);
    }
    
    /**
     * Returns the time of the currently running interval of the given key.
     */
    public long getIncrementalElapsedTime(Object theValue)
    {
	return getElapsedTime(theValue, true);
    }
    
    /**
     * Stores the current time as checkpoint in elapsedTimes and returns the smaller of
     * the time since the start and the time since the stored value.
     */
    public long ckpt(Object key)
    {
    	Long startTime = (Long)startTimes.get(key);
    	Long prevElapsed = (Long)elapsedTimes.get(key);
    	
    	long ckpt = prevElapsed != null  ? prevElapsed.longValue()  : 0;
    	long start = startTime  != null  ? startTime.longValue()    : 0;
    	long now = System.currentTimeMillis();
    	
    	// This stores a wall-clock timestamp in elapsedTimes, the same map stopTimer uses for
    	// accumulated durations. Do not mix ckpt or total with stopTimer or getElapsedTime on one
    	// key.
    	elapsedTimes.put(key, new Long(now));
    	// With start 1000, last checkpoint 1800 and now 2000, the result is min(1000, 200) = 200.
    	// With neither start nor checkpoint, both terms equal now.
    	return Math.min(now - start,  now - ckpt);
    }
    
    public long total(Object key)
    {
    	Long startTime = (Long)startTimes.get(key);
    	
    	long start = startTime  != null  ? startTime.longValue()    : 0;
    	long now = System.currentTimeMillis();
    	
    	elapsedTimes.put(key, new Long(now));
    	// Without a start time, the result is the current time in milliseconds.
    	return now - start;
    }
    
    /**
     * Weak keys let an entry disappear once its key object is unreachable elsewhere. Keys are
     * matched with equals, so equal keys share one timer.
     */
    private Map startTimes = new WeakHashMap();
    private Map elapsedTimes = new WeakHashMap();    

    private static Map namedTimers = new HashMap();
}

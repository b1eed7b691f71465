package com.quaretec.shr.util.profiling;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * In memory performance timers. These timers are "tree timers" and are meant
 * to give you information about what your application is doing.
 * Perf monitor is a class that allows you to time an event/method or sequence of code by enclosing it with
 * the startEvent(), stopEvent() set of calls.
 * Ex.
 * <pre>
 *
 * try
 * {
 *    handle = PerfMonitor.startEvent(this.getClass(),"myMethodName");
 *
 *    callSomeMethod(parameter);
 *
 * }
 * finally
 * {
 *  PerfMonitor.stopEvent(handle, this.getClass(), "myMethodName");
 * }
 * </pre>
 * Limitations:
 * <ol>
 * <li>
 * Although true Recursion is supported, recursion resulting in unbalanced
 * startEvent / stopEvent pairs is not advisable, since the only way to know
 * that the timer is finished is to check for its stopEvent(0,...) call. If that
 * call is never made timers for that thread will not be stored.
 * </li>
 * <li>
 * Passing an invalid handle to stopEvent call will result in undefined behavior.
 * In any case the results should just be messed up timers not broken functionality for code that uses the timer.
 * </li>
 * <li>
 * Once the capacity of a timer is reached, further events are not recorded and startEvent returns -1.
 * </li>
 * </ol>
 *
 */

public final class PerfMonitor
{
    /**
     * Category checked by the is...Enabled() methods.
     */
    static final ILoggerCategory _perfLog = LoggerFactory.getInstance(PerfMonitor.class);

    /**
     * Private Constructor
     */
    private PerfMonitor()
    {
        // Uses the default capacity of 2048 events.
        this(Size);
    }

    /**
     * Private Constructor
     */
    private PerfMonitor(int size)
    {
        classes = new Class[size];
        strings = new String[size];
        times = new long[2][size];
        depth = new int[size];
        capacity = size;
        // The owning thread is kept so resetExceptThisThread can skip it.
        thread = Thread.currentThread();
        threadName = thread.toString();
    }

    /**
     * Sets a "reset flag." If enabled indicates that the working set should be resetted.
     * This method should be called only be the outside thread that wishes to reset the
     * timings, and called before reInit. Calling reInit is required to actually
     * reset the timings for the working set.
     */
    private void flagForReset()
    {
        // The flag is volatile because another thread sets it, while the owning thread reads it in
        // stopEvent.
        resetFlag = true;
    }

    /**
     * Re-initializes data members for another run through the request pool.
     * This method is called when the top level event has finished.
     * Old data will be rewritten. The reset flag is cleared as well.
     */
    private void reInit()
    {
        // The arrays are not cleared. Slots at or past currentIndex hold stale data, and every
        // reader stops at currentIndex.
        currentDepth = 0;
        currentIndex = 0;
        resetFlag = false;
    }

    /**
     * Starts a new event.
     * <pre>
     * try
     * {
     *    handle = PerfMonitor.startEvent(this.getClass(),"myMethodName");
     *
     *    callSomeMethod(parameter);
     *
     * }
     * finally
     * {
     *  PerfMonitor.stopEvent(handle, this.getClass(), "myMethodName");
     * }
     *
     * </pre>
     *
     * @param theEventClass this is the class that reports the event.
     * @param theDescription this can be optional. It should only be something really meaningful.
     * @param suggestedSize the capacity used when the timers of this thread are created.
     *
     * @return the handle for the timing, this applies to tree timers the value 0 should be returned
     *            when the user is finished timing the top level event.
     */
    public static int startEvent(Class theEventClass, String theDescription, int suggestedSize)
    {
         // On the first call in a thread, both sets are built with suggestedSize and share one
         // SimpleTimer. Later calls ignore suggestedSize, and this overload does not check
         // enabled.
         PerfMonitor[] ttArr = (PerfMonitor[]) threadLocal.get();
         if (ttArr == null)
         {
            SimpleTimer st = new SimpleTimer();
            ttArr = new PerfMonitor[2];
            ttArr[WORKING_SET] = new PerfMonitor(suggestedSize);
            ttArr[STORED_SET] = new PerfMonitor(suggestedSize);
            ttArr[WORKING_SET].simpleTimer = st;
            ttArr[STORED_SET].simpleTimer = st;
            threadLocal.set(ttArr);
            // The pair goes into the shared list so getXML, getTimers and reset can reach other
            // threads' timers. Nothing here ever removes it.
            timersList.add(ttArr);
            return ttArr[WORKING_SET]._startEvent(theEventClass, theDescription);
         }
         return ttArr[WORKING_SET]._startEvent(theEventClass, theDescription);
    }


    public static boolean isEnabled()
    {
        return enabled;
    }


      public static boolean isUIFrameworkEnabled()
      {
            // All of these category checks test the same flag and the same logger category.
            return enabled && _perfLog.isInfoEnabled();
      }
      public static boolean isStateServerEnabled()
      {
            return enabled && _perfLog.isInfoEnabled();
      }

      public static boolean isPlatformRegressionEnabled()
      {
            return enabled && _perfLog.isInfoEnabled();
      }
      public static boolean isPlatformEnabled()
      {
            return enabled && _perfLog.isInfoEnabled();
      }
      public static boolean isCustomCodeEnabled()
      {
            return enabled && _perfLog.isInfoEnabled();
      }


    /**
     * Starts a new event.
     * <pre>
     * try
     * {
     *    handle = PerfMonitor.startEvent(this.getClass(),"myMethodName");
     *
     *    callSomeMethod(parameter);
     *
     * }
     * finally
     * {
     *  PerfMonitor.stopEvent(handle, this.getClass(), "myMethodName");
     * }
     *
     * </pre>
     *
     * @param theEventClass this is the class that reports the event.
     * @param theDescription this can be optional. It should only be something really meaningful.
     *
     * @return the handle for the timing, this applies to tree timers the value 0 should be returned
     *            when the user is finished timing the top level event; -1 if monitoring is disabled.
     */
    public static int startEvent(Class theEventClass, String theDescription)
    {
        if (!enabled)
        {
            // -1 is a handle that stopEvent ignores, so the try/finally pattern still works while
            // monitoring is off.
            return -1;
        }

        return startEvent(theEventClass, theDescription, Size);
    }

    /**
     * Private method to record the start of an event, returns the handle.
     * The handle is 0 when the current index is 0, i.e. for the top level event.
     * @return -1 indicates that overflow has occured
     *         otherwise the index
     */
    private int _startEvent(Class theEventClass, String theDescription)
    {
        // On overflow, depth is left untouched and -1 is returned. The matching stopEvent then
        // returns early, so the depth stays balanced.
        if (currentIndex >= capacity)
        {
           return -1;
        }

        long time = System.currentTimeMillis();
        // The top-level event gets depth 1.
        currentDepth++;
        classes[currentIndex] = theEventClass;
        strings[currentIndex] = theDescription;
        times[0][currentIndex] = time;
        depth[currentIndex] = currentDepth;
        // The handle is the slot index before the increment, so the first event after reInit gets
        // 0.
        return currentIndex++;

    }

    /**
     * Ends an event.
     * <pre>
     * try
     * {
     *          handle = PerfMonitor.startEvent(this.getClass(),"myMethodName");
     *
     *          doSomeWork();
     *
     *        }
     *        finally
     *        {
     *          PerfMonitor.stopEvent(handle, this.getClass(), "myMethodName");
     *        }
     * </pre>
     *
     * @param theHandle the handle returned by startEvent.
     * @param theEventClass this can be optional. It should only be something really meaningful.
     * @param theDescription this can be optional. It should only be something really meaningful.
     */
    public static void stopEvent(int theHandle,Class theEventClass, String theDescription)
    {
       if (!enabled)
       {
           return;
       }
       // Negative handles come from disabled monitoring or overflow, and nothing was recorded for
       // them.
       if (theHandle < 0)
       {
           return;
       }
       PerfMonitor[] ttArr = (PerfMonitor[]) threadLocal.get();
       if ( ttArr == null )
       {
            if (_log.isWarnEnabled() )
            {
                _log.error("EXP_PERF_MONITOR_TREE_TIMER_STOPED_NO_INIT",
                    "Timer was stopped without starting",SuggestedCategory.TIMING);
            }
            return;
       }
       PerfMonitor curTTimer = ttArr[WORKING_SET];
       curTTimer._stopEvent(theHandle, theEventClass, theDescription);
       // Handle 0 closes the top-level event. Only then are the two sets compared and possibly
       // swapped.
       if (theHandle == 0)
       {
           //first update the simple timer and then do the switching.
           ttArr[STORED_SET].simpleTimer.captureEvent(curTTimer.classes[0], curTTimer.strings[0],
                                                      curTTimer.times[0][0], curTTimer.times[1][0]);
           // The finished run replaces the stored one when a reset was requested or when its
           // top-level event took longer. With 120 ms stored, a 300 ms run is swapped in and an 80
           // ms run is discarded. The stored set therefore keeps the slowest run since the last
           // reset.
           if (ttArr[STORED_SET].resetFlag ||
               (curTTimer.getTopLevelEventTime() > ttArr[STORED_SET].getTopLevelEventTime()))
           {
              ttArr[WORKING_SET] = ttArr[STORED_SET];
              ttArr[STORED_SET] = curTTimer;
           }
           // After a swap, the previously stored set is reused here. reInit also clears any reset
           // flag it carried.
           ttArr[WORKING_SET].reInit();
       }
   }

    /**
     * inner method for stopEvent().
     * @param theHandle
     * @param theClass
     * @param theDescription
     */
    private void _stopEvent(int theHandle, Class theClass, String theDescription)
    {
        long time = System.currentTimeMillis();
        decreaseDepth();
        times[1][theHandle] = time;
        // Null class or description keeps the values given at start, so stopEvent(handle, null,
        // null) is enough.
        if (theClass != null)
        {
            classes[theHandle] = theClass;
        }
        if (theDescription != null)
        {
            strings[theHandle] = theDescription;
        }
    }

    /**
     * Decreases the current depth and reports when the timer was stopped too many times.
     */
    private void decreaseDepth()
    {
        // A negative depth is only logged; nothing here corrects it.
        currentDepth--;
        if (currentDepth < 0) {
            if (_log.isWarnEnabled() )
            {
                _log.error("EXP_PERF_MONITOR_TREE_TIMER_STOPED_ERR",
                    "Timer was stopped too many times {0}",SuggestedCategory.TIMING,
                           getStack() );
            }
        }
    }


    /**
     * Generate a XML representation of all the time measurements in the
     * static timersList. All data is kept in memory.
     */
    public static StringBuffer getXML(boolean IncludeMaxTimes, boolean includeTopLevelEvents )
    {
        StringBuffer sb = new StringBuffer();
        synchronized (timersList) {
        Iterator iter = timersList.iterator();
        PerfMonitor tt;
        while (iter.hasNext())
        {
            tt = ((PerfMonitor[])iter.next())[STORED_SET];
            // A set flagged for reset is left out until its thread finishes another top-level
            // event and swaps it away.
            if (tt.resetFlag){
               continue;
            }
            sb.append("<thread name=\"").append(tt.threadName).append("\">");
            // This is the shared ring buffer of top-level events for the thread, not just the
            // stored run.
            if (includeTopLevelEvents) tt.simpleTimer.appendXML(sb);
            if (IncludeMaxTimes){
               for (int i = 0; i < tt.currentIndex; i++)
               {
                   sb.append("\n<timing time=\"").append(tt.times[1][i] - tt.times[0][i]).append("\" starttime=\"").
                                                    append(tt.times[0][i]).append("\" class=\"").append(tt.classes[i]).
                                                    append("\" description=\"").append(XMLUtil.xmlEscape(tt.strings[i])).
                                                    append("\" depth=\"").append(tt.depth[i]).append("\">");

                   // An entry closes itself plus every ancestor the depth drops out of before the
                   // next entry. The last entry closes everything down to depth 0. For depths
                   // 1,2,3,2, the entries close 0, 0, 2 and 2 tags in turn.
                   int nextDepth = ((i + 1) == tt.currentIndex) ?  1 : tt.depth[i+1];

                   for (int closing = tt.depth[i] - nextDepth + 1; closing > 0; closing-- )
                   {
                       sb.append("</timing>");
                   }

               }
            }
            sb.append("</thread>\n");
        }
        }
        return sb;
    }

    /**
     * Generate an Iterator that will iterate over all registered tree timers.
     */
    public static Iterator getTimers()
    {
        final Iterator iter = timersList.iterator();

        return new Iterator() {
            public Object next() {
                // This yields the stored set of each thread, including sets that are flagged for
                // reset.
                return ((PerfMonitor[])iter.next())[STORED_SET];
            }
            public boolean hasNext() {
                return iter.hasNext();
            }
            public void remove() {
                // The view is read-only, so the shared list cannot be changed through it.
                throw new UnsupportedOperationException();
            }
        };

    }

    /**
     * Flags all the stored timers in the static timersList for reset.
     */
    public static void reset()
    {
        Iterator i;
        synchronized (timersList) {
        for(i = timersList.iterator(); i.hasNext();)
        {
           ((PerfMonitor[])i.next())[STORED_SET].flagForReset();
        }
        }
    }

    /**
     * Flags all the stored timers in the static timersList for reset, except the
     * timer of the current thread.
     */
    public static void resetExceptThisThread()
    {
        Thread currentThread = Thread.currentThread();
        PerfMonitor pm;

        synchronized (timersList) {
        for (Iterator i = timersList.iterator(); i.hasNext();)
        {
            pm = ((PerfMonitor[])i.next())[STORED_SET];
            // Threads are compared by identity, so only the caller's own stored set keeps its
            // data.
            if (!pm.thread.equals(currentThread))
            {
                pm.flagForReset();
            }
        }
        }
    }


    public static void enable(boolean enable)
    {
        enabled = enable;
    }


    public String getStack()
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < currentIndex; i++)
        {
            for (int j = 0; j < depth[i]; j++)
            {
                sb.append('|');
            }
            sb.append('+').append('(').append(times[1][i] - times[0][i]).append(')').
               append(classes[i]).append(' ').append(strings[i]).append(' ').append('\n');
        }
        // Reaching capacity means later events were dropped; see _startEvent.
        if (currentIndex >= capacity)
        {
           sb.append("there was not enough memory allocated to capture the rest of the events");
        }
        return sb.toString();
    }

    private long getTopLevelEventTime()
    {
        // Slot 0 always holds the top-level event, so its duration is the length of the whole run.
        return (times[1][0] - times[0][0]);
    }

    /**
     * Main method, mostly used in development
     */
    public final static void main(String[] args) throws Exception
    {
        System.out.println("This is for reference");
        long timeF = System.currentTimeMillis();
        int result = fib_nott( 24);
        System.out.println("fib (" + 24 + ") = " + result + ". took  " + (System.currentTimeMillis() - timeF) + " milisecs." +
                                                 " no tt, so fib2() was not called: " +count);
        Thread[] threads = new Thread[2];
        for (int i = 0; i < threads.length; i++)
        {
           threads[i] = new Thread(new Runnable(){
                public void run(){
                    for(int i = 20; i < 24; i++) {
                        fib(i);
                    }
                 }

                private void fib(int num)
                {
                    int handle = isEnabled() ? startEvent(PerfMonitor.class,"running fib in thread " + Thread.currentThread().getName()): -1;
                    try
                    {
                        long timeF = System.currentTimeMillis();
                        int result = PerfMonitor.fib(num);
                        System.out.println("fib (" + num + ") = " + result + ". took  " + (System.currentTimeMillis() - timeF) + " milisecs." +
                                                                 " fib2() was called " +count);
                    }
                    finally
                    {
                        stopEvent(handle,null,null);
                    }
                }
           });
        }
        for (int i = 0; i < threads.length; i++){
            threads[i].start();
        }
        // Only a 200 ms pause, not a join, separates the worker threads from the XML dump, so
        // their runs may still be in progress.
        Thread.sleep(200);
        System.out.println("woke up!");

        ThreadLocal tl = new ThreadLocal();
        tl.set(new Object());

        new PerfMonitor();

        long time = System.currentTimeMillis();
        // This times 1000 ThreadLocal.get calls, for comparison with the cost of the per-thread
        // lookup in startEvent.
        for(int j = 10; j > 0; j--) {
            for(int i = 100; i > 0; i--) {
                Object c = tl.get();
                if (c == null) throw new RuntimeException();
            }
        }

        long time2 = System.currentTimeMillis();
        System.out.println("getting 1000 getClass() took : "+(time2-time));
        System.out.println(getXML(true,true));
    }

    static int count;
    static int count2;

    static int fib(int n)
    {
        // Multiples of 17 go through fib2, which opens a nested event. This gives the demo tree
        // timers more than one level.
        if ((n % 17) == 0 && (n != 0))
        {
           return fib2(n);
        }
        if(n == 0) return 1;
        if(n == 1) return 1;
        return fib(n - 1) + fib(n - 2);
    }

    static int fib2(int n)
    {
        int tt_hdl = isEnabled() ? startEvent(PerfMonitor.class,"calculating fib of  " + n): -1;
        try
        {
            count++;
            if(n == 0) return 1;
            if(n == 1) return 1;
            return fib(n - 1) + fib(n - 2);
        }
        finally
        {
            stopEvent(tt_hdl,null,null);
        }
    }

    static int fib_nott(int n)
    {
        if ((n % 17) == 0 && (n != 0))
        {
           return fib2_nott(n);
        }
        if(n == 0) return 1;
        if(n == 1) return 1;
        return fib_nott(n - 1) + fib_nott(n - 2);
    }

    static int fib2_nott(int n)
    {
        count2++;
        if(n == 0) return 1;
        if(n == 1) return 1;
        return fib_nott(n - 1) + fib_nott(n - 2);
    }


    private static int Size = 2048;
    /**
     * These are indexes into each thread's two-element array: WORKING_SET records the current run,
     * and STORED_SET holds the kept one.
     */
    private static int WORKING_SET = 0;
    private static int STORED_SET = 1;
    private static List timersList = Collections.synchronizedList(new LinkedList());
    private Class []classes;
    private String [] strings;
    private long [][] times;
    private int []depth;
    private int currentDepth;
    private int currentIndex;
    private int capacity;
    private String threadName;
    private Thread thread;
    private volatile boolean resetFlag = false;
    private SimpleTimer simpleTimer;
    private final static ThreadLocal threadLocal = new ThreadLocal();
    private static boolean enabled = false;

    private static ILoggerCategory _log = LoggerFactory.getInstance(PerfMonitor.class);
}

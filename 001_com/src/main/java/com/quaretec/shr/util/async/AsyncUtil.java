/*
 * Limits how many threads, identified by their names, may run a request at once. processRequest
 * admits a thread while the active count is under the limit, or queues it as blocked.
 * finishRequest frees the thread's slot and hands it to the oldest blocked thread. monitorLongIO
 * demotes active threads whose call has passed its long-IO threshold, so their slots pass to
 * waiting threads. Counters and the queue change only inside synchronized methods, and a limit of
 * 0 turns the mechanism off.
 */
package com.quaretec.shr.util.async;

import java.util.Hashtable;
import java.util.Vector;

public class AsyncUtil {
    /**
     * Maps a thread name to its ThreadStatus. Entries are added on a thread's first request and
     * kept afterwards; the list holds the same objects for monitorLongIO to scan.
     */
    private static Hashtable _threadStatuses = new Hashtable();
    private static Vector _threadStatusList = new Vector();
    private static Vector _blockedThreads = new Vector();
    private static int _numActiveThreads = 0;
    private static int _maxNumActiveThreads = 0;
    private static int _numLongIOThreads = 0;
    private static short _maxUsedThreadedId = 0;
    private static ThreadLocal _threadLocal = new ThreadLocal();
    
    public static void setMaxNuMActiveThreads(short maxNumActiveThreads){
        _maxNumActiveThreads = maxNumActiveThreads;
    }
    
    /**
     * We use thread name to identify threads.
     * 
     */
    private static synchronized String getThreadId() {
        return Thread.currentThread().getName();
    }
    
    public static void setMaxNumActiveThreads(int maxNumActiveThreads) {
        
        _maxNumActiveThreads = maxNumActiveThreads;
    }

    public static int getMaxNumActiveThreads() {
        
        return _maxNumActiveThreads;
    }

    /**
     * return null if active.
     * return thread id if blocked.
     */
    public static synchronized String processRequest() {
        
        // With the limit at 0, nothing is registered or counted. Example with limit 2: threads A
        // and B become active, and a third thread C is queued and gets "C" back.
        if (_maxNumActiveThreads == 0) {
            return null;
        }
        String threadId = getThreadId();
        ThreadStatus status = (ThreadStatus)_threadStatuses.get(threadId);
        String blockedThread = null;
        if (status == null) {
            status = new ThreadStatus(threadId);
            _threadStatuses.put(threadId, status);
            _threadStatusList.add(status);
        }
        
        // states: 0 idle, 1 active, 2 blocked, 3 long IO
        if (_numActiveThreads < _maxNumActiveThreads) {
            _numActiveThreads++;
            status.setState((short) 1);
        } else {
            _blockedThreads.add(threadId);
            status.setState((short) 2);
            blockedThread = threadId;
        }
        return blockedThread;
    }

    public static synchronized void finishRequest() {
        
        if (_maxNumActiveThreads > 0) {
            String threadId = getThreadId();
            ThreadStatus status = (ThreadStatus)_threadStatuses.get(threadId);
            if (status != null) {
                // Only a thread still counted as active gives back its slot, to one blocked thread if
                // any. A long-IO thread was already subtracted by monitorLongIO.
                if (status.getState() == 1) {
                    _numActiveThreads--;
                    activeBlockedThread();
                }
    
                // Resets the thread to idle and clears its threshold whatever its earlier state,
                // so monitorLongIO skips it until it is active again.
                status.setState((short) 0);
                status.setLongIOThreshold(0);
            }
        }
    }
    
    /**
     * Not synchronized. It only hands the current time and threshold to the caller's existing
     * status, and does nothing for a thread that never called processRequest.
     */
    public static void startCall(int longIOThreshHold) {

        if (_maxNumActiveThreads > 0) {
            String threadId = getThreadId();
            ThreadStatus status = (ThreadStatus)_threadStatuses.get(threadId);
            if (status != null) {
                status.startCall(System.currentTimeMillis(), longIOThreshHold);
            }
        }
    }

    /*
     * This method should be called within synchronized.
     */
    private static void activeBlockedThread() {
        
        if (_blockedThreads.size() > 0) {
            String blockedThreadId = (String)_blockedThreads.remove(0);
            ThreadStatus status = (ThreadStatus)_threadStatuses.get
                                    (blockedThreadId);
            status.setState((short) 1);
            // Wakes a thread waiting on this same String object's monitor. The count rises again
            // for the woken thread, so the freed slot passes straight to it.
            synchronized (blockedThreadId) {
                blockedThreadId.notify();
            }
            _numActiveThreads++;
        }
    }

    public static synchronized void monitorLongIO() {
        
        long currentTime = System.currentTimeMillis();
        for (int i=0; i < _threadStatusList.size(); i++) {
            ThreadStatus status = (ThreadStatus)_threadStatusList.get(i);
            if (status.getState() == 1) {
                // A threshold of 0 means none was set or it was cleared, so that thread is never
                // demoted. With a threshold of 990 and a start time t, the thread is demoted from
                // t+990 on, and state 3 stops finishRequest from decrementing the count a second
                // time.
                if (status.getLongIOThreshold() > 0 &&
                    (currentTime - status.getStartingTime()
                    >= status.getLongIOThreshold())) {
                    
                    status.setState((short) 3);
                    _numActiveThreads--;
                    activeBlockedThread();
                }
            }
        }
    }
}

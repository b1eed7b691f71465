/*
 * Runs subclass work from internalRun under a deadline. With a zero timeout, start runs it on the
 * caller's thread. Otherwise start hands this object to a named pool in ThreadPoolManager and
 * waits on its monitor until run signals or the timeout passes. run copies the caller's user
 * context and thread name onto the pool thread, then records success or the thrown error in the
 * shared flags that start and the getters read.
 */
package com.quaretec.shr.util.threadpool;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public abstract class LocalBlockingRunnableWithTimeout implements Runnable {

    private static ILoggerCategory _log =
        LoggerFactory.getInstance(LocalBlockingRunnableWithTimeout.class);

    protected int _timeoutMilliseconds;
    protected boolean _timedOut = false;
    protected boolean _finished = false;
    protected boolean _failed = false;
    protected long _startTime;
    protected long _endTime;
    protected Throwable _error;
    protected String _startingThreadName;
    private EpnyUserContext _userContext = null;

    public boolean start (String threadPoolName,
			  int timeoutMilliseconds) throws EpiException {
        // Zero means no deadline, so the work runs inline; the start and end times keep their
        // defaults and getRunningTime returns 0.
        if (timeoutMilliseconds == 0){
            // Avoid unnecessary thread overhead if there is no timeout
            try {
                internalRun();
                _finished = true;
            } catch (Throwable e) {
                if (_log.isDebugEnabled()) {
                    _log.debug ("EXP_LOCK_BLOCKING_RUNNABLE_WITH_TIMEOUT_ERROR", 
                                "LocalBlockingRunnableWithTimeout error", e);
                }
                _error = e;
                _failed = true;
            } 
            return _finished;
        } else {
	    // If there is a non-zero timeout, use the thread pool.
	    _timeoutMilliseconds = timeoutMilliseconds;
	    
	    ThreadPoolManager tpm = ThreadPoolManager.getLocalInstance();
	    
	    _startingThreadName = Thread.currentThread().getName();
	    _userContext = EpnyServiceManagerServer.getInstance().getUserContext();
	    
	    _startTime = System.currentTimeMillis();
	    try {
		// Submitting inside the monitor means run's notifyAll, which needs the same lock, cannot
		// happen until wait has released it, so a quick task's signal is not lost.
		synchronized (this) {
		    tpm.placeInPool (threadPoolName, this);
		    wait (timeoutMilliseconds);
		}
	    } catch (InterruptedException ex) {
	    }
	    _endTime = System.currentTimeMillis();
	    // Wait also returns on notify or interrupt, so the flags decide rather than elapsed time:
	    // finished or failed win, otherwise the run is marked timed out and signalTimeout is
	    // called while the task may still be running.
	    if (_finished)
		return true;
	    if (_failed)
		return false;
	    
	    _timedOut = true;
	    signalTimeout();
	    return _finished;
        }
    }

    abstract public void internalRun() throws Exception;

    public void signalTimeout() {
    }

    public long getRunningTime() {
        return _endTime - _startTime;
    }

    public void run() {
	try {
	    EpnyServiceManagerServer.getInstance().setUserContext(_userContext);
	    Thread.currentThread().setName(Thread.currentThread().getName()+":"+_startingThreadName);
	    internalRun();
	    _finished = true;
	} catch(Throwable e) {
	    if (_log.isDebugEnabled()) {
		_log.debug ("EXP_LOCK_BLOCKING_RUNNABLE_WITH_TIMEOUT_ERROR", 
			    "LocalBlockingRunnableWithTimeout error", e);
	    }
	    _error = e;
	    _failed = true;
	} finally {
	    synchronized (this) {
		notifyAll();
	    }
	}
    }

    public boolean isFinished() {
        return _finished;
    }

    public boolean isTimedout() {
        return _timedOut;
    }

    public boolean isFailed() {
        return _failed;
    }

    public Throwable getError() {
        return _error;
    }
}

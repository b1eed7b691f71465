/*
 * Fixed array of ThreadPoolWorker threads sharing one AutoQueue. init creates each worker through
 * the subclass's newWorker, gives it the queue, starts it and sets its priority. enqueue hands
 * work to the workers with putNotify. resize grows or shrinks the running pool, and stop cancels
 * every worker.
 */
package com.quaretec.shr.util.threadpool;

/**
 * Thread pool, to be used with ThreadPoolWorker
 */
public abstract class ThreadPool {
    // data
    private boolean _stop = false;
    private AutoQueue _queue;
    private ThreadPoolWorker[] _workerPool;
    private int       _priority = Thread.NORM_PRIORITY;
    
    // constructor
    public ThreadPool(int numOfThreads) {
	_queue = new AutoQueue();
	_workerPool = new ThreadPoolWorker[numOfThreads];
    }

    public ThreadPool(int numOfThreads, int priority) {
	_queue = new AutoQueue();
	_workerPool = new ThreadPoolWorker[numOfThreads];
        _priority = priority;
    }
    
    // must be overridden
    protected abstract ThreadPoolWorker newWorker();

    /**
     * Requires init to have run, since each slot is dereferenced; afterwards the array holds nulls
     * and enqueue ignores new work.
     */
    public void stop() {
	// tell us to stop
	_stop = true;
        
	// tell you all to cancel.
	for (int i = 0; i < _workerPool.length; i++) {
	    _workerPool[i].cancel();
            _workerPool[i].interrupt();
	    _workerPool[i] = null;
	}
    }

    public int size() { return _workerPool.length; }
    public int queueSize() { return _queue.size(); }
    
    public synchronized void resize(int numOfThreads) {
	ThreadPoolWorker[] oldPool;
	int i;
	
	if (numOfThreads == _workerPool.length) {
	    return;
	}
	
	oldPool = _workerPool;
	_workerPool = new ThreadPoolWorker[numOfThreads];
	
	if (numOfThreads > oldPool.length) {
	    // growing the pool
	    System.arraycopy(oldPool, 0, _workerPool, 0, oldPool.length);
	    
	    for (i = oldPool.length; i < numOfThreads; i++) {
		// Added workers get the queue and start, but unlike those from init they keep the default
		// thread priority rather than _priority.
		_workerPool[i] = newWorker();
		_workerPool[i].setQueue(_queue);
		_workerPool[i].start();
	    }
	} else if (numOfThreads < oldPool.length) {
	    // shrink the pool
	    System.arraycopy(oldPool, 0, _workerPool, 0, numOfThreads);
	    
	    // Shrinking keeps the first numOfThreads workers and cancels and interrupts the rest.
	    for (i = numOfThreads; i < oldPool.length; i++) {
		oldPool[i].cancel();
                oldPool[i].interrupt();
		oldPool[i] = null;
	    }
	}
    }

    public synchronized boolean init() {
	int i;
	
	// create and launch each worker in turn.
	for (i = 0; i < _workerPool.length; i++) {
	    _workerPool[i] = newWorker();
	    _workerPool[i].setQueue(_queue);
	    _workerPool[i].start();
            _workerPool[i].setPriority(_priority);
        }
	return true;
    }
    
    protected void enqueue(Object obj) {
	if (!_stop) {
	    _queue.putNotify(obj);
	}
    }
}

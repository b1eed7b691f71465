package com.quaretec.shr.util.threadpool;

/**
 * A <code>ThreadPoolWorker</code> is a worker thread in a thread pool.
 * The methods <code>setQueue, cancel and run</code>
 * must not be overriden.
 * <br><br>
 * This class uses the {@link AutoQueue}
 * to specify a common policy to block and unblock threads
 * on a task queue.
 */
public abstract class ThreadPoolWorker extends Thread
{
    private AutoQueue _queue;
    private boolean _stop = false;

    /**
     * Constructor.  Creates a new <code>ThreadPoolWorker</code>.
     */
	public ThreadPoolWorker ()
    {
        this("ThreadPoolWorker");
    }
    
    /**
     * Constructor.  Creates a new named <code>ThreadPoolWorker</code>.
     * @param name The name of the thread.
     */
	public ThreadPoolWorker (String name)
    {
        super(name);
		// As a daemon, a worker blocked in getWait does not keep the JVM alive.
		setDaemon(true);
    }
	
	/**
	 * Sets the queue this worker will be use.
	 * @param queue The <code>AutoQueue</code> this thread pool
	 * will use.
	 */
	void setQueue (AutoQueue queue) {_queue = queue;}
	
	/**
	 * Cancels running thread.
	 */
	void cancel () {_stop = true;}
	
	/**
	 * Runs the thread.
	 */
	public void run ()
	{
		// cancel takes effect only when the loop re-checks _stop, that is, after the current task
		// is processed.
		while (!_stop)
		{
			try
			{
				// An interrupt during getWait is caught below and only leads back to the _stop
				// check.
				Object	obj = _queue.getWait ();
				// A RuntimeException from processTask escapes run and ends this worker thread.
				processTask (obj);
			}
			catch (InterruptedException e)
			{
				// do nothing
			}
		}
	}
    
    /**
     * Processes a task taken from the queue.
     * @param task the task to process
     */
    protected abstract void processTask(Object task);
}

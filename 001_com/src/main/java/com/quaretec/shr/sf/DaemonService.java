package com.quaretec.shr.sf;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * A DaemonService is a container for a single application service. It starts up threads to process the queue in the subclass service and invokes the
 * application specific processAll method when notified.
 * 
 */

public abstract class DaemonService implements EpnyStartupService {
    /**
     * Monitor shared by all worker threads of this service. wakeup notifies on it, and workers
     * wait on it between passes.
     */
    Object wakeupObj;

    private static ILoggerCategory _log = LoggerFactory.getInstance(DaemonService.class);

    public DaemonService() {
        this.wakeupObj = new Object();
    }

    /**
     * Initialize the server. Create the worker threads
     * 
     * @exception EpiException
     *                    An error occurred starting the server
     */

    public void init() throws EpiException {
        // Starts a single worker thread.
        init(1);
    }

    public void init(int numThreads) throws EpiException {
        startThreads(numThreads);
    }

    /**
     * Start specified number of threads processing the queue
     * 
     * @param threadcount
     *                    The number of threads to start processing the queue
     */

    protected void startThreads(int threadcount) {
        _log.info("LOG_DAEMONSERVICE_STARTTHREADS", "Starting {0} threads.", 0L, new Object[] { "" + threadcount });

        for (int i = 0; i < threadcount; i++) {
            startThread();
        }
    }

    /**
     * Start a single thread
     */

    protected void startThread() {
        Thread thread = createWorkerThread();
        thread.start();
    }

    /**
     * Create a single worker thread
     * 
     * @return The created thread
     */

    protected Thread createWorkerThread() {
        return new WorkerThread(this);
    }

    /**
     * This method must be subclassed, and represents the worker loop for each thread. The application specific queue processing code will be placed in
     * this method.
     */

    public abstract void processAll() throws EpiException;

    /**
     * This method notifies all the worker threads to continue processing
     * 
     * @exception EpiException
     *                    An error occurred while trying to wake up the threads
     */

    public void wakeup() throws EpiException {
        // Wakes only workers that are waiting at that moment. A wakeup sent while a worker is
        // inside processAll is not remembered, so that worker waits the full interval.
        synchronized (wakeupObj) {
            wakeupObj.notifyAll();
        }
    }

    static class WorkerThread extends Thread {
        private final DaemonService owner;

        WorkerThread(DaemonService owner) {
            this.owner = owner;
        }

        /**
         * The loop never ends and interrupts are ignored. Only EpiException is caught, so any
         * other exception from processAll ends this worker thread.
         */
        public void run() {
            try {
                sleep(60000); // wait 1 min before the first run
            }
            catch (InterruptedException ie) {
            }

            for (;;) {
                try {
                    owner.processAll();
                }
                catch (EpiException epie) {
                    _log.error("LOG_DAEMONSERVICEPROCESSALLEXCEPTION",
                        "Exception encountered in processAll()", epie);
                }

                synchronized (owner.wakeupObj) {
                    try {
                        // Waits at most 120000 ms (2 minutes) before the next pass, or less if
                        // wakeup is called.
                        owner.wakeupObj.wait(1000 * 60 * 2);
                    }
                    catch (InterruptedException ie) {
                    }
                }
            }
        }
    }
}

package com.quaretec.shr.workmanager;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkListener;

/**
 * WorkManager backed by a PooledExecutor. schedule() returns as soon as the pool accepts the item,
 * not when the work finishes.
 */
public class ThreadPoolWorkManager  extends WorkManagerBase {


   /**
    * Pool that runs the scheduled work items.
    */
     PooledExecutor threadPool = new PooledExecutor();

    public WorkItem schedule(Work work) throws IllegalArgumentException {
        // Daemon work is refused with an unchecked exception rather than a WorkException.
        if (work.isDaemon() ) {
            throw new UnsupportedOperationException("We don't currently supported daemon works.  We can add this if you need it");
        }
        WorkItemImpl workItem = new WorkItemImpl(work);
        try {
            // execute declares InterruptedException. The WorkManager interface lets schedule throw
            // no checked exception, so it is rethrown unchecked with the interrupt kept.
            threadPool.execute(workItem);
            return workItem;
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            IllegalStateException ise = new IllegalStateException("Interrupted while scheduling work");
            ise.initCause(new WorkException(ie));
            throw ise;
        }
    }

    public WorkItem schedule(Work work, WorkListener workListener) throws IllegalArgumentException {
        // TODO We don't currently need this so it is not supported
          throw new UnsupportedOperationException("We don't currently need this so it is not supported");
    }


}

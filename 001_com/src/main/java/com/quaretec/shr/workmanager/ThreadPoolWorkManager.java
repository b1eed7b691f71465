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

    public WorkItem schedule(Work work) throws WorkException, IllegalArgumentException {
        // Daemon work is refused with an unchecked exception rather than a WorkException.
        if (work.isDaemon() ) {
            throw new UnsupportedOperationException("We don't currently supported daemon works.  We can add this if you need it");
        }
        WorkItemImpl workItem = new WorkItemImpl(work);
        try {
            // execute declares InterruptedException. It is rethrown wrapped in a WorkException, so
            // callers handle only one checked type.
            threadPool.execute(workItem);
            return workItem;
        } catch (InterruptedException ie) {
            throw new WorkException(ie);
        }
    }

    public WorkItem schedule(Work work, WorkListener workListener) throws WorkException, IllegalArgumentException {
        // TODO We don't currently need this so it is not supported
          throw new UnsupportedOperationException("We don't currently need this so it is not supported");
    }


}

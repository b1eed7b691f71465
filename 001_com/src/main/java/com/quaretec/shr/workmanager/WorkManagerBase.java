package com.quaretec.shr.workmanager;

import commonj.work.WorkManager;

import java.util.Collection;
import java.util.Iterator;

public abstract class WorkManagerBase implements WorkManager {



       /**
        * All items share one deadline. For example, a timeout of 80 at time 1000 gives 1080, and
        * each later item waits only what remains. Long.MAX_VALUE skips the addition so it cannot
        * overflow. Every item must be a WorkItemImpl.
        */
       public boolean waitForAll(Collection collection, long timeout) {
     long untilTime = timeout == Long.MAX_VALUE ?
             Long.MAX_VALUE : System.currentTimeMillis() + timeout;

     for (Iterator it = collection.iterator(); it.hasNext();) {
         WorkItemImpl workItem = (WorkItemImpl) it.next();
         boolean result = workItem.waitForCompletion(untilTime);
         // Stops at the first item that times out, without checking the rest. An empty collection
         // returns true.
         if (!result) return false;
     }

     return true;

    }

    /**
     * not implemented as it really doesn't make sense
     * who cares which one completed if you couldn't tell which WorkItem completed.
     * @param collection
     * @param timeout
     * @return
     */
    public Collection waitForAny(Collection collection, long timeout) {
        // TODO We don't currently need this so it is not supported
          throw new UnsupportedOperationException("We don't currently need this so it is not supported");

    }

}

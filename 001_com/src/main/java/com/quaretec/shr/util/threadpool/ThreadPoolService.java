/*
 * Service contract for handing a serializable task to a named thread pool, implemented by
 * ThreadPoolServiceBean.
 */
package com.quaretec.shr.util.threadpool;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

public interface ThreadPoolService extends EpnyService {
    public void placeInPool(String threadPoolName, SerializableRunnable runnable) throws EpiException;
}

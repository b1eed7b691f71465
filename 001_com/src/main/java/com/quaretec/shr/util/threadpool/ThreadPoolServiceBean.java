/*
 * Service bean that forwards placeInPool to the ThreadPoolManager singleton, wrapping each task in
 * a ThreadPoolTask that carries the caller's user context and the pool name.
 */
package com.quaretec.shr.util.threadpool;

import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;

public class ThreadPoolServiceBean implements ThreadPoolService, EpnyServiceBean {

    private EpnyServiceContext _ctx;
    private ThreadPoolManager _pool;

    public void setServiceContext(EpnyServiceContext ctx) {
	_ctx = ctx;
    }

    public void init() {
        // init must run before placeInPool, since _pool stays null until then; it uses the
        // context's config only if no manager exists yet.
        _pool = ThreadPoolManager.getInstance(_ctx.getConfigHandle());
    }

    public void cleanup() {
    }

    public void placeInPool(String threadPoolName, SerializableRunnable runnable) throws EpiException {
	_pool.placeInPool(threadPoolName, 
			  new ThreadPoolTask(EpnyServiceManagerServer.getInstance().getUserContext(), runnable, threadPoolName));
    }
}

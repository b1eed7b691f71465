/*
 * Runnable wrapper that, on the pool thread, tags the log4j MDC with the pool name and installs
 * the submitting caller's user context before running the wrapped task.
 */
package com.quaretec.shr.util.threadpool;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;

import org.apache.log4j.MDC;

class ThreadPoolTask implements Runnable {
    Runnable _task;
    EpnyUserContext _uc;
    String _threadPoolName;

    ThreadPoolTask(EpnyUserContext uc, Runnable r, String threadPoolName) {
	_uc = uc;
	_task = r;
	_threadPoolName = threadPoolName;
    }

    public void run() {
	MDC.put("EPNY_THREAD_NAME", _threadPoolName);
	EpnyServiceManagerServer.getInstance().setUserContext(_uc);
	_task.run();
	MDC.remove("EPNY_THREAD_NAME");
    }
}

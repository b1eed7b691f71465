/*
 * Runs a MonitoringTask on a java.util.Timer, starting at once and repeating at the given period;
 * stopping cancels both, so every restart needs a new task and a new timer.
 */
package com.quaretec.shr.sf.perf.impl.server;

import java.util.Timer;

class CounterMonitor {

	private Timer timer;
	private MonitoringTask task = null;

	protected CounterMonitor(){};

	protected synchronized void startMonitor(MonitoringTask t, long interval){
		task = t;
		timer = new Timer();
		timer.schedule(task, 0, interval);
	}

	protected synchronized void  stopMonitor(){
		if (task != null){
			task.cancel();
			timer.cancel();
		}
		task = null;
		timer = null;
	}
}

/*
 * Keeps the performance objects currently chosen for periodic sampling, with no duplicates.
 * Removing an object resets its last-sent marker, so if it is enabled again its values are
 * reported again. resetOldValue does the same for every listed object.
 */
package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.perf.impl.SafePerfArrayList;
import com.quaretec.shr.util.exceptions.EpiException;

class MonitoredList {
	private SafePerfArrayList monitoredList = null;

	protected MonitoredList() {
		monitoredList = new SafePerfArrayList();
	}

	protected synchronized void enableMonitor(ServerPerfObject obj)
			throws EpiException {
		if (monitoredList.contains(obj) == false)
			monitoredList.add(obj);
	}

	protected synchronized void disableMonitor(ServerPerfObject obj)
			throws EpiException {
		int index = monitoredList.indexOf(obj);
		if (index != -1) {
			monitoredList.remove(index);
			obj.resetOldValue();
		}
	}

	/**
	 * Returns the live list, which MonitoringTask reads directly on each run, so later changes are
	 * seen without restarting the timer.
	 */
	protected SafePerfArrayList getMonitoredList() {
		return monitoredList;
	}

	protected void resetOldValue() throws EpiException {
		int numObjs = monitoredList.size();
		for (int i = 0; i < numObjs; i++) {
			ServerPerfObject obj = (ServerPerfObject) monitoredList.get(i);
			obj.resetOldValue();
		}
	}
}

/*
 * Timer job that, on each run, scans the monitored objects, collects the counters whose values
 * changed since the last report, and sends them together as one CounterValueInfo through the
 * AggregatorConnector. Objects of type 2 contribute NormalValueElement entries, and all other
 * objects contribute AvgValueElement entries holding the dividend and the divider. Each entry
 * records the counter's index within its object. An object's entry list is created only when its
 * first changed counter is found, so unchanged objects add nothing.
 */
package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.perf.impl.AvgValueElement;
import com.quaretec.shr.sf.perf.impl.CounterValueInfo;
import com.quaretec.shr.sf.perf.impl.NormalValueElement;
import com.quaretec.shr.sf.perf.impl.PerfArrayList;
import com.quaretec.shr.sf.perf.impl.PerfObjectSetting;
import com.quaretec.shr.sf.perf.impl.SafePerfArrayList;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.ArrayList;
import java.util.TimerTask;

class MonitoringTask extends TimerTask{
	private SafePerfArrayList monitoredList;
	private AggregatorConnector connector;
	private ServerCounterTable counterTable;
	private ILoggerCategory log;

	int i = 0;
	MonitoringTask(SafePerfArrayList list, AggregatorConnector c,
	      ServerCounterTable table,ILoggerCategory log){
		monitoredList = list;
		connector = c;
		counterTable = table;
		this.log = log;
	}
	public void run(){
		CounterValueInfo counterValue = new CounterValueInfo();
		ArrayList thisList = null;
		int numObjs =0;

		try {
			// The size is read once, but setSelectionList may shrink the list during the loop, so
			// get can go out of range; the loop then ends early.
			numObjs = monitoredList.size();
			for (int i = 0; i < numObjs; i++) {
				ServerPerfObject obj = null;
				try{
					obj = (ServerPerfObject) monitoredList.get(i);
				}catch (EpiException e){
					log.error(
						      new EpiException("EXP_PERF_SERVER_ERROR",
						        "Error on performance server",e));
					break;
				}catch(IndexOutOfBoundsException ie) {
					//we can bypass this error
					break;
				}
				PerfArrayList perfList = obj.getCounterList();
				int numCounters = perfList.size();
				PerfObjectSetting setting = obj.getSetting();
				// Type 2 means plain counters; any other type is cast to averaging counters.
				if (setting.getObjectType() == 2) {
					for (int q = 0; q < numCounters; q++) {
						ServerNormalCounterValue nv = (ServerNormalCounterValue) perfList
								.get(q);
						// -1 means the counter is unchanged since the last report.
						long v = nv.getIfDifferent();
						if (v != -1) {
							if (thisList == null)
								thisList = counterValue
										.addNormalPerfObject(setting.getObjectId());
							thisList.add(new NormalValueElement(q, nv
									.getValue()));
						}
					}
				} else {
					for (int q = 0; q < numCounters; q++) {
						ServerAvgCounterValue nv = (ServerAvgCounterValue) perfList
								.get(q);
						long[] v = nv.getIfDifferent();
						if (v != null) {
							if (thisList == null)
								thisList = counterValue
										.addAvgPerfObject(setting.getObjectId());
							// v[0] is the dividend and v[1] the divider.
							thisList.add(new AvgValueElement(q, v[0], v[1]));
						}
					}
				}
				// Cleared so the next object starts its own entry list.
				thisList =null;
			}
			// Nothing is sent when no counter changed.
			if (counterValue.avgList.size() > 0
					|| counterValue.normalList.size() > 0)
				connector.sendCounterValue(counterValue);

		} catch (EpiException e) {
			log.error(
				      new EpiException("EXP_PERF_SERVER_ERROR",
				        "Error on performance server",e));
		}
	}
}

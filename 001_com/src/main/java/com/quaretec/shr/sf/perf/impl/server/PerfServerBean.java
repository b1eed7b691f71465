/*
 * Startup service that reads its configuration, finds the aggregator through the service manager
 * and handles the aggregator's callbacks. If the aggregator already reports ready during init,
 * this server announces itself to it. aggregatorIsReady is the reverse path: it arms the
 * connector, returns every registered object setting and resets the last-sent markers, so the next
 * sample reports all monitored counters. setSelectionList changes which objects are sampled and,
 * on a period change, restarts the timer.
 */
package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.impl.SelectedObjectInfo;
import com.quaretec.shr.sf.perf.impl.aggregator.PerfAggregatorWrapper;
import com.quaretec.shr.sf.perf.server.PerfServer;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

public class PerfServerBean extends PerfServerInternal 
implements EpnyStartupService, PerfServer, PerfServerWrapper {
	
	private EpnyServiceContext ctx;
	/**
	 * Period of the running timer; 0 means no timer is running.
	 */
	long timeInterval = 0;
	private String serverName;
	/**
	 * Static and set in init; getPerfAggregator is static and reads both names, so lookups depend
	 * on init having run.
	 */
	private static String aggregatorName;
	private static String aggregatorWrapperName;

	public void setServiceContext(EpnyServiceContext ctx) {
		this.ctx =ctx;
	}

	public void cleanup() {
	}

	public void init() throws EpiException {
		PerfAggregatorWrapper aggregatorWrapper;
		EpnyServiceConfig conf = ctx.getConfigHandle();
		
		// Read by getCounterControlLevel.
		bPerfServerDebug = conf.getBooleanProperty("perfServerDebug");
		
		serverName = ctx.getServiceName();
		aggregatorName = 
			conf.getStringProperty("aggregatorName");
		aggregatorWrapperName = 
			conf.getStringProperty("aggregatorWrapperName");
		aggregatorWrapper = getPerfAggregator();
		
		if (aggregatorWrapper != null) {
			boolean bIsAggregatorReady = false;
			try {
				bIsAggregatorReady = aggregatorWrapper.isAggregatorReady();
			} catch (Exception e) {
				throw new EpiException(
						"EXP_PERF_AGGREGATOR_INVOKE_ERROR",
						"Perforamnce server cannot invoke method {0} on the performance aggregator.",
						SuggestedCategory.SERVICE_FRAMEWORK,
						e,
						new String[]{"isAggregatorReady"});
			}
			// When the aggregator is not ready, init only logs and still succeeds; the aggregator
			// can reach this server later through aggregatorIsReady.
			if (bIsAggregatorReady == true){
				try {
					aggregatorWrapper.serverIsReady(EpnyServiceManagerFactory
							.getInstance().getLocalServerRef());
				} catch (Exception e) {
					throw new EpiException(
							"EXP_PERF_AGGREGATOR_INVOKE_ERROR",
							"Perforamnce server cannot invoke method {0} on the performance aggregator.",
							SuggestedCategory.SERVICE_FRAMEWORK,
							e,
							new String[] { "serverIsReady" });
				}
			}
			else {
				log.info("LOG_PERF_SERVER_CONNECT_TO_AGG_ERROR",
						"Perforamnce server cannot connect to the performance aggregator {0}.",
						SuggestedCategory.SERVICE_FRAMEWORK,
						new String[] { aggregatorWrapperName });
			}
		}
	}

	/**
	 * Returns null when the lookup throws EpiException, which is logged at debug level; callers
	 * treat null as "aggregator not available".
	 */
	protected static PerfAggregatorWrapper getPerfAggregator() {
		EpnyServiceManagerServer mgrSvr = EpnyServiceManagerServer.getInstance();
		PerfAggregatorWrapper pa = null;
		try {
			pa = (PerfAggregatorWrapper) (mgrSvr.getServiceAtActiveCWSServer(
					aggregatorWrapperName, aggregatorName));
		} catch (EpiException exp) {
			log.debug(exp);
		}
		return pa;
	}
	
	public ArrayList aggregatorIsReady() throws EpiException {
		ArrayList allObjects = new ArrayList();

		log.info("LOG_PERF_SERVER_CONNECTED",
				"Performance server {0} has been connected to the performance aggregator.",
				SuggestedCategory.SERVICE_FRAMEWORK,
				new String[] { ctx.getServiceName() });

		PerfAggregatorWrapper aggregator = getPerfAggregator();
		if (aggregator != null) {
			ServerRef sRef = EpnyServiceManagerFactory.getInstance()
					.getLocalServerRef();
			// The connector is armed before bAggregatorReady is set, so registrations that see the
			// flag send through a connector that has an aggregator.
			connector.initializeConnector(aggregator, sRef);
			bAggregatorReady = true;
			int numPerfObjects = counterTable.getNumPerfObjects();
			for (int i = 0; i < numPerfObjects; i++) {
				ServerPerfObject perfObject = counterTable.getPerfObject(i);
				allObjects.add(perfObject.getSetting());
			}
			// Forces the next timer run to report every monitored counter, because the aggregator
			// has just reconnected.
			monitoredList.resetOldValue();
			aggregator.serverIsReady(sRef);
		}	
		return allObjects;
	}

	public void setSelectionList(SelectedObjectInfo settings) {
		int x = 0;
		int y = 0;

		// Disables are applied before enables, so an id in both lists ends up enabled; ids the
		// counter table rejects are skipped.
		if (settings.disabledObjects != null) {
			for (x = 0; x < settings.disabledObjects.length; x++) {
				ServerPerfObject obj = null;
				try {
					obj = counterTable.getPerfObject(settings.disabledObjects[x]);
				} catch (EpiException ex) {
					continue;
				}
				try {
					monitoredList.disableMonitor(obj);
				} catch (EpiException exp) {
					log.error(new EpiException("EXP_PERF_SERVER_ERROR",
							"Error on performance server", exp));
				}
			}
		}
		if (settings.enabledObjects != null) {
			for (y = 0; y < settings.enabledObjects.length; y++) {
				ServerPerfObject obj = null;
				try {
					obj = counterTable.getPerfObject(settings.enabledObjects[y]);
				} catch (EpiException ex) {
					continue;
				}
				try {
					monitoredList.enableMonitor(obj);
				} catch (EpiException exp) {
					log.error(new EpiException("EXP_PERF_SERVER_ERROR",
							"Error on performance server", exp));
				}
			}
			// The period is applied only when an enabled list is present.
			setTimeInterval(settings.period);
		}
	}

	private void setTimeInterval(long interval) {
		try {
			// For example, timeInterval 1000, interval 5000 and three monitored objects gives
			// stop, new task, start and timeInterval 5000. Interval 0, or an empty list, stops the
			// timer and sets timeInterval to 0. The same interval changes nothing, because the
			// running task reads the live list.
			if (timeInterval != interval && interval != 0
					&& monitoredList.getMonitoredList().size() != 0) {
				monitor.stopMonitor();
				// A new task is built each time, because a cancelled TimerTask cannot be scheduled
				// again.
				MonitoringTask task = new MonitoringTask(monitoredList
						.getMonitoredList(), connector, counterTable, log);
				monitor.startMonitor(task, interval);
				timeInterval = interval;
			} else if ((interval == 0 && monitor != null)
					|| (monitor != null && monitoredList.getMonitoredList()
							.size() == 0)) {
				monitor.stopMonitor();
				timeInterval = 0;
			}
		} catch (EpiException e) {
			log.error(new EpiException("EXP_PERF_SET_INTERVAL_ERROR",
					"Error on set the time interval", e));
		}
	}

	public boolean isServerReady() {
		return true;
	}
	public ArrayList getServiceMessages() {
		return null;
	}
}

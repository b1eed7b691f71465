/*
 * Core of the PerfServer API: it builds the counter table, the connector, the monitored list and
 * the timer holder, and forwards counter registration, updates and queries to ServerCounterTable.
 * A newly registered object is sent to the aggregator at once only after bAggregatorReady has been
 * set. Before that, the object reaches the aggregator in the full list that aggregatorIsReady
 * returns.
 */
package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.perf.impl.PerfObjectSetting;
import com.quaretec.shr.sf.perf.server.PerfServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class PerfServerInternal implements PerfServer {

	protected ServerCounterTable counterTable;
	protected MonitoredList monitoredList;
	protected CounterMonitor monitor;
	protected AggregatorConnector connector;
	
	/**
	 * Stays true until PerfServerBean.init reads perfServerDebug from the configuration.
	 */
	protected boolean bPerfServerDebug = true;
	/**
	 * Set by aggregatorIsReady; it decides whether new object settings are sent immediately.
	 */
	protected boolean bAggregatorReady = false;
	
	/**
	 * One logger, shared by every instance and handed to the connector.
	 */
	protected static ILoggerCategory log = 
		LoggerFactory.getInstance(PerfServerBean.class);
	
	protected String serverName;

	public PerfServerInternal(){	
		counterTable = new ServerCounterTable();
		connector = new AggregatorConnector(log);
		monitoredList = new MonitoredList();
		monitor = new CounterMonitor();
		serverName = new String("PerfServer");
	}	

	// ====== implementation of the PerfServer APIs =========//

	public int initializePerfObject(String svcName, String category,
			String objectName, long initNormalValue) {
		PerfObjectSetting setting = counterTable.initializePerfObject(svcName,
			category, objectName, initNormalValue);
		// Until the aggregator has connected, the setting is only kept in the table and sent later
		// as part of aggregatorIsReady's list.
		if (bAggregatorReady)
			connector.sendObjectSetting(setting);
		return setting.getObjectId();
	}

	public int initializeAveragingPerfObject(String svcName, String category,
			String objectName, String dividendName,long initDividendValue,
			String dividerName, long initDividerValue) {
		PerfObjectSetting setting = counterTable
				.initializeAveragingPerfObject(svcName, category, objectName,
						dividendName,initDividendValue, dividerName,
						initDividerValue);
		if (bAggregatorReady)
			connector.sendObjectSetting(setting);
		return setting.getObjectId();
	}

	public void setNormalCounterValue(int loId, String counterName,
			long counterValue, boolean isDelta) throws EpiException {
		counterTable.setNormalCounterValue(loId, counterName,counterValue,
			isDelta);
	}

	public void setAvgCounterValue(int loId, String counterName,
			long dividendCounterValue, boolean isDividendDelta,
			long dividerCounterValue, boolean isDividerDelta)
			throws EpiException {
		counterTable.setAvgCounterValue(loId, counterName,
			dividendCounterValue, isDividendDelta, dividerCounterValue,
			isDividerDelta);
	}

	public long getNormalCounterValue(int loId, String counterName)
			throws EpiException {
		return counterTable.getNormalCounterValue(loId, counterName);
	}

	public String[] getCounterNames(int loId, int beginIndex, int numCounters)
			throws EpiException {
		return counterTable.getCounterNames(loId, beginIndex, numCounters);
	}

	public long[] getAvgValues(int loId, String counterName)
			throws EpiException {
		// Average values are read through the object rather than the table, so an unknown id fails
		// inside getPerfObject.
		ServerPerfObject obj =  counterTable.getPerfObject(loId);
		return obj.getAvgValues(counterName);
	}

	public int getPerfObjectId(String svcName, String category,
			String objectName) throws EpiException {
		return counterTable.getPerfObjectId(svcName, category, objectName);
	}
	
	public void resetAllCounters(int loId) throws EpiException {
		counterTable.resetAllCounters(loId);
	}

	/*********************************************
	 * @see com.quaretec.shr.sf.perf.server.PerfServer#getCounterControlLevel()
	 ****************************************************/
	public short getCounterControlLevel() {
		// Level 0 in debug mode and 1 otherwise; the starting value of 2 is replaced on both
		// branches.
		short level = 2;
		if (bPerfServerDebug)
			level = 0;
		else{
			level = 1;
		}
		return level;
	}
	
}

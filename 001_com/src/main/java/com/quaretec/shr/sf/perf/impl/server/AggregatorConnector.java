/*
 * Delivers object settings and counter values from this server to the performance aggregator, and
 * looks the aggregator up through PerfServerBean.getPerfAggregator whenever no reference is held.
 * Before each new send, items that failed earlier are replayed from two queues, settings first and
 * then values, so the aggregator sees an object's setting before that object's values. A failed
 * send queues the item, logs the error and clears the aggregator reference, so the next call does
 * a fresh lookup. initializeConnector supplies the aggregator and the server reference that is
 * passed with every send.
 */
package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.impl.CounterValueInfo;
import com.quaretec.shr.sf.perf.impl.PerfObjectSetting;
import com.quaretec.shr.sf.perf.impl.SafePerfArrayList;
import com.quaretec.shr.sf.perf.impl.aggregator.PerfAggregatorWrapper;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;

class AggregatorConnector {

	private PerfAggregatorWrapper aggregator;
	private ServerRef serverRef;
	/**
	 * Settings that could not be delivered, kept in arrival order and replayed from the head by
	 * sendUnsendObjects before any new send.
	 */
	private SafePerfArrayList  unsentObjectSettings = new SafePerfArrayList();
	/**
	 * Counter values that could not be delivered, replayed only after every queued setting has
	 * gone through.
	 */
	private SafePerfArrayList  unsentObjectValues = new SafePerfArrayList();
	/**
	 * Static, so the constructor's assignment sets the logger for every connector instance.
	 */
	private static ILoggerCategory log;

	AggregatorConnector(ILoggerCategory log){
		AggregatorConnector.log = log;
	}

	protected void sendCounterValue(CounterValueInfo counterValue){
		try {
			// Only the lookup and null check are locked, so two callers cannot look up at once;
			// the replay and the send below run outside the lock.
			synchronized (this) {
				if (aggregator == null)
					aggregator = PerfServerBean.getPerfAggregator();
				if (aggregator == null)
					throw new EpiException("EXP_PERF_INVALID_AGGREGATOR",
					  	  "The performance aggregator is not ready yet.");
			}
			// If a replay fails, aggregator is left null, the send on the next line throws, and
			// the catch queues this value behind the backlog.
			sendUnsendObjects();
			aggregator.sendCounterValue(counterValue, serverRef);
		}catch(Exception e){
			try {
				// Queueing can itself fail with EpiException; that case is logged and the value is
				// lost.
				unsentObjectValues.add(counterValue);
			} catch (EpiException e1) {
				log.error(
				      new EpiException("EXP_PERF_SERVER_ERROR",
				        "Error on performance server",e1));
			}
			log.error(new EpiException(
					"EXP_PERF_AGGREGATOR_INVOKE_ERROR",
					"Perforamnce server cannot invoke method {0} on the performance aggregator.",
					SuggestedCategory.SERVICE_FRAMEWORK,
			    	e,
			    	new String[]{"sendPerfObjectSetting"}));
			// Clearing the reference forces getPerfAggregator to be asked again on the next send.
			aggregator = null;
		}
	}

	/**
	 * Synchronized as a whole, so lookup, replay and send all happen under the connector's lock.
	 */
	protected synchronized void sendObjectSetting(PerfObjectSetting setting){
		try {
			if (aggregator == null)
				aggregator = PerfServerBean.getPerfAggregator();
			if (aggregator == null)
				throw new EpiException("EXP_PERF_INVALID_AGGREGATOR",
					  	  "The performance aggregator is not ready yet.");
			sendUnsendObjects();
			aggregator.sendPerfObjectSetting(setting, serverRef);
		}catch(Exception e){
			try {
				unsentObjectSettings.add(setting);
			} catch (EpiException e1) {
				log.error(
				      new EpiException("EXP_PERF_SERVER_ERROR",
				        "Error on performance server",e1));
			}
			log.error(new EpiException(
					"EXP_PERF_AGGREGATOR_INVOKE_ERROR",
					"Perforamnce server cannot invoke method {0} on the performance aggregator.",
					SuggestedCategory.SERVICE_FRAMEWORK,
			    	e,
			    	new String[]{"sendPerfObjectSetting"}));
			aggregator = null;
		}
	}
	protected void initializeConnector(PerfAggregatorWrapper ag, ServerRef sRef){
		aggregator = ag;
		serverRef = sRef;
	}
	// Resends queued settings and values; stops at the first failure and keeps the rest queued.
	private void sendUnsendObjects(){
		try {
			while (unsentObjectSettings.size() > 0) {
				try {
					// Reads index 0 and removes it only after a successful send, so a failing item
					// stays at the head and is retried first next time.
					aggregator.sendPerfObjectSetting((PerfObjectSettingInfo)unsentObjectSettings.get(0), serverRef);
					unsentObjectSettings.remove(0);
				} catch (Exception e) {
					log.error(new EpiException(
							"EXP_PERF_AGGREGATOR_INVOKE_ERROR",
							"Perforamnce server cannot invoke method {0} on the performance aggregator.",
							SuggestedCategory.SERVICE_FRAMEWORK,
					    	e,
					    	new String[]{"sendPerfObjectSetting"}));
					// Returning with aggregator null makes the caller's own send fail, and the
					// caller then queues its item.
					aggregator = null;
					return;
				}
			}
			while (unsentObjectValues.size() > 0) {
				try{
					aggregator.sendCounterValue((CounterValueInfo)unsentObjectValues.get(0), serverRef);
					unsentObjectValues.remove(0);
				} catch (Exception e) {
					log.error(new EpiException(
						      		"EXP_PERF_AGGREGATOR_INVOKE_ERROR",
						      		"Perforamnce server cannot invoke method {0} on the performance aggregator.",
						      		SuggestedCategory.SERVICE_FRAMEWORK,
							 		e,
							      	new String[] {"sendPerfObjectSetting"}));
					aggregator = null;
					return;
				}
			}
		} catch (EpiException e) {
			log.error(new EpiException("EXP_PERF_SERVER_ERROR",
					"Error on performance server", e));
		}
	}
}

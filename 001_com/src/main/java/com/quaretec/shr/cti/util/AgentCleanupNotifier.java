package com.quaretec.shr.cti.util;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.IPThread;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.SortedMap;
import java.util.TreeMap;

/**
* AgentCleanupNotifier class is used to send agent cleanup requests.
* AgentCleanupNotifier only knows about the time, but does not
* know anything about the agent. Undelivered requests are retried
* after the configured interval.
*/
public class AgentCleanupNotifier {

	/**
	 * Name given to the worker thread that delivers cleanup requests.
	 */
	private static final String WORKER_THREAD_NAME = "CtiService_AgentCleanup_WT";
	
	/**
	* Static method to access the instance of the AgentCleanupNotifier
	* 
	* @return instance of the AgentCleanupNotifier
	*/
	public static AgentCleanupNotifier getInstance() {
		// Null until initInstance has been called.
		return _instance;
	}
	
	/**
	* Static method to initialize the instance of the AgentCleanupNotifier
	* 
	* @param cfg CtiService configuration component
	*/
	public static void initInstance(EpnyServiceConfig cfg) {
		// Every call builds a new notifier with its own queue and its own worker thread.
		_instance = new AgentCleanupNotifier(cfg);
	}
	
	private AgentCleanupNotifier(EpnyServiceConfig cfg) {
		//basic initialization
		_numRetries = cfg.getIntProperty("AgentCleanupRetries");
		// Given in seconds; it is multiplied by 1000 when an undelivered item is rescheduled.
		_interval = cfg.getIntProperty("AgentCleanupInterval");
		
		//create
		if (_workerThread == null) {
		
			Application curApp = null;
			Thread curThread = Thread.currentThread();
			// The worker thread inherits the caller's Application only when the caller runs on an
			// IPThread; otherwise it gets null.
			if (curThread instanceof IPThread) {
				curApp = ((IPThread)curThread).getApplication();
				}
		
			_workerThread = new NotifierThread(this,WORKER_THREAD_NAME,curApp);
			_workerThread.start();
		}
		_log.info("LOG_CTISVC_AGNTCLEANUPNTF_CONSTRUCTOR",
		          "CTI Agent Cleanup Notifier is initialized (retries, interval)({0},{1})" ,
		          SuggestedCategory.CTI,
		          IntegerConstants.getInteger(_numRetries),
		          IntegerConstants.getInteger(_interval));
	}

	/**
	* Send cleanup request to the agent state machine
	* 
	* @param wItem non-null work item with agent parameters
	*/
	public void sendNotification(CtiWorkItem wItem) {
		
		if (_log.isDebugEnabled())
			_log.debug("LOG_CTISVC_AGNTCLEANUPNTF_SENDITEM",
			           "Sending agent cleanup request (agent, server)({0},{1})",
			           SuggestedCategory.CTI,
			           wItem.getParameter(ASMParameters.EPNY_ASM_PARAM_AGENT_ID),
			           wItem.getDestination().getServer());
		
		NotifierWorkItem newItem = new NotifierWorkItem(wItem,_numRetries);
		
		Long nextToSend;
		
		synchronized (_sendWhen) {
			// Keys are due times in milliseconds. The map is sorted, so firstKey is always the
			// earliest due item.
			nextToSend = new Long(System.currentTimeMillis());
		// Make sure this unique - w/in 20 ms
			while (_sendWhen.containsKey(nextToSend))
				nextToSend = new Long(nextToSend.longValue()+20);

			// Worked example: if 1000 and 1020 are already taken, the new item lands at 1040, so
			// items added in the same instant keep their arrival order.
			_sendWhen.put(nextToSend,newItem);
		}
		
		// Wakes the worker from its timed wait, so a new item that is due now is not held back by
		// a sleep of up to 10 minutes.
		_queueSemaphore.release();
		}

	
	protected static class NotifierThread extends IPThread {
		private final AgentCleanupNotifier notifier;
		public NotifierThread(AgentCleanupNotifier notifier, String name, Application app) {
			super(name, app);
			this.notifier = notifier;
			_log.info("LOG_CTISVC_AGENTCLEANUP_CREATE_WT_OK",
		           "Creating thread (name)({0})",
		           SuggestedCategory.CTI,name);
			}
			
		protected void runInternal() {
		
			// _threadStopped starts as true and is cleared here each time the thread starts.
			notifier._threadStopped = false; // to unstop the thread in case of restart
			_log.info("LOG_CTISVC_AGENTCLEANUP_WT_RUN",
		           "Starting Agent Cleanup Notifier thread (name)({0})",
		           SuggestedCategory.CTI,getName());

			while (!(notifier._threadStopped)) {
			
				if (_log.isDebugEnabled())
					_log.debug("LOG_CTISVC_AGENTCLEANUP_WT_LOOP",
		           "Looping the thread",
		           SuggestedCategory.CTI);
		           
				// Find out the earliest time we have to deliver an event
				
				Long nextToSend=null;
				long sleepTime=0;
				
				synchronized (notifier._sendWhen) {
				if (!notifier._sendWhen.isEmpty())
					nextToSend=(Long)notifier._sendWhen.firstKey();
				}
				
				// With nothing queued the thread waits 600000 ms (10 minutes), unless
				// sendNotification releases the semaphore first.
				if (nextToSend == null) {
				// nothing in cache - sleep for now so we'll re-check again
					sleepTime=10*60*1000;
				} else
					sleepTime=nextToSend.longValue()-System.currentTimeMillis();

				// An item due within 100 ms, or already overdue (negative sleep time), is sent at
				// once. An item due 50 ms from now goes out about 50 ms early.
				if (sleepTime > 100) { // if the sleep time is very low, we'll just wake up and re-sync

					if (_log.isDebugEnabled())
						_log.debug("LOG_CTISVC_AGENTCLEANUP_WT_SLEEP",
		        "Agent Cleanup Notifier thread will sleep (seconds)({0})",
		           SuggestedCategory.CTI,new Long(sleepTime/1000));

					try {
						// The result is ignored. Whether woken by a release or by the timeout, the
						// loop recomputes from the map.
						notifier._queueSemaphore.attempt(sleepTime);
					}
					catch (InterruptedException e) {
						// do nothing, the app will loop again and figure out what to do
					}
						
				} else {
				// Acquire the item, send it, release the key

					NotifierWorkItem nItem= null;
				
				// Only this thread removes entries, so the map still holds at least the key seen
				// above.
				synchronized (notifier._sendWhen) {
					nextToSend=(Long)notifier._sendWhen.firstKey();
					nItem = (NotifierWorkItem) notifier._sendWhen.remove(nextToSend);
				
				}
				
				// Sent outside the lock, so callers of sendNotification are not blocked during
				// delivery.
				int result = nItem.sendNotification(); // take our time sending the notification

				// -1 means the item was not delivered. It is requeued only while getRetries() is
				// above zero; otherwise it is dropped.
				if (result == -1 && nItem.getRetries() > 0) { // retrys are still on
				
				// Put the undelivered item back, to be sent again after the retry interval
				synchronized (notifier._sendWhen) {
					// Worked example: with an interval of 30, the item is due 30000 ms from now.
					nextToSend = new Long(System.currentTimeMillis()+notifier._interval*1000);
					// Make sure this unique - w/in 20 ms
						while (notifier._sendWhen.containsKey(nextToSend))
							nextToSend = new Long(nextToSend.longValue()+20);

						notifier._sendWhen.put(nextToSend,nItem);
					}
				
					if (_log.isDebugEnabled())
						_log.debug("LOG_CTISVC_AGENTCLEANUP_WT_RESCHEDULING",
		           "Rescheduling the last undelivered item (nextTime)({0})",
		           SuggestedCategory.CTI,nextToSend);
				
				}
	
			}
		} // outer while
			
		if (_log.isDebugEnabled())
			_log.debug("LOG_CTISVC_AGENTCLEANUP_WT_EXIT",
		           "Stopping Agent Cleanup Notifier thread (name)({0})",
		           SuggestedCategory.CTI,getName());

		}
	}
	
	private int _numRetries=0;
	private int _interval=0;
	private NotifierThread _workerThread=null;
	private boolean _threadStopped=true; 	// if set to true, thread will stop.
	/**
	 * Keyed by due time in milliseconds. Every access synchronizes on the map itself.
	 */
	private SortedMap _sendWhen=new TreeMap();
	
	/**
	 * Starts with zero permits. Each release only shortens one timed wait of the worker.
	 */
	private Semaphore _queueSemaphore = new Semaphore(0);
	private static AgentCleanupNotifier _instance=null;
	
	protected static ILoggerCategory _log = LoggerFactory.getInstance(AgentCleanupNotifier.class);
}

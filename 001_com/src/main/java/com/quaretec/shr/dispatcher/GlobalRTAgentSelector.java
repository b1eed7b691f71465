/*
 * Keeps one shared agent snapshot that serves two paths. On the update path, sendUpdate writes
 * each state into the snapshot and into a locked queue, then releases the semaphore, either at
 * once or through a delayed timer task. The worker drains the queue, keeps the newest state per
 * agent and saves the batch through AgentLockConnector. On the selection path, getNextAgent limits
 * the snapshot to the group queue's members and asks CtiService on each agent's server to reserve
 * one. initInstance must run before getInstance returns anything; when settings are disabled,
 * snapshot, cache and worker stay null and the public methods return early.
 */
package com.quaretec.shr.dispatcher;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.AgentLockConnector;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.GAD_AgentState;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.IPThread;
import com.quaretec.shr.data.util.Cache;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that selects an agent to route an interaction queued in a group queue.
 * The selection logic ("Algorithm") is provided by the calling party; only algorithm ID 1 is supported.
 * <p>
 * The instance is created by {@link #initInstance}; {@link #getInstance} does not create it.
 * Behavior is controlled by {@link GRTAS_Settings}.
 * <p>
 * {@link #sendUpdate} applies an agent state update to the local agent snapshot and queues it; a worker thread
 * saves the queued updates through the {@link AgentLockConnector}, either right away or after the update
 * interval given by the settings.
 * <p>
 * {@link #getNextAgent} reserves an agent of the group queue, reloading the snapshot when it is not current.
 * The agents of each group queue are cached.
 */
public class GlobalRTAgentSelector
{
    private static final String WORKER_THREAD_NAME = "Dispatcher_GlobalRTAgentSelector_WT";
    public static final String GROUP_QUEUE_CACHE = "Dispatcher_GroupQueueCache";
	/**
	 * Written only inside the synchronized initInstance but read by getInstance without a lock;
	 * resetInstance clears it so the next initInstance builds a new selector.
	 */
	private static GlobalRTAgentSelector _instance = null;
	protected static ILoggerCategory _log = LoggerFactory.getInstance(GlobalRTAgentSelector.class);
	private GRTAS_Settings _settings = null;
	private boolean _isRunning = false;
	private WorkerThread _workerThread = null;
	/**
	 * Starts with zero permits, and every release from sendUpdate or a timer task adds one;
	 * permits accumulate, so the worker can wake to an already drained queue and skip that pass.
	 */
	Semaphore _queueSemaphore = new Semaphore(0);
	/**
	 * Shared between sendUpdate callers and the worker; every change to it synchronizes on the
	 * list itself.
	 */
	private ArrayList _queuedUpdates = new ArrayList();
	/**
	 * A TimerTask can be scheduled only once, so sendUpdate replaces this with a fresh task before
	 * each scheduling.
	 */
	private TimerTask _notifyTask = createTimerTask();
	/**
	 * Created as a daemon timer, so a pending notification does not keep the JVM alive.
	 */
	private Timer _notifyTimer = new Timer(true);
	private AgentSnapshot _snapshot = null;
	private Cache _groupQueueCache = null;
	
	public static GlobalRTAgentSelector getInstance() {
		return _instance;
	}

	public static void resetInstance() {
		_instance = null;
	}
	
	public static synchronized GlobalRTAgentSelector initInstance(EpnyServiceConfig cfg) throws EpiException {
		if (_instance == null) { 
			_instance = new GlobalRTAgentSelector(cfg);
		}
		return _instance;
	}

	/**
	 * Any failure, including reading the settings, is wrapped into one EpiException. When Enabled
	 * is false only _settings is set.
	 */
	private GlobalRTAgentSelector(EpnyServiceConfig cfg) throws EpiException {
		if (!_isRunning) {
			try {
				_settings = new GRTAS_Settings(cfg);
				if (_settings.Enabled) {
					_snapshot = new AgentSnapshot(_settings);
					_groupQueueCache = new Cache(GROUP_QUEUE_CACHE, _settings.SnapshotExpiryIntrv, -1, 0, 0);
					if (_workerThread == null) {
						// The worker takes the calling thread's Application when that thread is an
						// IPThread, otherwise null.
						Application curApp = null;
						Thread thread = Thread.currentThread();
						if(thread instanceof IPThread) {
							curApp = ((IPThread)thread).getApplication();
						}
						_workerThread = new WorkerThread(this, WORKER_THREAD_NAME, curApp);
					}
					_workerThread.start();
					_isRunning = true;
					_log.info("LOG_GLOBALRTAGENTSELECTOR_INITIALIZED", "Global RT Agent Selector is ready (settings)({0})", 0, _settings.toString());
				}
			} catch (Throwable boo) {
				throw new EpiException("EXP_GLOBALRTAGENTSELECTOR_CANT_START_WT", "Cannot create and start the global agent selector worker thread", 0, boo);
			}
		}
	}
	/**
	 * The snapshot is updated before queuing, so getNextAgent on this server sees the new state
	 * before the worker persists it.
	 */
	public void sendUpdate(GAD_AgentState sUpdate) {
		if (!_settings.Enabled) {
			_log.warn("LOG_GLOBALRTAGENTSELECTOR_DISABLED_SENDUPDATE", "Agent update will NOT be sent because Global RT Agent Selector is disabled (update)({0})", 0, sUpdate);
			return;
		}
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_GLOBALRTAGENTSELECTOR_CALLED_SENDUPDATE", "Agent Selector is sending an update (update)({0})", 0, sUpdate);
		}
		_snapshot.addLocalUpdate(sUpdate);
		synchronized(_queuedUpdates) {
			_queuedUpdates.add(sUpdate);
		}
		// With an interval of zero each update releases one permit and the worker wakes at once;
		// otherwise a task is scheduled only when the current task's scheduled time has passed,
		// and updates arriving meanwhile just join the queue.
		if (_settings.SnapshotUpdateIntrv == 0) {
			_queueSemaphore.release();
		} else {
			synchronized (_notifyTimer) {
				if (System.currentTimeMillis() > _notifyTask.scheduledExecutionTime()) {
					_notifyTask = createTimerTask();
					// The interval is in seconds and the timer takes milliseconds, so an interval
					// of 5 gives a 5000 ms delay.
					_notifyTimer.schedule(_notifyTask, (_settings.SnapshotUpdateIntrv * 1000));
				}
			}
		}
	}
	/**
	 * Returns the reserved agent's login, or null when disabled, when the algorithm is
	 * unsupported, or when no member of the group queue can be reserved. snapshotReloaded allows
	 * at most one reload, so the outer loop runs at most twice.
	 */
	public String getNextAgent (String groupQueueName, String taskID, Algorithm algorithm) throws EpiException {
		String retV = null;
		if (!_settings.Enabled) {
			_log.warn("LOG_GLOBALRTAGENTSELECTOR_DISABLED_GETNEXTAGENT", "Agent will NOT be select because Global RT Agent Selector is disabled", 0);
			return retV;
		}
		if (!isSupported(algorithm)) {
			_log.warn("LOG_GLOBALRTAGENTSELECTOR_ALGNOTSUPPOTED_GETNEXTAGENT", "Algorithm is not supported (algorithm)({0})", 0, IntegerConstants.getInteger(algorithm.getAlgorithmID()));
			return retV;
		}
		boolean snapshotReloaded = false;
		if (!_snapshot.isCurrent(false)) {
			_snapshot.reload(false);
			snapshotReloaded = true;
		}
		boolean keepTrying = true;
		while (keepTrying) {
			keepTrying = false;
			List filteredAgents = getFilteredAgents(_snapshot.getAgents(), groupQueueName, algorithm);
			Iterator listIter = filteredAgents.iterator();
			while (listIter.hasNext()) {
				GAD_AgentState cState = (GAD_AgentState)listIter.next();
				if (reserveAgent(cState.getAgentLogin(), cState.getServerRef(), groupQueueName, taskID)) {
					retV = cState.getAgentLogin();
					break;
				} else {
					// The first failed reservation with a stale snapshot triggers a forced reload
					// and restarts the scan on the fresh agent list instead of trying the rest of
					// the old list.
					if (!snapshotReloaded && !_snapshot.isCurrent(true)) {
						_snapshot.reload(true);
						snapshotReloaded = true;
						keepTrying = true;
						break;
					}
					// A failed reservation is written into the snapshot as a state built from the
					// login and false, so later calls see it without a reload.
					_snapshot.addLocalUpdate(new GAD_AgentState(cState.getAgentLogin(), false));
				}
			}
			// When every candidate failed, or there were none, the snapshot gets one last forced
			// currency check; a reload here reruns the scan once.
			if (retV == null && !keepTrying) {
				if (!snapshotReloaded && !_snapshot.isCurrent(true)) {
					_snapshot.reload(true);
					snapshotReloaded = true;
					keepTrying = true;
				}
			}
		}
		return retV;
	}
	public boolean isSupported(Algorithm algorithm) {
		return (algorithm.getAlgorithmID() == 1);
	}
	public boolean isEnabled() {
		return _settings.Enabled;
	}
	private TimerTask createTimerTask() {
		return new TimerTask() {
			public void run() {
				_queueSemaphore.release();
			}
		};
	}
	/**
	 * Keeps the snapshot's order. An unknown group queue gives an empty list, and so does a known
	 * queue with no agents.
	 */
	private List getFilteredAgents(List allAgents, String groupQueueName, Algorithm algorithm) throws EpiException {
		List retV = new ArrayList();
		Set groupQueueAgents = getGroupQueueAgents(groupQueueName);
		if (groupQueueAgents == null) {
			return retV;
		}
		Iterator listIter = allAgents.iterator();
		while (listIter.hasNext()) {
			GAD_AgentState cState = (GAD_AgentState)listIter.next();
			if (groupQueueAgents.contains(cState.getAgentLogin())) {
				retV.add(cState);
			}
		}
		return retV;
	}
	/**
	 * On a cache miss the group queue is looked up by name and its first match is used. The
	 * user_data_id values of its agents build an IN query whose user_name results form the set;
	 * for ids 7 and 9 the filter is user_data.user_data_id IN ("7","9"). An unknown queue is
	 * logged and returns null without caching, so each later call queries again. The finally block
	 * closes the unit of work and cleans up the BioService even when a query throws.
	 */
	private Set getGroupQueueAgents(String groupQueueName) throws EpiException {
		Set retV = (Set)_groupQueueCache.get(groupQueueName);
		if (retV == null) {
			BioService bs = null;
			UnitOfWork uow = null;
			try {
				bs = BioServiceUtil.getBioService();
				uow = bs.getUnitOfWork();
				HelperBio grQHlpr = uow.createHelperBio("group_queue");
				grQHlpr.set("group_queue_name", groupQueueName);
				BioCollection bcGroups = uow.findByQuery(grQHlpr.getQuery());
				if (bcGroups.size() > 0) {
					Bio groupQueue = bcGroups.elementAt(0);
					BioCollection bcAgents = groupQueue.getBioCollection("agents");
					retV = new HashSet();
					// A queue without agents still caches an empty set, which keeps it apart from
					// an unknown queue.
					if (bcAgents.size() > 0) {
						StringBuffer sb = new StringBuffer("user_data");
						sb.append('.');
						sb.append("user_data_id");
						sb.append(" IN (");
						for (int i = 0; i < bcAgents.size(); i++) {
							if (i > 0) {
								sb.append(',');
							}
							sb.append('"');
							sb.append(bcAgents.elementAt(i).get("user_data_id").toString());
							sb.append('"');
						}
						sb.append(')');
						Query udQry = new Query("user_data", sb.toString(), null);
						BioCollection bcUDs = uow.findByQuery(udQry);
						for (int i = 0; i < bcUDs.size(); i++) {
							retV.add(bcUDs.elementAt(i).get("user_name"));
						}
					}
					_groupQueueCache.add(groupQueueName, retV);
				} else {
					_log.error("LOG_GLOBALRTAGENTSELECTOR_CANTFINDGROUPQUEUE", "Cannot find group queue Bio by name (name)({0})", 0, groupQueueName);
				}
			} finally {
				if (uow != null) {
					uow.close();
				}
				if (bs != null) {
					bs.cleanup();
				}
			}
		}
		return retV;
	}
	/**
	 * Keeps one state per login, the one with the largest timestamp; on a tie the earlier entry
	 * stays because the comparison is strict. For A@10, A@15, B@12 the result holds A@15 and B@12,
	 * in HashMap order rather than input order.
	 */
	private List optimizeList(List completeList) {
		HashMap tempMap = new HashMap();
		Iterator listIter = completeList.iterator();
		while(listIter.hasNext()) {
			GAD_AgentState cState = (GAD_AgentState)listIter.next();
			GAD_AgentState cStateFromMap = (GAD_AgentState)tempMap.get(cState.getAgentLogin());
			if (cStateFromMap != null) {
				if (cState.getTimeStamp() > cStateFromMap.getTimeStamp()) {
					tempMap.put(cState.getAgentLogin(), cState);
				}
			} else {
				tempMap.put(cState.getAgentLogin(), cState);
			}
		}
		return new ArrayList(tempMap.values());
	}
	/**
	 * Builds an epnyReserveAgent work item for the manager carrying the group queue, task GUID and
	 * the agent as the only hint. It runs on the agent's own server when that is not this one, and
	 * any remote failure falls back to the local service. Both services are cleaned up in finally.
	 */
	private boolean reserveAgent(String agentLogin, ServerRef sRef, String groupQueueName, String taskID) throws EpiException {
		boolean retV = false;
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		CtiService localSvc = null;
		CtiService remoteSvc = null;
		try {
			localSvc = (CtiService)mgr.getLocalService("CtiService");
			CtiWorkItem tReq = localSvc.createWorkItem("epnyReserveAgent");
			tReq.getDestination().setLocationType("manager");
			tReq.setParameter("epnyASMParam_SkillGroupID", groupQueueName);
			tReq.setParameter("epnyASMParam_TaskID", new GUID(taskID));
			HashMap asmArgs = new HashMap();
			asmArgs.put("agentID", agentLogin);
			tReq.setParameter("epnyASMParam_DispatcherArgs", asmArgs);
			tReq.setParameter("epnyParam_Agent_User_ID", agentLogin);
			tReq.setParameter("epnyASMParam_useAgentHintOnly", new Boolean(true));
			boolean tryLocal = false; 
			if (!sRef.equals(mgr.getLocalServerRef())) {
				try {
					remoteSvc = (CtiService)mgr.getServiceAtServer("CtiService", sRef);
					tReq = remoteSvc.processWorkItemSync(tReq);
				} catch (Throwable boo) {
					_log.warn(new EpiException("EXP_GLOBALRTAGENTSELECTOR_RESERVEAGENT_REMOTE", "Cannot process request on remote server. Will try process locally (server)({0})", 0, new Object[]{sRef.getStringRepresentation()}));
					tryLocal = true;
				}
			} else {
				tryLocal = true;
			}
			if (tryLocal) {
				tReq = localSvc.processWorkItemSync(tReq);
			}
			// Reservation counts as successful only when the returned item is non-null and still
			// carries the agent user ID parameter.
			retV = (tReq != null && tReq.getParameter("epnyParam_Agent_User_ID") != null);
		} finally {
			if (remoteSvc != null) {
				remoteSvc.cleanup();
			}
			if (localSvc != null) {
				localSvc.cleanup();
			}
		}
		return retV;
	}
	
	/**
	 * Static, so it reaches the selector's queue, semaphore and running flag only through the
	 * selector reference.
	 */
	private static class WorkerThread extends IPThread {
		private final GlobalRTAgentSelector selector;
	
		public WorkerThread(GlobalRTAgentSelector selector, String name, Application app) {
			super(name, app);
			this.selector = selector;
			_log.info("LOG_GLOBALRTAGENTSELECTOR_CREATE_WT_OK", "Creating thread (name)({0})", 0, name);
		}
	
		/**
		 * Monitors the notification queue.
		 */
		protected void runInternal() {
			_log.info("LOG_GLOBALRTAGENTSELECTOR_START_WT_OK", "Global RT Agent Selector worker thread is started (name)({0})", 0, Thread.currentThread().getName());
			try {
	
				while (true) {
					boolean acquiredSemaphore = false;
					try {
						// The timeout is 300000 ms, five minutes. On timeout or interrupt the queue
						// is still read, so re-queued updates are retried.
						acquiredSemaphore = selector._queueSemaphore.attempt(300000); // Every 5 minutes, just in case even if nothing is queued 
					} catch (InterruptedException ex) {
					}
	
					// The isEmpty check outside the lock only skips idle passes; the locked block
					// below checks again.
					if (!acquiredSemaphore && selector._queuedUpdates.isEmpty()) {
						continue;
					}
					// Copying and clearing under the lock keeps sendUpdate callers from blocking
					// during the save.
					ArrayList sUpdates = new ArrayList();
					synchronized(selector._queuedUpdates) { 
						if (!selector._queuedUpdates.isEmpty()) {
							sUpdates.addAll(selector._queuedUpdates);
							selector._queuedUpdates.clear();
						} else {
							continue;
						}
					}
					_log.info("LOG_GLOBALRTAGENTSELECTOR_PROCESSINGUPDATES", "Global RT Agent Selector will process agent status updates (number)({0})", 0, IntegerConstants.getInteger(sUpdates.size()));
					// cleanup only those that has surfaced several time - the highest timestamp is the single one that goes out.
					List optimizedList = selector.optimizeList(sUpdates);
					try {
						AgentLockConnector alc = AgentLockConnector.getInstance();
						alc.saveMultipleUpdates(optimizedList);
					} catch (Throwable boo) {
						// The batch is put back at the head of the queue, ahead of updates queued
						// in the meantime; the next pass collapses them again by timestamp, so a
						// newer state still wins.
						_log.error(new EpiException("EXP_GLOBALRTAGENTSELECTOR_CANTSAVEUPDATES", "Cannot save updates, will retry next time", 0, boo));
						synchronized (selector._queuedUpdates) { 
							selector._queuedUpdates.addAll(0, optimizedList);
						} 
					}
	
				}
			} catch (Throwable boo) {
				// Any Throwable escaping the loop ends the thread and clears the running flag;
				// queued updates are then no longer saved.
				selector._isRunning = false;
				_log.error(new EpiException("EXP_GLOBALRTAGENTSELECTOR_THREAD_TERMINATED", "Global RT Agent Selector worker thread terminated", 0, boo));
				return;
			}
		}
	}
}

/*
 * Keeps per-SLO status figures current on one cluster member by scheduling a periodic update for
 * each SLO that has queue links. SLO definitions are read into sloMap (id to SLOParams) and each
 * SLO gets a due time in updateWhen, a sorted map of epoch milliseconds to SLO id. doJob starts a
 * monitor thread while SLOs exist. The thread waits on sloMap until the earliest due time, pops
 * that entry, reschedules it one update frequency later, and calls the update_slo stored
 * procedure. It then recounts queue items per SLO and per group queue and saves the counts. sloMap
 * is both the lock for the two maps and the object the thread waits on, so deactivated and
 * updateSLODefinition wake it through notify.
 */
package com.quaretec.shr.slo.monitor;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.ClusterSingletonRegular;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.slo.util.ISLOBioConstants;
import com.quaretec.shr.slo.util.SLOUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Constants such as QUEUE_STATUS_PARAMS, SLO_STATUS_PARAMS and the QUERY_* filters come
 * unqualified from ISLOBioConstants.
 */
public class SLOMonitorService
	extends ClusterSingletonRegular
	implements ISLOBioConstants
	{
	private static ILoggerCategory _log = LoggerFactory.getInstance(SLOMonitorService.class);


	/**
	 * A Thread cannot be restarted, so doJob drops this reference once the thread has stopped and
	 * builds a new one on a later call.
	 */
	private SLOMonitorThread monitor = null;
	/**
	 * Starts true. The monitor thread clears it when run begins. deactivated sets it, and so does
	 * the thread when sloMap is empty; the thread's loop ends when it sees true.
	 */
	private boolean stopped = true;
	protected EpnyServiceContext _ctx;

	/**
	 * Keyed by SLO id string, with SLOParams values. Every read or write of this map and of
	 * updateWhen happens while holding this object, which is also what the thread waits on.
	 */
	private Map sloMap = new HashMap();
	/**
	 * Ascending order makes firstKey the next SLO due. Keys must be unique, so clashing times are
	 * shifted. An SLO removed from sloMap keeps its entry here until the thread pops it.
	 */
	private SortedMap updateWhen = new TreeMap(); // When to send the update request k-Long, v-String
	/**
	 * Only five status names have a filter query. Any other name in SLO_STATUS_PARAMS is handled
	 * separately in updateSLOCounts, or left null there.
	 */
	private final Map SLO_ParamQueryMap = new HashMap();

	public SLOMonitorService()
		{
		super();
		SLO_ParamQueryMap.put("num_ok", QUERY_NUM_OK_IN_SLO_FILTER);
		SLO_ParamQueryMap.put("num_warning", QUERY_NUM_WARN_IN_SLO_FILTER);
		SLO_ParamQueryMap.put("num_overdue", QUERY_NUM_OVERDUE_IN_SLO_FILTER);
		SLO_ParamQueryMap.put("num_changed_warn", QUERY_NUM_CHG_TO_WARN_IN_SLO_FILTER);
		SLO_ParamQueryMap.put("num_changed_overdue", QUERY_NUM_CHG_TO_OVERDUE_IN_SLO_FILTER);
		}

	//***************************************************************************
	// INITIALIZATION
	//***************************************************************************
	public void init()
		throws EpiException
		{
		// _ctx is stored here and the monitor thread reads service._ctx to find its data source,
		// so init has to run before the thread starts. HeartbeatSeconds is read as an int from the
		// service configuration.
		if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_INIT", "Initializing SLO monitor", 0L);
		this._ctx = getServiceContext();
		EpnyServiceConfig config = _ctx.getConfigHandle();
		initClusterSingleton(config.getIntProperty("HeartbeatSeconds"));
		if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_INIT_EXIT", "SLO monitor initialized", 0L);

		}


	/**
	 * Example after deactivated: monitor is set and sloMap is not empty, so the first branch is
	 * skipped and the else branch clears monitor. The next call then creates and starts a new
	 * thread. Restarting therefore takes two calls. SLOs are loaded only on the first call; later
	 * changes arrive through updateSLODefinition.
	 */
	public void doJob(boolean firstCall)
		{
		if (firstCall) getActiveSLOs();
		if ( (monitor == null) && !sloMap.isEmpty())
			{
			if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_DO_JOB_CREATE_MONITOR", "Creating thread to monitor one or more queues with an SLO attached", 0L);
			monitor = new SLOMonitorThread(this);
			if (monitor == null)
				_log.error("LOG_SLO_MONITOR_THREAD_CREATE_FAILED", "Failed to instantiate the monitor thread", 0L);
			else
				{
				monitor.start();
				if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_NAME", "Monitor thread name {0}", 0L, monitor.getName());
				}
			}
		else if (stopped && (monitor != null))
			{
			monitor = null;// If this thread was terminated demote it to null so it will be recreated when a new SLO with a queue is
				// reference
			}
		}

	// Called on shutdown (through cleanup) and when this server loses the singleton role: stops
	// the monitor thread. After a new activation, doJob drops the stopped thread and starts another.
	protected void deactivated()
		{
		stopped = true;
		// notifyAll ends a pending timed wait at once, so the loop checks stopped now rather than
		// at the next due time.
		synchronized (sloMap)
			{
			sloMap.notifyAll();
			}
		}

	//***************************************************************************
	// PUBLIC INTERFACE METHODS
	//***************************************************************************
	public Map getStatisticsForQueue(GUID queueID)
// Map of queue status attribute names to their values
		{
		// Fills the map only when exactly one e_group_queue_slo row matches. A null id, no row or
		// several rows give an empty map. On an EpiException the map may be partly filled and is
		// still returned.
		Map results = new HashMap();
		BioService bs = null;

		try
			{
			if (queueID != null)
				{
				if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_UPDATE_QUEUE_COUNTS", "Updating the queue status count values for slo {0}", 0L, queueID);
				bs = BioServiceUtil.getBioService( (getServiceContext().getAppName()));

				// Find first queue for the SLO
				UnitOfWork uow = bs.getUnitOfWork();
				// The id passed in is compared against the e_slo_id column of e_group_queue_slo.
				Query q = new Query("e_group_queue_slo", ("e_group_queue_slo.e_slo_id = \'" + queueID + '\''), "");
				BioCollection bcGroupQueue = uow.findByQuery(q);
				if (bcGroupQueue == null)
					_log.error("LOG_GET_STATS_FOR_QUEUE_NOT_FOUND", "Unable to find the queue with id {0}", 
					0L, queueID);

				else if (bcGroupQueue.size() == 1)
					{
// queue status values
					Bio queueBio = bcGroupQueue.elementAt(0);
					// Each name in QUEUE_STATUS_PARAMS becomes both the map key and the attribute
					// read from the row.
					for (int i = 0; i < QUEUE_STATUS_PARAMS.length; i++)
						{
						String attrName = QUEUE_STATUS_PARAMS[i];
						results.put(attrName, queueBio.get(attrName));
						}

					}
				}
			}
		catch (EpiException e)
			{
			_log.error(e);
			}
		finally
			{
			// The BioService is released on every path, including after a caught exception.
			if (bs != null)
				{
				bs.cleanup();
				}
			}
		return results;
		}

	public Map getStatisticsForSLO(GUID sloID)
// Map of slo status attribute names to their values
		{
		// Works like getStatisticsForQueue but reads SLO_STATUS_PARAMS from the single matching
		// e_slo row. Any other match count leaves the map empty.
		Map results = new HashMap();
		BioService bs = null;

		try
			{
			if (sloID != null)
				{
				if (_log.isDebugEnabled()) _log.debug("LOG_SLO_GET_STATS_FOR_SLO", "Fetching the slo status values for slo {0}", 0L, sloID);
				bs = BioServiceUtil.getBioService( (getServiceContext().getAppName()));

				// Find the SLO
				UnitOfWork uow = bs.getUnitOfWork();
				Query q = new Query("e_slo", ("e_slo.e_slo_id = \'" + sloID + '\''), "");
				BioCollection bcSLO = uow.findByQuery(q);
				if (bcSLO == null)
					_log.error("LOG_GET_STATS_FOR_SLO_NOT_FOUND", "Unable to find the slo with id {0}", 
					0L, sloID);

				else if (bcSLO.size() == 1)
					{
// slo status values
					Bio sloBio = bcSLO.elementAt(0);
					for (int i = 0; i < SLO_STATUS_PARAMS.length; i++)
						{
						String attrName = SLO_STATUS_PARAMS[i];
						results.put(attrName, sloBio.get(attrName));
						}
					}
				}
			}
		catch (EpiException e)
			{
			_log.error(e);
			}
		finally
			{
			if (bs != null)
				{
				bs.cleanup();
				}
			}
		return results;
		}

	public Map getAllQueueStatistics()
		{
		Map results = new HashMap();
		Map queueStats = new HashMap();
		return results;
		}

	public Map getAllSLOStatistics()
		{
		Map results = new HashMap();
		Map queueStats = new HashMap();
		return results;
		}

	// Get the updated slo in the cache. If it is not present, read it into the
	// cache.
	public void updateSLODefinition(GUID sloID)
		{
		// Any Throwable is logged with the SLO id and not rethrown, so a failed refresh keeps the
		// previous definition in sloMap.
		if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_UPDATE_DEFINITION", "Updating definition for SLO with id {0}", 0L, sloID);
		BioService bs = null;
		try
			{

			// Remember the next scheduled update time
			long nextUpdate = ( (updateWhen.isEmpty()) ? 0 : (Long) updateWhen.firstKey());

			// Fetch new BIO
			bs = BioServiceUtil.getBioService( (getServiceContext().getAppName()));
			Query sloData = new Query("e_slo", ("e_slo.e_slo_id = \'" + sloID + '\''), "");
			BioCollection bcSLO = bs.getUnitOfWork().findByQuery(sloData);

			int size = 0;
			if (bcSLO != null) size = bcSLO.size();
			// A null result counts as zero rows. unregisterSLO clears only sloMap. The thread
			// later pops the orphaned updateWhen entry, warns, and does not reschedule it.
			if (size == 0)
				{
				// The slo BIO has been deleted!
				unregisterSLO(sloID.toString());
				}
			else // register/update
				{
				// When the SLO is already known, only its parameters are replaced and updateWhen
				// stays the same, so the wake-up check below cannot fire.
				registerSLO(bcSLO.elementAt(0)); // May throw an exception
				// If the schedule changed relative to the previously first update time,
				// try to wake up the monitor thread so it recalculates its wait interval.
				if ( (nextUpdate > 0) && (( (Long) updateWhen.firstKey()).longValue() < nextUpdate))
					{
					// Example: the first key was 10:05 and a new SLO is scheduled at 10:02, which
					// is earlier, so the thread is woken. Its next loop pops the 10:02 entry
					// straight away, whether or not that time has passed.
					synchronized (sloMap)
						{
						sloMap.notify();
						}
					}
				if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_UPDATE_SLO", "Done reading new version of SLO BIO with id {0}", 0L, sloID);
				}

			}
		catch (Throwable boo)
			{
			// The exception is wrapped with the SLO id as a message argument and logged; the
			// caller gets no signal.
			_log.error(new EpiException("EXP_SLO_MONITOR_UPDATE_SLO",
			"SLO monitor encountered an exception while updating SLO (ID)({0})", boo, new Object[]
							   {sloID}));
			}
		finally
			{
			if (bs != null) bs.cleanup();
			}
		}

	public void updateQueueSLODefinition(GUID queueID, GUID sloID)
		{
		}

	//***************************************************************************
	// PRIVATE HELPER METHODS
	//***************************************************************************
	private void getActiveSLOs()
		{
		// Runs only from doJob's first call. Failures are logged and leave sloMap holding whatever
		// was registered before the failure.
		BioService bs = null;
		if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_GET_ACTIVE_SLO_LIST", "Getting the list of SLOs in use", 0L);
		try
			{
			bs = BioServiceUtil.getBioService( (getServiceContext().getAppName()));

			// Find active SLOs
			UnitOfWork uow = bs.getUnitOfWork();
			// Selects only SLOs that have at least one non-null e_group_queue_slos element, that
			// is, SLOs attached to a queue.
			Query q = new Query("e_slo", "EXISTS x IN e_slo.e_group_queue_slos : (NOT(x IS NULL))", null);
			BioCollection bcSLO = uow.findByQuery(q);
			if (bcSLO != null)
				{
				for (int i = 0; i < bcSLO.size(); i++)
					{
					// Each row has its own try, so one bad SLO row is logged and skipped while the
					// rest still register.
					try
						{
						registerSLO(bcSLO.elementAt(i));
						}
					catch (Exception e)
						{
						_log.error(new EpiException("EXP_SLO_MONITOR_GET_ACTIVE_SLOS",
						"SLO monitor encountered an exception while getting list of active SLO BIOs",
						0L, e));
						}
					}
				}

			}
		catch (Exception e)
			{
			_log.error(new EpiException("EXP_SLO_MONITOR_GET_ACTIVE_SLOS",
			"SLO monitor encountered an exception while getting list of active SLO BIOs",
			0L, e));
			}
		finally
			{
			if (bs != null)
				{
				bs.cleanup();
				}
			}
		if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_GET_ACTIVE_SLO_LIST_EXIT", "Done getting list of active SLOs", 0L);
		}

	private boolean registerSLO(Bio sloBio)
		throws EpiException
		{
		// Returns true only for an SLO not yet in sloMap. SLOParams is built before taking the
		// lock, so a constructor exception leaves both maps unchanged.
		boolean retV = false;
		Calendar c = Calendar.getInstance();

		SLOParams sloObj = new SLOParams(sloBio);

		synchronized (sloMap)
			{
			SLOParams oldSloObj = (SLOParams) sloMap.get(sloObj.getSloID());
			// On replace the schedule is kept. The thread reads the new SLOParams when it next
			// pops this id and uses the new frequency from that run on.
			if (oldSloObj != null)
				{
				// Replace
				sloMap.put(sloObj.getSloID(), sloObj);
				retV = false;
				}
			else
				{
				// Create new
				// Schedule a refresh of the new slo
				Long nextUpdate;

				// Example: frequency 15 registered at 10:00:00.250 gives a first run key of
				// 10:15:00.250 in epoch ms.
				c.add(Calendar.MINUTE, sloObj.getUpdateFrequency());
				nextUpdate = new Long(c.getTime().getTime());

				// Make sure 2 objects are not added in the same time
				while (updateWhen.containsKey(nextUpdate))
					{
					c = Calendar.getInstance();
					c.add(Calendar.MINUTE, sloObj.getUpdateFrequency());
					c.add(Calendar.SECOND, (int) ( ( (Math.random() - 0.5) * 1000)) %
						   30);
					c.add(Calendar.MILLISECOND, (int) ( (Math.random() * 100))); //From 0 to 100ms
					nextUpdate = new Long(c.getTime().getTime());
					} //while

				// Both maps are written under the same lock, so the thread never finds an
				// updateWhen entry without its SLOParams at creation.
				updateWhen.put(nextUpdate, sloObj.getSloID());
				sloMap.put(sloObj.getSloID(), sloObj);
				retV = true;
				}
			}

		// Logged only for new SLOs, where c holds the first scheduled time.
		if (_log.isDebugEnabled() && retV)
			{
			_log.debug("LOG_GET_ACTIVE_SLO", "Found slo with ID {0}, first update {1}", 0L, sloObj.getSloID(), c.getTime().toString());
			_log.debug("LOG_GET_ACTIVE_SLO_OFFSETS", "Using offset values of due time : {0} and threshold : {1} (in minutes)", 
			0L, IntegerConstants.getInteger(sloObj.getDueTimeOffset()), IntegerConstants.getInteger(sloObj.getThresholdOffset()));
			}

		return retV;

		}

	private void unregisterSLO(String sloID)
		{
		// The updateWhen entry is left in place on purpose; the thread treats an id missing from
		// sloMap as deleted.
		synchronized (sloMap)
			{
			sloMap.remove(sloID);
			}
		if (_log.isDebugEnabled()) _log.debug("LOG_SLOMONITOR_UNREGISTERED_SLO", "Unregistered slo with ID {0}", 0L, sloID);

		}

	/**
	 * A snapshot of one SLO row, with time units already mapped for the calendar service.
	 * Instances are replaced whole, not changed after registration.
	 */
	private class SLOParams
		{
		private String slo_id = null;
		private String name = null;
		private int updateFrequency = 0;
		private int dueTimeOffset = 0;
		private int dueTimeType = 0;
		private int thresholdOffset = 0;
		private int thresholdType = 0;
		private GUID bc = null;

		public SLOParams(Bio sloBio)
			throws EpiException
			{
			// The casts require these attributes to be present with these types. A null
			// due_time_offset, warn_threshold or status_update_frequency throws
			// NullPointerException out of the constructor.
			setSloID( (String) sloBio.get("e_slo_id"));
			setName( (String) sloBio.get("slo_name"));
			setBusinessCalendarID(new GUID( (String) sloBio.get("business_calendar_id")));
			int dueOffset = ( (Integer) sloBio.get("due_time_offset")).intValue();
			int warnOffset = ( (Integer) sloBio.get("warn_threshold")).intValue();
			LookupAttributeDomain lookupAttributeDomain = (LookupAttributeDomain) Metadata.getInstance().getAttributeDomain("time_unit");
			String lookup = (String) sloBio.get("due_time_type_lkp");
			int type = 0;
			// With no time_unit domain the type stays 0 and the offsets are used without
			// conversion.
			if (null == lookupAttributeDomain)
				{
				_log.error(new EpiException("EXP_SLO_NO_ATTRIBUTE_LOOKUP_DOMAIN_BY_LOOKUP_FOR_VALUE",
				"No attribute lookup domain for lookup={0} lookupValueId={1}",
				new Object[]
				{"time_unit", lookup}));
				}
			else
				{
				// Lookup codes 1, 3 and 4 map to types 2, 8 and 5. Any other code uses type 2 with
				// both offsets multiplied by 60; for example, due 4 and warn 3 become 240 and 180.
				int codeInt = lookupAttributeDomain.getCodeInt(lookup);
				if (1 == codeInt)
					type = 2;
				else if (3 == codeInt)
					type = 8;
				else if (4 == codeInt)
					type = 5;
				else // treat as hours, converted to minutes
					{
					type = 2;
					dueOffset *= 60;
					warnOffset *= 60;
					}
				}
			// One lookup drives both values, so the due time and the warning threshold always
			// share a unit.
			setDueTimeType(type);
			setDueTimeOffset(dueOffset);
			setThresholdType(type);
			setThresholdOffset(warnOffset);
			Integer intUF = (Integer) sloBio.get("status_update_frequency");
			int uf = intUF.intValue();
			// The frequency is in minutes. Values below 5, including 0 and negatives, are raised
			// to 5 with a warning; for example, 2 becomes 5.
			if (uf < 5)
				{
				uf = 5; // Use minimal value
				_log.warn("LOG_SLO_MONITOR_UPDATE_FREQUENCY_MINIMUM",
				"SLO update frequency minimum value is 5 minutes - defaulting to 5 minutes",
				0L);
				}
			setUpdateFrequency(uf);

			}

		public void setSloID(String slo_id)
			{
			this.slo_id = slo_id;
			}

		public String getSloID()
			{
			return slo_id;
			}

		public void setName(String name)
			{
			this.name = name;
			}

		public String getName()
			{
			return name;
			}

		public void setUpdateFrequency(int updateFrequency)
			{
			this.updateFrequency = updateFrequency;
			}

		public int getUpdateFrequency()
			{
			return updateFrequency;
			}

		public void setDueTimeOffset(int dueTimeOffset)
			{
			this.dueTimeOffset = dueTimeOffset;
			}

		public int getDueTimeOffset()
			{
			return dueTimeOffset;
			}

		public void setDueTimeType(int dueTimeType)
			{
			this.dueTimeType = dueTimeType;
			}

		public int getDueTimeType()
			{
			return dueTimeType;
			}

		public void setThresholdOffset(int thresholdOffset)
			{
			this.thresholdOffset = thresholdOffset;
			}

		public int getThresholdOffset()
			{
			return thresholdOffset;
			}

		public void setThresholdType(int thresholdType)
			{
			this.thresholdType = thresholdType;
			}

		public int getThresholdType()
			{
			return thresholdType;
			}

		public void setBusinessCalendarID(GUID bc)
			{
			this.bc = bc;
			}

		public GUID getBusinessCalendarID()
			{
			return bc;
			}

		}

	//*****************************************************************************
	// SLOMonitorThread Class for handling monitor loop
	//*****************************************************************************
	protected static class SLOMonitorThread
		extends Thread
		{

		/**
		 * Static nested class, so every shared map, the lock and the stopped flag are reached
		 * through this outer service reference.
		 */
		private final SLOMonitorService service;
		

		SLOMonitorThread(SLOMonitorService svc)
			{
			super();
			service = svc;
			setName("SLOMonitorThread");
			}

		public void run()
			{
			// Waits once for the earliest due time, then runs one SLO per loop pass until stopped
			// is set or sloMap is empty. updateWhen must hold an entry when run starts, or
			// firstKey throws NoSuchElementException and the thread ends.
			long sleepTime;
			int threshold = 0;
			service.stopped = false;
			if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_RUN", "Run method SLOMonitorService.SLOMonitorThread - CWS {0}", 0L, service.getServiceName());
			// Sleep till the next update time
			long nextToUpdate = ((Long) service.updateWhen.firstKey()).longValue();
			sleepTime = getSleepTime(nextToUpdate);
			// If the due time has already passed, the wait is skipped. wait releases the sloMap
			// lock, so registrations can go on while the thread sleeps.
			if (sleepTime > 0L)
				{
				if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_SLEEP_1", "SLO Monitor thread will sleep for {0} seconds", 
				0L, new Long(sleepTime / 1000));
				try
					{
					synchronized (service.sloMap)
						{
						service.sloMap.wait(sleepTime);
						}
					}
				catch (Exception e)
					{
					// Interrupted or woken up early; continue with the loop
					}
				}

			while (! (service.stopped))
				{
				SLOParams sp = null;
				DPConnection conn = null;
				CallableStatement stmt = null;
				if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_LOOP", "Looping in monitor thread", 0L);

				int perfMonitorHandle = -1;
				if (PerfMonitor.isEnabled())
					perfMonitorHandle = PerfMonitor.startEvent(this.getClass(), "SLO monitor thread");

				try
					{
					// The connection comes from the data source of the e_slo record set type. Only
					// an SQLDPConnection exposes the JDBC Connection that prepareCall needs.
					DataSource ds = Metadata.getInstance(service._ctx.getAppName())
					   .getRecordSetType("e_slo")
					   .getDataSource();

					conn = ds.getConnectionFactory()
					   .getConnection();
					if (conn == null)
						throw new DPException("DPConnection was null when calling SLO stored procedure");

					// Cast down to SQL connection
					if (! (conn instanceof SQLDPConnection))
						throw new DPException(new StringBuffer().append("DPConnection was of type ")
											  .append(conn.getClass()
													  .getName())
											  .append(" while " +
											   "SQLDPConnection was expected.")
											  .toString());
					Connection lConn = ( (SQLDPConnection) conn).getConnection();
					stmt = lConn.prepareCall("{CALL update_slo (?, ?, ?, ?, ?, ?, ?)}");

					// logSloMapState calls firstKey without the lock; an empty updateWhen throws
					// there and the catch below logs it.
					if (_log.isDebugEnabled()) logSloMapState();

					String sloKey = null; // Get the slo
					Long newUpdateTime = null;
					synchronized (service.sloMap)
						{
						// With no SLOs left the thread marks itself stopped and leaves. doJob then
						// sees stopped with a non-null monitor and clears it for a later restart.
						if (service.sloMap.isEmpty())
							{
							if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_NO_SLO", "No SLOs to monitor - exiting monitor loop", 0L);
							service.stopped = true;
							break; //No SLOs to monitor
							}
						// Schedule refresh of the slo
						Long updateTime = (Long) service.updateWhen.firstKey();
						// The earliest entry is taken even if it is not yet due, which happens
						// after an early notify.
						sloKey = (String) service.updateWhen.remove(updateTime);
						sp = (SLOParams) service.sloMap.get(sloKey);
						if (sp != null)
							{
							// Make New Entry
							newUpdateTime = new Long(updateTime.longValue() +
																sp.getUpdateFrequency() * 60 * 1000);
							// Shift time by 0 to 100ms while there is a collision (very unlikely!)
							while (service.updateWhen.containsKey(newUpdateTime))
								newUpdateTime = new Long(newUpdateTime.longValue() + (long) (Math.random() * 100));
							service.updateWhen.put(newUpdateTime, sloKey); //Schedule refresh
							// Updated only when an SLO was rescheduled. For a deleted SLO,
							// nextToUpdate keeps the popped time, which is already past, so the
							// next pass starts without waiting.
							nextToUpdate = ((Long) service.updateWhen.firstKey()).
												  longValue(); //Reset next update time
							}
						}
					if (sp != null)
						{
						if (_log.isDebugEnabled())
							{
							_log.debug("LOG_SLO_MONITOR_SLO_TO_UPDATE", "Updating SLO {0} with id {1} and update frequency {1} ",
							0L, sp.getName(), sloKey, new Integer(sp.getUpdateFrequency()));
							_log.debug("LOG_SLO_MONITOR_SLO_TIME_TILL_UPDATE", "SLO id {0} will be updated again at {1}",
							0L, sloKey, new java.util.Date(newUpdateTime.longValue()).
										 toString());
							_log.debug("LOG_SLO_MONITOR_UPDATE_FOR_NEXT_ITEM", "The next item should be updated at {0} : name {1}/id {2}", 
							0L, new java.util.Date(nextToUpdate).toString(), sp.getName(), service.updateWhen.get(service.updateWhen.firstKey()));
							logSloMapState();
							}

						// Perform SLO Update for current slo
						byte[] sloBytes = Algorithms.deBinHex(sp.getSloID());
						stmt.setBytes(1, sloBytes);
						Calendar calNow = Calendar.getInstance();
						// Milliseconds are zeroed so the passed time is whole seconds, matching
						// getSleepTime.
						calNow.set(Calendar.MILLISECOND, 0);
						stmt.setTimestamp(2, getGMTTimestamp(calNow));
						EpnyServiceManager mgr = EpnyServiceManagerFactory.
							 getInstance();
						CalendarService calSvc = (CalendarService) mgr.
							 getLocalService("CalendarService");
						if (_log.isDebugEnabled())
							_log.debug("LOG_SLO_MONITOR_THRESHOLD_CALCULATION", "Using the following slo values for calculations : due time offset {0}, threshold time offset {1}",
							0L, new Integer(sp.getDueTimeOffset()), new Integer(sp.getThresholdOffset()));
						// The warning time is the current time moved by the threshold offset and
						// type through the SLO's business calendar in CalendarService.
						Calendar warnTime = calSvc.addDate(sp.getBusinessCalendarID(),
						   calNow,
						   null,
						   2,
						   sp.getThresholdType(),
						   sp.getThresholdOffset());
						if (_log.isDebugEnabled())
							_log.debug("LOG_SLO_MONITOR_THRESHOLD_AND_CURRENT_TIME", "Using threshold time of {0}, current time of {1}",
							0L, warnTime.getTime().toString(), calNow.getTime().toString());
						stmt.setTimestamp(3, getGMTTimestamp(warnTime));
						stmt.setInt(4, 2);
						stmt.setInt(5, 3);
						stmt.setInt(6, 2);
						stmt.setInt(7, 3);
						stmt.execute();
						}
					else // SLO not registered
						{
						_log.warn("LOG_SLO_MONITOR_THREAD_NOTREGISTEREDSLO",
						"The registration of SLO scheduled for update is not found. " +
						"Assuming this SLO deleted. Update will not be rescheduled. (SLO ID)({0})",
						0L, sloKey);
						}
					}
				catch (Exception e)
					{
					// The entry was already rescheduled inside the lock, so a failure here loses
					// only this run, not later ones.
					_log.error(new EpiException("EXP_SLO_MONITOR_THREAD_UPDATE_STATUS",
					"SLOMonitorService.SLOMonitorThread encountered an exception", e));
					}
				finally
					{
					// Clean-up any resources we might have allocated
					try
						{
						// The statement is closed before its connection. Close errors are ignored
						// so the loop keeps going.
						if (stmt != null) stmt.close();
						if (conn != null) conn.close();
						}
					catch (SQLException ex)
						{ // Do not do anything
						}
					catch (DPException ex)
						{ // Do not do anything
						}
					}

				// Update the queue and slo status counts
				try
					{
					// A separate try means the counts are refreshed even when the stored procedure
					// call failed.
					if (sp != null)
						{
						updateSLOCounts(sp.getSloID());
						updateQueueCounts(sp.getSloID());
						}
					}
				catch (Exception e)
					{
					_log.error(new EpiException("EXP_SLO_MONITOR_THREAD_UPDATE_STATUS",
					"SLOMonitorService.SLOMonitorThread encountered an exception", e));
					}
				finally
					{
					PerfMonitor.stopEvent(perfMonitorHandle, null, null);
					}

				// Wait until the next scheduled update
				try
					{
					// A zero or negative result skips the wait and the next entry runs at once.
					sleepTime = getSleepTime(nextToUpdate);
					if (sleepTime > 0L)
						{
						if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_SLEEP_2", "SLO Monitor thread will sleep for {0} seconds\n\n", 
						0L, new Long(sleepTime / 1000));
						synchronized (service.sloMap)
							{
							// The wait ends on timeout, on notify from updateSLODefinition, or on
							// notifyAll from deactivated. The loop condition then checks stopped.
							service.sloMap.wait(sleepTime);
							}
						}
					}
				catch (Exception ex)
					{
					_log.error(new EpiException("EXP_SLO_MONITOR_THREAD_UPDATE_STATUS",
					"SLOMonitorService.SLOMonitorThread encountered an exception", ex));
					}
				}

			if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_RUN_EXIT", 
			"SLOMonitorService.SLOMonitorThread run method exited", (long) 0x20000);

			}

		private void logSloMapState()
			{
			// Reads updateWhen without the lock, and firstKey and lastKey throw on an empty map.
			// Both callers are inside the loop's try block.
			java.util.Date updateWhenFirstDate = new java.util.Date(((Long) service.updateWhen.firstKey()).longValue());
			java.util.Date updateWhenLastDate = new java.util.Date(((Long) service.updateWhen.lastKey()).longValue());
			_log.debug("LOG_SLO_MONITOR_FIRST_KEY", "First key is : {0} : id {1}", 0L, updateWhenFirstDate.toString(), service.updateWhen.get(service.updateWhen.firstKey()));
			_log.debug("LOG_SLO_MONITOR_LAST_KEY", "Last key is : {0} : id {1}", 0L, updateWhenLastDate.toString(), service.updateWhen.get(service.updateWhen.lastKey()));
			_log.debug("LOG_SLO_MONITOR_NUMBER_OF_SLOS", "Number of slos : {0}", 0L, new Integer(service.sloMap.size()));
			_log.debug("LOG_SLO_MONITOR_NUMBER_OF_KEYS", "Number of keys : {0}", 0L, new Integer(service.updateWhen.size()));
			}

		private Timestamp getGMTTimestamp(Calendar c)
			{
			// The zone offset, including daylight saving as judged at midnight of that day (millis
			// 0), is subtracted from the instant. For example, local 12:00 in a UTC+2 zone yields
			// a Timestamp that renders locally as 10:00, the GMT wall time.
			Timestamp timeStamp = new java.sql.Timestamp(c.getTime()
				 .getTime() -
				 c.getTimeZone().getOffset(
														   c.get(Calendar.ERA),
														   c.get(Calendar.YEAR),
														   c.get(Calendar.MONTH),
														   c.get(Calendar.DAY_OF_MONTH),
														   c.get(Calendar.DAY_OF_WEEK),
														   0));
			return timeStamp;
			}

		private long getSleepTime(long nextToUpdate)
			{
			// Result is in ms and negative when the time is overdue. Example: next 10:15:00.250,
			// now 10:14:59.700 zeroed to 10:14:59.000, so it returns 1250.
			Calendar calNow = Calendar.getInstance();
			calNow.set(Calendar.MILLISECOND, 0); // zero out ms
			return nextToUpdate - calNow.getTime().getTime();
			}

		private void updateSLOCounts(String sloID)
			throws EpiException
			{
			// Loads every queue item carrying the SLO, counts each filtered status into
			// SLO_STATUS_PARAMS order and saves them on the SLO row in one unit of work. Names
			// with neither a query nor the oldest_item_age case stay null in the array. A null
			// collection saves nothing.
			BioService bs = null;
			UnitOfWork uow = null;
			try
				{
				if (sloID != null)
					{
					if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_UPDATE_SLO", "Updating the slo status count values for slo {0}", 0L, sloID);
					bs = BioServiceUtil.getBioService( (service.
						 getServiceContext().getAppName()));

					// Find all queue items with the slo
					uow = bs.getUnitOfWork();
					Query q = new Query("queue_item",
										("queue_item.e_slo_id = \'" + sloID + '\''),
										"queue_item.slo_created_time ASC");
					BioCollection bcQI = uow.findByQuery(q);

					if (bcQI != null)
						{
						if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_UPDATE_SLO_COUNTS_1", "Number of queued items with slo {0}", 0L, new Integer(bcQI.size(false)));
						// Get the counts for the queue items with the slo
						Object[] sloUpdateValues = new Object[SLO_STATUS_PARAMS.length];
						for (int i = 0; i < SLO_STATUS_PARAMS.length; i++)
							{
							Query qry = (Query) service.SLO_ParamQueryMap.get(
							   SLO_STATUS_PARAMS[i]);
							if (qry != null)
								sloUpdateValues[i] = IntegerConstants.getInteger(bcQI.filter(
							qry).
									size(false));
							else if (SLO_STATUS_PARAMS[i].equals("oldest_item_age"))
								{
								// The query sorts by slo_created_time ascending, so element 0 is
								// the oldest item.
								Calendar createdTime =
								   ( (bcQI.size() > 0) ?
									(Calendar) bcQI.elementAt(0).get("slo_created_time") :
									null);
								sloUpdateValues[i] = IntegerConstants.getInteger(SLOUtil.calculateAgeInMinutes(createdTime));
								}
							}

						// Update the status on the slo object
						Bio sloBio = SLOUtil.retrieveSLO(uow, sloID);
						sloBio.set(SLO_STATUS_PARAMS, sloUpdateValues);
						uow.save();
						}
					}
				}
			finally
				{
				// The unit of work is closed before the BioService is cleaned up, on every path.
				if (uow != null) uow.close();
				if (bs != null) bs.cleanup();
				}
			}

		private void updateQueueCounts(String sloID)
			throws EpiException
			{
			// Counts are kept per group queue: row i of the matrix belongs to the i-th
			// e_group_queue_slo row. Java zero-fills the matrix, so queues with no matched items
			// are saved as all zeros.
			BioService bs = null;
			UnitOfWork uow = null;
			try
				{
				if (sloID != null)
					{
					if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_UPDATE_QUEUE_COUNTS", "Updating the queue status count values for slo {0}", 0L, sloID);
					bs = BioServiceUtil.getBioService( (service.
						 getServiceContext().getAppName()));

					// Find all queues related to the slo
					uow = bs.getUnitOfWork();
					Query q = new Query("e_group_queue_slo",
										("e_group_queue_slo.e_slo_id = \'" + sloID + '\''),
										"");
					BioCollection bcGroupQueueSLO = uow.findByQuery(q);

					if (bcGroupQueueSLO != null)
						{
						int bcSize = bcGroupQueueSLO.size();
						if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_UPDATE_SLO_COUNTS_2", "Number of queues with slo {0}", 0L, new Integer(bcSize));
						if (bcSize > 0)
							{
							// Each entry is the set of open routable refs in that group queue,
							// used to work out which queue holds each queue item.
							Map[] routableRefMaps = new Map[bcSize];
							for (int i = 0; i < bcSize; i++)
								{
								Bio groupQueueSLO = bcGroupQueueSLO.elementAt(i);
								routableRefMaps[i] = retrieveBioRefs(groupQueueSLO.get("group_queue_id"));
								}

							// Find all queue items with the slo
							Query queueItemQuery =
							   new Query("queue_item",
										 ("queue_item.e_slo_id = \'" + sloID + '\''),
										 "");
							BioCollection bcQI = uow.findByQuery(queueItemQuery);

							// Allocate a matrix for the updated parameter values (where we have exactly one slot per queue and parameter) - no need to sort queue
							// items first.
							int[][] qiUpdateValues = new int[bcSize][QUEUE_STATUS_PARAMS.length];
							for (int qidx = 0; qidx < bcQI.size(); qidx++)
								{
								Bio qItem = bcQI.elementAt(qidx);
								// Example: an item whose ref is only in queue 1's set and has
								// slo_status 2 adds one to qiUpdateValues[1][1].
								int gqIdx = findGroupQueueIdxForQueueItem(qItem, routableRefMaps);
								if (gqIdx == -1)
									_log.warn("LOG_SLO_MONITOR_UNKNOWNGROUPQ", "Cannot determine the group queue for the queue item. Ignored (queueItem)({0})",
									0L, qItem.getBioRef().getBioRefString());
								else
									analyzeQueueItem(qItem, qiUpdateValues[gqIdx]);
								}

							// Update queue object with the new parameter values
							for (int i = 0; i < bcSize; i++)
								{
								Bio groupQueueSLO = bcGroupQueueSLO.elementAt(i);
								if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_UPDATED_QUEUE", "Updating values for queue {0}", 0L, groupQueueSLO.get("group_queue_id"));
								Integer[] tempArray = new Integer[QUEUE_STATUS_PARAMS.length];
								for (int j = 0; j < QUEUE_STATUS_PARAMS.length; j++)
									{
									tempArray[j] = IntegerConstants.getInteger(qiUpdateValues[i][j]);
									if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_THREAD_UPDATE_QUEUE_PARAM", 
									"Updating queue (parameter,value)({0},{1})", 0L, QUEUE_STATUS_PARAMS[j], tempArray[j]);
									}
								groupQueueSLO.set(QUEUE_STATUS_PARAMS, tempArray);
								}

							// One save stores all the rows changed in the loop above together.
							uow.save();

							}

						}
					}
				}
			finally
				{
				if (uow != null) uow.close();
				if (bs != null) bs.cleanup();
				}
			}

		private java.util.Map retrieveBioRefs(Object groupQueueID)
			throws EpiException
			{
			// A map stands in for a set, with key and value both the ref string, so lookups use
			// containsKey.
			java.util.Map retV = new HashMap();
			BioService bs = null;
			UnitOfWork uow = null;
			try
				{
				bs = BioServiceUtil.getBioService( (service.
					 getServiceContext().getAppName()));
				uow = bs.getUnitOfWork();

				HelperBio routableHlpr = uow.createHelperBio("routable");
				routableHlpr.set("assigned_group_queue_id", groupQueueID);
				// Get Lookup id corresponding to "open"
				String psValue = SLOUtil.getLookupIDFromValue("routable",
				   "progress_status_lkp", "open");
				// If no lookup id for "open" is found, the status filter is left off and every
				// routable assigned to the queue is included.
				if (psValue != null)
					routableHlpr.set("progress_status_lkp", psValue);

				BioCollection bc = uow.findByQuery(routableHlpr.getQuery());
				if (bc != null)
					{
					int bcSize = bc.size();
					if (_log.isDebugEnabled()) _log.debug("LOG_SLO_MONITOR_RETRIEVEBIOREFS_FOUND", 
					"A number of open routable items is found in the group queue (groupQueueID, number)({0},{1})",
					0L, groupQueueID, IntegerConstants.getInteger(bcSize));
					for (int i = 0; i < bcSize; i++)
						{
						String brString = bc.elementAt(i).getBioRef().getBioRefString();
						retV.put(brString, brString);
						}
					}
				}
			finally
				{
				if (uow != null) uow.close();
				if (bs != null) bs.cleanup();
				}

			return retV;
			}

		private int  findGroupQueueIdxForQueueItem(Bio qItem, Map[] rrefMaps)
			throws EpiException
			{
			// The first queue whose set holds the item's ref wins. It returns -1 when none match
			// or when any Throwable occurs, such as item_bioref being null.
			int retV = -1;
			String brString = null;
			try
				{
				brString = ((BioRef)qItem.get("item_bioref")).getBioRefString();
				for (int i = 0; i < rrefMaps.length; i++)
					{
					if (rrefMaps[i].containsKey(brString))
						{
						retV = i;
						break;
						}
					}
				}
			catch (Throwable boo)
				{
				_log.error(new EpiException("EXP_SLO_MONITOR_FINDGROUPQIDX4QITEM",
				"Unexpected exception while determining location of the following item (qitemID, itemRef)({0},{1})",
				0L, new Object[] {qItem.get("queue_item_id"), brString}));
				}
			return retV;
			}

// qiUpdate: 0: num_ok, 1: num_warning, 2: num_overdue, 3: max item age
		private void analyzeQueueItem(Bio qItem, int[] groupQueueParams)
			throws EpiException
			{
			// If the slo_status cast fails, nothing is counted. If only the age step fails, the
			// status count already added stays. Either way the error is logged and the caller
			// carries on.
			try
				{
				//Analyze slo state
				int sloStatus = ((Integer) qItem.get("slo_status")).intValue();
				switch (sloStatus)
					{
					case 1: // "num_ok"
						++groupQueueParams[0];
						break;
					case 2: // "num_warning"
						++groupQueueParams[1];
						break;
					case 3: // "num_overdue"
						++groupQueueParams[2];
						break;
					default: // All other statuses are ignored
						break;
					}
				// Analyze item age
				int itemAge = SLOUtil.calculateAgeInMinutes((Calendar)qItem.get("slo_created_time"));
				// Slot 3 keeps the largest age seen; for example, ages 12, 40 and 7 leave 40.
				if (itemAge > groupQueueParams[3]) // "oldest_item_age"
					groupQueueParams[3] = itemAge;
				}
			catch (Throwable boo)
				{
				_log.error(new EpiException("EXP_SLO_MONITOR_ANALYZEQITEM",
				"Unexpected exception while analyzing the following item (qitemref)({0})",
				0L, new Object[]
				{qItem.getBioRef().getBioRefString()}));
				}
			}

		} // SLOMonitorThread inner class

}

package com.quaretec.shr.data.util;

import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.perf.impl.server.PerfServerBean;
import com.quaretec.shr.sf.perf.server.PerfServer;
import com.quaretec.shr.sf.perf.server.PerfTimer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.ArrayList;

/**
 *   Utility class to log performance numbers for query and DB interations.
 * Numbers are kept in perf server counters and logged on the perf logger.
 *
 */
public class PerfUtil
{      
    /**
     * Whether any SHR services will be loaded from an app server (and querying
     * the current state of cached elements is safe) or whether SHR data objects
     * will simply be instantiated by themselves (meaning that queries to get
     * current system state will not be available to SHR services).
     */
    public static boolean _useEjbs = !Boolean.getBoolean("dm.noejbs");
    /**
     * Used only when _useEjbs is false, to build a local perf server.
     */
    public static EpnyServiceContext _ctxt = null;
    
    // Logics to log additional per UoW stats.
    
    // Turn this on to log operation counters for per UoW
    private static boolean ENABLE_PER_UOW_LOGGING
        = Boolean.getBoolean(PerfUtil.class.getName() + ".EnablePerUOWLogging");
    
    public static final String CTR_NUM_FETCH = "NumFetches";
    public static final String CTR_NUM_QUERY = "NumQueries";
    public static final String CTR_NUM_INSERT = "NumInserts";
    public static final String CTR_NUM_UPDATE = "NumUpdates";
    public static final String CTR_NUM_DELETE = "NumDeletes";
    public static final String CTR_NUM_SAVEDACC = "NumDPOps";
    public static final String CTR_TIME_FETCH = "TimeFetches";
    public static final String CTR_TIME_QUERY = "TimeQueries";
    public static final String CTR_TIME_INSERT = "TimeInserts";
    public static final String CTR_TIME_UPDATE = "TimeUpdates";
    public static final String CTR_TIME_DELETE = "TimeDeletes";
    public static final String CTR_TIME_SAVEDACC = "TimeDPOps";

    public static final String CTR_NUM_COMPILES = "NumQueryCompiles";
    public static final String CTR_TIME_COMPILES = "TimeQueryCompiles";
    
    public static final String CTR_NUM_PRESAVE = "NumPreSaves";
    public static final String CTR_NUM_SAVEPERMCHK = "NumSavePermChecks";
    public static final String CTR_NUM_SAVEDATA = "NumSaveDataAccessTime";
    public static final String CTR_NUM_SAVEFIXBIOS = "NumAfterSaveBioFix";
    public static final String CTR_NUM_POSTSAVE = "NumPostSaves";
    public static final String CTR_NUM_SAVES = "NumSaves";
    public static final String CTR_TIME_PRESAVE = "TimePreSaves";
    public static final String CTR_TIME_SAVEPERMCHK = "TimeSavePermChecks";
    public static final String CTR_TIME_SAVEDATA = "TimeSaveDataAccessTime";
    public static final String CTR_TIME_SAVEFIXBIOS = "TimeAfterSaveBioFix";
    public static final String CTR_TIME_POSTSAVE = "TimePostSaves";
    public static final String CTR_TIME_SAVES = "TimeSaves";
    
    public static final String CTR_NUM_PRE_UPDATE = "NumPreUpdate";
    public static final String CTR_NUM_PRE_INSERT = "NumPreInsert";
    public static final String CTR_NUM_PRE_DELETE = "NumPreDelete";
    public static final String CTR_NUM_PRE_FETCH = "NumPreFetch";
    public static final String CTR_NUM_PRE_QUERY = "NumPreQuery";
    public static final String CTR_NUM_POST_UPDATE = "NumPostUpdate";
    public static final String CTR_NUM_POST_INSERT = "NumPostInsert";
    public static final String CTR_NUM_POST_DELETE = "NumPostDelete";
    public static final String CTR_NUM_POST_FETCH = "NumPostFetch";
    public static final String CTR_NUM_POST_QUERY = "NumPostQuery";
    public static final String CTR_TIME_PRE_UPDATE = "TimePreUpdate";
    public static final String CTR_TIME_PRE_INSERT = "TimePreInsert";
    public static final String CTR_TIME_PRE_DELETE = "TimePreDelete";
    public static final String CTR_TIME_PRE_FETCH = "TimePreFetch";
    public static final String CTR_TIME_PRE_QUERY = "TimePreQuery";
    public static final String CTR_TIME_POST_UPDATE = "TimePostUpdate";
    public static final String CTR_TIME_POST_INSERT = "TimePostInsert";
    public static final String CTR_TIME_POST_DELETE = "TimePostDelete";
    public static final String CTR_TIME_POST_FETCH = "TimePostFetch";
    public static final String CTR_TIME_POST_QUERY = "TimePostQuery";
    
    public static final String CTR_NUM_ROWS_FETCHED = "NumRowsFetched";
    public static final String CTR_NUM_ROWS_UPDATED = "NumRowsUpdated";
    public static final String CTR_NUM_BIOS_FETCHED = "NumBiosFetched";
    public static final String CTR_NUM_BIOS_UPDATED = "NumBiosUpdated";
    
    public static final String CTR_NUM_ROWS_FETCHED_BS = "NumRowsFetchedBS";
    public static final String CTR_NUM_ROWS_UPDATED_BS = "NumRowsUpdatedBS";
    public static final String CTR_NUM_BIOS_FETCHED_BS = "NumBiosFetchedBS";
    public static final String CTR_NUM_BIOS_UPDATED_BS = "NumBiosUpdatedBS";
    
    // Logger id for emitting performance logs
    public static final long SUG_CAT = 0x82000;
    /**
     * Measures the time since the last global snapshot was logged.
     */
    private static final PerfTimer _globalPT = new PerfTimer();
    // Time interval between two snapshot (ms)
    private static final int SNAPSHOT_TIME_INTERVAL_MS = 
        Integer.getInteger(PerfUtil.class.getName() + ".PerfLogSnapshotIntervalMillis", 2 * 60 * 1000).intValue();

    private static final ArrayList _freePerfIds = new ArrayList();
    /**
     * Local id 0 belongs to the global snapshot, so per-caller ids start at 1.
     */
    private static int _numPerfIds = 1;
    /**
     * -2 means not yet requested; -1 means no server was available.
     */
    private static int _globalPerfId = -2;

    private static PerfServer _server = null;
    private static boolean _serverInitialized = false;
    private static boolean _initError = false;

    public static ILoggerCategory _logger = DMLogger.getPerfLogger();

    
    /**
     * Return a perf id.  One can use this id to gather counters for an
     * set of operations.  Freed ids are reused first.
     */
    public static synchronized int getNewPerfId()
    {
        // Freed ids are reused last-in, first-out before new ones are registered.
        return _freePerfIds.size() > 0 ? ((Integer)_freePerfIds.remove(_freePerfIds.size() - 1)).intValue() :
               getPerfId(_numPerfIds++);
    } //getNewPerfId


    /**
     * Reset the set of counters associated with a given id and return the
     * id to the pool of free ids.
     */
    public static synchronized void freePerfId(int perfId)
    {
        // -1 is never a real id, so it is not returned to the pool.
        if (perfId == -1 || _initError)
            return;

        try
        {
            _server.resetAllCounters(perfId);
            _freePerfIds.add(IntegerConstants.getInteger(perfId));
        }
        catch (EpiException ex)
        {
            _logger.warn(ex);
        }
    } //freePerfId
    
    
    /**
     * Increment a given counter.
     */
    public static void incr(int perfId, String counterName, long value)
    {
        // Per-id counters are optional; the global snapshot is always updated.
        if (ENABLE_PER_UOW_LOGGING)
            incrCounter(perfId, counterName, value);
        
        incrCounter(counterName, value);                                                                      
    } //incr
    
    
    private static void incrCounter(int perfId, String counterName, long value)
    {
        // Callers may pass -1 or keep calling after an init failure; both are silent no-ops.
        if (perfId == -1 || _initError)
            return;

        try
        {
            _server.setNormalCounterValue(perfId, counterName, value, true);
        }
        catch (EpiException ex)
        {
            _logger.warn(ex);
        }
    } //incrCounter

    
    private static long getCounterValue(int perfId, String counterName)
    {
        if (perfId == -1 || _initError)
            return 0;
        
        try
        {
            return _server.getNormalCounterValue(perfId, counterName);
        }
        catch (EpiException ex)
        {
            // Don't warn when a perf counter could not be found.
            String errMsg = "EXP_UNFOUND_PERF_COUNTER";
            // A counter that was never set reads as 0 without a warning.
            if (!ex.getErrorName().equals(errMsg))
                _logger.warn(ex);
        }
        
        return 0;
    } //getCounterValue


    /**
     * Increment a counter into global snapshot
     */
    private static void incrCounter(String counterName, long value)
    {
        // No background thread exists, so the snapshot is only logged when some counter is
        // incremented after the interval has passed, by default 120000 ms.
        if (!_initError)
        {
            // Emit a heartbeat once per snapshot interval
            if (_globalPT.getElapsedTime() > SNAPSHOT_TIME_INTERVAL_MS)
            {
                _globalPT.reset();
                logPerfStats();
            }
        }
        
        // Always maintain a global snapshot
        incrCounter(getGlobalPerfId(), counterName, value);
    }
    
    
    private static void logPerfStats()
    {
        logPerfStats(getGlobalPerfId());
    }


    /**
     * Log the performance numbers to the perf logger.  Does not reset the counters.
     */
    public static void logPerfStats(int perfId)
    {
        if (_initError)
            return;
        
        // Don't output stats for a particular UoW unless logging for that is
        // enabled.
        if (!ENABLE_PER_UOW_LOGGING && perfId != _globalPerfId)
        {
            return;
        }
        
        // Emit global snapshot on info level and per-UoW logging on debug level
        if ((perfId == _globalPerfId && _logger.isInfoEnabled())
            || _logger.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer(800);
            appendLog(sb, perfId, CTR_TIME_FETCH, CTR_NUM_FETCH, "Fetch ");
            appendLog(sb, perfId, CTR_TIME_QUERY, CTR_NUM_QUERY, "Query ");
            appendLog(sb, perfId, CTR_TIME_INSERT, CTR_NUM_INSERT, "Insert ");
            appendLog(sb, perfId, CTR_TIME_UPDATE, CTR_NUM_UPDATE, "Update ");
            appendLog(sb, perfId, CTR_TIME_DELETE, CTR_NUM_DELETE, "Delete ");
            
            appendLog(sb, perfId, CTR_TIME_COMPILES, CTR_NUM_COMPILES, "Query compiles");
            // Pairs compile time with the query count, giving the average compile time per query.
            appendLog(sb, perfId, CTR_TIME_COMPILES, CTR_NUM_QUERY, "Time compilation, num queries");
    
            appendLog(sb, perfId, CTR_TIME_SAVEDACC, CTR_NUM_SAVEDACC, "Ins/Del/Upd Time in save");
            appendLog(sb, perfId, CTR_TIME_SAVES, CTR_NUM_SAVES, "UoW saves");
            appendLog(sb, perfId, CTR_TIME_PRESAVE, CTR_NUM_PRESAVE, "UoW pre-saves");
            appendLog(sb, perfId, CTR_TIME_SAVEPERMCHK, CTR_NUM_SAVEPERMCHK, "UoW save perm checks");
            appendLog(sb, perfId, CTR_TIME_SAVEDATA, CTR_NUM_SAVEDATA, "UoW save data mod time");
            appendLog(sb, perfId, CTR_TIME_SAVEFIXBIOS, CTR_NUM_SAVEFIXBIOS, "UoW post save bio");
            appendLog(sb, perfId, CTR_TIME_POSTSAVE, CTR_NUM_POSTSAVE, "UoW post saves extension");
            
            _logger.info("LOG_BIO_PERF", "Perf info {0} {1}", SUG_CAT,
                            (perfId == getGlobalPerfId()) ? "Global snapshot" : "UOW", sb.toString());
        }
    }
    
    
    private final static void appendLog(StringBuffer sb, int perfId, String time, String num, String op)
    {
        long t = getCounterValue(perfId, time);
        long n = getCounterValue(perfId, num);
        
        // The average is t / n, for example 500 ms over 4 operations gives 125.0; a zero count
        // yields 0.0.
        sb.append("\n\tOperation ").append(op).append(": Total time ").
                append(IntegerConstants.getInteger((int)t)).
                append(", Number ").append(IntegerConstants.getInteger((int)n)).
                append(", Avg ").append(n != 0 ? (1.0 * t) / n : 0.0);
    } //appendLog
    
       
    private static final int getGlobalPerfId()
    {
        // Requested once; if it comes back -1 it stays -1, so no later retry happens.
        if (_globalPerfId == -2)
            _globalPerfId = getPerfId(0);
        
        return _globalPerfId;
    } //getGlobalPerfId
    
    
    /* Get a new perf id from the perf server.
       Local id 0 is used for the global snapshot.
     */  
    private static final int getPerfId(int localId)
    {
        // Stays -1 when no server exists or registration fails.
        int id = -1;
        try
        {
            initServer();

            if (_server != null)
            {
                // Each id gets its own perf object, named by appending the local id.
                id = _server.initializePerfObject("BioService", "BioService",
                    "BioService" + localId, 0L);
                if (ENABLE_PER_UOW_LOGGING && _logger.isDebugEnabled())
                    _logger.debug("LOG_BIO_PERF_NEW_ID", "Got new perf id {0} for {1}", 
                            SUG_CAT, IntegerConstants.getInteger(id), 
                            "BioService" + localId);
            }
        }
        catch (EpiException ex)
        {
            _logger.warn(ex);
        }

        return id;
    } //getPerfId 

    
    private final static synchronized void initServer() throws EpiException
    {
        if (_serverInitialized)
            return;
        // Set before the attempt, so a failed initialization is never retried.
        _serverInitialized = true;
        try
        {
            // if we need to use ejbs, we will use the EJB version of the server
            if (_useEjbs)
            {
                EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
                _server = (PerfServer)mgr.getStartupService("PerfServer");

                // The lookup may return null instead of throwing.
                if (_server == null)
                    _initError = true;
            }
            else if (_ctxt != null)
            {
                PerfServerBean server = new PerfServerBean();
                server.setServiceContext(_ctxt);
                _server = server;
            }

            // This timer is used for periodic logging
            _globalPT.reset();
        }
        catch (EpiException ex)
        {
            _server = null;
            _initError = true;                                  
        }
    } //initServer
    
} //PerfUtil

/*
 * Finds the performance server once per class load, and only when running inside a server process.
 * When that server's counter control level is 0, it registers an averaging perf object named
 * "extensions" and keeps the server in static state. logPerformanceCounters uses that state to
 * read the average time for each named counter and write them as one debug summary. Until a lookup
 * has succeeded at level 0, _perfServer stays null and logging does nothing.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.perf.server.PerfServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.math.BigDecimal;

class ExtensionPerformanceHelper
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(ExtensionPerformanceHelper.class);

    /**
     * Stays null when the lookup has not run yet, when the server is unavailable or failed, or
     * when its control level is not 0; every logging path checks it first.
     */
    static PerfServer _perfServer = null;
    /**
     * Set true on the first attempt whatever the outcome, so a failed or skipped lookup is never
     * retried.
     */
    static boolean _perfServerInited = false;
    /**
     * Id of the averaging perf object; it only means something after _perfServer has been assigned
     * at the end of tryLoadPerfServer.
     */
    static int _avgCounter;
    
    // Counter names.
    static final String COUNTER_EVENTS_FIRED = "events_fired";
    static final String COUNTER_CLIENT_EXTENSIONS_CALLED = "client_ext_called";
    static final String COUNTER_EVENTS_HANDLED_BY_CLIENTS = "events_handled_by_clients";

    static final String COUNTER_DYN_EVENTS_FIRED = "dyn_events_fired";
    static final String COUNTER_DYN_CLIENT_EXTENSIONS_CALLED = "dyn_client_ext_called";
    static final String COUNTER_DYN_EVENTS_HANDLED_BY_CLIENTS = "dyn_events_handled_by_clients";

    static final String COUNTER_DYN_EVENTS_REGISTERED = "dyn_events_registered";
    static final String COUNTER_DYN_EVENTS_UNREGISTERED = "dyn_events_unregistered";

    /**
     * Being synchronized together with the flag check means that concurrent first callers trigger
     * only one lookup.
     */
    private static synchronized void tryLoadPerfServer()
    {
        // Get the performance server.
        if (ExtensionPerformanceHelper._perfServerInited)
            return;
        
        // The flag is set before the lookup so that every early return below, including the
        // exception path, still counts as the one attempt.
        ExtensionPerformanceHelper._perfServerInited = true;

        // See if the performance server has been created.
        PerfServer perfServer = null;

        try
        {
            // First check whether we are running inside a server process.
            if (EpnyServiceManagerFactory.isServerProcess())
            {
                // Get the service manager.
                EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    
                // Get the performance server if it's available.
                perfServer = (PerfServer)mgr.getStartupService("PerfServer");
            }
        }
        catch (EpiException ex)
        {
            // Perf server is not available.
            if (ExtensionPerformanceHelper._log.isDebugEnabled())
                ExtensionPerformanceHelper._log.debug("LOG_EXT_PERF_SERVER_UNAVAILABLE", "Perf server unavailable.", ex);

            ExtensionPerformanceHelper._perfServer = null;
            return;
        }

        if (perfServer == null)
        {
            // Perf server is not available.
            if (ExtensionPerformanceHelper._log.isDebugEnabled())
                ExtensionPerformanceHelper._log.debug("LOG_EXT_PERF_SERVER_NULL",
                        "Perf server unavailable.", SuggestedCategory.EXTENSION_MANAGEMENT);

            ExtensionPerformanceHelper._perfServer = null;
            return;
        }

        if (ExtensionPerformanceHelper._log.isDebugEnabled())
            ExtensionPerformanceHelper._log.debug("LOG_EXT_PERF_SERVER_CONTORL_LEVEL", "Perf server available with control level {0}.",
                    SuggestedCategory.EXTENSION_MANAGEMENT, new Short(perfServer.getCounterControlLevel()));

		// Only control level 0 registers the averaging object and keeps the server; any other
		// level leaves _perfServer null.
		if (perfServer.getCounterControlLevel() == 0)
        {
            String serviceName = "extensions";
            String catName = "extensions";

            // Both initial values are passed as 0L, and the returned id is what getAverage uses to
            // read averages.
            ExtensionPerformanceHelper._avgCounter = perfServer.initializeAveragingPerfObject(
                    serviceName,
                    catName,
                    "ext_perf_avg_counter",
                    "Extensions called",
                    0L,
                    "Time in extensions",
                    0L);
            
            // Assigned last, so any non-null _perfServer always comes with an initialized
            // _avgCounter.
            ExtensionPerformanceHelper._perfServer = perfServer;
        }
    }

    /** Writes out accumulated performance counters to the debugging logs. */
    static void logPerformanceCounters() throws EpiException
    {
        // The debug check comes first, so the eight average queries run only when their output
        // would be logged.
        if (ExtensionPerformanceHelper._perfServer != null && ExtensionPerformanceHelper._log.isDebugEnabled())
        {
            // Each line holds one label followed by its average, and the leading newline puts the
            // whole list below the summary prefix.
            StringBuffer sb = new StringBuffer();
            
            sb.append("\n");
            sb.append("Avg. Time (ms) / Client Dynamic Extension Called: ").append(ExtensionPerformanceHelper.getAverage(ExtensionPerformanceHelper._avgCounter, ExtensionPerformanceHelper.COUNTER_DYN_CLIENT_EXTENSIONS_CALLED)).append("\n");
            sb.append("Avg. Time (ms) / Dynamic Event Fired: ").append(ExtensionPerformanceHelper.getAverage(ExtensionPerformanceHelper._avgCounter, ExtensionPerformanceHelper.COUNTER_DYN_EVENTS_FIRED)).append("\n");
            sb.append("Avg. Time (ms) / Dynamic Event Fired and Handled: ").append(ExtensionPerformanceHelper.getAverage(ExtensionPerformanceHelper._avgCounter, ExtensionPerformanceHelper.COUNTER_DYN_EVENTS_HANDLED_BY_CLIENTS)).append("\n");
            sb.append("Avg. Time (ms) / Dynamic Event Registered: ").append(ExtensionPerformanceHelper.getAverage(ExtensionPerformanceHelper._avgCounter, ExtensionPerformanceHelper.COUNTER_DYN_EVENTS_REGISTERED)).append("\n");
            sb.append("Avg. Time (ms) / Object Unregistered: ").append(ExtensionPerformanceHelper.getAverage(ExtensionPerformanceHelper._avgCounter, ExtensionPerformanceHelper.COUNTER_DYN_EVENTS_UNREGISTERED)).append("\n");

            sb.append("Avg. Time (ms) / Client Extension Called: ").append(ExtensionPerformanceHelper.getAverage(ExtensionPerformanceHelper._avgCounter, ExtensionPerformanceHelper.COUNTER_CLIENT_EXTENSIONS_CALLED)).append("\n");
            sb.append("Avg. Time (ms) / Event Fired: ").append(ExtensionPerformanceHelper.getAverage(ExtensionPerformanceHelper._avgCounter, ExtensionPerformanceHelper.COUNTER_EVENTS_FIRED)).append("\n");
            sb.append("Avg. Time (ms) / Event Fired and Handled: ").append(ExtensionPerformanceHelper.getAverage(ExtensionPerformanceHelper._avgCounter, ExtensionPerformanceHelper.COUNTER_EVENTS_HANDLED_BY_CLIENTS)).append("\n");

            ExtensionPerformanceHelper._log.debug("LOG_EXT_PERF_COUNTERS", "Extension Performance Summary: {0}",
                    SuggestedCategory.EXTENSION_MANAGEMENT, new Object[] {sb.toString()});
        }
    }
    
    private static String getAverage(int perfObjectID, String counterName) throws EpiException
    {
        // values[0] is used as the dividend and values[1] as the divisor.
        long[] values = ExtensionPerformanceHelper._perfServer.getAvgValues(perfObjectID, counterName);

        // BigDecimal.valueOf(long) gives scale 0, and that scale carries through to the quotient.
        BigDecimal dividend = BigDecimal.valueOf(values[0]);
        BigDecimal divisor = BigDecimal.valueOf(values[1]);
        
        // 4 is the BigDecimal.ROUND_HALF_UP constant, and this overload keeps the dividend's
        // scale, so the result is a whole number; for example, values 7 and 2 give 3.5, which
        // rounds to "4". A divisor of 0 makes divide throw ArithmeticException, which leaves
        // logPerformanceCounters uncaught.
        BigDecimal quotient = dividend.divide(divisor, 4/*ROUND_HALF_UP*/);
        
        return quotient.toString();
    }
    
    /**
     * Private so that the class, which has only static members, cannot be instantiated.
     */
    private ExtensionPerformanceHelper()
    {
        super();
    }
    

}

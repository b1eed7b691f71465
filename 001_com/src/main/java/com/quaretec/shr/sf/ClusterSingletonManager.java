package com.quaretec.shr.sf;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.timer.AsyncTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

/**
 * This is the manager class for ClusterSingleton objects. It is a singleton class
 * that schedules a polling task for each added cws service.
 * 
 */


public class ClusterSingletonManager {

    private static ILoggerCategory _log = LoggerFactory.getInstance(ClusterSingletonManager.class);
    private static ClusterSingletonManager _instance = new ClusterSingletonManager();
    /**
     * Static and not final: with epi_fast_load set, the first addService call sets it to 0, and it
     * stays 0 for every later service in this process.
     */
    private static long TASK_OFFSET_MILLISEC = 7777L; // offset between the
    // start times of the
    // polling tasks
    private long _delay = TASK_OFFSET_MILLISEC;
    private ArrayList _services = new ArrayList();
    private AsyncTimer _timer = new AsyncTimer();

    public static ClusterSingletonManager getInstance() {
        return _instance;
    }


    /**
     * Schedules a repeating poll for the service, each start one offset later than the last. By
     * default the first service starts at 7777 ms, the second at 15554 and the third at 23331.
     * Returns the start delay used for this service.
     */
    public long addService(ClusterSingleton service) {

        // Boolean.getBoolean is true only when the system property epi_fast_load equals "true",
        // ignoring case.
        if (Boolean.getBoolean("epi_fast_load") == true) {
            // when running in this mode, all of the
            // CWS services come
            // up immediately instead of having their
            // polling tasks spread out.
            TASK_OFFSET_MILLISEC = 0L;
            _delay = 0L;

        }
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_CLUSTER_SINGLETON_MANAGER_ADD_SERVICE",
                "Adding CWS {0}. Heartbeat: {1}. Allows LB: {2}", SuggestedCategory.SERVICE_FRAMEWORK, new Object[] { service.getServiceName(),
                    new Long(service.getHeartbeatMillisec()), new Boolean(service.allowsLoadBalancing()) });
        }
        _services.add(service);
        long myDelay = _delay;

        _timer.schedule(new PollingTask(service), myDelay, service.getHeartbeatMillisec());
        // The next service added starts one offset after this one.
        _delay = _delay + TASK_OFFSET_MILLISEC;
        return myDelay;

    }

    /**
     * Returns the names of the services and the name of the server
     * each service is currently active on in a HashMap. Key: serviceName ->
     * value: hostname of active host
     */

    public HashMap getCWSServicesInfo() {
        HashMap h = new HashMap();
        for (int i = 0; i < _services.size(); i++) {
            ClusterSingleton cs = (ClusterSingleton) _services.get(i);
            h.put(cs.getServiceName(), cs.getActiveHostName());
        }
        return h;
    }

    /**
     * True only when CWS load balancing is allowed and this server has fewer active singletons
     * than its share of the cluster.
     */
    protected boolean attemptToGrabCWSBasedOnLoad() {
        EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();


        if (!mgr.allowLoadBalancingOfCWS()) {
            return false;
        }

        int totalCWSs = _services.size();
        int localActiveCWSs = 0;

        for (int i = 0; i < totalCWSs; i++) {
            if (((ClusterSingleton) _services.get(i)).isActive()) {
                localActiveCWSs++;
            }
        }

        int totalServers = mgr.getCluster().getNumActiveServers(); // total
        // active
        // servers
        // in
        // the
        // cluster

        if (totalServers <= 0) {
            return false;
        }
        // This is integer division, so the share is rounded down. For example, 5 CWSs over 2
        // servers gives 2. 1 CWS over 3 servers gives 0, so the result is false.
        int expectedLocalActiveCWs = (int) Math.floor(totalCWSs / totalServers);
        boolean result = (expectedLocalActiveCWs > localActiveCWSs);
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_CLUSTER_SINGLETON_MANAGER_GRAB_CHECK",
                "Checking if this server should grab a CWS based on load. totalCWSs: {0}. localActiveCWSs: {1}. totalServers: {2}. expectedLocalActiveCWs: {3} Result: {4}",
                SuggestedCategory.SERVICE_FRAMEWORK,
                new Object[] { new Integer(totalCWSs), new Integer(localActiveCWSs), new Integer(totalServers),
                    new Integer(expectedLocalActiveCWs), new Boolean(result) });
        }
        return result;
    }

    protected static void logMessage(String id, String message, Object[] parameters) {
        _log.debug(id, message, SuggestedCategory.SERVICE_FRAMEWORK, parameters);
    }

    private static class PollingTask extends TimerTask {

        private ClusterSingleton _service;

        public PollingTask(ClusterSingleton service) {
            _service = service;
        }

        /**
         * Catches Throwable, so a failing poll, even one that throws an Error, is logged instead
         * of escaping run.
         */
        public void run() {

            if (_log.isDebugEnabled()) {
                logMessage("LOG_CLUSTER_SINGLETON_MANAGER_POLLING_TASK_RUN", "Run thread for CWS {0}",
                    new Object[] { _service.getClass().getName() });
            }

            try {
                // Set Super User context since this runs as an
                // automatic timer task - as opposed to
                // a client request from a real user
                EpnyServiceManagerServer.getInstance().setSuperUserContext();

                _service.poll();
            }
            catch (Throwable t) {
                _log.error(new EpiException("EXP_CLUSTER_SINGLETON_MANAGER_POLLING_TASK_POLL_ERROR",
                    "Error polling heartbeat of cluster-wide singleton: {0}", SuggestedCategory.SERVICE_FRAMEWORK, t,
                    new String[] { _service.getClass().getName() }));

            }

            if (_log.isDebugEnabled()) {
                logMessage("LOG_CLUSTER_SINGLETON_MANAGER_POLLING_TASK_RUN_EXIT",
                    "Done running thread for CWS {0}", new Object[] { _service.getClass().getName() });
            }
        }
    }
}

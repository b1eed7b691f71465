package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.date.SimpleDateString;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Encapsulates information about a cluster (group of servers).
 *
 */
public class ClusterImpl implements Cluster
{
    private static final String SERVICE_MANAGER = "ServiceManager";

    private static final String CLUSTER_DISCOVERY_INTERVAL = "clusterDiscoveryInterval";

    private static final String LOAD_BALANCER_CLASS = "loadBalancerClass";

    /**
     * Milliseconds, because this value is passed straight to Timer.scheduleAtFixedRate as the
     * period.
     */
    private long DEFAULT_CLUSTER_DISCOVER_INTERVAL = 30000;

    /**
     * A daemon timer thread, so a pending discovery run does not keep the JVM alive.
     */
    private Timer _timer = new Timer(true);

    private static ILoggerCategory _log = LoggerFactory.getInstance(ClusterImpl.class);

    /**
     * Keyed by getHostnameAndPort(). The discovery task replaces this map with a new one each
     * round rather than modifying it.
     */
    protected HashMap _runningServersMap = new HashMap();

    /**
     * Replaced by a new list on every discovery round, so a caller that kept an earlier list keeps
     * that round's contents.
     */
    protected ArrayList _runningServersList = new ArrayList();

    // Will contain HostName_Port as the Key and Partition Name as the Value
    protected HashMap _serverPartitionMap = new HashMap();

    protected ClusterLoadBalancer _loadBalancer;

    // Application whose database holds the heartbeat records.
    private String _appName = null;

    private long _clusterDiscoveryInterval = DEFAULT_CLUSTER_DISCOVER_INTERVAL;

    /**
     * Constructor.
     *
     * @param appName - application whose database is used to periodically
     * check for active servers
     *
     * @exception - Throws EpiRuntimeException
     */
    protected ClusterImpl(String appName)
    {
        _appName = appName;

        ConfigService configService = ConfigService.getInstance();

        _clusterDiscoveryInterval = DEFAULT_CLUSTER_DISCOVER_INTERVAL;

        String clusterDiscoveryIntervalStr = configService.safeGetProperty(SERVICE_MANAGER, CLUSTER_DISCOVERY_INTERVAL);

        if (clusterDiscoveryIntervalStr != null) {
            // A non-numeric value throws NumberFormatException out of the constructor. Zero or a
            // negative value makes scheduleAtFixedRate in start() throw IllegalArgumentException.
            _clusterDiscoveryInterval = Long.parseLong(clusterDiscoveryIntervalStr);
        }

        String loadBalancerClass = configService.safeGetProperty(SERVICE_MANAGER, LOAD_BALANCER_CLASS);

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_CLUSTER_SETUP", "Cluster settings. Discovery interval: {0}. Load balancer class: {1}.", SuggestedCategory.SERVICE_FRAMEWORK, new Object[] {new Long(_clusterDiscoveryInterval), loadBalancerClass});
        }

        if (loadBalancerClass != null) {
            try {
                // The named class needs a public no-argument constructor and must implement
                // ClusterLoadBalancer. Any failure, including a ClassCastException, is wrapped
                // below.
                _loadBalancer = (ClusterLoadBalancer) Class.forName(loadBalancerClass).newInstance();
                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_CLUSTER_SETUP_SPECIFIED_LB", "Using {0} load balancer.", SuggestedCategory.SERVICE_FRAMEWORK, new String[] {loadBalancerClass});
                }
            } catch (Exception ex) {
                throw new EpiRuntimeException("CLUSTER_IMPL_LOAD_BALANCER_CREATION_ERROR", "Could not create load balancer {0}", ex, new String[] {loadBalancerClass});
            }
        } else {
            // Random selection is the default when no balancer class is configured.
            _loadBalancer = new RandomClusterLoadBalancer();
            if (_log.isDebugEnabled()) {
                _log.debug("LOG_CLUSTER_SETUP_RLB", "Using random load balancer.", SuggestedCategory.SERVICE_FRAMEWORK);
            }
        }
    }

    /**
     * Start the Timer task.
     */
    public void start()
    {
        // The first run happens at once (delay 0) and then every interval. At a fixed rate, late
        // runs are followed by quick catch-up runs.
        _timer.scheduleAtFixedRate(new ClusterDiscoveryTask(_appName, _clusterDiscoveryInterval, this), 0, _clusterDiscoveryInterval);
    }

    /**
     * Calls the appropriate load balancer to get a server to use.
     *
     * @return ServerRef - server to use
     */
    public ServerRef getLoadBalancedServer()
    {
        ConfigService configService = ConfigService.getInstance();

        // The partition comes from this server's own configuration, so by default only servers in
        // the same partition are candidates.
        String localServerPartition = configService.getServerPartition();

        return getLoadBalancedServer(localServerPartition);
    }

    /**
     * Calls the appropriate load balancer to get a server to use.
     *
     * @param partition - the partitionName on which the bean is deployed
     * @return ServerRef - server to use
     */
    public ServerRef getLoadBalancedServer(String partition)
    {
        ServerRef serverRef = null;

        ArrayList _runningServersInPartitionList = new ArrayList();

        for (int i = 0; i < _runningServersList.size(); i++) {
            String hostNamePort = ((ServerRef) _runningServersList.get(i)).getHostnameAndPort();
            String serverPartition = (String) _serverPartitionMap.get(hostNamePort);
            // Matching is exact and case-sensitive. A server with no entry in the partition map
            // read here (the list and map may come from different discovery rounds) is skipped.
            if (serverPartition != null && serverPartition.equals(partition)) {
                _runningServersInPartitionList.add(_runningServersList.get(i));
            }
        }

        // The balancer sees only same-partition servers. When none match, the round-robin and
        // random balancers return null.
        serverRef = _loadBalancer.getNextServerRef(_runningServersInPartitionList);

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_CLUSTER_GET_LBS", "getLoadBalancedServer() returning server {0}.", SuggestedCategory.SERVICE_FRAMEWORK, new String[] {(serverRef != null) ? serverRef.getHostnameAndPort() : "null"});
        }

        return serverRef;
    }

    /**
     * Return a ServerRef object pointing to the local server
     */
    public ServerRef getLocalServer()
    {
        return ServerRef.LOCALSERVER;
    }

    /**
     * Return a randomly chosen running server that is on a different machine
     * than the local server, or null if there is none.
     */
    public ServerRef getRandomServerRefWithNonLocalMachine()
    {
        Random rand = new Random();

        if (_runningServersList == null || _runningServersList.size() == 0)
            return null;

        ServerRef server = null;
        int j = 0;

        Iterator i = _runningServersList.iterator();
        while(i.hasNext())
        {
            try
            {
                ServerRef s = (ServerRef)i.next();
                if (s != null)
                {
                    if (isServerRefNonLocalMachine(s))
                    {
                       // reservoir sampling: keep the j-th candidate with probability 1/j
                       j++;
                       // With three candidates, each ends up chosen with probability 1/3. For
                       // example, the first survives with 1 × 1/2 × 2/3 = 1/3.
                       int r = rand.nextInt(j);
                       if (r == 0)
                       {
                           server=s;
                       }
                    }
                }
            }
            catch (Throwable t) {}
        }

        return server;
    }

    /**
     * Do an overly simplistic check to find whether the ServerRef given is
     * the same host that is going to be returned as the local server
     */
    private boolean isServerRefNonLocalMachine(ServerRef server)
    {
        ServerRef localServer = getLocalServer();
        boolean f = false;
        if (server != null && localServer != null)
        {
            String host = server.getHostname();
            String localhost = localServer.getHostname();

            // Compares host names only, ignoring case and without resolving them. A host name and
            // an IP for one machine therefore count as different, and a null name counts as local.
            if (host != null && localhost != null)
                f = !host.equalsIgnoreCase(localhost);
        }

        return f;
    }

    /**
     * Checks whether the specified server is running with the cluster.
     *
     * @param serverRef - specified server
     */
    public boolean isServerRunning(ServerRef serverRef)
    {
        String serverId = serverRef.getHostnameAndPort();

        // Uses the same host-and-port key that the discovery task puts into the map.
        return _runningServersMap.containsKey(serverId);
    }

    /**
     * Find out how many running servers there are in the cluster.
     */
    public int getNumActiveServers()
    {
        return _runningServersList.size();
    }

    public List getServers()
    {
        // Returns the current list itself, not a copy. The next discovery round replaces it rather
        // than changing it.
        return _runningServersList;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("Active servers in cluster:");
        for (int i = 0; i < _runningServersList.size(); i++) {
            buf.append(" ").append(((ServerRef) _runningServersList.get(i)).getHostnameAndPort());
        }

        return buf.toString();
    }

    /**
     *
     * Simply rotates through set of servers making up the cluster.
     *
     */
    static public class RoundRobinClusterLoadBalancer implements ClusterLoadBalancer
    {
        /**
         * Starts at -1 so the first call returns index 0.
         */
        protected int _last = -1;

        public ServerRef getNextServerRef(List runningServersList)
        {
            if ((runningServersList == null) || (runningServersList.size() == 0)) {
                return null;
            }

            _last++;
            // Wraps when the end is passed or the list has shrunk. For example, with _last at 4
            // and three servers, the next call returns index 0.
            if (_last >= runningServersList.size()) {
                _last = 0;
            }

            return (ServerRef) runningServersList.get(_last);
        }
    }

    /**
     *
     * Randomly picks a server from the set of servers making up the cluster.
     *
     */
    static public class RandomClusterLoadBalancer implements ClusterLoadBalancer
    {
        protected final Random _rand = new Random();

		public ServerRef getNextServerRef(List runningServersList)
        {
            if ((runningServersList == null) || (runningServersList.size() == 0)) {
                return null;
            }

            // Picks a uniform index in the range [0, size).
            return (ServerRef) runningServersList.get(_rand.nextInt(runningServersList.size()));

        }
    }

    /**
     *
     * Always returns the localhost.
     *
     */
    static public class SingleHostLoadBalancer implements ClusterLoadBalancer
    {
        protected ServerRef _localServer;

        public SingleHostLoadBalancer(ServerRef localServer)
        {
            _localServer = localServer;
        }

        public ServerRef getNextServerRef(List runningServersList)
        {
            // Ignores the running list entirely, so this returns the same server even when the
            // list is empty.
            return _localServer;
        }
    }

    /**
     *
     * Interface for classes implementing a cluster load balancer.
     *
     */
    static public interface ClusterLoadBalancer
    {
        public ServerRef getNextServerRef(List runningServersList);
    }

    /**
     *
     * Timer task used to periodically discover machines running JVM's that are
     * part of this cluster.
     *
     */
    protected static class ClusterDiscoveryTask extends TimerTask
    {
    	private static ILoggerCategory _log = LoggerFactory.getInstance(ClusterDiscoveryTask.class);

        protected String _appName;
		protected long _clusterDiscoveryInterval;
		protected ServerRef _localServer;

		/** The associated Cluster */
		protected ClusterImpl _cluster;

		/**
		 * Constructor.
		 *
         * @param appName - application whose database is used for discovery
		 * @param clusterDiscoveryInterval - interval (in milliseconds) at which
		 *   to check for running servers in cluster
		 */
		public ClusterDiscoveryTask(String appName,
                                    long clusterDiscoveryInterval,
                                    ClusterImpl cluster)
		{
		    _appName = appName;
			_clusterDiscoveryInterval = clusterDiscoveryInterval;
			// The local server is captured once. Every later round matches and writes heartbeats
			// for this host and port.
			_localServer = cluster.getLocalServer();
			_cluster = cluster;
		}

		/**
		 *
		 * Check metadata database, find all servers currently running, build
		 * a list of servers.  Compare it to current list and update current
		 * list.
		 *
		 */
		public void run()
		{
				// explicitly setting a superusercontext for
				// the ServiceManager thread

                EpnyServiceManagerServer.getInstance().setSuperUserContext();

            ConfigService configService = ConfigService.getInstance();

            BioService bs = null;
            UnitOfWork uow = null;
			try {
                Bio myHeartbeat = null;

                // A new BioService is obtained on every run and released in finally.
                bs = BioServiceUtil.getBioService(_appName, UnitOfWork.TRANSACTION_OPTIMISTIC);

                uow= bs.getUnitOfWork();

                // Get all heartbeat records
                BioCollection bioCollection = uow.findByQuery(new Query("server_heartbeat", null, null));

                // Retrieve the current value of "now" from the metadata
                Date currentDate = Metadata.getInstance(_appName).getDBDate();

                // Check to see if the heartbeat record exists for this server
                // If not, create it
                // Iterate through the heartbeat records

                HashMap runningServersMap = new HashMap();
	            ArrayList runningServersList = new ArrayList();

                HashMap serverPartitionMap = new HashMap();

                // With no records at all, the local server is still added below, so the cluster
                // never ends up empty after a successful round.
                if (bioCollection != null) {
                    // Iterate through all the heartbeat records
                    for (int i = 0; i < bioCollection.size(); i++) {

                        Bio bio = bioCollection.elementAt(i);

                        String hostName = bio.getString("host_name");
                        // Ports are stored as text. The local record is recognised only when the
                        // text equals the decimal form of getPort().
                        String hostPort = bio.getString("host_port");
                        String partition = bio.getString("partition_name");

                        // Check to see if this is the heartbeat record for the
                        // local server
                        if (hostName.equals(_localServer.getHostname()) &&
                            hostPort.equals(_localServer.getPort() + "")) {
                            // It is, save off a reference to it
                            myHeartbeat = bio;
                        } else {
                            String pulse = bio.getString("pulse_time");
                            // Check to see if it is less than twice the discovery interval
                            Date pulseDate = SimpleDateString.getSimpleDate(pulse, new Date(0));
                            // A heartbeat counts as live while it is younger than two intervals.
                            // With the 30000 ms default, a server silent for 60 s drops out. Both
                            // the pulse and "now" come from the database clock, so the app
                            // servers' clocks need not agree.
                            if (currentDate.getTime() - pulseDate.getTime() < (2 * _clusterDiscoveryInterval)) {
                                // Add hostName, hostPort info to Map and List
                                ServerRef serverRef = new ServerRef(hostName, hostPort);
                                // Map, list and partition map all use the same host-and-port key
                                // that the lookups in ClusterImpl use.
                                runningServersMap.put(serverRef.getHostnameAndPort(), serverRef);
                                runningServersList.add(serverRef);
                                serverPartitionMap.put(serverRef.getHostnameAndPort(), partition);

                            } // else - this heartbeat is older than 2 discovery
                            // intervals, consider this record 'dead'.
                        }
                    }
                }

                // Create or update heartbeat record
                if (myHeartbeat == null) {
                    // Only on this server's first round, or after its record has been removed, is
                    // a new heartbeat row created.
                    Bio bio = uow.createBio("server_heartbeat");
                    bio.set("host_name", _localServer.getHostname());
                    bio.set("host_port", "" + _localServer.getPort());
                    bio.set("pulse_time", SimpleDateString.toSimpleDateString(currentDate));
                    bio.set("partition_name", configService.getServerPartition());
                } else {
                    myHeartbeat.set("pulse_time", SimpleDateString.toSimpleDateString(currentDate));
                    // The partition is rewritten every round, so a changed partition setting is
                    // picked up by other servers on their next discovery.
                    myHeartbeat.set("partition_name", configService.getServerPartition());
                }

                // The unit of work is closed and cleared here so that finally does not close it a
                // second time.
                uow.save();
                uow.close();
                uow = null;

                // Add the local server to the list
                runningServersMap.put(_localServer.getHostnameAndPort(), _localServer);
                // The local server is added without any age check, so it is always counted as
                // running.
                runningServersList.add(_localServer);
                serverPartitionMap.put(_localServer.getHostnameAndPort(), configService.getServerPartition());

                // Logging happens only when the set of servers differs from the previous round. On
                // the first round the previous map is empty, so it always logs.
                if ((_cluster._runningServersMap == null) || (!runningServersMap.equals(_cluster._runningServersMap))) {
                    try {    // safety check.. never let logging issues block this thread
                    	_log.info("LOG_CLUSTER_UPDATED", "Cluster composition updated.  <{0}> servers found:", SuggestedCategory.SERVICE_FRAMEWORK,
                    		new Object[]{new Integer(runningServersList.size())});
                        Iterator i = runningServersList.iterator();
                        while (i.hasNext())
                        {
                            ServerRef server = (ServerRef)i.next();
                        	_log.info("LOG_CLUSTER_SERVER", "Server <{0}>", SuggestedCategory.SERVICE_FRAMEWORK, new String[] {server.toString()});
                        }
                    } catch (Exception e) {
                    }
                }

				// Each field receives a newly built object. The previous map and list are left
				// unchanged for anyone still holding them.
				_cluster._runningServersMap = runningServersMap;
				_cluster._runningServersList = runningServersList;
                _cluster._serverPartitionMap = serverPartitionMap;

			} catch (Exception ex){
                // Logged rather than thrown, so the timer thread survives and the next round runs
                // as scheduled.
                _log.error(new EpiRuntimeException("CLUSTER_IMPL_DISCOVERY_ERROR", "Error during discovery of active servers.", ex));
			} finally {
                // Non-null only when the try block failed before the explicit close.
                if (uow != null) {
                    uow.close();
                }

                if (bs != null) {
                    bs.cleanup();
                }
            }
		}
	}
}

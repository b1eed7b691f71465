package com.quaretec.shr.sf;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
 * A cluster-wide singleton (CWS): a startup service that runs its work on one server of the
 * cluster at a time. Every server that starts the service polls the service's heartbeat row
 * (ClusterHeartbeatManager) once per heartbeat; the server that owns the row is the active one and
 * runs the jobs, and when its pulse grows old another server takes the service over.
 * <p>
 * A subclass calls initClusterSingleton from its init with the heartbeat in seconds; that hands it
 * to the ClusterSingletonManager, whose timer calls poll. While the service is active a job runs
 * after each poll on a worker thread (see ClusterSingletonRegular and ClusterSingletonStepped);
 * the first job after an activation gets bInitial true and starts initTimeoutForFirstJobMsec()
 * after the activation. A job that finds this server unfit calls failOver, which hands the service
 * to another server.
 */
public abstract class ClusterSingleton implements EpnyStartupService
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(ClusterSingleton.class);

    private EpnyServiceContext _ctx;
    private long _heartbeatMillisec;
    private boolean _bActive = false;
    private boolean _bStopped = false;
    private String _activeHostName = "";
    private String _activeHostPort = "";

    /** Time (ms) before which this server makes no new claim, after a failOver. */
    private long _failOverUntil = 0;

    /** Time (ms) of the activation, for the delay of the first job. */
    private long _activatedAt = 0;

    /** True until the first job after an activation has started. */
    private boolean _bInitialJob = false;

    /** The worker thread of the job in progress, or null when no job runs. */
    private Thread _jobThread = null;

    /** Messages left while the service started; returned by getServiceMessages. */
    protected ArrayList _serviceMessages = null;

    private final Object _lock = new Object();

    // ------------------------------------------------------------------ service

    public void setServiceContext(EpnyServiceContext ctx)
    {
        _ctx = ctx;
    }

    public EpnyServiceContext getServiceContext()
    {
        return _ctx;
    }

    public ArrayList getServiceMessages()
    {
        return _serviceMessages;
    }

    /**
     * Stops polling; an active service is deactivated. A job in progress finishes.
     */
    public void cleanup()
    {
        boolean wasActive;
        synchronized (_lock)
        {
            _bStopped = true;
            wasActive = _bActive;
            _bActive = false;
        }
        if (wasActive)
            deactivated();
    }

    /**
     * Starts the cluster-wide singleton with the given heartbeat: from now on the service's
     * heartbeat is polled every heartbeatSeconds.
     */
    protected void initClusterSingleton(int heartbeatSeconds)
    {
        if (heartbeatSeconds <= 0)
            throw new IllegalArgumentException("The heartbeat of a cluster-wide singleton must be positive: " + heartbeatSeconds);
        _heartbeatMillisec = heartbeatSeconds * 1000L;
        ClusterSingletonManager.getInstance().addService(this);
    }

    // ------------------------------------------------------------------ state

    public String getServiceName()
    {
        return (_ctx == null) ? getClass().getName() : _ctx.getServiceName();
    }

    public long getHeartbeatMillisec()
    {
        return _heartbeatMillisec;
    }

    public long getHeartbeatSeconds()
    {
        return _heartbeatMillisec / 1000L;
    }

    /**
     * Whether another server may take this service over while it is idle, to spread the
     * singletons over the cluster. Follows the service manager's loadBalanceCWS setting.
     */
    public boolean allowsLoadBalancing()
    {
        return EpnyServiceManagerServer.getInstance().allowLoadBalancingOfCWS();
    }

    /**
     * True while this server is the one running the service.
     */
    public boolean isActive()
    {
        synchronized (_lock)
        {
            return _bActive;
        }
    }

    /**
     * Host name of the server running the service, "" while none is known.
     */
    public String getActiveHostName()
    {
        synchronized (_lock)
        {
            return _activeHostName;
        }
    }

    /**
     * Port of the server running the service, "" while none is known.
     */
    public String getActiveHostPort()
    {
        synchronized (_lock)
        {
            return _activeHostPort;
        }
    }

    // ------------------------------------------------------------------ hooks

    /**
     * Milliseconds between an activation and the first job, which leaves the previous owner one
     * heartbeat to notice that it lost the service. Subclasses may choose another wait.
     */
    protected long initTimeoutForFirstJobMsec()
    {
        return _heartbeatMillisec;
    }

    /**
     * Called when this server stops running the service.
     */
    protected void deactivated()
    {
    }

    /**
     * Called on every server when the service moved to another host; oldHostName is "" when no
     * host was known before.
     */
    protected void activeHostChanged(String oldHostName)
    {
    }

    /**
     * Runs one job on the worker thread. bInitial is true for the first job after an activation.
     */
    abstract void runJob(boolean bInitial);

    // ------------------------------------------------------------------ cluster

    /**
     * Gives the service up: this server stops running it and makes no claim for three
     * heartbeats, so that another server's poll finds the pulse old and takes it over.
     */
    public void failOver()
    {
        boolean wasActive;
        synchronized (_lock)
        {
            wasActive = _bActive;
            _bActive = false;
            _failOverUntil = System.currentTimeMillis() + 3 * _heartbeatMillisec;
        }
        _log.info("LOG_CLUSTER_SINGLETON_FAILOVER", "CWS {0} fails over from this server", SuggestedCategory.SERVICE_FRAMEWORK, getServiceName());
        if (wasActive)
            deactivated();
    }

    /**
     * One heartbeat: claims or keeps the service through its heartbeat row, follows a move to
     * another host, and while this server is active refreshes the pulse and starts the next job.
     * Called by the ClusterSingletonManager's timer.
     */
    public void poll() throws EpiException
    {
        synchronized (_lock)
        {
            if (_bStopped || System.currentTimeMillis() < _failOverUntil)
                return;
        }

        EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
        String hostName = mgr.getHostName();
        String hostPort = mgr.getHostPortAsString();
        String appName = _ctx.getAppName();
        String serviceName = getServiceName();

        ClusterHeartbeat.PollResults results = ClusterHeartbeatManager.poll(appName, serviceName,
            hostName, hostPort, allowsLoadBalancing(), _heartbeatMillisec);
        if (results == null)
        {
            // Another server wrote the row first; the next heartbeat looks again.
            return;
        }

        boolean ownedHere = hostName.equals(results._hostName) && hostPort.equals(results._hostPort);
        String oldHostName = null;
        boolean activated = false;
        boolean lost = false;
        synchronized (_lock)
        {
            if (!results._hostName.equals(_activeHostName) || !results._hostPort.equals(_activeHostPort))
            {
                oldHostName = _activeHostName;
                _activeHostName = results._hostName;
                _activeHostPort = results._hostPort;
            }
            if (ownedHere && !_bActive)
            {
                _bActive = true;
                _bInitialJob = true;
                _activatedAt = System.currentTimeMillis();
                activated = true;
            }
            else if (!ownedHere && _bActive)
            {
                _bActive = false;
                lost = true;
            }
        }

        if (activated)
            _log.info("LOG_CLUSTER_SINGLETON_ACTIVATED", "CWS {0} is now active on {1}:{2}", SuggestedCategory.SERVICE_FRAMEWORK, serviceName, hostName, hostPort);
        if (lost)
        {
            _log.info("LOG_CLUSTER_SINGLETON_DEACTIVATED", "CWS {0} moved to {1}:{2}", SuggestedCategory.SERVICE_FRAMEWORK, serviceName, results._hostName, results._hostPort);
            deactivated();
        }
        if (oldHostName != null)
            activeHostChanged(oldHostName);

        if (ownedHere && !activated)
        {
            // Keeps the lease; the row marks the service sleeping while no job runs.
            ClusterHeartbeatManager.pulseHeart(appName, serviceName, hostName, hostPort, !isJobRunning());
        }
        if (ownedHere)
            startJob();
    }

    private boolean isJobRunning()
    {
        synchronized (_lock)
        {
            return _jobThread != null && _jobThread.isAlive();
        }
    }

    /**
     * Starts the next job on a worker thread, unless one still runs or the first job's delay has
     * not passed.
     */
    private void startJob()
    {
        final boolean bInitial;
        synchronized (_lock)
        {
            if (!_bActive || (_jobThread != null && _jobThread.isAlive()))
                return;
            if (_bInitialJob && System.currentTimeMillis() - _activatedAt < initTimeoutForFirstJobMsec())
                return;
            bInitial = _bInitialJob;
            _bInitialJob = false;
            _jobThread = new Thread("CWS " + getServiceName())
            {
                public void run()
                {
                    try
                    {
                        EpnyServiceManagerServer.getInstance().setSuperUserContext();
                        runJob(bInitial);
                    }
                    catch (Throwable t)
                    {
                        _log.error(new EpiException("EXP_CLUSTER_SINGLETON_JOB_ERROR",
                            "Error in a job of cluster-wide singleton {0}", SuggestedCategory.SERVICE_FRAMEWORK, t,
                            new String[] { getServiceName() }));
                    }
                }
            };
            _jobThread.setDaemon(true);
            _jobThread.start();
        }
    }
}

/*
 * Keeps a process-wide map from pool name to a PooledExecutor, built once from the nested "pool"
 * section of a service config. getInstance or getLocalInstance creates the singleton. Its
 * constructor runs init, which calls createPool for each configured name after checking the
 * threads, queueBound and execPolicy values. placeInPool then looks a pool up by name and executes
 * a Runnable on it without waiting for it to finish. The static getters fetch the
 * ThreadPoolService through the service manager, locally or clustered.
 */
package com.quaretec.shr.util.threadpool;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This manager creates and manages multiple thread pool objects.
 */
public class ThreadPoolManager {
    /**
     * Keys are pool names from configuration and values are PooledExecutor instances, added by
     * createPool.
     */
    protected HashMap _pools;
   
    // Constants for specifying configuration of thread pools.
    protected final static String  THREAD_POOL_CONFIG  = "pool";
    protected final static String  THREAD_POOL_THREADS = "threads";
    protected final static String  THREAD_POOL_QBOUND  = "queueBound";
    protected final static String  THREAD_POOL_EXECP   = "execPolicy";

    // Constants for execution policy.
    protected final static String THREAD_POOL_EXECP_RUN          = "run";
    protected final static String THREAD_POOL_EXECP_WAIT         = "wait";
    protected final static String THREAD_POOL_EXECP_ABORT        = "abort";
    protected final static String THREAD_POOL_EXECP_DISCARD      = "discard";
    protected final static String THREAD_POOL_EXECP_DISCARDOLDEST= "discardoldest";

    // protect the singleton
    protected static volatile ThreadPoolManager _instance = null;
    protected static Object _lock = new Object();
    
    // constructor
    protected ThreadPoolManager(EpnyServiceConfig configService) {
	_pools = new HashMap();
	init(configService);
    }

    /**
     * _instance is volatile so this unlocked null check sees a fully built manager published by
     * another thread; configService is used only by the first creating call, and later calls
     * return the existing manager whatever config they pass.
     */
    public static ThreadPoolManager getInstance(EpnyServiceConfig configService) {
	// profile is that most of the time this if will pass...
	if (_instance != null)
	    return _instance;

	// ...otherwise create the singleton under the lock.
	synchronized (_lock) {
	    if (_instance == null)
		_instance = new ThreadPoolManager(configService);

	    return _instance;
	}
    }


    protected void init(EpnyServiceConfig configService) {
        // a list of (HashMap) of properties (poolName, EpnyServiceConfig)
        if (configService == null) 
	    throw new EpiRuntimeException ("THREAD_POOL_MANAGER_INVALID_CONFIG_SERVICE",
					   "Config service is null.");

	// Get thread pool configurations
	Object nestedConfig = configService.getNestedConfig(THREAD_POOL_CONFIG);
	// A config with no pool section leaves the map empty, so every placeInPool call then fails
	// with the unknown-name exception.
	if (nestedConfig == null) {
	    return;
	} else if (nestedConfig instanceof Map) {
	    // Value of THREAD_POOL_CONFIG is a map of thread pool configurations
	    Map threadPools = (Map) nestedConfig;
	    // Process each thread pool configuration
	    Iterator iThreadPoolNames = threadPools.keySet().iterator();
	    String poolName;
	    EpnyServiceConfig poolConfigService;
	    while (iThreadPoolNames.hasNext()) {
		// Retrieve the parameters of this thread pool configuration.
		poolName = (String) iThreadPoolNames.next();
		// Each entry must be an EpnyServiceConfig; any other value type fails here with a
		// ClassCastException.
		poolConfigService = (EpnyServiceConfig) threadPools.get(poolName);
		// create the new pool.
		createPool(poolName, poolConfigService);
	    }
	} else {
	    throw new EpiRuntimeException ("THREAD_POOL_MANAGER_INVALID_CONFIG",
					   "Unknown class type {0} when using EpnyServiceConfig.",
					   new Object[] { nestedConfig.getClass()});
	}
    }
    
    protected void createPool(String poolName, EpnyServiceConfig poolConfigService) {
	// -1 marks a missing value: a missing threads count then fails the check below, a missing
	// queueBound selects an unbounded queue, and a null policy leaves the executor's own setting.
	int    threadsValue  = -1;
	int    queueBound    = -1;
	String execPolicy    = null;
	
	// Retrive the parameters of this thread pool configuration
	Object propertyValue = poolConfigService.getProperty(THREAD_POOL_THREADS);
	if (propertyValue != null) {
	    // Values are cast straight to Integer, so a property stored as a String fails with a
	    // ClassCastException.
	    threadsValue = ((Integer)propertyValue).intValue();
	}
	propertyValue = poolConfigService.getProperty(THREAD_POOL_QBOUND);
	if (propertyValue != null) {
	    queueBound = ((Integer)propertyValue).intValue();
	}
	propertyValue = poolConfigService.getProperty(THREAD_POOL_EXECP);
	if (propertyValue != null) {
	    execPolicy = (String)propertyValue;
	}
	
	// basic paramater checks
	if (threadsValue < 1) { // number of threads has to be specified.
	    throw new EpiRuntimeException ("THREAD_POOL_MANAGER_INVALID_THREADS_VALUE",
					   "Invalid threads value for a thread pool is specified " + 
					   "in configuration files.");
	}
	else if (queueBound != -1 && queueBound < 1) {
	    throw new EpiRuntimeException ("THREAD_POOL_MANAGER_INVALID_QUEUE_BOUND",
					   "Invalid queue bound value for a thread pool is specified " + 
					   "in configuration files.");
	}
	else if (execPolicy != null && 
		 !execPolicy.equals(THREAD_POOL_EXECP_RUN) && 
		 !execPolicy.equals(THREAD_POOL_EXECP_WAIT) &&
		 !execPolicy.equals(THREAD_POOL_EXECP_ABORT) && 
		 !execPolicy.equals(THREAD_POOL_EXECP_DISCARD) &&
		 !execPolicy.equals(THREAD_POOL_EXECP_DISCARDOLDEST)) {
	    throw new EpiRuntimeException ("THREAD_POOL_MANAGER_INVALID_EXEC_POLICY",
					   "Invalid execution policy for a thread pool is specified " +
					   "in configuration files.");
	}

	// Create the new thread pool with the given parameters
	Channel queue;
	// Example: threads 4 with no queueBound passes the checks and builds an unbounded LinkedQueue;
	// queueBound 0 or -5 is rejected above, but -1 counts as absent.
	if (queueBound != -1) {
	    queue = new BoundedLinkedQueue(queueBound);
	}
	else {
	    queue = new LinkedQueue();
	}
	PooledExecutor pool = new PooledExecutor(queue);
	// A repeated name replaces the earlier executor in the map.
	_pools.put(poolName, pool);
	// Minimum and maximum both equal threadsValue, so the executor grows to the configured thread
	// count and no further.
	pool.setMaximumPoolSize(threadsValue);
	pool.setMinimumPoolSize(threadsValue);
	// The policy chooses what execute does when no thread can take a task and the queue refuses
	// it: run it in the caller, wait for room, throw, drop it, or drop the oldest queued task; an
	// unbounded LinkedQueue never refuses.
	if (execPolicy != null) {
	    if (execPolicy.equals(THREAD_POOL_EXECP_RUN)) {
		pool.runWhenBlocked();
	    }
	    else if (execPolicy.equals(THREAD_POOL_EXECP_WAIT)) {
		pool.waitWhenBlocked();
	    }
	    else if (execPolicy.equals(THREAD_POOL_EXECP_ABORT)) {
		pool.abortWhenBlocked();
	    }
            else if (execPolicy.equals(THREAD_POOL_EXECP_DISCARD)) {
		pool.discardWhenBlocked();
	    }
            else if (execPolicy.equals(THREAD_POOL_EXECP_DISCARDOLDEST)) {
		pool.discardOldestWhenBlocked();
	    }
	}
    }

    // A Runnable object is placed into the thread pool with the given name.
    // This method returns without waiting for the runnable object to complete.
    public void placeInPool(String threadPoolName, Runnable runnable) throws EpiException {
	
	PooledExecutor pool = (PooledExecutor) _pools.get(threadPoolName);
	if (pool == null) {
	    throw new EpiException ("EXP_THREAD_POOL_MANAGER_UNKNOWN_THREAD_POOL_NAME",
				    "Unknown thread pool name: {0}",
				    new Object[] { threadPoolName });
	}
	try {
	    // Depending on the blocked policy this may run the task on the calling thread or wait for
	    // queue space; an interrupt during that wait becomes an EpiException.
	    pool.execute(runnable);
	} catch (InterruptedException ex) {
	    throw new EpiException ("EXP_THREAD_POOL_MANAGER_THREAD_INTERRUPETED",
				    "Thread interrupted.", ex);
	}
    }

    public static ThreadPoolService getLocalThreadPoolService() throws EpiException {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
	// The service is looked up by the fixed name ThreadPoolService and cast, so a service of
	// another type under that name fails with a ClassCastException.
	ThreadPoolService service = (ThreadPoolService) mgr.getLocalService("ThreadPoolService");
	return service;
    }

    public static ThreadPoolService getClusteredThreadPoolService() throws EpiException {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
	ThreadPoolService service = (ThreadPoolService) mgr.getClusteredService("ThreadPoolService");
	return service;
    }

    public static ThreadPoolService getClusteredThreadPoolService(String partitionName) throws EpiException {
	EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
	ThreadPoolService service = (ThreadPoolService) mgr.getClusteredService("ThreadPoolService", partitionName);
	return service;
    }

    /* To store one instance locally */
    protected static ThreadPoolManager getLocalInstance() throws EpiException {
	// Builds the singleton from the ThreadPoolService service instance in Metadata only when none
	// exists; otherwise the existing manager is returned without reading metadata.
	if (_instance != null)
	    return _instance;
	else {
	    EpnyServiceConfig sc;

            Metadata metadata = Metadata.getInstance();
	    ServiceInstance si = metadata.getServiceInstanceByName("ThreadPoolService");
	    sc = si.getServiceConfig();

	    return ThreadPoolManager.getInstance(sc); 
	}
    }
}

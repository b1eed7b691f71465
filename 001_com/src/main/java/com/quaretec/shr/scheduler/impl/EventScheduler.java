/*
 * Cluster singleton service that, on each heartbeat, runs InfoPollingTask to turn stored
 * scheduling rows into timer tasks.
 */
package com.quaretec.shr.scheduler.impl;

import com.quaretec.shr.sf.ClusterSingletonRegular;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

/**
 * Event Scheduler Cluster Singleton Service
 */
public class EventScheduler extends ClusterSingletonRegular implements
    EpnyStartupService {

    // logging
    private static ILoggerCategory _log= LoggerFactory.getInstance(EventScheduler.class);
    
    private InfoPollingTask _infoPollingTask;

    public void cleanup() {
    }

    /**
     * Reads HeartbeatSeconds and the timer count "thread number" from the service config, builds
     * the polling task, then starts the singleton with that interval; the task is built first so
     * it is in place when doJob runs.
     */
    public void init() throws EpiException {
        EpnyServiceConfig config= this.getServiceContext().getConfigHandle();
        int hbs= config.getIntProperty("HeartbeatSeconds");
        int numThreads= config.getIntProperty("thread number");
        _infoPollingTask= new InfoPollingTask(_log,numThreads);
        // start the cluster singleton with the configured heartbeat interval
        initClusterSingleton(hbs);
    }
    
    /**
     * bInitial passes through unchanged: true makes the poll load every row, false only unread
     * ones.
     */
    protected void doJob(boolean bInitial) {
        _infoPollingTask.run(bInitial);
    }

    public ArrayList getServiceMessages() {
        return null;
    }

}

package com.quaretec.shr.sf.test.junit.cwsRegularA;

import com.quaretec.shr.sf.ClusterSingletonRegular;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * A ClusterSingletonRegular implementation.
 */
public class CwsRegularA extends ClusterSingletonRegular 
{
    static private ILoggerCategory _log =
        LoggerFactory.getInstance(CwsRegularA.class);

    private int _numJobs = 0;
    private int _numActivations = 0;
    private boolean _bFailed = false;

    public void init()
        throws EpiException
    {
	// read heartbeat seconds from service config
	EpnyServiceConfig config = getServiceContext().getConfigHandle();
        int hbs = config.getIntProperty("HeartbeatSeconds");

        // initialize the base class with heartbeat seconds
        initClusterSingleton(hbs);
    }

    /**
     * Overrides the default: waits 10 secs for the first job.
     */
    protected long initTimeoutForFirstJobMsec() {return 10000;}

    protected void doJob(boolean bInitial)
    {
        // count activations, then simulate a job by sleeping 4 seconds
        if (bInitial) {
            _numActivations++;
            // A new activation restarts the job count at zero, so getNumJobs reports only jobs
            // since the latest activation.
            _numJobs = 0;
            _log.debug("LOG_CWSREGULARA_ACTIVATIONS", 
                       "CwsRegularA activations: {0}", SuggestedCategory.SERVICE_FRAMEWORK,
                       new String[] {Integer.toString(_numActivations)});
        }

        // The 4-second sleep gives each job a measurable length. An interrupt only cuts the sleep
        // short, and the job is still counted.
        try {Thread.sleep(4000);}
        catch (Exception ex){}

        _numJobs++;
        _log.debug("LOG_CWSREGULARA_JOBS", 
                   "CwsRegularA jobs: {0}", SuggestedCategory.SERVICE_FRAMEWORK,
                   new String[] {Integer.toString(_numJobs)});

        // if fail() was called, trigger
        // failover after processing this job
        if (_bFailed) {
            // The flag is cleared before failOver, so one fail() call causes a single failover
            // rather than one after every later job.
            _bFailed = false;
            failOver();
        }
    }

    public int getNumJobs()
    {
        return _numJobs;
    }

    public int getNumActivations()
    {
        return _numActivations;
    }

    public void fail()
    {
        // set to invoke failOver after
        // the next job
        _bFailed = true;
    }
}

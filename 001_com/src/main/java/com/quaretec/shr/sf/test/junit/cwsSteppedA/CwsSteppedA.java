package com.quaretec.shr.sf.test.junit.cwsSteppedA;

import com.quaretec.shr.sf.ClusterSingletonStepped;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * A ClusterSingletonStepped implementation.
 */
public class CwsSteppedA extends ClusterSingletonStepped 
{
    static private ILoggerCategory _log =
        LoggerFactory.getInstance(CwsSteppedA.class);

    private int _numJobs = 0;
    private int _numSteps = 0;
    private int _numStep1 = 0;
    private int _numStep2 = 0;
    private int _numActivations = 0;
    private boolean _bFailed = false;

    private MyStep1 _myStep1 = new MyStep1();
    private MyStep2 _myStep2 = new MyStep2();
    /**
     * This lock guards the step counters, so getNumSteps reads _numSteps, _numStep1 and _numStep2
     * as one consistent set.
     */
    private Object _lockStepCounter = new Object();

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
     * This method starts each job. bInitial marks the first job after an activation, which resets
     * every counter before the job is counted.
     */
    public SingletonStep getFirstStep(boolean bInitial)
    {
        // for this testcase always
        // returns step1
        if (bInitial) {
            _numActivations++;
            // All counters restart together, so _numSteps stays equal to _numStep1 + _numStep2
            // across reactivations.
            _numJobs = 0;
            _numSteps = 0;
            _numStep1 = 0;
            _numStep2 = 0;
            _log.debug("LOG_CWSSTEPPEDA_ACTIVATIONS", 
                       "CwsSteppedA activations: {0}", SuggestedCategory.SERVICE_FRAMEWORK,
                       new String[] {Integer.toString(_numActivations)});
        }

        _numJobs++;
        _log.debug("LOG_CWSSTEPPEDA_JOBS", 
                   "CwsSteppedA jobs: {0}", SuggestedCategory.SERVICE_FRAMEWORK,
                   new String[] {Integer.toString(_numJobs)});

        // Every job runs step1 and then step2, so a finished job adds exactly two to _numSteps.
        return _myStep1;
    }

    public int getNumJobs()
    {
        return _numJobs;
    }

    public int getNumSteps()
    {
        // steps are executed in pairs, so only
        // return the counter if step1 + step2
        // equals the step counter. otherwise,
        // testcase could have sampled the step
        // counter during a step pair (and
        // conclude that it has stopped increasing)
        synchronized (_lockStepCounter) {
            if (_numSteps == _numStep1 + _numStep2)
                return _numSteps;

            // otherwise force failure
            return 0;
        }
    }

    public int getNumActivations()
    {
        return _numActivations;
    }

    public void fail()
    {
        // set to invoke failOver
        _bFailed = true;
    }

    class MyStep2
        implements SingletonStep
    {
        public SingletonStep doStep(boolean bInitial)
        {
            synchronized (_lockStepCounter) {
                // Both counters are raised inside the same lock, so no reader sees _numSteps
                // changed without _numStep2.
                _numSteps++;
                _numStep2++;
                _log.debug("LOG_CWSSTEPPEDA_STEP2", 
                           "CwsSteppedA step2: {0}", SuggestedCategory.SERVICE_FRAMEWORK,
                           new String[] {Integer.toString(_numStep2)});
            }

            // if fail() was called, trigger
            // failover after processing this step
            if (_bFailed) {
                _bFailed = false;
                failOver();
            }

            // return null to end the job
            return null;
        }
    }

    class MyStep1 
        implements SingletonStep
    {
        public SingletonStep doStep(boolean bInitial)
        {
            synchronized (_lockStepCounter) {
                _numSteps++;
                _numStep1++;
                _log.debug("LOG_CWSSTEPPEDA_STEP1", 
                           "CwsSteppedA step1: {0}", SuggestedCategory.SERVICE_FRAMEWORK,
                           new String[] {Integer.toString(_numStep1)});
            }

            // if fail() was called, trigger
            // failover after processing this step
            if (_bFailed) {
                // Both steps check the flag, so failover happens after whichever step runs next.
                // That may be step1, before the job's step2.
                _bFailed = false;
                failOver();
            }

            // always return step2
            return _myStep2;
       }
    }
}

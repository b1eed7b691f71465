package com.quaretec.shr.sf.test.junit.cwsSteppedA;

import com.quaretec.shr.sf.ClusterHeartbeat;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CwsSteppedATest extends ServerSideEpnyTestCase
{
    public CwsSteppedATest(String name)
    {
        super(name);
    }

    public void setUp()
        throws Exception
    {
	super.setUp();
    }

    public void tearDown()
        throws Exception
    {
	super.tearDown();
    }
  
    public CwsSteppedA getCwsSteppedAService()
        throws EpiException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        return (CwsSteppedA) mgr.getStartupService("CwsSteppedA");
    }

    public void test()
        throws EpiException
    {
        // verify service properly initialized
        long heartbeatSeconds = getCwsSteppedAService().getHeartbeatSeconds();
        // A zero heartbeat would reduce every wait below to nothing.
        assertTrue(heartbeatSeconds > 0);

        // verify service is active and processing
        int numJobs1 = getCwsSteppedAService().getNumJobs();
        assertTrue(numJobs1 > 0);
        int numSteps1 = getCwsSteppedAService().getNumSteps();
        assertTrue(numSteps1 > 0);
        int numActivations1 = getCwsSteppedAService().getNumActivations();
        assertTrue(numActivations1 > 0);

        // wait a little over two heartbeat intervals
        try {Thread.sleep((heartbeatSeconds*1200)*2);}
        catch (InterruptedException ex){}

        // verify jobs and steps are increasing, but not activations
        int numJobs2 = getCwsSteppedAService().getNumJobs();
        // The wait above is (long)(heartbeatSeconds*1200)*2 ms; a 5-second heartbeat gives 12000
        // ms, or 2.4 intervals.
        assertTrue(numJobs2 > numJobs1);
        // Each finished job adds one step1 and one step2, so more jobs should mean at least two
        // more steps.
        int numSteps2 = getCwsSteppedAService().getNumSteps();

        // increment must be by at least two steps
        assertTrue(numSteps2 >= numSteps1 + 2);
        int numActivations2 = getCwsSteppedAService().getNumActivations();
        // Equal activation counts show that no failover occurred during the wait.
        assertTrue(numActivations2 == numActivations1);

        // trigger failover after the
        // service's next step
        getCwsSteppedAService().fail();

        // max time to wait for secondary to attempt failover of primary
        float failOverDelay = 
            ClusterHeartbeat.getOwningHostRestartDelayFactor() *
            ClusterHeartbeat.getNormalDelayFactor();

        // wait for a few processing intervals
        // assume worst-case (secondary never
        // restarted between processing intervals)
        try {Thread.sleep((long)(heartbeatSeconds*2000*failOverDelay));}
        catch (InterruptedException ex){}

        // verify the service is still active
        // and processing after failover
        int numJobs3 = getCwsSteppedAService().getNumJobs();
        // The wait above is heartbeatSeconds*2000*failOverDelay ms; a 5-second heartbeat with a
        // factor product of 3 gives 30000 ms. Only positive counts are checked, because a
        // reactivation resets jobs and steps to zero, so they cannot be compared with earlier
        // samples.
        assertTrue(numJobs3 > 0);
        int numSteps3 = getCwsSteppedAService().getNumSteps();
        assertTrue(numSteps3 > 0);
        int numActivations3 = getCwsSteppedAService().getNumActivations();
        assertTrue(numActivations3 > 0);
    }
    
    /** 
     * @return this testcase in a test suite 
     */
    public static Test suite() {
        return new TestSuite(com.quaretec.shr.sf.test.junit.cwsSteppedA.CwsSteppedATest.class);
    }
}

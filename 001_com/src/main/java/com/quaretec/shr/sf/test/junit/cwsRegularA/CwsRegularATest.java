package com.quaretec.shr.sf.test.junit.cwsRegularA;

import com.quaretec.shr.sf.ClusterHeartbeat;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CwsRegularATest 
    extends ServerSideEpnyTestCase
{
    public CwsRegularATest(String name)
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
  
    public CwsRegularA getCwsRegularAService()
        throws EpiException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        return (CwsRegularA) mgr.getStartupService("CwsRegularA");
    }

    public void test()
        throws EpiException
    {
	System.out.println("Starting test.");

        // verify service properly initialized
        long heartbeatSeconds = getCwsRegularAService().getHeartbeatSeconds();
        // A zero heartbeat would reduce every wait below to nothing, so the growth checks would
        // prove nothing.
        assertTrue(heartbeatSeconds > 0);

        // verify service is active and processing
        int numJobs1 = getCwsRegularAService().getNumJobs();
        assertTrue(numJobs1 > 0);
        int numActivations1 = getCwsRegularAService().getNumActivations();
        assertTrue(numActivations1 > 0);

        // wait a little over one heartbeat interval
        try {Thread.sleep((heartbeatSeconds*1200));}
        catch (InterruptedException ex){}

        // verify jobs but not activations are increasing
        int numJobs2 = getCwsRegularAService().getNumJobs();
        // The wait above is heartbeatSeconds*1200 ms, or 1.2 intervals; a 5-second heartbeat gives
        // 6000 ms.
        assertTrue(numJobs2 > numJobs1);
        int numActivations2 = getCwsRegularAService().getNumActivations();
        // An unchanged activation count shows that no failover happened during ordinary
        // processing.
        assertTrue(numActivations2 == numActivations1);

        // trigger failover after the
        // service's next job
        getCwsRegularAService().fail();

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
        int numJobs3 = getCwsRegularAService().getNumJobs();
        // The wait above is heartbeatSeconds*2000*failOverDelay ms; a 5-second heartbeat with a
        // factor product of 3 gives 30000 ms. Only positive counts are checked, because a
        // reactivation resets the job count to zero, so it cannot be compared with numJobs2.
        assertTrue(numJobs3 > 0);
        int numActivations3 = getCwsRegularAService().getNumActivations();
        assertTrue(numActivations3 > 0);
    }
    
    /** 
     * @return this testcase in a test suite 
     */
    public static Test suite() {
        return new TestSuite(com.quaretec.shr.sf.test.junit.cwsRegularA.CwsRegularATest.class);
    }
}

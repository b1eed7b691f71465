/*
 * Creates and removes a pair of PIMSync scheduler jobs. The create test registers a node job in
 * the UNMANAGED group. It then registers a cluster job in the MANAGED group, whose job map carries
 * the node job's id. Last, it schedules the cluster job to repeat every PERIOD minutes, starting
 * ten seconds later. The remove test stops the cluster job and deletes both jobs. suite includes
 * only the create test.
 */
package com.quaretec.shr.pimsync.test;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * JUnit test case for PIMSync cluster and node job schedulers.
 */
public class PIMSyncSchedulerJobTest extends ServerSideEpnyTestCase 
{ 
	/**
	 * Minutes between runs of the recurring cluster job.
	 */
	public static final int PERIOD = 2;
    private static final String APP_NAME = System.getProperty("application.name");
    public static final String PIMSYNC_NODE_JOB_NAME = "pimsync_node_job";
    public static final String PIMSYNC_CLUSTER_JOB_NAME = "pimsync_cluster_job";
	/**
	 * Fixed ids let the remove test reach the jobs that the create test made, even in a later run.
	 */
	public static final GUID pimSyncSchedulerTestNodeJobID = new GUID("B4D976745E784f4390754E323E590F9A");
	public static final GUID pimSyncSchedulerTestClusterJobID = new GUID("B4D976745E784f4390754E323E590F9B");
   
    /**
     * Cached Class objects, loaded on first use through classForName and reused afterwards.
     */
    static Class schedulerJobNodeClass;
    static Class clusterSchedulerJobClass;

    /**
     * standard constructor
     */
    public PIMSyncSchedulerJobTest(String name) { 
        super(name); 
    }

     public void testCreatePIMSyncSchedulerJob() {
  	  		System.out.println ("Create PIMSync Scheduler Cluster Job");
	  		try {
	  		   
				JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
				// The conditional loads the class only while the static field is null and stores
				// it there, so a second call does not load it again.
				jh.createJob(pimSyncSchedulerTestNodeJobID, PIMSYNC_NODE_JOB_NAME, ScheduleGroup.UNMANAGED, schedulerJobNodeClass != null ? schedulerJobNodeClass : (schedulerJobNodeClass = classForName("com.quaretec.shr.pimsync.PIMSyncSchedulerJobNode")), null);
				Map jobMap = new HashMap();
				// The cluster job receives the node job's id under the key "jobid".
				jobMap.put("jobid", pimSyncSchedulerTestNodeJobID);
				jh.createJob(pimSyncSchedulerTestClusterJobID, PIMSYNC_CLUSTER_JOB_NAME, ScheduleGroup.MANAGED, clusterSchedulerJobClass != null ? clusterSchedulerJobClass : (clusterSchedulerJobClass = classForName("com.quaretec.shr.pimsync.PIMSyncClusterSchedulerJob")), jobMap);
				
				//schedule recurring job every PERIOD minutes
				Date startDate = new Date(System.currentTimeMillis() + 10000L);
				jh.scheduleRecurringInMinutes(pimSyncSchedulerTestClusterJobID, ScheduleGroup.MANAGED, ScheduleGroup.MANAGED, startDate, null, PERIOD);
		
	      } catch (Exception e) {
	           e.printStackTrace();
	           // Wrapping in RuntimeException makes a scheduler failure surface as a test error.
	           throw new RuntimeException(e);
	       }
    }
     
     public void testRemovePIMSyncJobSchedulerJob() {
    	 System.out.println ("Remove PIMSync Scheduler Job");
	  		try {
				JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
				
				//stop cluster job if scheduled
				jh.stopJobCluster(pimSyncSchedulerTestClusterJobID);
				
				//now delete jobs
				jh.deleteJob(pimSyncSchedulerTestNodeJobID, ScheduleGroup.UNMANAGED);
				jh.deleteJob(pimSyncSchedulerTestClusterJobID, ScheduleGroup.MANAGED);
		
	      } catch (Exception e) {
	           // Failures are only printed, so the removal test passes even when the jobs were
	           // never created or are already gone.
	           e.printStackTrace();
	       }
     }
    
   /**
     * Return the tests included in this test suite.
     */
    public static Test suite() 
    { 
        TestSuite testSuite = new TestSuite(); 
        // testRemovePIMSyncJobSchedulerJob is not in the suite and has to be run on its own.
        testSuite.addTest(new PIMSyncSchedulerJobTest("testCreatePIMSyncSchedulerJob")); 
        return testSuite; 
    } 
    
	 /**
	  * Converts ClassNotFoundException into NoClassDefFoundError, an Error, so the conditional
	  * expressions that call this need no checked-exception handling.
	  */
	 static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException x) {
			//we are not suppose to get here
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}

/*
 * Server-side JUnit test that registers the alert log cleanup job with the job scheduler service.
 * It schedules the job to recur every 30 minutes, starting now and with a null end date. suite()
 * wraps the single testCreateJob. Any exception fails the test, and the scheduler is cleaned up in
 * finally either way.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.AlertLogCleanupJob;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Date;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests out adding the alert log cleanup job as a recurring job to the job scheduler
 */
public class AlertLogCleanupJobTest extends ServerSideEpnyTestCase {

	public AlertLogCleanupJobTest(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
	}

	public void tearDown() throws Exception {
		super.tearDown();
	}

	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		try {
			testSuite.addTest(new AlertLogCleanupJobTest("testCreateJob"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return testSuite;
	}

	/*
	 * Create a new recurring alert log cleanup job starting now
	 */
	public void testCreateJob() {
		JobScheduler jss = null;
		
		try {
			EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
			jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");
			// The returned GUID identifies the new job, and the recurring schedule call is keyed
			// on it.
			GUID executableId = jss.createJob("Alert Log Cleanup", ScheduleGroup.MANAGED, AlertLogCleanupJob.class);
			Date startDate = new Date();
			Date endDate = null;
			//set it to recur every 30 minutes
			jss.scheduleRecurringInMinutes(executableId, ScheduleGroup.MANAGED, ScheduleGroup.MANAGED, startDate, endDate, 30L);

		}
		catch (Exception e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}finally{
			// jss is still null if getting the manager or the service threw. The guard keeps the
			// finally block from throwing over the failure.
			if (jss != null)
				jss.cleanup();
		}
	}
	
}

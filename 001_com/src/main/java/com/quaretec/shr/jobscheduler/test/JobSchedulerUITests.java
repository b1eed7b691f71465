/*
 * Schedules one recurring job in the MANAGED schedule group through JobSchedulerHelper, using a
 * JobTest class that is loaded by name once and cached.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Date;

/**
 * Testing Job Scheduler for the UI, jobs are defined in the MANAGED schedule group.
 *
 */
public class JobSchedulerUITests extends ServerSideEpnyTestCase {
	
	
	private static ILoggerCategory _log =
		LoggerFactory.getInstance(JobSchedulerUITests.class);

		public JobSchedulerUITests(String name) {
			super(name);
		}
	
		public void setUp() throws Exception
		{
			super.setUp();
		}
	
		// Test method for 'com.quaretec.shr.jobscheduler.JobSchedulerHelper.scheduleRecurringInMinutes(GUID, ScheduleGroup, ScheduleGroup, Date, Date, long)'
		public static void testReoccurMinute()
		{
			System.out.println("testing reoccur by minute");
	
			try {
	
				JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
				
				// Uses MANAGED for both group arguments, so JobSchedulerTests.testDeleteOldJobs,
				// which clears only the TEST group, leaves this job in place.
				GUID jobid = jh.createJob("mytestMinute", ScheduleGroup.MANAGED, (jobTestClass != null) ? jobTestClass : (jobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.JobTest")));
				Date startDate = new Date(System.currentTimeMillis() + 15000L);
				System.out.println("startdate: " + startDate);
				System.out.println("reoccur every 1 minute");
				
				// The end date is null where JobSchedulerTests passes one, so this call gives a
				// start 15 s out and a one-minute interval with no end date.
				jh.scheduleRecurringInMinutes(jobid, ScheduleGroup.MANAGED, ScheduleGroup.MANAGED, startDate, null, 1);
				
				System.out.println("finished reoccur by minute");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, which the catch of Exception above
	 * does not intercept.
	 */
	static Class loadClass( String className ) {
			try {
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	static Class jobTestClass;
}

/*
 * Load tests that push many one-time jobs into the TEST schedule group through JobSchedulerHelper,
 * as low-load jobs, high-load jobs or a mix of both. Each test creates a job with createJob and
 * schedules it with a start time 10 s out plus 100 ms per job, so the scheduler gets a steady
 * stream of firings. Job classes are resolved by name once and cached in static fields that all
 * the tests share. The tests return as soon as the jobs are scheduled and make no assertions about
 * the runs.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Date;

public class JobSchedulerPerformTests extends ServerSideEpnyTestCase {
	
	
	private static ILoggerCategory _log =
		LoggerFactory.getInstance(JobSchedulerPerformTests.class);

		public JobSchedulerPerformTests(String name) {
			super(name);
		}
	
		public void setUp() throws Exception
		{
			super.setUp();
		}
		
        /**
         * Has no body, so in this class it finishes without touching the scheduler.
         */
        public void testDeleteOldJobs() {
              
		}
		/**
		 * Creates and schedules a job that is defined as a low load job.
		 *
		 */
		public static void testLow()
		{
			System.out.println("testing low load jobs");
			try {
				JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
				
				// 1000 jobs with start offsets from 10000 ms (i = 0) to 10000 + 99900 = 109900 ms
				// (i = 999), one firing every 100 ms for about 100 s.
				for (int i = 0; i < 1000; i++) {
					
					// The class is loaded only on first use and kept in lowLoadJobTestClass; a
					// missing class surfaces as NoClassDefFoundError, an Error that the catch of
					// Exception below does not intercept.
					GUID jobid = jh.createJob("mytest low load i: " + i, ScheduleGroup.TEST, 
						(lowLoadJobTestClass != null) ? lowLoadJobTestClass : (lowLoadJobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.LowLoadJobTest")));
 					Date startDate = new Date(System.currentTimeMillis() + 10000L + (100 * i));
					
					jh.scheduleOneTimeJob(jobid, ScheduleGroup.TEST, ScheduleGroup.TEST, startDate);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Creates and schedules a job that is defined as a high load job.
	 *
	 */
	public static void testHigh()
	{
		System.out.println("testing high load jobs");
		try {
			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
			
			// Only 20 jobs, starting between 10000 ms and 10000 + 1900 = 11900 ms from now.
			for (int i = 0; i < 20; i++) {
				
				GUID jobid = jh.createJob("mytest high load i: " + i, ScheduleGroup.TEST, 
								(highLoadJobTestClass != null) ? highLoadJobTestClass : (highLoadJobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.HighLoadJobTest")));	
				Date startDate = new Date(System.currentTimeMillis() + 10000L + (100 * i));
				
				jh.scheduleOneTimeJob(jobid, ScheduleGroup.TEST, ScheduleGroup.TEST, startDate);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates and schedules a mix of low load and high load jobs.
	 *
	 */
	public static void testLowAndHigh()
	{
		System.out.println("testing high and low load jobs");
		try {
			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
			
			//lets create a bunch of low load jobs
			for (int i = 0; i < 500; i++) {
				
				GUID jobid = jh.createJob("mytest low load i: " + i, ScheduleGroup.TEST, 
						(lowLoadJobTestClass != null) ? lowLoadJobTestClass : (lowLoadJobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.LowLoadJobTest")));
				Date startDate = new Date(System.currentTimeMillis() + 10000L + (100 * i));
				
				jh.scheduleOneTimeJob(jobid, ScheduleGroup.TEST, ScheduleGroup.TEST, startDate);
			}
			
			// The 5 high-load jobs start 10000 to 10400 ms out, inside the first half second of
			// the low-load stream that began at the same offset, so both kinds are due side by
			// side.
			for (int i = 0; i < 5; i++) {
				
				GUID jobid = jh.createJob("mytest high load i: " + i, ScheduleGroup.TEST, 
						(highLoadJobTestClass != null) ? highLoadJobTestClass : (highLoadJobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.HighLoadJobTest")));
				Date startDate = new Date(System.currentTimeMillis() + 10000L + (100 * i));
				
				jh.scheduleOneTimeJob(jobid, ScheduleGroup.TEST, ScheduleGroup.TEST, startDate);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError with the same message, so the
	 * cached-field expressions need no checked-exception handling.
	 */
	static Class loadClass( String className ) {
		try {
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	
	/**
	 * Filled on first use by the test methods and then shared by all of them for the life of the
	 * class.
	 */
	static Class lowLoadJobTestClass;
	static Class highLoadJobTestClass;


}

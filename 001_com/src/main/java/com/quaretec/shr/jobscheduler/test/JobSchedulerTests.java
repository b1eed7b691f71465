/*
 * Functional tests that exercise JobSchedulerHelper's scheduling and run-now paths with several
 * job types, all in the TEST schedule group. Most tests create a job with createJob, which returns
 * a GUID, then pass that id together with the group to a schedule, run or stop method.
 * testDeleteOldJobs goes to Quartz directly and clears the triggers and jobs held in the TEST
 * group. Job classes are looked up by name once and cached in static fields shared across the
 * tests, and failures are printed rather than asserted.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;


public class JobSchedulerTests extends ServerSideEpnyTestCase {
	
	
	private static ILoggerCategory _log =
		LoggerFactory.getInstance(JobSchedulerTests.class);

		public JobSchedulerTests(String name) {
			super(name);
		}
	
		public void setUp() throws Exception
		{
			super.setUp();
		}
	
	public void testDeleteOldJobs() {
		System.out.println("Removing old schedule entries and jobs");
		// Uses a fresh StdSchedulerFactory rather than JobSchedulerHelper, so it only sees the
		// test jobs if both resolve to the same Quartz scheduler.
		SchedulerFactory sf = new StdSchedulerFactory();
		Scheduler sched = null;
		
		try {
			sched = sf.getScheduler();
			// The group name is ScheduleGroup.TEST.toString(), so only entries stored under
			// exactly that string are found.
			String[] trignames = sched.getTriggerNames(ScheduleGroup.TEST.toString());
			for (int j = 0; j < trignames.length; j++) {
				// Triggers are removed before their jobs; one catch covers both loops, so a
				// failure partway ends the cleanup at that point.
				sched.unscheduleJob(trignames[j], ScheduleGroup.TEST.toString());
			}
			
			String[] jobnames = sched.getJobNames(ScheduleGroup.TEST.toString());
			for (int j = 0; j < jobnames.length; j++) {
				sched.deleteJob(jobnames[j], ScheduleGroup.TEST.toString());
			}
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
					
		System.out.println("Finished removing old schedule entries and jobs");
	}

	// Test method for 'com.quaretec.shr.jobscheduler.JobSchedulerHelper.scheduleRecurringInMinutes(GUID, ScheduleGroup, ScheduleGroup, Date, Date, long)'
	public static void testReoccurMinute()
	{
		System.out.println("testing reoccur by minute");

		try {

			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
			
			// jobTestClass is loaded on first use and reused by every later test in this class;
			// NoClassDefFoundError from loadClass is an Error and passes through the catch below.
			GUID jobid = jh.createJob("mytestMinute", ScheduleGroup.TEST, (jobTestClass != null) ? jobTestClass : (jobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.JobTest")));
			// Starts 15 s out and ends 120 s out; if firings step by whole minutes from the start,
			// that gives runs at about 15 s and 75 s, with 135 s falling past the end.
			Date startDate = new Date(System.currentTimeMillis() + 15000L);
			Date endDate = new Date(System.currentTimeMillis() + 120000L);
			System.out.println("startdate: " + startDate);
			System.out.println("enddate: " + endDate);
			System.out.println("reoccur every 1 minute");
			
			jh.scheduleRecurringInMinutes(jobid, ScheduleGroup.TEST, ScheduleGroup.TEST, startDate, endDate, 1);
			
			System.out.println("finished reoccur by minute");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Test method for 'com.quaretec.shr.jobscheduler.JobSchedulerHelper.scheduleOneTimeJob(GUID, ScheduleGroup, ScheduleGroup, Date)'
	public static void testOneTime() {
		
		System.out.println("testing one time job");

		try {
			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
			
			// Same job class as the recurring test, due once 10 s from now; the method returns
			// without waiting for it.
			GUID jobid = jh.createJob("mytestOneTime", ScheduleGroup.TEST, (jobTestClass != null) ? jobTestClass : (jobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.JobTest")));
			
			Date startDate = new Date(System.currentTimeMillis() + 10000L);
			jh.scheduleOneTimeJob(jobid, ScheduleGroup.TEST, ScheduleGroup.TEST, startDate);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void testOneTimeNonDurable() {
	
		System.out.println("testing one time non-durable job");
	
		try {

			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();

			Date startDate = new Date(System.currentTimeMillis() + 10000L);
	
			// No createJob call and no GUID here: the name, group and class go straight into
			// scheduleOneTimeNonDurableJob, with null as the fourth argument.
			jh.scheduleOneTimeNonDurableJob("mytestOneTime NonDurable", ScheduleGroup.TEST, (jobTestClass != null) ? jobTestClass : (jobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.JobTest")), null, ScheduleGroup.TEST, startDate);
	
		} catch (Exception e) {
		e.printStackTrace();
		}
	
	}
	
	public static void testManualJob() {
	
		System.out.println("testing manual job");
	
		try {

			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
	
			GUID jobid   = jh.createJob("mytestManualJob", ScheduleGroup.TEST, (jobTestClass != null) ? jobTestClass : (jobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.JobTest")));
			
			// Runs the job right away instead of at a set time, using only the id and group.
			jh.runJobNow(jobid, ScheduleGroup.TEST);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testManualContainer() {
		try {
			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
	
			
			// Holds the three job ids as strings, not as GUID objects, and reaches the container
			// job under the key jobList.
			List jobList = new ArrayList();
			
			GUID jobid1   = jh.createJob("mytestManualJob 1", ScheduleGroup.TEST, (jobTestClass != null) ? jobTestClass : (jobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.JobTest")));
			jobList.add(jobid1.toString());

			GUID jobid2   = jh.createJob("mytestManualJob 2", ScheduleGroup.TEST, (jobTestClass != null) ? jobTestClass : (jobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.JobTest")));
			jobList.add(jobid2.toString());

			GUID jobid3   = jh.createJob("mytestManualJob 3", ScheduleGroup.TEST, (jobTestClass != null) ? jobTestClass : (jobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.JobTest")));
			jobList.add(jobid3.toString());

			Map jobMap = new HashMap();
			jobMap.put("jobList", jobList);
			
			// This createJob overload takes the map as a fourth argument, unlike the
			// three-argument form used for plain jobs.
			GUID containerJobid   = jh.createJob("mytest Container Job", ScheduleGroup.TEST, (containerJobClass != null) ? containerJobClass : (containerJobClass = loadClass("com.quaretec.shr.jobscheduler.beans.ContainerJob")), jobMap);

			jh.runJobNow(containerJobid, ScheduleGroup.TEST);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void testManualClusterJob() {
		try {
			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
			
			GUID jobid   = jh.createJob("mytestclusterjob", ScheduleGroup.TEST, (jobTestClass != null) ? jobTestClass : (jobTestClass = loadClass("com.quaretec.shr.jobscheduler.test.JobTest")));

			Map jobMap = new HashMap();
			// Unlike the container test, the id goes in as a GUID object under the key jobid.
			jobMap.put("jobid", jobid);

			
			GUID clusterJobid   = jh.createJob("mytest Container Job", ScheduleGroup.TEST, (loopingClusterJobClass != null) ? loopingClusterJobClass : (loopingClusterJobClass = loadClass("com.quaretec.shr.jobscheduler.test.LoopingClusterJob")), jobMap);

			jh.runJobNow(clusterJobid, ScheduleGroup.TEST);


		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static void testStopJob() {
		try {
			System.out.println("testing stop job");
			try {
		
			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
		
			Map jobMap = new HashMap();
			// loop_interval is a Long of 10000 ms, equal to the 10 s wait before the stop below.
			jobMap.put("loop_interval", new Long(10000L));
			
			GUID jobid   = jh.createJob("mytestStopJob", ScheduleGroup.TEST, (loopingJobClass != null) ? loopingJobClass : (loopingJobClass = loadClass("com.quaretec.shr.jobscheduler.test.LoopingJob")), jobMap);
		
			jh.runJobNow(jobid, ScheduleGroup.TEST);
		
			System.out.println("waiting 10 seconds before stopping job");
			// An interrupted sleep is ignored, so the stop may be attempted before the full 10 s
			// have passed.
			try {
			Thread.sleep(10000);
			} catch (Exception ignore) {
			}
			System.out.println("attempting to stop job");
			// Stops the job by id alone; unlike runJobNow, no group is passed.
			jh.stopJobLocal(jobid);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
} catch (Exception e) {
	e.printStackTrace();
}
		}

public static void testCommandJob() {
	try {
		System.out.println("testing command job");
		try {
	
		JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
	
		Map jobMap = new HashMap();
		// The command and its working directory go in as plain strings under the keys command and
		// directory.
		jobMap.put("command", "ping -n 1 www.yahoo.com");
		jobMap.put("directory", "c:\\winnt\\system32");
		
		
		GUID commandJobid   = jh.createJob("mytest Container Job", ScheduleGroup.TEST, (commandJobClass != null) ? commandJobClass : (commandJobClass = loadClass("com.quaretec.shr.jobscheduler.beans.CommandJob")), jobMap);
	
		jh.runJobNow(commandJobid, ScheduleGroup.TEST);
	
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}		 
	
	/**
	 * Same wrapping as in the other test classes: a missing class becomes NoClassDefFoundError,
	 * which the catch blocks for Exception do not intercept.
	 */
	static Class loadClass( String className ) {
			try {
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	/**
	 * Caches filled on first use by the tests here; they are separate from the same-named fields
	 * in the other test classes.
	 */
	static Class jobTestClass;
	static Class containerJobClass;
	static Class loopingClusterJobClass;
	static Class loopingJobClass;
	static Class commandJobClass;

}

package com.quaretec.shr.replication.test;

import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.replication.jobs.BatchReplicationJob;
import com.quaretec.shr.replication.jobs.InitialReplicationJob;
import com.quaretec.shr.replication.jobs.ReplicationJob;
import com.quaretec.shr.replication.util.ReplicationState;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * These tests depend on the order set in suite(): each one relies on the jobs and replication
 * state left by the previous ones.
 */
public class JobSchedulerTests extends ServerSideEpnyTestCase {

	/**
	 * Fixed ids let later tests run and delete the jobs created in testJobCreation.
	 */
	private final GUID EMPTY_INITIAL_JOB_ID = new GUID("8FA25B0F9D2849ACA558E596DA825010");
	private final GUID EMPTY_BATCH_JOB_ID = new GUID("8FA25B0F9D2849ACA558E596DA825011");

	/**
	 * All replication state checks in this class are keyed by this map id.
	 */
	private final String _btMapId = "C145F1B8040040288008777090A3100A";
	private JobScheduler _jss;

	public JobSchedulerTests(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		_jss = (JobScheduler)mgr.getLocalService("JobSchedulerService");	
	}


	public void testJobCreation() {
		try{
			Map initialParams = new HashMap();
			initialParams.put(ReplicationJob.PARAM_BT_MAP_ID, _btMapId);
			// The timeout is stored as a string because the jobs parse it with getIntFromString.
			initialParams.put(ReplicationJob.PARAM_TIMEOUT, IntegerConstants.getInteger(10).toString());
			// No source query is given, so the job reads null for it.
			_jss.createJob(EMPTY_INITIAL_JOB_ID, "Empty Initial Job", ScheduleGroup.MANAGED, InitialReplicationJob.class, initialParams);

			Map batchParams = new HashMap();
			batchParams.put(ReplicationJob.PARAM_BT_MAP_ID, _btMapId);
			batchParams.put(ReplicationJob.PARAM_TIMEOUT, IntegerConstants.getInteger(5).toString());
			// Neither query is given to the batch job.
			batchParams.put(ReplicationJob.PARAM_DIRECTION, "BIDIRECTIONAL");
			_jss.createJob(EMPTY_BATCH_JOB_ID, "Empty Batch Job", ScheduleGroup.MANAGED, BatchReplicationJob.class, batchParams);

		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}

	}

	public void testBatchBeforeInitial() {
		try {
			// Run a job and wait till it finishes
			_jss.runJobNow(EMPTY_BATCH_JOB_ID, ScheduleGroup.MANAGED);
			// The loop sleeps before the first check, so a job not yet reported as running is not
			// taken as finished at once.
			do {
				Thread.currentThread().sleep(500);
			} while(_jss.isJobRunning(EMPTY_BATCH_JOB_ID, ScheduleGroup.MANAGED));

			// Wait a bit before verifying the job state info
			Thread.currentThread().sleep(1500);

			//Now do the verifications. We should have no job state info
			ReplicationState repState = new ReplicationState();
			// A batch run before any initial run must leave no state record for the map id.
			assertFalse(repState.retrieve(_btMapId));
			repState.cleanup();

		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}
	}

	public void testInitial() {
		try {
			// Take note of start time
			Calendar startProcess = Calendar.getInstance();
			// The pause keeps the sync date written by the job strictly after startProcess.
			Thread.currentThread().sleep(2500);
            
			// Run a job and wait till it finishes
			_jss.runJobNow(EMPTY_INITIAL_JOB_ID, ScheduleGroup.MANAGED);
			do {
				Thread.currentThread().sleep(500);
			} while(_jss.isJobRunning(EMPTY_INITIAL_JOB_ID, ScheduleGroup.MANAGED));

			// Wait a bit before verifying the job state info
			Thread.currentThread().sleep(1500);

			//Now do the verifications. In the job state info, the timestamp has to be between start and now.
			ReplicationState repState = new ReplicationState();
			repState.retrieve(_btMapId);
			// The sync date must fall inside this run, and a null lock time shows the job released
			// its lock.
			assertTrue(repState.getLastSyncDate().after(startProcess));
			assertTrue(repState.getLastSyncDate().before(Calendar.getInstance()));
			assertTrue(repState.getLockTime() == null);
			repState.cleanup();
            
		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}
	}

	public void testSecondInitial() {
		try {
			// Take note of start time
			Calendar startProcess = Calendar.getInstance();

			// Run a job and wait till it finishes
			_jss.runJobNow(EMPTY_INITIAL_JOB_ID, ScheduleGroup.MANAGED);
			do {
				Thread.currentThread().sleep(500);
			} while(_jss.isJobRunning(EMPTY_INITIAL_JOB_ID, ScheduleGroup.MANAGED));

			// Wait a bit before verifying the job state info
			Thread.currentThread().sleep(1500);

			//Now do the verifications. In the job state info, the timestamp has to be before the start.
			ReplicationState repState = new ReplicationState();
			repState.retrieve(_btMapId);
			// A second initial run must not move the sync date: it stays at the value from
			// testInitial, before this test started.
			assertTrue(repState.getLastSyncDate().before(startProcess));
			repState.cleanup();

		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}
	}

	public void testBatchAfterInitial() {
		try {
			// Take note of start time and wait a bit
			Calendar startProcess = Calendar.getInstance();
			// The pause keeps the sync date written by the job strictly after startProcess.
			Thread.currentThread().sleep(2500);

			// Run a job and wait till it finishes
			_jss.runJobNow(EMPTY_BATCH_JOB_ID, ScheduleGroup.MANAGED);
			do {
				Thread.currentThread().sleep(500);
			} while(_jss.isJobRunning(EMPTY_BATCH_JOB_ID, ScheduleGroup.MANAGED));

			// Wait a bit before verifying the job state info
			Thread.currentThread().sleep(1500);

			//Now do the verifications. In the job state info, the timestamp has to be between start and now.
			ReplicationState repState = new ReplicationState();
			repState.retrieve(_btMapId);
			// Unlike a second initial run, a batch run after the initial one advances the sync
			// date.
			assertTrue(repState.getLastSyncDate().after(startProcess));
			assertTrue(repState.getLastSyncDate().before(Calendar.getInstance()));
			assertTrue(repState.getLockTime() == null);
			repState.cleanup();

		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}
	}

	public void testJobDeletion() {
		try {
			// Delete Jobs
			_jss.deleteJob(EMPTY_INITIAL_JOB_ID, ScheduleGroup.MANAGED);
			_jss.deleteJob(EMPTY_BATCH_JOB_ID, ScheduleGroup.MANAGED);
			
			// Delete state
			ReplicationState repState = new ReplicationState();
			repState.retrieve(_btMapId);
			repState.delete();
			repState.commit();
			repState.cleanup();

		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}
	}

	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		try{
			// Order matters: creation first, deletion last, and initial runs before the batch run
			// that expects state.
			testSuite.addTest(new JobSchedulerTests("testJobCreation"));
			testSuite.addTest(new JobSchedulerTests("testBatchBeforeInitial"));
			testSuite.addTest(new JobSchedulerTests("testInitial"));
			testSuite.addTest(new JobSchedulerTests("testSecondInitial"));
			testSuite.addTest(new JobSchedulerTests("testBatchAfterInitial"));
			testSuite.addTest(new JobSchedulerTests("testJobDeletion"));
		} catch(Exception boo) {
			boo.printStackTrace();
		}
		return(testSuite);
	}
}

/*
 * Tests ReplicationState persistence for one fixed map id through create, last sync date update,
 * locking with timeout expiry, and delete. The tests share the stored record, not fixture state,
 * so they depend on the order set in suite(): creation first, deletion last. Each step writes with
 * one ReplicationState instance, commits and cleans it up, then reads through a new instance so
 * the assertion sees what was stored.
 */
package com.quaretec.shr.replication.test;

import com.quaretec.shr.replication.util.ReplicationState;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ReplicationStateTests extends ServerSideEpnyTestCase {

	private final String _btMapId = "8FA25B0F9D2849ACA558E596DA825001";

	public ReplicationStateTests(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
	}

	public void testCreateStateRecord() {
		try{
			ReplicationState repState = new ReplicationState();
			repState.create(_btMapId);
			repState.commit();
			repState.cleanup();

			// Verify Creation
			repState = new ReplicationState();
			assertTrue(repState.retrieve(_btMapId));
			repState.cleanup();

		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}
	}

	public void testLastSyncDate() {
		try{
			Calendar lastSyncDate = Calendar.getInstance();
			// Milliseconds are zeroed before saving so the exact millisecond comparison below does
			// not depend on the stored timestamp keeping sub-second precision.
			lastSyncDate.set(Calendar.MILLISECOND, 0);
			ReplicationState repState = new ReplicationState();
			repState.retrieve(_btMapId);
			repState.updateLastSyncDate(lastSyncDate);
			repState.commit();
			repState.cleanup();

			// Verify timestamp saved
			repState = new ReplicationState();
			repState.retrieve(_btMapId);
			assertTrue(repState.getLastSyncDate().getTime().getTime() == lastSyncDate.getTime().getTime());
			repState.cleanup();

		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}
	}

	public void testLocking() {
		try{
			Calendar startProcess = Calendar.getInstance();
			System.out.println("Starting process at: " + startProcess.getTime().toString());
			// Acquire Lock
			ReplicationState repState = new ReplicationState();
			repState.retrieve(_btMapId);
			repState.lock();
			repState.commit();
			repState.cleanup();
			// With a timeout argument of 1, the lock must still be unexpired after this 32-second
			// wait and expired after the second one, about 64 seconds in; the test therefore runs
			// for over a minute.
			Thread.currentThread().sleep(32000);

			// Verify Lock
			repState = new ReplicationState();
			repState.retrieve(_btMapId);
			assertFalse(repState.isTimeoutExpired(1));
			Calendar lockTime = repState.getLockTime();
			System.out.println("Lock Time: " + lockTime.getTime().toString());
			// The stored lock time must fall between the test start and the moment of this check.
			assertTrue(lockTime.after(startProcess) && lockTime.before(Calendar.getInstance()));
			repState.cleanup();
			Thread.currentThread().sleep(32000);

			// Verify Lock Expiration
			System.out.println("Verifying lock at: " + Calendar.getInstance().getTime().toString());
			repState = new ReplicationState();
			repState.retrieve(_btMapId);
			assertTrue(repState.isTimeoutExpired(1));
			repState.cleanup();

		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}
	}

	public void testDeleteStateRecord() {
		try{
			ReplicationState repState = new ReplicationState();
			repState.retrieve(_btMapId);
			repState.delete();
			repState.commit();
			repState.cleanup();

			// Verify Deletion
			repState = new ReplicationState();
			// retrieve returns false once the record no longer exists.
			assertFalse(repState.retrieve(_btMapId));
			repState.cleanup();

		} catch(Exception boo) {
			boo.printStackTrace();
			fail();
		}
	}

	/**
	 * Order matters: later tests read the record created by testCreateStateRecord, and
	 * testDeleteStateRecord removes it.
	 */
	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		try{
			testSuite.addTest(new ReplicationStateTests("testCreateStateRecord"));
			testSuite.addTest(new ReplicationStateTests("testLastSyncDate"));
			testSuite.addTest(new ReplicationStateTests("testLocking"));
			testSuite.addTest(new ReplicationStateTests("testDeleteStateRecord"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return(testSuite);
	}
}

/*
 * Tests replica metadata: adding a child replica, and adding and updating the single
 * current-replica row. setUp gets Metadata and a SyncMetadataManager, deletes rows whose ids start
 * with T, and loads fixture replicas, components, filters, a child replica and the current replica
 * into static fields. tearDown deletes the T rows again. The two current-replica tests set the
 * manager's private _currentReplica to null by reflection, then delete every e_current_replica row
 * before adding rows of their own.
 */
package com.quaretec.shr.sync.metadata;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class ReplicaUpdateTest extends ServerSideEpnyTestCase {
	// static fields

	protected static SyncMetadataManager syncMetaMgr;

	protected static Metadata metadata;

	/**
	 * The Calendar is created once when the class loads, so getDate returns that same instant on
	 * every call, not the current time.
	 */
	private static Calendar cal = Calendar.getInstance();

	public static String REPLICA_UPD_TEST = "ReplicaUpdateTest";

	// test DATA
	private static Replica master = null;

	private static Replica sync1 = null;

	private static Replica mobile1 = null;

	private static Replica mobile2 = null;

	private static SyncComponent doc1 = null;

	private static SyncComponent code1 = null;

	private static SyncComponent meta1 = null;

	private static SyncFilter filt1 = null;

	private static SyncFilter filt2 = null;

	private static ChildReplica crep = null;

	private static CurrentReplica curr_rep = null;

	/**
	 * Holds the SyncMetadataManager class; it is filled on first use by the conditionals in the
	 * current-replica tests.
	 */
	static Class syncMetadataManagerClass;

	public ReplicaUpdateTest(String testName) {
		super(testName);
		// The constructor passes the static name to setApplicationName, which writes it back into
		// the same static field.
		setApplicationName(REPLICA_UPD_TEST);
	}

	public void setApplicationName(String appName) {
		REPLICA_UPD_TEST = appName;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	/** Common Setup **/
	// ////////////////////////////////////////////////////////////////////////////////////
	protected void setUp() throws Exception {
		super.setUp();
		metadata = Metadata.getInstance();
		// The manager fetched here is the one loadData uses. It is replaced by a second fetch at
		// the end of setUp, and the tests use that second one.
		syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager(metadata);

	// If there is some means in junit to call with unit test class paramter
	// and have it called
	// before all tests are run, reset data there so we don't have to reload
	// for each test.

		try {
			// Failures here are only printed, so tests still run, and any static fixture field
			// that was not reloaded keeps its value from an earlier test.
			unloadData();
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
	}

	/**
	 * Load only the required data for the replica tests.
	 **/
	private void loadData() throws Exception {
		try {
			// load replicas
			master = syncMetaMgr.getReplica(new GUID("MASTER"));
			sync1 = syncMetaMgr.getReplica(new GUID("S1"));
			mobile1 = syncMetaMgr.getReplica(new GUID("R1"));
			mobile2 = syncMetaMgr.getReplica(new GUID("R2"));

			// load components
			doc1 = syncMetaMgr.getSyncComponent("Document 1", "DOC");
			code1 = syncMetaMgr.getSyncComponent("Code 1", "CODE");
			meta1 = syncMetaMgr.getSyncComponent("MetaData Module 1", "META");

			// load filters
			filt1 = syncMetaMgr.getSyncFilter("Large Size");
			filt2 = syncMetaMgr.getSyncFilter("Small Size");

			// load child replica
			crep = syncMetaMgr.getChildReplica(new GUID("R1"));

			// load current replica
			curr_rep = syncMetaMgr.getCurrentReplica();
		} finally {
			// Currently not doing anything
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	/** Common Destroy **/
	// ////////////////////////////////////////////////////////////////////////////////////
	protected void tearDown() throws Exception {
		super.tearDown();
		try {
			unloadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unloadData() throws Exception {
		SQLDPConnection conn = null;
		try {
			// The connection is used only for the child replica delete; the replica delete goes
			// through the Metadata object instead.
			conn = (SQLDPConnection) metadata.getDataSource("SQL").getConnectionFactory().getConnection();
			// Only ids starting with T are removed, which covers the T1 rows that
			// testInsertChildReplica creates.
			SyncMetadataUtils.executeDML(metadata, "delete from replica where replica_id like 'T%'");
			SyncMetadataUtils.executeDML(conn, "delete from e_child_replica where child_replica_id like 'T%'");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.close();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/** HELPER METHODS **/
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private Date getDate() throws ParseException {
		return cal.getTime();
	}

	public void testInsertChildReplica() throws Exception {
		try {
			// Adds replica T1 first, because the child replica row added next uses the same id.
			Replica.addReplica(null, new GUID("T1"), "My Replica", "Desc", "SYNC", "blah", "http://blah.com/blah", true, "SYNCTEST", null);
			ChildReplica.addChildReplica(new GUID("T1"), (SQLDPConnection) null);
			ChildReplica chld = syncMetaMgr.getChildReplica(new GUID("T1"));
			Assert.assertNotNull(chld);
			// A newly added child replica reports -1 for both its last sync down id and its last
			// sync up id.
			Assert.assertEquals(chld.getLastSyncDnId(), -1);
			Assert.assertEquals(chld.getLastSyncUpId(), -1);
			Assert.assertEquals(chld.getID().getStringForInsert(), "T1");
			Replica rep = chld.getReplica();
			Assert.assertNotNull(rep);
			Assert.assertEquals(rep.getID().getStringForInsert(), "T1");
			try {
				Replica.addReplica(null, new GUID("T1"), "My Replica", "Desc", "SYNC", "blah", "http://blah.blah.com/blah", true, "SYNCTEST", null);
				// Assert.fail throws an Error rather than an Exception, so the empty catch below
				// swallows only the expected failure from the duplicate T1 insert.
				Assert.fail("Should not allow you to add another replica");
			} catch (Exception e) {} // Should get an error here
		} finally {
			// Currently not doing anything
		}

	}

	public void testInsertCurrentReplica() throws Exception {
		SQLDPConnection conn = null;
		try {
			// need to set current replica to 'null' for static class or
			// else when you try to update it, an exception is thrown towards
			// the
			// end for when I use the previous object
			try {
				// The class is loaded once and cached in syncMetadataManagerClass; loadClass turns
				// a missing class into NoClassDefFoundError.
				Class cls = syncMetadataManagerClass == null ? syncMetadataManagerClass = loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager") : syncMetadataManagerClass;
				Field field = cls.getDeclaredField("_currentReplica");
				field.setAccessible(true);
				field.set(syncMetaMgr, null);

			} catch (Exception e) {
				Assert.fail(e.getMessage());
				// TODO log the exception
			}
			conn = (SQLDPConnection) metadata.getDataSource("SQL").getConnectionFactory().getConnection();
			// Every current-replica row is removed, and the assertion that follows requires the
			// manager then to return null.
			SyncMetadataUtils.executeDML(conn, "delete from e_current_replica");
			CurrentReplica c = syncMetaMgr.getCurrentReplica();
			Assert.assertNull(c);
			// Sets R1 as current, S1 as parent and MASTER as master; the getters below must return
			// these ids in that order.
			CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"), conn);
			c = syncMetaMgr.getCurrentReplica();
			Assert.assertNotNull(c);
			Assert.assertEquals(c.getCurrentReplica().getID().getStringForInsert(), "R1");
			Assert.assertEquals(c.getParentReplica().getID().getStringForInsert(), "S1");
			Assert.assertEquals(c.getMasterReplica().getID().getStringForInsert(), "MASTER");
			try {
				// Adding a second row, even with the ids swapped, must throw, since at most one
				// current replica may exist.
				CurrentReplica.addCurrentReplica(new GUID("S1"), new GUID("R1"), new GUID("MASTER"), conn);
				Assert.fail("Cannot add more than one 'Current Replica' object");
			} catch (Exception e) {} // Should get an error here

		} finally {
			if (conn != null)
				conn.close();
		}

	}

	public void testUpdateCurrentReplica() throws Exception {
		SQLDPConnection conn = null;
		try {
			// need to set current replica to 'null' for static class or
			// else when you try to update it, an exception is thrown towards
			// the
			// end for when I use the previous object
			try {
				Class cls = syncMetadataManagerClass == null ? syncMetadataManagerClass = loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager") : syncMetadataManagerClass;
				Field field = cls.getDeclaredField("_currentReplica");
				field.setAccessible(true);
				field.set(syncMetaMgr, null);

			} catch (Exception e) {
				Assert.fail(e.getMessage());
				// TODO log the exception
			}
			conn = (SQLDPConnection) metadata.getDataSource("SQL").getConnectionFactory().getConnection();
			SyncMetadataUtils.executeDML(conn, "delete from e_current_replica");
			CurrentReplica c = syncMetaMgr.getCurrentReplica();
			Assert.assertNull(c);
			try {
				// Updating when no current-replica row exists must throw, and any exception counts
				// as a pass.
				CurrentReplica.updCurrentReplica(new GUID("R1"), conn);
				Assert.fail("Cannot update non-existing entry");
			} catch (Exception e) {

			}
			// DUMMY1 is not one of the fixture replicas, and the assertion below requires the
			// current replica to come back as null for it.
			CurrentReplica.addCurrentReplica(new GUID("DUMMY1"), new GUID("S1"), new GUID("MASTER"), conn);
			c = syncMetaMgr.getCurrentReplica();
			Assert.assertNotNull(c);
			Assert.assertNull(c.getCurrentReplica());
			// The update replaces only the current replica. The parent S1 and the master MASTER
			// are checked to be unchanged.
			CurrentReplica.updCurrentReplica(new GUID("R1"), conn);
			c = syncMetaMgr.getCurrentReplica();
			Assert.assertNotNull(c);
			Assert.assertNotNull(c.getCurrentReplica());
			Assert.assertEquals(c.getCurrentReplica().getID().getStringForInsert(), "R1");
			Assert.assertEquals(c.getParentReplica().getID().getStringForInsert(), "S1");
			Assert.assertEquals(c.getMasterReplica().getID().getStringForInsert(), "MASTER");

		} finally {
			if (conn != null)
				conn.close();
		}

	}

	public void testUpdateCurrentReplica2() throws Exception {
		SQLDPConnection conn = null;
		try {
			// conn is never assigned, so the update runs with a null connection and the close in
			// finally is skipped. Any exception passes, while Assert.fail's Error escapes the
			// catch.
			CurrentReplica.updCurrentReplica(new GUID("R23"), conn);
			Assert.fail("Cannot update valid entry");
		} catch (Exception e) {

		} finally {
			if (conn != null)
				conn.close();
		}

	}

	public static Test suite() {
		// TestSuite built from the class collects its public test methods, one test instance per
		// method.
		return new TestSuite(ReplicaUpdateTest.class);
	}

	public static void main(String[] args) {
		// Runs this class in the Swing test runner from junit.swingui.
		TestRunner.run(ReplicaUpdateTest.class);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			// The ClassNotFoundException is rethrown as an Error, so the catch(Exception) blocks
			// around the reflection code do not catch it.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}

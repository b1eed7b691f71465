/*
 * Sets up a sync log and a two-record slice in a SQL data source, builds a play-down package while
 * acting as replica R1, then acts as child M1 and replays that package into the same database.
 * setUp wipes and reseeds the sync-log, lead/individual and student/department/laboratory tables.
 * Each test resets the SyncMetadataManager's cached replica fields by reflection before
 * registering a new current replica, because the manager's state persists across calls. cleanup
 * restores the R1/M1 registration afterwards. Each data helper opens its own SyncDataUpdater and
 * closes it in a finally block.
 */
package com.quaretec.shr.sync.services.syncserver.test;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.extensions.SyncExtensionReplayManagerTest;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.sync.services.syncserver.SyncReplayService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/** This class tests the replay of a simple mini-slice of records.
* The mini-slice contains an E_LEAD record and the INDIVIDUAL record
* it refers to as its contact. A play-down package is created for
* replica M1 and then replayed, after which the E_LEAD record is checked.
*/
public class SyncMiniSliceReplayTest extends ServerSideEpnyTestCase {
	/**
	 * Static and rewritten by setApplicationName, so every instance shares the last value set; it
	 * is handed to the base test case as the application name.
	 */
	public static String SYNC_SERVICE_TEST = "MiniSliceReplayTest";
	public static boolean _inited = false;
	/**
	 * pkgId and pkgFile are filled by getPackage from the header it builds and the file it
	 * creates, so a caller can reach both after only the path is returned.
	 */
	private String pkgId = null;
	private File pkgFile = null;
	private File descFile = null;
	private Metadata _meta = null;
	private SyncMetadataManager _smm = null;


/**
 * setApplicationName writes the static field, so passing SYNC_SERVICE_TEST to it leaves the value
 * unchanged.
 */
public SyncMiniSliceReplayTest (String testName) {
	super(testName);
	this.setApplicationName(SYNC_SERVICE_TEST);
}
/**
 * Exceptions while seeding are printed and swallowed, so a seeding problem shows up later as a
 * failed assertion instead of an error here.
 */
public void setUp() throws Exception {
	super.setUp();
	try {
		// _meta and _smm must be assigned before the load and unload helpers run, since every
		// helper reads _meta.
		this._meta = Metadata.getInstance();
		this._smm = SyncMetadataUtils.getSyncMetadataManager();
		this.unloadBioData();
		this.unloadData();
		this.loadData();
		this.loadBioData();
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}
/**
 * super.tearDown runs before the rows are removed; errors while deleting are printed and
 * swallowed.
 */
public void tearDown() throws Exception {
	super.tearDown();
	try {
		this.unloadBioData();
		this.unloadData();
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}
public void setApplicationName(String appName) {
	SYNC_SERVICE_TEST = appName;
}
/**
 * Builds a header from fr, to and sso and attaches instr as post instructions when present.
 * Transactions are chosen by txId when cond is null, otherwise by the condition string. For
 * example, getPackage(104, null, "R1", "M1", "user1") packages transaction 104 as seeded by
 * loadData. Any exception is printed and null is returned.
 */
private String getPackage(int txId, String cond, String fr, String to, String sso, Map instr) throws Exception {
	SyncPackageFactory spf = SyncPackageFactory.getFactory();
	try {
		SyncPackageHeader sph = new SyncPackageHeader(fr, to, sso);
		if(instr != null) {
			sph.addPostInstructions(instr);
		}
		this.pkgId = sph.getPackageId();
		List trans = null;
		if(cond == null)
			trans = SyncTransaction.getTransactions(txId);
		else
			trans = SyncTransaction.getTransactions(cond);
	 	File pkgFile = spf.createSyncPackage(sph, trans);
		this.pkgFile = pkgFile;
		return pkgFile.getAbsolutePath(); 
	}
	catch(Exception e) {
			e.printStackTrace();
	}
	return null;
}
/**
 * Same as the six-argument form, with no post instructions.
 */
private String getPackage(int txId, String cond, String fr, String to, String sso) throws Exception {

	return this.getPackage(txId, cond, fr, to, sso, null);
}
/**
 * Clears the manager's cached replicas, deletes the replica rows, and then registers R1 as current
 * (S1, MASTER) and M1 as its child. Every failure is swallowed, so calling this from a finally
 * block cannot replace a test's own failure.
 */
private void cleanup() {

	try {
		try {
			// Reset the manager's cached replicas so they are reloaded
			Class metadataClass = (SyncMiniSliceReplayTest.syncMetadataManagerClass != null) ? SyncMiniSliceReplayTest.syncMetadataManagerClass
			  : (SyncMiniSliceReplayTest.syncMetadataManagerClass = SyncMiniSliceReplayTest.loadClassByName(new StringBuffer().append("com.quaretec.shr.sync.metadata.").append("SyncMetadataManager").toString()));
			// getDeclaredField only sees fields declared on that exact class, not inherited ones.
			Field chl = metadataClass.getDeclaredField( "_childReplicas");
			chl.setAccessible(true);
			chl.set(this._smm, new HashMap());

			Field curr = metadataClass.getDeclaredField( "_currentReplica");
			curr.setAccessible(true);
			curr.set(this._smm, null);
		}
		catch(Exception e) {
		
		}
		// The replica tables are emptied first, so the two registrations below do not stack on
		// rows left by a test.
		this.unloadReplicaData();
		CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"), (SQLDPConnection) null);
		ChildReplica.addChildReplica(new GUID("M1"), (SQLDPConnection) null);
	}
	catch(Exception e) {
		
	}
}
/**
 * Prints the results' string form when present; any exception is ignored, so printing cannot fail
 * a test.
 */
private void getResults(ISyncResults res) {
	try {
		
		if(res != null) {
			String resultsXML = res.toString();
			System.out.println(resultsXML);
		}
	}
	catch(Exception e) {

		
	}
}

/**
 * Inserts are ordered parent first: transaction 104 from R1, then its single INSERT action 21021,
 * then the pk row and five value rows that all point at 21021. The replica tables are then
 * emptied, and the lead and individual rows that form the slice are added.
 */
private void loadData() throws Exception {
	DataSource ds = _meta.getDataSource("SQL");
	Connection conn = ((SQLDPConnection) ds.getConnectionFactory().getConnection()).getConnection();
	SyncDataUpdater smu = new SyncDataUpdater(conn);
	try {
		String sql1 = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) "
				+ "values ( 104, 'XXXX', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
		smu.executeStatement(sql1);
		sql1 = "insert into e_sync_action "
				+ " (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21021, 'INSERT', 104, 'REC', 'F6B189B20A03FFFF003E8D894CCA4C53', 0, '11-Nov-2002 22:34:53.645')";
		smu.executeStatement(sql1);
		sql1 = "insert into e_sync_action_pk "
				+ " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) "
				+ " values (1112, 21021, 'e_acl_entry_id', 'F6DF3AA20A03FFFF003E8D898815466B')";
		smu.executeStatement(sql1);
		sql1 = "insert into e_sync_action_value "
				+ " (sync_action_value_id, sync_action_id, column_name, value, data_type) values "
				+ " (1000, 21021, 'e_acl_entry_id', 'F6DF3AA20A03FFFF003E8D898815466B', 'GUID')";
		smu.executeStatement(sql1);
		sql1 = "insert into e_sync_action_value "
				+ " (sync_action_value_id, sync_action_id, column_name, value, data_type) values "
				+ " (1001, 21021, 'agent_id', 'E6DF3AA20A03FFFF003E8D898815466B', 'GUID')";
		smu.executeStatement(sql1);
		sql1 = "insert into e_sync_action_value "
				+ " (sync_action_value_id, sync_action_id, column_name, value, data_type) values "
				+ " (1002, 21021, 'bio_instance_id', '62FBD0E70A03FFFF006F8B7E72509E1E', 'GUID')";
		smu.executeStatement(sql1);
		sql1 = "insert into e_sync_action_value "
				+ " (sync_action_value_id, sync_action_id, column_name, value, data_type) values "
				+ " (1003, 21021, 'bio_name', 'e_lead', 'STRING')";
		smu.executeStatement(sql1);
		sql1 = "insert into e_sync_action_value "
				+ " (sync_action_value_id, sync_action_id, column_name, value, data_type) values "
				+ " (1004, 21021, 'primary_recordset_name', 'e_lead', 'STRING')";
		smu.executeStatement(sql1);
		sql1 = "delete from e_current_replica";
		smu.executeStatement(sql1);
		sql1 = "delete from e_child_replica";
		smu.executeStatement(sql1);
		// individual_contact_id holds the same value as the individual_id inserted next, which
		// links the two records. The e_lead_id here is the value testReplaySimpleMiniSlice expects
		// to read back after the replay.
		sql1 = "insert into e_lead (e_lead_id, lead_name, individual_contact_id, currency, alignment_id, revision_number, obsolete_flag) values " 
			+ " (0x62FBD0E70A03FFFF006F8B7E72509E1E, 'Lead For William Gates', 0x62FB1A0F0A03FFFF006F8B7ECAD49FEA, 'pt_BR', 0xA98B0657DCB54B80BA7C0CF7664E1C9E, 1, 0) ";
		smu.executeStatement(sql1);
		sql1 = "insert into individual (individual_id, first_name, last_name, active_status_lkp, head_of_household_flag, locale_id, date_entered, internal_flag, revision_number, obsolete_flag) values "
			+ " (0x62FB1A0F0A03FFFF006F8B7ECAD49FEA, 'William', 'Gates', 0x90DF11030A03FFFF003EE8490C4D4496, 0, 'zh', '11-July-2002 22:34:53.645', 0, 1, 0) ";
		smu.executeStatement(sql1);
	}
	finally {
		try {
			smu.close();
		}
		catch(Exception e) {
			
		}
	}
}
/**
 * Child tables are deleted before their parents (text, pk, value, action, then transaction). Every
 * e_sync_sequencer row's counter is set back to 0.
 */
private void unloadData() throws Exception {
	DataSource ds = _meta.getDataSource("SQL");
	Connection conn = ((SQLDPConnection) ds.getConnectionFactory().getConnection()).getConnection();
	SyncDataUpdater sdu = new SyncDataUpdater(conn);
	try {
		String sql1 = "delete from e_sync_action_text";
		sdu.executeStatement(sql1);
		sql1 = "delete from e_sync_action_pk";
		sdu.executeStatement(sql1);
		sql1 = "delete from e_sync_action_value";
		sdu.executeStatement(sql1);
		sql1 = "delete from e_sync_action";
		sdu.executeStatement(sql1);
		sql1 = "delete from e_sync_transaction";
		sdu.executeStatement(sql1);
		sql1 = "delete from e_skipped_transaction_log";
		sdu.executeStatement(sql1);
		sql1 = "delete from e_skipped_action_log";
		sdu.executeStatement(sql1);
		sql1 = "delete from e_acl_entry";
		sdu.executeStatement(sql1);
		sql1 = "delete from student";
		sdu.executeStatement(sql1);
		sql1 = "update e_sync_sequencer set counter=0";
		sdu.executeStatement(sql1);
		sql1 = "delete from e_lead";
		sdu.executeStatement(sql1);
		sql1 = "delete from individual";
		sdu.executeStatement(sql1);
	}
	finally {
		try {
			sdu.close();
		}
		catch(Exception e) {
			
		}
	}

}
/**
 * Removes only the rows for one transaction id, with the id concatenated into the SQL. Actions are
 * deleted before the transaction that owns them.
 */
private void unloadData(int txnid) throws Exception {
	DataSource ds = _meta.getDataSource("SQL");
	Connection conn = ((SQLDPConnection) ds.getConnectionFactory().getConnection()).getConnection();
	SyncDataUpdater sdu = new SyncDataUpdater(conn);
	try {
		String sql1 =  "delete from e_sync_action where sync_transaction_id = " + txnid;
		sdu.executeStatement(sql1);
		sql1 = "delete from e_sync_transaction where sync_transaction_id = " + txnid;
		sdu.executeStatement(sql1);
		sql1 = "delete from e_skipped_transaction_log where sync_transaction_id = " + txnid;
		sdu.executeStatement(sql1);
		sql1 = "delete from e_skipped_action_log where sync_transaction_id = " + txnid;
		sdu.executeStatement(sql1);
	}
	finally {
		try {
			sdu.close();
		}
		catch(Exception e) {
			
		}
	}

}
/**
 * Deletes the transactions that originated at replica repl, binding repl as the single parameter.
 */
private void unloadData(String repl) throws Exception {
	DataSource ds = _meta.getDataSource("SQL");
	Connection conn = ((SQLDPConnection) ds.getConnectionFactory().getConnection()).getConnection();
	SyncDataUpdater sdu = new SyncDataUpdater(conn);
	try {
		String sql1 =  "delete from e_sync_transaction where orig_replica_id = ?";
		sdu.executeStatement(sql1, new Object[] {repl});
	}
	finally {
		try {
			sdu.close();
		}
		catch(Exception e) {
			
		}
	}

}
/**
 * All three inserts go through the data source of the "student" record set type, so the department
 * and laboratory tables must be reachable on that same connection.
 */
private void loadBioData() throws Exception {
	RecordSetType rsType = this._meta.getRecordSetType("student");
	DataSource ds = rsType.getDataSource();
	SyncDataUpdater sdu = new SyncDataUpdater(ds);
	try {
		String sql = "insert into student  (student_id, firstname, lastname, revision_number ) "
			+  "values ( 'A101', 'X', 'Y', 0 )";
		sdu.executeStatement(sql);
		sql = "insert into department  (department_id, sub_dept_id, dept_number, dept_flag, dept_date, dept_value, dept_revenue, revision_number) "
			+ " values ('ENG-01', 'ABCD', 111, 0, '10-Jan-2003 18:30', 220.2, 300.55, 0)";
		sdu.executeStatement(sql);
		sql = "insert into laboratory  (lab_id, lab_name, lab_type, department_id) "
			+ " values ('L-01', 'Chem', 'Science', 'ABCD')";
		sdu.executeStatement(sql);
	}
	finally {
		try {
			sdu.close();
		}
		catch(Exception e) {
			
		}
	}

}
/**
 * Reads the first column of the first row as raw bytes and converts them with
 * GUID.createGUIDFromRawBytes, returning getStringForInsert. When the query returns no row,
 * executeSelect hands null to createGUIDFromRawBytes.
 */
private String getGuidValue(String sql) throws Exception {
	RecordSetType rsType = this._meta.getRecordSetType("student");
	DataSource ds = rsType.getDataSource();
	SyncDataUpdater sdu = new SyncDataUpdater(ds);
	try {
		byte val[] = sdu.executeSelect(sql);
		GUID guid = GUID.createGUIDFromRawBytes(val);
		return guid.getStringForInsert();
	}
	finally {
		try {
			sdu.close();
		}
		catch(Exception e) {
			
		}
	}
}
/**
 * Uses the student data source to empty both replica tables.
 */
private void unloadReplicaData() throws Exception {
	RecordSetType rsType = this._meta.getRecordSetType("student");
	DataSource ds = rsType.getDataSource();
	SyncDataUpdater sdu = new SyncDataUpdater(ds);
	try {
		String sql = "delete from e_current_replica";
		sdu.executeStatement(sql);
		sql = "delete from e_child_replica";
		sdu.executeStatement(sql);
	}
	finally {
		try {
			sdu.close();
		}
		catch(Exception e) {
			
		}
	}

}
/**
 * Also empties e_lead and individual, so testReplaySimpleMiniSlice can call it right before the
 * replay to remove the slice it expects the replay to recreate.
 */
private void unloadBioData() throws Exception {
	RecordSetType rsType = this._meta.getRecordSetType("student");
	DataSource ds = rsType.getDataSource();
	SyncDataUpdater sdu = new SyncDataUpdater(ds);
	try {
		String sql = "delete from student";
		sdu.executeStatement(sql);
		sql = "delete from department";
		sdu.executeStatement(sql);
		sql = "delete from laboratory";
		sdu.executeStatement(sql);
		sql = "delete from notes";
		sdu.executeStatement(sql);
		sql = "delete from e_lead";
		sdu.executeStatement(sql);
		sql = "delete from individual";
		sdu.executeStatement(sql);
	}
	finally {
		try {
			sdu.close();
		}
		catch(Exception e) {
			
		}
	}

}
/**
 * Delegates with txid -1.
 */
private void resetChildReplica(String id) throws Exception {
	this.resetChildReplica(id, -1);
}
/**
 * Looks up the child replica by a GUID built from id and records txid through updateSyncUp,
 * passing null for both remaining arguments.
 */
private void resetChildReplica(String id, int txid) throws Exception {
	ChildReplica chld = this._smm.getChildReplica(new GUID(id));
        chld.updateSyncUp(txid, null, null);
}
/**
 * Same lookup as resetChildReplica, recorded through updateSyncDn instead.
 */
private void resetChildReplicaDn(String id, int txid) throws Exception {
	ChildReplica chld = this._smm.getChildReplica(new GUID(id));
        chld.updateSyncDn(txid, null, null);
}
private void resetCurrentReplica() throws Exception {
         this.resetCurrentReplica(-1);
}
/**
 * Records id on the manager's current replica through updateSyncDn, passing null for the other two
 * arguments.
 */
private void resetCurrentReplica(int id) throws Exception {
	CurrentReplica curr = this._smm.getCurrentReplica();
        curr.updateSyncDn(id, null, null);
}

/**
 * Follows the same flow as testReplaySimpleMiniSlice, with three differences: it passes a null
 * context to createPlayDownSyncPackage, keeps the bio tables before replay, and checks only the
 * results.
 */
public void oldtestReplaySimpleMiniSlice() {
	try {
		try {
			// Reset the manager's cached replicas so they are reloaded
			Class metadataClass = (SyncMiniSliceReplayTest.syncMetadataManagerClass != null) ? SyncMiniSliceReplayTest.syncMetadataManagerClass
			  : (SyncMiniSliceReplayTest.syncMetadataManagerClass = SyncMiniSliceReplayTest.loadClassByName("com.quaretec.shr.sync.metadata.SyncMetadataManager"));
			Field chl = metadataClass.getDeclaredField( "_childReplicas");
			chl.setAccessible(true);
			chl.set(this._smm, new HashMap());
			Field curr = metadataClass.getDeclaredField( "_currentReplica");
			curr.setAccessible(true);
			curr.set(this._smm, null);
		}
		catch(Exception e) {
		
		}
		CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"), (SQLDPConnection) null);
		ChildReplica.addChildReplica(new GUID("M1"), (SQLDPConnection) null);
		String fr = "R1";
		String to = "M1";
		SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
		SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
		SyncPackageHeader sph = new SyncPackageHeader(fr, to, "user1");
		CurrentReplica curr = _smm.getCurrentReplica();
		ChildReplica chld = _smm.getChildReplica(new GUID("M1"));
		File pkgFile = SyncPackageFactory.getFactory().createPlayDownSyncPackage(null, null, curr.getCurrentReplica(), chld, sph, -1,-1, null, null, null, null);
		Assert.assertNotNull(pkgFile);
		// Act as replica M1 for the replay
		try {
			Class metadataClass = (SyncMiniSliceReplayTest.syncMetadataManagerClass != null) ? SyncMiniSliceReplayTest.syncMetadataManagerClass
			  : (SyncMiniSliceReplayTest.syncMetadataManagerClass = SyncMiniSliceReplayTest.loadClassByName("com.quaretec.shr.sync.metadata.SyncMetadataManager"));
			Field chl = metadataClass.getDeclaredField( "_childReplicas");
			chl.setAccessible(true);
			chl.set(this._smm, new HashMap());
			Field currf = metadataClass.getDeclaredField( "_currentReplica");
			currf.setAccessible(true);
			currf.set(this._smm, null);
		}
		catch(Exception e) {
		
		}
		CurrentReplica.addCurrentReplica(new GUID("M1"), new GUID("R1"), new GUID("MASTER"), (SQLDPConnection) null);
		SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "replayuser");
		ISyncResults res = replay.replay(sc, sph.getPackageId(), pkgFile.getAbsolutePath());
		this.getResults(res);
		Assert.assertTrue(res != null);
		Assert.assertTrue(res.isSuccess());
	}
	catch(Throwable t) {

		t.printStackTrace();
		Assert.fail("Failed: " + t.toString());
	}
	finally {
		this.cleanup();
	}	
}

/**
 * Acts as R1 to build a play-down package for M1, then re-registers as M1, empties the slice
 * tables and replays the package. It then checks that the lead row exists again with its original
 * key.
 */
public void testReplaySimpleMiniSlice() {
	try {
		try {
			// Reset the manager's cached replicas so they are reloaded
			Class metadataClass = (SyncMiniSliceReplayTest.syncMetadataManagerClass != null) ? SyncMiniSliceReplayTest.syncMetadataManagerClass
			  : (SyncMiniSliceReplayTest.syncMetadataManagerClass = SyncMiniSliceReplayTest.loadClassByName("com.quaretec.shr.sync.metadata.SyncMetadataManager"));
			Field chl = metadataClass.getDeclaredField( "_childReplicas");
			chl.setAccessible(true);
			chl.set(this._smm, new HashMap());
			Field curr = metadataClass.getDeclaredField( "_currentReplica");
			curr.setAccessible(true);
			curr.set(this._smm, null);
		}
		catch(Exception e) {
		
		}
		// R1 is current, with S1 and MASTER as the other two ids, and M1 is its child, which
		// matches the fr and to of the header below.
		CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"), (SQLDPConnection) null);
		ChildReplica.addChildReplica(new GUID("M1"), (SQLDPConnection) null);
		String fr = "R1";
		String to = "M1";
		SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
		// The service at index 1 of SYNC_SERVICES must be a SyncReplayService or this cast throws;
		// the same index selects the context at the replay step.
		SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
		SyncPackageHeader sph = new SyncPackageHeader(fr, to, "user1");
		CurrentReplica curr = _smm.getCurrentReplica();
		ChildReplica chld = _smm.getChildReplica(new GUID("M1"));
		// The context carries user "joe" and the single-element array {"CA"}; the remaining
		// arguments are nulls and two -1 values.
		File pkgFile = SyncPackageFactory.getFactory().createPlayDownSyncPackage(new SyncExtensionReplayManagerTest.DummyContext("joe", new String[] {"CA"}), null, curr.getCurrentReplica(), chld, sph, -1,-1, null, null, null, null);
		Assert.assertNotNull(pkgFile);
		// Act as replica M1 for the replay
		try {
			Class metadataClass = (SyncMiniSliceReplayTest.syncMetadataManagerClass != null) ? SyncMiniSliceReplayTest.syncMetadataManagerClass
			  : (SyncMiniSliceReplayTest.syncMetadataManagerClass = SyncMiniSliceReplayTest.loadClassByName("com.quaretec.shr.sync.metadata.SyncMetadataManager"));
			Field chl = metadataClass.getDeclaredField( "_childReplicas");
			chl.setAccessible(true);
			chl.set(this._smm, new HashMap());
			Field currf = metadataClass.getDeclaredField( "_currentReplica");
			currf.setAccessible(true);
			currf.set(this._smm, null);
		}
		catch(Exception e) {
		
		}
		// M1 is now registered as the current replica, with R1 in the second position. The replay
		// therefore runs as the package's receiver while the manager's child map stays empty.
		CurrentReplica.addCurrentReplica(new GUID("M1"), new GUID("R1"), new GUID("MASTER"), (SQLDPConnection) null);
		// The context is built with fr ("R1") as the source and "replayuser" as the user.
		SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "replayuser");
		// Clear the bio tables so the replay has to recreate the data
		try {
			this.unloadBioData();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// The package id and the file both come from sph, so the id handed to replay matches the
		// header the file was created with.
		ISyncResults res = replay.replay(sc, sph.getPackageId(), pkgFile.getAbsolutePath());
		this.getResults(res);
		Assert.assertTrue(res != null);
		Assert.assertTrue(res.isSuccess());

		/**** Test the data was created */	
		String guid = this.getGuidValue("select e_lead_id from e_lead where lead_name = 'Lead For William Gates'");
		// Fails if the replay did not recreate a matching row in e_lead.
		Assert.assertNotNull(guid); 
   
		// The expected string is the e_lead_id inserted by loadData, so equality shows the replay
		// restored the row under its original key.
		Assert.assertEquals(guid,  "62FBD0E70A03FFFF006F8B7E72509E1E");
	}
	catch(Throwable t) {

		// Catching Throwable turns any error, including a failed assertion, into one failure whose
		// message carries the original text.
		t.printStackTrace();
		Assert.fail("Failed: " + t.toString());
	}
	finally {
		// Runs on success and on failure, so the next test starts from the R1/M1 registration.
		this.cleanup();
	}	
}

/**
 * Filled lazily by the reflection blocks and shared by every instance, because it is static.
 */
static Class syncMetadataManagerClass;
/**
 * Rethrows ClassNotFoundException as NoClassDefFoundError, an Error. A catch(Exception) block
 * therefore does not stop it, while the tests' catch(Throwable) does.
 */
static Class loadClassByName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
}

/**
 * Holds one JDBC connection and opens and closes a fresh statement for each call.
 */
public static class SyncDataUpdater {
	private Connection conn = null;
	/**
	 * The DPConnection from the data source's factory must be a SQLDPConnection, or the cast
	 * throws ClassCastException. Only the underlying JDBC connection is kept.
	 */
	public SyncDataUpdater(DataSource ds) throws EpiException {
		DPConnection conn = null;
                conn = ds.getConnectionFactory().getConnection();
                this.conn = ((SQLDPConnection) conn).getConnection();
	}
	/**
	 * close() closes the connection passed here, so the caller hands over ownership of it.
	 */
	public SyncDataUpdater(Connection conn) {
		this.conn = conn;
	}
	/**
	 * Exceptions are ignored, so the explicit close in a finally block and the later close from
	 * finalize can both run without throwing.
	 */
	public void close() {
		try {
			SQLFactory.safeClose(this.conn);
		}
		catch(Exception e) {

		}
	}
	/**
	 * Closes the connection again when the object is finalized, in case close was never called.
	 */
	protected void finalize() {
		this.close();
	}
	/**
	 * Runs any SQL and ignores its result; the statement is closed even when execution throws.
	 */
	public void executeStatement(String sql) throws Exception {
		Statement stmt = null;
		try {
			stmt = this.conn.createStatement();
			stmt.execute(sql);
		}
		finally {
			SQLFactory.safeClose(stmt);
		}
	}
	/**
	 * Returns the first column of the first row as bytes, or null when there is no row. Closing
	 * the statement also closes its result set under JDBC.
	 */
	public byte[] executeSelect(String sql) throws Exception {
		Statement stmt = null;
		try {
			stmt = this.conn.createStatement();
			ResultSet rst = stmt.executeQuery(sql);
			if(rst != null) {
				if(rst.next()) {
					return rst.getBytes(1);
				}
			}
			return null;
		}
		finally {
			SQLFactory.safeClose(stmt);
		}
	}
	/**
	 * Binds objects[i] to JDBC index i + 1: byte arrays go through setBytes and everything else
	 * through setObject. For example, {"R1"} fills the single ? with "R1". A null array throws
	 * NullPointerException at objects.length.
	 */
	public void executeStatement(String sql, Object[] objects) throws Exception {
		PreparedStatement stmt = null;
		try {
			stmt = this.conn.prepareStatement(sql);
			for(int i = 0; i < objects.length; i++) {
				if(objects[i] instanceof byte[])
					stmt.setBytes(i + 1, (byte[]) objects[i]);
				else
					stmt.setObject(i + 1, objects[i]);
			}
			stmt.execute();
		}
		finally {
			SQLFactory.safeClose(stmt);
		}
	}
}

}

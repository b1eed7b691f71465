/*
 * Tests replaying of sync packages against the sync log tables and the record-set tables they
 * change. Each test writes log rows for one or more transactions into the "SQL" data source and
 * builds a package file from them with getPackage, which also stores the package id and file in
 * fields. It then deletes those log rows and replays the package through the replay service with
 * that stored id. Finally it reads the content_data blob back with getSize and checks its length.
 * setUp and tearDown clear and reload both the log tables and the record-set tables, so each test
 * starts from the same rows.
 */
package com.quaretec.shr.sync.services.syncserver.test;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * This class is meant to unit test replay of documents.
 */
public class SyncDocReplayTest extends ServerSideEpnyTestCase {

	/**
	 * Application name for the test; it is static, so every instance of the class reads and writes
	 * the same value.
	 */
	public static String SYNC_SERVICE_TEST = "SyncDocReplayTest";

	public static boolean _inited = false;

	/**
	 * Creates the test and sets the app name.
	 * @param name
	 */
	public SyncDocReplayTest(String name) {
		super(name);
		// Writes the static field through setApplicationName, so the last instance created decides
		// the name seen by all of them.
		setApplicationName(SYNC_SERVICE_TEST);
	}


	@Override
    public void setUp() throws Exception {
		// The superclass is set up first, because the metadata and sync metadata manager fetched
		// below are read from it.
		super.setUp();
		// Any failure while fetching metadata or reloading rows is printed and swallowed, so a
		// test can still run against partly loaded tables and fail later with a less direct error.
		try {
			_meta = Metadata.getInstance();
			_smm = SyncMetadataUtils.getSyncMetadataManager();
			//delete data if any.
			unloadBioData();
			// Both unload calls run before any load, so rows left over from an earlier run cannot
			// collide with the fixed ids inserted next.
			unloadData();
			//now load
			loadData();
			// The record-set rows are loaded after the log rows and go through the student record
			// set's data source, not the "SQL" one.
			loadBioData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
    public void tearDown() throws Exception {
		// Rows are cleared after the superclass teardown; errors are printed and ignored, so a
		// failed cleanup does not fail the test.
		super.tearDown();
		//delete data if any.
		try {
			unloadBioData();
			unloadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Sets the app name.
	 * @param appName
	 */
	public void setApplicationName(String appName) {
		// Assigns the static field, not an instance field.
		SYNC_SERVICE_TEST = appName;
	}


	/**
	 * Set by getPackage and passed to replay by each test, so getPackage must run before replay.
	 */
	private String pkgId = null;
	/**
	 * The last package written; cleanup deletes it after each test.
	 */
	private File pkgFile = null;
	private Metadata _meta = null;
	private SyncMetadataManager _smm = null;


	/**
	 * Get a test package with txid and condition.
	 * @param txId transaction 	Id.
	 * @param cond transaction id and conditions to use.
	 * @param fr replica id.
	 * @param to child replica id 
	 * @param sso single sign on.
	 * @param instr post instructions, may be null.
	 * @return path of the package file on filesystem
	 * @throws Exception if anything goes wrong.
	 */
	private String getPackage(int txId, String cond, String fr, String to, 
			String sso, Map instr) throws Exception {
		// On any failure the stack trace is printed and null is returned instead of a path; pkgId
		// may already have been set from the header by then.
		SyncPackageFactory spf = SyncPackageFactory.getFactory();
		try {
			SyncPackageHeader sph = new SyncPackageHeader(fr, to, sso);
			if(instr != null) {
				// Post instructions are added only when a map is given; the five-argument overload
				// passes null.
				sph.addPostInstructions(instr);
			}
			pkgId = sph.getPackageId();
			//get trans list
			List trans = null;
			// A null condition selects transactions by txId. Otherwise the condition string is
			// used and txId is ignored, which is why the tests pass -1 together with a condition
			// such as "sync_transaction_id = 107".
			if(cond == null) {
				trans = SyncTransaction.getTransactions(txId);
			} else {
				trans = SyncTransaction.getTransactions(cond);
			}
			File pkgFile =  spf.createSyncPackage(sph, trans);
			// Stored in the field so cleanup can delete the file; the local variable of the same
			// name shadows that field.
			this.pkgFile = pkgFile;
			return pkgFile.getAbsolutePath();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private String getPackage(int txId, String cond, String fr, String to, 
			String sso) throws Exception {
		// Same as the full overload with no post instructions.
		return getPackage(txId, cond, fr, to, sso, null);
	}

	private void cleanup() {
		try {
			// Deletion errors are ignored; nothing is done when no package was built.
			if(pkgFile != null) pkgFile.delete();
		} catch(Exception e){}
	}

	private void getResults(ISyncResults res) {
		try {
			if(res != null) {
				// The results are printed as text for inspection only; nothing here checks them,
				// and any exception while converting them is discarded.
				String resultsXML = res.toString();
				System.out.println(resultsXML);
			}
		} catch(Exception e) {
			//do nothing
		}

	}

	private void loadData() throws Exception {

		//Get connection
		Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn);
		try {

			// Three uncommitted transactions (commit_flag 0) from replica M1: 104 holds an UPDATE,
			// 105 two INSERTs and 106 two DELETEs, all on student.
			String sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 104, 'XXXX', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);
			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 105, 'ABCD', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);
			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 106, '12345', '16-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21021, 'UPDATE', 104, 'REC', 'student', 0, '11-Nov-2002 22:34:53.645')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) values ( 21022, 'INSERT', 105, 'REC', 'student', '11-Nov-2002 22:34:54.145')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) values ( 31022, 'INSERT', 105, 'REC', 'student', '11-Nov-2002 22:34:54.145')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) values ( 21023, 'DELETE', 106, 'REC', 'student', '11-Nov-2002 22:34:54.145')");	
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) values ( 31023, 'DELETE', 106, 'REC', 'student', '11-Nov-2002 22:34:54.145')");	


			// Primary keys for the UPDATE of A101 and the DELETEs of B101 and B201; the two INSERT
			// actions carry student_id as a column value instead.
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1112, 21021, 'student_id', 'A101')");	
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (2112, 21023, 'student_id', 'B101')");	
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (3112, 31023, 'student_id', 'B201')");

			// Column values: action 21021 sets A101 to Peter Miller, 21022 inserts B202 Clara
			// Miller and 31022 inserts B101 John Doe.
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1000, 21021, 'lastname', 'Miller')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1002, 21021, 'firstname', 'Peter')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1003, 21022, 'lastname', 'Miller')"); 
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1004, 21022, 'firstname', 'Clara')"); 
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1005, 21022, 'student_id', 'B202')"); 
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1006, 31022, 'firstname', 'John')"); 
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1007, 31022, 'student_id', 'B101')"); 
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1008, 31022, 'lastname', 'Doe')"); 


		} finally {
			try {
				// The updater owns the connection, so closing it here releases the connection even
				// if an insert threw.
				smu.close();
			} catch(Exception e) {
			}
		}
	}

	private void unloadData() throws Exception {

		//Get connection
		Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);
		try {
			// The action text, key and value tables are emptied before e_sync_action, and actions
			// before transactions, so rows that refer to an action or transaction id are removed
			// before the rows they refer to.
			sdu.executeStatement("delete from e_sync_action_text");
			sdu.executeStatement("delete from e_sync_action_pk");
			sdu.executeStatement("delete from e_sync_action_value");
			sdu.executeStatement("delete from e_sync_action");
			sdu.executeStatement("delete from e_sync_transaction");
			sdu.executeStatement("delete from e_skipped_transaction_log");
			sdu.executeStatement("delete from e_skipped_action_log");
			// The sequencer counter is reset to 0 rather than its rows deleted.
			sdu.executeStatement("update e_sync_sequencer set counter=0");
		} finally {
			try {
				sdu.close();
			} catch(Exception e) {
			}
		}

	}

	private void unloadData(int txnid) throws Exception {

		//Get connection
		Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);
		try {
			// Removes only the action, transaction and skipped-log rows for one transaction id.
			// Its e_sync_action_pk and e_sync_action_value rows are not deleted here; the full
			// unloadData clears them in setUp and tearDown.
			sdu.executeStatement(new StringBuffer().append("delete from e_sync_action where sync_transaction_id = ")
					.append(txnid).toString());
			sdu.executeStatement(new StringBuffer().append(
					"delete from e_sync_transaction where sync_transaction_id = ")
					.append(txnid).toString());
			sdu.executeStatement(new StringBuffer().append(
					"delete from e_skipped_transaction_log where sync_transaction_id = ")
					.append(txnid).toString());
			sdu.executeStatement(new StringBuffer().append(
					"delete from e_skipped_action_log where sync_transaction_id = ")
					.append(txnid).toString());
		} finally {
			try {
				sdu.close();
			} catch(Exception e) {
			}
		}
	}

	private void loadBioData() throws Exception {

		// The data source is taken from the student record set and reused for the department and
		// laboratory inserts as well.
		RecordSetType rsType = _meta.getRecordSetType("student");
		DataSource ds = rsType.getDataSource();		
		SyncDataUpdater sdu = new SyncDataUpdater(ds);
		try {
			// Student A101 exists before any replay, matching the key of the UPDATE action loaded
			// by loadData.
			String sql = "insert into student  (student_id, firstname, lastname, revision_number ) values ( 'A101', 'X', 'Y', 0 )";
			sdu.executeStatement(sql);
			sql = "insert into department  (department_id, sub_dept_id, dept_number, dept_flag, dept_date, dept_value, dept_revenue, revision_number)  values ('ENG-01', 'ABCD', 111, 0, '10-Jan-2003 18:30', 220.2, 300.55, 0)";
			sdu.executeStatement(sql);
			// The laboratory's department_id 'ABCD' matches the department's sub_dept_id, not its
			// department_id 'ENG-01'.
			sql = "insert into laboratory  (lab_id, lab_name, lab_type, department_id)  values ('L-01', 'Chem', 'Science', 'ABCD')";
			sdu.executeStatement(sql);
		} finally {
			try {
				sdu.close();
			} catch(Exception e) {
			}
		}

	}

	private void unloadBioData() throws Exception {

		RecordSetType rsType = _meta.getRecordSetType("student");
		DataSource ds = rsType.getDataSource();		
		SyncDataUpdater sdu = new SyncDataUpdater(ds);
		try {
			// Also empties notes and content_data, which loadBioData never fills, so rows written
			// by a replay are removed too.
			sdu.executeStatement("delete from student");
			sdu.executeStatement("delete from department");
			sdu.executeStatement("delete from laboratory");
			sdu.executeStatement("delete from notes");
			sdu.executeStatement("delete from content_data");
		} finally {
			try {
				sdu.close();
			} catch(Exception e) {
			}
		}

	}

	private void resetChildReplica(String id) throws Exception {
		// Resets with a transaction id of -1.
		resetChildReplica(id, -1);
	}

	private void resetChildReplica(String id, int txid) throws Exception {
		//reset child replica.
		ChildReplica chld = _smm.getChildReplica(new GUID(id));
		// Records the given transaction id as the child replica's sync-up point, passing null for
		// the other two arguments.
		chld.updateSyncUp(txid, null, null);
	}
	
	private byte[] makeBlob(int bytes) {
		int size = 4096;
		// Zero or negative sizes fall back to 4096 bytes; makeBlob(-1) gives 4096 and
		// makeBlob(500) gives 500.
		if(bytes > 0) size = bytes;
		byte[] sb = new byte[size];
		for(int i=0;i<size; i++) {
			// Byte i holds i + 1 truncated to 8 bits, so the pattern runs 1, 2, ..., 127, -128,
			// ..., -1, 0 and then repeats every 256 bytes.
			sb[i] = (byte)(i + 1);
		}
		return sb;		
	}
	
	private int getSize(String tbl, String col, String keycol, String key) throws Exception {
		RecordSetType rsType = _meta.getRecordSetType(tbl);
		DataSource ds = null;
		// content_data is read through the "SQL" data source, while any other table uses its
		// record set's data source. The record set is still looked up first, even for
		// content_data.
		if("content_data".equals(tbl)) {
			ds = _meta.getDataSource("SQL");
		} else {
			ds = rsType.getDataSource();
		}
		SyncDataUpdater sdu = new SyncDataUpdater(ds);
		try {
			//select <col> from <tbl> where <keycol> = 0x<key>	
			String sql = new StringBuffer().append(" select ")
			.append(col).append(" from ")
			.append(tbl).append(" where ")
			.append(keycol).append(" = 0x")
			.append(key).toString();
			byte[] val = sdu.executeSelect(sql);
			// Returns the byte length of the first column of the first row. When no row matches,
			// executeSelect returns null, the length call throws, and the catch returns -1;
			// testDeleteDoc relies on this to detect that the row is gone.
			return val.length;
		} catch(Exception e) {
			return -1;
		} finally {
			try {
				sdu.close();
			} catch(Exception e) {
			}
		}
	}
	
	private void loadInsDoc() throws Exception {

		//Get connection
		Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn);
		try {

			// One committed transaction (commit_flag 1), 107, with a single INSERT action on
			// content_data keyed by the hex id that getSize queries.
			String sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, '99887766', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')";
			smu.executeStatement(sql);
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'INSERT', 107, 'REC', 'content_data', 0, '21-Dec-2002 19:30:45.567')");	
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1072, 21072, 'content_data_id', 'A475FB9FE72B4F73B9E018221AFD720B')");	
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21072, 'content_data_id', null, 'A475FB9FE72B4F73B9E018221AFD720B')");
			// The blob column is bound as a parameter: long_binary_value receives the 4096-byte
			// pattern from makeBlob(-1), which testInsertDoc expects to read back.
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value, data_type, is_long_flag, long_binary_value) values  (1222, 21072, 'data', null, null, 'BLOB', 1, ?) ",
							new Object[] {makeBlob(-1)});

		} finally {
			try {
				smu.close();
			} catch(Exception e) {
			}
		}
	}
	
	public void testInsertDoc() {
		try {
			// The child replica's sync-up point is reset before the package is built.
			resetChildReplica("M1");
			loadInsDoc();
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService) 
							ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1";
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], 
														fr, "jtester");
			//get package
			String pkg = this.getPackage(-1, "sync_transaction_id = 107", fr, to, "jtester");
			//delete data.
			unloadData(107);
			//now replay
			ISyncResults res = replay.replay(sc, this.pkgId, pkg);
			getResults(res);
			//Check that you have the data
			Assert.assertTrue(res != null);
			int sz = getSize("content_data", "data", "content_data_id", "A475FB9FE72B4F73B9E018221AFD720B");
			// 4096 is the default size written by makeBlob(-1) in loadInsDoc.
			Assert.assertEquals(sz, 4096);
			Assert.assertTrue(res.isSuccess());
		} catch(Throwable t) {
			t.printStackTrace();
			// Any error, including a failed assertion, is turned into a failure message that names
			// it; the package file is still deleted in finally.
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
		} finally {
			cleanup();
		}
	}
	
	private void loadUpdDoc() throws Exception {

		//Get connection
		Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn);
		try {

			String sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, '99887766', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')";
			smu.executeStatement(sql);
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'INSERT', 107, 'REC', 'content_data', 0, '21-Dec-2002 19:30:45.567')");	
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1072, 21072, 'content_data_id', 'A475FB9FE72B4F73B9E018221AFD720B')");	
			// Transaction 107 inserts the row just as in loadInsDoc, here with 'foo' as the key
			// column's old value.
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21072, 'content_data_id', 'foo', 'A475FB9FE72B4F73B9E018221AFD720B')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value, data_type, is_long_flag, long_binary_value) values  (1222, 21072, 'data', null, null, 'BLOB', 1, ?) ",
							new Object[] {makeBlob(-1)});
			//Now start update
			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 108, '998877661', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')";
			smu.executeStatement(sql);
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21082, 'UPDATE', 108, 'REC', 'content_data', 0, '21-Dec-2002 19:30:45.567')");	
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1082, 21082, 'content_data_id', 'A475FB9FE72B4F73B9E018221AFD720B')");	
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_binary_value) values  (1311, 21082, 'data', 'BLOB', 1, ?) ",
							new Object[] {makeBlob(500)});
			
		} finally {
			try {
				smu.close();
			} catch(Exception e) {
			}
		}
	}
	
	public void testUpdDoc() {
		try {
			resetChildReplica("M1");
			loadUpdDoc();
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService) 
							ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1";
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], 
														fr, "jtester");
			//get package
			String pkg = this.getPackage(-1, "sync_transaction_id IN (107, 108)", fr, to, "jtester");
			//delete data.
			unloadData(107);
			// Both transactions' log rows are removed before the replay.
			unloadData(108);
			//now replay
			ISyncResults res = replay.replay(sc, this.pkgId, pkg);
			getResults(res);
			//Check that you have the data
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());
			int sz = getSize("content_data", "data", "content_data_id", "A475FB9FE72B4F73B9E018221AFD720B");
			// 500 bytes shows that the UPDATE from 108 replaced the 4096-byte blob inserted by
			// 107.
			Assert.assertEquals(sz, 500);
		} catch(Throwable t) {
			t.printStackTrace();
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
		} finally {
			cleanup();
		}
	}
	
	public void testDeleteDoc() {
		try {
			resetChildReplica("M1");
			loadDeleteDoc();
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService) 
							ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1";
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], 
														fr, "jtester");
			//get package
			String pkg = this.getPackage(-1, "sync_transaction_id IN (107, 108, 109)", fr, to, "jtester");
			//delete data.
			unloadData();
			//now replay
			ISyncResults res = replay.replay(sc, this.pkgId, pkg);
			getResults(res);
			//Check that the data is gone
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());
			int sz = getSize("content_data", "data", "content_data_id", "A475FB9FE72B4F73B9E018221AFD720B");
			// -1 is the value getSize returns when no row is found, so the DELETE in transaction
			// 108 must have removed the row inserted by 107.
			Assert.assertEquals(sz, -1);
		} catch(Throwable t) {
			t.printStackTrace();
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
		} finally {
			cleanup();
		}
	}
	
	private void loadDeleteDoc() throws Exception {

		//Get connection
		Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn);
		try {

			String sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, '99887766', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')";
			smu.executeStatement(sql);
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'INSERT', 107, 'REC', 'content_data', 0, '21-Dec-2002 19:30:45.567')");	
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1072, 21072, 'content_data_id', 'A475FB9FE72B4F73B9E018221AFD720B')");	
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21072, 'content_data_id', 'foo', 'A475FB9FE72B4F73B9E018221AFD720B')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value, data_type, is_long_flag, long_binary_value) values  (1222, 21072, 'data', null, null, 'BLOB', 1, ?) ",
							new Object[] {makeBlob(-1)});
			//Now start delete
			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 108, '998877661', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')";
			smu.executeStatement(sql);
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21082, 'DELETE', 108, 'REC', 'content_data', 0, '21-Dec-2002 19:30:45.567')");	
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1082, 21082, 'content_data_id', 'A475FB9FE72B4F73B9E018221AFD720B')");	
			
		} finally {
			try {
				smu.close();
			} catch(Exception e) {
			}
		}
	}
		
	/**
	 * Class to help in synch testing
	 */
	public static class SyncDataUpdater {

		/**
		 * The connection each updater owns and closes.
		 */
		private Connection conn = null;

		public SyncDataUpdater(DataSource ds) throws EpiException {
			DPConnection conn = null;
			// The connection is kept only when the factory returns an SQLDPConnection; otherwise
			// conn stays null and every statement method would throw on it.
			conn = ds.getConnectionFactory().getConnection();
			if(conn instanceof SQLDPConnection) this.conn = ((SQLDPConnection)conn).getConnection();
		}

		public SyncDataUpdater(Connection conn) {
			this.conn = conn;
		}

		public void close() {
			try {
				// Failures while closing are swallowed; close may run twice, once from the
				// caller's finally and again from finalize.
				SQLFactory.safeClose(conn);
			} catch (Exception e) {
				//do nothing.
			}
		}

		protected void finalize() {
			close();

		}

		public void executeStatement(String sql) throws Exception {
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
				// Each call opens and closes its own statement on the shared connection; results
				// and update counts are discarded.
				stmt.execute(sql);
			} finally {
				SQLFactory.safeClose(stmt);
			}
		}
		
		public byte[] executeSelect(String sql) throws Exception {
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
				ResultSet rst = stmt.executeQuery(sql);
				if(rst != null) {
					// Returns the first column of the first row as bytes, or null when the query
					// yields no rows.
					if(!rst.next()) return null;
					else return rst.getBytes(1);
				}
			} finally {
				SQLFactory.safeClose(stmt);
			}
			return null;
		}		

		public void executeStatement(String sql, Object[] objects) throws Exception {		
			PreparedStatement stmt = null;
			try {
				stmt = conn.prepareStatement(sql);
				for(int i=0; i<objects.length; i++) {
					// Parameters are bound in array order to 1-based positions; byte arrays go
					// through setBytes so blobs are sent as binary, and any other value goes
					// through setObject.
					if(objects[i] instanceof byte[]) stmt.setBytes(i+1, (byte[])objects[i]);
					else stmt.setObject(i+1, objects[i]);
				}
				stmt.execute();
			} finally {
				SQLFactory.safeClose(stmt);
			}

		}
	}

}

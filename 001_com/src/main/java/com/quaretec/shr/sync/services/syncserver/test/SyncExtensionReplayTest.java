/*
 * Tests how the sync replay service handles extension-instance transactions. Each test seeds the
 * sync log tables and a few business tables through SyncDataUpdater, then builds a sync package
 * from chosen transactions with SyncPackageFactory. It deletes those transactions from the local
 * log, hands the package to the replay service and checks the success flag of the result. setUp
 * clears and reloads the sync log and the business tables so every test starts from the same rows,
 * and tearDown clears them again. getPackage stores the package id and file in instance fields, so
 * it must run before replay (which reads pkgId) and before cleanup (which deletes pkgFile).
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * Each public test method starts from the rows that setUp loads, adds the extension log itself
 * through loadExtLog, and relies on tearDown to remove everything afterwards.
 */
public class SyncExtensionReplayTest extends ServerSideEpnyTestCase {

	/**
	 * Application name passed to setApplicationName by the constructor; the field is static, so
	 * all instances share whatever value was written last.
	 */
	public static String SYNC_SERVICE_TEST = "ExtensionReplayTest";
	public static boolean _inited = false;

	/**
	 * The JUnit test name goes to the base class first; only then is the application name set,
	 * through the overridable setter below.
	 */
	public SyncExtensionReplayTest(String testName) {
		super(testName);

		setApplicationName(SYNC_SERVICE_TEST);
	}

	/**
	 * Loads metadata and the sync metadata manager into fields that every loader and reset helper
	 * reads, so these assignments must come before any data call.
	 */
	public void setUp() throws Exception {
		super.setUp();

		// An exception anywhere in this block is printed and swallowed, so a setup failure
		// surfaces only later, as a failing test, and not from setUp itself.
		try {
			_meta = Metadata.getInstance();
			_smm = SyncMetadataUtils.getSyncMetadataManager();

			// Both kinds of data are removed before loading because the loaders insert fixed key
			// values; the sync log is then reloaded between unloading and reloading the business
			// rows.
			unloadBioData();
			unloadData();
			loadData();
			loadBioData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The base teardown runs first, and the tables are emptied afterwards with any exception
	 * printed and ignored, as in setUp.
	 */
	public void tearDown() throws Exception {
		super.tearDown();

		try {

			unloadBioData();
			unloadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the static field, not an instance field, so calling this on one test instance changes
	 * the name seen by all of them.
	 */
	public void setApplicationName(String appName) {
		SYNC_SERVICE_TEST = appName;
	}

	/**
	 * Set by getPackage from the package header and passed to replay as the package id, so it
	 * always refers to the most recently built package.
	 */
	private String pkgId = null;
	/**
	 * Last package file written by getPackage; cleanup deletes it, and it is never reset to null,
	 * so a failed build leaves the previous file here.
	 */
	private File pkgFile = null;
	private File descFile = null;
	/**
	 * Assigned in setUp; every loader uses it to look up the "SQL" data source or the student
	 * record set type.
	 */
	private Metadata _meta = null;
	/**
	 * Assigned in setUp and used by the replica reset helpers to fetch child replicas by GUID.
	 */
	private SyncMetadataManager _smm = null;

	/**
	 * Builds a header from source, target and user, attaches optional post instructions, selects
	 * transactions and writes them to a package file. It returns the file's absolute path. Any
	 * exception is printed and the method returns null, leaving pkgId possibly set but pkgFile
	 * unchanged.
	 */
	private String getPackage(int txId, String cond, String fr, String to, String sso, Map instr)
			throws Exception {
		SyncPackageFactory spf = SyncPackageFactory.getFactory();
		try {
			SyncPackageHeader sph = new SyncPackageHeader(fr, to, sso);

			if (instr != null) {
				sph.addPostInstructions(instr);
			}
			// The id is taken from the header before the package is written, so pkgId matches the
			// package even if writing later fails.
			pkgId = sph.getPackageId();
			List trans = null;
			// A null condition selects by transaction id; otherwise txId is ignored. Example: the
			// tests pass -1 with "sync_transaction_id = 108", so only the condition decides, and
			// transaction 108 is packaged.
			if (cond == null) {
				trans = SyncTransaction.getTransactions(txId);
			} else {
				trans = SyncTransaction.getTransactions(cond);
			}

			// This local variable shadows the field; the next line copies it to the field so that
			// cleanup can delete the file.
			File pkgFile = spf.createSyncPackage(sph, trans);

			this.pkgFile = pkgFile;
			return pkgFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as the six-argument form with no post instructions, so the header's instructions stay
	 * untouched.
	 */
	private String getPackage(int txId, String cond, String fr, String to, String sso)
			throws Exception {
		return getPackage(txId, cond, fr, to, sso, null);
	}

	/**
	 * Deletes the last package file and ignores any exception. A NullPointerException when no
	 * package was ever built is swallowed here as well.
	 */
	private void cleanup() {
		try {
			pkgFile.delete();
		} catch (Exception e) {

		}
	}

	/**
	 * Prints the result's string form, which the local name treats as XML. A null result prints
	 * nothing, and a failing toString is ignored, so this never affects the test outcome.
	 */
	private void getResults(ISyncResults res) {
		try {
			if (res != null) {
				String resultsXML = res.toString();
				System.out.println(resultsXML);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Seeds three transactions from replica M1. Transaction 104 has one UPDATE of student A101
	 * with a key row and two value rows. Transaction 105 has two INSERTs whose key is carried as a
	 * student_id value rather than a key row. Transaction 106 has two DELETEs identified only by
	 * key rows. The connection comes from the "SQL" data source, and the updater closes it in the
	 * finally block.
	 */
	private void loadData() throws Exception {
		Connection conn = (
				(SQLDPConnection) _meta.getDataSource("SQL")
						.getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn);
		try {
			// Every transaction here has commit_flag 0, the NORMAL treatment and origin replica
			// M1; the numeric ids 104 to 106 are what the e_sync_action rows below point at.
			String sql = "insert into e_sync_transaction  "
					+ "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) " + "values ( 104, 'XXXX', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			sql = "insert into e_sync_transaction  "
					+ "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) " + "values ( 105, 'ABCD', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			sql = "insert into e_sync_transaction  "
					+ "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) " + "values ( 106, '12345', '16-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			// Only action 21021 sets old_revision_number (0); the INSERT and DELETE actions leave
			// that column out.
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " + "values ( 21021, 'UPDATE', 104, 'BIO', 'student', 0, '11-Nov-2002 22:34:53.645')");
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) " + "values ( 21022, 'INSERT', 105, 'BIO', 'student', '11-Nov-2002 22:34:54.145')");
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) " + "values ( 31022, 'INSERT', 105, 'BIO', 'student', '11-Nov-2002 22:34:54.145')");
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) " + "values ( 21023, 'DELETE', 106, 'BIO', 'student', '11-Nov-2002 22:34:54.145')");
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) " + "values ( 31023, 'DELETE', 106, 'BIO', 'student', '11-Nov-2002 22:34:54.145')");

			// Key rows link to actions by sync_action_id: 21021 targets A101, the student row that
			// loadBioData inserts, while 21023 and 31023 target B101 and B201, which no loader
			// inserts.
			smu.executeStatement("insert into e_sync_action_pk  " + "(sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + " values (1112, 21021, 'student_id', 'A101')");
			smu.executeStatement("insert into e_sync_action_pk  " + "(sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + " values (2112, 21023, 'student_id', 'B101')");
			smu.executeStatement("insert into e_sync_action_pk  " + "(sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + " values (3112, 31023, 'student_id', 'B201')");
			// Value rows also link by sync_action_id: 21021 gets two name columns, and 21022 and
			// 31022 each get three columns including student_id (B202 and B101).
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (1000, 21021, 'lastname', 'Holloway')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (1002, 21021, 'firstname', 'Marten')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (1003, 21022, 'lastname', 'Holloway')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (1004, 21022, 'firstname', 'Greta')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (1005, 21022, 'student_id', 'B202')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (1006, 31022, 'firstname', 'John')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (1007, 31022, 'student_id', 'B101')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (1008, 31022, 'lastname', 'Doe')");
		} finally {
			try {
				// Closing the updater closes the JDBC connection obtained above, so each loader
				// uses and releases its own connection.
				smu.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Empties every sync log table. Rows that refer to an action (text, key and value rows) go
	 * before e_sync_action, and actions go before their transactions. Both skipped logs are also
	 * cleared, and the counter on every e_sync_sequencer row is reset to 0.
	 */
	private void unloadData() throws Exception {
		Connection conn = (
				(SQLDPConnection) _meta.getDataSource("SQL")
						.getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);

		try {
			sdu.executeStatement("delete from e_sync_action_text");
			sdu.executeStatement("delete from e_sync_action_pk");
			sdu.executeStatement("delete from e_sync_action_value");
			sdu.executeStatement("delete from e_sync_action");
			sdu.executeStatement("delete from e_sync_transaction");
			sdu.executeStatement("delete from e_skipped_transaction_log");
			sdu.executeStatement("delete from e_skipped_action_log");
			sdu.executeStatement("update e_sync_sequencer set counter=0");

		} finally {
			try {
				sdu.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes a single transaction from the log: its actions, the transaction row and its entries
	 * in both skipped logs. Value, key and text rows of those actions are left in place. Example:
	 * txnid 108 produces "delete from e_sync_action where sync_transaction_id = 108". The tests
	 * call this only after getPackage has already written the transaction into the package file.
	 */
	private void unloadData(int txnid) throws Exception {
		Connection conn = (
				(SQLDPConnection) _meta.getDataSource("SQL")
						.getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);

		try {
			sdu.executeStatement(new StringBuffer()
					.append(
							"delete from e_sync_action where sync_transaction_id = ").append(
							txnid).toString());
			sdu.executeStatement(new StringBuffer()
					.append(
							"delete from e_sync_transaction where sync_transaction_id = ")
					.append(txnid).toString());
			sdu.executeStatement(new StringBuffer()
					.append(
							"delete from e_skipped_transaction_log where sync_transaction_id = ")
					.append(txnid).toString());
			sdu.executeStatement(new StringBuffer().append(
					"delete from e_skipped_action_log where sync_transaction_id = ")
					.append(txnid).toString());

		} finally {
			try {
				sdu.close();
			} catch (Exception e) {
			}
		}
	}

	private void unloadData(String repl) throws Exception {
		Connection conn = (
				(SQLDPConnection) _meta.getDataSource("SQL")
						.getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);

		try {
			sdu
					.executeStatement(
							"delete from e_sync_transaction where orig_replica_id = ?",
							new Object[] { repl });
		} finally {
			try {
				sdu.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Inserts one student (A101), one department (ENG-01) and one laboratory through the
	 * connection of the student record set's data source, so all three tables are reached through
	 * that single data source. The product values in loadExtLog name A101 and ENG-01 from here;
	 * the ENG-02 used by transaction 112 is not inserted.
	 */
	private void loadBioData() throws Exception {
		RecordSetType rsType = _meta.getRecordSetType("student");
		DataSource ds = rsType.getDataSource();
		SyncDataUpdater sdu = new SyncDataUpdater(ds);

		try {
			String sql = "insert into student  " + "(student_id, firstname, lastname, revision_number ) "
					+ "values ( 'A101', 'X', 'Y', 0 )";
			sdu.executeStatement(sql);

			// Department numeric columns are written as literals (111, 0, 220.2, 300.55), and
			// revision_number starts at 0 like the student row.
			sql = "insert into department  " + "(department_id, sub_dept_id, dept_number, dept_flag, dept_date, dept_value, dept_revenue, revision_number) "
					+ " values ('ENG-01', 'ABCD', 111, 0, '10-Jan-2003 18:30', 220.2, 300.55, 0)";
			sdu.executeStatement(sql);

			sql = "insert into laboratory  " + "(lab_id, lab_name, lab_type, department_id) "
					+ " values ('L-01', 'Chem', 'Science', 'ABCD')";
			sdu.executeStatement(sql);

		} finally {
			try {
				sdu.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Clears the three tables that loadBioData fills plus notes, which no loader here fills, so
	 * any notes rows left behind by a replay are removed too.
	 */
	private void unloadBioData() throws Exception {
		RecordSetType rsType = _meta.getRecordSetType("student");
		DataSource ds = rsType.getDataSource();
		SyncDataUpdater sdu = new SyncDataUpdater(ds);

		try {
			sdu.executeStatement("delete from student");
			sdu.executeStatement("delete from department");
			sdu.executeStatement("delete from laboratory");
			sdu.executeStatement("delete from notes");
		} finally {
			try {
				sdu.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Resets with -1 as the transaction id; every test calls this for replica M1 before loading
	 * the extension log.
	 */
	private void resetChildReplica(String id) throws Exception {
		resetChildReplica(id, -1);
	}

	/**
	 * Builds a GUID from the given id string and passes the transaction id to updateSyncUp with
	 * both remaining arguments null.
	 */
	private void resetChildReplica(String id, int txid) throws Exception {
		ChildReplica chld = _smm.getChildReplica(new GUID(id));
		chld.updateSyncUp(txid, null, null);
	}

	private void resetChildReplicaDn(String id, int txid) throws Exception {
		ChildReplica chld = _smm.getChildReplica(new GUID(id));
		chld.updateSyncDn(txid, null, null);
	}

	private void resetCurrentReplica() throws Exception {
		resetCurrentReplica(-1);
	}

	private void resetCurrentReplica(int id) throws Exception {
		CurrentReplica curr = _smm.getCurrentReplica();
		curr.updateSyncDn(id, null, null);
	}

	/**
	 * Adds transactions 107 to 112 on top of the rows from loadData, each holding
	 * AFTER_BIO_EXTENSION actions of component type EXTENSION_INSTANCE. Each action carries Code,
	 * Category and, except in 109, Extension_GUID and product values. Every action shares the same
	 * sync_component_name string. Ids do not overlap with loadData: actions run from 21071 and
	 * value ids from 2000, against 21021 to 31023 and 1000 to 1008 there.
	 */
	private void loadExtLog() throws Exception {
		Connection conn = (
				(SQLDPConnection) _meta.getDataSource("SQL")
						.getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn);
		try {

			String sql;

			// transactions 107 to 112, all originating from replica M1
			sql = "insert into e_sync_transaction  "
					+ "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) " + "values ( 107, 'XXXY1', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			sql = "insert into e_sync_transaction  "
					+ "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) " + "values ( 108, 'XXXY2', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			sql = "insert into e_sync_transaction  "
					+ "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) " + "values ( 109, 'XXXY3', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			sql = "insert into e_sync_transaction  "
					+ "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) " + "values ( 110, 'XXXY4', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			sql = "insert into e_sync_transaction  "
					+ "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) " + "values ( 111, 'XXXY5', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			sql = "insert into e_sync_transaction  "
					+ "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) " + "values ( 112, 'XXXY6', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'M1')";
			smu.executeStatement(sql);

			// loading the extension data	
			// transaction 107: extension instance on a product record
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " + "values ( 21071, 'AFTER_BIO_EXTENSION', 107, 'EXTENSION_INSTANCE', '3CE2AA18644745FB878DC15D78F2917A', 0, '11-Nov-2002 22:34:53.645')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2000, 21071, 'Code', '3')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2002, 21071, 'Category', '1')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2003, 21071, 'Extension_GUID', '6B96EC2221024443812324D92E70FE7F')");
			// The product value here names a product key, unlike transactions 108 and 110 to 112,
			// which name student or department rows.
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2004, 21071, 'product', '0@product@4680217E0A03FFFF007009D9F890499C')");

			// transaction 108: after bio extension on the student record A101
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " + "values ( 21081, 'AFTER_BIO_EXTENSION', 108, 'EXTENSION_INSTANCE', " + "'3CE2AA18644745FB878DC15D78F2917A', 0, '11-Nov-2002 22:34:53.645')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2100, 21081, 'Code', '3')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2102, 21081, 'Category', '1')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2103, 21081, 'Extension_GUID', '6B96EC2221024443812324D92E70FE7F')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2104, 21081, 'product', '0@student@A101')");

			// transaction 109: extension action with an invalid code and
			// no extension GUID or product, expected to fail on replay
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " + "values ( 21091, 'AFTER_BIO_EXTENSION', 109, 'EXTENSION_INSTANCE', " + "'3CE2AA18644745FB878DC15D78F2917A', 0, '11-Nov-2002 22:34:53.645')");
			// Only Code and Category are stored, and Code is 'X' rather than a number like the
			// other actions; testReplayError depends on this transaction failing.
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2200, 21091, 'Code', 'X')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2202, 21091, 'Category', '1')");

			// transaction 110: multiple instances of the extension
			// in the same transaction

			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " + "values ( 21101, 'AFTER_BIO_EXTENSION', 110, 'EXTENSION_INSTANCE', " + "'3CE2AA18644745FB878DC15D78F2917A', 0, '11-Nov-2002 22:34:53.645')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2300, 21101, 'Code', '3')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2302, 21101, 'Category', '1')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2303, 21101, 'Extension_GUID', '6B96EC2221024443812324D92E70FE7F')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2304, 21101, 'product', '0@student@A101')");

			// Second action in transaction 110 with its own action id 21111; it targets department
			// ENG-01 while 21101 targets student A101.
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " + "values ( 21111, 'AFTER_BIO_EXTENSION', 110, 'EXTENSION_INSTANCE', " + "'3CE2AA18644745FB878DC15D78F2917A', 0, '11-Nov-2002 22:34:53.645')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2400, 21111, 'Code', '3')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2402, 21111, 'Category', '1')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2403, 21111, 'Extension_GUID', '6B96EC2221024443812324D92E70FE7F')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2404, 21111, 'product', '0@department@ENG-01')");

			// transaction 111: extension instance on the student record,
			// replayed together with transaction 112
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " + "values ( 21112, 'AFTER_BIO_EXTENSION', 111, 'EXTENSION_INSTANCE', " + "'3CE2AA18644745FB878DC15D78F2917A', 0, '11-Nov-2002 22:34:53.645')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2500, 21112, 'Code', '3')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2502, 21112, 'Category', '1')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2503, 21112, 'Extension_GUID', '6B96EC2221024443812324D92E70FE7F')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2504, 21112, 'product', '0@student@A101')");

			// transaction 112: same extension in a second transaction,
			// on a department record
			smu.executeStatement("insert into e_sync_action  " + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " + "values ( 21121, 'AFTER_BIO_EXTENSION', 112, 'EXTENSION_INSTANCE', " + "'3CE2AA18644745FB878DC15D78F2917A', 0, '11-Nov-2002 22:34:53.645')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2600, 21121, 'Code', '3')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2602, 21121, 'Category', '1')");
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2603, 21121, 'Extension_GUID', '6B96EC2221024443812324D92E70FE7F')");
			// ENG-02 has no matching department row from loadBioData, unlike the ENG-01 used in
			// transaction 110.
			smu.executeStatement("insert into e_sync_action_value  " + "(sync_action_value_id, sync_action_id, column_name, value) " + "values  (2604, 21121, 'product', '0@department@ENG-02')");

		} finally {
			try {
				smu.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Packages transaction 108, an extension on student A101, and expects the replay to report
	 * success.
	 */
	public void testReplayAfterBioExt() {
		try {
			// The child replica for M1 is reset before the package is built and the package names
			// M1 as its source.
			resetChildReplica("M1");

			// load the extension sync transaction items
			loadExtLog();

			SyncServicesManager ssm = SyncServicesManager
					.getSyncServicesManager();

			// The same service key is used to fetch both the service and its context, so they
			// refer to the same service entry.
			SyncReplayService replay = (SyncReplayService) ssm
					.getSyncService(SyncConstants.SYNC_SERVICES[1]);

			String fr = "M1";
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(
					SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			// With a condition given, the -1 transaction id is ignored, and only transaction 108
			// goes into the package.
			String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to,
					"testuser");

			// Deleting 108 from the local log happens after the package file is written, so the
			// package still carries the transaction while the log no longer does.
			unloadData(108);
			// pkgId was set by the getPackage call above, so it matches the file whose path is
			// passed here.
			ISyncResults res = replay.replay(sc, pkgId, pkg);

			getResults(res);
			// A null result fails on the first assertion instead of throwing on isSuccess.
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());

		} catch (Throwable t) {
			// Assertion failures thrown in the try block land here as well and are re-raised as a
			// new failure whose message starts with "Failed: ".
			t.printStackTrace();
			Assert.fail(new StringBuffer().append("Failed: ").append(
					t.toString()).toString());
		} finally {
			// Runs whether the test passed or failed, so the package file is deleted in both
			// cases.
			cleanup();
		}
	}

	/**
	 * Packages transaction 107, whose extension names a product key instead of a row loaded by
	 * loadBioData, and still expects success.
	 */
	public void testReplayCancel() {
		try {
			resetChildReplica("M1");
			loadExtLog();

			SyncServicesManager ssm = SyncServicesManager
					.getSyncServicesManager();

			SyncReplayService replay = (SyncReplayService) ssm
					.getSyncService(SyncConstants.SYNC_SERVICES[1]);

			String fr = "M1";
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(
					SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			// Only transaction 107 is selected, so the other extension transactions stay in the
			// log and are not replayed.
			String pkg = getPackage(-1, "sync_transaction_id = 107", fr, to,
					"testuser");

			unloadData(107);
			ISyncResults res = replay.replay(sc, pkgId, pkg);

			getResults(res);
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());

		} catch (Throwable t) {
			t.printStackTrace();
			Assert.fail(new StringBuffer().append("Failed: ").append(
					t.toString()).toString());
		} finally {
			cleanup();
		}
	}

	/**
	 * Packages transaction 109, with Code 'X' and no Extension_GUID or product, and expects replay
	 * to return a result marked unsuccessful. An exception from replay would make this test fail
	 * rather than pass.
	 */
	public void testReplayError() {
		try {
			resetChildReplica("M1");
			loadExtLog();

			SyncServicesManager ssm = SyncServicesManager
					.getSyncServicesManager();

			SyncReplayService replay = (SyncReplayService) ssm
					.getSyncService(SyncConstants.SYNC_SERVICES[1]);

			String fr = "M1";
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(
					SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			String pkg = getPackage(-1, "sync_transaction_id = 109", fr, to,
					"testuser");

			unloadData(109);
			ISyncResults res = replay.replay(sc, pkgId, pkg);

			getResults(res);
			Assert.assertTrue(res != null);
			// Success here means the failure was reported through the result object, not thrown.
			Assert.assertTrue(!res.isSuccess());

		} catch (Throwable t) {
			t.printStackTrace();
			Assert.fail(new StringBuffer().append("Failed: ").append(
					t.toString()).toString());
		} finally {
			cleanup();
		}
	}

	/**
	 * Packages transaction 110, which holds two extension actions in one transaction, one on
	 * student A101 and one on department ENG-01, and expects both to replay successfully.
	 */
	public void testMultExtInstances() {
		try {
			resetChildReplica("M1");
			loadExtLog();

			SyncServicesManager ssm = SyncServicesManager
					.getSyncServicesManager();

			SyncReplayService replay = (SyncReplayService) ssm
					.getSyncService(SyncConstants.SYNC_SERVICES[1]);

			String fr = "M1";
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(
					SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			String pkg = getPackage(-1, "sync_transaction_id = 110", fr, to,
					"testuser");

			unloadData(110);
			ISyncResults res = replay.replay(sc, pkgId, pkg);

			getResults(res);
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());
		} catch (Throwable t) {
			t.printStackTrace();
			Assert.fail(new StringBuffer().append("Failed: ").append(
					t.toString()).toString());
		} finally {
			cleanup();
		}
	}

	/**
	 * Packages transactions 111 and 112 together in one package, covering the same extension
	 * across two transactions, and expects success.
	 */
	public void testMultExtInstances2() {
		try {
			resetChildReplica("M1");
			loadExtLog();

			SyncServicesManager ssm = SyncServicesManager
					.getSyncServicesManager();

			SyncReplayService replay = (SyncReplayService) ssm
					.getSyncService(SyncConstants.SYNC_SERVICES[1]);

			String fr = "M1";
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(
					SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			// The IN condition selects both transactions, so one header and one pkgId cover both.
			String pkg = getPackage(-1,
					"sync_transaction_id IN (111, 112)", fr, to, "testuser");

			// Both transactions are removed from the log, one call each, before the single replay.
			unloadData(111);
			unloadData(112);
			ISyncResults res = replay.replay(sc, pkgId, pkg);

			getResults(res);
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());
		} catch (Throwable t) {
			t.printStackTrace();
			Assert.fail(new StringBuffer().append("Failed: ").append(
					t.toString()).toString());
		} finally {
			cleanup();
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	//
	// Inner Classes
	//
	//
	//////////////////////////////////////////////////////////////////////////////

	public static class SyncDataUpdater {

		/**
		 * The updater owns this connection: close releases it, whether it was opened by the
		 * DataSource constructor or handed in.
		 */
		private Connection conn = null;

		/**
		 * Opens a new connection from the data source's factory and unwraps the JDBC connection;
		 * the cast assumes the factory returns an SQLDPConnection.
		 */
		public SyncDataUpdater(DataSource ds) throws EpiException {
			DPConnection conn = null;
			conn = ds.getConnectionFactory().getConnection();
			this.conn = ((SQLDPConnection) conn).getConnection();
		}

		/**
		 * Takes the given connection as its own, so the caller must not use it after close.
		 */
		public SyncDataUpdater(Connection conn) {
			this.conn = conn;
		}

		/**
		 * Closes the connection through SQLFactory.safeClose and ignores any exception, so the
		 * finally blocks that call it never throw.
		 */
		public void close() {
			try {
				SQLFactory.safeClose(conn);
			} catch (Exception e) {
			}
		}

		/**
		 * Also closes the connection when the updater is garbage-collected, in case close was
		 * never called.
		 */
		protected void finalize() {
			close();
		}

		/**
		 * Opens a fresh Statement for each call and closes it in the finally block, even when
		 * execute throws; the exception still propagates to the caller.
		 */
		public void executeStatement(String sql) throws Exception {
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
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
				if (rst == null || !rst.next()) {
					return null;
				}
				return rst.getBytes(1);
			} finally {
				SQLFactory.safeClose(stmt);
			}
		}

		public void executeStatement(String sql, Object objects[])
				throws Exception {
			PreparedStatement stmt = null;
			try {
				stmt = conn.prepareStatement(sql);
				for (int i = 0; i < objects.length; i++)
					if (objects[i] instanceof byte[])
						stmt.setBytes(i + 1, (byte[]) objects[i]);
					else
						stmt.setObject(i + 1, objects[i]);

				stmt.execute();
			} finally {
				SQLFactory.safeClose(stmt);
			}
		}
	}
}

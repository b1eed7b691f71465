/*
 * Tests how sync packages are replayed on the server, against the databases reached through the
 * metadata's data sources. Each test seeds bookkeeping rows for transactions, actions, primary
 * keys and column values, then packages chosen transactions into a file with getPackage. It
 * deletes those transactions' rows and hands the file to the replay service, then checks the
 * result object and, for long columns, the size read back from the notes table. setUp and tearDown
 * wipe and reload the bookkeeping rows and a few student, department and laboratory rows.
 * getPackage writes pkgId and pkgFile, which the replay call and cleanup read afterwards.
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
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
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

import junit.framework.Assert;

/**
 * Each test method catches every Throwable itself and turns it into Assert.fail with the
 * throwable's text, and deletes the package file in its finally block.
 */
public class SyncReplayServiceTest2 extends ServerSideEpnyTestCase {

	/**
	 * Public and static, so setApplicationName on any instance changes it for all instances.
	 */
	public static String SYNC_SERVICE_TEST = "SyncServiceTest2";
	public static boolean _inited = false ;
	/**
	 * Passes the test name to the base class, then hands the current application name to
	 * setApplicationName, which writes it back unchanged unless a subclass overrides that public
	 * method.
	 */
	public SyncReplayServiceTest2(String testName) {
		super(testName);
		setApplicationName(SYNC_SERVICE_TEST);
	}
	
    /**
     * Runs the base setup first, then fetches the metadata and the sync metadata manager that
     * every helper below needs, and only then rebuilds the data. Clearing comes before loading, so
     * rows left by an earlier run are gone before the same fixed ids are inserted again.
     */
    public void setUp() throws Exception {
    	super.setUp();
		try
		{
			_meta = Metadata.getInstance();
			_smm = SyncMetadataUtils.getSyncMetadataManager();

			// Business rows are removed before the bookkeeping rows and loaded after them, so
			// loading runs in the reverse order of unloading.
			unloadBioData() ;
			unloadData();
			loadData() ;
			loadBioData() ;
		}
		catch (Exception ex)
		{
			// Errors are printed and swallowed, so a test still runs even when seeding failed
			// part-way.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Calls the base teardown first and then removes both sets of seeded rows; exceptions are
	 * printed, not rethrown, so a cleanup failure does not fail the test.
	 */
	public void tearDown() throws Exception
	{
	    super.tearDown();
		try
		{
			unloadBioData() ;
			unloadData();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setApplicationName(String appName)
	{
		SYNC_SERVICE_TEST = appName ;
	}

	/**
	 * Package id of the last header built by getPackage; the tests pass it to replay together with
	 * the file path.
	 */
	private String pkgId = null ;
	/**
	 * Last package file written by getPackage, deleted by cleanup; null until getPackage succeeds
	 * once.
	 */
	private java.io.File pkgFile = null ;
	private java.io.File descFile = null ;
	/**
	 * Both are set in setUp and used by every data and replica helper; calling a helper before
	 * setUp throws NullPointerException.
	 */
	private Metadata _meta = null ;
	private SyncMetadataManager _smm = null ;

	/**
	 * Convenience overload that passes no post instructions.
	 */
	private String getPackage(int txId, String cond, String fr,
		String to, String sso) throws Exception
	{
		return getPackage(txId, cond, fr, to, sso, null);
	}
	
	/**
	 * Builds a header for the source replica, target replica and user, records its id in pkgId,
	 * selects transactions and writes them into a package file through SyncPackageFactory. Returns
	 * the file's absolute path. If any step throws, it prints the stack trace and returns null;
	 * pkgId may then already hold the new id while pkgFile still holds the previous file.
	 */
	private String getPackage(int txId, String cond, String fr,
		String to, String sso, java.util.Map instr) throws Exception
	{
		SyncPackageFactory spf = SyncPackageFactory.getFactory();
		try
		{
			SyncPackageHeader sph = new SyncPackageHeader(fr,to,sso);
			// Post instructions are added only when a map is given; the single caller of this
			// overload passes null.
			if(instr != null)
				sph.addPostInstructions(instr);
			pkgId = sph.getPackageId();
			java.util.List trans = null ;
			// A null condition selects by transaction id. Otherwise txId is ignored and the
			// condition string, such as "sync_transaction_id IN (107, 108)", picks the
			// transactions; every test here passes -1 with a condition.
			if(cond == null)
				 trans = SyncTransaction.getTransactions(txId);
			else 
				trans = SyncTransaction.getTransactions(cond);
				
			// The local variable shadows the field, hence the explicit this. assignment on the
			// next line.
			File pkgFile = spf.createSyncPackage(sph, trans);
			this.pkgFile = pkgFile ; 
			return pkgFile.getAbsolutePath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes the last package file. Any exception, including the NullPointerException when no
	 * package was ever built, is swallowed, so the tests' finally blocks do not throw from here.
	 */
	private void cleanup()
	{
		try
		{
			this.pkgFile.delete();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Prints the string form of the results to standard output; a null result prints nothing, and
	 * any exception from toString is ignored.
	 */
	private void getResults(ISyncResults res)
	{
		try
		{
			if(res != null)
			{
				String resultsXML = res.toString();
				System.out.println(resultsXML) ;
			}
				
		}
		catch (Exception e)
		{
		}
	}
	
	
	/**
	 * Seeds three transactions, 104 to 106, all with commit_flag 0 and origin replica M1. Together
	 * they hold one student UPDATE, two student INSERTs and two student DELETEs, with their key
	 * and column-value rows. It runs on the connection of the data source named "SQL" and closes
	 * it when done.
	 */
	private void loadData() throws Exception
	{
		// The provider connection is unwrapped to plain JDBC; the cast throws ClassCastException
		// if the "SQL" data source hands out anything but an SQLDPConnection.
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn) ;
		try
		{
			String sql = null ;
			// All three transactions share origin M1 and NORMAL treatment; 104 and 105 carry the
			// same timestamp.
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 104, 'XXXX', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')" ; smu.executeStatement(sql) ;
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 105, 'ABCD', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')" ; smu.executeStatement(sql) ;	
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 106, '12345', '16-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')" ; smu.executeStatement(sql) ;	
			// Action rows refer to the transactions above by sync_transaction_id, and the key and
			// value rows below refer to these actions by sync_action_id.
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21021, 'UPDATE', 104, 'REC', 'student', 0, '11-Nov-2002 22:34:53.645')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) values ( 21022, 'INSERT', 105, 'REC', 'student', '11-Nov-2002 22:34:54.145')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) values ( 31022, 'INSERT', 105, 'REC', 'student', '11-Nov-2002 22:34:54.145')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) values ( 21023, 'DELETE', 106, 'REC', 'student', '11-Nov-2002 22:34:54.145')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) values ( 31023, 'DELETE', 106, 'REC', 'student', '11-Nov-2002 22:34:54.145')");
			// Only the UPDATE 21021 and the two DELETEs get key rows; the INSERT actions 21022 and
			// 31022 carry their student_id among the column values instead.
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1112, 21021, 'student_id', 'A101')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (2112, 21023, 'student_id', 'B101')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (3112, 31023, 'student_id', 'B201')") ;
			// UPDATE 21021 sets lastname and firstname, INSERT 21022 adds B202, and INSERT 31022
			// adds B101, the same student_id that DELETE 21023 removes by key.
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1000, 21021, 'lastname', 'Smith')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1002, 21021, 'firstname', 'Alex')");	
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1003, 21022, 'lastname', 'Smith')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1004, 21022, 'firstname', 'Maya')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1005, 21022, 'student_id', 'B202')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1006, 31022, 'firstname', 'John')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1007, 31022, 'student_id', 'B101')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1008, 31022, 'lastname', 'Doe')");
		}
		finally
		{
			// Closing the updater closes the JDBC connection; a failure there is ignored so it
			// cannot hide an exception from the inserts.
			try
			{
				smu.close() ;
			}
			catch (Exception x)
			{
			}
		}		
	}
	/**
	 * Empties every bookkeeping table, children before parents: action text, key and value rows go
	 * before actions, and actions before transactions. It also clears the skipped transaction and
	 * action logs and, with no where clause, resets every e_sync_sequencer counter to 0.
	 */
	private void unloadData() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);
		try
		{
			sdu.executeStatement("delete from e_sync_action_text");
			sdu.executeStatement("delete from e_sync_action_pk");
			sdu.executeStatement("delete from e_sync_action_value");
			sdu.executeStatement("delete from e_sync_action");
			sdu.executeStatement("delete from e_sync_transaction");
			sdu.executeStatement("delete from e_skipped_transaction_log");
			sdu.executeStatement("delete from e_skipped_action_log");
			sdu.executeStatement("update e_sync_sequencer set counter=0");
		}
		finally
		{
			try
			{
				sdu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}
	
	/**
	 * Removes one transaction's action rows, its transaction row and any skipped-log rows for it,
	 * leaving that transaction's key and value rows in place. The id is appended straight into the
	 * SQL text. Tests call this right after getPackage, so the package is built from rows that are
	 * gone by the time of the replay.
	 */
	private void unloadData(int txnid) throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);
		try
		{
			sdu.executeStatement(new StringBuffer().append("delete from e_sync_action where sync_transaction_id = ").append(txnid).toString());
			sdu.executeStatement(new StringBuffer().append("delete from e_sync_transaction where sync_transaction_id = ").append(txnid).toString());
			sdu.executeStatement(new StringBuffer().append("delete from e_skipped_transaction_log where sync_transaction_id = ").append(txnid).toString());
			sdu.executeStatement(new StringBuffer().append("delete from e_skipped_action_log where sync_transaction_id = ").append(txnid).toString());
		}
		finally
		{
			try
			{
				sdu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}
	
	/**
	 * Deletes the transaction rows that came from the given origin replica; only the transaction
	 * table is touched.
	 */
	private void unloadData(String repl) throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);
		try
		{
			// repl is wrapped in single quotes by concatenation; "M1" gives "... where
			// orig_replica_id = 'M1'".
			sdu.executeStatement(
			new StringBuffer().append("delete from e_sync_transaction where orig_replica_id = '").append(repl).append("'").toString());
		}
		finally
		{
			try
			{
				sdu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
		
	}
	
	/**
	 * Seeds the business rows: student A101, department ENG-01 and laboratory L-01 named 'Chem'
	 * with lab_type 'Science'. All three go through the data source of the student record set
	 * type, so the three tables are reached over that one connection.
	 */
	private void loadBioData() throws Exception
	{
		final RecordSetType rsType = _meta.getRecordSetType("student");
		final DataSource ds = rsType.getDataSource();
		SyncDataUpdater sdu = new SyncDataUpdater(ds) ;
		try
		{
			String sql = null ;
			sql = "insert into student  (student_id, firstname, lastname, revision_number ) values ( 'A101', 'X', 'Y', 0 )" ;
			sdu.executeStatement(sql);
			sql = "insert into department  (department_id, sub_dept_id, dept_number, dept_flag, dept_date, dept_value, dept_revenue, revision_number)  values ('ENG-01', 'ABCD', 111, 0, '10-Jan-2003 18:30', 220.2, 300.55, 0)" ;
			sdu.executeStatement(sql);
			// Action 21073, which the laboratory tests package, carries the old lab_name 'foo',
			// 'Foo' or 'Chem1', none of which matches the 'Chem' stored here.
			sql = "insert into laboratory  (lab_id, lab_name, lab_type, department_id)  values ('L-01', 'Chem', 'Science', 'ABCD')" ;
			sdu.executeStatement(sql);
		}
		finally
		{
			try
			{
				sdu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
		
	}

	/**
	 * Deletes from student, department, laboratory and notes, the last of which also clears rows
	 * written by the large-object replays, all through the student data source's connection.
	 */
	private void unloadBioData() throws Exception
	{
		final RecordSetType rsType = _meta.getRecordSetType("student");
		final DataSource ds = rsType.getDataSource();
		SyncDataUpdater sdu = new SyncDataUpdater(ds) ;
		try
		{
			sdu.executeStatement("delete from student") ;
			sdu.executeStatement("delete from department") ;
			sdu.executeStatement("delete from laboratory") ;
			sdu.executeStatement("delete from notes") ;
		}
		finally
		{
			try
			{
				sdu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
		
	}
	
	/**
	 * Resets the child replica's sync-up marker to -1.
	 */
	private void resetChildReplica(String id) throws Exception
	{
		resetChildReplica(id, -1);
	}
	/**
	 * Looks up the child replica by a GUID built from the id text and passes txid and two nulls to
	 * updateSyncUp. Every test calls this with "M1" before seeding.
	 */
	private void resetChildReplica(String id, int txid) throws Exception
	{
		ChildReplica chld = _smm.getChildReplica(new GUID(id));
		chld.updateSyncUp(txid, null, null);
	}
	/**
	 * Same lookup, but passes txid to updateSyncDn instead.
	 */
	private void resetChildReplicaDn(String id, int txid) throws Exception
	{
		ChildReplica chld = _smm.getChildReplica(new GUID(id));
		chld.updateSyncDn(txid, null, null);
	}
	
	/**
	 * Resets the current replica's sync-down marker to -1.
	 */
	private void resetCurrentReplica() throws Exception
	{
		resetCurrentReplica(-1);
	}
	/**
	 * Passes id and two nulls to updateSyncDn of the current replica from the sync metadata
	 * manager.
	 */
	private void resetCurrentReplica(int id)  throws Exception
	{
		CurrentReplica curr = _smm.getCurrentReplica();
		curr.updateSyncDn(id, null, null);
	}
	
	/**
	 * Builds a string of printable ASCII characters. Each character is ((i + bytes) % 94) + 33,
	 * which cycles through codes 33 to 126; with bytes = -1 the first one is (32 % 94) + 33 = 65,
	 * 'A'. makeClob(500) gives 500 characters.
	 */
	private String makeClob(int bytes)
	{
		// Zero or negative sizes fall back to 4096 characters.
		int size = 4096 ;
		if(bytes > 0) size = bytes ;
		StringBuffer sb = new StringBuffer(size);
		// i runs from 33 to size + 32, so exactly size characters are appended.
		for(int i=33; i<size+33 ; i++)
			sb.append((char) (((i+bytes)%94)+33));		
		return sb.toString();
	}
	
	/**
	 * Returns size bytes, or 4096 when bytes is zero or negative, holding 1, 2, 3 and so on. The
	 * cast wraps past 127, so index 127 holds (byte)128, which is -128, and index 255 holds 0.
	 */
	private byte[] makeBlob(int bytes)
	{
		int size = 4096 ;
		if(bytes > 0) size = bytes ;
		byte[] sb = new byte[size];
		for(int i=0; i<size ; i++)
			sb[i] = (byte)(i+1);
		return sb;
	}
	
	/**
	 * Reads one column of the tbl row whose keycol equals key, through the data source of tbl's
	 * record set type, and returns its length in bytes as ResultSet.getBytes gives it. A failing
	 * query or a missing row yields -1, so a missing row shows up as an assertion mismatch against
	 * -1. Failures while looking up the record set type or opening the connection happen before
	 * the try block and propagate.
	 */
	private int getSize(String tbl, String col, String keycol, String key) throws Exception
	{
		final RecordSetType rsType = _meta.getRecordSetType(tbl);
		final DataSource ds = rsType.getDataSource();
		SyncDataUpdater sdu = new SyncDataUpdater(ds) ;
		try
		{
			String sql = null ;
			// For ("notes", "my_image", "notes_id", "Chemical 2") this gives " select my_image
			// from notes where notes_id = 'Chemical 2'".
			sql = new StringBuffer().append(" select ").append( col).
					    append(" from ").append(tbl) .
						append(" where ").append(keycol).append(" = '") .append(key).append("'").toString();
			// Null when no row matches, which makes the next line throw NullPointerException into
			// the catch below.
			byte[] val = sdu.executeSelect( sql);
			return val.length;	
		}
		catch (Exception xx)
		{
			return -1 ;
		}
		finally
		{
			try
			{
				sdu.close() ;
			}
			catch (Exception ignored)
			{
				
			}
		}
	}
	
	/**
	 * Seeds committed transaction 107 from M1 with one INSERT into notes for key 'Chemical 1'. It
	 * carries a plain notes_id value and a my_notes value marked CLOB with is_long_flag 1, whose
	 * text goes in long_value rather than value.
	 */
	private void loadClob() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn) ;
		try
		{
			String sql = null ;
			// commit_flag is 1 here, while the rows seeded in setUp use 0.
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, '99887766', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;	
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'INSERT', 107, 'REC', 'notes', 0, '21-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1072, 21072, 'notes_id', 'Chemical 1')") ;
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21072, 'notes_id', 'foo', 'Chemical 1')");
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value, data_type, is_long_flag, long_value) values  (1222, 21072, 'my_notes', null, null, 'CLOB', 1, ?)" ;
			// The 4096-character string from makeClob(-1) is bound through setObject, since it is
			// not a byte array.
			smu.executeStatement(sql, new Object[] { makeClob(-1) });

		}
		finally
		{
			try
			{
				smu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}	
	/**
	 * Replays an INSERT that carries a 4096-character CLOB and checks the size of the row that
	 * lands in notes.
	 */
	public void testInsertClob()
	{
		try
		{
		    // Resets replica M1 to -1 before any rows are seeded.
		    resetChildReplica("M1");
			loadClob() ;
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			// The replay service and its context both come from the second entry of SYNC_SERVICES;
			// the cast throws ClassCastException if that entry is not a SyncReplayService.
			SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1" ;
			String to = "R1";
			// Context for source replica M1 and user "testuser"; the same pair goes into the
			// package header below.
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			// The package holds transaction 107 only, from M1 to R1; pkg is null if building
			// failed, and replay then receives a null path.
			String pkg = getPackage(-1, "sync_transaction_id = 107", fr, to, "testuser");
			// The bookkeeping rows are deleted only after the package file holds their content.
			unloadData(107);
			// pkgId is the id recorded by the getPackage call above, so replay has to follow it.
			ISyncResults res = replay.replay(sc, pkgId, pkg);
			getResults(res);
			// This explicit check fails with an assertion before the res.isSuccess() call below
			// could throw NullPointerException.
			Assert.assertTrue(res != null);
			int sz = getSize("notes", "my_notes", "notes_id", "Chemical 1");
			// The expected 8192 bytes is twice the 4096 characters seeded. The other CLOB checks
			// expect the same doubling (500 to 1000, 100 to 200), while BLOB sizes are expected
			// unchanged.
			Assert.assertEquals(sz, 8192);
			Assert.assertTrue(res.isSuccess());
			
		}
		catch(Throwable t)
		{
			// Any Throwable, including the AssertionFailedError from the asserts above, becomes a
			// failure that carries its text.
			t.printStackTrace() ;
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString()) ;
		}
		finally
		{
			// Runs whether the test passed or not and deletes the package file; the seeded rows
			// are left for tearDown.
			cleanup();
		}
	}
	
	
	
	/**
	 * Same layout as loadClob, but the long column is my_image marked BLOB. Its 4096 bytes from
	 * makeBlob(-1) go into long_binary_value through setBytes. The key row names 'L-01', while the
	 * notes_id value row holds 'Chemical 2'.
	 */
	private void loadBlob() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn) ;
		try
		{
			String sql = null ;
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, '00887700', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;	
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'INSERT', 107, 'REC', 'notes', 0, '21-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1072, 21072, 'notes_id', 'L-01')") ;
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21072, 'notes_id', 'foo', 'Chemical 2')");
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value, data_type, is_long_flag, long_binary_value ) values  (1222, 21072, 'my_image', null, null, 'BLOB', 1, ?)" ;
			smu.executeStatement(sql, new Object[] { makeBlob(-1) });
		}
		finally
		{
			try
			{
				smu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}	
	/**
	 * Replays the 4096-byte BLOB insert seeded by loadBlob; unlike testInsertClob, it checks
	 * isSuccess before the size.
	 */
	public void testInsertBlob()
	{
		try
		{
			resetChildReplica("M1");
			loadBlob() ;
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1" ;
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			String pkg = getPackage(-1, "sync_transaction_id = 107", fr, to, "testuser");
			unloadData(107);
			ISyncResults res = replay.replay(sc, pkgId, pkg);
			getResults(res);
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());			
			// Looks the row up by 'Chemical 2', the notes_id carried in the value row, and expects
			// the full 4096 bytes.
			int sz = getSize("notes", "my_image", "notes_id", "Chemical 2");
			Assert.assertEquals(sz, 4096);			
			
		}
		catch(Throwable t)
		{
			t.printStackTrace() ;
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString()) ;
		}
		finally
		{
			cleanup();
		}
	}


	/**
	 * Seeds two committed transactions on the notes key 'Chemical 3': 107 INSERTs it with a
	 * 4096-character my_notes, and 108 UPDATEs my_notes to a 500-character string. The second
	 * value row carries no plain value or old_value, only the long value.
	 */
	private void loadUpdClob() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn) ;
		try
		{
			String sql = null ;
			// Same header row and GUID as transaction 107 in loadClob.
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, '99887766', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;	
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'INSERT', 107, 'REC', 'notes', 0, '21-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1072, 21072, 'notes_id', 'Chemical 3')") ;
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21072, 'notes_id', 'foo', 'Chemical 3')");
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value, data_type, is_long_flag, long_value) values  (1222, 21072, 'my_notes', null, null, 'CLOB', 1, ?)" ;
			smu.executeStatement(sql, new Object[] { makeClob(-1) });
			
			// Transaction 108 has the same timestamp as 107; its action is an UPDATE with
			// old_revision_number 0.
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 108, '998877661', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;	
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21082, 'UPDATE', 108, 'REC', 'notes', 0, '21-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1082, 21082, 'notes_id', 'Chemical 3')") ;
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_value) values  (1311, 21082, 'my_notes', 'CLOB', 1, ?) ";
			smu.executeStatement(sql, new Object[] { makeClob(500) });
		}
		finally
		{
			try
			{
				smu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}	
	
	/**
	 * Replays the CLOB insert and the CLOB update from one package and checks the stored length.
	 */
	public void testUpdateClob()
	{
		try
		{
			resetChildReplica("M1");
			loadUpdClob() ;
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1" ;
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			// Both transactions go into a single package and a single replay call.
			String pkg = getPackage(-1, "sync_transaction_id IN (107, 108)", fr, to, "testuser");
			// Each id needs its own call, since unloadData(int) removes one transaction at a time.
			unloadData(107);
			unloadData(108);
			ISyncResults res = replay.replay(sc, pkgId, pkg);
			getResults(res);
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());			
			int sz = getSize("notes", "my_notes", "notes_id", "Chemical 3");
			// 1000 is the doubled length of the 500-character update value, not of the
			// 4096-character insert.
			Assert.assertEquals(sz, 1000);			
			
		}
		catch(Throwable t)
		{
			t.printStackTrace() ;
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString()) ;
		}
		finally
		{
			cleanup();
		}
	}
	
	/**
	 * BLOB counterpart of loadUpdClob on key 'Chemical 4': 107 inserts 4096 bytes into my_image,
	 * and 108 updates it to the 55 bytes from makeBlob(55).
	 */
	private void loadUpdBlob() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn) ;
		try
		{
			String sql = null ;
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, '99887766', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;	
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'INSERT', 107, 'REC', 'notes', 0, '21-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1072, 21072, 'notes_id', 'Chemical 4')") ;
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21072, 'notes_id', 'foo', 'Chemical 4')");
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_binary_value) values  (1222, 21072, 'my_image', 'BLOB', 1, ?) ";
			smu.executeStatement(sql, new Object[] { makeBlob(-1) });

			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 108, '998877663', '21-Mar-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;	
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21082, 'UPDATE', 108, 'REC', 'notes', 0, '21-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1082, 21082, 'notes_id', 'Chemical 4')") ;
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_binary_value) values  (1322, 21082, 'my_image', 'BLOB', 1, ?) ";
			smu.executeStatement(sql, new Object[] { makeBlob(55) });
		}
		finally
		{
			try
			{
				smu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}	
	/**
	 * BLOB version of testUpdateClob; here the size is checked before isSuccess.
	 */
	public void testUpdateBlob()
	{
		try
		{
			resetChildReplica("M1");
			loadUpdBlob() ;
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1" ;
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			String pkg = getPackage(-1, "sync_transaction_id IN ( 107, 108)", fr, to, "testuser");
			unloadData(107);
			unloadData(108);
			ISyncResults res = replay.replay(sc, pkgId, pkg);
			getResults(res);
			Assert.assertTrue(res != null);
			int sz = getSize("notes", "my_image", "notes_id", "Chemical 4");
			// 55 is the length of the updating BLOB, so the row has to hold 108's value after the
			// replay.
			Assert.assertEquals(sz, 55);			
			Assert.assertTrue(res.isSuccess());
		}
		catch(Throwable t)
		{
			t.printStackTrace() ;
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString()) ;
		}
		finally
		{
			cleanup();
		}
	}
	
	/**
	 * Puts a notes row with key L-01 straight into the business table, with a 120-character
	 * my_notes and a 110-byte my_image. This gives the replayed update in
	 * testConflictsForLargeObjects an existing row with different sizes.
	 */
	private void loadBioForConflictResolveLarge() throws Exception
	{
		final RecordSetType rsType = _meta.getRecordSetType("notes");
		final DataSource ds = rsType.getDataSource();
		SyncDataUpdater sdu = new SyncDataUpdater(ds) ;
		try
		{
			String sql = null ;
			// Two parameters: the String goes through setObject and the byte array through
			// setBytes.
			sql = "insert into notes  (notes_id, my_notes, my_image) values ( 'L-01', ?, ? )" ;
			sdu.executeStatement(sql, new Object[] {makeClob(120), makeBlob(110)});
		}
		finally
		{
			try
			{
				sdu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
		
	}
	
	/**
	 * Seeds transactions 107, 108 and 109 on the notes table: 107 and 108 UPDATE key L-01, and 109
	 * INSERTs L-02. Action 21073 of 108 sets a 100-character my_notes and a 100-byte my_image; 107
	 * sets 90 of each; 109 sets 80 characters and 75 bytes. The timestamps place 108, dated 12
	 * Dec, before 107 and 109.
	 */
	private void loadConflictResolveLarge() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn) ;
		try
		{
			String sql = null ;
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, 'A12345', '21-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'UPDATE', 107, 'REC', 'notes', 0, '21-Dec-2002 19:30:45.567')");
			// 108's UPDATE has a null old_revision_number, unlike 107's 0 and 109's 1.
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21073, 'UPDATE', 108, 'REC', 'notes', null, '12-Dec-2002 21:30:45.567')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21074, 'INSERT', 109, 'REC', 'notes', 1, '22-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1011, 21072, 'notes_id', 'L-01')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1111, 21073, 'notes_id', 'L-01')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1211, 21074, 'notes_id', 'L-02')") ;
			// None of these long values carries an old value, only data_type, is_long_flag and the
			// long content.
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_value) values  (1211, 21073, 'my_notes', 'CLOB', 1, ?) ";
			smu.executeStatement(sql, new Object[] { makeClob(100) });
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_binary_value) values  (1221, 21073, 'my_image', 'BLOB', 1, ?) ";
			smu.executeStatement(sql, new Object[] { makeBlob(100) } );
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_value) values  (1311, 21072, 'my_notes', 'CLOB', 1, ?) ";
			smu.executeStatement(sql, new Object[] { makeClob(90) } );
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_binary_value) values  (1321, 21072, 'my_image', 'BLOB', 1, ?) ";
			smu.executeStatement(sql, new Object[] { makeBlob(90) } );
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1511, 21074, 'notes_id', 'L-02')");
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_value) values  (1611, 21074, 'my_notes', 'CLOB', 1, ?) ";
			smu.executeStatement(sql, new Object[] {makeClob(80)} );
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_binary_value) values  (1711, 21074, 'my_image', 'BLOB', 1, ?) ";
			smu.executeStatement(sql, new Object[] {makeBlob(75)} );
		}
		finally
		{
			try
			{
				smu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}
	
	/**
	 * Seeds an existing L-01 row and three transactions but packages and replays only 108. It then
	 * expects L-01 to hold 108's sizes rather than the 120 and 110 seeded directly.
	 */
	public void testConflictsForLargeObjects()
	{
	    try
		{
	        resetChildReplica("M1");
	        // The direct notes row is inserted before the bookkeeping rows; unloadBioData in
	        // tearDown removes it again.
	        loadBioForConflictResolveLarge() ;
			loadConflictResolveLarge() ;
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1" ;
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			// 107 and 109 stay in the bookkeeping tables; only 108 is removed before the replay.
			String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser");
			unloadData(108);
			ISyncResults res = replay.replay(sc, pkgId, pkg);
			getResults(res);
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());
			// 200 bytes for 108's 100-character CLOB, the same doubling as the other CLOB checks;
			// the image is expected at 100 bytes.
			int sz = getSize("notes", "my_notes", "notes_id", "L-01");
			Assert.assertEquals(sz, 200);
			sz = getSize("notes", "my_image", "notes_id", "L-01");
			Assert.assertEquals(sz, 100);
			
		}
		catch(Throwable t)
		{
			t.printStackTrace() ;
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString()) ;
		}
		finally
		{
			// Extra cleanup of actions from 21071 and transactions from 107 upward. Its exceptions
			// are ignored so cleanup() still runs, and tearDown wipes all bookkeeping tables
			// afterwards in any case.
			try
			{
				unloadConflictResolve();
			}
			catch (Exception xx)
			{
					
			}
			cleanup();
		}
	}
	
	/**
	 * Replays transaction 108, an UPDATE of laboratory L-01 with a null old revision number, and
	 * checks only that the replay reports success.
	 */
	public void testConflictResolveNoOp()
	{
	    try
		{
	        resetChildReplica("M1");
			// No direct business row is added here; the L-01 laboratory row comes from setUp.
			loadConflictResolveNoOp() ;
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1" ;
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser");
			unloadData(108);
			ISyncResults res = replay.replay(sc, pkgId, pkg);
			getResults(res);
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());
			
		}
		catch(Throwable t)
		{
			t.printStackTrace() ;
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString()) ;
		}
		finally
		{
			try
			{
				unloadConflictResolveNoOp() ;
			}
			catch (Exception xx)
			{
					
			}
			cleanup();
		}
	}
	
	/**
	 * Same three transactions as in loadConflictResolve, but against laboratory with lab_id keys.
	 * 108's action 21073 changes lab_name from 'foo' to 'Chemical 1', while the row from setUp
	 * holds 'Chem'. 109 INSERTs lab L-02 with department D001.
	 */
	private void loadConflictResolveNoOp() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn) ;
		try
		{
			String sql = null ;
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, 'A12345', '21-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'UPDATE', 107, 'REC', 'laboratory', 0, '21-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21073, 'UPDATE', 108, 'REC', 'laboratory', null, '12-Dec-2002 21:30:45.567')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21074, 'INSERT', 109, 'REC', 'laboratory', 1, '22-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1011, 21072, 'lab_id', 'L-01')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1111, 21073, 'lab_id', 'L-01')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1211, 21074, 'lab_id', 'L-02')") ;
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21073, 'lab_name', 'foo', 'Chemical 1')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1311, 21072, 'lab_name', 'Chem', 'Chemistry')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1511, 21074, 'lab_id', 'L-02')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1611, 21074, 'lab_name', 'Phy')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1711, 21074, 'lab_type', 'Sci')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1811, 21074, 'department_id', 'D001')");
		}
		finally
		{
			try
			{
				smu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}
	
	/**
	 * Removes rows at or above action 21071 and transaction 107: key and value rows before
	 * actions, and actions before transactions.
	 */
	private void unloadConflictResolveNoOp() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);
		try
		{
			sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
			sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
			sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
			sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
		}
		finally
		{
			try
			{
				sdu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}
	
	/**
	 * Packages all three transactions, 107, 108 and 109, then wipes every bookkeeping table before
	 * replaying.
	 */
	public void testConflictNoResolve()
	{
	    try
		{
	        resetChildReplica("M1");
			loadConflictNoResolve() ;
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1" ;
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			// The condition selects all three seeded transactions.
			String pkg = getPackage(-1, "sync_transaction_id IN (107, 108, 109)", fr, to, "testuser");
			// Unlike the other tests, this clears the whole bookkeeping set, which also removes
			// the key, value and skipped-log rows and resets the sequencer.
			unloadData();
			ISyncResults res = replay.replay(sc, pkgId, pkg);
			getResults(res);
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());
			
		}
		catch(Throwable t)
		{
			t.printStackTrace() ;
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString()) ;
		}
		finally
		{
			try
			{
				unloadConflictNoResolve() ;
			}
			catch (Exception xx)
			{
					
			}
			cleanup();
		}
	}
	
	/**
	 * Same data as loadConflictResolveNoOp, except that 108's old lab_name is 'Foo'.
	 */
	private void loadConflictNoResolve() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn) ;
		try
		{
			String sql = null ;
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, 'A12345', '21-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'UPDATE', 107, 'REC', 'laboratory', 0, '21-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21073, 'UPDATE', 108, 'REC', 'laboratory', null, '12-Dec-2002 21:30:45.567')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21074, 'INSERT', 109, 'REC', 'laboratory', 1, '22-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1011, 21072, 'lab_id', 'L-01')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1111, 21073, 'lab_id', 'L-01')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1211, 21074, 'lab_id', 'L-02')") ;
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21073, 'lab_name', 'Foo', 'Chemical 1')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1311, 21072, 'lab_name', 'Chem', 'Chemistry')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1511, 21074, 'lab_id', 'L-02')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1611, 21074, 'lab_name', 'Phy')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1711, 21074, 'lab_type', 'Sci')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1811, 21074, 'department_id', 'D001')");
		}
		finally
		{
			try
			{
				smu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}
	
	/**
	 * Same deletes, in the same child-first order, as unloadConflictResolveNoOp.
	 */
	private void unloadConflictNoResolve() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);
		try
		{
			sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
			sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
			sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
			sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
		}
		finally
		{
			try
			{
				sdu.close();
			}
			catch (Exception ignored)
			{
			}
		}		
	}
	

	
	/**
	 * Replays only transaction 108 against the laboratory row L-01 from setUp and checks for
	 * success.
	 */
	public void testConflictResolve()
	{
	    try
		{
	        resetChildReplica("M1");
			loadConflictResolve() ;
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
			String fr = "M1" ;
			String to = "R1";
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
			String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser");
			unloadData(108);
			ISyncResults res = replay.replay(sc, pkgId, pkg);
			getResults(res);
			Assert.assertTrue(res != null);
			Assert.assertTrue(res.isSuccess());
			
		}
		catch(Throwable t)
		{
			t.printStackTrace() ;
			Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString()) ;
		}
		finally
		{
			try
			{
				unloadConflictResolve() ;
			}
			catch (Exception xx)
			{
					
			}
			cleanup();
		}
	}
	
	/**
	 * Like loadConflictResolveNoOp, except that 108 carries two value changes: lab_name from
	 * 'Chem1' and lab_type from 'Science', the latter matching the stored lab_type. 107's old
	 * lab_name is 'Chemical 1', the value that 108 writes.
	 */
	private void loadConflictResolve() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater smu = new SyncDataUpdater(conn) ;
		try
		{
			String sql = null ;
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, 'A12345', '21-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			sql= "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')" ; smu.executeStatement(sql) ;					
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21072, 'UPDATE', 107, 'REC', 'laboratory', 0, '21-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21073, 'UPDATE', 108, 'REC', 'laboratory', null, '12-Dec-2002 21:30:45.567')");
			smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21074, 'INSERT', 109, 'REC', 'laboratory', 1, '22-Dec-2002 19:30:45.567')");
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1011, 21072, 'lab_id', 'L-01')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1111, 21073, 'lab_id', 'L-01')") ;
			smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value)  values (1211, 21074, 'lab_id', 'L-02')") ;
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1211, 21073, 'lab_name', 'Chem1', 'Chemical 1')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1221, 21073, 'lab_type', 'Science', 'Chemical Science')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, old_value, value) values  (1311, 21072, 'lab_name', 'Chemical 1', 'Chemistry')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1511, 21074, 'lab_id', 'L-02')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1611, 21074, 'lab_name', 'Phy')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1711, 21074, 'lab_type', 'Sci')");
			smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) values  (1811, 21074, 'department_id', 'D001')");
		}
		finally
		{
			try
			{
				smu.close() ;
			}
			catch (Exception ignored)
			{
			}
		}		
	}
	
	/**
	 * Same cleanup as unloadConflictResolveNoOp; it is also called from
	 * testConflictsForLargeObjects.
	 */
	private void unloadConflictResolve() throws Exception
	{
		java.sql.Connection conn = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		SyncDataUpdater sdu = new SyncDataUpdater(conn);
		try
		{
			sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
			sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
			sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
			sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
		}
		finally
		{
			try
			{
				sdu.close();
			}
			catch (Exception ignored)
			{
			}
		}		
	}
	
	/**
	 * Cache of the SyncComponentType class object, filled on first use and shared by all
	 * instances.
	 */
	static Class syncComponentTypeClass;

	// Replaces the resolver class of the REC component type through reflection.
	private void setBIOResolverPlugin(String className)
	{
		try
		{
			SyncComponentType sct = _smm.getSyncComponentType("REC") ;
			// The class is loaded by name on the first call and kept in the static field; later
			// calls reuse it.
			final Class sctClass = syncComponentTypeClass==null?(syncComponentTypeClass=classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType")):syncComponentTypeClass;
			// getDeclaredField finds only a field declared directly on SyncComponentType, and
			// setAccessible lifts the access check. If the field's type cannot hold a String, set
			// throws and the test fails below.
			Field fld = sctClass.getDeclaredField("_resolverClass") ;
			fld.setAccessible(true) ;
			fld.set(sct, className) ;
		}
		catch (Exception e)
		{
			// Any reflection failure fails the running test with the reason.
			Assert.fail(new StringBuffer().append("Failed to set up the resolver plugin for the test case: ").append(e.toString()).toString());
		} 
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
	 * catch clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The message of the ClassNotFoundException is kept in the error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Runs raw SQL over one JDBC connection, which it closes in close(); every helper above calls
	 * close in a finally block. Only executeSelect returns data: the first column of the first
	 * row, as bytes.
	 */
	public static class SyncDataUpdater
	{
		/**
		 * Set once by a constructor; every statement runs on it.
		 */
		private java.sql.Connection conn = null ;
	
		/**
		 * Opens a new provider connection from the data source's factory and keeps its JDBC
		 * connection; the cast throws ClassCastException if the factory returns anything but an
		 * SQLDPConnection.
		 */
		public SyncDataUpdater (DataSource ds) throws EpiException
		{
			DPConnection conn = null ;
			conn = ds.getConnectionFactory().getConnection() ;
			this.conn = ((SQLDPConnection)conn).getConnection() ;
		}
		/**
		 * Wraps a connection that is already open; close() still closes it.
		 */
		public SyncDataUpdater (java.sql.Connection conn) 
		{
			
			this.conn = conn  ;
		}
	
		 /**
		  * Closes through SQLFactory.safeClose; exceptions are ignored, so calling close again
		  * from finalize does not throw.
		  */
		 public void close()
        {
   			try
   			{
			    SQLFactory.safeClose(conn);
   			}
   			catch (Exception ignored)
   			{
			}
        }
        
        /**
         * Closes the connection again if the object is garbage-collected; the helpers above
         * already close it explicitly.
         */
        protected void finalize()            
        {
            close() ;
        }
	
		/**
		 * Each call opens a fresh Statement and closes it in finally, even when execute throws;
		 * any update count or result set from execute is discarded. No commit is issued here.
		 */
		public void executeStatement(String sql) throws Exception
		{
			java.sql.Statement stmt = null ;
			try
			{
					// After close() the connection is closed, and JDBC throws SQLException here.
					stmt = conn.createStatement()  ;
					stmt.execute(sql);
			}
			finally
			{
			    SQLFactory.safeClose(stmt);
			}
		}
		
		/**
		 * Returns column 1 of the first row as a byte array, or null when the column is SQL NULL;
		 * further rows are ignored. Closing the statement in finally also closes its result set.
		 */
		public byte[] executeSelect(String sql) throws Exception
		{
			java.sql.Statement stmt = null ;
			try
			{
					stmt = conn.createStatement()  ;
					java.sql.ResultSet rst = stmt.executeQuery(sql);
					if(rst != null)
						if(rst.next())
							return rst.getBytes(1) ;
				// Reached when the result set has no row.
				return null ;
			}
			finally
			{
			    SQLFactory.safeClose(stmt);
			}
		}
	
		/**
		 * Binds objects in order to the ? placeholders at index i+1, since JDBC parameters start
		 * at 1; {clob, blob} binds the clob to 1 and the blob to 2. A null objects array throws
		 * NullPointerException, and a null element goes to setObject.
		 */
		public void executeStatement(String sql, Object objects[]) throws Exception
		{
			java.sql.PreparedStatement stmt = null ;
			try
			{
					stmt = conn.prepareStatement(sql)  ;
					for(int i=0; i< objects.length ; i++)
					{
						// Byte arrays are bound with setBytes; anything else, including the CLOB
						// strings from makeClob, is left to setObject to map.
						if(objects[i] instanceof byte[])
						{
							stmt.setBytes(i+1, (byte[])objects[i]);
						}
						else
						{
							stmt.setObject(i+1, objects[i]);
						}
					}
					stmt.execute();
			}
			finally
			{
			    SQLFactory.safeClose(stmt);
			}
		}
	
	}

}

/*
 * Tests sync reminder scheduling and replay of a sync package built from hand-inserted sync log
 * rows, using a shared SQL data source. setUp clears replica, individual and email tables and the
 * sync log, and tearDown clears the sync log again. Before registering replicas, each test uses
 * reflection to empty the cached child and current replicas held by the SyncMetadataManager.
 * testEmailOnExtReplay resets the child replica, seeds the log through loadExtLog, and builds a
 * package file for transaction 108 through getPackage, which also records pkgId. It then deletes
 * that transaction and replays the package. SyncDataUpdater runs the raw SQL over a JDBC
 * connection and closes that connection.
 */
package com.quaretec.shr.sync.pkg.test;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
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

/**
 * Defines a test case for {@link SyncPackageUtils}
 */
public class SyncPackageUtilTest extends ServerSideEpnyTestCase {

	/** Holds the name of the test application. */
    public static String SYNC_PKG_TEST = "SyncPackageUtilTest";
	
    /**
     * Metadata instance used to look up the "SQL" data source; it is null until setUp runs, so the
     * helpers depend on setUp being called first.
     */
    private Metadata _meta = null;
    private SyncMetadataManager _smm = null; 
    /**
     * Package id of the most recent header built by getPackage; replay reads it, so getPackage
     * must run before replay is called.
     */
    private String pkgId = null;
    
    /**
     * Constructs a new test case with the specified name.
     * @param name  is the name of the test case.
     */
    public SyncPackageUtilTest(String name) {
        super(name);
        // SYNC_PKG_TEST is static, so the name written here is shared by every instance and is
        // seen by any later constructor call.
        this.setApplicationName(SyncPackageUtilTest.SYNC_PKG_TEST);
    }
    
    /**
     * Sets the application name to be used with this test case.
     * @param appName   is the name of the application.
     */
    public void setApplicationName(String appName) {
    	// Overwrites the static field, so the change is visible to all instances and not only this
    	// one.
    	SYNC_PKG_TEST = appName;
    }
        
    /**
     * @see junit.framework.TestCase#setUp()
     */
    public void setUp() throws Exception {
        super.setUp();
    	
        // Kept outside the try so the finally block can close it; if an exception occurs before it
        // is assigned, close throws a NullPointerException, which the empty catch absorbs.
        SyncDataUpdater smu = null;
        try { 
            _meta = Metadata.getInstance();
            _smm = SyncMetadataUtils.getSyncMetadataManager();
            DataSource ds = this._meta.getDataSource("SQL");
            DPConnection dpconn = ds.getConnectionFactory().getConnection();
            Connection conn = ((SQLDPConnection)dpconn).getConnection();
            
            smu = new SyncDataUpdater(conn);
            // Every failure in this block is printed and swallowed, so a test still runs when
            // cleanup did not complete.
            smu.executeStatement("delete from e_current_replica");
            smu.executeStatement("delete from e_child_replica");
            smu.executeStatement("delete from individual");
            smu.executeStatement("delete from email_address");
            // unloadData opens its own connection, separate from the one held by smu.
            unloadData(); 
        } catch (Exception e) { 
            e.printStackTrace();
        } finally { 
        	try  { 
        		smu.close();
        	} catch (Exception e) {}
        }        
    }

    /**
     * @see junit.framework.TestCase#tearDown()
     */
    public void tearDown() throws Exception {
        super.tearDown();
        // Cleanup failures are ignored so that they cannot hide the outcome of the test itself.
        try {
        	unloadData();
        } catch (Exception e) { }
    }

    public void testSyncReminder() throws Exception {
    	// fail() throws an Error, not an Exception, so the catch below does not absorb it; the
    	// first part passes only if scheduleSyncReminder itself throws.
    	try {
    	    //Set the current replica 
    	    try {
    	        // Loads the manager class once and caches it in the static field; if the class is
    	        // missing, loadClass throws NoClassDefFoundError, which escapes this
    	        // catch(Exception).
    	        Class smmClass = (syncMetadataManagerClass == null) ? (syncMetadataManagerClass = SyncPackageUtilTest.loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager")) : syncMetadataManagerClass;
    	        
    	        // Replaces the private child replica map and clears the current replica, so the
    	        // add calls below start from an empty state; if the field names change, the empty
    	        // catch hides it and the old state remains.
    	        Field chl = smmClass.getDeclaredField("_childReplicas");
    	        chl.setAccessible(true);
    	        chl.set(this._smm, new HashMap());

    	        Field curr = smmClass.getDeclaredField("_currentReplica");
    	        curr.setAccessible(true);
    	        curr.set(this._smm, null);
    	    } catch (Exception e) {
    	    	
    	    }
    	    // Registers R1 as the current replica with a null connection and M1 as a child, which
    	    // is the setup in which scheduling is expected to fail.
    	    CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"), (SQLDPConnection)null);
    	    ChildReplica.addChildReplica(new GUID("M1"), (SQLDPConnection)null);

    	    // Test failure case.
    	    SyncPackageUtils.scheduleSyncReminder(10L);
    	    fail("Expected an exception as we are not on the mobile client");
    	} catch (Exception e) {
    	}
    	
    	//Set the current replica- Part II.
    	try {
    	    // The manager state is reset again, because the first part left R1 and child M1
    	    // registered.
    	    Class smmClass = (syncMetadataManagerClass == null) ? (syncMetadataManagerClass = SyncPackageUtilTest.loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager")) : syncMetadataManagerClass;
    	    
    	    Field chl = smmClass.getDeclaredField("_childReplicas");
    	    chl.setAccessible(true);
    	    chl.set(this._smm, new HashMap());

    	    Field currf = smmClass.getDeclaredField("_currentReplica");
    	    currf.setAccessible(true);
    	    currf.set(this._smm, null);
    	} catch (Exception e) {
    		
    	}
    	// With M1 now registered as the current replica, scheduling must succeed; this call is
    	// outside any try, so an exception fails the test.
    	CurrentReplica.addCurrentReplica(new GUID("M1"), new GUID("R1"), new GUID("MASTER"), (SQLDPConnection)null);

    	// Test success case
    	SyncPackageUtils.scheduleSyncReminder(10L);
    }
    
    private void resetChildReplica(String id) throws Exception { 
    	// Passes -1 as the transaction id for updateSyncUp.
    	resetChildReplica(id, -1);
    }

    private void resetChildReplica(String id, int txid) throws Exception { 
    	// getChildReplica returning null for an unregistered id would cause a NullPointerException
    	// on the next line, so the child must be added first.
    	ChildReplica chld = this._smm.getChildReplica(new GUID(id));
    	chld.updateSyncUp(txid, null, null);
    	} 
    
        /**
         * Seeds two transactions from replica M1, 107 and 108, each with one AFTER_BIO_EXTENSION
         * action carrying four column values; only the 'product' value differs between them. It
         * also links the demo user to an individual with a primary email address.
         */
        private void loadExtLog() throws Exception {
            DataSource ds = this._meta.getDataSource("SQL");
            DPConnection dpconn = ds.getConnectionFactory().getConnection();
            Connection conn = ((SQLDPConnection)dpconn).getConnection();
	    SyncDataUpdater smu = new SyncDataUpdater(conn);
	    try { 
		    String sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, user_id ) " +
				     "values ( 107, 'XXXY1', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'M1', 'EPIPHANY\\demo')";
		    smu.executeStatement(sql);
		    
		    sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, user_id ) " +
			     "values ( 108, 'XXXY2', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'M1', 'EPIPHANY\\demo')";
		    smu.executeStatement(sql);

		    // Action 21071 belongs to transaction 107, and its values reference it through
		    // sync_action_id; action 21081 belongs to 108.
		    smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " +
				     "values ( 21071, 'AFTER_BIO_EXTENSION', 107, 'EXTENSION_INSTANCE', '3CE2AA18644745FB878DC15D78F2917A', 0, '11-Nov-2002 22:34:53.645')");
		    smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) " +
				     "values  (2000, 21071, 'Code', '4')");
		    smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) " +
				     "values  (2002, 21071, 'Category', '1')");
		    smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) " +
				     "values  (2003, 21071, 'Extension_GUID', '6B96EC2221024443812324D92E70FE7F')");
		    smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) " +
				     "values  (2004, 21071, 'product', '0@product@4680217E0A03FFFF007009D9F890499C')");
		    smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) " +
				     "values ( 21081, 'AFTER_BIO_EXTENSION', 108, 'EXTENSION_INSTANCE', '3CE2AA18644745FB878DC15D78F2917A', 0, '11-Nov-2002 22:34:53.645')");
		    smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) " +
				     "values  (2100, 21081, 'Code', '4')");
		    smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) " +
				     "values  (2102, 21081, 'Category', '1')");
		    smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) " +
				     "values  (2103, 21081, 'Extension_GUID', '6B96EC2221024443812324D92E70FE7F')");
		    smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value) " +
				     "values  (2104, 21081, 'product', '0@student@A101')");
		    // Points user_data at the individual id inserted below; setUp deletes individual and
		    // email_address rows, so these inserts start from empty tables on each run.
		    smu.executeStatement("update user_data set individual_id = 0x52A31D610A03FFFF003E8D89F535B07F where user_name = 'EPIPHANY\\demo'");
		    smu.executeStatement("insert into email_address (email_address_id, individual_id, address, primary_flag, date_entered, revision_number, obsolete_flag) " +
				     "values  (0x52A8D4110A03FFFF003E8D890E7616CF, 0x52A31D610A03FFFF003E8D89F535B07F, 'jdoe@mail.example', 1, '11-Nov-2002 22:34:53.645', 1, 0)");
		    smu.executeStatement("insert into individual (individual_id, first_name, last_name, active_status_lkp, head_of_household_flag, locale_id, date_entered, revision_number, obsolete_flag) " + 
		    		 "values (0x52A31D610A03FFFF003E8D89F535B07F, 'Demo', 'User', 0x90DF11030A03FFFF003EE8490C4D4496, 1, 'en_US', '11-Nov-2002 22:34:53.645', 1, 0)");
	    } finally { 
	      try {
		// Closing the updater closes the JDBC connection obtained above.
		smu.close();
	      } catch (Exception e) {}
	    }
    }

    /**
     * Any Throwable, including assertion failures, is caught at the end and reported through fail
     * with its message, after the stack trace is printed.
     */
    public void testEmailOnExtReplay() throws Exception {
        try { 
        	// Set the current replica 
        	try {
        	    Class smmClass = (syncMetadataManagerClass == null) ? (syncMetadataManagerClass = SyncPackageUtilTest.loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager")) : syncMetadataManagerClass;
        	    
        	    Field chl = smmClass.getDeclaredField("_childReplicas");
        	    chl.setAccessible(true);
        	    chl.set(this._smm, new HashMap());
        	    
        	    Field currf = smmClass.getDeclaredField("_currentReplica");
        	    currf.setAccessible(true);
        	    currf.set(this._smm, null);
        	} catch (Exception e) {
        		
        	}
        	CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"), (SQLDPConnection)null);
        	ChildReplica.addChildReplica(new GUID("M1"), (SQLDPConnection)null); 
			
        	// Calls updateSyncUp on child M1 with -1 before the log rows are loaded.
        	this.resetChildReplica("M1");
	 		
        	this.loadExtLog();
			
        	SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
        	// The same SYNC_SERVICES entry selects both the replay service and its context, so the
        	// two stay consistent.
        	SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
        	String fr = "M1";
        	String to = "R1";
        	SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "jdoe");
        	// Because a condition is given, the -1 transaction id is ignored and only transaction
        	// 108 is packaged; a null return here would be passed on to replay.
        	String pkg = this.getPackage(-1, "sync_transaction_id = 108", fr, to, "jdoe");
        	// Removes transaction 108 from the log after its package file has been written, so
        	// replay runs without those rows already present.
        	this.unloadData(108);
        	// this.pkgId was set by the getPackage call above; reordering these lines would replay
        	// with an older or null id.
        	ISyncResults res = replay.replay(sc, this.pkgId, pkg);
        	this.getResults(res);
			
        	assertTrue(res != null);
        	assertTrue(res.isSuccess());
        } catch (Throwable t) {
        	t.printStackTrace();
        	fail("Failed: " + t.toString());
        }
    }
    
    /**
     * Prints the results' string form; any exception while producing it is ignored, so the output
     * cannot fail the test.
     */
    private void getResults(ISyncResults res) { 
    	try {
    		if (res != null) {
    			String resultsXML = res.toString();
    			System.out.println(resultsXML);
    		}
    	} catch (Exception e) { }
    }
    
    /**
     * Deletes from the action detail tables before e_sync_action and e_sync_transaction, which
     * those rows point to by id, and then sets the sequencer counter back to 0.
     */
    private void unloadData() throws Exception { 
        DataSource ds = this._meta.getDataSource("SQL");
        DPConnection dpconn = ds.getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection)dpconn).getConnection();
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
	        } catch (Exception e) {}
	    }
    }
    
    /**
     * Removes one transaction's action, transaction and skipped-log rows; txnid is an int
     * concatenated into the SQL, so only digits reach the statement.
     */
    private void unloadData(int txnid) throws Exception { 
        DataSource ds = this._meta.getDataSource("SQL");
        DPConnection dpconn = ds.getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection)dpconn).getConnection();
	    SyncDataUpdater sdu = new SyncDataUpdater(conn);
	    try { 
		    sdu.executeStatement("delete from e_sync_action where sync_transaction_id = " + txnid);
		    sdu.executeStatement("delete from e_sync_transaction where sync_transaction_id = " + txnid);
		    sdu.executeStatement("delete from e_skipped_transaction_log where sync_transaction_id = " + txnid);
		    sdu.executeStatement("delete from e_skipped_action_log where sync_transaction_id = " + txnid);
	    } finally { 
	        try {
	            sdu.close();
	        } catch (Exception e) {}
	    }
    }
        
    /**
     * Builds a header from the source, target and sso values, adds optional post instructions, and
     * stores the header's package id in pkgId. It then selects transactions by id when cond is
     * null, or by the condition string otherwise, and writes the package file. On any exception it
     * prints the trace and returns null instead of the path.
     */
    private String getPackage(int txId, String cond, String fr, String to, String sso, Map instr) throws Exception { 
		SyncPackageFactory spf = SyncPackageFactory.getFactory();
		try { 
			SyncPackageHeader sph = new SyncPackageHeader(fr, to, sso);
			if (instr != null) 
				sph.addPostInstructions(instr);
			this.pkgId = sph.getPackageId();
			
			List trans = null;
			
			// Example: getPackage(-1, "sync_transaction_id = 108", ...) takes the else branch and
			// selects by condition, so txId is unused.
			if (cond == null) 
				trans = SyncTransaction.getTransactions(txId);
			else 
				trans = SyncTransaction.getTransactions(cond);
				
			File pkgFile = spf.createSyncPackage(sph, trans);
			return pkgFile.getAbsolutePath();
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
	}

	private String getPackage(int txId, String cond, String fr, String to, String sso) throws Exception { 
		// Same as the six-argument form with no post instructions.
		return this.getPackage(txId, cond, fr, to, sso, null);
	}
	
    /**
     * Helper class that provides low level methods to update data in 
     * a SQL data source.
     */
    public static class SyncDataUpdater {
        /** The connection to use for this dataupdater instance. */
        private Connection conn = null;
        
        /**
         * Constructs a new SyncDataUpdater with a connection from the specified DataSource.
         * @param ds    is a DataSource object used to retrieve a connection to the 
         * targeted data source.
         * @throws  EpiException is thrown if the updater is unable to retrieve a 
         * connection to the data source.
         */
        public SyncDataUpdater(DataSource ds) throws EpiException  {
            DPConnection conn = null;
            
           // Unwraps the provider connection to its JDBC Connection; the cast fails if the data
           // source is not SQL-backed.
           conn = ds.getConnectionFactory().getConnection();
            this.conn = ((SQLDPConnection) conn).getConnection();
        }        

        /**
         * Constructs a new SyncDataUpdater with the specified raw JDBC Connection.
         * @param conn  is the JDBC Connection.
         */
        public SyncDataUpdater(Connection conn) {
            // The updater takes over the connection, and close() closes it, so callers must not
            // keep using it afterward.
            this.conn = conn;
        }        
        
        /**
         * Closes the connection to the data source.
         * 
         */
        public void close() {
            try {
               // Exceptions from closing are ignored, so close can be called from finally blocks
               // without masking an earlier error.
               SQLFactory.safeClose(conn);
            } catch (Exception e1) {
                // Ignore
            }
        }
        
        /**
         * @see java.lang.Object#finalize()
         */
        protected void finalize() {
            // Closes the connection as a backstop if the instance is collected without an explicit
            // close.
            this.close();
        }
        
        /**
         * Execute a SQL Statement.
         * @param sql   is the SQL to execute.
         * @throws Exception     is thrown if an error occurs 
         * while attempting to execute the SQL statement.
         */
        public void executeStatement(String sql) throws Exception {
            Statement stmt = null;

            try {
                // The statement is closed in finally whether or not execute throws.
                stmt = conn.createStatement();
                stmt.execute(sql);
            } finally {
                SQLFactory.safeClose(stmt);
            }
        }
        
        /**
         * Execute a SQL query and return the first column of the first row as bytes.
         * @param sql   is the SQL to execute.
         * @return the bytes of the first column, or null if there is no row.
         * @throws Exception     is thrown if an error occurs 
         * while attempting to execute the SQL statement.
         */
        public byte[] executeSelect(String sql) throws Exception {
            Statement stmt = null;

            try {
                // Closing the statement in finally also closes its ResultSet under JDBC rules,
                // including on the early return below.
                stmt = conn.createStatement();
                ResultSet rst = stmt.executeQuery(sql);
                if (rst != null && rst.next()) 
                    return rst.getBytes(1);
            } finally {
                SQLFactory.safeClose(stmt);
            }
            // Reached when the query returns no rows, so null means no row rather than a null
            // column value.
            return null;
        }
        
        
        /**
         * Execute an SQL Statement with the passed parameter objects.
         * @param sql   is the SQL to execute.
         * @param objects   are the parameter values, in order.
         * @throws Exception     is thrown if an error occurs while attempting 
         * to execute the SQL statement.
         */
        public void executeStatement(String sql, Object[] objects) throws Exception {
            PreparedStatement stmt = null;

            try {
                stmt = conn.prepareStatement(sql);
                // JDBC parameters are 1-based. For example, {"a", bytes} becomes setObject(1, "a")
                // and setBytes(2, bytes); a null array throws a NullPointerException here.
                for (int i = 0; i < objects.length; i++) {
                    if ( objects[i] instanceof byte[] ) {
                        stmt.setBytes(i + 1, (byte[]) objects[i]);
                    } else {
                        //set the object
                        stmt.setObject(i + 1, objects[i]);
                    }
                }
                stmt.execute();
            } finally {
                SQLFactory.safeClose(stmt);
            }
        }
    }
        
    // Cached SyncMetadataManager class used for reflective access to its fields.
    static Class syncMetadataManagerClass;
    
    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error that the
     * tests' catch(Exception) blocks do not absorb.
     */
    static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
    }
        
}

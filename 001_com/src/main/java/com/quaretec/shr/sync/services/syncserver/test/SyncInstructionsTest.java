/*
 * Seeds sync bookkeeping tables and a small student/department/laboratory data set before each
 * test, clears them afterwards, and drives the replay service with play-up packages built from the
 * current replica. setUp empties the tables first and then inserts fixed ids, and tearDown empties
 * them again, so each test starts from the same rows. testBootStrap deletes replica rows and
 * clears the manager's cached current replica. It registers M1 as current to build a package, then
 * switches the current replica to R1 and replays that package. testTimeSkew replays a package
 * carrying a CheckTimeSkew instruction. SyncDataUpdater wraps one JDBC connection for raw SQL and
 * is closed after each batch.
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
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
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
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

public class SyncInstructionsTest extends ServerSideEpnyTestCase {
  /**
   * Static and public, so setApplicationName changes the value seen by every instance.
   */
  public static String SYNC_INSTR_TEST="SyncInstrTest";
 
  public static boolean _inited=false;
  /**
   * Set from the package header inside each test and passed to replay together with the package
   * file.
   */
  private String pkgId = null;
  private File pkgFile = null;
  private File descFile = null;
  /**
   * Filled in setUp; every load, unload and reset helper reads _meta or _smm, so they only work
   * after setUp has run.
   */
  private Metadata _meta=null;
  private SyncMetadataManager _smm=null;

  public SyncInstructionsTest(String testName) {
    super(testName);
    setApplicationName(SYNC_INSTR_TEST);
  }

  /**
   * Unloading before loading removes rows left by an earlier run that would collide with the fixed
   * ids inserted below. Exceptions are only printed, so a test still runs if seeding fails.
   */
  public void setUp() throws Exception {
   super.setUp();
   try{
    _meta=Metadata.getInstance();
    _smm=SyncMetadataUtils.getSyncMetadataManager();
    //unload data
    unloadBioData();
    unloadData();
    //load data
    loadData();
    loadBioData();
   }catch(Exception ex){
         ex.printStackTrace();
   }
 }

 /**
  * The parent teardown runs first, then both data sets are deleted; failures are printed, not
  * rethrown.
  */
 public void tearDown() throws Exception{
  super.tearDown(); 
  try{
   // clean up 
   unloadBioData();
   unloadData();
  }catch(Exception ex){
    ex.printStackTrace();
  }
 }
 
 public void setApplicationName(String appName)
 {
  SYNC_INSTR_TEST=appName;
 }
 
 /**
  * Any exception from the delete is ignored, so cleanup cannot fail a test.
  */
 private void cleanup() {
try{
   pkgFile.delete();
}catch(Exception ex1)
 {
 }
   
  } 

 /**
  * Prints the string form of the results when they are non-null; errors while printing are
  * ignored.
  */
 private void getResults(ISyncResults res) {
 try{
   if(res != null) {
      String resultsXML = res.toString();
      System.out.println(resultsXML);
   }
 }catch(Exception ex){
 }
 }

 /**
  * Inserts three M1 transactions with their actions: 104 holds update 21021, 105 holds inserts
  * 21022 and 31022, and 106 holds deletes 21023 and 31023. All actions target student.
  */
 private void loadData() throws Exception {
    Connection conn=((SQLDPConnection)(_meta.getDataSource("SQL").getConnectionFactory().getConnection())).getConnection();
    SyncDataUpdater smu = new SyncDataUpdater(conn);
    try{
      String sql;
      // Transaction rows go in first because every action row refers to one through
      // sync_transaction_id.
      sql="insert into e_sync_transaction "+
          " (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) "+
          "values ( 104, 'XXXX', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1', 'M1')";
       smu.executeStatement(sql);
      sql="insert into e_sync_transaction "+
          " (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) "+
          "values ( 105, 'ABCD', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1', 'M1')";
       smu.executeStatement(sql);
      sql="insert into e_sync_transaction "+
          " (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) "+
          "values ( 106, '12345', '16-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1', 'M1')";
       smu.executeStatement(sql);

      // Only this update action sets old_revision_number (0); the insert and delete actions omit
      // the column.
      sql="insert into e_sync_action "+
          " (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) "+
          "values ( 21021, 'UPDATE', 104, 'BIO', 'student', 0, '11-Nov-2002 22:34:53.645')"; 
      smu.executeStatement(sql);

      sql="insert into e_sync_action "+
          " (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) "+
          "values ( 21022, 'INSERT', 105, 'BIO', 'student', '11-Nov-2002 22:34:54.145')"; 
      smu.executeStatement(sql);

      sql="insert into e_sync_action "+
          " (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) "+
          "values ( 31022, 'INSERT', 105, 'BIO', 'student', '11-Nov-2002 22:34:54.145')"; 
      smu.executeStatement(sql);

      sql="insert into e_sync_action "+
          " (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) "+
          "values ( 21023, 'DELETE', 106, 'BIO', 'student', '11-Nov-2002 22:34:54.145')"; 
      smu.executeStatement(sql);

      sql="insert into e_sync_action "+
          " (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, timestamp) "+
          "values ( 31023, 'DELETE', 106, 'BIO', 'student', '11-Nov-2002 22:34:54.145')"; 
      smu.executeStatement(sql);


      // Key rows: update 21021 is keyed on A101, the student row that loadBioData inserts. Deletes
      // 21023 and 31023 are keyed on B101 and B201. Insert 31022 in transaction 105 carries
      // student_id B101, the same key that delete 21023 in transaction 106 removes.
      sql="insert into e_sync_action_pk "+
          " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) "+
          " values (1112, 21021, 'student_id', 'A101')";
      smu.executeStatement(sql);

      sql="insert into e_sync_action_pk "+
          " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) "+
          " values (2112, 21023, 'student_id', 'B101')";
      smu.executeStatement(sql);

      sql="insert into e_sync_action_pk "+
          " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) "+
          " values (3112, 31023, 'student_id', 'B201')";
      smu.executeStatement(sql);

      // Column/value pairs per action; the inserts carry student_id among their values, while the
      // update takes its key from e_sync_action_pk.
      sql="insert into e_sync_action_value "+
          " (sync_action_value_id, sync_action_id, column_name, value) "+
          "values  (1000, 21021, 'lastname', 'Rivera')";
      smu.executeStatement(sql);

      sql="insert into e_sync_action_value "+
          " (sync_action_value_id, sync_action_id, column_name, value) "+
          "values  (1002, 21021, 'firstname', 'Jordan')";
      smu.executeStatement(sql);

      sql="insert into e_sync_action_value "+
          " (sync_action_value_id, sync_action_id, column_name, value) "+
          "values  (1003, 21022, 'lastname', 'Rivera')";
      smu.executeStatement(sql);

      sql="insert into e_sync_action_value "+
          " (sync_action_value_id, sync_action_id, column_name, value) "+
          "values  (1004, 21022, 'firstname', 'Maria')";
      smu.executeStatement(sql);

      sql="insert into e_sync_action_value "+
          " (sync_action_value_id, sync_action_id, column_name, value) "+
          "values  (1005, 21022, 'student_id', 'B202')";
      smu.executeStatement(sql);

      sql="insert into e_sync_action_value "+
          " (sync_action_value_id, sync_action_id, column_name, value) "+
          "values  (1006, 31022, 'firstname', 'John')";
      smu.executeStatement(sql);

      sql="insert into e_sync_action_value "+
          " (sync_action_value_id, sync_action_id, column_name, value) "+
          "values  (1007, 31022, 'student_id', 'B101')";
      smu.executeStatement(sql);

      sql="insert into e_sync_action_value "+
          " (sync_action_value_id, sync_action_id, column_name, value) "+
          "values  (1008, 31022, 'lastname', 'Doe')";
      smu.executeStatement(sql);

    }finally
    {
        try{
            smu.close();
        }catch(Exception ex)
        {
        }
    }
 }

 /**
  * Child tables (text, pk, value) are emptied before e_sync_action, and that before
  * e_sync_transaction, so no row is left pointing at a deleted parent.
  */
 private void unloadData() throws Exception {
   String sql;
   Connection conn=((SQLDPConnection)(_meta.getDataSource("SQL").getConnectionFactory().getConnection())).getConnection();
   SyncDataUpdater sdu = new SyncDataUpdater(conn);
   
   try{
     sql="delete from e_sync_action_text";
     sdu.executeStatement(sql);
      
     sql="delete from e_sync_action_pk";
     sdu.executeStatement(sql);

     sql="delete from e_sync_action_value";
     sdu.executeStatement(sql);

     sql="delete from e_sync_action"; 
     sdu.executeStatement(sql);

     sql="delete from e_sync_transaction";
     sdu.executeStatement(sql);

     sql="delete from e_skipped_transaction_log";
     sdu.executeStatement(sql);

     sql="delete from e_skipped_action_log";
     sdu.executeStatement(sql);

     // Resets the counter on every e_sync_sequencer row, not just one.
     sql="update e_sync_sequencer set counter=0";
     sdu.executeStatement(sql);

    }finally{
        try{
            sdu.close();
        }catch(Exception ex)
        {
        }
    }
 }

 /**
  * Removes one transaction's action rows, the transaction itself and its skipped-log rows; pk,
  * value and text rows of those actions are left in place.
  */
 private void unloadData(int txnid) throws Exception {
   Connection conn=((SQLDPConnection)(_meta.getDataSource("SQL").getConnectionFactory().getConnection())).getConnection();
   SyncDataUpdater sdu = new SyncDataUpdater(conn);
   try{

     sdu.executeStatement("delete from e_sync_action where sync_transaction_id = "+txnid);

     sdu.executeStatement("delete from e_sync_transaction where sync_transaction_id = "+txnid);

     sdu.executeStatement("delete from e_skipped_transaction_log where sync_transaction_id = "+txnid);
     sdu.executeStatement("delete from e_skipped_action_log where sync_transaction_id = "+txnid);

   }finally{
        try{
            sdu.close();
        }catch(Exception ex)
        {
        }
    }
 }

 /**
  * The replica id is placed inside a quoted SQL literal, and every transaction originating there
  * is deleted.
  */
 private void unloadData(String repl) throws Exception {
   Connection conn=((SQLDPConnection)(_meta.getDataSource("SQL").getConnectionFactory().getConnection())).getConnection();
   SyncDataUpdater sdu = new SyncDataUpdater(conn);
   try{

     sdu.executeStatement(
        "delete from e_sync_transaction where orig_replica_id = '"+repl+"'");

   }finally{
        try{
            sdu.close();
        }catch(Exception ex)
        {
        }
    }
 }


 /**
  * Uses the student record set's data source, which may differ from the "SQL" source used for the
  * sync tables.
  */
 private void loadBioData() throws Exception {
  RecordSetType rsType=_meta.getRecordSetType("student");
  DataSource ds=rsType.getDataSource();
  SyncDataUpdater sdu = new SyncDataUpdater(ds);
  try{
    String sql;
    sql="insert into student "+
        " (student_id, firstname, lastname, revision_number ) "+
         "values ( 'A101', 'X', 'Y', 0 )";
    sdu.executeStatement(sql);

    sql="insert into department "+
        " (department_id, sub_dept_id, dept_number, dept_flag, dept_date, dept_value, dept_revenue, revision_number) "+
        " values ('ENG-01', 'ABCD', 111, 0, '10-Jan-2003 18:30', 220.2, 300.55, 0)";
    sdu.executeStatement(sql);

    sql="insert into laboratory "+
        " (lab_id, lab_name, lab_type, department_id) "+
        " values ('L-01', 'Chem', 'Science', 'ABCD')";
    sdu.executeStatement(sql);

  }finally
  {
        try{
            sdu.close();
        }catch(Exception ex)
        {
        }
  }
 }


 /**
  * Clears the same bio tables through the same data source that loadBioData uses, plus notes.
  */
 private void unloadBioData() throws Exception {
   RecordSetType rsType=_meta.getRecordSetType("student");
   DataSource ds=rsType.getDataSource();
   SyncDataUpdater sdu = new SyncDataUpdater(ds);
  try{
    String sql;
     sql="delete from student";
     sdu.executeStatement(sql);
     sql="delete from department";
     sdu.executeStatement(sql);
     sql="delete from laboratory";
     sdu.executeStatement(sql);
     sql="delete from notes";
     sdu.executeStatement(sql);
   }finally{
        try{
             sdu.close();
        }catch(Exception ex)
        {
        }
   }
 }
  
 /**
  * Delegates with -1 as the transaction id.
  */
 private void resetChildReplica(String id) throws Exception {
    resetChildReplica(id, -1); 
 }
 /**
  * Looks up the child replica by GUID and records the given id as its sync-up id, passing null for
  * the other two values.
  */
 private void resetChildReplica(String id, int txid) throws Exception {
    ChildReplica chld=_smm.getChildReplica(new GUID(id));
    chld.updateSyncUp(txid, null, null);
 }
 /**
  * Same as resetChildReplica but writes the sync-down side.
  */
 private void resetChildReplicaDn(String id, int txid) throws Exception {
    ChildReplica chld=_smm.getChildReplica(new GUID(id));
    chld.updateSyncDn(txid, null, null);
 }

 private void resetCurrentReplica() throws Exception {
    resetCurrentReplica(-1);
 }
 
 /**
  * Writes the same id to both the sync-down and the sync-up side of the current replica.
  */
 private void resetCurrentReplica(int id) throws Exception {
    CurrentReplica curr = _smm.getCurrentReplica();
    curr.updateSyncDn(id, null, null);
    curr.updateSyncUp(id, null, null);
 }

  /**
   * Builds a package while M1 is current, deletes M1's replica records, makes R1 current and
   * replays the package, then expects a child replica M1 to exist.
   */
  public void testBootStrap() 
  { 
     try{
     resetCurrentReplica();
     SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
     // Index 1 of SYNC_SERVICES is used for both the service and its context; the cast shows it
     // names the replay service.
     SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
     String fr = "M1";
     String to = "R1";
     SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
     SyncPackageFactory factory = SyncPackageFactory.getFactory();
     SyncPackageHeader sph = new SyncPackageHeader("M1", "R1", "user1");

     //remove old sync data  
      Connection conn = ((SQLDPConnection)(_meta.getDataSource("SQL").getConnectionFactory().getConnection())).getConnection();
      SyncDataUpdater smu = new SyncDataUpdater(conn);
      try{
        // Keeps transaction 104 but drops 105 and 106 from setUp, so only 104 and its actions
        // remain among the seeded transactions.
        smu.executeStatement("delete from e_sync_transaction where sync_transaction_id > 104");
        smu.executeStatement("delete from e_current_replica");
        // Deleting the table row alone would leave the manager holding its cached current replica;
        // clearing the field makes it reload.
        removeCurrentReplica(_smm);
        // M1 is removed both from the table and through the manager's iterator before replay runs,
        // so the later non-null check needs replay to have registered M1.
        smu.executeStatement("delete from e_child_replica where child_replica_id = 'M1'");
        Iterator iter = _smm.getChildReplicas();
        while(iter.hasNext())
        {
            ChildReplica rep = (ChildReplica)iter.next();
            if(rep.getID().getStringForInsert().equals("M1"))
            {
               iter.remove();
            }
        }

      }catch(Exception ex1)
      {
      }finally
      {
          smu.close();
      }

     // Makes M1 the current replica, paired with R1 and MASTER, so the package below is built from
     // M1's side.
     CurrentReplica.addCurrentReplica(new GUID("M1"), new GUID("R1"), new GUID("MASTER"), (SQLDPConnection)null);

     CurrentReplica curr = _smm.getCurrentReplica();
     this.pkgId= sph.getPackageId();
     // Uses the current replica and header; -1 and the null arguments leave the optional inputs
     // unset.
     File pkgFile = factory.createPlayUpSyncPackage(null, null, curr, sph, -1, null, null, null, null, null, null);
     Assert.assertNotNull(pkgFile);

     //remove old replica
     Connection conn1 = _meta.createNewMetadataConnection();
     SyncDataUpdater smu1= new SyncDataUpdater(conn1);
     try{
       smu1.executeStatement("delete from replica where replica_id = 'M1'");
       Iterator iter = null;
       iter=_smm.getReplicas();
       while(iter.hasNext())
       { 
           Replica rep = (Replica)iter.next();
            if(rep.getID().getStringForInsert().equals("M1"))
            {
              iter.remove();
            }

       }
     }catch(Exception ex23)
     {
     }finally
     {
       smu1.close();
     }
    
     Connection conn2 = ((SQLDPConnection)(_meta.getDataSource("SQL").getConnectionFactory().getConnection())).getConnection();
     SyncDataUpdater smu2= new SyncDataUpdater(conn2);
     try{
       // The current replica is cleared again, in the table and in the cache, before R1 is
       // registered, so the replay runs as R1.
       smu2.executeStatement("delete from e_current_replica");
       removeCurrentReplica(_smm);
     }catch(Exception ex123)
     {
     }finally
     {
       smu2.close();
     }
     curr = null;
     CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"), (SQLDPConnection)null);
     replay.replay(sc, pkgId, pkgFile);
     ChildReplica chld = SyncMetadataUtils.getSyncMetadataManager().getChildReplica(new GUID("M1")); 
     Assert.assertNotNull(chld);     
     
     }catch(Throwable t)
     {
         t.printStackTrace();
         Assert.fail("Failed: "+t.toString());
     } finally{
         cleanup();
     }        
  } 


  /**
   * Replays a package whose instruction map holds CheckTimeSkew, and requires a successful result.
   */
  public void testTimeSkew() {
     
     try{
     
     resetCurrentReplica();
 
     SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
     SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
     String fr = "M1";
     String to = "R1";
     SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
     SyncPackageFactory factory = SyncPackageFactory.getFactory();
     SyncPackageHeader sph = new SyncPackageHeader("M1", "R1", "user1");

     this.pkgId= sph.getPackageId();
     Map instr = new HashMap();
     // The instruction value is stored as a string; the map is passed as the ninth argument of the
     // factory call.
     instr.put("CheckTimeSkew", "20000");
     CurrentReplica curr = _smm.getCurrentReplica();

     File pkgFile = factory.createPlayUpSyncPackage(null, null, curr, sph, -1, null, null, null, instr, null, null);

     ISyncResults res=replay.replay(sc, pkgId, pkgFile);
     // A null result throws here, is caught below and fails the test.
     Assert.assertTrue(res.isSuccess());
     
    } catch(Throwable t)
    {
       t.printStackTrace();
       Assert.fail("Failed: "+t.toString());
    }finally
    {
        cleanup();
    }
  }
  /**
   * Filled lazily on the first removeCurrentReplica call and reused afterwards.
   */
  private static Class syncMetadataManagerClass;

  // Clears the manager's cached current replica so it is reloaded on next access
  private static void removeCurrentReplica(SyncMetadataManager mgr) {
    try {
      Class c = syncMetadataManagerClass != null ? syncMetadataManagerClass :
          (syncMetadataManagerClass = classForName("com.quaretec.shr.sync.metadata.SyncMetadataManager"));
      // Private field access by name; if the field is absent the exception is swallowed and the
      // cache is left unchanged.
      Field f = c.getDeclaredField("_currentReplica");
      f.setAccessible(true);
      f.set(mgr, null);
    } catch (Exception e) {
    }
  }
  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error that the catch
   * of Exception in removeCurrentReplica does not intercept.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Holds one JDBC connection for a series of statements; each caller closes it in a finally
   * block.
   */
  public static class SyncDataUpdater {
    private Connection conn = null;
    /**
     * Unwraps the JDBC connection from the data source's connection; a non-SQL connection fails
     * with ClassCastException.
     */
    public SyncDataUpdater(DataSource ds) throws EpiException {
        DPConnection conn = null;
        conn = ds.getConnectionFactory().getConnection();
        this.conn =  ((SQLDPConnection)conn).getConnection();
    }

    public SyncDataUpdater(Connection conn) {
        this.conn = conn;
    }

    /**
     * Close failures are swallowed, so close never throws.
     */
    public void close() {
      try {
       SQLFactory.safeClose(conn);
     } catch (Exception ex){
     }
   }

    /**
     * Calls close again when the object is finalized, covering callers that never called close.
     */
    protected void finalize() {
      close();
   } // finalize

    /**
     * Each call opens and closes its own Statement while the connection stays open; no commit is
     * issued here, so persistence follows the connection's auto-commit setting.
     */
    public void executeStatement(String sql) throws Exception {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            stmt.execute(sql);
        } finally {
            SQLFactory.safeClose(stmt);
        }
    } // executeStatement

    /**
     * Returns the first column of the first row as bytes, or null when the query yields no row.
     */
    public byte[] executeSelect(String sql) throws Exception {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            ResultSet rst = stmt.executeQuery(sql);
            if (rst == null || (!rst.next())) return null;
            return rst.getBytes(1);
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Parameters bind in array order with JDBC's 1-based index, so objects[0] fills the first
     * placeholder. byte arrays go through setBytes and all other values through setObject, and a
     * null array throws before execution.
     */
    public void executeStatement(String sql, Object[] objects) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof byte[]) {
                    stmt.setBytes(i + 1, (byte[])objects[i]);
                } else {
                    stmt.setObject(i + 1, objects[i]);
                }
            }
            stmt.execute();
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

 }

}

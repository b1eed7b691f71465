/*
 * Tests that replaying a sync package satisfies recorded object requests. Each test seeds the sync
 * transaction, action, key and value tables with raw SQL and registers R1 as the current replica.
 * It then builds a play-up package, first with no request map and then with one, and checks how
 * many transactions and actions it holds. Next it clears the transaction rows, makes S1 current
 * with R1 as a child, records object requests and replays the second package file. Finally it
 * checks which object-request rows remain. The static metadata, syncMetaMgr and large-value fields
 * are shared by all helpers and reset in tearDown.
 */
package com.quaretec.shr.sync.services.syncserver.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.ISyncObjectRequestManager;
import com.quaretec.shr.sync.objects.SyncObjectRequestManager;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.ISyncDescriptor;
import com.quaretec.shr.sync.pkg.ISyncPackage;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.sync.services.syncserver.SyncReplayService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Calendar;
import java.util.HashMap;

import junit.framework.Assert;

/**
 * Implementing SyncConstants puts its constants, such as SYNC_SERVICES used by the replay steps,
 * in scope without qualification.
 */
public class ObjectRequestReplayTest extends ServerSideEpnyTestCase implements SyncConstants
{

    /**
     * Static, so every instance and helper works against the manager fetched in the most recent
     * setUp; tearDown sets it back to null.
     */
    protected static SyncMetadataManager syncMetaMgr;
    protected static Metadata metadata;
    /**
     * Despite the name, this holds a short multi-line string; it is spliced into an NTEXT insert
     * as a quoted SQL literal, which works because the text has no single quote.
     */
    private static String largeContent;
    /**
     * Built in setUp from 4,096,000 'A' characters and used as the NTEXT value when a loader is
     * called with extra set to true.
     */
    private static String extraLargeContent;
    /**
     * 16,384 bytes following (i+10)%128, e.g. index 0 holds 10, index 117 holds 127 and index 118
     * wraps to 0; bound as the BLOB parameter when extra is false.
     */
    private byte[] largeBinaryData = null;
    /**
     * 4,096,000 bytes with the same (i+10)%128 pattern as largeBinaryData; bound as the BLOB when
     * a loader is called with extra set to true.
     */
    private byte[] extraLargeBinaryData = null;
    /**
     * Public and static, and reassigned through setApplicationName, so the value last set by any
     * instance is the one every instance sees.
     */
    public static String FILTER_TEST = "ObjReqTest";
    /**
     * Filled by the data loaders from syncMetaMgr.getReplica with the MASTER id; sync1 is filled
     * the same way with S1.
     */
    private static Replica master = null;
    private static Replica sync1 = null;
    private static Replica mobile1 = null;
    private static Replica mobile2 = null; 
    /**
     * Set by preComponentText to the JSP text it writes to disk, so callers can compare the file
     * against it.
     */
    public static String _code = null;
    /**
     * Set by preComponentBinary to the byte array it writes; when a caller passes its own array,
     * this refers to that same array.
     */
    public static byte[] _doc = null;
    private static byte[] _binVal = {0x13, 0x20, 0x15, 0x21, 0x2c};
    private GUID _replicaId=null;
    private BioService _bioService = null;
    private UnitOfWork _uow = null; 

    /**
     * The test name goes to the JUnit base class; setApplicationName is then called with the
     * current FILTER_TEST value, so the filter name stays as it was.
     */
    public ObjectRequestReplayTest(String testName)
    {
        super(testName);
        setApplicationName(FILTER_TEST);
    }

    public void setApplicationName(String appName)
    {
        // Writes the static field, so this changes the name for every instance, not only this one.
        FILTER_TEST = appName;
    }

    /**
     * Runs before each test: it fetches metadata, clears the sync tables and loads the default
     * data set with the 16,384-byte binary value.
     */
    protected void setUp()
        throws Exception
    {
        super.setUp();
        metadata = Metadata.getInstance();
        syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
        // The capacity equals the loop count below, so appending 4,096,000 characters never has to
        // grow the buffer.
        StringBuffer large = new StringBuffer(4096000);
        try
        {
            largeContent = "A Large textual value\n with multiple\nLines ";
            largeBinaryData = new byte[16384];
            
            for(int i=0 ;i<16384; i++) {
             largeBinaryData[i] = (byte)((i+10)%128); 
            }
            
            extraLargeBinaryData = new byte[4096000];
            // One pass fills both the extra-large byte array and the extra-large string, so both
            // end up with 4,096,000 elements.
            for(int i=0 ;i<4096000; i++) {
             extraLargeBinaryData[i] = (byte)((i+10)%128); 
             large.append("A");
            }
            extraLargeContent = large.toString(); 
            // Clearing before loading means rows left by an earlier failed run cannot clash with
            // the fixed ids that loadData inserts.
            unloadData();
            loadData(false);
            
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // The manager is fetched again after the load; later code uses whichever instance this
        // call returns.
        syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
    }
    
    /**
     * super.tearDown runs first; unloadData still works afterwards because metadata is nulled only
     * in the finally block, after the cleanup has run.
     */
    public void tearDown() throws Exception {
        super.tearDown();
        try {
            unloadData();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Dropping these static references releases the roughly 4 MB byte array and the
            // 4,096,000-character string between tests.
            largeBinaryData = null;
            extraLargeBinaryData = null;
            metadata = null;
            syncMetaMgr =null;
            largeContent = null;
            extraLargeContent = null;
        }
        
    }
    /**
     * Wipes every table the tests touch, including content, object requests and system objects,
     * and resets the sync sequencer counter to 0 so ids start over.
     */
    private void unloadData() throws Exception {
        Connection conn = ((SQLDPConnection)metadata.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
        SyncReplayServiceTest.SyncDataUpdater sdu = new SyncReplayServiceTest.SyncDataUpdater(conn);
        try {
            // Tables holding rows that point at a sync action are cleared before e_sync_action,
            // and actions before transactions.
            sdu.executeStatement("delete from e_sync_action_text");
            sdu.executeStatement("delete from e_sync_action_pk");
            sdu.executeStatement("delete from e_sync_action_value");
            sdu.executeStatement("delete from e_sync_action");
            sdu.executeStatement("delete from e_sync_transaction");
            sdu.executeStatement("delete from e_sync_transaction_results");
            sdu.executeStatement("delete from e_skipped_transaction_log");        	
            sdu.executeStatement("delete from e_skipped_action_log");        	
            sdu.executeStatement("delete from e_sync_system_object");
            sdu.executeStatement("delete from e_sync_object_request");
            sdu.executeStatement("delete from content_data");
            sdu.executeStatement("delete from content");
            sdu.executeStatement("update e_sync_sequencer set counter=0");
        } finally {
            // A failure while closing is ignored, so it cannot hide an exception thrown by one of
            // the delete statements.
            try {
                sdu.close();
            } catch(Exception e) {
            }
        }
    }

     /**
      * Clears only the transaction, action and result tables and the sequencer. Object requests,
      * content and replica rows survive, so a replay runs against a written package file rather
      * than rows still in the database.
      */
     private void unloadTxnData() throws Exception {
        Connection conn = ((SQLDPConnection)metadata.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
        SyncReplayServiceTest.SyncDataUpdater sdu = new SyncReplayServiceTest.SyncDataUpdater(conn);
        try {
            sdu.executeStatement("delete from e_sync_action_text");
            sdu.executeStatement("delete from e_sync_action_pk");
            sdu.executeStatement("delete from e_sync_action_value");
            sdu.executeStatement("delete from e_sync_action");
            sdu.executeStatement("delete from e_sync_transaction");
            sdu.executeStatement("delete from e_sync_transaction_results");
            sdu.executeStatement("update e_sync_sequencer set counter=0");
        } finally {
            try {
                sdu.close();
            } catch(Exception e) {
            }
        }
    }

    /**
     * Seeds three uncommitted transactions from R1: 107 (XXXG), 108 (ZXXG) and 109 (YXXG). It then
     * adds INSERT actions 21071 under 107 and 21082 and 21083 under 108, leaving 109 with no
     * actions. The extra flag chooses only the BLOB size; the NTEXT value is always largeContent.
     */
    private void loadData(boolean extra) throws Exception {
        Connection conn = ((SQLDPConnection)metadata.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
        SyncReplayServiceTest.SyncDataUpdater smu  = new SyncReplayServiceTest.SyncDataUpdater(conn);
        try {
            // Replica lookups are cached in static fields before any rows are written.
            sync1 = syncMetaMgr.getReplica(new GUID("S1"));
            master = syncMetaMgr.getReplica(new GUID("MASTER"));
            String sql;
            sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) values ( 107, 'XXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement(sql);
            sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) values ( 108, 'ZXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement(sql);
            sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) values ( 109, 'YXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement(sql);

            smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21071, 'INSERT', 107, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0, '11-Jan-2003 22:34:53.645')");
            smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21082, 'INSERT', 108, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0, '11-Jan-2003 22:34:53.645')");
            smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21083, 'INSERT', 108, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            // Only actions 21071 and 21082 get key rows, holding the content_data ids ending A1
            // and A2 that the request maps and object requests in the tests refer to.
            smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value, pk_data_type, pk_bin_value, pk_nvalue) values  (3100, 21071, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A1', 'GUID', null, null)");
            smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value, pk_data_type, pk_bin_value, pk_nvalue) values  (3101, 21082, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A2', 'GUID', null, null)");

            smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag) values  (1000, 21071, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A1', 'GUID', 0)");
            // The text is inlined into the statement, while the BLOB below goes through a bound
            // parameter, so binary data of either size needs no escaping.
            smu.executeStatement(new StringBuffer().append("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag, long_nvalue) values  (1001, 21071, 'data', null, 'NTEXT', 1, '").append(largeContent).append("')").toString());
            smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag) values  (1100, 21082, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A2', 'GUID', 0)");
            // With extra true the bound array is 4,096,000 bytes, otherwise 16,384.
            smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag, long_binary_value) values  (1101, 21082, 'data', null, 'BLOB', 1, ?)", new Object[] {(extra? extraLargeBinaryData : largeBinaryData)    });
            // Both replica tables are emptied, so the test has to register its current and child
            // replicas itself after loading.
            smu.executeStatement("delete from e_current_replica");
            smu.executeStatement("delete from e_child_replica");
        } finally {
            try {
                smu.close();
            } catch(Exception e) {
            }
        }
    }
    /**
     * A variant of loadData with no key rows, content_data_id values '101' and '102', and the
     * replica tables left alone. Here extra chooses the NTEXT value, and the BLOB is always the
     * 16,384-byte array.
     */
    private void loadTextData(boolean extra) throws Exception {
        Connection conn = ((SQLDPConnection)metadata.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
        SyncReplayServiceTest.SyncDataUpdater smu  = new SyncReplayServiceTest.SyncDataUpdater(conn);
        try {
            sync1 = syncMetaMgr.getReplica(new GUID("S1"));
            master = syncMetaMgr.getReplica(new GUID("MASTER"));
            String sql;
            sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) values ( 107, 'XXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement(sql);
            sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) values ( 108, 'ZXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement(sql);
            sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) values ( 109, 'YXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement(sql);

            smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21071, 'INSERT', 107, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0, '11-Jan-2003 22:34:53.645')");
            smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21082, 'INSERT', 108, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0, '11-Jan-2003 22:34:53.645')");
            smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21083, 'INSERT', 108, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag) values  (1000, 21071, 'content_data_id', '101', 'GUID', 0)");
            smu.executeStatement(new StringBuffer().append("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag, long_nvalue) values  (1001, 21071, 'data', null, 'NTEXT', 1, '").append((extra?extraLargeContent:largeContent)).append("')").toString());
            smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag) values  (1100, 21082, 'content_data_id', '102', 'GUID', 0)");
            smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag, long_binary_value) values  (1101, 21082, 'data', null, 'BLOB', 1, ?)", new Object[] {largeBinaryData } );
        } finally {
            try {
                smu.close();
            } catch(Exception e) {
            }
        }
    }
    
    /**
     * Case with reqOnce 0: the object request for A2 must still exist after replay, with its text
     * and date columns filled. It loads data with the 4,096,000-byte BLOB.
     */
    public void testObjectRequestReplay1() throws Exception {
        try{
            unloadData();
            loadData(true);
            // Clear sync metadata cache so that latest changes are available
            try {
		// The Class object is cached in a static field after the first lookup. A failed lookup
		// throws NoClassDefFoundError, an Error that the catch below does not intercept.
		Class f = (syncMetadataManagerClass != null)?syncMetadataManagerClass:(syncMetadataManagerClass=loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager"));
		// Swapping in an empty child map and nulling the current replica forces the manager to
		// reread replicas. Any reflection failure is silently ignored, and the stale cache is then
		// kept.
		Field chl = f.getDeclaredField("_childReplicas");
		chl.setAccessible(true);
		chl.set(syncMetaMgr, new HashMap());
		Field currf = f.getDeclaredField("_currentReplica");
		currf.setAccessible(true);
		currf.set(syncMetaMgr, null);
            } catch(Exception e){}
	// Create current replica R1 and child replica 'M1'
            CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"), (SQLDPConnection)null);
            ChildReplica.addChildReplica(new GUID("M1"), (SQLDPConnection)null);
	// 1. Get Sync Package upto time=-1 that may be partial as it contains a large
	// value
            SyncPackageFactory spf = SyncPackageFactory.getFactory();
            // This header is used for both packages and its package id is passed to replay later,
            // so the replayed file and the id come from the same header.
            SyncPackageHeader sph = new SyncPackageHeader("R1", "S1", "user1");
            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            // Both the sent-up and sync-up marks are set to -1 before building, so the package is
            // built from that starting point.
            curr.updateSentUp(-1, null, null);
            curr.updateSyncUp(-1, null, null);
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage(null, null, curr, sph, -1, null, null, null, null ,null, null);
            Assert.assertNotNull(pkgFile);
            ISyncPackage sp = spf.getSyncPackage(pkgFile, 0);
            ISyncDescriptor sd = sp.getSyncDescriptor();
            // Two transactions are expected here, each carrying exactly one action, even though
            // transaction 108 was seeded with two actions.
            Assert.assertTrue((sd.size() == 2));
            while(sd.hasNext()) {
                SyncTransaction st = sd.next();
                Assert.assertEquals(st.getActions().size(), 1);
            }
            sp.close();
    
	// 2. Get Sync Package upto time=109 that contains values not related to object request and the other value corresponding to object request
            curr.updateSentUp(109, null, null);
            curr.updateSyncUp(109, null, null);
            HashMap req = new HashMap();
            // Keys take the form table:GUID and the values are null; this one names the
            // content_data row written by action 21082.
            req.put("content_data:32D9D3D80A03FFFF003E8D89171B96A2", null);
            // pkgFile now points to this second package, which is the one replayed in step 3.
            pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage(null, null, curr, sph, -1, null, null, req, null ,null, null);
            Assert.assertNotNull(pkgFile);
            sp = spf.getSyncPackage(pkgFile, 0);
            sd = sp.getSyncDescriptor();
            Assert.assertTrue((sd.size() == 1));
            while(sd.hasNext()) {
                SyncTransaction st = sd.next();
                Assert.assertEquals(st.getActions().size(), 1);
            }
            sp.close();
    
            // Deleting the transaction rows here means the replay in step 3 has to come from the
            // package file.
            unloadTxnData();
    // Clear sync metadata cache so that replica changes are available
            try {
		Class f = (syncMetadataManagerClass != null)?syncMetadataManagerClass:(syncMetadataManagerClass=loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager"));
		Field chl = f.getDeclaredField("_childReplicas");
		chl.setAccessible(true);
		chl.set(syncMetaMgr, new HashMap());
		Field currf = f.getDeclaredField("_currentReplica");
		currf.setAccessible(true);
		currf.set(syncMetaMgr, null);
            } catch(Exception e){}
    // Create current replica S1 and child replica 'R1'
            CurrentReplica.addCurrentReplica(new GUID("S1"), new GUID("MASTER"), new GUID("MASTER"), (SQLDPConnection)null);
            ChildReplica.addChildReplica(new GUID("R1"), (SQLDPConnection)null);
            // add an entry to e_sync_object_request with a column that corresponds to ZXXG because of the value following it
            addObjectRequest(new GUID("32D9D3D80A03FFFF003E8D89171B96A2"), "Req from TestCase ObjReqReplay1", 0);

    // 3. Replay the package created in step 2.
            String fr = "R1";
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            // Index 1 of SYNC_SERVICES is looked up and cast to SyncReplayService; the context
            // uses the same service name, sender R1 and user testuser.
            SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SYNC_SERVICES[1]);
            SyncContext sc = ssm.getSyncContext(SYNC_SERVICES[1], fr, "testuser");
            ISyncResults res = replay.replay(sc, sph.getPackageId(), pkgFile.getAbsolutePath());
            // The results are printed before the assertions, so output is still produced when the
            // replay fails.
            getResults(res);
            Assert.assertTrue((res != null));
            Assert.assertTrue((res.isSuccess() == true));
    // 4. Test the One Entry in e_sync_object_request 
            checkObjectRequest(new GUID("32D9D3D80A03FFFF003E8D89171B96A2"), 0, false);

        } catch(Throwable t){
            throw t;
        } 
    }
    /**
     * Records an object request for a content_data row, using the current time, a null fourth
     * value, the given text and the reqOnce flag. The unit of work is closed and the service
     * cleaned up even if creation throws.
     */
    private void addObjectRequest(GUID id, String reqText, int reqOnce) throws Exception {
        BioService bioService = BioServiceUtil.getBioService();
        UnitOfWork uow  = bioService.getUnitOfWork();
        try {
            SyncObjectRequestManager objReq = new SyncObjectRequestManager();
            objReq.createSyncObjectRequest(uow, "content_data", id, Calendar.getInstance(), null, reqText, reqOnce);
        } finally {
            uow.close();
            bioService.cleanup();
            uow = null;
            bioService = null;
        }
    }
    
    /**
     * Looks the request up by table and id, then applies three rules. If exists is true, the row
     * must be present. If exists is false and reqOnce is nonzero, the row must be gone. If exists
     * is false and reqOnce is 0, the row must be present with its text and date columns filled.
     * For example, (B2, 1, true) expects the row to remain.
     */
    private void checkObjectRequest(GUID id, int reqOnce, boolean exists) throws Exception {
        BioService bioService = BioServiceUtil.getBioService();
        UnitOfWork uow  = bioService.getUnitOfWork();
        try {
            SyncObjectRequestManager objReq = new SyncObjectRequestManager();
            Bio b = objReq.findByAK(uow, "content_data", id);
            if(exists) {
                Assert.assertNotNull(b);
            } else {
                if(reqOnce != 0) {
                    Assert.assertNull(b);
                } else {
                    Assert.assertNotNull(b);
                    // Columns 7 and 8 of _bioColumns are read as the request text and its date;
                    // only non-null is checked, not their values.
                    String text = (String)b.get(ISyncObjectRequestManager._bioColumns[7]);
                    Object date = b.get(ISyncObjectRequestManager._bioColumns[8]);
                    Assert.assertNotNull(text);
                    Assert.assertNotNull(date);
                }
            }
        } finally {
            uow.close();
            bioService.cleanup();
            uow = null;
            bioService = null;
        }
    }
    /**
     * Prints the toString form of the results; a null argument or any exception while printing is
     * ignored, so this never fails a test.
     */
    private void getResults(ISyncResults res) {
        try {
            if(res != null) {
                String resultsXML  = res.toString();
                System.out.println(resultsXML);
            }
        } catch(Exception e){
        
        }
    }

    /**
     * Same rows as loadData, except that extra selects both the NTEXT and the BLOB value, and the
     * replica tables are not cleared.
     */
    private void loadObjReq2(boolean extra) throws Exception {
        Connection conn = ((SQLDPConnection)metadata.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
        SyncReplayServiceTest.SyncDataUpdater smu  = new SyncReplayServiceTest.SyncDataUpdater(conn);
        try {
            sync1 = syncMetaMgr.getReplica(new GUID("S1"));
            master = syncMetaMgr.getReplica(new GUID("MASTER"));
            String sql;
            sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) values ( 107, 'XXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement(sql);
            sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) values ( 108, 'ZXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement(sql);
            sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) values ( 109, 'YXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement(sql);

            smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21071, 'INSERT', 107, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0, '11-Jan-2003 22:34:53.645')");
            smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21082, 'INSERT', 108, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0, '11-Jan-2003 22:34:53.645')");
            smu.executeStatement("insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21083, 'INSERT', 108, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value, pk_data_type, pk_bin_value, pk_nvalue) values  (3100, 21071, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A1', 'GUID', null, null)");
            smu.executeStatement("insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value, pk_data_type, pk_bin_value, pk_nvalue) values  (3101, 21082, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A2', 'GUID', null, null)");

            smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag) values  (1000, 21071, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A1', 'GUID', 0)");
            // With extra true, action 21071 also carries the 4,096,000-character string, so both
            // long values are extra-large in this data set.
            smu.executeStatement(new StringBuffer().append("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag, long_nvalue) values  (1001, 21071, 'data', null, 'NTEXT', 1, '").append(extra?extraLargeContent:largeContent).append("')").toString());
            smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag) values  (1100, 21082, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A2', 'GUID', 0)");
            smu.executeStatement("insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag, long_binary_value) values  (1101, 21082, 'data', null, 'BLOB', 1, ?)", new Object[] {(extra?extraLargeBinaryData:largeBinaryData) });
        } finally {
            try {
                smu.close();
            } catch(Exception e) {
            }
        }
    }
    /**
     * Case with reqOnce 1: requests A2 and A1 must be removed by the replay, while B2, which
     * matches no seeded row, must remain.
     */
    public void testObjectRequestReplay2() throws Exception {
        try{
            unloadData();
            loadObjReq2(true);
            // Clear sync metadata cache so that latest changes are available
            try {
		Class f = (syncMetadataManagerClass != null)?syncMetadataManagerClass:(syncMetadataManagerClass=loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager"));
		Field chl = f.getDeclaredField("_childReplicas");
		chl.setAccessible(true);
		chl.set(syncMetaMgr, new HashMap());
		Field currf = f.getDeclaredField("_currentReplica");
		currf.setAccessible(true);
		currf.set(syncMetaMgr, null);
            } catch(Exception e){}
	// Create current replica R1 and child replica 'M1'
            CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"), (SQLDPConnection)null);
            ChildReplica.addChildReplica(new GUID("M1"), (SQLDPConnection)null);
	// 1. Get Sync Package upto time=-1 that is partial as it contains a large
	// value
            SyncPackageFactory spf = SyncPackageFactory.getFactory();
            SyncPackageHeader sph = new SyncPackageHeader("R1", "S1", "user1");
            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            curr.updateSentUp(-1, null, null);
            curr.updateSyncUp(-1, null, null);
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage(null, null, curr, sph, -1, null, null, null, null ,null, null);
            Assert.assertNotNull(pkgFile);
            ISyncPackage sp = spf.getSyncPackage(pkgFile, 0);
            ISyncDescriptor sd = sp.getSyncDescriptor();
            // Only one transaction is expected here, against two in the first test; the data
            // differ only in that action 21071's NTEXT value is also extra-large.
            Assert.assertTrue((sd.size() == 1));
            while(sd.hasNext()) {
                SyncTransaction st = sd.next();
                Assert.assertEquals(st.getActions().size(), 1);
            }
            sp.close();
    
	// 2. Get Sync Package upto time=109 that contains both object request entries
            curr.updateSentUp(109, null, null);
            curr.updateSyncUp(109, null, null);
            HashMap req = new HashMap();
            // Four keys: A2 and A1 match seeded key rows, B2 matches none, and the last one names
            // a different table.
            req.put("content_data:32D9D3D80A03FFFF003E8D89171B96A2", null);
            req.put("content_data:32D9D3D80A03FFFF003E8D89171B96A1", null);
            req.put("content_data:32D9D3D80A03FFFF003E8D89171B96B2", null);
            req.put("foo:32D9D3D80A03FFFF003E8D89171B96B3", null);
            pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage(null, null, curr, sph, -1, null, null, req, null ,null, null);
            Assert.assertNotNull(pkgFile);
            sp = spf.getSyncPackage(pkgFile, 0);
            sd = sp.getSyncDescriptor();
            // With the request map, two transactions are expected, each still holding one action.
            Assert.assertTrue((sd.size() == 2));
            while(sd.hasNext()) {
                SyncTransaction st = sd.next();
                Assert.assertEquals(st.getActions().size(), 1);
            }
            sp.close();
    
            unloadTxnData();
    // Clear sync metadata cache so that latest entries are available
            try {
		Class f = (syncMetadataManagerClass != null)?syncMetadataManagerClass:(syncMetadataManagerClass=loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager"));
		Field chl = f.getDeclaredField("_childReplicas");
		chl.setAccessible(true);
		chl.set(syncMetaMgr, new HashMap());
		Field currf = f.getDeclaredField("_currentReplica");
		currf.setAccessible(true);
		currf.set(syncMetaMgr, null);
            } catch(Exception e){}
    // Create current replica S1 and child replica 'R1'
            CurrentReplica.addCurrentReplica(new GUID("S1"), new GUID("MASTER"), new GUID("MASTER"), (SQLDPConnection)null);
            ChildReplica.addChildReplica(new GUID("R1"), (SQLDPConnection)null);
            // add an entry to e_sync_object_request with a column that corresponds to ZXXG because of the value following it
            addObjectRequest(new GUID("32D9D3D80A03FFFF003E8D89171B96A2"), "Req from TestCase ObjReqReplay2", 1);
            // add another with column that corresponds to XXXG because of the value following it
            addObjectRequest(new GUID("32D9D3D80A03FFFF003E8D89171B96A1"), "Req from TestCase ObjReqReplay2", 1);
            // add another that doesn't correspond to any happening on MS
            addObjectRequest(new GUID("32D9D3D80A03FFFF003E8D89171B96B2"), "Req from TestCase ObjReqReplay2", 1);

    // 3. Replay the package created in step 2. The first two object requests are satisfied and
    // removed, the last one is untouched.
            String fr = "R1";
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService)ssm.getSyncService(SYNC_SERVICES[1]);
            SyncContext sc = ssm.getSyncContext(SYNC_SERVICES[1], fr, "testuser");
            ISyncResults res = replay.replay(sc, sph.getPackageId(), pkgFile.getAbsolutePath());
            getResults(res);
            Assert.assertTrue((res != null));
            Assert.assertTrue((res.isSuccess() == true));
    // 4. Test the entries in e_sync_object_request  
            checkObjectRequest(new GUID("32D9D3D80A03FFFF003E8D89171B96A2"), 1, false);
            checkObjectRequest(new GUID("32D9D3D80A03FFFF003E8D89171B96A1"), 1, false);
            checkObjectRequest(new GUID("32D9D3D80A03FFFF003E8D89171B96B2"), 1, true);

        } catch(Throwable t){
            throw t;
        } 
    }
    /**
     * Writes a fixed JSP page to src/code/foo.jsp under the MY_ROOT system property and keeps the
     * text in _code. If MY_ROOT is unset, the concatenation yields a path that begins with null.
     */
    private void preComponentText() throws Exception {
        FileWriter fw = null;
        try{
            File f = new File(System.getProperty("MY_ROOT")+File.separator+"src/code/foo.jsp");
            f.getParentFile().mkdirs();    
	    // jsp page 
            _code = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n"+
                "<HTML>\n"+
                "<HEAD>\n"+
                "   <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-1\">\n"+
                "   <META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">\n"+
                "   <TITLE>PingOK</TITLE>\n\n"+
                "</HEAD>\n\n"+
                "<BODY BGCOLOR=\"#0000C0\" TEXT=\"white\" LINK=\"yellow\" VLINK=\"yellow\" ALINK=\"yellow\" style=\"font-size: 10pt; font-family: Helvetica, serif;\">\n\n"+
                "<% \n"+
                "System.out.println(\"PING OK [date=\"+(new java.util.Date().toString())+\""+
                " addr=\"+request.getRemoteAddr()+\""+
                " agent=\"+request.getHeader(\"User-Agent\")+\"]\");\n"+
                "%>\n\n"+
                "Hi <%=request.getRemoteAddr() %>, it works for your browser: <%=request.getHeader(\"User-Agent\")%> too !!\n"+
                "</BODY>\n"+
                "</HTML>\n";
            // FileWriter uses the platform default charset.
            fw = new FileWriter(f);
            fw.write(_code);
            // The writer is closed and then set to null, so the finally block closes it only when
            // writing threw first.
            fw.close();
            fw=null;
        } finally {
            if(fw != null) {
                fw.close();
            }
        }
    }
    /**
     * Writes a byte pattern to src/doc/foo.doc under MY_ROOT. With a null argument it allocates
     * 8,192 bytes; otherwise it overwrites the caller's array in place and writes that.
     */
    private void preComponentBinary(byte[] doc) throws Exception {
        FileOutputStream fw = null;
        try{
            File f = new File(System.getProperty("MY_ROOT")+File.separator+"src/doc/foo.doc");
            f.getParentFile().mkdirs();    
            if(doc==null) {
                _doc = new byte[8*1024];// 8K
            } else {
                _doc = doc;
            }
            for(int i=0; i<_doc.length; i++) {
                // The pattern is (2i)%128, e.g. index 0 holds 0, index 63 holds 126 and index 64
                // wraps to 0, whatever the array held before.
                _doc[i] =(byte)((i+i)%128);
            }
            fw = new FileOutputStream(f);
            fw.write(_doc);
            fw.close();
            fw=null;
        } finally {
            if(fw != null) {
                fw.close();
            }
        }
    }
     /**
      * Deletes foo.doc after making sure its directory exists; the boolean returned by delete is
      * ignored, so a missing file is not an error.
      */
     private void preError() throws Exception {
        try{
            File f = new File(System.getProperty("MY_ROOT")+File.separator+"src/doc/foo.doc");
            f.getParentFile().mkdirs();    
            f.delete();
        } catch(Throwable t){
            throw t;
        } 
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, so the failure escapes the
     * catch(Exception) blocks around the reflection code.
     */
    static Class loadClass(String className)
    {
        try
        { 
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Holds the SyncMetadataManager class after the first reflective lookup, so later lookups skip
	 * Class.forName.
	 */
	static Class syncMetadataManagerClass;
}

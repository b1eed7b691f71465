/*
 * Checks that a queue_item row carried in a sync package is replayed between a master replica and
 * a mobile replica. setUp clears the sync log and queue tables and inserts one queue_item row.
 * Each test builds a package from that row under one replica identity, switches the replica
 * records to the receiving side, deletes the local queue rows, replays the package and reads the
 * row back by its key. Replica state lives both in database tables and in private fields of the
 * SyncMetadataManager, so the tests reset those fields through reflection whenever they change
 * identity. The nested SyncDataUpdater runs raw SQL over one JDBC connection that it closes
 * itself.
 */
package com.quaretec.shr.util.queue.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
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
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.error.EpiQueuingException;
import com.quaretec.shr.util.queue.util.IQConstants;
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
 * Test cases run in a server-side environment from the base class. The helpers below rely on the
 * fields that setUp fills.
 */
public class QueueItemSyncTest extends ServerSideEpnyTestCase implements IQConstants {
    private static ILoggerCategory _log = LoggerFactory.getInstance(QueueItemSyncTest.class);
    /**
     * This field is static, so the value that setApplicationName writes from the constructor is
     * shared by every instance.
     */
    public static String SYNC_SERVICE_TEST = "QueueItemSyncTest";
    public static boolean _inited = false;
    /**
     * getPackage sets this field and pkgFile; the replay tests build their packages directly and
     * do not go through them.
     */
    private String pkgId = null;
    private File pkgFile = null;
    private File descFile = null;
    /**
     * setUp fills this field and _smm, and every database or replica helper reads them, so they
     * are null until setUp has run.
     */
    private Metadata _meta = null;
    private SyncMetadataManager _smm = null;

    public QueueItemSyncTest(String testName) {
        super(testName);
        setApplicationName(SYNC_SERVICE_TEST);
    }

    ////////////////////////////////////////////////////////////////////////
    // Fixtures
    ////////////////////////////////////////////////////////////////////////

    public void setUp() throws Exception {
        super.setUp();
        // Errors here are printed and not rethrown, so a failed fixture shows up later as a test
        // failure, for example readQitemTest returning null.
        try {
            _meta = Metadata.getInstance();
            _smm = SyncMetadataUtils.getSyncMetadataManager();
            // Order matters: queue rows are cleared through the student record set's data source,
            // then the sync logs, queue and individual tables and the sequencer are reset, and
            // finally loadData inserts the one queue item the tests read back.
            unloadBioData();
            unloadData();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tearDown() throws Exception {
        super.tearDown();
        // Cleanup errors are printed and ignored, so tearDown itself does not fail after
        // super.tearDown has run.
        try {
            unloadBioData();
            unloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Support Methods
    ////////////////////////////////////////////////////////////////////

    public void setApplicationName(String p_name) {
        SYNC_SERVICE_TEST = p_name;
    }

    /**
     * Builds a package file from sync transactions, selected by txId when cond is null or by the
     * condition string otherwise, and records its id and file in the fields. Any exception is
     * printed and null is returned, so callers must check for null rather than catch.
     */
    private String getPackage(int txId, String cond, String fr, String to, String sso, Map instr) throws Exception {
        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        try {
            SyncPackageHeader sph = new SyncPackageHeader(fr, to, sso);
            if (instr != null) sph.addPostInstructions(instr);
            // The package id is stored before transactions are fetched, so it is set even when
            // package creation later fails.
            pkgId = sph.getPackageId();
            List trans = null;
            if (cond == null) {
                trans = SyncTransaction.getTransactions(txId);
            } else {
                trans = SyncTransaction.getTransactions(cond);
            }
            // This local variable shadows the field, and the next line copies it over.
            File pkgFile = spf.createSyncPackage(sph, trans);
            this.pkgFile = pkgFile;
            return pkgFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getPackage(int txId, String cond, String fr, String to, String sso) throws Exception {
        return getPackage(txId, cond, fr, to, sso, null);
    }

    /**
     * Restores the master-side view (current replica R1 under S1, with child M1) after a test, so
     * the next test starts from known replica state. Every error is swallowed, so this method
     * cannot fail a test from a finally block.
     */
    private void cleanup() {
        try {
            try {
                // This will clear the memory cache
                Class f = SyncMetadataManager.class;
                // Replaces the private child map with an empty HashMap and nulls the cached
                // current replica. Without this, the manager would keep returning replicas cached
                // before the rows changed. If a field name changes, the inner catch hides it and
                // the stale cache stays.
                Field chl = f.getDeclaredField("_childReplicas");
                chl.setAccessible(true);
                chl.set(_smm, new HashMap());
                Field curr = f.getDeclaredField("_currentReplica");
                curr.setAccessible(true);
                curr.set(_smm, null);
            } catch (Exception e) {
            }
            unloadReplicaData();
            CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"),
                (com.quaretec.shr.data.dp.sql.SQLDPConnection) null);
            ChildReplica.addChildReplica(new GUID("M1"), (com.quaretec.shr.data.dp.sql.SQLDPConnection) null);
        } catch (Exception e) {
        }
    }

    /**
     * Prints the results' string form only when results exist. Print errors are ignored, so a null
     * result is caught by the caller's assertion instead.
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

    private void loadData() throws Exception {
        // Unwraps the "SQL" data source connection to plain JDBC. SyncDataUpdater.close then
        // closes that JDBC connection in the finally block.
        SQLDPConnection sqlConn = (SQLDPConnection) _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = sqlConn.getConnection();
        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {
            // Replica rows are removed here as well, so every test must register its own current
            // and child replicas.
            smu.executeStatement("delete from e_current_replica");
            smu.executeStatement("delete from e_child_replica");
            // This queue_item_id is the same value the tests pass as a string to readQitemTest.
            smu.executeStatement("insert into queue_item " +
                " (queue_item_id, queue_id, item_bio_class, item_bio_key, priority, manual, " +
                " lock_expiry, time_due, time_added, is_deleted_flag) values " +
                " (0x6D10EA8B0A03FFFF003E8D896098452E, 0x8C68674D0A03FFFF0008E1ADB578BD95, 'agent', " +
                " 0x8C68674D0A03FFFF0008E1ADA48E4497, 1, 1, " +
                "  '19-Jun-2004 14:15:16.234', '16-Jul-2003 12:15:16.234', '19-Jul-2003 16:15:16.234', 0) ");
        } finally {
            // A close failure is ignored so it cannot mask an exception thrown by the insert.
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    private void unloadData() throws Exception {
        SQLDPConnection sqlConn = (SQLDPConnection) _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = sqlConn.getConnection();
        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {
            // Detail tables are emptied before e_sync_action and e_sync_transaction, so rows that
            // point at an action or transaction go first.
            sdu.executeStatement("delete from e_sync_action_text");
            sdu.executeStatement("delete from e_sync_action_long_value");
            sdu.executeStatement("delete from e_sync_action_pk");
            sdu.executeStatement("delete from e_sync_action_value");
            sdu.executeStatement("delete from e_sync_action");
            sdu.executeStatement("delete from e_sync_transaction");
            sdu.executeStatement("delete from e_skipped_transaction_log");
            sdu.executeStatement("delete from e_skipped_action_log");
            // Setting the sequencer counter back to 0 makes transaction numbering restart for each
            // test.
            sdu.executeStatement("update e_sync_sequencer set counter=0");
            sdu.executeStatement("delete from queue_item");
            sdu.executeStatement("delete from individual");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the rows of one transaction id across the action, transaction and skipped logs. The
     * id is concatenated into the SQL text.
     */
    private void unloadData(int txnid) throws Exception {
        SQLDPConnection sqlConn = (SQLDPConnection) _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = sqlConn.getConnection();
        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {
            sdu.executeStatement("delete from e_sync_action where sync_transaction_id = " + txnid);
            sdu.executeStatement("delete from e_sync_transaction where sync_transaction_id = " + txnid);
            sdu.executeStatement("delete from e_skipped_transaction_log where sync_transaction_id = " + txnid);
            sdu.executeStatement("delete from e_skipped_action_log where sync_transaction_id = " + txnid);
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the transactions that originated at the given replica. The id is bound as a
     * statement parameter.
     */
    private void unloadData(String repl) throws Exception {
        SQLDPConnection sqlConn = (SQLDPConnection) _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = sqlConn.getConnection();
        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {
            sdu.executeStatement("delete from e_sync_transaction where orig_replica_id = ?", new Object[]{repl});
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks up a queue_item by queue_item_id and returns the first match, or null when there is
     * none. If p_uow is null, it opens its own BioService and unit of work and closes both
     * afterwards; a unit of work supplied by the caller is left open. Any Throwable is logged and
     * turned into null.
     */
    public Bio readQitemTest(String key, UnitOfWork p_uow) {
        UnitOfWork uow = p_uow;
        BioService rem = null;
        try {
            if (uow == null) {
                rem = BioServiceUtil.getBioService();
                uow = rem.getUnitOfWork();
            }
            HelperBio qitem_test = uow.createHelperBio("queue_item");
            qitem_test.set("queue_item_id", key);
            Query qry = qitem_test.getQuery();
            BioCollection coll = uow.findByQuery(qry);
            if (coll.size() == 0) {
                return null;
            } else {
                Bio r = coll.elementAt(0);
                return r;
            }
        } catch (Throwable ex) {
            _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_QUEUE_ITEM", "Test Case failed in Read Queue Item", 0l, ex));
            return null;
        } finally {
            // Tests p_uow rather than uow, because uow has been reassigned to the locally opened
            // unit of work.
            if (p_uow == null) {
                try {
                    uow.close();
                    rem.cleanup();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Uses the data source of the student record set type, not the "SQL" source, so replica tables
     * are cleared in whichever store that record set maps to.
     */
    private void unloadReplicaData() throws Exception {
        RecordSetType rsType = _meta.getRecordSetType("student");
        DataSource ds = rsType.getDataSource();
        SyncDataUpdater sdu = new SyncDataUpdater(ds);
        try {
            sdu.executeStatement("delete from e_current_replica");
            sdu.executeStatement("delete from e_child_replica");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The tests call this method just before replay, so a queue row found afterwards can only have
     * come from the package.
     */
    private void unloadBioData() throws Exception {
        RecordSetType rsType = _meta.getRecordSetType("student");
        DataSource ds = rsType.getDataSource();
        SyncDataUpdater sdu = new SyncDataUpdater(ds);
        try {
            sdu.executeStatement("delete from queue_item");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Defaults the sync-up transaction id to -1.
     */
    private void resetChildReplica(String id) throws Exception {
        resetChildReplica(id, -1);
    }

    private void resetChildReplica(String id, int txid) throws Exception {
        ChildReplica chld = _smm.getChildReplica(new GUID(id));
        // Passes the transaction id with null for the other two arguments of the child replica's
        // sync-up update.
        chld.updateSyncUp(txid, null, null);
    }

    private void resetChildReplicaDn(String id, int txid) throws Exception {
        ChildReplica chld = _smm.getChildReplica(new GUID(id));
        // Same as resetChildReplica, but updates the child's sync-down state.
        chld.updateSyncDn(txid, null, null);
    }

    private void resetCurrentReplica() throws Exception {
        resetCurrentReplica(-1);
    }

    private void resetCurrentReplica(int id) throws Exception {
        CurrentReplica curr = _smm.getCurrentReplica();
        // Sets the current replica's sync-down transaction, defaulting to -1 through the overload
        // above.
        curr.updateSyncDn(id, null, null);
    }

    //////////////////////////////////////////////////////////
    // Tests
    //////////////////////////////////////////////////////////

    public void testReplayQMasterToMobile() {
        // As master R1 with child M1, builds a play-down package for M1. It then becomes M1 with
        // parent R1, empties queue_item, replays the package and expects the inserted row to
        // exist.
        try {
            try {
                // This will clear the memory cache
                Class f = SyncMetadataManager.class;
                Field chl = f.getDeclaredField("_childReplicas");
                chl.setAccessible(true);
                chl.set(_smm, new HashMap());
                Field curr = f.getDeclaredField("_currentReplica");
                curr.setAccessible(true);
                curr.set(_smm, null);
            } catch (Exception e) {
            }
            CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"),
                (com.quaretec.shr.data.dp.sql.SQLDPConnection) null);
            ChildReplica.addChildReplica(new GUID("M1"), (com.quaretec.shr.data.dp.sql.SQLDPConnection) null);

            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            // The same SYNC_SERVICES[1] entry is used for the service and for its context, so they
            // match.
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
            String fr = "R1";
            String to = "M1";
            SyncPackageHeader sph = new SyncPackageHeader("R1", "M1", "user1");
            CurrentReplica curr = _smm.getCurrentReplica();
            ChildReplica chld = _smm.getChildReplica(new GUID("M1"));
            File pkgFile = SyncPackageFactory.getFactory().createPlayDownSyncPackage(new SyncExtensionReplayManagerTest.DummyContext("EXAMPLEDOMAIN\\demo",
                    new String[]{"CA"}), null, curr.getCurrentReplica()
                , chld, sph, -1, -1, null, null, null, null);
            // The package must exist before the replica identity is switched below.
            assertNotNull(pkgFile);

            // The manager still caches R1 and child M1 from building the package. Without this
            // clear, replay would run under the master identity.
            try {
                // This will clear the memory cache
                Class f = SyncMetadataManager.class;
                Field chl = f.getDeclaredField("_childReplicas");
                chl.setAccessible(true);
                chl.set(_smm, new HashMap());
                Field currf = f.getDeclaredField("_currentReplica");
                currf.setAccessible(true);
                currf.set(_smm, null);
            } catch (Exception e) {
            }
            unloadReplicaData();
            // The mobile side registers only a current replica with parent R1 and no child.
            CurrentReplica.addCurrentReplica(new GUID("M1"), new GUID("R1"), new GUID("MASTER"),
                (com.quaretec.shr.data.dp.sql.SQLDPConnection) null);
            unloadBioData();
            // The context names fr (R1) as the replica the package comes from.
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
            ISyncResults res = replay.replay(sc, sph.getPackageId(), pkgFile.getAbsolutePath());
            getResults(res);
            // This null check comes after getResults, which tolerates null.
            assertTrue(res != null);
            assertTrue(res.isSuccess());

            // This key matches the queue_item_id that loadData inserts.
            Bio b = readQitemTest("6D10EA8B0A03FFFF003E8D896098452E", null);
            assertNotNull(b);

        } catch (Throwable t) {
            // Every Throwable, including assertion errors, becomes one fail with its message, and
            // cleanup still runs in finally.
            t.printStackTrace();
            fail("Failed: " + t.toString());
        } finally {
            /* cleanup */
            cleanup();
        }
    }

    /**
     * This is the reverse flow: as mobile M1 under R1, it builds a play-up package from the
     * current replica, then becomes master R1 with child M1, empties queue_item, replays and reads
     * the row back.
     */
    public void testReplayQMobileToMaster() {
        try {
            try {
                // This will clear the memory cache
                Class f = SyncMetadataManager.class;
                Field chl = f.getDeclaredField("_childReplicas");
                chl.setAccessible(true);
                chl.set(_smm, new HashMap());
                Field curr = f.getDeclaredField("_currentReplica");
                curr.setAccessible(true);
                curr.set(_smm, null);
            } catch (Exception e) {
            }
            CurrentReplica.addCurrentReplica(new GUID("M1"), new GUID("R1"), new GUID("MASTER"),
                (com.quaretec.shr.data.dp.sql.SQLDPConnection) null);

            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
            String fr = "M1";
            String to = "R1";
            SyncPackageHeader sph = new SyncPackageHeader("M1", "R1", "user1");
            CurrentReplica curr = _smm.getCurrentReplica();
            ChildReplica chld = _smm.getChildReplica(new GUID("M1"));
            // The play-up package is built from the current replica alone, with no child replica
            // argument.
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage(new SyncExtensionReplayManagerTest.DummyContext("EXAMPLEDOMAIN\\demo",
                    new String[]{"CA"}), null, curr, sph, -1, null, null, null, null, null, null);
            assertNotNull(pkgFile);

            try {
                // This will clear the memory cache
                Class f = SyncMetadataManager.class;
                Field chl = f.getDeclaredField("_childReplicas");
                chl.setAccessible(true);
                chl.set(_smm, new HashMap());
                Field currf = f.getDeclaredField("_currentReplica");
                currf.setAccessible(true);
                currf.set(_smm, null);
            } catch (Exception e) {
            }
            unloadReplicaData();
            // Recreates the same master-side records that cleanup installs, before the replay
            // runs.
            CurrentReplica.addCurrentReplica(new GUID("R1"), new GUID("S1"), new GUID("MASTER"),
                (com.quaretec.shr.data.dp.sql.SQLDPConnection) null);
            ChildReplica.addChildReplica(new GUID("M1"), (com.quaretec.shr.data.dp.sql.SQLDPConnection) null);
            unloadBioData();

            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");
            ISyncResults res = replay.replay(sc, sph.getPackageId(), pkgFile.getAbsolutePath());
            getResults(res);
            assertTrue(res != null);
            assertTrue(res.isSuccess());
            Bio b = readQitemTest("6D10EA8B0A03FFFF003E8D896098452E", null);
            assertNotNull(b);

        } catch (Throwable t) {
            t.printStackTrace();
            fail("Failed: " + t.toString());
        } finally {
            /* cleanup */
            cleanup();
        }
    }

    /**
     * Wraps one JDBC Connection. Each call creates and closes its own statement, while the
     * connection stays open until close.
     */
    public static class SyncDataUpdater {
        private Connection conn = null;

        /**
         * The cast requires the factory to return an SQLDPConnection; any other type throws
         * ClassCastException.
         */
        public SyncDataUpdater(DataSource ds) throws EpiException {
            DPConnection conn = null;
            conn = ds.getConnectionFactory().getConnection();
            this.conn = ((SQLDPConnection) conn).getConnection();
        }

        public SyncDataUpdater(Connection conn) {
            this.conn = conn;
        }

        /**
         * Close errors are ignored, so calling it more than once is harmless.
         */
        public void close() {
            try {
                conn.close();
            } catch (Exception ex) {
            }
        }

        /**
         * Runs close again if the object is collected, which also covers updaters whose owner
         * never closed them.
         */
        protected void finalize() {
            close();
        }

        public void executeStatement(String sql) throws Exception {
            Statement stmt = null;
            try {
                stmt = conn.createStatement();
                stmt.execute(sql);
            } finally {
                SQLFactory.safeClose(stmt);
            }
        }

        /**
         * Returns column 1 of the first row as bytes, or null when there are no rows. Closing the
         * statement also closes its result set under JDBC.
         */
        public byte[] executeSelect(String sql) throws Exception {
            Statement stmt = null;
            try {
                stmt = conn.createStatement();
                ResultSet rst = stmt.executeQuery(sql);
                if (rst != null) {
                    if (rst.next()) return rst.getBytes(1);
                }
                return null;
            } finally {
                SQLFactory.safeClose(stmt);
            }
        }

        /**
         * Binds each element at its 1-based position, using setBytes for byte arrays and setObject
         * for everything else. An empty array binds nothing.
         */
        public void executeStatement(String sql, Object[] objects) throws Exception {
            PreparedStatement stmt = null;
            try {
                stmt = conn.prepareStatement(sql);
                for (int i = 0; i < objects.length; i++) {
                    if (objects[i] instanceof byte[]) {
                        stmt.setBytes(i + 1, (byte[]) objects[i]);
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

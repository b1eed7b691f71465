/*
 * Exercises the server-side replay service end to end against a live database. Each test seeds
 * sync log rows (transactions, actions, action keys, action values and the skipped-transaction
 * log) and the student and department tables through SyncDataUpdater. It then resets the sync
 * marks of child replica M1 and builds a package file from selected log rows with getPackage.
 * getPackage stores the package id and file in the pkgId and pkgFile fields; the test passes them
 * to SyncReplayService.replay, and cleanup deletes the file afterwards. Results are checked for
 * success, for an overall status code, or for the size of the returned play-down descriptor. The
 * conflict tests swap the resolver class of the REC component type by reflection.
 */
package com.quaretec.shr.sync.services.syncserver.test;

import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.ITransactionHandler;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.ISyncDescriptor;
import com.quaretec.shr.sync.pkg.ISyncPackage;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.plugins.resolver.DataConflictResolver;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.sync.services.syncserver.SyncReplayService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.UpdateStatement;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * A JUnit 3 style test case. Each public void method whose name starts with test runs as one case,
 * with setUp before it and tearDown after it. When the cases run through JUnit 3's TestSuite, a
 * fresh instance is built for each one, so the instance fields below start out null in every case.
 * Assertions go through junit.framework.Assert and do not depend on the base class.
 */
public class SyncReplayServiceTest extends ServerSideEpnyTestCase {

    /**
     * Application name for this test. It is static and not final, so setApplicationName changes it
     * for every instance of the class loaded in the same JVM, not just the one being constructed.
     */
    public static String SYNC_SERVICE_TEST = "SyncServiceTest";
    public static boolean _inited = false;

    /**
     * Standard constructor
     */
    public SyncReplayServiceTest(String testName) {
        super(testName);
        // setApplicationName only assigns the static field, so passing the field itself writes
        // back the value it already holds and the default name stays in place.
        setApplicationName(SYNC_SERVICE_TEST);
    }

    /**
     * Sets up the test. Initializes some data.
     */
    @Override
    public void setUp() {
        try {
            // Both handles are kept in fields because every load, unload and reset helper below
            // goes through them. _meta supplies data sources and record set types, and _smm
            // supplies replica and component type objects. They must be set before any helper
            // runs, which is why this happens first in setUp.
            _meta = Metadata.getInstance();
            _smm = SyncMetadataUtils.getSyncMetadataManager();

            // clear out the data first
            unloadBioData();
            // Both the bio tables and the log tables are emptied before anything is inserted. Rows
            // with the fixed ids used below, left behind by an earlier aborted run, therefore
            // cannot collide with the fresh inserts.
            unloadData();
            // loadData fills the log with transactions 104, 105 and 106. loadBioData then adds the
            // student A101 and department ENG-01 rows, which many logged actions in this class
            // address by key.
            loadData();
            loadBioData();
        } catch (Exception e) {
            // A setup failure is only printed. The test method still runs, and the problem usually
            // surfaces later as a failed replay or assertion rather than here.
            e.printStackTrace();
        }
    }

    @Override
    public void tearDown() {
        // Removes the base rows from setUp in the same order setUp cleared them. Scenario rows
        // loaded inside a test method are removed by that method's own unload call in its finally
        // block, not here.
        try {
            unloadBioData();
            unloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns the static field, so the new name is shared by every instance; the constructor calls
     * this right after super.
     */
    public void setApplicationName(String appName) {
        SYNC_SERVICE_TEST = appName;
    }

    /**
     * Id of the header built by the last getPackage call. Tests pass it as the package id argument
     * of replay, so getPackage must run before replay within each test.
     */
    private String pkgId = null;
    /**
     * File written by the last getPackage call, which cleanup deletes. It stays null in a test
     * that builds no package.
     */
    private File pkgFile = null;
    private File descFile = null;
    /**
     * Metadata singleton cached in setUp. It provides the "SQL" data source for the log tables and
     * the record set type whose data source reaches the bio tables.
     */
    private Metadata _meta = null;
    /**
     * Sync metadata manager cached in setUp. It provides the child replica, current replica and
     * component type objects that the reset helpers and setBIOResolverPlugin modify.
     */
    private SyncMetadataManager _smm = null;

    /**
     * Writes a sync package file and returns its absolute path. The header names the sending
     * replica fr, the receiving replica to and the user sso, and optionally carries post
     * instructions. When cond is null the transactions are taken by txId; otherwise cond is used
     * as a selection condition. For example, "sync_transaction_id = 104" picks one transaction and
     * "1=2" picks none. The pkgId and pkgFile fields are set as side effects.
     */
    private String getPackage(int txId, String cond, String fr, String to, String sso, Map instr) throws Exception {
        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        try {
            // The header comes first because both the package id that replay needs and the post
            // instructions live on it.
            SyncPackageHeader sph = new SyncPackageHeader(fr, to, sso);
            if (instr != null)
                sph.addPostInstructions(instr);
            // pkgId is set before the file is written, so if package creation fails the field
            // still holds this header's id while the method returns null.
            pkgId = sph.getPackageId();

            List trans = null;
            // This branch is the only use of txId. Every caller here passes -1 as txId, and only
            // testAlreadyDone passes a null cond, so that is the one test that selects by txId.
            if (cond == null)
                trans = SyncTransaction.getTransactions(txId);
            else
                trans = SyncTransaction.getTransactions(cond);
            // This local variable shadows the field of the same name, so the next line copies it
            // into the field where cleanup finds it.
            File pkgFile = spf.createSyncPackage(sph, trans);
            this.pkgFile = pkgFile;
            // Replay is given this path string, not the File object, as its package argument.
            return pkgFile.getAbsolutePath();
        } catch (Exception e) {
            // Failures are printed and swallowed rather than rethrown. The caller gets a null
            // path, and the cause shows only in the printed trace.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the six-argument form, but with no post instructions added to the header.
     */
    private String getPackage(int txId, String cond, String fr, String to, String sso) throws Exception {
        return getPackage(txId, cond, fr, to, sso, null);
    }

    /**
     * Deletes the package file of the current test. Errors are swallowed, including the one raised
     * when no package was built and pkgFile is still null, so cleanup does not fail a test.
     */
    private void cleanup() {
        try {
            pkgFile.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Prints the string form of the results to standard output for diagnosis. A null result is
     * skipped and any exception from toString is ignored, so this call has no effect on whether a
     * test passes.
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
     * Loads the base log rows used by the simple tests. All of them originate at replica M1 with
     * commit_flag 0: transaction 104 holds one UPDATE, 105 two INSERTs and 106 two DELETEs, all on
     * the student record set. Key rows in e_sync_action_pk and column rows in e_sync_action_value
     * refer back to the action ids.
     */
    private void loadData() throws Exception {
        // The connection comes from the "SQL" data source and is unwrapped to plain JDBC. The
        // SyncDataUpdater takes it over and closes it in the finally block. No commit is issued
        // here, so the inserted rows rely on the connection's own commit behaviour.
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 104, 'XXXX', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            // Transaction 104 is the one testSimpleUpdate packages.
            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " +
                  " values ( 105, 'ABCD', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            // Transaction 105 is the one testSimpleInsert packages.
            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " +
                  " values ( 106, '12345', '16-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            // Transaction 106 is the one testSimpleDelete packages.
            smu.executeStatement(sql);

            //
            // action table
            //
            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                    " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " +
                    " values ( 21021, 'UPDATE', 104, 'REC', 'student', 0, '11-Nov-2002 22:34:53.645')");

            // Actions 21022 and 31022 are the two INSERTs of transaction 105. Neither has a key
            // row; the student_id each one adds is listed among its column values instead.
            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                    " sync_component_type_id, sync_component_name, " + " timestamp) " +
                    " values ( 21022, 'INSERT', 105, 'REC', 'student', '11-Nov-2002 22:34:54.145')");

            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                    " sync_component_type_id, sync_component_name, " + " timestamp) " +
                    " values ( 31022, 'INSERT', 105, 'REC', 'student', '11-Nov-2002 22:34:54.145')");

            // The two DELETE actions of transaction 106 carry no value rows. Their targets are
            // given only by the key rows 102 and 103 below.
            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                    " sync_component_type_id, sync_component_name, " + " timestamp) " +
                    " values ( 21023, 'DELETE', 106, 'REC', 'student', '11-Nov-2002 22:34:54.145')");

            // The action id prefixes 21 and 31 both occur within transactions 105 and 106, so ids
            // here do not group by transaction.
            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                    " sync_component_type_id, sync_component_name, " + " timestamp) " +
                    " values ( 31023, 'DELETE', 106, 'REC', 'student', '11-Nov-2002 22:34:54.145')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (101, 21021, 'student_id', 'A101')");

            // Key B101 matches the student_id that INSERT 31022 adds. The student table from
            // loadBioData holds only A101.
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (102, 21023, 'student_id', 'B101')");

            // B201 appears nowhere else in this data, neither in the value rows nor in the student
            // table.
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (103, 31023, 'student_id', 'B201')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (101, 21021, 'lastname', 'Miller')");

            // Rows 101 and 102 give the two columns that UPDATE 21021 sets on student A101. That
            // row is inserted by loadBioData with revision_number 0, equal to the action's
            // old_revision_number 0.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (102, 21021, 'firstname', 'Walker')");

            // Rows 103 to 105 belong to INSERT 21022 and carry student_id B202 alongside the two
            // name columns.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (103, 21022, 'lastname', 'Miller')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (104, 21022, 'firstname', 'Clara')");

            // The INSERT rows carry their own primary key column as a value, because inserts here
            // have no e_sync_action_pk row.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (105, 21022, 'student_id', 'B202')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (106, 31022, 'firstname', 'John')");

            // Rows 106 to 108 belong to INSERT 31022; the order of value rows within an action
            // differs from 21022's.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (107, 31022, 'student_id', 'B101')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (108, 31022, 'lastname', 'Doe')");
        } finally {
            try {
                // Closing the updater also closes the connection taken above. A failure while
                // closing is ignored, so it cannot replace an exception thrown by the inserts.
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Empties every log table this test touches and resets the sequencer. Rows in the text, key
     * and value tables are removed before action rows, and action rows before transactions, so
     * child rows go before the rows they refer to.
     */
    private void unloadData() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {
            // e_sync_action_text is cleared although no loader here inserts into it, so rows a
            // replay may have written there are gone too.
            sdu.executeStatement("delete from e_sync_action_text");
            sdu.executeStatement("delete from e_sync_action_pk");
            sdu.executeStatement("delete from e_sync_action_value");
            sdu.executeStatement("delete from e_sync_action");
            // Transactions are deleted after all of their actions are gone.
            sdu.executeStatement("delete from e_sync_transaction");
            // Both skipped logs are emptied wholesale, including the M1 entry for transaction 21
            // that loadPlayDownTest adds.
            sdu.executeStatement("delete from e_skipped_transaction_log");
            sdu.executeStatement("delete from e_skipped_action_log");
            // Returns all sequencer counters to 0, so each test starts from the same counter
            // values.
            sdu.executeStatement("update e_sync_sequencer set counter=0");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes one transaction by id from the log and from both skipped logs. The conflict tests
     * call it with 108 after building the package, so the packaged transaction is then in the file
     * only, while 107 and 109 stay in the log.
     */
    private void unloadData(int txnid) throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {
            // The id is appended into the SQL text; as an int it can only add digits or a minus
            // sign.
            sdu.executeStatement(new StringBuffer().append("delete from e_sync_action where sync_transaction_id = ").append(txnid).toString());

            sdu
                .executeStatement(new StringBuffer().append("delete from e_sync_transaction where sync_transaction_id = ").append(txnid).toString());

            // Skipped entries for this id are removed from both skipped logs, whichever replica
            // they name.
            sdu.executeStatement(new StringBuffer().append("delete from e_skipped_transaction_log where sync_transaction_id = ").append(txnid).toString());

            sdu.executeStatement(new StringBuffer().append("delete from e_skipped_action_log where sync_transaction_id = ").append(txnid).toString());
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes log transactions whose orig_replica_id equals repl, leaving the action rows
     * untouched. The play-down tests call it with "M1". That removes 104 to 106 from loadData and
     * 107 to 109 from loadPlayDownTest, but keeps 21 and 110 to 112, whose origin is R1.
     */
    private void unloadData(String repl) throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {
            // repl is placed between single quotes in the SQL text, so it must not itself contain
            // a quote character.
            sdu.executeStatement(new StringBuffer().append("delete from e_sync_transaction where orig_replica_id = '").append(repl).append("'").toString());
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts one student and one department row, the rows that the UPDATE and DELETE actions of
     * the scenarios address by key A101 or ENG-01.
     */
    private void loadBioData() throws Exception {
        RecordSetType rsType = _meta.getRecordSetType("student");
        // Both bio tables are reached through the data source of the student record set type, not
        // the "SQL" source used for the log tables. The department insert below also goes through
        // it.
        DataSource ds = rsType.getDataSource();

        SyncDataUpdater sdu = new SyncDataUpdater(ds);
        try {

            String sql;
            // 
            // bio table
            sql = "insert into student " + " (student_id, firstname, lastname, revision_number ) " + 
                                  " values ( 'A101', 'X', 'Y', 0 )";

            // Student A101 starts at revision_number 0.
            sdu.executeStatement(sql);

            sql = "insert into department " + " (department_id, sub_dept_id, dept_number, dept_flag, " + " dept_date, dept_value, dept_revenue, revision_number) " + 
                                  " values ('ENG-01', 'ABCD', 111, 0, " + " '10-Jan-2003 18:30', 220.2, 300.55, 0)";

            // Department ENG-01 also starts at revision_number 0. Its number, flag, date, value
            // and revenue columns are the ones the department actions in the scenarios overwrite.
            sdu.executeStatement(sql);
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Empties both bio tables completely, not only the rows loadBioData added. Rows a replay
     * inserted, such as department ENG-10 or student B202, therefore go as well.
     */
    private void unloadBioData() throws Exception {
        RecordSetType rsType = _meta.getRecordSetType("student");
        DataSource ds = rsType.getDataSource();

        SyncDataUpdater sdu = new SyncDataUpdater(ds);
        try {
            // delete the rows in the bio tables too
            sdu.executeStatement("delete from student");

            // The department table is cleared through the student record set's data source, the
            // same source loadBioData used to fill it.
            sdu.executeStatement("delete from department");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resets the sync-up mark of a child replica to -1, the value most replay tests use before
     * building a package.
     */
    private void resetChildReplica(String id) throws Exception {
        resetChildReplica(id, -1);
    }

    /**
     * Looks up the child replica by a GUID built from the given id and calls updateSyncUp with
     * txid and two null arguments. testAlreadyDone passes 105 here instead of -1.
     */
    private void resetChildReplica(String id, int txid) throws Exception {
        // new GUID is built straight from the short replica id, "M1" in every test here.
        ChildReplica chld = _smm.getChildReplica(new GUID(id));
        chld.updateSyncUp(txid, null, null);
    }

    /**
     * Same lookup as above, but moves the sync-down mark instead. The play-down tests set it to
     * 100 or 200 after building their package.
     */
    private void resetChildReplicaDn(String id, int txid) throws Exception {
        ChildReplica chld = _smm.getChildReplica(new GUID(id));
        chld.updateSyncDn(txid, null, null);
    }

    /**
     * Current-replica counterpart of resetChildReplica, defaulting the mark to -1.
     */
    private void resetCurrentReplica() throws Exception {
        resetCurrentReplica(-1);
    }

    /**
     * Fetches the current replica from the manager and calls updateSyncDn on it with the given id
     * and two null arguments.
     */
    private void resetCurrentReplica(int id) throws Exception {
        CurrentReplica curr = _smm.getCurrentReplica();
        curr.updateSyncDn(id, null, null);
    }

    // Define the test cases here
    public void testConnectSyncReplay() {
        // Checks only that the services manager hands back a replay service; no data is loaded or
        // replayed.
        try {

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            // Entry 1 of SyncConstants.SYNC_SERVICES is the key every test here uses to fetch the
            // replay service. If another service type were registered under it, the cast would
            // throw ClassCastException and the catch would turn that into a failure.
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);
            Assert.assertNotNull(replay);
        } catch (Throwable t) {
            t.printStackTrace();
            // Each test catches Throwable, which includes JUnit's AssertionFailedError. A failed
            // assertion is therefore reported again through Assert.fail, with its original text
            // inside the "Failed: " message.
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        }
    }

    // Test the cases with "bad" messages.
    public void testSyncReplayNoPackage() {
        try {

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            // Same lookup as in testConnectSyncReplay. Every test here repeats it rather than
            // caching the service in a field.
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            // fr and to are the ids the package header records as sender and receiver. M1 is also
            // the child replica whose marks the reset helpers move in the other tests.
            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // "AAA" is a package id with no header behind it, and the path names no existing file.
            // The test expects replay to report this in its results rather than throw.
            ISyncResults res = replay.replay(sc, "AAA", "non-existing-file");
            // A null result would fail here; an exception from replay would instead reach the
            // catch.
            Assert.assertTrue(res != null);
            // Expects the overall status code to equal the entry at index 4 of
            // SyncConstants.STATUS.
            Assert.assertEquals(res.getOverallStatus().getStatusCode(), SyncConstants.STATUS[4]);
            // Results are printed only after the checks, so nothing is printed when an assertion
            // fails.
            getResults(res);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            // No package was built in this test, so pkgFile is null and cleanup's delete fails
            // quietly inside its own catch.
            cleanup();
        }
    }

    /**
     * Play-down case: the package carries the post instruction PlayDown=true. Replaying it is
     * expected to return a second package whose descriptor lists three entries.
     */
    public void testPlayDownInstr() {
        try {
            // reset the replica
            resetChildReplica("M1");
            // loadPlayDownTest adds committed transactions 107 to 109 from M1 and 110 to 112 plus
            // 21 from R1. It also adds a skipped-transaction entry tying M1 to transaction 21.
            loadPlayDownTest();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            // The replay service is fetched after the scenario rows exist, but nothing here
            // depends on that order.
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // 0. Do a playdown
            HashMap instr = new HashMap();
            // Entries of this map are copied into the package header through addPostInstructions;
            // keys and values are plain strings.
            instr.put("PlayDown", "true");
            // Only transaction 108 goes into the package. The -1 is ignored because a condition is
            // given.
            String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser", instr);

            // clean up the test data
            unloadData("M1");

            // go back to that repl 100 again
            resetChildReplicaDn("M1", 100);

            // 1. Test that play down was done
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            // The results are printed before any assertion, so the output is visible even when the
            // checks below fail.
            getResults(res);

            Assert.assertTrue(res != null);
            // isSuccess must hold before the play-down package is inspected.
            Assert.assertTrue(res.isSuccess());

            // 2. Test the playdown results..............
            ISyncPackage pdpkg = res.getPlayDownPackage();
            // The play-down package comes back inside the replay results rather than as a separate
            // call.
            Assert.assertNotNull(pdpkg);
            ISyncDescriptor desc = pdpkg.getSyncDescriptor();
            Assert.assertNotNull(pdpkg);
            // desc.size() counts the entries of the returned package's descriptor; this count is
            // the figure the assertion compares.
            int cnt = desc.size();

            // Worked count: after unloadData("M1") the log holds R1's transactions 21, 110, 111
            // and 112. With the sync-down mark at 100, the three ids above it (110, 111 and 112)
            // match the expected 3.
            Assert.assertEquals(3, cnt);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                // Play-down rows are removed even when the test failed. Errors during that removal
                // are ignored, so the package file is still deleted next.
                unloadPlayDownTest();
            } catch (Exception e) {
            }
            // cleanup runs last, after the scenario rows are gone.
            cleanup();
        }
    }

    /**
     * Same play-down as testPlayDownInstr, except that the header also carries a Skip instruction
     * naming the transactions logged as skipped for M1, and one more descriptor entry is expected.
     */
    public void testPlayDownInstrWithSkipped() {
        try {
            // reset the replica
            resetChildReplica("M1");
            // The skipped-log entry this test reads is written by loadPlayDownTest, so the load
            // must come before the handler below is queried.
            loadPlayDownTest();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // 0. Do a playdown
            HashMap instr = new HashMap();
            // PlayDown is set first; Skip is added below once the skipped list has been read.
            instr.put("PlayDown", "true");

            // get the instruction to signal that we skipped the 21 transaction
            ITransactionHandler txn = SyncPackageFactory.getFactory().getDefaultTransactionHandler(null);
            // Declared outside the try so the value survives past the finally block.
            BioCollectionRef skipped = null;
            try {
                // init binds the handler to replica M1 by GUID before any query.
                txn.init(new GUID(fr));
                // loadPlayDownTest's skipped log holds one entry for M1, transaction 21.
                skipped = txn.getSkippedTransactions();
            } finally {
                // finish runs in finally, so the handler is released even when reading the skipped
                // list fails.
                txn.finish();
            }

            // The reference's string form is what goes into the header. If getSkippedTransactions
            // returned null, this line throws and the test fails through the catch.
            instr.put("Skip", skipped.getBioCollectionRefString());

            // The package is built only after both instructions are in the map, since getPackage
            // copies the map into the header at once.
            String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser", instr);

            // clean up the test data
            unloadData("M1");

            // go back to that repl 100 again
            resetChildReplicaDn("M1", 100);

            // 1. Test that play down was done
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);

            Assert.assertTrue(res != null);
            // As in testPlayDownInstr, success must hold before the descriptor count means
            // anything.
            Assert.assertTrue(res.isSuccess());

            // 2. Test the playdown results..............
            ISyncPackage pdpkg = res.getPlayDownPackage();
            // A null play-down package fails here, before the descriptor is read.
            Assert.assertNotNull(pdpkg);
            ISyncDescriptor desc = pdpkg.getSyncDescriptor();
            Assert.assertNotNull(pdpkg);
            // The expected 4 equals the 3 from testPlayDownInstr plus transaction 21, the only
            // entry in the skipped log. Transaction 21 has an id below the mark of 100, so it is
            // not among the three counted there.
            int cnt = desc.size();

            // one more than without the skipped transaction
            Assert.assertEquals(4, cnt);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadPlayDownTest();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Same setup as testPlayDownInstr, but the sync-down mark is moved to 200, above every
     * transaction id loaded, and the play-down package is expected to be empty.
     */
    public void testPlayDownInstrNoTxn() {
        try {
            // reset the replica
            resetChildReplica("M1");
            // The same scenario rows as the other play-down tests, so only the mark below differs.
            loadPlayDownTest();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // 0. Do a playdown
            HashMap instr = new HashMap();
            instr.put("PlayDown", "true");
            // The play-up part is again transaction 108 alone; only the sync-down mark changes in
            // this test.
            String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser", instr);

            // clean up the test data
            unloadData("M1");

            // move the replica past all transactions
            resetChildReplicaDn("M1", 200);

            // 1. Test that play down was done
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);

            Assert.assertTrue(res != null);
            // An empty play-down still has to report success.
            Assert.assertTrue(res.isSuccess());

            // 2. Test the playdown results..............
            ISyncPackage pdpkg = res.getPlayDownPackage();
            Assert.assertNotNull(pdpkg);
            ISyncDescriptor desc = pdpkg.getSyncDescriptor();
            Assert.assertNotNull(pdpkg);
            // Expected 0: the highest transaction id left in the log is 112, below the mark of
            // 200.
            int cnt = desc.size();

            Assert.assertEquals(0, cnt);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadPlayDownTest();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Play-down with an empty play-up. The condition "1=2" selects no transactions, so the package
     * holds only the header and its PlayDown instruction.
     */
    public void testPlayDownInstrWithNoPlayUp() {
        try {
            // reset the replica
            resetChildReplica("M1");
            // The scenario rows are loaded even though none of them are packaged, because
            // play-down still reads the log.
            loadPlayDownTest();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // 0. Do a playdown
            HashMap instr = new HashMap();
            // Without this instruction the empty package would only exercise the path of
            // testEmptyPackage.
            instr.put("PlayDown", "true");

            // the condition selects no transactions to play up
            String pkg = getPackage(-1, "1=2", fr, to, "testuser", instr);

            // go back to that repl 100 again
            resetChildReplicaDn("M1", 100);

            // 1. Test that play down was done
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            // Printed results show whether anything was played up; none is expected, since the
            // package carries no transactions.
            getResults(res);

            Assert.assertTrue(res != null);
            // Success is required even though the play-up side is empty.
            Assert.assertTrue(res.isSuccess());

            // 2. Test the playdown results..............
            ISyncPackage pdpkg = res.getPlayDownPackage();
            Assert.assertNotNull(pdpkg);
            ISyncDescriptor desc = pdpkg.getSyncDescriptor();
            Assert.assertNotNull(pdpkg);
            int cnt = desc.size();

            // Unlike the other play-down tests, unloadData("M1") is not called here, so
            // transactions 104 to 109 from M1 stay in the log; yet the same count of 3 is
            // expected.
            Assert.assertEquals(3, cnt);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadPlayDownTest();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Loads the play-down scenario, with commit_flag 1 on every transaction and
     * synced_from_replica_id equal to orig_replica_id. Transactions 107 to 109 come from M1 and
     * 110 to 112 from R1, each with one department UPDATE on ENG-01 and one student UPDATE on
     * A101. Transaction 21 from R1 holds a single student UPDATE with no key or value rows, and is
     * also written to the skipped-transaction log for M1.
     */
    private void loadPlayDownTest() throws Exception {
        // Unlike the base loaders, these inserts also fill synced_from_replica_id.
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1', 'M1')";

            // prior to playdown
            smu.executeStatement(sql);

            // prior to playdown
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id  ) " +
                  " values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1', 'M1')";

            // Transaction 108 is the one every play-down test selects for its play-up part.
            smu.executeStatement(sql);

            // prior to playdown
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id  ) " +
                  " values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1', 'M1')";

            // Transaction 109 is timestamped after 107 and 108 and closes the M1 group.
            smu.executeStatement(sql);

            // after playdown
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id  ) " +
                  " values ( 110, 'A12346', '12-Dec-2002 19:30:45.567', 'NORMAL', 1, 'R1', 'R1')";

            // after playdown
            smu.executeStatement(sql);

            // after playdown
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id  ) " +
                  " values ( 111, 'B12346', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'R1', 'R1')";

            // after playdown
            smu.executeStatement(sql);

            // after playdown
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id  ) " +
                  " values ( 112, 'C12346', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'R1', 'R1')";

            // after playdown
            smu.executeStatement(sql);

            // the transaction logged as skipped below
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id, synced_from_replica_id  ) " +
                  " values ( 21, 'MYTXN', '12-Dec-2002 19:30:45.567', 'NORMAL', 1, 'R1', 'R1')";

            // Transaction 21's id is below both sync-down marks the tests use, 100 and 200, so it
            // can only enter a play-down count through the Skip instruction.
            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 107, 'REC', 'department', 0, '12-Dec-2002 19:30:45.567')");

            // Each M1 transaction pairs a department action (id 2107x) with a student action (id
            // 2107x1).
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 210721, 'UPDATE', 107, 'REC', 'student', 0, '12-Dec-2002 19:30:45.567')");

            // From transaction 108 on, old_revision_number is 1 for both components, while 107's
            // actions carry 0.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " +
                                 " values ( 21073, 'UPDATE', 108, 'REC', 'department', 1, '12-Dec-2002 21:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " +
                                 " values ( 210731, 'UPDATE', 108, 'REC', 'student', 1, '12-Dec-2002 21:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " +
                                 " values ( 21074, 'UPDATE', 109, 'REC', 'department', 1, '22-Dec-2002 19:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " +
                                 " values ( 210741, 'UPDATE', 109, 'REC', 'student', 1, '22-Dec-2002 19:30:45.567')");

            // Action 1111 of transaction 21 is a student UPDATE with old_revision_number 1 and has
            // no key or value rows.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " +
                                 " values ( 1111, 'UPDATE', 21, 'REC', 'student', 1, '22-Dec-2002 19:30:45.567')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1000, 21072, 'department_id', 'ENG-01')");

            // Key rows 1000 to 1210 point every M1 action at ENG-01 or A101, the rows loadBioData
            // inserts.
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1010, 210721, 'student_id', 'A101')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1100, 21073, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1110, 210731, 'student_id', 'A101')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1200, 21074, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1210, 210741, 'student_id', 'A101')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (121, 21073, 'dept_number', '112')");

            // Action 21073 of transaction 108 sets three department columns: dept_number,
            // dept_value and dept_date.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (122, 21073, 'dept_value', '223.23')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (123, 21073, 'dept_date', '13-Jan-2003 22:20:13.344')");

            // Student action 210731, the other half of transaction 108, sets the two name columns.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1211, 210731, 'firstname', 'John')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1221, 210731, 'lastname', 'Deere')");

            // Actions 21072 and 210721 of transaction 107 set one column each.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (130, 21072, 'dept_number', '332')");

            // Actions 21074 and 210741 of transaction 109 also get one value row each, rows 150
            // and 151 below.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (131, 210721, 'firstname', 'Ted')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (150, 21074, 'dept_value', '445.56')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (151, 210741, 'lastname', 'Farrell')");

            // after
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21102, 'UPDATE', 110, 'REC', 'department', 0, '12-Dec-2002 19:30:45.567')");

            // The R1 actions mirror the M1 ones by component and old_revision_number: 0 in
            // transaction 110, and 1 in 111 and 112.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 211021, 'UPDATE', 110, 'REC', 'student', 0, '12-Dec-2002 19:30:45.567')");

            // Transaction 111 repeats 108's timestamp and old_revision_number for its R1
            // counterpart.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21103, 'UPDATE', 111, 'REC', 'department', 1, '12-Dec-2002 21:30:45.567')");

            // after
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " +
                                 " values ( 211031, 'UPDATE', 111, 'REC', 'student', 1, '12-Dec-2002 21:30:45.567')");

            // after
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " +
                                 " values ( 21104, 'UPDATE', 112, 'REC', 'department', 1, '22-Dec-2002 19:30:45.567')");

            // after
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " +
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " +
                                 " values ( 211041, 'UPDATE', 112, 'REC', 'student', 1, '22-Dec-2002 19:30:45.567')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (10000, 21102, 'department_id1', 'ENG-01')");

            // Key rows of the R1 actions use pk_column_name values with a trailing 1, such as
            // department_id1 and student_id1, unlike the M1 rows.
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (10100, 211021, 'student_id1', 'A101')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (11000, 21103, 'department_id1', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (11100, 211031, 'student_id1', 'A101')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (12000, 21104, 'department_id1', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (121000, 211041, 'student_id1', 'A101')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1210, 21103, 'dept_number', '112')");

            // Value rows of the R1 actions likewise use column names with a trailing 1, except
            // dept_number in row 1210.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1220, 21103, 'dept_value1', '223.23')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1230, 21103, 'dept_date1', '13-Jan-2003 22:20:13.344')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (12110, 211031, 'firstname1', 'John')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (12210, 211031, 'lastname1', 'Deere')");

            // Value-row ids here (1210 up to 12210) reuse the digit patterns of the key-row ids,
            // but the two tables keep separate id columns.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1301, 21102, 'dept_number1', '332')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1310, 211021, 'firstname1', 'Ted')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1501, 21104, 'dept_value1', '445.56')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1510, 211041, 'lastname1', 'Farrell')");

            // insert a skipped transaction for which we were to perform a playdown
            sql = "insert into e_skipped_transaction_log " + " (replica_id, sync_transaction_id, reason_code, skipped_timestamp) " +
                  " values ('M1', 21, 'Test Service', null)";

            // The entry ties replica M1 to transaction 21; skipped_timestamp is left null.
            smu.executeStatement(sql);

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes scenario rows selected by lower bounds on action and transaction ids, then empties
     * both skipped logs completely.
     */
    private void unloadPlayDownTest() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            // Key and value rows are deleted before the action rows they belong to.
            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");

            // The skipped logs are emptied without a condition, so entries added by replay during
            // the test go as well.
            sdu.executeStatement("delete from e_skipped_transaction_log ");
            sdu.executeStatement("delete from e_skipped_action_log ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A package built from the condition "1=2" contains no transactions, and replaying it must
     * still succeed. Unlike most tests, the log is not cleared and no replica mark is reset
     * beforehand.
     */
    public void testEmptyPackage() {
        try {
            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            // The replay service is fetched the same way as in every other test.
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // The five-argument form adds no post instructions, so the header is bare.
            String pkg = getPackage(-1, "1=2", fr, to, "testuser");
            // pkgId was set by the getPackage call just above.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            Assert.assertTrue(res != null);
            // An empty package counts as a successful replay.
            Assert.assertTrue(res.isSuccess());
            getResults(res);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            cleanup();
        }
    }

    public void testMismatchedPackage() {
    }

    /**
     * Replays transaction 104 from setUp: one UPDATE of student A101, whose stored revision_number
     * 0 equals the action's old_revision_number 0.
     */
    public void testSimpleUpdate() {
        try {
            // The M1 sync-up mark goes back to -1 first, so every replay test starts from the same
            // mark.
            resetChildReplica("M1");

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // Only transaction 104 is selected; 105 and 106 stay out of the package.
            String pkg = getPackage(-1, "sync_transaction_id = 104", fr, to, "testuser");

            // clean up the test data
            unloadData();
            // The package is built before unloadData() empties the log, so at replay time
            // transaction 104 exists only in the package file. The student row from setUp remains,
            // because unloadData leaves the bio tables alone.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            Assert.assertTrue(res != null);
            // Success is required; the updated column values are not read back.
            Assert.assertTrue(res.isSuccess());
            getResults(res);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            cleanup();
        }
    }

    /**
     * Replays transaction 105: INSERTs of students B202 and B101. Neither exists in the student
     * table loaded by setUp.
     */
    public void testSimpleInsert() {
        try {
            resetChildReplica("M1");

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // Transaction 105 is the one with two INSERT actions and no key rows.
            String pkg = getPackage(-1, "sync_transaction_id = 105", fr, to, "testuser");

            // clean up the test data
            unloadData();
            // The log is already empty here, so the inserts reach replay through the file only.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            Assert.assertTrue(res != null);
            Assert.assertTrue(res.isSuccess());
            getResults(res);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            cleanup();
        }
    }

    /**
     * Replays transaction 106: DELETEs by keys B101 and B201. Only A101 is in the student table
     * when this test runs, so neither key matches a row, and the test still expects success.
     */
    public void testSimpleDelete() {
        try {
            resetChildReplica("M1");

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // Transaction 106 holds both DELETE actions and their key rows.
            String pkg = getPackage(-1, "sync_transaction_id = 106", fr, to, "testuser");

            // clean up the test data
            unloadData();
            // No INSERT has been replayed in this test, so B101 is absent from the student table
            // at this point.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            Assert.assertTrue(res != null);
            Assert.assertTrue(res.isSuccess());
            getResults(res);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            cleanup();
        }
    }

    // with a bio table
    public void testComplexUpdate() {
        try {
            resetChildReplica("M1");
            // loadDataComplexUpdate adds transaction 107 with one UPDATE of department ENG-01
            // touching six columns.
            loadDataComplexUpdate();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // The condition picks transaction 107 only; 104 to 106 from setUp stay out of the
            // package.
            String pkg = getPackage(-1, "sync_transaction_id = 107", fr, to, "testuser");

            // clean up the test data
            unloadData();
            // Replay runs against an empty log and the department row from setUp.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            Assert.assertTrue(res.isSuccess());
            getResults(res);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                // Scenario rows are removed even after a failure. unloadData() has already emptied
                // the log tables by then, so this mostly matters when the test failed before that
                // call.
                unloadDataComplexUpdate();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Adds transaction 107 from M1, with commit_flag 0, holding UPDATE action 21071 on department
     * ENG-01. The action's old_revision_number 0 equals that row's revision_number from
     * loadBioData. Its six value rows give numeric, flag and date values as text strings.
     * testAlreadyDone reuses this loader.
     */
    private void loadDataComplexUpdate() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'XXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            // Transaction 107 is later packaged by its id in testComplexUpdate.
            smu.executeStatement(sql);

            //
            // action table
            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                    " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                    " values ( 21071, 'UPDATE', 107, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1101, 21071, 'department_id', 'ENG-01')");

            //
            // action value table
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (111, 21071, 'sub_dept_id', 'XYZABC')");

            // dept_number, dept_value and dept_revenue hold digits as text; the table stores them
            // in numeric columns, as loadBioData's insert shows.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (112, 21071, 'dept_number', '22')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (113, 21071, 'dept_flag', '1')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (114, 21071, 'dept_date', '22-Jan-2003 19:30:23.445')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (115, 21071, 'dept_value', '255.45')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (116, 21071, 'dept_revenue', '400.21')");
        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the rows of action 21071 and transaction 107, the ids used by both the
     * complex-update and complex-insert loaders.
     */
    private void unloadDataComplexUpdate() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            // Key and value rows go first, then the action, then the transaction.
            sdu.executeStatement("delete from e_sync_action_pk where action_id = 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id = 21071");
            sdu.executeStatement("delete from e_sync_action where action_id = 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id = 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // with a bio table
    public void testComplexInsert() {
        try {
            resetChildReplica("M1");
            // loadDataComplexInsert reuses transaction id 107 and action id 21071, but with an
            // INSERT of department ENG-10.
            loadDataComplexInsert();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // Same selection as testComplexUpdate; only the packaged action differs.
            String pkg = getPackage(-1, "sync_transaction_id = 107", fr, to, "testuser");

            // clean up the test data
            unloadData();
            // ENG-10 is not in the department table at this point, since setUp loads only ENG-01.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            Assert.assertTrue(res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                // Clean-up uses unloadDataComplexUpdate, which targets the same action and
                // transaction ids as this test's loader.
                unloadDataComplexUpdate();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Uses the same transaction id 107 and action id 21071 as loadDataComplexUpdate, but the
     * action is an INSERT with no key rows. All seven columns, department_id ENG-10 included, come
     * through e_sync_action_value.
     */
    private void loadDataComplexInsert() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'XXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            // Only the transaction GUID and the action type and values distinguish this from the
            // complex-update data.
            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21071, 'INSERT', 107, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            //
            // action pk table - none

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (110, 21071, 'department_id', 'ENG-10')");

            // sub_dept_id and the following rows give the remaining department columns, each as
            // text.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (111, 21071, 'sub_dept_id', '3EFRT56')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (112, 21071, 'dept_number', '334')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (113, 21071, 'dept_flag', '1')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (114, 21071, 'dept_date', '12-Jan-2003 18:20:13.344')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (115, 21071, 'dept_value', '55.66')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (116, 21071, 'dept_revenue', '1420.12')");
        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the rows of action 21071 and transaction 107, the same ids unloadDataComplexUpdate
     * removes.
     */
    private void unloadDataComplexInsert() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id = 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id = 21071");
            sdu.executeStatement("delete from e_sync_action where action_id = 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id = 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // test cases with multiple actions within the transaction
    public void testMultActions() {
        try {
            resetChildReplica("M1");
            // loadDataMultActions puts four actions, 21071 to 21074, into the single transaction
            // 107.
            loadDataMultActions();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // One transaction is selected, holding all four actions.
            String pkg = getPackage(-1, "sync_transaction_id = 107", fr, to, "testuser");

            // clean up the test data
            unloadData();
            // The four actions of transaction 107 reach replay through the file only.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            Assert.assertTrue(res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                // Scenario rows are removed by lower bounds, which also cover the ids of this
                // loader.
                unloadDataMultActions();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Builds the M1 transaction 107 with actions 21071 to 21074 in id order. The student INSERT
     * uses student_id CS-01, the department DELETE targets key CS-01, and the student DELETE
     * targets A101, the row setUp loads.
     */
    private void loadDataMultActions() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            //
            // action table - one insert of student, one update of department,
            // one delete of department and one delete of student
            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                    " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                    " values ( 21071, 'INSERT', 107, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            // The department UPDATE targets ENG-01, the row loadBioData inserts.
            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                    " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                    " values ( 21072, 'UPDATE', 107, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            // The department DELETE key CS-01 matches no department row loaded here.
            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                    " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                    " values ( 21073, 'DELETE', 107, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            // The student DELETE targets A101, not the CS-01 student the INSERT creates.
            smu
                .executeStatement(
                    "insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                    " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                    " values ( 21074, 'DELETE', 107, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1101, 21072, 'department_id', 'ENG-01')");

            // CS-01 serves as a department key here and as a student id in the INSERT values.
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1111, 21073, 'department_id', 'CS-01')");

            // A101 is the student row from loadBioData.
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1121, 21074, 'student_id', 'A101')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (110, 21071, 'student_id', 'CS-01')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (111, 21071, 'firstname', 'Peter')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (112, 21071, 'lastname', 'Miller')");

            // The department UPDATE sets dept_flag and dept_date.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (113, 21072, 'dept_flag', '0')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (114, 21072, 'dept_date', '23-Feb-2003 22:20:13.344')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds as the other multi-row unloaders.
     */
    private void unloadDataMultActions() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // test cases with multiple transactions with multiple actions
    public void testMultTransactions() {
        try {
            resetChildReplica("M1");
            // loadDataMultTransactions spreads four actions over transactions 107 to 110.
            loadDataMultTransactions();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // "sync_transaction_id > 106" selects 107, 108, 109 and 110, and leaves out 104 to 106
            // from setUp.
            String pkg = getPackage(-1, "sync_transaction_id > 106", fr, to, "testuser");

            // clean up the test data
            unloadData();
            // Replay receives four transactions in one package.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            Assert.assertTrue(res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadDataMultTransactions();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Spreads four changes over four transactions, one action each: 107 INSERTs student CS-01, 108
     * UPDATEs department ENG-01, 109 DELETEs department CS-01, and 110 DELETEs student CS-01. That
     * last key is the student the first transaction inserts, so transaction 110 finds its row only
     * after 107 has been applied.
     */
    private void loadDataMultTransactions() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 108, 'B12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 109, 'C12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + " values ( 110, 'C12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21071, 'INSERT', 107, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            // Each following action sits in its own transaction, 108 to 110.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 108, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'DELETE', 109, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'DELETE', 110, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1101, 21072, 'department_id', 'ENG-01')");

            // Department key CS-01 matches no department row.
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1111, 21073, 'department_id', 'CS-01')");

            // The student DELETE uses key CS-01, the student_id given in INSERT 21071's values.
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1121, 21074, 'student_id', 'CS-01')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (110, 21071, 'student_id', 'CS-01')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (111, 21071, 'firstname', 'Peter')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (112, 21071, 'lastname', 'Miller')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (113, 21072, 'dept_value', '5500')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (114, 21072, 'dept_date', '13-Mar-2003 22:20:13.344')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows with the same lower bounds as unloadDataMultActions.
     */
    private void unloadDataMultTransactions() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // test cases with multiple transactions with multiple actions
    // all true error cases
    public void testFirstTxnError() {
        try {
            resetChildReplica("M1");
            // loadFirstTxnError loads the same four transactions as testMultTransactions, with one
            // column name changed in the first.
            loadFirstTxnError();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // The same four transactions, 107 to 110, are packaged.
            String pkg = getPackage(-1, "sync_transaction_id > 106", fr, to, "testuser");

            // clean up the test data
            unloadData();
            // Replay receives the changed first transaction ahead of the other three.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // The test passes only when replay returns a result that reports failure; an exception
            // from replay still fails it through the catch.
            Assert.assertTrue(!res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                // Clean-up runs whether or not the replay failed as expected.
                unloadFirstTxnError();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Matches loadDataMultTransactions except for the first value row of INSERT 21071. It names
     * the column student_iid, unlike the student_id used everywhere else for the student table,
     * and replay is expected to report failure.
     */
    private void loadFirstTxnError() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 108, 'B12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 109, 'C12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            // Transactions 109 and 110 share the GUID string used for 109 in the other
            // multi-transaction loaders as well.
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 110, 'C12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21071, 'INSERT', 107, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 108, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'DELETE', 109, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'DELETE', 110, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1101, 21072, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1111, 21073, 'department_id', 'CS-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1121, 21074, 'student_id', 'CS-01')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (110, 21071, 'student_iid', 'CS-01')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (111, 21071, 'firstname', 'Peter')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (112, 21071, 'lastname', 'Miller')");

            // dept_value 4400 is numeric text, so transaction 108 carries no deliberate problem.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (113, 21072, 'dept_value', '4400')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (114, 21072, 'dept_date', '23-Mar-2003 22:20:13.344')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds.
     */
    private void unloadFirstTxnError() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // error in the middle txn
    public void testMiddleTxnError() {
        try {
            resetChildReplica("M1");
            // loadMiddleTxnError changes only the second transaction, 108.
            loadMiddleTxnError();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // All four transactions are packaged, so the failing one is preceded and followed by
            // others.
            String pkg = getPackage(-1, "sync_transaction_id > 106", fr, to, "testuser");

            // clean up the test data
            unloadData();
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // Failure must be reported even though transactions 107, 109 and 110 carry no
            // deliberate problem.
            Assert.assertTrue(!res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadMiddleTxnError();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Like loadDataMultTransactions, except that the UPDATE in the second transaction, 108, sets
     * dept_value to the non-numeric text AA300, while the other scenarios give numbers. The final
     * DELETE targets A101 instead of CS-01.
     */
    private void loadMiddleTxnError() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + " values ( 108, 'B12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 109, 'C12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + " values ( 110, 'C12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21071, 'INSERT', 107, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 108, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'DELETE', 109, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'DELETE', 110, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1101, 21072, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1111, 21073, 'department_id', 'CS-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1121, 21074, 'student_id', 'A101')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (110, 21071, 'student_id', 'CS-01')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (111, 21071, 'firstname', 'Peter')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (112, 21071, 'lastname', 'Miller')");

            // The value AA300 goes into dept_value, a numeric column according to loadBioData's
            // insert.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (113, 21072, 'dept_value', 'AA300')");

            // The date value keeps the same text format the other scenarios use.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (114, 21072, 'dept_date', '3-Apr-2003 22:20:13.344')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds.
     */
    private void unloadMiddleTxnError() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // error in the middle action
    public void testMiddleAxnError() {
        try {
            resetChildReplica("M1");
            // loadMiddleAxnError places the deliberate problem in the second action of a
            // two-action transaction.
            loadMiddleAxnError();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // Only transaction 108 goes into the package, so the failing action is the second of
            // two in a single transaction.
            String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser");

            // clean up the test data
            unloadData();
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // The first action of 108, an UPDATE of ENG-01, is valid, yet the overall result must
            // report failure.
            Assert.assertTrue(!res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadMiddleAxnError();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Loads three transactions, 107, 108 and 110, with no 109. Transaction 108 holds two actions:
     * an UPDATE of ENG-01, then a DELETE whose key column name departmenyt_id differs from the
     * department_id used elsewhere.
     */
    private void loadMiddleAxnError() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + " values ( 108, 'B12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            // Transaction 110 follows 108 directly; no 109 is loaded in this scenario.
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + " values ( 110, 'C12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21071, 'INSERT', 107, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 108, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            // Second action of transaction 108.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'DELETE', 108, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'DELETE', 110, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1101, 21072, 'department_id', 'ENG-01')");

            // The key row of action 21073 names the column departmenyt_id.
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1111, 21073, 'departmenyt_id', 'CS-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1121, 21074, 'student_id', 'CS-01')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (110, 21071, 'student_id', 'CS-01')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (111, 21071, 'firstname', 'Peter')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (112, 21071, 'lastname', 'Miller')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (113, 21072, 'dept_value', '6600')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (114, 21072, 'dept_date', '13-Apr-2003 22:20:13.344')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds.
     */
    private void unloadMiddleAxnError() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // error, but irrelevant
    public void testIgnoreErrorCases() {
        try {
            resetChildReplica("M1");
            // loadIgnoreErrorCases mixes in problems that the replay is expected to tolerate, and
            // the assertion below requires success.
            loadIgnoreErrorCases();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // All four transactions are packaged.
            String pkg = getPackage(-1, "sync_transaction_id > 106", fr, to, "testuser");

            // clean up the test data
            unloadData();
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // Success here means none of the loaded problems is treated as fatal.
            Assert.assertTrue(res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadIgnoreErrorCases();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Loads four M1 transactions with one action each. Besides the cases commented inline, the
     * INSERT's value rows use the column firstyname and the UPDATE's use dept_val. These names
     * differ from firstname and dept_value in the other scenarios.
     */
    private void loadIgnoreErrorCases() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 108, 'B12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 109, 'C12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 110, 'C12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'M1')";

            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21071, 'INSERT', 107, 'REC', 'student', 0, '11-Jan-2003 22:34:53.645')");

            // The department UPDATE targets ENG-04, a key not loaded by loadBioData.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 108, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'DELETE', 109, 'REC', 'department', 0, '11-Jan-2003 22:34:53.645')");

            // bad component name - but this is ok
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'UPDATE', 110, 'REC', 'stuudent', 0, '11-Jan-2003 22:34:53.645')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1101, 21072, 'department_id', 'ENG-04')");

            // delete of a non existant key - but this is ok
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1111, 21073, 'department_id', 'CS-04')");

            // cause a conflict, but its ok
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1121, 21074, 'student_id', 'A101')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (110, 21071, 'student_id', 'CS-01')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (111, 21071, 'firstyname', 'Peter')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (112, 21071, 'lastname', 'Miller')");

            // dept_val is the second changed column name in this scenario.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (113, 21072, 'dept_val', '3300')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (114, 21072, 'dept_date', '03-Jan-2003 22:20:13.344')");

            // The UPDATE on A101 under component name stuudent sets firstname.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (115, 21074, 'firstname', 'Walker')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds.
     */
    private void unloadIgnoreErrorCases() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // tests cases where some actions have been done before
    // Case 1: all actions done before
    public void testAlreadyDone() {
        try {
            // The M1 sync-up mark is set to 105 instead of -1.
            resetChildReplica("M1", 105);
            // Reuses the complex-update data: transaction 107 with one department UPDATE.
            loadDataComplexUpdate();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // cond is null, so this is the one call that selects transactions by txId, here -1,
            // instead of by a condition.
            String pkg = getPackage(-1, null, fr, to, "testuser");

            // clean up the test data
            unloadData();
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // Success is required.
            Assert.assertTrue(res.isSuccess());
        } catch (Throwable t) {
            // Scenario rows are removed inside the catch, before the failure is reported.
            try {
                unloadDataComplexUpdate();
            } catch (Exception e) {
            }
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            cleanup();
        }
    }

    public void testServiceFromSameReplica() {
    }

    public void testSpecialService() {
    }

    public void testServiceToSameReplica() {
    }

    // tests cases with conflict handling
    public void testConflictResolveNoOp() {
        // Three committed M1 transactions each UPDATE department ENG-01, and only 108 is packaged.
        // No resolver is set here, so the replay uses whatever resolver class the REC component
        // type holds at that moment, which may depend on earlier conflict tests in the same JVM.
        try {
            resetChildReplica("M1");
            // The conflict data is loaded with commit_flag 1 on every transaction.
            loadConflictResolveNoOp();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // Only transaction 108 is selected.
            String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser");

            // clean up the test data
            unloadData(108);
            // unloadData(108) removed only the packaged transaction from the log. 107 and 109 and
            // their actions on ENG-01 stay, so the replay runs while other logged changes to the
            // same row are still present.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // The test expects success with the resolver left as it is.
            Assert.assertTrue(res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadConflictResolveNoOp();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Transaction 107 is timestamped later than 108 here, while the other conflict loaders keep
     * 107 earlier. Action 21073 in 108 sets three department columns with old_revision_number 1,
     * while the ENG-01 row from loadBioData has revision_number 0.
     */
    private void loadConflictResolveNoOp() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;

            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + " values ( 107, 'A12345', '21-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            // Transaction 108 keeps the timestamp it has in the other conflict loaders.
            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + " values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1')";

            // Transaction 109 is the latest in every conflict loader.
            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " +
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + " values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 107, 'REC', 'department', 0, '21-Dec-2002 19:30:45.567')");

            // Action 21073, the only action in the package, carries old_revision_number 1.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'UPDATE', 108, 'REC', 'department', 1, '12-Dec-2002 21:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'UPDATE', 109, 'REC', 'department', 1, '22-Dec-2002 19:30:45.567')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + 
                                 " values (1101, 21072, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1111, 21073, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1121, 21074, 'department_id', 'ENG-01')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (121, 21073, 'dept_number', '112')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (122, 21073, 'dept_value', '223.23')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (123, 21073, 'dept_date', '13-Jan-2003 22:20:13.344')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (130, 21072, 'dept_number', '332')");

            // Action 21072 gets a second value row here, dept_date, which the other conflict
            // loaders omit.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (140, 21072, 'dept_date', '13-Feb-2003 22:20:13.344')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (150, 21074, 'dept_value', '445.56')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds.
     */
    private void unloadConflictResolveNoOp() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // an unloadable resolver plugin makes the conflict unresolvable
    public void testConflictNoResolve() {

        try {
            resetChildReplica("M1");
            // The same three ENG-01 updates as the no-op case.
            loadConflictNoResolve();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // The package is built before the resolver is changed.
            String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser");
            // The resolver is swapped after the package is built, and the name given cannot be
            // loaded. The test expects replay to report failure.
            setBIOResolverPlugin("com.junk.foo");

            // clean up the test data
            unloadData(108);
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // Failure here is the expected outcome of the unloadable resolver name.
            Assert.assertTrue(!res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadConflictNoResolve();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Same transactions and actions as loadConflictResolveNoOp, but with 107 timestamped before
     * 108 and without the second value row of action 21072.
     */
    private void loadConflictNoResolve() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 107, 'REC', 'department', 0, '12-Dec-2002 19:30:45.567')");

            // Action 21073 of transaction 108 again carries old_revision_number 1.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'UPDATE', 108, 'REC', 'department', 1, '12-Dec-2002 21:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'UPDATE', 109, 'REC', 'department', 1, '22-Dec-2002 19:30:45.567')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + 
                                 " values (1101, 21072, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + 
                                 " values (1111, 21073, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + 
                                 " values (1121, 21074, 'department_id', 'ENG-01')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (121, 21073, 'dept_number', '112')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (122, 21073, 'dept_value', '223.23')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (123, 21073, 'dept_date', '13-Jan-2003 22:20:13.344')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (130, 21072, 'dept_number', '332')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (150, 21074, 'dept_value', '445.56')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds.
     */
    private void unloadConflictNoResolve() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // resolution with the standard resolver plugin
    public void testConflictResolve() {

        try {
            resetChildReplica("M1");
            // loadConflictResolve adds an extra META action to the usual conflict data.
            loadConflictResolve();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // The REC component type is pointed at DataConflictResolverImpl from the resolver
            // plugin package, before the package is built.
            setBIOResolverPlugin("com.quaretec.shr.sync.plugins.resolver.DataConflictResolverImpl");
            // Only transaction 108 is packaged; the META action belongs to 109 and stays out.
            String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser");

            // clean up the test data
            unloadData(108);
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // Success is expected with this resolver in place.
            Assert.assertTrue(res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadConflictResolve();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Loads the same three ENG-01 updates as the other conflict loaders, plus action 21075 in
     * transaction 109 with component type META instead of REC. Action 21075 has no key row and one
     * value row, 160.
     */
    private void loadConflictResolve() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 107, 'REC', 'department', 0, '12-Dec-2002 19:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'UPDATE', 108, 'REC', 'department', 1, '12-Dec-2002 21:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'UPDATE', 109, 'REC', 'department', 1, '22-Dec-2002 19:30:45.567')");

            // action of a different component type
            smu
                .executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                  " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                  " values ( 21075, 'UPDATE', 109, 'META', 'department', 1, '22-Dec-2002 19:30:45.567')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + 
                                 " values (1101, 21072, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1111, 21073, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1121, 21074, 'department_id', 'ENG-01')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (121, 21073, 'dept_number', '112')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (122, 21073, 'dept_value', '223.23')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (123, 21073, 'dept_date', '13-Jan-2003 22:20:13.344')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (130, 21072, 'dept_number', '332')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (150, 21074, 'dept_value', '445.56')");

            // value of the META action

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (160, 21075, 'dept_date', '12-Jan-2000 19:32:23.444')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds.
     */
    private void unloadConflictResolve() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // no resolver plugin configured
    public void testConflictNoPlugin() {
        try {
            resetChildReplica("M1");
            // The same conflict data without a META action.
            loadConflictNoPlugin();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            // Only transaction 108 is packaged.
            String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser");

            // clean up the test data
            unloadData(108);
            // A null class name is written into the REC component type just before replay, and the
            // test expects replay to succeed with it.
            setBIOResolverPlugin(null);
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // Success here covers the null resolver case.
            Assert.assertTrue(res.isSuccess());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadConflictNoPlugin();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Same rows as loadConflictNoResolve.
     */
    private void loadConflictNoPlugin() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            //
            // action table
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 107, 'REC', 'department', 0, '12-Dec-2002 19:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'UPDATE', 108, 'REC', 'department', 1, '12-Dec-2002 21:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'UPDATE', 109, 'REC', 'department', 1, '22-Dec-2002 19:30:45.567')");

            //
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + 
                                 " values (1101, 21072, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + 
                                 " values (1111, 21073, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + 
                                 " values (1121, 21074, 'department_id', 'ENG-01')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (121, 21073, 'dept_number', '112')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (122, 21073, 'dept_value', '223.23')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (123, 21073, 'dept_date', '13-Jan-2003 22:20:13.344')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (130, 21072, 'dept_number', '332')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (150, 21074, 'dept_value', '445.56')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds.
     */
    private void unloadConflictNoPlugin() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    public void testConflictAlternatePlugin() {
        try {
            resetChildReplica("M1");
            // loadConflictAltPlugin adds both department and student actions to each transaction.
            loadConflictAltPlugin();

            // try to get a sync utils handle
            SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
            SyncReplayService replay = (SyncReplayService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[1]);

            String fr = "M1";
            String to = "R1";

            // create a service context
            SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fr, "testuser");

            String pkg = getPackage(-1, "sync_transaction_id = 108", fr, to, "testuser");

            // The binary name of a nested class joins it to its outer class with $, so this string
            // names AltDataConflictResolverImpl below.
            setBIOResolverPlugin("com.quaretec.shr.sync.services.syncserver.test.SyncReplayServiceTest$AltDataConflictResolverImpl");

            // clean up the test data
            unloadData(108);
            // The nested resolver is in place for this replay.
            ISyncResults res = replay.replay(sc, pkgId, pkg);
            getResults(res);
            Assert.assertTrue(res != null);
            // Success is expected with the nested resolver.
            Assert.assertTrue(res.isSuccess());

        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail(new StringBuffer().append("Failed: ").append(t.toString()).toString());
        } finally {
            try {
                unloadConflictAltPlugin();
            } catch (Exception e) {
            }
            cleanup();
        }
    }

    /**
     * Like the M1 part of loadPlayDownTest: transactions 107 to 109 each hold a department UPDATE
     * on ENG-01 and a student UPDATE on A101. The packaged transaction 108 therefore carries one
     * department and one student UPDATE, the two cases AltDataConflictResolverImpl treats
     * differently.
     */
    private void loadConflictAltPlugin() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater smu = new SyncDataUpdater(conn);
        try {

            String sql;
            //
            // transaction table
            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 107, 'A12345', '12-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 108, 'B12345', '12-Dec-2002 21:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            sql = "insert into e_sync_transaction " + " (sync_transaction_id, sync_transaction_guid, timestamp, " + 
                  " sync_treatment_type_id, commit_flag, orig_replica_id ) " + 
                  " values ( 109, 'C12345', '22-Dec-2002 19:30:45.567', 'NORMAL', 1, 'M1')";

            smu.executeStatement(sql);

            //
            // action table

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21072, 'UPDATE', 107, 'REC', 'department', 0, '12-Dec-2002 19:30:45.567')");

            // Student action 210721 pairs with department action 21072 in transaction 107.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 210721, 'UPDATE', 107, 'REC', 'student', 0, '12-Dec-2002 19:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21073, 'UPDATE', 108, 'REC', 'department', 1, '12-Dec-2002 21:30:45.567')");

            // Student action 210731 of transaction 108 has old_revision_number 1, while A101 is
            // stored at revision_number 0.
            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 210731, 'UPDATE', 108, 'REC', 'student', 1, '12-Dec-2002 21:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 21074, 'UPDATE', 109, 'REC', 'department', 1, '22-Dec-2002 19:30:45.567')");

            smu.executeStatement("insert into e_sync_action " + " (sync_action_id, sync_action_type_id, sync_transaction_id, " + 
                                 " sync_component_type_id, sync_component_name, " + " old_revision_number, timestamp) " + 
                                 " values ( 210741, 'UPDATE', 109, 'REC', 'student', 1, '22-Dec-2002 19:30:45.567')");

            // 
            // action pk table
            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " + 
                                 " values (1000, 21072, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1010, 210721, 'student_id', 'A101')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1100, 21073, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1110, 210731, 'student_id', 'A101')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1200, 21074, 'department_id', 'ENG-01')");

            smu.executeStatement("insert into e_sync_action_pk " + " (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
                                 " values (1210, 210741, 'student_id', 'A101')");

            //
            // action value table

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (121, 21073, 'dept_number', '112')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (122, 21073, 'dept_value', '223.23')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (123, 21073, 'dept_date', '13-Jan-2003 22:20:13.344')");

            // Action 210731 sets the two name columns of A101.
            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1211, 210731, 'firstname', 'John')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (1221, 210731, 'lastname', 'Deere')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " + 
                                 " values  (130, 21072, 'dept_number', '332')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (131, 210721, 'firstname', 'Ted')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (150, 21074, 'dept_value', '445.56')");

            smu.executeStatement("insert into e_sync_action_value " + " (sync_action_value_id, sync_action_id, column_name, value) " +
                                 " values  (151, 210741, 'lastname', 'Farrell')");

        } finally {
            try {
                smu.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes this scenario's rows by the same lower bounds.
     */
    private void unloadConflictAltPlugin() throws Exception {
        DPConnection dpc = _meta.getDataSource("SQL").getConnectionFactory().getConnection();
        Connection conn = ((SQLDPConnection) dpc).getConnection();

        SyncDataUpdater sdu = new SyncDataUpdater(conn);
        try {

            sdu.executeStatement("delete from e_sync_action_pk where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_action_value where action_id >= 21071");
            sdu.executeStatement("delete from e_sync_action where action_id >= 21071 ");
            sdu.executeStatement("delete from e_sync_transaction where transaction_id >= 107 ");
        } finally {
            try {
                sdu.close();
            } catch (Exception e) {
            }
        }
    }

    // overwrites the resolver class name of the REC component type by reflection
    private void setBIOResolverPlugin(String className) {
        try {
            // Writes className into the private _resolverClass field of the REC component type
            // object held by the sync metadata manager. The tests do not restore the old value
            // afterwards, so it stays in place for any later test that reads the same object.
            SyncComponentType sct = _smm.getSyncComponentType("REC");
            // The Class object is looked up once and cached in the static syncComponentTypeClass;
            // the assignment inside the conditional stores it on first use.
            Class sctClass = syncComponentTypeClass == null ? (syncComponentTypeClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType")) : syncComponentTypeClass;
            // getDeclaredField finds the field only on SyncComponentType itself, not on a
            // superclass.
            Field fld = sctClass.getDeclaredField("_resolverClass");
            // setAccessible(true) lifts the private access check so that set can write the field.
            fld.setAccessible(true);
            // The value may be null, as testConflictNoPlugin passes.
            fld.set(sct, className);
        } catch (Exception e) {
            // Any reflective failure, such as a renamed field, fails the test at once. A missing
            // class would instead surface as NoClassDefFoundError from classForName, which this
            // catch does not intercept, and would reach the calling test's Throwable catch.
            Assert.fail(new StringBuffer().append("Failed to set up the resolver plugin for the test case: ").append(e.toString()).toString());
        }
    }

    /**
     * Resolver used by testConflictAlternatePlugin and loaded by its binary class name. resolve
     * returns the incoming action's values as they are when the action targets the department
     * component, and an empty list for any other component.
     */
    static public class AltDataConflictResolverImpl extends DataConflictResolver {
        /**
         * Of the four arguments, only potential is read.
         */
        public List resolve(SyncAction potential, UpdateStatement current, RecordSetType rst, SyncStatus status) throws SyncException {
            // keep the incoming values for departments, none for anything else
            if ("department".equals(potential.getActionComponentText()))
                return potential.getActionValues();
            // Student actions in the alternate-plugin data therefore get no values from this
            // resolver.
            return new ArrayList();
        }
    }

    // A simple connection management class that lets a developer execute any
    // sql statement for test setup
    public static class SyncDataUpdater {

        /**
         * The single JDBC connection every statement runs on; the updater owns it and closes it in
         * close().
         */
        private Connection conn = null;

        /**
         * Opens a new connection through the data source's connection factory and unwraps it.
         */
        public SyncDataUpdater(DataSource ds) throws EpiException {

            DPConnection conn = null;
            // Each updater built this way holds its own connection, released only by close or
            // finalize.
            conn = ds.getConnectionFactory().getConnection();
            // The cast assumes an SQL-backed data source and throws ClassCastException for any
            // other kind.
            this.conn = ((SQLDPConnection) conn).getConnection();
        }

        /**
         * Wraps a connection the caller already opened. close() will still close it, so the caller
         * hands over ownership.
         */
        public SyncDataUpdater(Connection conn) {
            this.conn = conn;
        }

        /**
         * SQLFactory.safeClose is used and any exception it raises is dropped, so close can be
         * called from finally blocks without masking an earlier error.
         */
        public void close() {
            try {
                // Calling close twice repeats safeClose on the same connection.
                SQLFactory.safeClose(conn);
            } catch (Exception e) {
            }
        }

        /**
         * finalize closes the connection if an updater is dropped without close. Every helper in
         * this test calls close explicitly, so this is only a fallback.
         */
        @Override
        protected void finalize() {
            close();
        }

        /**
         * Runs one SQL statement on a fresh Statement and closes that Statement in finally,
         * whether execute succeeded or threw. The SQLException itself propagates to the caller.
         */
        public void executeStatement(String sql) throws Exception {
            Statement stmt = null;
            try {
                // A new Statement per call keeps statements from sharing result state.
                stmt = conn.createStatement();
                stmt.execute(sql);
            } finally {
                // Only the Statement is closed here; the connection stays open for further calls.
                SQLFactory.safeClose(stmt);
            }
        }

        /**
         * Prepared variant of executeStatement. objects must not be null; an empty array runs the
         * statement with no bound parameters.
         */
        public void executeStatement(String sql, Object[] objects) throws Exception {
            PreparedStatement stmt = null;
            try {
                stmt = conn.prepareStatement(sql);
                // objects.length must equal the number of ? markers in sql, or execute fails.
                for (int i = 0; i < objects.length; ++i) {
                    // JDBC parameters are numbered from 1, hence i + 1. For example, objects[0]
                    // binds the first ? marker.
                    stmt.setObject(i + 1, objects[i]);
                }
                stmt.execute();
            } finally {
                SQLFactory.safeClose(stmt);
            }
        }
    }

    /**
     * Cache for the SyncComponentType Class object, filled on first use by setBIOResolverPlugin
     * and shared by all instances.
     */
    static Class syncComponentTypeClass;

    /**
     * Loads a class by name and turns the checked ClassNotFoundException into
     * NoClassDefFoundError, an unchecked Error that keeps the message.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Being an Error, it passes through catch (Exception) blocks such as the one in
            // setBIOResolverPlugin.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}

package com.quaretec.shr.sync;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.tools.ExportDeployment;
import com.quaretec.shr.eai.admin.tools.ImportDeployment;
import com.quaretec.shr.eai.admin.tools.SaveDeployment;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sync.filters.SkipLastError;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.sync.transport.axis.SyncAxisTransportServer;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.objects.impl.DefaultTransactionHandler;
import com.quaretec.shr.sync.pkg.ISyncDescriptorCreator;
import com.quaretec.shr.sync.pkg.ISyncPackage;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.sync.services.common.SyncSequencer;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The sync jobs that run in one server: the sync metadata plug-in (loaded with the metadata from
 * its metadata_manager row), the current replica it reads from the sync log's data source, the
 * deployment service's apply at start, which runs on a master replica, and the sync log of a bio
 * saved. The rows are those of
 * src/test/resources/sync/sync-fixture.sql and deployment/deployment-fixture.sql, which the jobs
 * load and remove again.
 */
public class SyncJobsTest extends TestCase {

    /** The jobs run in a JVM of their own, from a copy of server/shared (as DeploymentJobsTest). */
    public void testSyncJobsRunInTheirOwnJvm() throws Exception {
        Path copy = ProgramJvm.copyShared("target/sync-shared");
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=" + copy, "-Dinstall.root=target/sync-install",
            "-Dlog.dir=target/logs" });
    }

    /** One test a job (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";
        /** The seed's global setting ReplicaId: this server. */
        static final String REPLICA_ID = "0E000000000000000000000000000301";

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    Fixtures.run(APP, "sync/sync-fixture-remove.sql");
                    Fixtures.run(APP, "deployment/deployment-fixture-remove.sql");
                    Fixtures.run(APP, "deployment/deployment-fixture.sql");
                    Fixtures.run(APP, "sync/sync-fixture.sql");
                    savePendingUnit();
                    EpnyStartup.startup();
                }

                protected void tearDown() throws Exception {
                    Fixtures.run(APP, "sync/sync-fixture-remove.sql");
                    Fixtures.run(APP, "deployment/deployment-fixture-remove.sql");
                }
            };
        }

        static String column(String sql) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(sql);
                String value = rs.next() ? rs.getString(1) : null;
                st.close();
                return value;
            } finally {
                con.close();
            }
        }

        /**
         * The metadata load loads the sync plug-in of metadata_manager: its replica types and
         * replicas, each replica typed by its replica type.
         */
        public void testSyncMetadataManagerLoadsTheReplicas() throws Exception {
            SyncMetadataManager sync = (SyncMetadataManager) Metadata.getInstance(APP).getManager(SyncMetadataManager.name());
            assertNotNull(sync);
            assertTrue(sync.getReplicaType("MASTER").isMaster());
            assertTrue(sync.getReplicaType("MOBILE").isMobile());
            assertEquals("synctest_master", sync.getReplica(new GUID(REPLICA_ID)).getName());
            assertSame(sync.getReplicaType("MASTER"), sync.getReplica("synctest_master").getReplicaType());
        }

        /**
         * The current replica comes from the sync log's data source (e_current_replica) and names
         * the replica of the metadata: its type is the environment the server runs in.
         */
        public void testCurrentReplicaEnvironment() throws Exception {
            CurrentReplica current = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            assertNotNull(current);
            assertEquals("synctest_master", current.getCurrentReplica().getName());
            assertEquals("MASTER", SyncMetadataUtils.getCurrentReplicaName(null));
            assertEquals("MASTER", Metadata.getInstance().getCurrentEnvironment());
        }

        /** A second load of the sync metadata (as a refresh does) loads it again: its replicas are there afterwards. */
        public void testSyncMetadataLoadsAgain() throws Exception {
            SyncMetadataManager sync = SyncMetadataUtils.getSyncMetadataManager();
            Connection con = Metadata.getInstance(APP).createNewMetadataConnection();
            try {
                sync.load(new MetadataLoader(con.createStatement()));
            } finally {
                con.close();
            }
            assertEquals("synctest_master", sync.getReplica(new GUID(REPLICA_ID)).getName());
        }

        /** The transport lets a registered client of a lower minor version sync: server 6.5.10, client 6.5.9. */
        public void testTransportAcceptsALowerMinorVersion() throws Exception {
            SyncMessageHeader smh = new SyncMessageHeader();
            smh.set_fromReplica(REPLICA_ID);
            smh.set_versionNumber("6.5.9");
            String build = System.setProperty("ap.buildversion", "6.5.10");
            try {
                assertNull(new SyncAxisTransportServer().validate(smh));
            } finally {
                if (build == null)
                    System.clearProperty("ap.buildversion");
                else
                    System.setProperty("ap.buildversion", build);
            }
        }

        /** Cleaning up the sync files leaves their temp folder, however old: a temp file can still be made. */
        public void testCleanUpKeepsTheTempFolder() throws Exception {
            File temp = SyncPackageUtils.createTempFile(null, null);
            temp.delete();
            temp.getParentFile().setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
            SyncPackageUtils.cleanUpTempFiles();
            assertTrue(SyncPackageUtils.createTempFile(null, null).delete());
        }

        /**
         * A package descriptor holds the transactions added to it whichever save writes it: save()
         * (a string), then save(File).
         */
        public void testDescriptorSavesHoldTheAddedTransactions() throws Exception {
            SyncPackageFactory spf = SyncPackageFactory.getFactory();
            ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
            cr.create(new SyncPackageHeader("M1", "T1", "testuser"));
            SyncTransaction txn = new SyncTransaction(new GUID(REPLICA_ID), new Date(), null, "testuser");
            txn.setTxnId(7);
            cr.addTransaction(txn);
            String text = cr.save();
            File file = new File("target/sync-descriptor.xml");
            cr.save(file);
            assertEquals(txn.getTxnGuidString(), spf.getSyncDescriptor(new StringReader(text)).next().getTxnGuidString());
            assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").indexOf(txn.getTxnGuidString()) > 0);
        }

        /** A package's checksum is over the whole file: packages that differ only at their end differ in checksum. */
        public void testPackageChecksumCoversTheWholeFile() throws Exception {
            byte[] start = new byte[65536];
            new java.util.Random(1).nextBytes(start);
            long[] sums = new long[2];
            for (int i = 0; i < 2; i++) {
                File file = new File("target/sync-checksum" + i + ".sar");
                java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(new FileOutputStream(file));
                out.putNextEntry(new java.util.zip.ZipEntry("start.dat"));
                out.write(start);
                out.putNextEntry(new java.util.zip.ZipEntry("end.dat"));
                out.write(("end " + i).getBytes("UTF-8"));
                out.close();
                ISyncPackage sp = SyncPackageFactory.getFactory().getSyncPackage(file, 0);
                sums[i] = sp.getChecksum();
                sp.close();
            }
            assertTrue(sums[0] != sums[1]);
        }

        /**
         * A user without the clock skew and transaction count preferences (the seed has no
         * template of them) still gets the preferences read after them, as auto-purge.
         */
        public void testSyncUserPreferencesWithoutClockSkew() throws Exception {
            SyncUserPreferences sup = new SyncUserPreferences();
            sup.setUserPreferences(new UserDataBio() {
                public String getPreference(String name) {
                    return SyncUserPreferences.REF_AUTO_PURGE.equals(name) ? SyncUserPreferences.BOOLEAN_TRUE : null;
                }
            });
            assertTrue(sup.is_autoPurge());
        }

        /**
         * A wrapping sequencer (as the sync log's action ids: increment 1000) whose counter is
         * within one increment of the INT maximum starts again from 1.
         */
        public void testWrappingSequencerRestartsBeforeTheMaximum() throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                PreparedStatement ps = con.prepareStatement("INSERT INTO e_sync_sequencer (object_name, counter) VALUES (?, ?)");
                ps.setString(1, "synctest_wrap");
                ps.setInt(2, Integer.MAX_VALUE - 500);
                ps.executeUpdate();
                ps.close();
                con.commit();
                assertEquals(1, new SyncSequencer(con, "synctest_wrap", 1000).getNextID(con));
            } finally {
                con.close();
            }
        }

        /**
         * In the server, a transaction sent down to a child replica but not reported synced (its
         * id between the child's last synced and last sent down) is skipped once by the filter
         * SkipLastError, and noted as the child's last synced down.
         */
        public void testSkipLastErrorNotesTheChildsSyncDown() throws Exception {
            SyncMetadataManager sync = SyncMetadataUtils.getSyncMetadataManager();
            GUID childId = new GUID("0E000000000000000000000000000302");
            ChildReplica child = new ChildReplica(Metadata.getInstance(APP), childId, 0, null, null, 5, null, null, 3, null,
                null, false);
            child.setConnectionFactory(sync.getPrimaryOpConnectionFactory());
            sync.getCurrentReplica();
            sync.addChildReplica(child);
            try {
                SyncTransaction txn = new SyncTransaction(new GUID(REPLICA_ID), new Date(), null, "testuser");
                txn.setTxnId(4);
                assertFalse(new SkipLastError().filter(new DefaultTransactionHandler(null), childId, txn, null, (byte) 0, 1L));
                assertEquals(4, child.getLastSyncDnId());
            } finally {
                Connection con = Metadata.getInstance(APP).createNewMetadataConnection();
                try {
                    sync.load(new MetadataLoader(con.createStatement()));
                } finally {
                    con.close();
                }
            }
        }

        /** The first row of a query with parameters, its columns as strings (null when none). */
        static String[] row(String sql, String[] params) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                PreparedStatement ps = con.prepareStatement(sql);
                for (int i = 0; i < params.length; i++)
                    ps.setString(i + 1, params[i]);
                ResultSet rs = ps.executeQuery();
                String[] row = null;
                if (rs.next()) {
                    row = new String[rs.getMetaData().getColumnCount()];
                    for (int i = 0; i < row.length; i++)
                        row[i] = rs.getString(i + 1);
                }
                ps.close();
                // pooled connections never auto-commit: the read ends, so that the remove script's
                // DROP TABLE on another connection does not wait for its table locks
                con.rollback();
                return row;
            } finally {
                con.close();
            }
        }

        /**
         * A unit of work's save logs its changes through the startup service
         * SyncTransactionManagerProxyService, to which the service SyncTransactionManager
         * registered itself: a bio of a synced record set (server_heartbeat, of the synced data
         * source "SQL") saved is a sync transaction of this replica with an INSERT action of the
         * record set's sync component, with the record's values (serialized in one row) and its
         * primary key (a key of one column is written in the action row).
         */
        public void testBioSaveIsLoggedAsSyncTransaction() throws Exception {
            UnitOfWork uow = BioServiceUtil.getBioService(APP, UnitOfWork.TRANSACTION_OPTIMISTIC).getUnitOfWork();
            Bio beat = uow.createBio("server_heartbeat");
            beat.set("host_name", "synctest host");
            uow.save();
            uow.close();
            String[] action = row("SELECT a.sync_action_type_id, a.sync_component_name, a.pk_column_name, a.pk_value,"
                + " t.orig_replica_id, t.commit_flag FROM e_sync_action a JOIN e_sync_transaction t"
                + " ON t.sync_transaction_id = a.sync_transaction_id JOIN e_sync_action_value v ON v.sync_action_id = a.sync_action_id"
                + " WHERE v.column_name = 'SERIALIZED' AND LOCATE(?, v.long_binary_value) > 0", new String[] { "synctest host" });
            assertNotNull(action);
            assertEquals("INSERT", action[0]);
            assertEquals("5C000000000000000000000000000022", action[1]);
            assertEquals("server_heartbeat_id", action[2]);
            assertEquals(row("SELECT HEX(server_heartbeat_id) FROM server_heartbeat WHERE host_name = ?",
                new String[] { "synctest host" })[0], action[3]);
            assertEquals(REPLICA_ID, action[4]);
            assertEquals("1", action[5]);
        }

        /** Writes [$shared_root]/dep/name, a file of the definition "dep_files". */
        static File sharedFile(String name, String text) throws Exception {
            File dir = new File(System.getProperty("shared.root"), "dep");
            dir.mkdirs();
            File file = new File(dir, name);
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
            return file;
        }

        /** hello.conf of the unit "dep_files", changed since its export. */
        static File conf;

        /**
         * With the server stopped, the unit of "dep_files" is exported, saved for this machine and
         * marked for apply, and applied (ImportDeployment): its file of a type that needs the
         * server stopped is written, its file hello.conf (changed since the export) waits for the
         * running server.
         */
        static void savePendingUnit() throws Exception {
            sharedFile("hello.txt", "hello deployment");
            sharedFile("hello.conf", "hello configuration");
            File unit = new File("target/sync_dep_files.jar");
            unit.delete();
            ExportDeployment.main(new String[] { "-file", unit.getPath(), "-name", "dep_files" });
            SaveDeployment.main(new String[] { "-file", unit.getPath() });
            conf = sharedFile("hello.conf", "changed since the export");
            ImportDeployment.main(new String[0]);
            assertEquals("changed since the export", new String(Files.readAllBytes(conf.toPath()), "UTF-8"));
        }

        /**
         * On a master replica the startup service DeploymentImportService applies at start the
         * rest of the units saved for this machine: the unit's file that waited for the running
         * server is written, and the unit's server record is a success.
         */
        public void testDeploymentImportServiceAppliesPendingUnitsAtStart() throws Exception {
            assertNotNull(EpnyServiceManagerServer.getInstance().getStartupService("DeploymentImportService"));
            assertEquals("hello configuration", new String(Files.readAllBytes(conf.toPath()), "UTF-8"));
            assertEquals("1", column("SELECT s.is_success FROM dep_deployment_server s JOIN dep_deployment_unit u"
                + " ON u.e_deployment_unit_id = s.e_deployment_unit_id WHERE u.deployment_name = 'dep_files'"));
        }
    }
}

package com.quaretec.shr.eai;

import com.quaretec.shr.bioapp.exceptions.EpiBioAppException;
import com.quaretec.shr.bioapp.service.BioAppService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.bean.MessageConsumerService;
import com.quaretec.shr.eai.bean.MessagePublisherService;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.ecs.access.eai.EAINoResponseReceived;
import com.quaretec.shr.ecs.access.java.test.SampleService;
import com.quaretec.shr.jobscheduler.test.ImportJob;
import com.quaretec.shr.replication.ReplicationTask;
import com.quaretec.shr.replication.extensions.ReplicationExtensionBase;
import com.quaretec.shr.replication.jobs.BatchReplicationJob;
import com.quaretec.shr.replication.jobs.InitialReplicationJob;
import com.quaretec.shr.replication.jobs.ReplicationJob;
import com.quaretec.shr.rp.RPIService;
import com.quaretec.shr.rp.RPOfferCleanupJob;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.scriptable.JavaScriptUtil;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.slice.SliceDownload;
import com.quaretec.shr.sync.services.purge.SyncPurgeJob;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The integration jobs that need the database, against the metadata database of .ci/run (shrmeta
 * on the local MariaDB, with the metadata create-db.sh loads from server/db): the application
 * "example" (server/shared, with the settings of
 * src/test/resources/integration/deployment_config.xml) with a user's own rows of
 * src/test/resources/integration/integration-fixture.sql and the user's contact tables, which the
 * jobs add and remove again.
 */
public class IntegrationJobsTest extends TestCase {

    /**
     * The jobs run in a JVM of their own, started as the server is (per-JVM singletons), from a
     * copy of server/shared whose etc/ holds the settings of deployment_config.xml too.
     */
    public void testIntegrationJobsRunInTheirOwnJvm() throws Exception {
        Path copy = ProgramJvm.copyShared("target/it-shared");
        InputStream settings = IntegrationJobsTest.class.getResourceAsStream("/integration/deployment_config.xml");
        Files.copy(settings, copy.resolve("etc/deployment_config.xml"), StandardCopyOption.REPLACE_EXISTING);
        settings.close();
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=" + copy, "-Dlog.dir=target/logs" });
    }

    /** One test a job, in the server's setting (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    Fixtures.run(APP, "integration/integration-fixture-remove.sql");
                    Fixtures.run(APP, "integration/integration-fixture.sql");
                    // the user's own tables of the contact bio types
                    execute(new String[] {
                        "CREATE TABLE it_contact (contact_id BINARY(16) NOT NULL, name VARCHAR(80), city VARCHAR(80),"
                            + " date_last_synched_or_updt DATETIME, PRIMARY KEY (contact_id))",
                        "CREATE TABLE it_contact_copy (contact_copy_id BINARY(16) NOT NULL, name VARCHAR(80), city VARCHAR(80),"
                            + " PRIMARY KEY (contact_copy_id))" });
                    EpnyStartup.startup();
                }

                protected void tearDown() throws Exception {
                    Fixtures.run(APP, "integration/integration-fixture-remove.sql");
                }
            };
        }

        static void execute(String[] statements) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                Statement st = con.createStatement();
                for (int i = 0; i < statements.length; i++) {
                    st.execute(statements[i]);
                }
                st.close();
            } finally {
                con.close();
            }
        }

        static String column(String sql) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(sql);
                StringBuffer values = new StringBuffer();
                while (rs.next()) {
                    values.append(values.length() > 0 ? "," : "").append(rs.getString(1));
                }
                st.close();
                return values.toString();
            } finally {
                con.close();
            }
        }

        /**
         * The sync purge job keeps what a child replica has not yet synced (above its lowest
         * watermark), what is younger than SyncPurgeInterval (7 days) and what was skipped, and
         * keeps only the newest sync invocation's results. Every purged action's values, keys and
         * texts go, also when the newest purged transaction (4) has no action and the newest
         * purged action (30, a delete) has no value.
         */
        public void testSyncPurgeJob() throws Exception {
            String old = "DATE_SUB(NOW(), INTERVAL 30 DAY)";
            execute(new String[] {
                "INSERT INTO e_child_replica (child_replica_id, rep_last_sync_dn_tx_id, rep_last_sync_up_tx_id) VALUES ('E1A10000000000000000000000000111', 4, 6)",
                "INSERT INTO e_sync_transaction (sync_transaction_id, timestamp) VALUES (1, " + old + "), (2, " + old + "), (3, " + old + "), (4, " + old + "), (5, " + old + "), (6, NOW())",
                "INSERT INTO e_sync_action (sync_action_id, sync_transaction_id) VALUES (10, 1), (20, 2), (30, 3), (50, 5)",
                "INSERT INTO e_sync_action_value (sync_action_value_id, sync_action_id) VALUES (11, 10), (51, 50)",
                "INSERT INTO e_sync_action_pk (sync_action_pk_id, sync_action_id) VALUES (10, 10), (30, 30), (50, 50)",
                "INSERT INTO e_sync_action_text (sync_action_id) VALUES (10), (50)",
                "INSERT INTO e_skipped_transaction_log (sync_transaction_id) VALUES (2)",
                "INSERT INTO e_skipped_action_log (sync_action_id, sync_transaction_id) VALUES (20, 2)",
                "INSERT INTO e_sync_results (sync_invocation_id) VALUES (1), (2)",
                "INSERT INTO e_sync_transaction_results (sync_invocation_id, sync_transaction_id, status) VALUES (1, 1, 'TXT_SYNC_SUCCESS'), (2, 2, 'TXT_SYNC_FAILED')",
                "INSERT INTO e_sync_action_results (sync_invocation_id, sync_action_id) VALUES (1, 10), (2, 20)",
            });
            String mode = System.getProperty("server.mode");
            System.setProperty("server.mode", "SERVER");
            try {
                new SyncPurgeJob().process(null);
            } finally {
                if (mode == null) {
                    System.getProperties().remove("server.mode");
                } else {
                    System.setProperty("server.mode", mode);
                }
            }
            assertEquals("2,5,6", column("SELECT sync_transaction_id FROM e_sync_transaction ORDER BY 1"));
            assertEquals("20,50", column("SELECT sync_action_id FROM e_sync_action ORDER BY 1"));
            assertEquals("51", column("SELECT sync_action_value_id FROM e_sync_action_value ORDER BY 1"));
            assertEquals("50", column("SELECT sync_action_id FROM e_sync_action_pk ORDER BY 1"));
            assertEquals("50", column("SELECT sync_action_id FROM e_sync_action_text"));
            assertEquals("2", column("SELECT sync_transaction_id FROM e_skipped_transaction_log"));
            assertEquals("2", column("SELECT sync_invocation_id FROM e_sync_results"));
            assertEquals("2", column("SELECT sync_invocation_id FROM e_sync_action_results"));
        }

        /**
         * The import job reads its session (by the id in its job data) and imports the CSV file
         * through the import map: the header is skipped, a quoted field keeps its comma; records
         * are saved in batches (commit threshold 2), and a record whose field count is wrong
         * fails its batch, whose records go to the reject file, and goes to the error log;
         * within the error threshold the import goes on, and the file is renamed as imported.
         */
        public void testCsvImportJob() throws Exception {
            File dir = new File("target/it-import");
            dir.mkdirs();
            File[] old = dir.listFiles();
            for (int i = 0; i < old.length; i++) {
                old[i].delete();
            }
            execute(new String[] { "DELETE FROM it_contact" });
            File csv = new File(dir, "contacts.csv");
            FileOutputStream out = new FileOutputStream(csv);
            out.write("name,city\nDee,Lima\nBob,Rome,extra\n\"Ann, Jr.\",Paris\nCy,Oslo\n".getBytes("UTF-8"));
            out.close();

            runImportJob("it_contacts_csv", csv.getPath(), dir.getPath(), 0x5C);

            assertEquals("Ann, Jr.:Paris,Cy:Oslo", column("SELECT CONCAT(name, ':', city) FROM it_contact ORDER BY name"));
            assertFalse(csv.exists());
            assertTrue(new File(dir, "contacts.skp").exists());
            assertEquals("Dee,Lima|Bob,Rome,extra|", read(dir, ".rej"));
            String errorLog = read(dir, ".err");
            assertTrue(errorLog, errorLog.indexOf("Bob,Rome,extra") >= 0);
            assertTrue(errorLog, errorLog.indexOf("Dee") < 0);
        }

        /**
         * The import job runs the session it finds by the id in its job data: the session's
         * import map, input file, reject/error directory, options (masked_attributes), commit
         * threshold 2 and error threshold 1.
         */
        static void runImportJob(String map, String file, String rejectDirectory, int options) throws Exception {
            UnitOfWork uow = BioServiceUtil.getBioService(APP).getUnitOfWork();
            Bio session = uow.createBio("e_import_session");
            session.set("import_map_name", map);
            session.set("masked_attributes", new Integer(options));
            session.set("reject_file_directory", rejectDirectory);
            session.set("import_file_name", file);
            session.set("file_encoding", "UTF-8");
            session.set("import_file_start_index", new Integer(0));
            session.set("commit_threshold", new Integer(2));
            session.set("error_threshold", new Integer(1));
            uow.save();
            String sessionId = session.get("e_import_session_id").toString();
            uow.close();

            JobDetail detail = new JobDetail("it_import", "it", ImportJob.class);
            detail.getJobDataMap().put(ImportJob.IMPORT_SESSION_ID, sessionId);
            ImportJob job = new ImportJob();
            job.process(context(detail, job));
        }

        /** A database import reads every bio of the map's source type and saves its transform. */
        public void testDatabaseImportJob() throws Exception {
            execute(new String[] {
                "INSERT INTO it_contact (contact_id, name, city) VALUES (UNHEX(REPLACE(UUID(), '-', '')), 'Flo', 'Bern')" });
            String copies = column("SELECT COUNT(*) FROM it_contact_copy");
            String contacts = column("SELECT COUNT(*) FROM it_contact");
            runImportJob("it_contacts_db", "", "target", 0);
            assertEquals(String.valueOf(Integer.parseInt(copies) + Integer.parseInt(contacts)), column("SELECT COUNT(*) FROM it_contact_copy"));
            assertEquals("1", column("SELECT COUNT(*) FROM it_contact_copy WHERE name = 'Flo' AND city = 'Bern'"));
        }

        /** The lines of the file of dir whose name ends with the extension, each ended by "|". */
        static String read(File dir, String extension) throws Exception {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(extension)) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(files[i]), "UTF-8"));
                    StringBuffer lines = new StringBuffer();
                    for (String line = r.readLine(); line != null; line = r.readLine()) {
                        lines.append(line).append('|');
                    }
                    r.close();
                    return lines.toString();
                }
            }
            return null;
        }

        /**
         * The initial replication job copies every bio of the map's source type into a new bio of
         * its target type and records the map's last sync date; a second initial replication of
         * the same map is refused.
         */
        public void testInitialReplicationJob() throws Exception {
            execute(new String[] {
                "DELETE FROM it_contact_copy",
                "INSERT INTO it_contact (contact_id, name, city) VALUES (UNHEX(REPLACE(UUID(), '-', '')), 'Eve', 'Quito')" });
            JobDetail detail = new JobDetail("it_replication", "it", InitialReplicationJob.class);
            detail.getJobDataMap().put(ReplicationJob.PARAM_BT_MAP_ID, "E1A10000000000000000000000000451");
            detail.getJobDataMap().put(ReplicationJob.PARAM_TIMEOUT, "10");
            InitialReplicationJob job = new InitialReplicationJob();
            job.process(context(detail, job));

            String contacts = column("SELECT CONCAT(name, ':', city) FROM it_contact ORDER BY name");
            assertTrue(contacts, contacts.indexOf("Eve:Quito") >= 0);
            assertEquals(contacts, column("SELECT CONCAT(name, ':', city) FROM it_contact_copy ORDER BY name"));
            assertEquals("1:0", column("SELECT CONCAT(COUNT(last_sync_date), ':', COUNT(lock_time)) FROM e_replication_state"
                + " WHERE bio_xform_map_id = 'E1A10000000000000000000000000451'"));
            try {
                job.process(context(detail, job));
                fail("a second initial replication ran");
            } catch (JobExecutionException expected) {
            }
            assertEquals(contacts, column("SELECT CONCAT(name, ':', city) FROM it_contact_copy ORDER BY name"));
        }

        /**
         * The batch replication job copies only the bios changed since the map's last sync
         * (date_last_synched_or_updt), moves the last sync date on and unlocks the state; it is
         * refused while the state is locked within the timeout, and when no initial replication
         * left a state.
         */
        public void testBatchReplicationJob() throws Exception {
            execute(new String[] {
                "DELETE FROM it_contact_copy",
                "DELETE FROM e_replication_state WHERE bio_xform_map_id = 'E1A10000000000000000000000000451'",
                "INSERT INTO it_contact (contact_id, name, city, date_last_synched_or_updt) VALUES"
                    + " (UNHEX(REPLACE(UUID(), '-', '')), 'Gus', 'Lyon', DATE_SUB(NOW(), INTERVAL 2 DAY)),"
                    + " (UNHEX(REPLACE(UUID(), '-', '')), 'Hal', 'Kyiv', NOW())",
                "INSERT INTO e_replication_state (e_replication_state_id, bio_xform_map_id, lock_time, last_sync_date)"
                    + " VALUES (UNHEX(REPLACE(UUID(), '-', '')), 'E1A10000000000000000000000000451', NOW(), DATE_SUB(NOW(), INTERVAL 1 DAY))" });
            JobDetail detail = new JobDetail("it_batch_replication", "it", BatchReplicationJob.class);
            detail.getJobDataMap().put(ReplicationJob.PARAM_BT_MAP_ID, "E1A10000000000000000000000000451");
            detail.getJobDataMap().put(ReplicationJob.PARAM_DIRECTION, ReplicationTask.DIR_UNIDIRECTIONAL);
            detail.getJobDataMap().put(ReplicationJob.PARAM_TIMEOUT, "10");
            BatchReplicationJob job = new BatchReplicationJob();
            try {
                job.process(context(detail, job));
                fail("a batch replication ran while the state was locked");
            } catch (JobExecutionException expected) {
            }
            assertEquals("0", column("SELECT COUNT(*) FROM it_contact_copy"));

            execute(new String[] { "UPDATE e_replication_state SET lock_time = NULL WHERE bio_xform_map_id = 'E1A10000000000000000000000000451'" });
            job.process(context(detail, job));
            assertEquals("Hal:Kyiv", column("SELECT CONCAT(name, ':', city) FROM it_contact_copy"));
            assertEquals("1:0", column("SELECT CONCAT(COUNT(*), ':', COUNT(lock_time)) FROM e_replication_state"
                + " WHERE bio_xform_map_id = 'E1A10000000000000000000000000451' AND last_sync_date > DATE_SUB(NOW(), INTERVAL 1 HOUR)"));

            execute(new String[] { "DELETE FROM e_replication_state WHERE bio_xform_map_id = 'E1A10000000000000000000000000451'" });
            try {
                job.process(context(detail, job));
                fail("a batch replication ran without an initial replication");
            } catch (JobExecutionException expected) {
            }
        }

        /** What the replication service's extension was told of each error (its arguments). */
        static final List replicationErrors = new ArrayList();

        /** The replication extension of the service: records the arguments of onReplicationError. */
        public static class RecordingReplicationExtension extends ReplicationExtensionBase {
            protected int onReplicationError(String btMapID, EpiException e, Bio sourceObj, Bio targetObj) {
                replicationErrors.add(new Object[] { btMapID, e, sourceObj, targetObj });
                return 0;
            }
        }

        /**
         * A replication whose save fails (here a check on the target table) tells the service's
         * extension of the map and the error; as a soft error it shrinks the chunk, gives up on
         * the bio that fails alone and replicates the others.
         */
        public void testReplicationErrorReachesExtension() throws Exception {
            execute(new String[] {
                "DELETE FROM it_contact_copy",
                "DELETE FROM e_replication_state WHERE bio_xform_map_id = 'E1A10000000000000000000000000451'",
                "INSERT INTO e_replication_state (e_replication_state_id, bio_xform_map_id, last_sync_date)"
                    + " VALUES (UNHEX(REPLACE(UUID(), '-', '')), 'E1A10000000000000000000000000451', DATE_SUB(NOW(), INTERVAL 1 DAY))",
                "INSERT INTO it_contact (contact_id, name, city, date_last_synched_or_updt) VALUES"
                    + " (UNHEX(REPLACE(UUID(), '-', '')), 'Err', 'Nowhere', NOW()), (UNHEX(REPLACE(UUID(), '-', '')), 'Joy', 'Riga', NOW())",
                "ALTER TABLE it_contact_copy ADD CONSTRAINT it_no_err CHECK (name <> 'Err')" });
            replicationErrors.clear();
            JobDetail detail = new JobDetail("it_failing_replication", "it", BatchReplicationJob.class);
            detail.getJobDataMap().put(ReplicationJob.PARAM_BT_MAP_ID, "E1A10000000000000000000000000451");
            detail.getJobDataMap().put(ReplicationJob.PARAM_DIRECTION, ReplicationTask.DIR_UNIDIRECTIONAL);
            detail.getJobDataMap().put(ReplicationJob.PARAM_TIMEOUT, "10");
            BatchReplicationJob job = new BatchReplicationJob();
            try {
                job.process(context(detail, job));
            } finally {
                execute(new String[] { "ALTER TABLE it_contact_copy DROP CONSTRAINT it_no_err",
                    "DELETE FROM e_replication_state WHERE bio_xform_map_id = 'E1A10000000000000000000000000451'" });
            }
            assertFalse(replicationErrors.isEmpty());
            Object[] args = (Object[]) replicationErrors.get(0);
            assertEquals("E1A10000000000000000000000000451", args[0]);
            assertNotNull(args[1]);
            String copies = column("SELECT name FROM it_contact_copy ORDER BY name");
            assertTrue(copies, copies.indexOf("Joy") >= 0 && copies.indexOf("Err") < 0);
        }

        /**
         * BioAppService, looked up by name, inserts a bio of a type given by name with values by
         * attribute path, fetches the values of the bios its query values match, updates and
         * (physically) deletes them; a type the metadata does not hold is refused.
         */
        public void testBioAppServiceInsertFetchUpdateDelete() throws Exception {
            BioAppService bioApp = (BioAppService) EpnyServiceManagerFactory.getInstance().getLocalService("BioAppService");
            String[] byName = { "name" };
            Object[] ivy = { "Ivy" };
            bioApp.insert("it_contact", new String[] { "name", "city" }, new Object[] { "Ivy", "Oslo" }, false);
            Object[] found = bioApp.fetch("it_contact", byName, ivy, new String[] { "name", "city" }, 10, false, false);
            assertEquals(1, found.length);
            assertEquals("Ivy:Oslo", ((Object[]) found[0])[0] + ":" + ((Object[]) found[0])[1]);

            bioApp.update("it_contact", byName, ivy, new String[] { "city" }, new Object[] { "Bergen" }, false, false);
            assertEquals("Bergen", column("SELECT city FROM it_contact WHERE name = 'Ivy'"));

            bioApp.delete("it_contact", byName, ivy, BioAppService.DELETE_REMOVE, false);
            assertEquals("0", column("SELECT COUNT(*) FROM it_contact WHERE name = 'Ivy'"));
            try {
                bioApp.insert("it_no_such_type", byName, ivy, false);
                fail("a bio of an unknown type was inserted");
            } catch (EpiBioAppException expected) {
            }
        }

        /**
         * The ECS services of the metadata are registered at start (ServiceRegistrations), and a
         * call reaches the Java connector's class: a stateless connector makes its object anew
         * for each call. An unknown service or method is an error to the caller.
         */
        public void testEcsJavaServiceCall() throws Exception {
            EAIAccess access = new EAIAccess();
            assertEquals("Hello World from Java 1", access.getSyncResponse(null, SampleService.SERVICE_URI, "getMessage", (Object) null, null));
            assertEquals("Hello World from Java 1", access.getSyncResponse(null, SampleService.SERVICE_URI, "getMessage", (Object) null, null));
            try {
                access.getSyncResponse(null, "it_no_such_service", "getMessage", (Object) null, null);
                fail("an unknown service was called");
            } catch (EAINoResponseReceived expected) {
            }
            try {
                access.getSyncResponse(null, SampleService.SERVICE_URI, "getNoSuchMessage", (Object) null, null);
                fail("an unknown method was called");
            } catch (Exception expected) {
            }
        }

        /** The interface of the ECS service "it_order_peer" (the settings of deployment_config.xml). */
        public interface OrderReceiver {
            String receive(byte[] message) throws Exception;
        }

        /**
         * The far end of the ECS service "it_order_peer" (a Java connector): it hands the message it
         * receives to the consumer "it_order" of MessageConsumerService, as an inbound gateway
         * does, and answers with what it read.
         */
        public static class OrderPeer implements OrderReceiver {
            public String receive(byte[] message) throws Exception {
                MessageConsumerService consumer = (MessageConsumerService) EpnyServiceManagerFactory.getInstance().getLocalService("MessageConsumerService");
                Document order = (Document) consumer.consumeMessage(APP, "it_order", message, null, false);
                return order.getRootElement().getAttributeValue("id") + ":" + order.getRootElement().getChildText("item");
            }
        }

        /**
         * MessagePublisherService publishes a document through the producer its root names
         * ("it_order": the byte serializer) to the ECS service it is given, and returns the
         * answer; the peer consumes the bytes through MessageConsumerService's consumer
         * "it_order" (the byte deserializer). A producer the metadata does not hold is refused.
         */
        public void testEaiPublishAndConsume() throws Exception {
            Element root = new Element("it_order");
            root.setAttribute("id", "42");
            root.addContent(new Element("item").setText("printer paper"));
            DocType grammar = new DocType("it_order");
            grammar.setInternalSubset("<!ELEMENT it_order (item)><!ATTLIST it_order id CDATA #REQUIRED><!ELEMENT item (#PCDATA)>");
            MessagePublisherService publisher = (MessagePublisherService) EpnyServiceManagerFactory.getInstance().getLocalService("MessagePublisherService");
            assertEquals("42:printer paper", publisher.publishMessage(APP, new Document(root, grammar), null, "it_order_peer", "receive"));
            try {
                publisher.publishMessage(APP, new Document(new Element("it_no_such_producer")), null, "it_order_peer", "receive");
                fail("a document without a producer was published");
            } catch (EAIError expected) {
            }
        }

        /**
         * The rp offer cleanup job removes the offers (with their attributes) not modified within
         * RPIService's "Offer Timeout".
         */
        public void testRpOfferCleanupJob() throws Exception {
            execute(new String[] {
                "INSERT INTO rp_offer (rp_offer_id, interaction_id, date_modified) VALUES (UNHEX('0E19E000000000000000000000000A01'), 'old', DATE_SUB(NOW(), INTERVAL 2 DAY)),"
                    + " (UNHEX(REPLACE(UUID(), '-', '')), 'recent', DATE_SUB(NOW(), INTERVAL 2 HOUR))",
                "INSERT INTO rp_offer_attribute (rp_offer_attribute_id, rp_offer_id, attribute_name)"
                    + " VALUES (UNHEX('0E19E000000000000000000000000A02'), UNHEX('0E19E000000000000000000000000A01'), 'it_price')" });
            new RPOfferCleanupJob().process(null);
            assertEquals("recent", column("SELECT interaction_id FROM rp_offer"));
            assertEquals("0", column("SELECT COUNT(*) FROM rp_offer_attribute"));
        }

        /**
         * An offer call by package and event names on the user's default rp server information
         * (this machine, where no rp server answers) reads the rp event of that package, reaches
         * the rp server's client and answers the event's client side default offers.
         */
        public void testRpOfferCallAnswersTheDefaultOffersWhileItsServerIsDown() throws Exception {
            execute(new String[] {
                "INSERT INTO rp_event (rp_event_id, rp_event_name, rp_package_name, rp_event_status_lkp)"
                    + " VALUES (UNHEX('E1A10000000000000000000000000A21'), 'it_event', 'it_package', 0)",
                "INSERT INTO rp_default_offer (rp_default_offer_id, name) VALUES (UNHEX('E1A10000000000000000000000000A22'), 'it_default_offer')",
                "INSERT INTO rp_event_default_offer VALUES (UNHEX('E1A10000000000000000000000000A23'),"
                    + " UNHEX('E1A10000000000000000000000000A21'), UNHEX('E1A10000000000000000000000000A22'))" });
            RPIService rp = (RPIService) EpnyServiceManagerFactory.getInstance().getLocalService("RPIService");
            RPOffer[] offers = rp.triggerEvent("it_package", "it_event", null, null);
            assertEquals(1, offers.length);
            assertEquals("it_default_offer", offers[0].getName());
            assertTrue(offers[0].isDefault());
            assertTrue(offers[0].getLastError(), offers[0].getLastError().indexOf("localhost:19709") >= 0);
        }

        /**
         * A script (router or workflow extension) saves offers with their attributes and offer bio
         * under an interaction id through RPIHelper (RPIService; stamped with the time the offer
         * cleanup job reads), loads them back as saved, and deletes them with their attributes.
         */
        public void testRpOffersSavedLoadedAndDeletedByScript() throws Exception {
            execute(new String[] { "INSERT INTO it_contact (contact_id, name) VALUES (UNHEX('0E19E000000000000000000000000A03'), 'it_offer_contact')" });
            UnitOfWork uow = BioServiceUtil.getBioService(APP).getUnitOfWork();
            BioRef contact = uow.findByQuery(new Query("it_contact", "it_contact.name = 'it_offer_contact'", null)).elementAt(0).getBioRef();
            uow.close();
            RPOffer offer = new RPOffer("it_offer");
            offer.setDefault(true);
            offer.addAttribute("it_price", "42");
            offer.setOfferBioRef(contact);
            Context cx = Context.enter();
            try {
                Scriptable scope = cx.initStandardObjects(null);
                JavaScriptUtil.initServiceScriptables(cx, scope);
                scope.put("offers", scope, Context.toObject(new RPOffer[] { offer }, scope));
                cx.evaluateString(scope, "var rp = new RPIHelper(); rp.saveOffers('it_interaction', offers, true);", "it", 1, null);
                assertEquals("1", column("SELECT COUNT(*) FROM rp_offer WHERE date_modified > DATE_SUB(NOW(), INTERVAL 1 HOUR)"));
                RPOffer[] loaded = (RPOffer[]) cx.evaluateString(scope, "rp.loadOffers('it_interaction')", "it", 1, null);
                assertEquals(1, loaded.length);
                assertEquals("it_offer", loaded[0].getName());
                assertTrue(loaded[0].isDefault());
                assertEquals("42", loaded[0].getAttributeValue("it_price"));
                assertEquals(contact, loaded[0].getOfferBioRef());
                cx.evaluateString(scope, "rp.deleteOffers('it_interaction');", "it", 1, null);
            } finally {
                Context.exit();
            }
            assertEquals("0", column("SELECT (SELECT COUNT(*) FROM rp_offer WHERE interaction_id = 'it_interaction') + (SELECT COUNT(*) FROM rp_offer_attribute)"));
            execute(new String[] { "DELETE FROM it_contact" });
        }

        /** Offers are saved, loaded and deleted under an interaction id with a quote in it. */
        public void testRpOffersOfAnInteractionIdWithAQuote() throws Exception {
            RPIService rp = (RPIService) EpnyServiceManagerFactory.getInstance().getLocalService("RPIService");
            rp.saveOffers("it's", new RPOffer[] { new RPOffer("it_quoted") }, true);
            RPOffer[] loaded = rp.loadOffers("it's");
            rp.deleteOffers("it's");
            assertEquals(1, loaded.length);
            assertEquals("it_quoted", loaded[0].getName());
            assertEquals("0", column("SELECT COUNT(*) FROM rp_offer WHERE interaction_id = 'it''s'"));
        }

        /**
         * A query of the bio type of a method-invocation data source calls the method its rows
         * name (getMessage of the ECS service JAVASampleService) and makes a bio of the answer.
         */
        public void testBioTypeQueryServedByMethodInvocation() throws Exception {
            BioCollection messages = BioServiceUtil.getBioService(APP).getUnitOfWork()
                .findByQuery(new Query("it_ws_message", null, null));
            assertEquals(1, messages.size());
            String message = (messages.elementAt(0)).getString("message");
            assertTrue(message, message.startsWith("Hello World from Java"));
        }

        /**
         * A slice download streams the slice's package file through the slice package extension
         * and records the attempt on the slice.
         */
        public void testSliceDownload() throws Exception {
            File dir = new File("target/it-slice");
            dir.mkdirs();
            File esa = new File(dir, "agent1.esa");
            FileOutputStream out = new FileOutputStream(esa);
            out.write("slice package".getBytes("UTF-8"));
            out.close();
            UnitOfWork uow = BioServiceUtil.getBioService(APP).getUnitOfWork();
            Bio slice = uow.createBio("e_slice");
            slice.set("db_file_path", esa.getPath());
            uow.save();
            String sliceId = slice.get("e_slice_id").toString();
            uow.close();

            ByteArrayOutputStream download = new ByteArrayOutputStream();
            SliceDownload.getInstance().processSliceRequest("agent1", sliceId, download);
            assertEquals("slice package", download.toString("UTF-8"));
            assertEquals("1", column("SELECT COUNT(*) FROM e_slice WHERE date_downloaded_attempt IS NOT NULL"));
        }

        /** The context a scheduled job runs in: its detail (with its job data) fired once. */
        static JobExecutionContext context(JobDetail detail, org.quartz.Job job) {
            return new JobExecutionContext(null,
                new TriggerFiredBundle(detail, new SimpleTrigger(detail.getName(), detail.getGroup()), null, false, null, null, null, null), job);
        }
    }
}

package com.quaretec.shr.util.startup;

import com.quaretec.shr.kms.mapping.IndexStruct;
import com.quaretec.shr.metadata.KMSMetadata;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectValues;
import com.quaretec.shr.sf.perf.aggregator.NormalValue;
import com.quaretec.shr.sf.perf.aggregator.PerfAggregatorMonitor;
import com.quaretec.shr.sf.perf.server.PerfServer;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.Poll;
import com.quaretec.shr.testing.Poll.Condition;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.db.DBFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;

/**
 * More jobs of the running server (the database of .ci/run), on one start: the controller's remote
 * command "reloadmeta", which refreshes parts of the metadata on every server of the cluster over
 * the distributed invoker's topic, or all of it through the metadata reloader bean the host
 * deploys; and the performance counters of the service framework (their services ship in
 * server/db/perf.sql), which a server's PerfServer reports to the cluster's aggregator and a
 * monitor reads there; and a metadata manager plug-in loaded with the metadata.
 * src/test/resources/metadata/kms-manager-fixture.sql adds the plug-in (the KMS metadata) with its
 * index field; the jobs remove it again.
 */
public class RuntimeJobsTest extends TestCase {

    /**
     * The server runs in a JVM of its own (per-JVM singletons), as in ServerJobsTest;
     * epi_fast_load starts the cluster-wide singletons' polls (the aggregator's) at once.
     */
    public void testRuntimeJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Depi_fast_load=true" });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";
        static final int PORT = 19101;
        /** The seed's property value of the global setting ServerEnvironmentName. */
        static final String ENVIRONMENT_VALUE_ID = "0E000000000000000000000000000333";
        static Server server;
        /** When the start (and with it the metadata's load) was over. */
        static long started;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    // as the start class does, before the program reads its configuration
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    Fixtures.run(APP, "perf/perf-fixture-remove.sql");
                    Fixtures.run(APP, "metadata/kms-manager-fixture-remove.sql");
                    Fixtures.run(APP, "metadata/kms-manager-fixture.sql");
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                    started = System.currentTimeMillis();
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    setEnvironmentName("default");
                    Fixtures.run(APP, "perf/perf-fixture-remove.sql");
                    Fixtures.run(APP, "metadata/kms-manager-fixture-remove.sql");
                }
            };
        }

        static void setEnvironmentName(String value) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                PreparedStatement ps = con.prepareStatement("UPDATE property_value SET string_value = ? WHERE property_value_id = ?");
                ps.setString(1, value);
                ps.setString(2, ENVIRONMENT_VALUE_ID);
                assertEquals(1, ps.executeUpdate());
                ps.close();
            } finally {
                con.close();
            }
        }

        static HttpURLConnection command(String query) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + PORT + "/example.ctrl?COMMAND_REQUEST=true&" + query)
                .openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
            return con;
        }

        static String body(HttpURLConnection con) throws Exception {
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }

        /**
         * "reloadmeta -gconly": the global settings are read again from the database on every
         * server listening to the distributed invoker's topic (this one); the answer is the number
         * of servers that acknowledged the refresh. A server refreshes metadata loaded at least
         * 10 s before.
         */
        public void testReloadCommandRefreshesTheGlobalSettings() throws Exception {
            Thread.sleep(Math.max(0, started + 10000 - System.currentTimeMillis()));
            assertEquals("default", Metadata.getGlobalConstantString("ServerEnvironmentName"));
            setEnvironmentName("staging");
            HttpURLConnection con = command("CMD=reloadmeta&PARAM0=-gconly");
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            assertEquals("returnValue=1", body(con).trim());
            assertEquals("staging", Metadata.getGlobalConstantString("ServerEnvironmentName"));
        }

        /**
         * The metadata load loads the enabled classes of metadata_manager with the metadata: the
         * KMS plug-in reads its index fields, typed by their data type ids.
         */
        public void testMetadataManagerPlugInLoadsItsMetadata() throws Exception {
            KMSMetadata kms = (KMSMetadata) Metadata.getInstance(APP).getManager("KMSMetadata");
            assertNotNull(kms);
            IndexStruct field = kms.getFieldInfo("kmtest_created");
            assertNotNull(field);
            assertEquals(5, field.getDataType());
            assertTrue(kms.getIndexFields().contains(field));
        }

        /**
         * A full reload and a reload of the services' configuration first ask the metadata
         * reloader bean (deployed by the host under its JNDI name) whether this is a production
         * deployment; it is not, so the full reload reloads the whole metadata through the bean
         * and the services' reload is acknowledged by this server.
         */
        public void testFullReloadThroughTheReloaderBean() throws Exception {
            Thread.sleep(Math.max(0, started + 10000 - System.currentTimeMillis()));
            HttpURLConnection con = command("CMD=reloadmeta&PARAM0=-serviceconfigonly");
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            assertEquals("returnValue=1", body(con).trim());

            setEnvironmentName("reloaded");
            con = command("CMD=reloadmeta");
            String answer = body(con);
            assertEquals(answer, HttpURLConnection.HTTP_OK, con.getResponseCode());
            assertEquals("returnValue=0", answer.trim());
            assertEquals("reloaded", Metadata.getGlobalConstantString("ServerEnvironmentName"));
        }

        /**
         * A counter of this server's PerfServer reaches a monitor: the monitor selects this server
         * at the aggregator (once the aggregator, a cluster-wide singleton, is active), which
         * fetches the server's objects; the objects the monitor enables are reported by the
         * server every period, and the monitor reads their current values.
         */
        public void testPerformanceCounterReachesTheMonitorThroughTheAggregator() throws Exception {
            final EpnyServiceManagerServer sm = EpnyServiceManagerServer.getInstance();
            assertTrue("the aggregator became active", Poll.waitFor(30, new Condition() {
                public boolean holds() {
                    try {
                        return sm.getServiceAtActiveCWSServer("PerfAggregatorWrapper", "PerfAggregator") != null;
                    } catch (Exception notYet) {
                        return false;
                    }
                }
            }));
            PerfServer perf = (PerfServer) sm.getStartupService("PerfServer");
            final int id = perf.initializePerfObject("perftest", "requests", "served", 0);
            perf.setNormalCounterValue(id, "count", 3, false);

            final PerfAggregatorMonitor monitor = (PerfAggregatorMonitor) EpnyServiceManagerFactory.getInstance()
                .getLocalService("PerfAggregatorMonitor");
            ServerRef here = sm.getLocalServerRef();
            monitor.selectServer("perftest", here);
            assertEquals(id, monitor.getPerfObjectId(here, "perftest", "requests", "served"));
            monitor.sendSelectedObjectList("perftest", new int[] { id }, 50);
            perf.setNormalCounterValue(id, "count", 2, true);
            assertTrue("the monitor reads the counter", Poll.waitFor(10, new Condition() {
                public boolean holds() throws Exception {
                    ArrayList values = monitor.getCounterValue("perftest");
                    if (values.size() != 1 || ((PerfObjectValues) values.get(0)).perfObjectId != id
                        || ((PerfObjectValues) values.get(0)).valueList.isEmpty()) {
                        return false;
                    }
                    NormalValue count = (NormalValue) ((PerfObjectValues) values.get(0)).valueList.get(0);
                    return "count".equals(count.getCounterName()) && count.getValue() == 5;
                }
            }));
        }

        /**
         * Two monitors enable the same object of this server; when one of them selects another
         * object instead, the server goes on reporting the first object to the other monitor.
         */
        public void testObjectStaysReportedWhileAnotherMonitorEnablesIt() throws Exception {
            final EpnyServiceManagerServer sm = EpnyServiceManagerServer.getInstance();
            assertTrue("the aggregator became active", Poll.waitFor(30, new Condition() {
                public boolean holds() {
                    try {
                        return sm.getServiceAtActiveCWSServer("PerfAggregatorWrapper", "PerfAggregator") != null;
                    } catch (Exception notYet) {
                        return false;
                    }
                }
            }));
            PerfServer perf = (PerfServer) sm.getStartupService("PerfServer");
            final int id = perf.initializePerfObject("perftest", "requests", "shared", 0);
            int other = perf.initializePerfObject("perftest", "requests", "other", 0);
            perf.setNormalCounterValue(id, "count", 1, false);

            final PerfAggregatorMonitor monitor = (PerfAggregatorMonitor) EpnyServiceManagerFactory.getInstance()
                .getLocalService("PerfAggregatorMonitor");
            ServerRef here = sm.getLocalServerRef();
            monitor.selectServer("perfshareA", here);
            monitor.selectServer("perfshareB", here);
            monitor.sendSelectedObjectList("perfshareA", new int[] { id }, 50);
            monitor.sendSelectedObjectList("perfshareB", new int[] { id }, 50);
            monitor.sendSelectedObjectList("perfshareA", new int[] { other }, 50);
            perf.setNormalCounterValue(id, "count", 7, false);
            assertTrue("the other monitor still reads the counter", Poll.waitFor(10, new Condition() {
                public boolean holds() throws Exception {
                    ArrayList values = monitor.getCounterValue("perfshareB");
                    if (values.size() != 1 || ((PerfObjectValues) values.get(0)).valueList.isEmpty()) {
                        return false;
                    }
                    return ((NormalValue) ((PerfObjectValues) values.get(0)).valueList.get(0)).getValue() == 7;
                }
            }));
        }
    }
}

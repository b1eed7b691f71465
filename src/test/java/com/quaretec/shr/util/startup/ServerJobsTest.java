package com.quaretec.shr.util.startup;

import com.quaretec.shr.authn.EpnyAuthenticationServiceBean;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.ClusterHeartbeat;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.admin.ServiceFrameworkManagementMBean;
import com.quaretec.shr.sf.admin.ServiceInfo;
import com.quaretec.shr.sf.test.SFTestHelperService;
import com.quaretec.shr.sf.test.junit.cwsRegularA.CwsRegularA;
import com.quaretec.shr.sf.util.Cluster;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.slm.CRBLicenseManagerImpl;
import com.quaretec.shr.slm.CRBServerLicenseHelper;
import com.quaretec.shr.sm.EpnyJmx;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.Poll;
import com.quaretec.shr.testing.Poll.Condition;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.txn.TransactionManager;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.threadpool.SerializableRunnable;
import com.quaretec.shr.util.threadpool.ThreadPoolManager;
import com.quaretec.shr.util.threadpool.ThreadPoolService;
import com.quaretec.management.logging.LoggingManagementMBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;

/**
 * The jobs the running server does by itself or offers, against the metadata database of .ci/run
 * (shrmeta on the local MariaDB): its licence check, its cluster heartbeat, its cluster-wide
 * singletons, the services it serves (a test service, the thread pools), its management beans,
 * its start-up diagnostics, the sign-on check, and the controller's requests that need no signed-on
 * user. One server start is shared by the jobs; src/test/resources/sf/sf-fixture.sql adds the
 * test services of the service framework and a thread pool for them, which the
 * jobs remove again.
 */
public class ServerJobsTest extends TestCase {

    /**
     * The server runs in a JVM of its own, as from server/start.sh: ConfigService, the logging,
     * the metadata and the service manager are per-JVM singletons that other tests may have made.
     * epi_fast_load starts the cluster-wide singletons' polls at once instead of 7.7 s apart;
     * diagnostics.enabled runs the start-up diagnostics.
     */
    public void testServerJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Depi_fast_load=true", "-Ddiagnostics.enabled=true" });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";
        static final int PORT = 18081;
        static Server server;
        /** The lines of the start-up diagnostics' log. */
        static final List diagnostics = Collections.synchronizedList(new ArrayList());

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    // as the start class does, before the program reads its configuration
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    Fixtures.run(APP, "sf/sf-fixture-remove.sql");
                    Fixtures.run(APP, "sf/sf-fixture.sql");
                    Logger.getLogger("EpnyDiagnostics").addAppender(new AppenderSkeleton() {
                        protected void append(LoggingEvent event) {
                            diagnostics.add(String.valueOf(event.getMessage()).trim());
                        }
                        public void close() {
                        }
                        public boolean requiresLayout() {
                            return false;
                        }
                    });
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    Fixtures.run(APP, "sf/sf-fixture-remove.sql");
                }
            };
        }

        /** The rows of a bio type, read through the bio service the server serves. */
        static BioCollection find(BioService bs, String type, String expression) throws Exception {
            UnitOfWork uow = bs.getUnitOfWork();
            return uow.findByQuery(new Query(type, expression, null));
        }

        /** The bio service the server's own jobs read and write their rows with. */
        static BioService bioService() throws Exception {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            return BioServiceUtil.getBioService(APP, UnitOfWork.TRANSACTION_OPTIMISTIC);
        }

        /**
         * The server licence check (run by the servlet before the start) reads the applications
         * (bio type meta_app_application) and their licence contexts; the licence library (the
         * stand-in) refuses to start and the registry names no product for the context, so no
         * server licence is held, not even the platform's.
         */
        public void testLicenceHelperReadsTheApplicationsAndHoldsNoLicence() throws Exception {
            CRBServerLicenseHelper helper = CRBServerLicenseHelper.getInstance();
            assertEquals("/solutions/Example", helper.getProductCtxByProductName("example.ctrl"));
            assertEquals(-1L, helper.getProductIdByProductName("example.ctrl").longValue());
            assertNotNull(helper.licenseManager);
            assertFalse(CRBLicenseManagerImpl.isSLMInitialized);
            assertTrue(helper.getServerLicenseMap().isEmpty());
            assertFalse(helper.oaLicenseExists());
            assertFalse(helper.serverLicenseExists("/solutions/Example"));
        }

        /**
         * The cluster discovery timer writes this server's heartbeat (bio type server_heartbeat)
         * with the database's time, and counts this server as running.
         */
        public void testClusterDiscoveryWritesThisServersHeartbeat() throws Exception {
            final Cluster cluster = EpnyServiceManagerServer.getInstance().getCluster();
            final ServerRef local = cluster.getLocalServer();
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    return cluster.isServerRunning(local);
                }
            }));
            assertTrue(cluster.getNumActiveServers() >= 1);

            BioService bs = bioService();
            try {
                BioCollection rows = find(bs, "server_heartbeat", "server_heartbeat.host_name = '"
                    + local.getHostname() + "' AND server_heartbeat.host_port = '" + local.getPort() + "'");
                assertEquals(1, rows.size());
                Bio row = rows.elementAt(0);
                assertEquals(ConfigService.getInstance().getServerPartition(), row.getString("partition_name"));
                assertNotNull(row.getString("pulse_time"));
            } finally {
                bs.cleanup();
            }
        }

        /**
         * A cluster-wide singleton takes its service's heartbeat row (bio type cws_heartbeat) and
         * runs its jobs on this server; after a fail-over it takes the service again once its own
         * lease has run out, as the next server of a cluster would.
         */
        public void testClusterWideSingletonRunsItsJobsAndFailsOver() throws Exception {
            final CwsRegularA cws = (CwsRegularA) EpnyServiceManagerFactory.getInstance().getStartupService("CwsRegularA");
            assertEquals(2, cws.getHeartbeatSeconds());
            // the first job starts 10 s after the activation and lasts 4 s
            assertTrue(Poll.waitFor(25, new Condition() {
                public boolean holds() {
                    return cws.getNumJobs() > 0;
                }
            }));
            assertTrue(cws.isActive());
            EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
            assertEquals(mgr.getHostName(), cws.getActiveHostName());
            assertEquals(mgr.getHostPortAsString(), cws.getActiveHostPort());

            BioService bs = bioService();
            try {
                BioCollection rows = find(bs, "cws_heartbeat", "cws_heartbeat.service_name = 'CwsRegularA'");
                assertEquals(1, rows.size());
                assertEquals(mgr.getHostPortAsString(), rows.elementAt(0).getString("host_port"));
            } finally {
                bs.cleanup();
            }

            // fail over after the next job: the pulse stops, and the owner's lease
            // (2 heartbeats x 1.5) runs out before this server may take the service again
            cws.fail();
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    return !cws.isActive();
                }
            }));
            long lease = (long) (2000 * ClusterHeartbeat.getNormalDelayFactor() * ClusterHeartbeat.getOwningHostRestartDelayFactor());
            assertTrue(Poll.waitFor((int) (lease / 1000) + 20, new Condition() {
                public boolean holds() {
                    return cws.getNumActivations() == 2;
                }
            }));
            assertTrue(cws.isActive());
        }

        /**
         * A service is served in this JVM as its plain bean behind the service proxy, and the
         * management beans list the services with their cluster owners and read the log levels.
         */
        public void testServicesAreServedLocallyAndShownByTheManagementBeans() throws Exception {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            SFTestHelperService svc = (SFTestHelperService) EpnyServiceManagerFactory.getInstance()
                .getLocalService(SFTestHelperService.SERVICE_NAME);
            assertTrue(Proxy.isProxyClass(svc.getClass()));
            assertEquals("bar", svc.foo("bar"));
            // the bean reaches the startup services and itself through its service context
            CwsRegularA cws = (CwsRegularA) EpnyServiceManagerFactory.getInstance().getStartupService("CwsRegularA");
            int before = cws.getNumJobs();
            int jobs = svc.getNumJobsOnLocalCWS();
            assertTrue(before <= jobs && jobs <= cws.getNumJobs());
            svc.getSelfAsOrdinaryJavaObject();
            // a declared exception of the bean reaches the caller as it was thrown
            try {
                svc.throwDeclaredException();
                fail();
            } catch (EpiException e) {
                assertEquals("EXP_SF_TEST_EXCEPTION", e.getErrorName());
            }

            MBeanServer jmx = EpnyJmx.getMBeanServer();
            ServiceInfo[] services = (ServiceInfo[]) jmx.invoke(
                new ObjectName(ServiceFrameworkManagementMBean.MBEAN_NAME_SF_MANAGEMENT), "fetchServicesList",
                new Object[0], new String[0]);
            ServiceInfo listed = null;
            for (int i = 0; i < services.length; i++) {
                if ("CwsRegularA".equals(services[i].name())) {
                    listed = services[i];
                }
            }
            assertNotNull(listed);
            assertEquals("true", listed.isCWS());

            String category = "com.quaretec.shr.sf.ClusterSingleton";
            Logger.getLogger(category).setLevel(org.apache.log4j.Level.WARN);
            assertEquals("WARN", jmx.invoke(new ObjectName(LoggingManagementMBean.MBEAN_NAME_LOGGING_MANAGEMENT),
                "fetchCategoryLevel", new Object[] { category }, new String[] { String.class.getName() }));
        }

        /**
         * A JMX client of the JVM (an RMI connector to its platform MBean server, what jconsole
         * sees) lists the program's management beans and calls one: a log level is changed (the
         * change goes to every server of the cluster over the distributed invoker's topic, this
         * one included) and read back.
         */
        public void testJmxClientOfTheJvmListsAndCallsTheManagementBeans() throws Exception {
            JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi://"), null, ManagementFactory.getPlatformMBeanServer());
            connector.start();
            JMXConnector client = JMXConnectorFactory.connect(connector.getAddress());
            try {
                final MBeanServerConnection jmx = client.getMBeanServerConnection();
                Set names = jmx.queryNames(new ObjectName(EpnyJmx.EPNY_JMX_DOMAIN + ":*"), null);
                assertTrue(names.toString(), names.contains(new ObjectName(LoggingManagementMBean.MBEAN_NAME_LOGGING_MANAGEMENT)));
                assertTrue(names.toString(), names.contains(new ObjectName(ServiceFrameworkManagementMBean.MBEAN_NAME_SF_MANAGEMENT)));

                final ObjectName logging = new ObjectName(LoggingManagementMBean.MBEAN_NAME_LOGGING_MANAGEMENT);
                final String[] strings = new String[] { String.class.getName(), String.class.getName() };
                jmx.invoke(logging, "changeCategoryLevel", new Object[] { "jmxclient.category", "ERROR" }, strings);
                assertTrue(Poll.waitFor(10, new Condition() {
                    public boolean holds() {
                        return Logger.getLogger("jmxclient.category").getLevel() == org.apache.log4j.Level.ERROR;
                    }
                }));
                assertEquals("ERROR", jmx.invoke(logging, "fetchCategoryLevel", new Object[] { "jmxclient.category" },
                    new String[] { String.class.getName() }));
            } finally {
                client.close();
                connector.stop();
            }
        }

        /** The rows of the bio type cws_heartbeat for a service name. */
        static int heartbeats(String service) throws Exception {
            BioService bs = bioService();
            try {
                return find(bs, "cws_heartbeat", "cws_heartbeat.service_name = '" + service + "'").size();
            } finally {
                bs.cleanup();
            }
        }

        /** Saves a row of cws_heartbeat for a service name in a unit of work of its own. */
        static void saveHeartbeat(String service) throws Exception {
            BioService bs = BioServiceUtil.getBioService(APP, UnitOfWork.TRANSACTION_NONE);
            try {
                UnitOfWork uow = bs.getUnitOfWork();
                uow.createBio("cws_heartbeat").set("service_name", service);
                uow.save();
            } finally {
                bs.cleanup();
            }
        }

        /**
         * The host's JTA transaction (java:comp/UserTransaction) through txn.TransactionManager:
         * a unit of work that leaves the transaction to it (TRANSACTION_NONE) saves on a
         * connection of the data source's pool, which takes part in the transaction; the row is
         * there once the transaction commits, and a rolled back one leaves no row.
         */
        public void testUnitOfWorkSavedInAUserTransactionCommitsOrRollsBack() throws Exception {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            TransactionManager txn = new TransactionManager();
            try {
                txn.startTransaction();
                assertEquals("STATUS_ACTIVE", txn.getTransactionStatusAsString());
                saveHeartbeat("JtaCommitted");
                txn.commitTransaction();
                assertEquals("STATUS_NO_TRANSACTION", txn.getTransactionStatusAsString());
                assertEquals(1, heartbeats("JtaCommitted"));

                txn.startTransaction();
                saveHeartbeat("JtaRolledBack");
                txn.rollbackTransaction();
                assertEquals(0, heartbeats("JtaRolledBack"));
            } finally {
                BioService bs = bioService();
                try {
                    BioCollection rows = find(bs, "cws_heartbeat", "cws_heartbeat.service_name = 'JtaCommitted' OR cws_heartbeat.service_name = 'JtaRolledBack'");
                    for (int i = 0; i < rows.size(); i++) {
                        rows.elementAt(i).delete();
                    }
                    bs.getUnitOfWork().save();
                } finally {
                    bs.cleanup();
                }
            }
        }

        /**
         * Both log level servlets answer (util.logging's and calravio's); util.logging's Truncate
         * rolls the server's log file (the appender XMLLogFile) over to a dated backup and starts
         * it anew.
         */
        public void testSetPriorityServletsAnswerAndTruncateRollsTheLogOver() throws Exception {
            HttpURLConnection calravio = open("cs/SetPriority?cmd=fetchCurrentPriority&catName=com.calravio");
            assertEquals(HttpURLConnection.HTTP_OK, calravio.getResponseCode());
            assertTrue(body(calravio).indexOf("Logging Priority") >= 0);

            File log = new File(System.getProperty("log.dir"), "server.log");
            List before = backups(log.getParentFile());
            long length = log.length();
            assertTrue(length > 0);
            HttpURLConnection truncate = open("SetPriority?cmd=truncateLog&catName=com.quaretec");
            assertEquals(HttpURLConnection.HTTP_OK, truncate.getResponseCode());
            assertTrue(body(truncate).indexOf("Logging Priority Maintenance") >= 0);
            List after = backups(log.getParentFile());
            after.removeAll(before);
            assertEquals(after.toString(), 1, after.size());
            assertTrue(log.length() < length);
        }

        /** The dated backups of server.log in a folder. */
        static List backups(File dir) {
            List names = new ArrayList();
            String[] files = dir.list();
            for (int i = 0; i < files.length; i++) {
                if (files[i].startsWith("server_") && files[i].endsWith(".log")) {
                    names.add(files[i]);
                }
            }
            return names;
        }

        /** A task of the thread pool test: records its thread and user context. */
        static class PoolTask implements SerializableRunnable {
            final List seen;

            PoolTask(List seen) {
                this.seen = seen;
            }

            public void run() {
                seen.add(new Object[] { Thread.currentThread(), EpnyServiceManagerServer.getInstance().getUserContext() });
            }
        }

        /**
         * The thread pool service runs a task on a thread of the named pool, under the user
         * context of the caller; a pool that is not configured is refused.
         */
        public void testThreadPoolServiceRunsATaskOnItsPool() throws Exception {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            Object caller = EpnyServiceManagerServer.getInstance().getUserContext();
            ThreadPoolService pools = ThreadPoolManager.getLocalThreadPoolService();
            final List seen = Collections.synchronizedList(new ArrayList());
            pools.placeInPool("sftest", new PoolTask(seen));
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    return seen.size() == 1;
                }
            }));
            Object[] run = (Object[]) seen.get(0);
            assertNotSame(Thread.currentThread(), run[0]);
            assertSame(caller, run[1]);
            try {
                pools.placeInPool("nosuchpool", new PoolTask(seen));
                fail();
            } catch (EpiException e) {
                assertEquals("EXP_THREAD_POOL_MANAGER_UNKNOWN_THREAD_POOL_NAME", e.getErrorName());
            }
        }

        /**
         * The start-up diagnostics check the system properties, the startup classes, the
         * application's properties, the connection to its databases, its resources and the loaded
         * modules, and report each check's outcome.
         */
        public void testStartupDiagnosticsPassEveryCheck() throws Exception {
            int checks = 0;
            for (int i = 0; i < diagnostics.size(); i++) {
                String line = (String) diagnostics.get(i);
                if (line.startsWith("Test :")) {
                    checks++;
                    assertTrue(line, line.endsWith(" - Success"));
                }
            }
            assertEquals(diagnostics.toString(), 6, checks);
            assertTrue(diagnostics.contains("Connection Successful"));
        }

        /**
         * A sign-on is checked by the SSO server of this JVM against its directory (the metadata
         * database); a user the directory does not know gets no user context.
         */
        public void testLoginOfAnUnknownUserIsRefused() throws Exception {
            try {
                new EpnyAuthenticationServiceBean().getCredentials("nobody", "secret", null);
                fail();
            } catch (EpiSecurityException e) {
                assertEquals("EXP_LOGIN_FAILED", e.getErrorName());
            }
        }

        static HttpURLConnection get(String query) throws Exception {
            return open("example.ctrl?" + query);
        }

        static HttpURLConnection open(String path) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + PORT + "/" + path)
                .openConnection();
            con.setInstanceFollowRedirects(false);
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
         * The controller's requests that need no signed-on user: a ping, a log-off (which clears
         * the SSO session and licence cookies), and a remote command that it does not know.
         */
        public void testControllerAnswersPingLogoffAndCommandRequests() throws Exception {
            HttpURLConnection ping = get("PING_REQUEST=true");
            assertEquals(HttpURLConnection.HTTP_OK, ping.getResponseCode());
            assertEquals("<root>ok</root>", body(ping).trim());

            HttpURLConnection logoff = get("LOGOFF_REQUEST=true");
            assertEquals(HttpURLConnection.HTTP_OK, logoff.getResponseCode());
            String cookies = String.valueOf(logoff.getHeaderFields().get("Set-Cookie"));
            assertTrue(cookies, cookies.indexOf("com.quaretec.SessionID=;") >= 0);
            assertTrue(cookies, cookies.indexOf("license_token_0=;") >= 0);

            HttpURLConnection command = get("COMMAND_REQUEST=true&CMD=nosuchcommand");
            assertEquals(HttpURLConnection.HTTP_ACCEPTED, command.getResponseCode());
            assertTrue(body(command).indexOf("CMD parameter value is not a known command") >= 0);
        }

        /**
         * The controller serves the browser's caches of a locale: its texts and its date symbols
         * and patterns (the locale's formats: time FULL..SHORT, date FULL..SHORT, and the pattern
         * joining a time {0} and a date {1}).
         */
        public void testControllerServesTheStringAndDateCachesOfALocale() throws Exception {
            HttpURLConnection strings = open("cache_EN.ctrl");
            assertEquals(HttpURLConnection.HTTP_OK, strings.getResponseCode());
            assertTrue(body(strings).startsWith("var gEpnyCache=new Object;"));

            HttpURLConnection dates = open("date_EN.ctrl");
            assertEquals(HttpURLConnection.HTTP_OK, dates.getResponseCode());
            String js = body(dates);
            assertTrue(js, js.indexOf("gEpnyDateCache[\"months\"][0]=\"January\"") >= 0);
            String medium = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH)).toPattern();
            assertTrue(js, js.indexOf("gEpnyDateCache[\"dateTimePatterns\"][6]=\"" + medium + "\"") >= 0);
            int join = js.indexOf("gEpnyDateCache[\"dateTimePatterns\"][8]=\"");
            assertTrue(js, join >= 0);
            String joining = js.substring(join, js.indexOf(';', join));
            assertTrue(joining, joining.indexOf("{0}") > 0 && joining.indexOf("{1}") > 0);
        }
    }
}

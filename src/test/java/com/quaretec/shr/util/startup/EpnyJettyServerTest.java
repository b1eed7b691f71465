package com.quaretec.shr.util.startup;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.slm.CRBServerLicenseHelper;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.db.DBFactory;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;

/**
 * Starts the server the way server/start.sh does (shared.root=server/shared) and checks that it
 * runs. Needs the metadata database that server/db/create-db.sh creates on the local MariaDB
 * server (.ci/run installs, starts and fills it).
 */
public class EpnyJettyServerTest extends TestCase {

    private static final int PORT = 18080;

    /**
     * The start runs in a JVM of its own, as from server/start.sh: ConfigService, the logging and
     * the metadata are per-JVM singletons that other tests of this run may have made already.
     */
    public void testStartRunsWithNoErrorsAfterTheLicenceCheck() throws Exception {
        ProgramJvm.assertExits0(new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            EpnyJettyServerTest.class.getName() }, 6000);
    }

    /**
     * server.mode PRODUCTION (the metadata's production loader) has its component flags in
     * config.xml: the server starts as in the default mode.
     */
    public void testStartInProductionMode() throws Exception {
        ProgramJvm.assertExits0(new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Dserver.mode=PRODUCTION", EpnyJettyServerTest.class.getName() }, 6000);
    }

    /**
     * server.mode mobileserver, with the global setting ReplicaType MOBILE (a user's setting, set
     * before the start and put back after it): the start fires the event "After Startup" of the
     * category "System Events" (sync.sql) to the extensions of app_application, whose
     * SyncStartupExtension bootstraps this server's mobile replica (sync/mobile-fixture.sql: its
     * slice INSTALLED, its description, host and url set), and the server starts and answers as
     * in the default mode.
     */
    public void testStartInMobileServerMode() throws Exception {
        ProgramJvm.assertExits0(new String[] { "-Dshared.root=" + new File("server/shared").getAbsolutePath(),
            "-Dlog.dir=target/logs", "-Dserver.mode=mobileserver", EpnyJettyServerTest.class.getName() }, 6000);
    }

    /** Sets the global setting ReplicaType (the seed's property value, MASTER). */
    static void setReplicaType(String type) throws Exception {
        Connection con = DBFactory.getInstance().getConnectionForApplication("example");
        try {
            PreparedStatement ps = con.prepareStatement("UPDATE property_value SET string_value = ? WHERE property_value_id = ?");
            ps.setString(1, type);
            ps.setString(2, "0E000000000000000000000000000332");
            Assert.assertEquals(1, ps.executeUpdate());
        } finally {
            con.close();
        }
    }

    /** The state of the fixture's slice and this server's replica's description, host and url. */
    static String mobileReplica() throws Exception {
        Connection con = DBFactory.getInstance().getConnectionForApplication("example");
        try {
            ResultSet rs = con.createStatement().executeQuery("SELECT state, replica_desc, host_name, url FROM e_slice, replica"
                + " WHERE e_slice_id = UNHEX('5C000000000000000000000000000031') AND replica_id = '0E000000000000000000000000000301'");
            Assert.assertTrue(rs.next());
            return rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4);
        } finally {
            con.close();
        }
    }

    /**
     * The checks, in the server's JVM: exits 0 when they pass.
     */
    public static void main(String[] args) throws Exception {
        boolean mobile = "mobileserver".equals(System.getProperty("server.mode"));
        // The servlet's own logger: the log4j configuration resets only the root logger.
        final List messages = Collections.synchronizedList(new ArrayList());
        AppenderSkeleton recorder = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                messages.add(String.valueOf(event.getMessage()));
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        Logger.getLogger("com.quaretec.shr.ui.controller.EpnyServlet").addAppender(recorder);
        // the start's critical messages, the metadata's scrutiny among them
        Logger.getLogger("EpnyCriticalMessage").addAppender(recorder);
        // the extensions' logger (SyncStartupExtension's "After Startup")
        Logger.getLogger("com.quaretec.shr.extensions.ExtensionBaseclass").addAppender(recorder);
        int status = 1;
        try {
            // a mobile replica's rows in every mode: only a mobile server bootstraps it
            Fixtures.run("example", "sync/mobile-fixture-remove.sql");
            Fixtures.run("example", "sync/mobile-fixture.sql");
            if (mobile) {
                setReplicaType("MOBILE");
            }
            Server server = EpnyJettyServer.start(PORT);
            try {
                Assert.assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                    ServerState.getInstance().getCurrentServerState());
                Assert.assertEquals(mobile ? "MOBILE" : "MASTER", Metadata.getGlobalConstantString("ReplicaType"));

                // jboss 4.0 is the master: the servlet checks the server licence before it starts
                // up, and the licence stand-in refuses, so no licence is held.
                int check = messages.indexOf("Initializing servlet init - checking license");
                Assert.assertTrue(messages.toString(), check >= 0);
                Assert.assertTrue(messages.indexOf("Initializing servlet init") > check);
                Assert.assertTrue(CRBServerLicenseHelper.getInstance().getServerLicenseMap().isEmpty());

                // "After Startup": a mobile server logs its replica id, installs its slice and sets
                // its replica's description, host and url; another mode leaves them.
                String host = System.getProperty("machine.name", "localhost");
                Assert.assertEquals(mobile ? "3|Mobile Replica|" + host + "|http://localhost:8080" : "2|null| | ", mobileReplica());
                Assert.assertEquals(messages.toString(), mobile,
                    messages.contains("Current Replica Id for the mobile client is 0E000000000000000000000000000301"));

                // the metadata passes its scrutiny checks: no error is logged
                boolean scrutiny = false;
                for (int i = 0; i < messages.size(); i++) {
                    String message = (String) messages.get(i);
                    scrutiny |= message.indexOf("Scrutiny Validation Queries") >= 0;
                    Assert.assertTrue(message, message.indexOf("scrutiny error") < 0);
                }
                Assert.assertTrue(messages.toString(), scrutiny);

                // The application's URL is answered by the controller servlet, which sends a
                // browser that has not signed on to its own login request: not the container's
                // 404 for an unmapped path, nor its 503 for a servlet that failed to start.
                HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + PORT + "/example.ctrl")
                    .openConnection();
                con.setInstanceFollowRedirects(false);
                con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
                Assert.assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, con.getResponseCode());
                String location = con.getHeaderField("Location");
                Assert.assertTrue(location, location.indexOf("/example.ctrl?") >= 0 && location.indexOf("loginRequest") >= 0);
                status = 0;
            } finally {
                server.stop();
            }
        } catch (Throwable t) {
            // a failed check or a failed start
            t.printStackTrace();
        } finally {
            if (mobile) {
                setReplicaType("MASTER");
            }
            Fixtures.run("example", "sync/mobile-fixture-remove.sql");
        }
        // The services' timers keep the JVM alive.
        System.exit(status);
    }
}

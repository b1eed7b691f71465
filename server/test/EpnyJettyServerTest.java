package com.quaretec.shr.util.startup;

import com.quaretec.shr.slm.CRBServerLicenseHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;

/**
 * Starts the server the way server/start.sh does (shared.root=server/shared) and checks that it runs.
 * Needs the metadata database that server/db/create-db.sh creates on the local MariaDB server
 * (.ci/run installs, starts and fills it).
 */
public class EpnyJettyServerTest extends TestCase {

    private static final int PORT = 18080;

    public void testStartRunsWithNoErrorsAfterTheLicenceCheck() throws Exception {
        System.setProperty("shared.root", "server/shared");
        System.setProperty("log.dir", "target/logs");
        // The servlet's own logger: the log4j configuration resets only the root logger.
        final List messages = Collections.synchronizedList(new ArrayList());
        Logger.getLogger("com.quaretec.shr.ui.controller.EpnyServlet").addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                messages.add(String.valueOf(event.getMessage()));
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        });

        Server server = EpnyJettyServer.start(PORT);
        try {
            assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                ServerState.getInstance().getCurrentServerState());

            // jboss 4.0 is the master: the servlet checks the server licence before it starts up,
            // and the licence stand-in refuses, so no licence is held.
            int check = messages.indexOf("Initializing servlet init - checking license");
            assertTrue(messages.toString(), check >= 0);
            assertTrue(messages.indexOf("Initializing servlet init") > check);
            assertTrue(CRBServerLicenseHelper.getInstance().getServerLicenseMap().isEmpty());

            // The application's URL is answered by the controller servlet: not the container's
            // 404 for an unmapped path, nor its 503 for a servlet that failed to start.
            HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + PORT + "/example.ctrl")
                .openConnection();
            con.setInstanceFollowRedirects(false);
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            int status = con.getResponseCode();
            assertTrue("status " + status, status == 200 || (status >= 300 && status < 400));
        } finally {
            server.stop();
        }
    }
}

package com.quaretec.shr.push;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.startup.EpnyJettyServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;

/**
 * The push jobs in a started server, against the metadata database of .ci/run (shrmeta on the
 * local MariaDB): the service "PushService" of server/db/push.sql, started by the service manager
 * from its metadata settings.
 */
public class PushJobsTest extends TestCase {

    /**
     * The server runs in a JVM of its own, as from server/start.sh: ConfigService, the logging, the
     * metadata and the service manager are per-JVM singletons that other tests may have made.
     */
    public void testPushJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Dapp.ejb.port=19703" });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        /** The push channel server's port (the service's setting httpPort). */
        static final int PUSH_PORT = 19701;
        static final int PORT = 19700;
        static Server server;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    // the server's start, with the service manager that starts the push service
                    server = EpnyJettyServer.start(PORT);
                }

                protected void tearDown() throws Exception {
                    server.stop();
                }
            };
        }

        static PushService pushService() throws Exception {
            return (PushService) EpnyServiceManagerServer.getInstance().getLocalService("PushService");
        }

        /**
         * The push service the service manager starts from its registration is the local service
         * "PushService" the program looks it up by; its start opens the push channel server on its
         * port (it answers a request without parameters with its hello page).
         */
        public void testPushServiceStartsItsChannelServer() throws Exception {
            PushService push = pushService();
            assertEquals(PUSH_PORT, push.getPushWebserverPort());
            assertEquals("http://localhost:" + PUSH_PORT, push.getPushURL());
            assertEquals(5000, push.getKeepAliveFrequency());

            Socket socket = new Socket(InetAddress.getLoopbackAddress(), PUSH_PORT);
            socket.setSoTimeout(10000);
            socket.getOutputStream().write("GET /push HTTP/1.1\r\nHost: localhost\r\nUser-Agent: test\r\n\r\n".getBytes("ISO-8859-1"));
            String answer = read(socket.getInputStream());
            socket.close();
            assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\r\n"));
            assertTrue(answer, answer.indexOf(" Push service.</body></html>") > 0);
        }

        /**
         * A push to an agent who has no push channel on any server (no browser signed on) is
         * tried once and retried maxRetries (1) times, then refused: the agent state manager of the
         * CTI service (server/db/cti.sql) knows no server the agent is logged in on.
         */
        public void testPushToAnAgentWithoutChannelIsRetriedThenRefused() throws Exception {
            try {
                pushService().pushText("nochannel_agent", "title", "text");
                fail();
            } catch (PushException e) {
                assertEquals("LOG_PUSH_SEND_EVENT_FAILURE_FINAL", e.getErrorName());
                assertEquals("MESSAGE", e.getErrorArguments()[0]);
                assertEquals("nochannel_agent", e.getErrorArguments()[1]);
                assertEquals("1", e.getErrorArguments()[2]);
                assertEquals("EXP_PUSHSUBSCRIPTIONCREATION", ((EpiException) e.getFirstException()).getErrorName());
            }
        }

        static String read(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                out.write(b);
            }
            in.close();
            return out.toString("ISO-8859-1");
        }
    }
}

package com.quaretec.shr.util.startup;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;

/**
 * The command-line clients that call the server's session beans from a JVM of their own, through
 * the naming port (app.ejb.port) of a server started as server/start.sh starts it: each looks up
 * its homes in the host's JBoss naming server and calls the beans over RMI. The user's own input:
 * the test sets under src/test/resources/tf/hello, the FIST files under qa/fist and the values
 * of FistService's settings (qa/fist-fixture.sql).
 */
public class RemoteClientsTest extends TestCase {

    /** The naming port of the server and its clients (installer.properties' app.ejb.port else). */
    static final String NAMING_PORT = "11099";

    /** The server runs in a JVM of its own (per-JVM singletons), as in ServerJobsTest. */
    public void testClientsOfOtherJvmsCallTheServersBeans() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Dapp.ejb.port=" + NAMING_PORT });
    }

    /** One test a client, against the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";
        static final int PORT = 19129;
        static Server server;
        static long started;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    Fixtures.run(APP, "qa/fist-fixture-remove.sql");
                    Fixtures.run(APP, "qa/fist-fixture.sql");
                    new File("target/fist").mkdirs();
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                    started = System.currentTimeMillis();
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    RuntimeJobsTest.Jobs.setEnvironmentName("default");
                    Fixtures.run(APP, "qa/fist-fixture-remove.sql");
                }
            };
        }

        /**
         * A client as the README runs it: in its own JVM, on the server's files (shared.root),
         * not the server process.
         */
        static ProgramJvm client(String mainClass, String[] args) throws Exception {
            List cmd = new ArrayList(Arrays.asList(new String[] { "-Dshared.root=server/shared",
                "-Dlog.dir=target/logs", "-Depny.serverprocess=false", "-Dapp.ejb.port=" + NAMING_PORT, mainClass }));
            cmd.addAll(Arrays.asList(args));
            return ProgramJvm.run(cmd, null);
        }

        static String[] testingFrameworkArgs(String password, String view) {
            return new String[] { "-appsvr", "jboss", "-server", "localhost", "-port", NAMING_PORT,
                "-root", "server/shared", "-user", "admin", "-password", password,
                "-view", new File("target/test-classes/tf/hello/" + view).getAbsolutePath(), "-timeout", "60", "-interval", "1" };
        }

        /**
         * MetadataReloaderClient with no arguments asks the reloader bean whether reloading is
         * allowed and has it reload the server's metadata: a global setting changed in the
         * database is the server's after it.
         */
        public void testMetadataReloaderClientReloadsTheServersMetadata() throws Exception {
            Thread.sleep(Math.max(0, started + 10000 - System.currentTimeMillis()));
            RuntimeJobsTest.Jobs.setEnvironmentName("reloaded remotely");
            ProgramJvm run = client("com.quaretec.shr.metadata.MetadataReloaderClient", new String[0]);
            assertEquals(run.output, 0, run.exit);
            assertTrue(run.output, run.output.indexOf("Done metadata reload") > 0);
            assertEquals("reloaded remotely", Metadata.getGlobalConstantString("ServerEnvironmentName"));
        }

        /**
         * TestingFrameworkClient signs on through the authentication service, runs the user's
         * test set in the server (its session, controller and script processor, whose task runs
         * the script its _processorScript names) and prints the statistics and the result it
         * polls: a task whose step succeeds is counted as succeeded, one whose step fails as
         * failed, and the test then fails. A session run twice (_repeat 2) runs its task twice and
         * ends.
         */
        public void testTestingFrameworkClientRunsATestSet() throws Exception {
            ProgramJvm run = client("com.quaretec.shr.tf.service.TestingFrameworkClient", testingFrameworkArgs("admin", "view.xml"));
            assertEquals(run.output, 0, run.exit);
            assertTrue(run.output, run.output.indexOf("(Total, Succeeded, Unfinished, Failed, Error = 1, 1, 0, 0, 0)") > 0);
            assertTrue(run.output, run.output.indexOf("TEST SUCCEEDED") > 0);
            run = client("com.quaretec.shr.tf.service.TestingFrameworkClient", testingFrameworkArgs("admin", "repeat.xml"));
            assertEquals(run.output, 0, run.exit);
            assertTrue(run.output, run.output.indexOf("(Total, Succeeded, Unfinished, Failed, Error = 2, 2, 0, 0, 0)") > 0);
            assertTrue(run.output, run.output.indexOf("TEST SUCCEEDED") > 0);
            run = client("com.quaretec.shr.tf.service.TestingFrameworkClient", testingFrameworkArgs("admin", "refused.xml"));
            assertTrue(run.output, run.exit != 0);
            assertTrue(run.output, run.output.indexOf("(Total, Succeeded, Unfinished, Failed, Error = 1, 0, 0, 1, 0)") > 0);
            assertTrue(run.output, run.output.indexOf("TEST FAILED") > 0);
        }

        /** A test set that cannot be parsed runs nothing, and the test fails. */
        public void testUnparsableTestSetFails() throws Exception {
            ProgramJvm run = client("com.quaretec.shr.tf.service.TestingFrameworkClient", testingFrameworkArgs("admin", "broken.xml"));
            assertTrue(run.output, run.exit != 0);
            assertTrue(run.output, run.output.indexOf("TEST FAILED") > 0);
        }

        /** A wrong password is refused by the authentication service: no test runs. */
        public void testWrongPasswordIsRefused() throws Exception {
            ProgramJvm run = client("com.quaretec.shr.tf.service.TestingFrameworkClient", testingFrameworkArgs("wrong", "view.xml"));
            assertTrue(run.output, run.exit != 0);
            assertTrue(run.output, run.output.indexOf("Unable to login. Invalid userid or password.") > 0);
            assertTrue(run.output, run.output.indexOf("TEST SUCCEEDED") < 0);
        }

        /**
         * FistClient has FistService translate the user's scenario (its properties file is the
         * service's setting) through the user's dictionary into CSL, written to the scenario's
         * output file and archived.
         */
        public void testFistClientRunsATest() throws Exception {
            File out = new File("target/fist/scenario.js");
            out.delete();
            ProgramJvm run = client("com.quaretec.shr.qa.fist.svc.FistClient", new String[] { "-appsvr", "jboss",
                "-svrhost", "localhost", "-port", NAMING_PORT, "-usrcred", "admin", "-pwdcred", "admin",
                "-sharsrcroot", "server/shared", "-installroot", "." });
            assertEquals(run.output, 0, run.exit);
            String csl = new String(Files.readAllBytes(out.toPath()), "UTF-8");
            assertTrue(csl, csl.indexOf("smtpObj.init(\"localhost\", \"ann@example.com\", \"bob@example.com\", \"Your quote\", null);") >= 0);
            String[] archived = new File("target/fist").list();
            assertTrue(Arrays.asList(archived).toString(), Arrays.asList(archived).toString().indexOf("_Mail_a_quote.js") > 0);
        }
    }
}

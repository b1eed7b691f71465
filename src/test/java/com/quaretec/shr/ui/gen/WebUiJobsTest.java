package com.quaretec.shr.ui.gen;

import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;

/**
 * The web UI's page generation: JSPGen run from the command line writes the JSPs of the example
 * application's forms (server/db/webui.sql) with its templates (server/shared/src/Web/templates/gen),
 * and JSPGenClient makes the running server regenerate them into its web folder.
 */
public class WebUiJobsTest extends TestCase {

    /** The example application's forms and the JSPs JSPGen names after them. */
    static final String LIST_JSP = "LookupCategories_0E170000000000000000000000000301.jsp";
    static final String FORM_JSP = "LookupCategory_0E170000000000000000000000000302.jsp";

    /** The example application's forms whose pages JSPGen writes. */
    static final String[] FORMS = { "Lookup Categories", "Lookup Category", "Lookup Category Search", "Start Menu",
        "blank toolbar", "Global Setting Search", "Global Setting", "Parent Lookups", "Parent Lookup Values",
        "Alert Popup" };

    /**
     * "JSPGen webDir -form name" for each of the example application's forms, as the README
     * says (the sign-on's own pages are not generated).
     */
    static void jspGen(File web) throws Exception {
        jspGen(web, FORMS);
    }

    /** "JSPGen webDir -form name" for each of the forms named. */
    static void jspGen(File web, String[] forms) throws Exception {
        for (int i = 0; i < forms.length; i++) {
            ProgramJvm run = ProgramJvm.run(new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
                "-Dapplication.name=example", "com.quaretec.shr.ui.gen.JSPGen", web.getPath(), "-form", forms[i] }, null);
            assertEquals(run.output, 0, run.exit);
            assertTrue(run.output, run.output.indexOf("OPERATION SUCCESSFUL") >= 0);
        }
    }

    /**
     * "JSPGen webDir -form name" writes the JSP of each of the example application's forms (the
     * lookup category list and form, the start menu): the list draws its rows through the list renderer, a form its widgets by their ids;
     * the JSPs compile (Jasper's JspC, then javac against the program's classes).
     */
    public void testJspGenWritesTheFormJsps() throws Exception {
        File dir = new File("target/webui/cli");
        WebContentJobsTest.delete(dir.getParentFile());
        File web = new File(dir, "web");
        jspGen(web);
        String list = new String(Files.readAllBytes(new File(web, LIST_JSP).toPath()));
        assertTrue(list, list.indexOf("ListFormRenderer.render(pageContext, Metadata.getInstance().getMetaFactory()"
            + ".getFormFactory().getById(\"0E170000000000000000000000000301\")") >= 0);
        String form = new String(Files.readAllBytes(new File(web, FORM_JSP).toPath()));
        assertTrue(form, form.indexOf("getById(\"0E170000000000000000000000000321\")") >= 0);
        assertTrue(form, form.indexOf("getById(\"0E170000000000000000000000000322\")") >= 0);

        File[] pages = web.listFiles();
        assertEquals(FORMS.length, pages.length);
        new File(web, "WEB-INF").mkdirs();
        WebContentJobsTest.compile(dir, pages, new File(dir, "src"));
        File[] sources = new File(dir, "src/org/apache/jsp").listFiles();
        assertEquals(FORMS.length, sources.length);
        new File(dir, "classes").mkdirs();
        java.util.List javac = new java.util.ArrayList(java.util.Arrays.asList(new String[] { "-nowarn", "-proc:none", "-cp",
            System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "-d",
            new File(dir, "classes").getPath() }));
        for (int i = 0; i < sources.length; i++) {
            javac.add(sources[i].getPath());
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) javac.toArray(new String[0])));
    }

    /** The server runs in a JVM of its own, as from server/start.sh, with its own web folder. */
    public void testJspGenClientJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Dweb.root=" + Jobs.WEB.getAbsolutePath(), "-Dapp.server=localhost", "-Dapp.port=" + Jobs.PORT });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final int PORT = 19417;
        static final File WEB = new File("target/webui/server-web");
        static Server server;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    WebContentJobsTest.delete(WEB);
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                }

                protected void tearDown() throws Exception {
                    server.stop();
                }
            };
        }

        /**
         * JSPGenClient's makejsp request reaches the controller, which runs JSPGen into the web
         * application's root (the web folder): the forms' JSPs are written there; a request the
         * command fails on (a form the metadata lacks) is the client's error.
         */
        public void testJspGenClientRegeneratesTheForms() throws Exception {
            new JSPGenClient().doMain(new String[] { "web", "-form", "Lookup Categories" });
            assertTrue(new File(WEB, LIST_JSP).isFile());
            assertFalse(new File(WEB, FORM_JSP).isFile());
            new JSPGenClient().doMain(new String[] { "web", "-form", "Lookup Category" });
            assertTrue(new File(WEB, FORM_JSP).isFile());

            try {
                new JSPGenClient().doMain(new String[] { "web", "-form", "No Such Form" });
                fail("makejsp of a missing form succeeded");
            } catch (IOException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().indexOf("makejsp failed") >= 0);
            }
        }
    }
}

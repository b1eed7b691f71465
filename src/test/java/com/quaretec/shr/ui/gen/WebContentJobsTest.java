package com.quaretec.shr.ui.gen;

import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;

/**
 * The web content jobs of the UI: the JSP batch compile of a JBoss deployment (JBossJSPCompile,
 * Jasper's JspC), and in the started server the servlets that serve the static files
 * (StaticContentServlet on /app/*) and the pages of the web root (Jasper's JspServlet on *.jsp).
 */
public class WebContentJobsTest extends TestCase {

    /** A page, and the folder above it that marks the web application (as JspC looks for it). */
    static File writePage(File web, String name) throws Exception {
        new File(web, "WEB-INF").mkdirs();
        File page = new File(web, name);
        FileWriter w = new FileWriter(page);
        w.write("<%@ page contentType=\"text/html\" %>\n"
            + "<html><body>Hello <%= request.getParameter(\"name\") %>, 2+3=<%= 2+3 %></body></html>\n");
        w.close();
        return page;
    }

    /** Runs JBossJSPCompile on a list of the given pages (one path a line) into out. */
    static void compile(File dir, File[] pages, File out) throws Exception {
        File list = new File(dir, "jsps.txt");
        FileWriter w = new FileWriter(list);
        for (int i = 0; i < pages.length; i++) {
            w.write(pages[i].getAbsolutePath() + "\n");
        }
        w.close();
        JBossJSPCompile.main(new String[] { list.getPath(), out.getPath() });
    }

    static void delete(File dir) throws Exception {
        if (dir.exists()) {
            Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
        }
    }

    /**
     * Each page of the list becomes the source of its servlet, in Jasper's package and with its
     * name mangled ("-" as _002d); the context class loader is the caller's again afterwards.
     */
    public void testJspListIsCompiledToServletSources() throws Exception {
        File dir = new File("target/jspcompile");
        delete(dir);
        try {
            File web = new File(dir, "web");
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            compile(dir, new File[] { writePage(web, "hello.jsp"), writePage(web, "hello-page.jsp") },
                new File(dir, "out"));
            assertSame(context, Thread.currentThread().getContextClassLoader());
            String hello = new String(Files.readAllBytes(new File(dir, "out/org/apache/jsp/hello_jsp.java").toPath()));
            assertTrue(hello, hello.indexOf("public final class hello_jsp extends org.apache.jasper.runtime.HttpJspBase") >= 0);
            assertTrue(hello, hello.indexOf("out.print( 2+3 );") >= 0);
            assertTrue(new File(dir, "out/org/apache/jsp/hello_002dpage_jsp.java").isFile());
        } finally {
            delete(dir);
        }
    }

    /**
     * The server runs in a JVM of its own, as from server/start.sh, with its own static root and
     * web root.
     */
    public void testWebContentJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Dstatic.files.root=" + Jobs.STATIC.getAbsolutePath(), "-Dweb.root=" + Jobs.WEB.getAbsolutePath() });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final int PORT = 19400;
        static final File DIR = new File("target/webcontent");
        static final File STATIC = new File(DIR, "static");
        static final File WEB = new File(DIR, "web");
        static Server server;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    new File(STATIC, "app/css").mkdirs();
                    FileWriter w = new FileWriter(new File(STATIC, "app/css/site.css"));
                    w.write("body { color: black }\n");
                    w.close();
                    writePage(WEB, "hello.jsp");
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    delete(DIR);
                }
            };
        }

        static HttpURLConnection get(String path) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + PORT + path).openConnection();
            con.setReadTimeout(10000);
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
         * A file under the static root is served with the container's MIME type and its length;
         * a missing file and a folder are not found.
         */
        public void testStaticFilesAreServedFromTheirRoot() throws Exception {
            HttpURLConnection css = get("/app/css/site.css");
            assertEquals(HttpURLConnection.HTTP_OK, css.getResponseCode());
            assertTrue(css.getContentType(), css.getContentType().startsWith("text/css"));
            assertEquals(22, css.getContentLength());
            assertEquals("body { color: black }\n", body(css));
            assertEquals(HttpURLConnection.HTTP_NOT_FOUND, get("/app/css/none.css").getResponseCode());
            assertEquals(HttpURLConnection.HTTP_NOT_FOUND, get("/app/css").getResponseCode());

            // files asked for at once (as a page's script and style sheet) each come whole
            final String[] files = { "a", "b" };
            for (int i = 0; i < files.length; i++) {
                FileWriter w = new FileWriter(new File(STATIC, "app/css/" + files[i] + ".css"));
                for (int k = 0; k < 20000; k++) {
                    w.write(files[i]);
                }
                w.close();
            }
            final List wrong = Collections.synchronizedList(new ArrayList());
            Thread[] threads = new Thread[8];
            for (int t = 0; t < threads.length; t++) {
                final String file = files[t % 2];
                threads[t] = new Thread() {
                    public void run() {
                        try {
                            for (int k = 0; k < 10; k++) {
                                String served = body(get("/app/css/" + file + ".css"));
                                if (served.length() != 20000 || served.replace(file, "").length() > 0) {
                                    wrong.add(file);
                                }
                            }
                        } catch (Exception e) {
                            wrong.add(e);
                        }
                    }
                };
                threads[t].start();
            }
            for (int t = 0; t < threads.length; t++) {
                threads[t].join();
            }
            assertEquals("[]", wrong.toString());
        }

        /**
         * A page of the web root is compiled on its first request and serves the page's requests,
         * as JBoss ran the pages; a page that is not there is not found.
         */
        public void testPageOfTheWebRootIsCompiledAndServed() throws Exception {
            assertEquals("<html><body>Hello Ann, 2+3=5</body></html>", body(get("/hello.jsp?name=Ann")).trim());
            assertEquals("<html><body>Hello Bob, 2+3=5</body></html>", body(get("/hello.jsp?name=Bob")).trim());
            assertEquals(HttpURLConnection.HTTP_NOT_FOUND, get("/none.jsp").getResponseCode());
        }
    }
}

/*
 * Checks the XML export and import by running the nested Jobs suite in a separate JVM, and checks
 * in process that a failed query's fault text parses as XML. The Jobs suite wraps its tests in a
 * TestSetup that loads the fixture rows once, starts the Jetty server on PORT and requires a clean
 * running state, then afterwards stops the server and removes the fixture. Its tests read and
 * change rows through DBFactory connections for APP and launch Export and Import as separate JVMs,
 * checking exit codes, the written file and the household rows whose names start with xml.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;

/**
 * The XML metadata export and import over SOAP, as the README runs them: the server started by the
 * start class serves the RPC router /soap/rpcrouter with the services of etc/soap, and the command
 * lines metadata.xml.Export and Import (each in a JVM of its own) call it, on the bio type
 * "household" of data/dm-fixture.sql.
 */
public class XmlExportSoapTest extends TestCase {

    public void testExportAndImportRunInTheirOwnJvm() throws Exception {
        // The child JVM gets the same shared.root and log.dir settings that tool passes to every
        // command-line run below.
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
    }

    /** The fault of a query that failed is well-formed XML, whatever the query's text holds. */
    public void testFaultOfAQueryWithALessThanSignIsWellFormed() throws Exception {
        // The query argument holds both < and &, so the fault text must escape them; the parse
        // below throws on malformed XML and fails the test.
        String fault = ObjectSerializer.getFault(new XMLException("EXP_QUERY", "Query {0} failed", new Object[] { "household.size < 3 & x" }));
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new org.xml.sax.InputSource(new java.io.StringReader(fault)));
    }

    /** The jobs, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        /**
         * APP names the application whose database the fixtures load into and whose connections
         * the tests open.
         */
        static final String APP = "example";
        /**
         * The server listens on this fixed port, and every Export and Import URL is built from it.
         */
        static final int PORT = 19122;
        /**
         * Static so the suite's tearDown can stop the server that setUp started.
         */
        static Server server;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            // TestSetup runs setUp once before all Jobs tests and tearDown once after, so one
            // server serves every test.
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    // The shared root, server/shared by default, is stored as an absolute path,
                    // resolved against the working directory at startup.
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    // Running the remove script first clears rows left by an earlier run before
                    // the fixture inserts them again.
                    Fixtures.run(APP, "data/dm-fixture-remove.sql");
                    Fixtures.run(APP, "data/dm-fixture.sql");
                    server = EpnyJettyServer.start(PORT);
                    // The tests assume a server that started without errors, so setUp fails at
                    // once otherwise.
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    Fixtures.run(APP, "data/dm-fixture-remove.sql");
                }
            };
        }

        /**
         * Builds the child command as two -D options, the main class name, then the tool's own
         * arguments; the eight Export arguments below give an 11-element array. It fails the test
         * on a nonzero exit and returns the output.
         */
        static String tool(Class main, String[] args) throws Exception {
            String[] cmd = new String[3 + args.length];
            cmd[0] = "-Dshared.root=server/shared";
            cmd[1] = "-Dlog.dir=target/logs";
            cmd[2] = main.getName();
            System.arraycopy(args, 0, cmd, 3, args.length);
            ProgramJvm p = ProgramJvm.run(cmd, null);
            assertEquals(p.output, 0, p.exit);
            return p.output;
        }

        /**
         * Returns the names of households starting with xml, sorted and joined by spaces, for
         * example "xml_one xml_two"; trim drops the trailing space, and no matching rows gives "".
         */
        static String names() throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT name FROM dm_household WHERE name LIKE 'xml%' ORDER BY name");
                StringBuffer b = new StringBuffer();
                while (rs.next())
                    b.append(rs.getString(1)).append(' ');
                return b.toString().trim();
            } finally {
                con.close();
            }
        }

        /**
         * Full serialization of a household whose customer leads back to it through home ends, with
         * the default serializer and with DBLSerializerImpl, the household written in full once.
         */
        public void testFullSerializationOfABioReachedFromItselfEnds() throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                // The customer inserted next holds this household's id, so the serializer reaches
                // the household again from the customer.
                con.createStatement().execute("INSERT INTO dm_household (household_id, name, is_deleted) VALUES (x'0E220000000000000000000000000103', 'xml_loop', 0)");
                con.createStatement().execute("INSERT INTO dm_cust (cust_id, last_name, household_id, vip) VALUES"
                    + " (x'0E220000000000000000000000000203', 'xml_loop_cust', x'0E220000000000000000000000000103', 1)");
                EpnyServiceManagerServer.getInstance().setSuperUserContext();
                // The first pass uses the default serializer and the second sets DBLSerializerImpl
                // for household.
                for (int i = 0; i < 2; i++) {
                    ObjectSerializer os = new ObjectSerializer();
                    os.setDoFullSerialization(true);
                    if (i == 1)
                        os.setSerializer("household", DBLSerializerImpl.class.getName());
                    String xml = os.serializeThrowExceptions("household", "household.name = 'xml_loop'");
                    assertTrue(xml, xml.indexOf("xml_loop_cust") != -1);
                    // Equal first and last positions mean the household name appears as element
                    // text at most once; "xml_loop_cust" does not match because an underscore, not
                    // '<', follows xml_loop.
                    assertEquals(xml, xml.indexOf("xml_loop<"), xml.lastIndexOf("xml_loop<"));
                }
            } finally {
                // Customer rows go first because they hold the household's id.
                con.createStatement().execute("DELETE FROM dm_cust WHERE last_name = 'xml_loop_cust'");
                con.createStatement().execute("DELETE FROM dm_household WHERE name = 'xml_loop'");
                con.close();
            }
        }

        /** A filter file that is not there stops the export: it writes no file, not every household. */
        public void testExportStopsWhenItsFilterFileIsMissing() throws Exception {
            File file = File.createTempFile("households", ".xml");
            // Deleting the temp file leaves a unique path with no file, so a file found afterwards
            // can only come from the export.
            file.delete();
            // The filter file name has ".none" appended, a path that was never created.
            ProgramJvm p = ProgramJvm.run(new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs", Export.class.getName(),
                "-url", "http://localhost:" + PORT + "/soap/rpcrouter", "-type", "household", "-filterfile", file.getPath() + ".none",
                "-file", file.getPath() }, null);
            assertEquals(p.output, 2, p.exit);
            // File.delete returns false when there is nothing to delete, which shows the export
            // wrote no file.
            assertFalse(p.output, file.delete());
        }

        /**
         * Export writes the households a filter selects as XML through the running server; once
         * they are deleted, Import brings them back from the file.
         */
        public void testBioTypeExportedAndImportedBack() throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                con.createStatement().execute("INSERT INTO dm_household (household_id, name, is_deleted) VALUES"
                    + " (x'0E220000000000000000000000000101', 'xml_one', 0), (x'0E220000000000000000000000000102', 'xml_two', 0)");
            } finally {
                con.close();
            }
            String url = "http://localhost:" + PORT + "/soap/rpcrouter";
            File file = File.createTempFile("households", ".xml");
            try {
                // The filter's ~= with 'xml%' selects both households inserted above.
                String out = tool(Export.class, new String[] { "-url", url, "-type", "household", "-filter",
                    "household.name ~= 'xml%'", "-file", file.getPath() });
                String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                assertTrue(out + xml, xml.indexOf("xml_one") != -1 && xml.indexOf("xml_two") != -1);
                assertEquals(xml, -1, xml.indexOf("<fault>"));

                con = DBFactory.getInstance().getConnectionForApplication(APP);
                try {
                    // The rows are deleted and names() must return "" before the import, so the
                    // final check shows the rows came back from the file.
                    con.createStatement().execute("DELETE FROM dm_household WHERE name LIKE 'xml%'");
                } finally {
                    con.close();
                }
                assertEquals("", names());
                tool(Import.class, new String[] { "-url", url, "-file", file.getPath() });
                assertEquals("xml_one xml_two", names());
            } finally {
                file.delete();
            }
        }
    }
}

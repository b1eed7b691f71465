package com.quaretec.shr.eai.admin;

import com.quaretec.shr.eai.admin.tools.ExportDeployment;
import com.quaretec.shr.eai.admin.tools.ImportDeployment;
import com.quaretec.shr.eai.admin.tools.ReplaceMachineNameInDU;
import com.quaretec.shr.eai.admin.tools.SaveDeployment;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.jar.JarFile;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The deployment jobs (the deployment service's local paths, as the command-line tools run them
 * with the server stopped) against the metadata database of .ci/run, with the rows of
 * src/test/resources/deployment/deployment-fixture.sql, which the jobs load and remove again.
 */
public class DeploymentJobsTest extends TestCase {

    /**
     * The jobs run in a JVM of their own, started as the server is, from a copy of server/shared
     * (install.root, where an apply keeps its backups, is target/dep-install).
     */
    public void testDeploymentJobsRunInTheirOwnJvm() throws Exception {
        final Path shared = Paths.get("server/shared");
        final Path copy = Paths.get("target/dep-shared");
        Files.walkFileTree(shared, new SimpleFileVisitor() {
            public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) throws IOException {
                Path target = copy.resolve(shared.relativize((Path) file).toString());
                Files.createDirectories(target.getParent());
                Files.copy((Path) file, target, StandardCopyOption.REPLACE_EXISTING);
                return FileVisitResult.CONTINUE;
            }
        });
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder pb = new ProcessBuilder(new String[] {
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", classPath, "-Dshared.root=" + copy, "-Dinstall.root=target/dep-install", "-Dlog.dir=target/logs",
            "junit.textui.TestRunner", Jobs.class.getName() });
        pb.redirectErrorStream(true);
        Process p = pb.start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        String output = out.toString();
        assertEquals(output.substring(Math.max(0, output.length() - 8000)), 0, p.waitFor());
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
                    runScript("deployment-fixture-remove.sql");
                    runScript("deployment-fixture.sql");
                    EpnyStartup.startup();
                }

                protected void tearDown() throws Exception {
                    runScript("deployment-fixture-remove.sql");
                }
            };
        }

        /** Runs a fixture file: statements end with ";" at the end of a line. */
        static void runScript(String name) throws Exception {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                DeploymentJobsTest.class.getResourceAsStream("/deployment/" + name), "UTF-8"));
            try {
                StringBuffer sql = new StringBuffer();
                Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
                try {
                    Statement st = con.createStatement();
                    for (String line = r.readLine(); line != null; line = r.readLine()) {
                        if (line.trim().startsWith("--")) {
                            continue;
                        }
                        sql.append(line).append('\n');
                        if (line.trim().endsWith(";")) {
                            st.execute(sql.substring(0, sql.lastIndexOf(";")));
                            sql.setLength(0);
                        }
                    }
                    st.close();
                } finally {
                    con.close();
                }
            } finally {
                r.close();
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

        /** Writes [$shared_root]/dep/name, a file of the definition "dep_files". */
        static File exportedFile(String name, String text) throws Exception {
            File dir = new File(System.getProperty("shared.root"), "dep");
            dir.mkdirs();
            File hello = new File(dir, name);
            FileOutputStream out = new FileOutputStream(hello);
            out.write(text.getBytes("UTF-8"));
            out.close();
            return hello;
        }

        /** The unit of "dep_files", exported by ExportDeployment into target/dep_files.jar. */
        static File exportedUnit() throws Exception {
            exportedFile("hello.txt", "hello deployment");
            exportedFile("hello.conf", "hello configuration");
            File unit = new File("target/dep_files.jar");
            unit.delete();
            ExportDeployment.main(new String[] { "-file", unit.getPath(), "-name", "dep_files" });
            return unit;
        }

        /**
         * ExportDeployment without credentials exports in this JVM: the definition's file elements
         * go into the unit through their action's extension (InsertFile: ExportInsertFile), with
         * the definition and the export log in the manifest; the log is saved with a detail an
         * element.
         */
        public void testExportDeployment() throws Exception {
            String logs = column("SELECT COUNT(*) FROM dep_export_log");
            File unit = exportedUnit();

            JarFile jar = new JarFile(unit);
            assertNotNull(jar.getEntry("files/[$shared_root]/dep/hello.txt"));
            assertNotNull(jar.getEntry("files/[$shared_root]/dep/hello.conf"));
            assertNotNull(jar.getEntry("manifest/meta_export_definition.xml"));
            assertNotNull(jar.getEntry("manifest/e_export_log.xml"));
            jar.close();
            assertEquals(Integer.parseInt(logs) + 1, Integer.parseInt(column("SELECT COUNT(*) FROM dep_export_log")));
            assertEquals("dep_files:Export:Success:3", column("SELECT CONCAT(l.deployment_name, ':', t.code_string, ':', s.code_string,"
                + " ':', (SELECT COUNT(*) FROM dep_export_log_detail d WHERE d.e_export_log_id = l.e_export_log_id AND d.status = 'Success'))"
                + " FROM dep_export_log l JOIN dep_lookup t ON t.lookup_id = l.log_logtype_lkp_id"
                + " JOIN dep_lookup s ON s.lookup_id = l.log_status_lkp_id ORDER BY l.create_date DESC LIMIT 1"));
        }

        /**
         * SaveDeployment without credentials stores the unit in this JVM (server stopped): its
         * bytes as content, an e_deployment_unit marked for apply with a pending
         * e_deployment_server of this machine, and an Import log.
         */
        public void testSaveDeployment() throws Exception {
            File unit = exportedUnit();
            String units = column("SELECT COUNT(*) FROM dep_deployment_unit");
            SaveDeployment.main(new String[] { "-file", unit.getPath() });

            assertEquals(Integer.parseInt(units) + 1, Integer.parseInt(column("SELECT COUNT(*) FROM dep_deployment_unit")));
            assertEquals("dep_files:1:0:" + unit.length(), column("SELECT CONCAT(u.deployment_name, ':', u.apply_deployment_unit, ':', s.is_success,"
                + " ':', LENGTH(d.data_stream)) FROM dep_deployment_unit u JOIN dep_deployment_server s ON s.e_deployment_unit_id = u.e_deployment_unit_id"
                + " JOIN dep_content c ON c.content_id = u.e_deployment_content_id JOIN dep_content_data d ON d.content_data_id = c.content_data_id"
                + " ORDER BY u.create_date DESC LIMIT 1"));
        }

        /**
         * ImportDeployment without credentials applies every unit saved for this machine and
         * marked for apply (server stopped): the file whose type needs the server stopped is
         * written in place by its action's extension (InsertFile), which keeps the file it
         * replaces under install.root, and the file of the action DeleteFile is deleted; the other
         * file waits for the running server; the unit's server record notes the stop as applied.
         */
        public void testImportDeployment() throws Exception {
            File unit = exportedUnit();
            SaveDeployment.main(new String[] { "-file", unit.getPath() });
            File hello = exportedFile("hello.txt", "changed since the export");
            File conf = exportedFile("hello.conf", "changed since the export");
            File obsolete = exportedFile("obsolete.txt", "obsolete");
            ImportDeployment.main(new String[0]);

            assertEquals("hello deployment", new String(Files.readAllBytes(hello.toPath()), "UTF-8"));
            assertTrue(new File("target/dep-install/deploymentunits/dep_files/backup/shared/dep/hello.txt").exists());
            assertEquals("changed since the export", new String(Files.readAllBytes(conf.toPath()), "UTF-8"));
            assertFalse(obsolete.exists());
            assertEquals("0", column("SELECT COUNT(*) FROM dep_deployment_server WHERE server_stopping_applied = 0"));
        }

        /**
         * The deployment service extracts a stored unit by its name: the bytes of its content, as
         * saved; an unknown name gives none.
         */
        public void testExtractDeploymentUnit() throws Exception {
            File unit = exportedUnit();
            SaveDeployment.main(new String[] { "-file", unit.getPath() });
            File extracted = new File("target/dep_files_extracted.jar");
            FileOutputStream out = new FileOutputStream(extracted);
            out.write(AdminServiceBean.getInstance().extractDeploymentUnit("dep_files"));
            out.close();

            JarFile jar = new JarFile(extracted);
            assertEquals("hello deployment", new String(jar.getInputStream(jar.getEntry("files/[$shared_root]/dep/hello.txt")).readAllBytes(), "UTF-8"));
            jar.close();
            assertNull(AdminServiceBean.getInstance().extractDeploymentUnit("dep_no_such_unit"));
        }

        /**
         * ReplaceMachineNameInDU rewrites the machine name of the export log in the unit's
         * manifest in place; the unit's other entries stay.
         */
        public void testReplaceMachineNameInDU() throws Exception {
            File unit = exportedUnit();
            ReplaceMachineNameInDU.main(new String[] { "-resultantname", "dep_machine", "-file", unit.getPath() });

            JarFile jar = new JarFile(unit);
            String log = new String(jar.getInputStream(jar.getEntry("manifest/e_export_log.xml")).readAllBytes(), "UTF-8");
            assertTrue(log, log.indexOf("<machine_name attr-type=\"STRING\">dep_machine</machine_name>") > 0);
            assertNotNull(jar.getEntry("files/[$shared_root]/dep/hello.txt"));
            jar.close();
        }
    }
}

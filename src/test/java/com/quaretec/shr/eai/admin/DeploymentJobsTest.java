package com.quaretec.shr.eai.admin;

import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.imports.DeleteJarElement;
import com.quaretec.shr.eai.admin.extensions.imports.ExecuteScript;
import com.quaretec.shr.eai.admin.tools.ExportDeployment;
import com.quaretec.shr.eai.admin.tools.ExtractDeploymentUnit;
import com.quaretec.shr.eai.admin.tools.ImportDeployment;
import com.quaretec.shr.eai.admin.tools.ReplaceMachineNameInDU;
import com.quaretec.shr.eai.admin.tools.SaveDeployment;
import com.quaretec.shr.eai.admin.tools.patch.ApplyPatch;
import com.quaretec.shr.eai.admin.tools.patch.CancelPatch;
import com.quaretec.shr.eai.admin.tools.patch.ImportAndPreInstallSanityCheck;
import com.quaretec.shr.eai.admin.tools.patch.PostInstallStatusLog;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.eclipse.jetty.server.Server;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The deployment jobs (the deployment service's local paths, as the command-line tools run them
 * with the server stopped, and the -url path against the running server) against the metadata
 * database of .ci/run (with server/db/deployment.sql), with a user's deployment definitions and
 * file types of src/test/resources/deployment/deployment-fixture.sql, which the jobs load and
 * remove again.
 */
public class DeploymentJobsTest extends TestCase {

    /**
     * The jobs run in a JVM of their own, started as the server is, from a copy of server/shared
     * (install.root, where an apply keeps its backups, is target/dep-install).
     */
    public void testDeploymentJobsRunInTheirOwnJvm() throws Exception {
        Path copy = ProgramJvm.copyShared("target/dep-shared");
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=" + copy, "-Dinstall.root=target/dep-install",
            "-Dlog.dir=target/logs" });
    }

    /**
     * The remote path: the running server (as from server/start.sh, in a JVM of its own) answers
     * the admin web service at /ecs/webservices/AdminService.
     */
    public void testRemoteDeploymentJobsRunAgainstTheServer() throws Exception {
        Path copy = ProgramJvm.copyShared("target/dep-remote-shared");
        ProgramJvm.assertPasses(RemoteJobs.class, new String[] { "-Dshared.root=" + copy, "-Dinstall.root=target/dep-install",
            "-Dlog.dir=target/logs", "-Dapp.ejb.port=19713" });
    }

    /** The deployment tools' -url path against the running server. */
    public static class RemoteJobs extends TestCase {

        static final int PORT = 19712;
        static Server server;

        public RemoteJobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(RemoteJobs.class)) {
                protected void setUp() throws Exception {
                    Fixtures.run(Jobs.APP, "deployment/deployment-fixture-remove.sql");
                    Fixtures.run(Jobs.APP, "deployment/deployment-fixture.sql");
                    server = EpnyJettyServer.start(PORT);
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    Fixtures.run(Jobs.APP, "deployment/deployment-fixture-remove.sql");
                }
            };
        }

        /**
         * With the system user's credentials and -url, ExportDeployment exports a definition
         * through the server's AdminService into the file, and SaveDeployment stores that unit
         * through it; ExtractDeploymentUnit -url extracts the saved unit and writes its bytes, as
         * saved, into the file.
         */
        public void testDeploymentThroughTheServer() throws Exception {
            String url = "http://localhost:" + PORT;
            Jobs.exportedFile("hello.txt", "hello deployment");
            Jobs.exportedFile("hello.conf", "hello configuration");
            File unit = new File("target/dep_files_remote_export.jar");
            unit.delete();
            ExportDeployment.main(new String[] { "-url", url, "-user", "system", "-password", "system", "-name", "dep_files",
                "-file", unit.getPath() });
            JarFile exported = new JarFile(unit);
            assertNotNull(exported.getEntry("files/[$shared_root]/dep/hello.txt"));
            exported.close();
            String units = Jobs.column("SELECT COUNT(*) FROM dep_deployment_unit WHERE deployment_name = 'dep_files'");
            SaveDeployment.main(new String[] { "-url", url, "-user", "system", "-password", "system", "-file", unit.getPath(),
                "-isapplicable", "false" });
            assertEquals(Integer.parseInt(units) + 1,
                Integer.parseInt(Jobs.column("SELECT COUNT(*) FROM dep_deployment_unit WHERE deployment_name = 'dep_files'")));
            File extracted = new File("target/dep_files_remote.jar");
            extracted.delete();
            ExtractDeploymentUnit.main(new String[] { "-url", "http://localhost:" + PORT, "-name", "dep_files", "-file", extracted.getPath() });

            JarFile jar = new JarFile(extracted);
            assertEquals("hello deployment", new String(jar.getInputStream(jar.getEntry("files/[$shared_root]/dep/hello.txt")).readAllBytes(), "UTF-8"));
            jar.close();
        }

        /**
         * SaveDeployment -url with -isapplicable true saves the unit through the server, marked
         * for apply; ImportDeployment without credentials (the server-stopped step, run here)
         * writes the file that needs the stop, and ImportDeployment -url then has the running
         * server write the other file and note the unit applied.
         */
        public void testImportThroughTheServer() throws Exception {
            String url = "http://localhost:" + PORT;
            File unit = Jobs.exportedUnit();
            SaveDeployment.main(new String[] { "-url", url, "-user", "system", "-password", "system", "-file", unit.getPath(),
                "-isapplicable", "true" });
            File hello = Jobs.exportedFile("hello.txt", "changed since the export");
            File conf = Jobs.exportedFile("hello.conf", "changed since the export");
            String pending = "SELECT COUNT(*) FROM dep_deployment_server s JOIN dep_deployment_unit u ON u.e_deployment_unit_id = s.e_deployment_unit_id"
                + " WHERE u.deployment_name = 'dep_files' AND s.is_success = 0 AND u.apply_deployment_unit = 1";
            assertEquals("1", Jobs.column(pending));
            ImportDeployment.main(new String[0]);
            assertEquals("hello deployment", new String(Files.readAllBytes(hello.toPath()), "UTF-8"));
            assertEquals("changed since the export", new String(Files.readAllBytes(conf.toPath()), "UTF-8"));

            ImportDeployment.main(new String[] { "-url", url, "-user", "system", "-password", "system" });
            assertEquals("hello configuration", new String(Files.readAllBytes(conf.toPath()), "UTF-8"));
            assertEquals("0", Jobs.column(pending));
        }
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
                    Fixtures.run(APP, "deployment/deployment-fixture-remove.sql");
                    Fixtures.run(APP, "deployment/deployment-fixture.sql");
                    EpnyStartup.startup();
                }

                protected void tearDown() throws Exception {
                    Fixtures.run(APP, "deployment/deployment-fixture-remove.sql");
                }
            };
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
            // several jobs write logs within one second, so the new log is counted, not sorted
            String exportLogs = "SELECT COUNT(*) FROM dep_export_log l JOIN lookup t ON t.lookup_id = l.log_logtype_lkp_id"
                + " JOIN lookup s ON s.lookup_id = l.log_status_lkp_id WHERE l.deployment_name = 'dep_files'"
                + " AND t.code_string = 'Export' AND s.code_string = 'Success' AND (SELECT COUNT(*) FROM dep_export_log_detail d"
                + " WHERE d.e_export_log_id = l.e_export_log_id AND d.status = 'Success') = 3";
            String successes = column(exportLogs);
            File unit = exportedUnit();

            JarFile jar = new JarFile(unit);
            assertNotNull(jar.getEntry("files/[$shared_root]/dep/hello.txt"));
            assertNotNull(jar.getEntry("files/[$shared_root]/dep/hello.conf"));
            assertNotNull(jar.getEntry("manifest/meta_export_definition.xml"));
            assertNotNull(jar.getEntry("manifest/e_export_log.xml"));
            jar.close();
            assertEquals(Integer.parseInt(logs) + 1, Integer.parseInt(column("SELECT COUNT(*) FROM dep_export_log")));
            assertEquals(Integer.parseInt(successes) + 1, Integer.parseInt(column(exportLogs)));
        }

        /**
         * SaveDeployment without credentials stores the unit in this JVM (server stopped): its
         * bytes as content, an e_deployment_unit marked for apply with a pending
         * e_deployment_server of this machine, and an Import log.
         */
        public void testSaveDeployment() throws Exception {
            File unit = exportedUnit();
            String units = column("SELECT COUNT(*) FROM dep_deployment_unit");
            // several units are saved within one second, so the new one is counted, not sorted
            String pending = "SELECT COUNT(*) FROM dep_deployment_unit u JOIN dep_deployment_server s ON s.e_deployment_unit_id = u.e_deployment_unit_id"
                + " JOIN content c ON c.content_id = u.e_deployment_content_id JOIN content_data d ON d.content_data_id = c.content_data_id"
                + " WHERE u.deployment_name = 'dep_files' AND u.apply_deployment_unit = 1 AND s.is_success = 0 AND LENGTH(d.data_stream) = " + unit.length();
            String before = column(pending);
            SaveDeployment.main(new String[] { "-file", unit.getPath() });

            assertEquals(Integer.parseInt(units) + 1, Integer.parseInt(column("SELECT COUNT(*) FROM dep_deployment_unit")));
            assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(column(pending)));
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
            assertEquals("0", column("SELECT COUNT(*) FROM dep_deployment_server s JOIN dep_deployment_unit u ON u.e_deployment_unit_id = s.e_deployment_unit_id"
                + " WHERE u.deployment_name = 'dep_files' AND s.server_stopping_applied = 0"));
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

        /**
         * ImportAndPreInstallSanityCheck saves the unit that install.root's
         * patches/PatchInstaller.xml names for the source and destination versions, marked for
         * apply, and writes its patches/<name>/etc/SanityCheckLog.xml: for each element the
         * message the patch instructions give its action, and the unit's id, which the next patch
         * tool reads there. Returns the id of the unit.
         */
        static String sanityCheckedPatch() throws Exception {
            exportedFile("patched.txt", "patched");
            exportedFile("instructions.xml", "<patch><actioninstructions><action name='InsertFile' message='TXT_INSERT_FILE_MSG'/>"
                + "</actioninstructions></patch>");
            File unit = new File("target/dep_patch.jar");
            unit.delete();
            ExportDeployment.main(new String[] { "-file", unit.getPath(), "-name", "dep_patch" });
            File installer = new File("target/dep-install/patches/PatchInstaller.xml");
            installer.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(installer);
            out.write(("<patches><unit location='" + unit.getAbsolutePath() + "' sourceversion='6.5.1.0' destversion='6.5.1.1'/>"
                + "</patches>").getBytes("UTF-8"));
            out.close();
            File log = new File("target/dep-install/patches/dep_patch/etc/SanityCheckLog.xml");
            log.delete();
            exportedFile("patched.txt", "before the patch");
            ImportAndPreInstallSanityCheck.main(new String[] { "-sourceversion", "6.5.1.0", "-destversion", "6.5.1.1" });

            String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            assertTrue(text, text.indexOf("filelocation = \"[$shared_root]/dep/patched.txt\"  message = \"This file will be backedup up") > 0);
            assertTrue(text, text.indexOf("instructions.xml") < 0);
            String ref = text.substring(text.indexOf("<deploymentunitbioid>") + "<deploymentunitbioid>".length(), text.indexOf("</deploymentunitbioid>"));
            String id = new String(new java.math.BigInteger(ref.substring(ref.lastIndexOf('@') + 1), 16).toByteArray(), "US-ASCII");
            assertEquals("1", column("SELECT apply_deployment_unit FROM dep_deployment_unit WHERE e_deployment_unit_id = '" + id + "'"));
            return id;
        }

        /**
         * The patch tools, with the server stopped: after the sanity check, ApplyPatch applies the
         * patch (its file written in place) and PostInstallStatusLog writes the unit's
         * PatchStatusLog.xml: each element of the sanity check log with the status its apply
         * logged.
         */
        public void testPatchApplyAndStatusLog() throws Exception {
            sanityCheckedPatch();
            ApplyPatch.main(new String[] { "-deploymentname", "dep_patch" });
            assertEquals("patched", new String(Files.readAllBytes(new File(System.getProperty("shared.root"), "dep/patched.txt").toPath()), "UTF-8"));

            File statusLog = new File("target/dep-install/patches/dep_patch/etc/PatchStatusLog.xml");
            statusLog.delete();
            PostInstallStatusLog.main(new String[] { "-destversion", "6.5.1.1", "-deploymentname", "dep_patch" });
            String status = new String(Files.readAllBytes(statusLog.toPath()), "UTF-8");
            assertTrue(status, status.indexOf("<patchcontents status=\"Success\" >") > 0);
            assertTrue(status, status.indexOf("filelocation=\"[$shared_root]/dep/patched.txt\"") > 0 && status.indexOf("status=\"Success\"  />") > 0);
        }

        /**
         * PostInstallStatusLog writes every entry of the sanity check log, also one without a type
         * whose message holds an ampersand.
         */
        public void testPatchStatusLogOfAnEntryWithoutType() throws Exception {
            sanityCheckedPatch();
            File log = new File("target/dep-install/patches/dep_patch/etc/SanityCheckLog.xml");
            String text = new String(Files.readAllBytes(log.toPath()), "UTF-8").replace("<state>",
                "<content filelocation = \"[$shared_root]/dep/notes.txt\"  message = \"Back up meta &amp; operational data\" />\n<state>");
            Files.write(log.toPath(), text.getBytes("UTF-8"));
            File statusLog = new File("target/dep-install/patches/dep_patch/etc/PatchStatusLog.xml");
            statusLog.delete();
            PostInstallStatusLog.main(new String[] { "-destversion", "6.5.1.1", "-deploymentname", "dep_patch" });
            String status = new String(Files.readAllBytes(statusLog.toPath()), "UTF-8");
            assertTrue(status, status.indexOf("filelocation=\"[$shared_root]/dep/notes.txt\" message=\"Back up meta &amp; operational data\"") > 0);
        }

        /**
         * CancelPatch takes the unit of the sanity check log out of the units to apply: ApplyPatch
         * then leaves it unapplied.
         */
        public void testPatchCancel() throws Exception {
            String id = sanityCheckedPatch();
            CancelPatch.main(new String[] { "-deploymentname", "dep_patch" });
            assertEquals("0", column("SELECT apply_deployment_unit FROM dep_deployment_unit WHERE e_deployment_unit_id = '" + id + "'"));
            ApplyPatch.main(new String[] { "-deploymentname", "dep_patch" });
            assertEquals("0", column("SELECT server_stopping_applied FROM dep_deployment_server WHERE e_deployment_unit_id = '" + id + "'"));
        }

        /** A file element of the given path, name and absolute path, under parent. */
        static IDeploymentFileElement element(final String path, final String name, final File file, final IDeploymentFileElement parent) {
            return new IDeploymentFileElement() {
                public String getFilePath() { return path; }
                public String getFileName() { return name; }
                public String getJarEntryName() { return null; }
                public IDeploymentFileElement getParentElement() { return parent; }
                public String getAbsolutePath() { return file.getAbsolutePath(); }
                public ArrayList getTargetEnvironments() { return null; }
                public String getFileActionPropertyValue(String property) { return null; }
                public ArrayList getFileActionPropertyValueAsArray(String property) { return null; }
            };
        }

        /** A deployment unit that answers only its name. */
        static IDeploymentUnit unit(final String name) {
            return (IDeploymentUnit) Proxy.newProxyInstance(IDeploymentUnit.class.getClassLoader(), new Class[] { IDeploymentUnit.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getDeploymentUnitName") ? name : null;
                    }
                });
        }

        /**
         * DeleteJarElement deletes an element of the custom lib directory itself from its jar:
         * the entry at the jar's root; the jar's other entries stay.
         */
        public void testDeleteJarElementOfTheCustomLibDirectory() throws Exception {
            File jar = new File("target/dep-install/lib/dep_custom.jar");
            jar.getParentFile().mkdirs();
            JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
            out.putNextEntry(new JarEntry("Old.class"));
            out.write(1);
            out.putNextEntry(new JarEntry("Kept.class"));
            out.write(2);
            out.close();
            IDeploymentFileElement parent = element("[$install_root]/lib", "dep_custom.jar", jar, null);
            new DeleteJarElement().importObject(unit("dep_jar"),
                element("[$install_root]/lib/custom", "Old.class", new File("target/dep-install/lib/custom/Old.class"), parent));

            JarFile deleted = new JarFile(jar);
            assertNull(deleted.getEntry("Old.class"));
            assertNotNull(deleted.getEntry("Kept.class"));
            deleted.close();
        }

        /**
         * ExecuteScript runs the script it is given (a script of an element "*.*"'s manifest),
         * and a script that exits with a status other than 0 fails.
         */
        public void testExecuteScript() throws Exception {
            File done = new File("target/dep-install/dep_script.done");
            done.delete();
            File script = exportedFile("dep_script.sh", "#!/bin/sh\ntouch '" + done.getAbsolutePath() + "'\n");
            File failing = exportedFile("dep_failing.sh", "#!/bin/sh\nexit 3\n");
            IDeploymentFileElement scripts = element("[$shared_root]/dep", "*.*", new File(script.getParentFile(), "*.*"), null);
            new ExecuteScript().executeMethod(script, null, scripts);
            assertTrue(done.exists());
            try {
                new ExecuteScript().executeMethod(failing, null, scripts);
                fail("a script that exits 3 succeeded");
            } catch (DeploymentExtensionException e) {
                assertEquals("EXP_SCRIPT_FAILED", e.getErrorName());
            }
        }
    }
}

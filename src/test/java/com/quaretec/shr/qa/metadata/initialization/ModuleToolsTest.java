package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.testing.Fixtures;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;

import junit.framework.TestCase;

/**
 * The module and schema tools against the metadata database (shrmeta of server/db): loadmodule
 * (ModuleLoad, and the SAX loader ModuleFileHandler) brings a module file into the metadata tables,
 * upgrading an older file on the way (XSLT transforms, upgrade agents); savemodule (ModuleSave)
 * writes it back, whole or as a delta; DiffChecks lists the changes between two versions; dbinit
 * (DatabaseInit) runs the schema scripts that processSchema (XMLSchema) made and generates the
 * scrutiny rules, which Scrutiny then checks; DatabaseUpgrade raises the schema version. The
 * tools run as their scripts run them (ToolRun); the rows they need beside the server's seed come
 * from qa/moduletools-fixture.sql, the shared.root from qa/root.
 */
public class ModuleToolsTest extends TestCase
{
   private static final String MODULE_ID = "0E0000000000000000000000000DB701";

   private Connection conn;
   private File dir;
   private boolean madeTsyTransactions;

   protected void setUp() throws Exception
   {
      dir = Files.createTempDirectory("moduletools").toFile();
      conn = ToolRun.connect();
      Fixtures.run(conn, "qa/diffchecks-fixture-remove.sql");
      Fixtures.run(conn, "qa/moduletools-fixture-remove.sql");
      madeTsyTransactions = !ToolRun.tableExists(conn, "tsy_transactions");
      Fixtures.run(conn, "qa/moduletools-fixture.sql");
   }

   protected void tearDown() throws Exception
   {
      Fixtures.run(conn, "qa/diffchecks-fixture-remove.sql");
      Fixtures.run(conn, "qa/moduletools-fixture-remove.sql");
      if (madeTsyTransactions)
         conn.createStatement().execute("DROP TABLE IF EXISTS tsy_transactions");
      else
         conn.createStatement().execute("DELETE FROM tsy_transactions WHERE alignment_id = '" + MODULE_ID + "'");
      conn.close();
      delete(dir);
   }

   private static void delete(File f)
   {
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         delete(files[i]);
      f.delete();
   }

   /**
    * The module dbttest as savemodule writes it (objects in the order of their object types), in
    * the given file version: a module row (saved as deltas: masked_attribute 32), a form of a form
    * type and, if placed, its placement.
    */
   private static String module(int version, String formNameAttr, String formName, int systemFlag, boolean placed)
   {
      return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n"
         + "\t<module name=\"dbttest\" id=\"" + MODULE_ID + "\" version=\"" + version + "\" row_count=\"" + (placed ? 4 : 3) + "\" module-type=\"0\">\n"
         + "\t\t<object type=\"app_module\" primary-key=\"app_module_id\" primary-key-value=\"" + MODULE_ID + "\">\n"
         + "\t\t\t<attribute name=\"app_module_id\" value=\"" + MODULE_ID + "\"/>\n"
         + "\t\t\t<attribute name=\"app_module_name\" value=\"dbttest\"/>\n"
         + "\t\t\t<attribute name=\"is_system_module_flag\" value=\"" + systemFlag + "\"/>\n"
         + "\t\t\t<attribute name=\"masked_attribute\" value=\"32\"/>\n"
         + "\t\t\t<attribute name=\"module_version\" value=\"612\"/>\n"
         + "\t\t</object>\n"
         + "\t\t<object type=\"form\" primary-key=\"form_id\" primary-key-value=\"0E0000000000000000000000000DB711\">\n"
         + "\t\t\t<attribute name=\"form_id\" value=\"0E0000000000000000000000000DB711\"/>\n"
         + "\t\t\t<attribute name=\"" + formNameAttr + "\" value=\"" + formName + "\"/>\n"
         + "\t\t\t<attribute name=\"form_type_id\" value=\"0E0000000000000000000000000DB731\"/>\n"
         + "\t\t\t<attribute name=\"masked_attributes\" value=\"0\"/>\n"
         + "\t\t</object>\n"
         + (placed ? "\t\t<object type=\"form_placement\" primary-key=\"form_placement_id\" primary-key-value=\"0E0000000000000000000000000DB721\">\n"
            + "\t\t\t<attribute name=\"form_id\" value=\"0E0000000000000000000000000DB711\"/>\n"
            + "\t\t\t<attribute name=\"form_placement_id\" value=\"0E0000000000000000000000000DB721\"/>\n"
            + "\t\t\t<attribute name=\"form_placement_name\" value=\"DbtAccountMain\"/>\n"
            + "\t\t</object>\n" : "")
         + "\t\t<object type=\"form_type\" primary-key=\"form_type_id\" primary-key-value=\"0E0000000000000000000000000DB731\">\n"
         + "\t\t\t<attribute name=\"form_type_id\" value=\"0E0000000000000000000000000DB731\"/>\n"
         + "\t\t\t<attribute name=\"form_type_name\" value=\"DbtFormType\"/>\n"
         + "\t\t</object>\n"
         + "\t</module>\n</root>\n";
   }

   private File write(String name, String text) throws Exception
   {
      File f = new File(dir, name);
      FileOutputStream out = new FileOutputStream(f);
      out.write(text.getBytes("UTF-8"));
      out.close();
      return f;
   }

   private static ToolRun ok(ToolRun r)
   {
      assertEquals(r.output, 0, r.exit);
      return r;
   }

   private String formName() throws Exception
   {
      return ToolRun.value(conn, "SELECT form_name FROM form WHERE app_module_id = '" + MODULE_ID + "'");
   }

   /**
    * A module file of version 611 is upgraded to the database's version 612 as it loads (the
    * XSLTTransform612.xsl of the test's upgrade folder renames form_title), then saved back into
    * the current form; loading the saved file replaces the module, and -justClear removes it.
    */
   public void testModuleLoadUpgradesAndModuleSaveWritesItBack() throws Exception
   {
      File old = write("dbttest-611.ebm", module(611, "form_title", "DbtAccount", 0, true));
      ToolRun load = ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", old.getPath()}, null));
      assertTrue(load.output, load.output.indexOf("Applying transform for metadataDBVersion 611") != -1);
      assertEquals("DbtAccount", formName());
      assertEquals("612", ToolRun.value(conn, "SELECT module_version FROM app_module WHERE app_module_id = '" + MODULE_ID + "'"));

      File out = new File(dir, "saved");
      out.mkdir();
      ok(ToolRun.run(ModuleSave.class.getName(), new String[] {"-path", out.getPath(), "-module", "dbttest"}, null));
      File saved = new File(out, "dbttest.ebm");
      assertEquals(module(612, "form_name", "DbtAccount", 0, true), new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

      // The module is there: loading it again (in batch mode, which takes the row loader on the
      // generic JDBC type) deletes its rows first.
      conn.createStatement().execute("UPDATE form SET form_name = 'Renamed' WHERE app_module_id = '" + MODULE_ID + "'");
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-batch", "-module", saved.getPath()}, null));
      assertEquals("DbtAccount", formName());

      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-justClear", "-module", saved.getPath()}, null));
      assertNull(formName());
      assertNull(ToolRun.value(conn, "SELECT app_module_id FROM app_module WHERE app_module_id = '" + MODULE_ID + "'"));
   }

   /**
    * dbinit runs the metadata scripts of the application (here the DDL that processSchema wrote
    * from a schema XML, in the MSSQL form, which dbinit takes for the generic JDBC type) and
    * generates the scrutiny rules of ${shared.root}/etc/scrutiny_*.xml; Scrutiny then reports the
    * module row that breaks the flag rule and exits with the count of errors.
    */
   public void testDatabaseInitCreatesTheSchemaAndScrutinyChecksIt() throws Exception
   {
      File xml = write("tables.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><schema>\n"
         + "<table name=\"shrtool_account\"><columns>\n"
         + "<column name=\"account_id\" ispk=\"true\" datatype=\"guid\" shadow=\"false\" default=\"\" nulloption=\"NOT NULL\" definition=\"key\"/>\n"
         + "<column name=\"account_name\" ispk=\"false\" datatype=\"name\" shadow=\"false\" default=\"\" nulloption=\"NULL\" definition=\"name\"/>\n"
         + "</columns>\n<index name=\"XAK1shrtool_account\" type=\"AK\"><column name=\"account_name\"/></index>\n"
         + "</table>\n</schema></root>\n");
      File ddl = new File(dir, "schema.sql");
      ToolRun xs = ToolRun.run(XMLSchema.class.getName(),
         new String[] {"-xmlFile", xml.getPath(), "-mssql", "-schema", "-quiet", "-out", ddl.getPath()}, null);
      assertTrue(xs.output, ddl.length() > 0);

      ToolRun init = ToolRun.run(DatabaseInit.class.getName(), new String[] {"-populateonly", "-createmetadbonly"},
         new String[] {"shrtool.metaschema=" + ddl.getPath()});
      assertEquals(init.output, 0, init.exit);
      assertTrue(init.output, init.output.indexOf("Database init completed") != -1);
      assertTrue(ToolRun.tableExists(conn, "shrtool_account"));
      conn.createStatement().execute("INSERT INTO shrtool_account (account_id, account_name) VALUES (x'01', 'a')");
      try
      {
         conn.createStatement().execute("INSERT INTO shrtool_account (account_id, account_name) VALUES (x'02', 'a')");
         fail("the AK index is unique");
      }
      catch (java.sql.SQLException expected)
      {
      }
      assertEquals("2", ToolRun.value(conn, "SELECT COUNT(*) FROM scrutiny_validation_query"
         + " WHERE validation_query_name IN ('FlagCheck1app_module', 'FormPlacementOfAnotherModule')"));

      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", write("dbttest.ebm", module(612, "form_name", "DbtAccount", 2, true)).getPath()}, null));
      ToolRun scrutiny = ToolRun.run("com.quaretec.shr.metadata.scrutiny.Scrutiny", new String[] {"-module", "dbttest"}, null);
      assertEquals(scrutiny.output, 1, scrutiny.exit);
      assertTrue(scrutiny.output, scrutiny.output.indexOf("Found scrutiny error when evaluating rule: FlagCheck1app_module, 1 occurrences") != -1);
      assertTrue(scrutiny.output, scrutiny.output.indexOf("Row: dbttest") != -1);
      assertEquals(-1, scrutiny.output.indexOf("FormPlacementOfAnotherModule"));
   }

   /**
    * A diff of two versions of a small module: the first version's tables are copied to the _OLD
    * tables, the second is loaded over it, and DiffChecks (metadata merge) lists a renamed form as
    * an update with its old and new value and a placement gone as a delete.
    */
   public void testDiffChecksListsTheChangesBetweenTwoModuleVersions() throws Exception
   {
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", write("v1.ebm", module(612, "form_name", "DbtAccount", 0, true)).getPath()}, null));
      Fixtures.run(conn, "qa/diffchecks-fixture.sql");
      // (through the queued SAX handler)
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-usequeue", "-module", write("v2.ebm", module(612, "form_name", "DbtCustomer", 0, false)).getPath()}, null));

      // DiffChecks marks every module as upgraded (bit 32 of masked_attribute): put the others back.
      java.sql.Statement st = conn.createStatement();
      java.sql.ResultSet rs = st.executeQuery("SELECT app_module_id, masked_attribute FROM app_module WHERE app_module_id <> '" + MODULE_ID + "'");
      java.util.Map masks = new java.util.HashMap();
      while (rs.next())
         masks.put(rs.getString(1), rs.getObject(2));
      st.close();
      ToolRun diff;
      try
      {
         diff = ToolRun.run("com.quaretec.shr.qa.metadata.merge.DiffChecks", new String[] {"-moduleName", "dbttest"}, null);
      }
      finally
      {
         java.sql.PreparedStatement ps = conn.prepareStatement("UPDATE app_module SET masked_attribute = ? WHERE app_module_id = ?");
         for (java.util.Iterator i = masks.entrySet().iterator(); i.hasNext();)
         {
            java.util.Map.Entry e = (java.util.Map.Entry) i.next();
            ps.setObject(1, e.getValue());
            ps.setString(2, (String) e.getKey());
            ps.executeUpdate();
         }
         ps.close();
      }
      ok(diff);
      assertTrue(diff.output, diff.output.indexOf("Table: form_placement, in_new=0, in_old=1, in_both=0") != -1);
      assertEquals("epny_update", ToolRun.value(conn, "SELECT merge_op_lookup_type FROM merge_detail WHERE object_type_id = 'form' AND primary_key_value = '0E0000000000000000000000000DB711'"));
      assertEquals("DbtAccount>DbtCustomer", ToolRun.value(conn, "SELECT CONCAT(old_value, '>', new_value) FROM merge_detail_for_update WHERE app_module_id = '" + MODULE_ID + "' AND updated_column_name = 'form_name'"));
      assertEquals("epny_delete", ToolRun.value(conn, "SELECT merge_op_lookup_type FROM merge_detail WHERE object_type_id = 'form_placement' AND primary_key_value = '0E0000000000000000000000000DB721'"));
   }

   /**
    * The faster SAX loader (ModuleFileHandler) replaces a loaded module's rows with a file's and,
    * with -reportOnly, only names the files older than the metadata version.
    */
   public void testModuleFileHandlerReplacesTheModuleAndReportsOldFiles() throws Exception
   {
      String handler = ModuleFileHandler.class.getName();
      ok(ToolRun.run(handler, new String[] {"-module", write("v1.ebm", module(612, "form_name", "DbtAccount", 0, true)).getPath()}, null));
      ToolRun r = ok(ToolRun.run(handler, new String[] {"-module", write("v2.ebm", module(612, "form_name", "DbtCustomer", 0, true)).getPath()}, null));
      assertTrue(r.output, r.output.indexOf("The module dbttest has been removed.") != -1);
      assertEquals("DbtCustomer", formName());

      r = ok(ToolRun.run(handler, new String[] {"-reportOnly", "-module", write("old.ebm", module(611, "form_name", "DbtOld", 0, true)).getPath()}, null));
      assertTrue(r.output, r.output.indexOf("Module dbttest has old version #(611)") != -1);
      assertEquals("DbtCustomer", formName());
   }

   /**
    * DatabaseUpgrade runs the upgrade script of each version from the database's (612) up to
    * version.sql's (613), records each step, reruns the view scripts and reloads the system
    * modules (the scripts and modules of the test's shared.root/schema).
    */
   public void testDatabaseUpgradeRaisesTheVersionAndReloadsTheSystemModules() throws Exception
   {
      ToolRun r = ToolRun.run(DatabaseUpgrade.class.getName(), new String[0], null);
      assertEquals(r.output, 0, r.exit);
      assertTrue(r.output, r.output.indexOf("Upgrade to version 613 successful.") != -1);
      assertEquals("613", ToolRun.value(conn, "SELECT version_number FROM version WHERE version_name = 'Metadata'"));
      assertTrue(ToolRun.tableExists(conn, "shrtool_upgrade"));
      assertEquals("DbtFormType", ToolRun.value(conn, "SELECT form_type_name FROM shrtool_form_type_view WHERE form_type_id = '0E0000000000000000000000000DB731'"));
      assertEquals("2", ToolRun.value(conn, "SELECT COUNT(*) FROM shrtool_module_view WHERE app_module_name IN ('dbttest', 'dbtservices')"));
   }

   /**
    * The upgrade agents run on the rows of every module file loaded: one of version 573 or older
    * gets the "look up EJB at start-up" step added to each of its EJB connector services, after
    * the steps it has.
    */
   public void testUpgradeAgentsRewriteTheRowsOfAnOlderModuleFile() throws Exception
   {
      String connector = "<object type=\"service_instance\" primary-key=\"service_instance_id\" primary-key-value=\"0E0000000000000000000000000DB741\">"
         + "<attribute name=\"service_instance_id\" value=\"0E0000000000000000000000000DB741\"/>"
         + "<attribute name=\"service_instance_name\" value=\"DbtConnector\"/>"
         + "<attribute name=\"service_definition_id\" value=\"1A49ABCA909F4BE491AE6B98767E5D69\"/></object>\n"
         + "<object type=\"service_config_order\" primary-key=\"service_config_order_id\" primary-key-value=\"0E0000000000000000000000000DB742\">"
         + "<attribute name=\"service_config_order_id\" value=\"0E0000000000000000000000000DB742\"/>"
         + "<attribute name=\"service_instance_id\" value=\"0E0000000000000000000000000DB741\"/>"
         + "<attribute name=\"service_config_id\" value=\"0E0000000000000000000000000DB743\"/>"
         + "<attribute name=\"listorder\" value=\"4\"/></object>\n";
      String text = module(573, "form_name", "DbtAccount", 0, false);
      text = text.substring(0, text.indexOf("\t</module>")) + connector + text.substring(text.indexOf("\t</module>"));
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", write("dbttest-573.ebm", text).getPath()}, null));
      assertEquals("5", ToolRun.value(conn, "SELECT listorder FROM service_config_order WHERE service_instance_id = '0E0000000000000000000000000DB741'"
         + " AND service_config_id = '3ECCF09292A240B3B0317D8F16E46821' AND app_module_id = '" + MODULE_ID + "'"));
   }

   /**
    * A delta save (ModuleSave -delta) writes what the change log tsy_transactions names for the
    * module: a changed row as a delete and the row, a deleted row as a delete (cascading); loading
    * it with -loadDelta onto the module as it was applies the changes.
    */
   public void testDeltaSaveAndLoadCarryTheLoggedChanges() throws Exception
   {
      File base = write("dbttest.ebm", module(612, "form_name", "DbtAccount", 0, true));
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", base.getPath()}, null));
      // the changes and their log, as the SQL data provider writes them (2 update, 3 delete)
      conn.createStatement().execute("UPDATE form SET form_name = 'DbtCustomer' WHERE form_id = '0E0000000000000000000000000DB711'");
      conn.createStatement().execute("DELETE FROM form_placement WHERE form_placement_id = '0E0000000000000000000000000DB721'");
      conn.createStatement().execute("INSERT INTO tsy_transactions (action, alignment_id, key_value, table_name) VALUES"
         + " (2, '" + MODULE_ID + "', '0E0000000000000000000000000DB711', 'form'),"
         + " (3, '" + MODULE_ID + "', '0E0000000000000000000000000DB721', 'form_placement')");

      File out = new File(dir, "delta");
      out.mkdir();
      ok(ToolRun.run(ModuleSave.class.getName(), new String[] {"-path", out.getPath(), "-delta", "dbttest"}, null));
      File delta = new File(out, "dbttest.ebmd");
      String text = new String(Files.readAllBytes(delta.toPath()), "UTF-8");
      assertTrue(text, text.indexOf("isdelta=\"1\"") != -1);
      assertTrue(text, text.indexOf("<delete type=\"form_placement\" primary-key=\"form_placement_id\" primary-key-value=\"0E0000000000000000000000000DB721\" cd=\"1\"/>") != -1);
      assertTrue(text, text.indexOf("<attribute name=\"form_name\" value=\"DbtCustomer\"/>") != -1);
      assertEquals(text, -1, text.indexOf("form_type_name"));

      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", base.getPath()}, null));
      assertEquals("DbtAccount", formName());
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-loadDelta", "-module", delta.getPath()}, null));
      assertEquals("DbtCustomer", formName());
      assertNull(ToolRun.value(conn, "SELECT form_placement_id FROM form_placement WHERE app_module_id = '" + MODULE_ID + "'"));
      assertEquals("DbtFormType", ToolRun.value(conn, "SELECT form_type_name FROM form_type WHERE app_module_id = '" + MODULE_ID + "'"));
   }
}

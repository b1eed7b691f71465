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
 * tools run as the README runs them (ToolRun: shared.root server/shared); the test module's rows
 * come from the module files the tests write.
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
      dropOld();
      madeTsyTransactions = !ToolRun.tableExists(conn, "tsy_transactions");
   }

   protected void tearDown() throws Exception
   {
      Fixtures.run(conn, "qa/diffchecks-fixture-remove.sql");
      Fixtures.run(conn, "qa/moduletools-fixture-remove.sql");
      dropOld();
      if (madeTsyTransactions)
         conn.createStatement().execute("DROP TABLE IF EXISTS tsy_transactions");
      else
         conn.createStatement().execute("DELETE FROM tsy_transactions WHERE alignment_id = '" + MODULE_ID + "'");
      conn.close();
      delete(dir);
   }

   /**
    * The old copy of the metadata that DiffChecks compares the current tables with (suffix _OLD,
    * its default), as a user makes it before loading the new version: each module table (the
    * object types with bit 0, object_type among them) as they stand.
    */
   private void copyToOld() throws Exception
   {
      java.sql.Statement st = conn.createStatement();
      java.util.List tables = new java.util.ArrayList();
      java.sql.ResultSet rs = st.executeQuery("SELECT object_type_name FROM object_type WHERE MOD(masked_attributes, 2) = 1");
      while (rs.next())
         tables.add(rs.getString(1));
      for (int i = 0; i < tables.size(); i++)
      {
         // DiffChecks names the copy within 30 characters (26 of the name and the suffix)
         String t = (String) tables.get(i);
         st.execute("CREATE TABLE " + t.substring(0, Math.min(26, t.length())) + "_old LIKE " + t);
         st.execute("INSERT INTO " + t.substring(0, Math.min(26, t.length())) + "_old SELECT * FROM " + t);
      }
      st.close();
   }

   private void dropOld() throws Exception
   {
      java.sql.Statement st = conn.createStatement();
      java.sql.ResultSet rs = st.executeQuery("SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE()"
         + " AND table_type = 'BASE TABLE' AND table_name LIKE '%\\_old'");
      java.util.List old = new java.util.ArrayList();
      while (rs.next())
         old.add(rs.getString(1));
      for (int i = 0; i < old.size(); i++)
         st.execute("DROP TABLE " + old.get(i));
      st.close();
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
    * A row the database refuses (a form named like another module's form: form names are unique)
    * fails the load, also when a second thread writes the rows (-usequeue).
    */
   public void testModuleLoadFailsOnARowTheDatabaseRefuses() throws Exception
   {
      File file = write("dbttest.ebm", module(612, "form_name", "Login Form", 0, true));
      ToolRun load = ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", file.getPath()}, null);
      assertTrue(load.output, load.exit != 0);
      load = ToolRun.run(ModuleLoad.class.getName(), new String[] {"-usequeue", "-module", file.getPath()}, null);
      assertTrue(load.output, load.exit != 0);
   }

   /**
    * A module's rows in a metadata table whose object type has a GUID for its id (bio_class,
    * data_source, service_instance, ...; the id names the table of the others) are the module's
    * too: ModuleSave writes the user's bio type and -justClear removes it.
    */
   public void testModuleSaveAndClearTakeTheModulesBioTypes() throws Exception
   {
      String text = module(612, "form_name", "DbtAccount", 0, false);
      text = text.substring(0, text.indexOf("\t</module>")) + row("bio_class", "0E22C000000000000000000000000B01", new String[] {"bio_class_name", "DbtBox"})
         + text.substring(text.indexOf("\t</module>"));
      File file = write("dbttest.ebm", text);
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", file.getPath()}, null));
      File out = new File(dir, "saved");
      out.mkdir();
      ok(ToolRun.run(ModuleSave.class.getName(), new String[] {"-path", out.getPath(), "-module", "dbttest"}, null));
      String saved = new String(Files.readAllBytes(new File(out, "dbttest.ebm").toPath()), "UTF-8");
      assertTrue(saved, saved.indexOf("<attribute name=\"bio_class_name\" value=\"DbtBox\"/>") != -1);
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-justClear", "-module", file.getPath()}, null));
      assertNull(ToolRun.value(conn, "SELECT bio_class_id FROM bio_class WHERE app_module_id = '" + MODULE_ID + "'"));
   }

   /**
    * dbinit runs the metadata scripts of the application (here the DDL that processSchema wrote
    * from a schema XML, in the MSSQL form, which dbinit takes for the generic JDBC type) and
    * generates the scrutiny rules of ${shared.root}/etc/scrutiny_*.xml and FKChecks' (its own
    * database's, with a second metadata database on the server); Scrutiny then reports the module
    * row that breaks the flag rule and exits with the count of errors.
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

      ToolRun.secondMetadataDatabase(conn, true);
      ToolRun init;
      try
      {
         init = ToolRun.run(DatabaseInit.class.getName(), new String[] {"-populateonly", "-createmetadbonly"},
            new String[] {"dbinit.metaschema=" + ddl.getPath()});
      }
      finally
      {
         ToolRun.secondMetadataDatabase(conn, false);
      }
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
    * dbinit makes a new metadata database on the generic JDBC type: with -replacedb it drops one of
    * that name first (SQL92's DROP SCHEMA, CREATE SCHEMA as the admin given with -metaAdminUser),
    * runs the metadata schema (server/db/schema.sql) in it and generates its scrutiny rules there.
    * The metadata database is pointed at the new one by its settings (DBServers.metadb.*).
    */
   public void testDatabaseInitCreatesAMetadataDatabase() throws Exception
   {
      String db = "shrtool_dbinit";
      conn.createStatement().execute("CREATE DATABASE IF NOT EXISTS " + db);
      conn.createStatement().execute("CREATE TABLE " + db + ".shrtool_stale (c INT)");
      try
      {
         ok(ToolRun.run(DatabaseInit.class.getName(), new String[] {"-replacedb", "-unsafe", "-createmetadbonly", "-metaAdminUser", "shr", "-metaAdminPwd", "shr"},
            new String[] {"DBServers.metadb.URL=jdbc:mariadb://localhost:3306/" + db + "?allowMultiQueries=true", "DBServers.metadb.databaseName=" + db,
               "dbinit.metaschema=" + new File("server/db/schema.sql").getAbsolutePath()}));
         String tables = "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = '" + db + "' AND table_name = ";
         assertEquals("0", ToolRun.value(conn, tables + "'shrtool_stale'"));
         assertEquals("1", ToolRun.value(conn, tables + "'app_module'"));
         assertEquals("1", ToolRun.value(conn, "SELECT COUNT(*) FROM " + db + ".scrutiny_validation_query WHERE validation_query_name = 'FlagCheck1app_module'"));
      }
      finally
      {
         conn.createStatement().execute("DROP DATABASE IF EXISTS " + db);
      }
   }

   /**
    * A diff of two versions of a small module: the first version's tables are copied to the _OLD
    * tables (copyToOld), the second is loaded over it, and DiffChecks (metadata merge) lists a renamed form as
    * an update with its old and new value and a placement gone as a delete.
    */
   public void testDiffChecksListsTheChangesBetweenTwoModuleVersions() throws Exception
   {
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", write("v1.ebm", module(612, "form_name", "DbtAccount", 0, true)).getPath()}, null));
      copyToOld();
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

   /** With -reportOnly, a module file of the metadata version is named up to date, not old. */
   public void testModuleFileHandlerReportsAnUpToDateFile() throws Exception
   {
      ToolRun r = ok(ToolRun.run(ModuleFileHandler.class.getName(), new String[] {"-reportOnly", "-module", write("v2.ebm", module(612, "form_name", "DbtCustomer", 0, true)).getPath()}, null));
      assertEquals(r.output, -1, r.output.indexOf("has old version"));
      assertTrue(r.output, r.output.indexOf("Module dbttest is up to date") != -1);
   }

   /**
    * DatabaseUpgrade runs the upgrade script of each version from the database's (612) up to
    * version.sql's (613), records each step, reruns the view scripts and reloads the system
    * modules (server/shared/schema; the upgrade script and version.sql are the test's own).
    */
   public void testDatabaseUpgradeRaisesTheVersionAndReloadsTheSystemModules() throws Exception
   {
      ToolRun r = ToolRun.run(DatabaseUpgrade.class.getName(), new String[0], null);
      assertEquals(r.output, 0, r.exit);
      assertTrue(r.output, r.output.indexOf("Upgrade to version 613 successful.") != -1);
      assertEquals("613", ToolRun.value(conn, "SELECT version_number FROM version WHERE version_name = 'Metadata'"));
      assertTrue(ToolRun.tableExists(conn, "shrtool_upgrade"));
      assertEquals("613", ToolRun.value(conn, "SELECT version_number FROM version_view WHERE version_name = 'Metadata'"));
      assertEquals("2", ToolRun.value(conn, "SELECT COUNT(*) FROM module_view WHERE app_module_name IN ('system', 'services') AND is_system_module_flag = 1"));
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

   private static String row(String type, String id, String[] attrs)
   {
      StringBuffer b = new StringBuffer("<object type=\"" + type + "\" primary-key=\"" + type + "_id\" primary-key-value=\"" + id + "\">"
         + "<attribute name=\"" + type + "_id\" value=\"" + id + "\"/>");
      for (int i = 0; i < attrs.length; i += 2)
         b.append("<attribute name=\"" + attrs[i] + "\" value=\"" + attrs[i + 1] + "\"/>");
      return b.append("</object>\n").toString();
   }

   /**
    * The upgrade agents on a module file of version 564 or older (SQLDSUpgrade): an Oracle SQL data
    * source gets a schema name holding its database name, an "mssql_weblogic" one becomes
    * "mssql_datadirect", and the EAI properties of the module's data sources are dropped.
    */
   public void testUpgradeAgentsRewriteTheSQLDataSourcesOfAnOlderModuleFile() throws Exception
   {
      String rows = row("data_source", "0E0000000000000000000000000DB751", new String[] {"data_source_name", "DbtOracle", "data_source_type_id", "TYPE_SQL"})
         + row("data_source", "0E0000000000000000000000000DB752", new String[] {"data_source_name", "DbtMssql", "data_source_type_id", "TYPE_SQL"})
         + row("property_value", "0E0000000000000000000000000DB753", new String[] {"object_id", "0E0000000000000000000000000DB751", "parameter_id", "paserverType7SQLTYPE_SQL", "string_value", "oracle_thin"})
         + row("property_value", "0E0000000000000000000000000DB754", new String[] {"object_id", "0E0000000000000000000000000DB751", "parameter_id", "padatabaseName3SQLTYPE_SQL", "string_value", "ORCL"})
         + row("property_value", "0E0000000000000000000000000DB755", new String[] {"object_id", "0E0000000000000000000000000DB752", "parameter_id", "paserverType7SQLTYPE_SQL", "string_value", "mssql_weblogic"})
         + row("property_value", "0E0000000000000000000000000DB756", new String[] {"object_id", "0E0000000000000000000000000DB752", "parameter_id", "136C7EF99CA94B5EB84A9519A31D3F27", "string_value", "eai"});
      String text = module(564, "form_name", "DbtAccount", 0, false);
      text = text.substring(0, text.indexOf("\t</module>")) + rows + text.substring(text.indexOf("\t</module>"));
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", write("dbttest-564.ebm", text).getPath()}, null));
      String values = "SELECT string_value FROM property_value WHERE app_module_id = '" + MODULE_ID + "' AND ";
      assertEquals("ORCL", ToolRun.value(conn, values + "object_id = '0E0000000000000000000000000DB751' AND parameter_id = '5B5439B407EA4F4089E043BB1EF059B6'"));
      assertEquals("mssql_datadirect", ToolRun.value(conn, values + "property_value_id = '0E0000000000000000000000000DB755'"));
      assertEquals("0", ToolRun.value(conn, "SELECT COUNT(*) FROM property_value WHERE property_value_id = '0E0000000000000000000000000DB756'"));
   }

   /**
    * The upgrade agents on a module file of version 613 or older (ECSAxisBindStyleUpgrade): an Axis
    * connector service without a binding style gets one after its last step, and its complex-type
    * and target-URI steps become sub-steps of it.
    */
   public void testUpgradeAgentsAddTheBindingStyleOfAxisConnectors() throws Exception
   {
      String rows = row("service_instance", "0E0000000000000000000000000DB761", new String[] {"service_instance_name", "DbtAxis", "service_definition_id", "87568670E5964827930C1B75DC9785C7"})
         + row("service_config_order", "0E0000000000000000000000000DB762", new String[] {"service_instance_id", "0E0000000000000000000000000DB761", "service_config_id", "0143E8EDBE734B6491ABE724620E5EF0", "listorder", "2"})
         + row("service_config_order", "0E0000000000000000000000000DB763", new String[] {"service_instance_id", "0E0000000000000000000000000DB761", "service_config_id", "0DE8EF09021749A59BA68BD906457B08", "listorder", "3"});
      String text = module(613, "form_name", "DbtAccount", 0, false);
      text = text.substring(0, text.indexOf("\t</module>")) + rows + text.substring(text.indexOf("\t</module>"));
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", write("dbttest-613.ebm", text).getPath()}, null));
      String bindStyle = ToolRun.value(conn, "SELECT service_config_order_id FROM service_config_order WHERE service_instance_id = '0E0000000000000000000000000DB761'"
         + " AND service_config_id = 'C41B607A2B05443CA2A3E01BA03AC704' AND listorder = 4 AND app_module_id = '" + MODULE_ID + "'");
      assertNotNull(bindStyle);
      assertEquals("2", ToolRun.value(conn, "SELECT COUNT(*) FROM service_config_order WHERE parent_service_config_order_id = '" + bindStyle + "'"));
   }

   /**
    * The upgrade agents on a module file of any version (OracleShadowColOverwriter): the Oracle
    * data source "ServicesSQL" gets the shadow-column property switched on; an Oracle data source
    * of another name does not.
    */
   public void testUpgradeAgentsSwitchOnTheShadowColumnsOfTheOracleDataSources() throws Exception
   {
      String rows = row("data_source", "0E0000000000000000000000000DB771", new String[] {"data_source_name", "ServicesSQL", "data_source_type_id", "TYPE_SQL"})
         + row("data_source", "0E0000000000000000000000000DB772", new String[] {"data_source_name", "DbtOracle", "data_source_type_id", "TYPE_SQL"})
         + row("property_value", "0E0000000000000000000000000DB773", new String[] {"object_id", "0E0000000000000000000000000DB771", "parameter_id", "paserverType7SQLTYPE_SQL", "string_value", "oracle_oci"})
         + row("property_value", "0E0000000000000000000000000DB774", new String[] {"object_id", "0E0000000000000000000000000DB772", "parameter_id", "paserverType7SQLTYPE_SQL", "string_value", "oracle_oci"});
      String text = module(612, "form_name", "DbtAccount", 0, false);
      text = text.substring(0, text.indexOf("\t</module>")) + rows + text.substring(text.indexOf("\t</module>"));
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", write("dbttest.ebm", text).getPath()}, null));
      assertEquals("0E0000000000000000000000000DB771 BOOLEAN_true", ToolRun.value(conn, "SELECT CONCAT(object_id, ' ', enumerated_value_id) FROM property_value"
         + " WHERE parameter_id = '2ECBEE43D7254B01B0E78D05676BD2CC' AND app_module_id = '" + MODULE_ID + "'"));
      assertEquals("1", ToolRun.value(conn, "SELECT COUNT(*) FROM property_value WHERE parameter_id = '2ECBEE43D7254B01B0E78D05676BD2CC'"));
   }

   /**
    * The upgrade agents on a module file of version 530 or older: the service URI of an EAI data
    * source becomes its four connector properties, each naming the service of that name
    * (EAIDSServiceURIUpgrade); then, as its connector service is set up with an HTTP connector, the
    * data source becomes an EAI HTTP data source with the HTTP data provider and its properties
    * move to the HTTP parameters (EAIDSSplittingUpgrade).
    */
   public void testUpgradeAgentsSplitTheEAIDataSourcesOfAnOlderModuleFile() throws Exception
   {
      String rows = row("service_instance", "0E0000000000000000000000000DB781", new String[] {"service_instance_name", "DbtEAIConnector"})
         + row("service_config_order", "0E0000000000000000000000000DB784", new String[] {"service_instance_id", "0E0000000000000000000000000DB781", "service_config_id", "84E1FD7A2FA3490CA9169D906CE43997", "listorder", "0"})
         + row("service_instance", "0E0000000000000000000000000DB785", new String[] {"service_instance_name", "DbtHttpConnector", "service_definition_id", "5D8D62DAD42643F2BC11B0AE88466446"})
         + row("property_value", "0E0000000000000000000000000DB786", new String[] {"object_id", "0E0000000000000000000000000DB784", "parameter_id", "848D78B1B9BF4E8E8399C65D5071F42A",
            "object_value_id", "0E0000000000000000000000000DB785"})
         + row("data_source", "0E0000000000000000000000000DB782", new String[] {"data_source_name", "DbtEAI", "data_source_type_id", "TYPE_EAI", "transaction_methods_class_id", "EAIDataProviderImpl"})
         + row("property_value", "0E0000000000000000000000000DB783", new String[] {"object_id", "0E0000000000000000000000000DB782", "object_type_id", "data_source",
            "parameter_id", "paserviceURI6EAITYPE_EAI", "string_value", "DbtEAIConnector"});
      String text = module(530, "form_name", "DbtAccount", 0, false);
      text = text.substring(0, text.indexOf("\t</module>")) + rows + text.substring(text.indexOf("\t</module>"));
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", write("dbttest-530.ebm", text).getPath()}, null));
      assertEquals("0", ToolRun.value(conn, "SELECT COUNT(*) FROM property_value WHERE parameter_id = 'paserviceURI6EAITYPE_EAI'"));
      // the select, insert, update and delete connectors, now the HTTP data source's ecs connector, jms provider, server name and ssl
      assertEquals("4", ToolRun.value(conn, "SELECT COUNT(*) FROM property_value WHERE object_id = '0E0000000000000000000000000DB782'"
         + " AND object_value_id = '0E0000000000000000000000000DB781' AND parameter_id IN ('03B04B6D46D9406784ED208A81E7FBF0', '6A0C4D76517C43E5A0B8B75A46302F1C',"
         + " 'CF624AA8ACFF457CA23C983FF803A27D', '19FDDC843D7C4ABF8EBCEF3D307B62EF')"));
      assertEquals("4204539B9BF042D28670D69EF19439EF B34DEDDA91AA42088D6ED8868FBE9384", ToolRun.value(conn,
         "SELECT CONCAT(data_source_type_id, ' ', transaction_methods_class_id) FROM data_source WHERE data_source_id = '0E0000000000000000000000000DB782'"));
   }

   private File writeModule(String name, String id, int version, String rows) throws Exception
   {
      return write(name + ".ebm", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n"
         + "\t<module name=\"" + name + "\" id=\"" + id + "\" version=\"" + version + "\" module-type=\"0\">\n"
         + row("app_module", id, new String[] {"app_module_name", name, "is_system_module_flag", "0", "masked_attribute", "0", "module_version", "612"})
         + rows + "\t</module>\n</root>\n");
   }

   /**
    * The upgrade agents on the channel modules (ChannelsUpgrade): loading the channel settings
    * module while the service instance module of an older install is there copies the old
    * new-call settings onto the channel properties and drops the old expected call time; loading
    * the user preference templates carries the telephony integration setting over to the account
    * summary.
    */
   public void testUpgradeAgentsCarryTheChannelSettingsOver() throws Exception
   {
      String si = "DB7EE677DF71420A8B846F888247BFBE", channels = "2F3F31CCF7B6451C92E22FDF0E1D2F6D", prefs = "7B3A7175C8EF42AD8A281FC278F8266A";
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", writeModule("dbtsi", si, 529,
         row("parameter", "0707B700451645B1B164538AEAEA82D7", new String[] {"parameter_name", "expectedCallTime"})
         + row("property_value", "D4783EE4B9914CB99A3580D159ADA215", new String[] {"parameter_id", "0707B700451645B1B164538AEAEA82D7", "int_value", "45", "display_text", "45"})
         + row("property_value", "C55286454A254195BA6B51B04B4A6D82", new String[] {"enumerated_value_id", "BOOLEAN_true", "display_text", "true"})
         + row("property_value", "59CA2F062AD74997B72CB5E9E484D8C3", new String[] {"enumerated_value_id", "BOOLEAN_false", "display_text", "false"})
         + row("property_value", "BA9D2DD1124F46128AAE108123468BB0", new String[] {"enumerated_value_id", "BOOLEAN_true", "display_text", "true"})
         + row("property_value", "3CC66DC72948476C89D7D3B0CD10E28A", new String[] {"enumerated_value_id", "BOOLEAN_true", "display_text", "true"})).getPath()}, null));
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", writeModule("dbtchannels", channels, 612,
         row("property_value", "0E0000000000000000000000000DB791", new String[] {"object_id", "8773154CBD9C4782BD741A6329F0F544", "int_value", "0"})
         + row("property_value", "0E0000000000000000000000000DB792", new String[] {"object_id", "B06E23AA2A964E91BC47913C2C7A2A41", "enumerated_value_id", "BOOLEAN_false"})
         + row("property_value", "0E0000000000000000000000000DB793", new String[] {"object_id", "86E8060F72B3464E8CFFA045D701A12F", "enumerated_value_id", "BOOLEAN_true"})
         + row("property_value", "0E0000000000000000000000000DB794", new String[] {"object_id", "012C39E908A04A19A681A50B4EF07BA0", "enumerated_value_id", "BOOLEAN_false"})).getPath()}, null));
      assertEquals("45 BOOLEAN_true BOOLEAN_false BOOLEAN_true", ToolRun.value(conn, "SELECT CONCAT(a.int_value, ' ', b.enumerated_value_id, ' ', c.enumerated_value_id, ' ', d.enumerated_value_id)"
         + " FROM property_value a, property_value b, property_value c, property_value d WHERE a.property_value_id = '0E0000000000000000000000000DB791'"
         + " AND b.property_value_id = '0E0000000000000000000000000DB792' AND c.property_value_id = '0E0000000000000000000000000DB793' AND d.property_value_id = '0E0000000000000000000000000DB794'"));
      assertEquals("0 0", ToolRun.value(conn, "SELECT CONCAT((SELECT COUNT(*) FROM property_value WHERE property_value_id = 'D4783EE4B9914CB99A3580D159ADA215'), ' ',"
         + " (SELECT COUNT(*) FROM parameter WHERE parameter_id = '0707B700451645B1B164538AEAEA82D7'))"));
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", writeModule("dbtprefs", prefs, 612,
         row("user_pref_tmpl", "FC82F8D723F847E8B6891F846463F884", new String[] {"user_pref_tmpl_name", "DbtShowAccountSummary", "default_value_str", "BOOLEAN_false"})).getPath()}, null));
      assertEquals("BOOLEAN_true", ToolRun.value(conn, "SELECT default_value_str FROM user_pref_tmpl WHERE user_pref_tmpl_id = 'FC82F8D723F847E8B6891F846463F884'"));
   }

   /**
    * A delta save (ModuleSave -delta) writes what the change log tsy_transactions names for the
    * module: a changed row as a delete and the row, a deleted row as a delete (cascading); loading
    * it with -loadDelta onto the module as it was applies the changes, the cascading deletes (the
    * shipped form_placement_CD, data_field_CD) removing the rows that name the deleted ones.
    */
   public void testDeltaSaveAndLoadCarryTheLoggedChanges() throws Exception
   {
      String text = module(612, "form_name", "DbtAccount", 0, true);
      File base = write("dbttest.ebm", text.substring(0, text.indexOf("\t</module>"))
         + row("data_field", "0E0000000000000000000000000DB7A1", new String[] {"data_field_name", "DbtField"})
         + row("field_mapped_attribute", "0E0000000000000000000000000DB7A2", new String[] {"data_field_id", "0E0000000000000000000000000DB7A1"})
         + text.substring(text.indexOf("\t</module>")));
      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", base.getPath()}, null));
      // the changes and their log, as the SQL data provider writes them (2 update, 3 delete)
      conn.createStatement().execute("UPDATE form SET form_name = 'DbtCustomer' WHERE form_id = '0E0000000000000000000000000DB711'");
      conn.createStatement().execute("DELETE FROM form_placement WHERE form_placement_id = '0E0000000000000000000000000DB721'");
      conn.createStatement().execute("DELETE FROM data_field WHERE data_field_id = '0E0000000000000000000000000DB7A1'");
      conn.createStatement().execute("INSERT INTO tsy_transactions (action, alignment_id, key_value, table_name) VALUES"
         + " (2, '" + MODULE_ID + "', '0E0000000000000000000000000DB711', 'form'),"
         + " (3, '" + MODULE_ID + "', '0E0000000000000000000000000DB721', 'form_placement'),"
         + " (3, '" + MODULE_ID + "', '0E0000000000000000000000000DB7A1', 'data_field')");

      File out = new File(dir, "delta");
      out.mkdir();
      ok(ToolRun.run(ModuleSave.class.getName(), new String[] {"-path", out.getPath(), "-delta", "dbttest"}, null));
      File delta = new File(out, "dbttest.ebmd");
      text = new String(Files.readAllBytes(delta.toPath()), "UTF-8");
      assertTrue(text, text.indexOf("isdelta=\"1\"") != -1);
      assertTrue(text, text.indexOf("<delete type=\"form_placement\" primary-key=\"form_placement_id\" primary-key-value=\"0E0000000000000000000000000DB721\" cd=\"1\"/>") != -1);
      assertTrue(text, text.indexOf("<attribute name=\"form_name\" value=\"DbtCustomer\"/>") != -1);
      assertEquals(text, -1, text.indexOf("form_type_name"));

      ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-module", base.getPath()}, null));
      assertEquals("DbtAccount", formName());
      conn.createStatement().execute("INSERT INTO navigation (navigation_id, form_placement_id, navigation_name, app_module_id)"
         + " VALUES ('0E22C000000000000000000000000C01', '0E0000000000000000000000000DB721', 'DbtNext', '" + MODULE_ID + "')");
      ToolRun load = ok(ToolRun.run(ModuleLoad.class.getName(), new String[] {"-loadDelta", "-module", delta.getPath()}, null));
      // the alternate keys of the module tables are read without errors (JDBC's index metadata)
      assertEquals(load.output, -1, load.output.indexOf("SQLSyntaxErrorException"));
      assertEquals("DbtCustomer", formName());
      assertNull(ToolRun.value(conn, "SELECT form_placement_id FROM form_placement WHERE app_module_id = '" + MODULE_ID + "'"));
      assertNull(ToolRun.value(conn, "SELECT navigation_id FROM navigation WHERE navigation_id = '0E22C000000000000000000000000C01'"));
      assertNull(ToolRun.value(conn, "SELECT field_mapped_attribute_id FROM field_mapped_attribute WHERE app_module_id = '" + MODULE_ID + "'"));
      assertEquals("DbtFormType", ToolRun.value(conn, "SELECT form_type_name FROM form_type WHERE app_module_id = '" + MODULE_ID + "'"));
   }
}

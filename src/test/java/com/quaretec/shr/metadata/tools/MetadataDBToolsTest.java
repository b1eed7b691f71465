package com.quaretec.shr.metadata.tools;

import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.metadata.utils.FindInDB;
import com.quaretec.shr.qa.metadata.initialization.ToolRun;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import junit.framework.TestCase;

/**
 * The metadata tools that read any JDBC database (the metadata database shrmeta of server/db):
 * MetaTool's module graph (Meta, the part that runs without a display; the Swing viewer shows it)
 * and FindInDB, which counts a value in every column of every table. MariaDB's driver lists the
 * tables of every database for a null catalog unless told nullDatabaseMeansCurrent, as the
 * tools' SQL Server driver does.
 */
public class MetadataDBToolsTest extends TestCase
{
   private static final String URL = ToolRun.URL + "?user=shr&password=shr&nullDatabaseMeansCurrent=true";

   private Connection conn;

   protected void setUp() throws Exception
   {
      conn = ToolRun.connect();
      Fixtures.run(conn, "metadatatools/metatool-fixture-remove.sql");
      Fixtures.run(conn, "metadatatools/metatool-fixture.sql");
   }

   protected void tearDown() throws Exception
   {
      Fixtures.run(conn, "metadatatools/metatool-fixture-remove.sql");
      conn.close();
   }

   /**
    * A row of one module that holds the id of another module's row makes the first module depend
    * on the second; links inside a module don't count.
    */
   public void testMetaToolLinksAModuleToTheModulesItsRowsReference() throws Exception
   {
      Connection c = DriverManager.getConnection(URL);
      Meta meta = new Meta(true);
      try
      {
         meta.loadMeta(c);
      }
      finally
      {
         c.close();
      }
      Module user = (Module) meta.getModules().get("0E0000000000000000000000000DB802");
      Module base = (Module) meta.getModules().get("0E0000000000000000000000000DB801");
      assertEquals("dbtuser: dbtbase (form_type_id)", user.computeDescription());
      assertEquals("dbtbase: ", base.computeDescription());
      assertSame(base, meta.getRow("0E0000000000000000000000000DB811").getModule());
   }

   /**
    * FindInDB reads its connection from ./metatool.prop and reports, per column, how many values
    * equal the argument, ignoring case.
    */
   public void testFindInDBCountsTheValueInEveryColumn() throws Exception
   {
      File dir = Files.createTempDirectory("findindb").toFile();
      File prop = new File(dir, "metatool.prop");
      FileWriter w = new FileWriter(prop);
      w.write("driver_class=org.mariadb.jdbc.Driver\nurl=" + URL + "\n");
      w.close();
      try
      {
         ToolRun r = ToolRun.run(FindInDB.class.getName(), new String[] {"dbtneedleform"}, null, dir);
         assertEquals(r.output, 0, r.exit);
         assertTrue(r.output, r.output.indexOf("Found 1 in form.form_name") != -1);
         assertEquals(r.output, r.output.indexOf("Found "), r.output.lastIndexOf("Found "));
      }
      finally
      {
         prop.delete();
         dir.delete();
      }
   }

   /**
    * FKChecks (-generateQueries) makes a scrutiny rule of each reference between the module tables
    * (the shipped object_type_dependent rows), and Scrutiny reports the data field that names a
    * record set that is not there; ModuleDependencyChecker records that dbtuser depends on dbtbase,
    * and on example, whose data source its record set reads. Both read the catalog of their own
    * database only, with a second metadata database on the server.
    */
   public void testFKChecksReportsAnOrphanAndModuleDependencyCheckerADependency() throws Exception
   {
      conn.createStatement().execute("INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name,"
         + " locking_strategy, supports_logical_delete, is_logical_delete_default, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)"
         + " VALUES ('0E0000000000000000000000000DB813', '0E0000000000000000000000000000E2', 'DbtRecords', 'dbt_records', 'none', 0, 0, 0, 0, 0, '0E0000000000000000000000000DB802')");
      conn.createStatement().execute("INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,"
         + " required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)"
         + " VALUES ('0E0000000000000000000000000DB814', '0E0000000000000000000000000DB8FF', 'DbtOrphanField', 'dbt_orphan', 'DA7A0000000000000000000000000011', 80,"
         + " 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000DB802')");
      ToolRun.secondMetadataDatabase(conn, true);
      try
      {
         ToolRun fk = ToolRun.run("com.quaretec.shr.metadata.scrutiny.FKChecks", new String[] {"-generateQueries"}, null);
         assertEquals(fk.output, 0, fk.exit);
         assertEquals(fk.output, -1, fk.output.indexOf("FKCHECKS SKIPPED"));
         ToolRun scrutiny = ToolRun.run("com.quaretec.shr.metadata.scrutiny.Scrutiny", new String[] {"-module", "dbtuser"}, null);
         assertTrue(scrutiny.output, scrutiny.output.indexOf("evaluating rule: FK Check: data_field.data_recordset_id, 1 occurrences") != -1);

         ToolRun dep = ToolRun.run("com.quaretec.shr.metadata.scrutiny.ModuleDependencyChecker", new String[0], null);
         assertEquals(dep.output, 0, dep.exit);
         String to = "SELECT to_app_module_name FROM tsy_module_dependency WHERE from_app_module_name = 'dbtuser' AND from_object_id = ";
         assertEquals(dep.output, "dbtbase", ToolRun.value(conn, to + "'0E0000000000000000000000000DB812'"));
         assertEquals(dep.output, "example", ToolRun.value(conn, to + "'0E0000000000000000000000000DB813'"));
      }
      finally
      {
         ToolRun.secondMetadataDatabase(conn, false);
      }
   }

   /**
    * The table export (metadata.export.Export -a type file) writes the rows its export sequence
    * names into the XML file, its temporary tables named by keys the database makes.
    */
   public void testTableExportWritesItsFile() throws Exception
   {
      File out = File.createTempFile("formtypes", ".xml");
      try
      {
         ToolRun r = ToolRun.run("com.quaretec.shr.metadata.export.Export", new String[] {"-a", "dbtformtype", out.getPath()}, null);
         assertEquals(r.output, 0, r.exit);
         String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
         assertTrue(r.output + xml, xml.indexOf("<col name=\"form_type_name\">DbtBaseFormType</col>") != -1);
         assertEquals("0", ToolRun.value(conn, "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name REGEXP '^tmp(cap)?table[0-9]+$'"));
      }
      finally
      {
         out.delete();
      }
   }

   /**
    * The export writes UTF-8, as its header declares, on a platform whose charset is another.
    */
   public void testTableExportWritesUtf8OnALatin1Platform() throws Exception
   {
      conn.createStatement().executeUpdate("INSERT INTO form_type (form_type_id, form_type_name, app_module_id) "
            + "VALUES ('0E0000000000000000000000000DB813', 'Dbt\u00c9tape', '0E0000000000000000000000000DB801')");
      File out = File.createTempFile("formtypes", ".xml");
      try
      {
         ToolRun r = ToolRun.run("com.quaretec.shr.metadata.export.Export", new String[] {"-a", "dbtformtype", out.getPath()},
               new String[] {"file.encoding=ISO-8859-1"});
         assertEquals(r.output, 0, r.exit);
         String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
         assertTrue(xml, xml.indexOf(">Dbt\u00c9tape</col>") != -1);
      }
      finally
      {
         out.delete();
      }
   }

   /**
    * DBCreator -serverType SQL92 creates a database (SQL92's CREATE SCHEMA) on the MariaDB server
    * its URL reaches, dropping one of that name first.
    */
   public void testDBCreatorCreatesADatabaseOnMariaDB() throws Exception
   {
      String[] args = {"-serverType", "SQL92", "-driverClassName", "org.mariadb.jdbc.Driver", "-URL", "jdbc:mariadb://localhost:3306/",
         "-databaseName", "shrtool_created", "-adminUser", "shr", "-adminPassword", "shr"};
      try
      {
         for (int i = 0; i < 2; i++)
         {
            ToolRun r = ToolRun.run("com.quaretec.shr.qa.metadata.initialization.DBCreator", args, null);
            assertTrue(r.output, r.output.indexOf("Database creation completed") != -1);
            assertEquals(r.output, "shrtool_created", ToolRun.value(conn, "SELECT schema_name FROM information_schema.schemata WHERE schema_name = 'shrtool_created'"));
            conn.createStatement().execute("CREATE TABLE shrtool_created.t" + i + " (c INT)");
         }
         assertEquals("1", ToolRun.value(conn, "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'shrtool_created'"));
      }
      finally
      {
         conn.createStatement().execute("DROP DATABASE IF EXISTS shrtool_created");
      }
   }

   /**
    * MigrationTool -requiresDBMigration on the generic database: the old database (shrtool_old,
    * reached by the driver class and URL of etc/migration/migrationtooldb_ldap.properties) has a
    * table that etc/migration/dbmigration.xml names, and its rows are copied into the
    * application's database.
    */
   public void testMigrationToolCopiesATableFromTheOldDatabase() throws Exception
   {
      java.sql.Statement st = conn.createStatement();
      File migration = new File(ToolRun.sharedRoot(), "etc/migration");
      File settings = new File(migration, "migrationtooldb_ldap.properties");
      File tables = new File(migration, "dbmigration.xml");
      byte[] oldSettings = Files.readAllBytes(settings.toPath());
      byte[] oldTables = Files.readAllBytes(tables.toPath());
      try
      {
         st.execute("CREATE DATABASE shrtool_old");
         st.execute("CREATE TABLE shrtool_old.shrtool_item (shrtool_item_id CHAR(32) NOT NULL PRIMARY KEY, name VARCHAR(80))");
         st.execute("INSERT INTO shrtool_old.shrtool_item VALUES ('0E220000000000000000000000000A01', 'first'), ('0E220000000000000000000000000A02', 'second')");
         st.execute("CREATE TABLE shrtool_old.agent (agent_id BINARY(16), user_data_id BINARY(16), agent_name VARCHAR(80), email_address VARCHAR(80), self_registered_flag INT)");
         st.execute("CREATE TABLE shrtool_old.user_data (user_data_id BINARY(16), user_type_lkp VARCHAR(80), user_name VARCHAR(80), active_status_lkp VARCHAR(80), locale_id VARCHAR(32))");
         st.execute("CREATE TABLE shrtool_item (shrtool_item_id CHAR(32) NOT NULL PRIMARY KEY, name VARCHAR(80))");
         Files.write(settings.toPath(), (new String(oldSettings, "UTF-8")
            .replace("OASrcDBdriverClassName=\n", "OASrcDBdriverClassName=org.mariadb.jdbc.Driver\n")
            .replace("OASrcDBURL=\n", "OASrcDBURL=jdbc:mariadb://localhost:3306/shrtool_old?user=shr&password=shr\n")).getBytes("UTF-8"));
         Files.write(tables.toPath(), "<dbmigration><table source=\"shrtool_item\"><primary-key column=\"shrtool_item_id\"/></table></dbmigration>".getBytes("UTF-8"));
         ToolRun r = ToolRun.run("com.quaretec.shr.qa.migration.MigrationTool", new String[] {"-requiresDBMigration"}, null);
         assertEquals(r.output, "first second", ToolRun.value(conn, "SELECT GROUP_CONCAT(name ORDER BY name SEPARATOR ' ') FROM shrtool_item"));
      }
      finally
      {
         Files.write(settings.toPath(), oldSettings);
         Files.write(tables.toPath(), oldTables);
         st.execute("DROP TABLE IF EXISTS shrtool_item");
         st.execute("DROP DATABASE IF EXISTS shrtool_old");
      }
   }

   /**
    * Differ compares two databases of the generic type (their JDBC URLs, read through JDBC's
    * metadata) and reports the column the customized one has in place of the original's.
    */
   public void testDifferReportsAChangedColumn() throws Exception
   {
      java.sql.Statement st = conn.createStatement();
      try
      {
         st.execute("CREATE DATABASE shrtool_orig");
         st.execute("CREATE DATABASE shrtool_custom");
         st.execute("CREATE TABLE shrtool_orig.shrtool_item (shrtool_item_id INT NOT NULL PRIMARY KEY, name VARCHAR(80))");
         st.execute("CREATE TABLE shrtool_custom.shrtool_item (shrtool_item_id INT NOT NULL PRIMARY KEY, label VARCHAR(80))");
         String url = "jdbc:mariadb://localhost:3306/";
         ToolRun r = ToolRun.run("com.quaretec.shr.util.diffdbschema.Differ", new String[] {
            "-origSType", "sql92_jdbc", "-origURL", url + "shrtool_orig", "-origDBUser", "shr", "-origDBPwd", "shr",
            "-SType", "sql92_jdbc", "-URL", url + "shrtool_custom", "-DBUser", "shr", "-DBPwd", "shr"}, null);
         String out = r.output.replace("\r", "");
         assertTrue(out, out.indexOf("NEW COLUMNS\n-------------\n\tTABLE shrtool_item\n\t\tLABEL\n") != -1);
         assertEquals(out, -1, out.indexOf("not supported"));
      }
      finally
      {
         st.execute("DROP DATABASE IF EXISTS shrtool_orig");
         st.execute("DROP DATABASE IF EXISTS shrtool_custom");
      }
   }
}

package com.quaretec.shr.qa.metadata.initialization;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * processSchema turns an XML table definition into the DDL of the chosen database: each domain
 * data type becomes that database's column type, the key columns the primary key, and an AK index
 * a unique index.
 */
public class XMLSchemaTest extends TestCase
{
   /** Runs processSchema on the given tables for one database (-oracle, -mssql) and answers its DDL, blanks collapsed. */
   private static String ddl(String tables, String database) throws Exception
   {
      File root = Files.createTempDirectory("schema").toFile();
      new File(root, "schema/scripts").mkdirs();
      new File(root, "schema/scripts/locked_table.properties").createNewFile();
      String savedRoot = System.getProperty("shared.root");
      System.setProperty("shared.root", root.getPath());
      File xml = new File(root, "tables.xml");
      FileOutputStream out = new FileOutputStream(xml);
      out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><schema>\n" + tables + "</schema></root>\n").getBytes("UTF-8"));
      out.close();
      try
      {
         File sql = new File(root, "out.sql");
         XMLSchema.main(new String[] {"-xmlFile", xml.getPath(), database, "-schema", "-quiet", "-out", sql.getPath()});
         return new String(Files.readAllBytes(sql.toPath()), "UTF-8").replaceAll("\\s+", " ");
      }
      finally
      {
         if (savedRoot == null)
            System.getProperties().remove("shared.root");
         else
            System.setProperty("shared.root", savedRoot);
      }
   }

   public void testOracleAndSqlServerDdlFromOneSchema() throws Exception
   {
      String tables = "<table name=\"account\"><columns>\n"
         + "<column name=\"account_id\" ispk=\"true\" datatype=\"guid\" shadow=\"false\" default=\"\" nulloption=\"NOT NULL\" definition=\"key\"/>\n"
         + "<column name=\"account_name\" ispk=\"false\" datatype=\"name\" shadow=\"false\" default=\"\" nulloption=\"NULL\" definition=\"name\"/>\n"
         + "</columns>\n<index name=\"XAK1account\" type=\"AK\"><column name=\"account_name\"/></index>\n"
         + "</table>\n";
      String sql = ddl(tables, "-oracle");
      assertTrue(sql, sql.indexOf("CREATE TABLE account ( account_id raw(16) NOT NULL, account_name varchar2(100) NULL, PRIMARY KEY (account_id) )") != -1);
      assertTrue(sql, sql.indexOf("CREATE UNIQUE INDEX XAK1account ON account ( account_name )") != -1);

      sql = ddl(tables, "-mssql");
      assertTrue(sql, sql.indexOf("account_id binary(16) NOT NULL") != -1);
      assertTrue(sql, sql.indexOf("account_name nvarchar(100) NULL") != -1);
   }

   /** A table without primary key whose last column is a shadow column: a comma parts the two. */
   public void testOracleShadowColumnLastWithoutPrimaryKey() throws Exception
   {
      String sql = ddl("<table name=\"note\"><columns>\n"
         + "<column name=\"note_name\" ispk=\"false\" datatype=\"name\" shadow=\"Y\" default=\"\" nulloption=\"NULL\" definition=\"name\"/>\n"
         + "</columns>\n</table>\n", "-oracle");
      assertTrue(sql, sql.indexOf("CREATE TABLE note ( note_name varchar2(100) NULL, note_name_up varchar2(100) NULL )") != -1);
   }
}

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
   public void testOracleAndSqlServerDdlFromOneSchema() throws Exception
   {
      File root = Files.createTempDirectory("schema").toFile();
      new File(root, "schema/scripts").mkdirs();
      new File(root, "schema/scripts/locked_table.properties").createNewFile();
      String savedRoot = System.getProperty("shared.root");
      System.setProperty("shared.root", root.getPath());
      File xml = new File(root, "tables.xml");
      FileOutputStream out = new FileOutputStream(xml);
      out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><schema>\n"
         + "<table name=\"account\"><columns>\n"
         + "<column name=\"account_id\" ispk=\"true\" datatype=\"guid\" shadow=\"false\" default=\"\" nulloption=\"NOT NULL\" definition=\"key\"/>\n"
         + "<column name=\"account_name\" ispk=\"false\" datatype=\"name\" shadow=\"false\" default=\"\" nulloption=\"NULL\" definition=\"name\"/>\n"
         + "</columns>\n<index name=\"XAK1account\" type=\"AK\"><column name=\"account_name\"/></index>\n"
         + "</table>\n</schema></root>\n").getBytes("UTF-8"));
      out.close();
      try
      {
         File oracle = new File(root, "oracle.sql");
         XMLSchema.main(new String[] {"-xmlFile", xml.getPath(), "-oracle", "-schema", "-quiet", "-out", oracle.getPath()});
         String sql = new String(Files.readAllBytes(oracle.toPath()), "UTF-8").replaceAll("\\s+", " ");
         assertTrue(sql, sql.indexOf("CREATE TABLE account ( account_id raw(16) NOT NULL, account_name varchar2(100) NULL, PRIMARY KEY (account_id) )") != -1);
         assertTrue(sql, sql.indexOf("CREATE UNIQUE INDEX XAK1account ON account ( account_name )") != -1);

         File mssql = new File(root, "mssql.sql");
         XMLSchema.main(new String[] {"-xmlFile", xml.getPath(), "-mssql", "-schema", "-quiet", "-out", mssql.getPath()});
         sql = new String(Files.readAllBytes(mssql.toPath()), "UTF-8").replaceAll("\\s+", " ");
         assertTrue(sql, sql.indexOf("account_id binary(16) NOT NULL") != -1);
         assertTrue(sql, sql.indexOf("account_name nvarchar(100) NULL") != -1);
      }
      finally
      {
         if (savedRoot == null)
            System.getProperties().remove("shared.root");
         else
            System.setProperty("shared.root", savedRoot);
      }
   }
}

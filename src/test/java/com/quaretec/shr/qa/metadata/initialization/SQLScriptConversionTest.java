/*
 * Runs the two SQL script converters on files in a temporary folder and checks the text they
 * write. Each test writes a source with write, runs the tool's main with paths and options, and
 * reads the outputs back with read. setUp and tearDown give every test its own folder. SCHEMA
 * feeds both split tests: one table with an in-line primary key, and one index.
 */
package com.quaretec.shr.qa.metadata.initialization;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The two script tools on files: SplitBusinessSchema splits a business schema into table and index
 * scripts with their storage clauses, and SQLServerToOracle turns the GO separators of a SQL Server
 * script into the SQL*Plus end of line.
 */
public class SQLScriptConversionTest extends TestCase
{
   private File dir;

   protected void setUp() throws Exception
   {
      dir = Files.createTempDirectory("sqlscripts").toFile();
   }

   protected void tearDown()
   {
      // File.delete removes a folder only once it is empty, so its files go first.
      File[] files = dir.listFiles();
      for (int i = 0; i < files.length; i++)
      {
         files[i].delete();
      }
      dir.delete();
   }

   private String write(String name, String text) throws Exception
   {
      File f = new File(dir, name);
      FileOutputStream out = new FileOutputStream(f);
      out.write(text.getBytes("UTF-8"));
      out.close();
      return f.getPath();
   }

   private String read(String path) throws Exception
   {
      return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
   }

   private static final String SCHEMA = "CREATE TABLE orders (\n"
      + "  orders_id BINARY(16) NOT NULL,\n"
      + "  CONSTRAINT pk_orders PRIMARY KEY (orders_id)\n"
      + ", total NUMERIC(10,2),\n"
      + ")\n"
      + "GO\n"
      + "CREATE INDEX xie_orders ON orders (\n"
      + "  total\n"
      + ")\n"
      + "GO\n";

   public void testOracleSplitPutsTablesAndIndexesInTheirSpaces() throws Exception
   {
      String src = write("schema.sql", SCHEMA);
      String tables = new File(dir, "tables.sql").getPath();
      String indexes = new File(dir, "indexes.sql").getPath();
      // -i sends the index statements to their own file, while -tb and -ti name the table and
      // index tablespaces.
      SplitBusinessSchema.main(new String[] { "-s", src, "-t", tables, "-i", indexes, "-d", "ORACLE", "-tb", "DATA_TS", "-ti", "IDX_TS" });

      String t = read(tables);
      assertTrue(t, t.startsWith("NOT MSSQL"));
      assertTrue(t, t.indexOf("CREATE TABLE orders (") != -1);
      // the in-line primary key leaves the table; its trailing comma goes with it
      assertEquals(t, -1, t.indexOf("PRIMARY KEY"));
      // The comma closing the last column is dropped as well, and the tablespace clause follows
      // the closing parenthesis.
      assertTrue(t, t.indexOf(" total NUMERIC(10,2)\n) TABLESPACE DATA_TS") != -1);
      String i = read(indexes);
      // The removed key returns as a unique index named XAK0 plus the table name, written with
      // CRLF line ends and a tab, unlike the source's plain newlines.
      assertTrue(i, i.indexOf("CREATE UNIQUE INDEX XAK0orders on orders (\r\n\torders_id\r\n) TABLESPACE IDX_TS") != -1);
      assertTrue(i, i.indexOf("CREATE INDEX xie_orders ON orders (\n  total\n) TABLESPACE IDX_TS") != -1);
   }

   public void testDB2KeepsIndexesWithTablesAndAddsStorageClauses() throws Exception
   {
      String src = write("schema.sql", SCHEMA);
      String tables = new File(dir, "db2.sql").getPath();
      // Without -i there is no index file, so the index of SCHEMA stays in this one output, as
      // checked below.
      SplitBusinessSchema.main(new String[] { "-s", src, "-t", tables, "-d", "db2", "-tb", "T", "-ti", "I", "-tl", "L" });

      String t = read(tables);
      assertTrue(t, t.startsWith("NOT MSSQL\r\nNOT ORACLE"));
      // The storage clauses sit between the table's closing parenthesis and its GO, each line
      // ended by CRLF.
      assertTrue(t, t.indexOf(")\nIN T\r\nINDEX IN I\r\nLONG IN L\r\nGO") != -1);
      assertTrue(t, t.indexOf("CREATE INDEX xie_orders") != -1);
   }

   public void testGoSeparatorsBecomeTheEndOfLine() throws Exception
   {
      // Lower-case go also ends a statement, while the indented GO is copied through as text.
      String src = write("mssql.sql", "INSERT INTO t VALUES (1)\ngo\nINSERT INTO t VALUES (2)\n GO\nGO\n");
      String out = new File(dir, "oracle.sql").getPath();
      SQLServerToOracle.main(new String[] { "-infilename", src, "-outfilename", out, "-endofline", "/" });

      String nl = System.getProperty("line.separator");
      String o = read(out);
      assertTrue(o, o.startsWith("SET NEWPAGE NONE" + nl));
      // only a line that is GO alone ends a statement
      assertTrue(o, o.endsWith("INSERT INTO t VALUES (1)" + nl + "/" + nl + "INSERT INTO t VALUES (2)" + nl + " GO" + nl + "/" + nl + "commit" + nl + "/" + nl));
   }
}

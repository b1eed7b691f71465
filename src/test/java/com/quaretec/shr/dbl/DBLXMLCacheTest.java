/*
 * Checks against the metadata database that caching a statement id twice leaves a single row. It
 * then checks that running DBLXMLCache with -d through ToolRun exits 0, reports a deleted count
 * above zero and leaves dbl_statement_xml empty.
 */
package com.quaretec.shr.dbl;

import com.quaretec.shr.qa.metadata.initialization.ToolRun;

import java.io.ByteArrayInputStream;
import java.sql.Connection;

import junit.framework.TestCase;

/**
 * makexml -d (DBLXMLCache) empties the cache of compiled DBL statement XML in the metadata
 * database; a statement cached again replaces its row.
 */
public class DBLXMLCacheTest extends TestCase
{
   private static final String STMT = "0E0000000000000000000000000DB901";

   public void testMakexmlDeleteEmptiesTheCache() throws Exception
   {
      Connection conn = ToolRun.connect();
      try
      {
         byte[] xml = "<statement/>".getBytes("UTF-8");
         DBLXMLCache.cacheStatement(conn, STMT, new ByteArrayInputStream(xml), xml.length);
         DBLXMLCache.cacheStatement(conn, STMT, new ByteArrayInputStream(xml), xml.length);
         // The second cacheStatement call replaces the first row, so the count must be 1.
         assertEquals("1", ToolRun.value(conn, "SELECT COUNT(*) FROM dbl_statement_xml WHERE dbl_statement_id = '" + STMT + "'"));

         ToolRun r = ToolRun.run(DBLXMLCache.class.getName(), new String[] {"-d"}, null);
         assertEquals(r.output, 0, r.exit);
         assertTrue(r.output, java.util.regex.Pattern.compile("Deleted [1-9][0-9]* cached statement xmls").matcher(r.output).find());
         assertEquals("0", ToolRun.value(conn, "SELECT COUNT(*) FROM dbl_statement_xml"));
      }
      finally
      {
         // This runs even if an assertion fails, so the test's row is removed; after a successful
         // -d run the row is already gone.
         DBLXMLCache.deleteCachedStatement(conn, STMT);
         conn.close();
      }
   }
}

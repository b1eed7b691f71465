package com.quaretec.shr.qa.test;

import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.qa.metadata.initialization.ToolRun;

import java.sql.Connection;

import junit.framework.TestCase;

/**
 * The cascade delete tools call a table's stored procedure <table>_CD on the metadata database:
 * CascadeDeleteSPTest's main for one id, CascadeDeleteTimingTest's main for the row of a table
 * picked by id or by name (timing each call). The table, its child and the procedure come from
 * qa/cascadedelete-fixture.sql.
 */
public class CascadeDeleteToolsTest extends TestCase
{
   private Connection conn;

   protected void setUp() throws Exception
   {
      conn = ToolRun.connect();
      Fixtures.run(conn, "qa/cascadedelete-fixture-remove.sql");
      Fixtures.run(conn, "qa/cascadedelete-fixture.sql");
   }

   protected void tearDown() throws Exception
   {
      Fixtures.run(conn, "qa/cascadedelete-fixture-remove.sql");
      conn.close();
   }

   private String count(String table) throws Exception
   {
      return ToolRun.value(conn, "SELECT COUNT(*) FROM " + table);
   }

   public void testCascadeDeleteByIdAndByName() throws Exception
   {
      ToolRun r = ToolRun.run(CascadeDeleteSPTest.class.getName(),
         new String[] {"shrtool_item_CD", "0E0000000000000000000000000DBA01"}, null);
      assertEquals(r.output, 0, r.exit);
      assertEquals("2", count("shrtool_item"));
      assertEquals("2", count("shrtool_item_part"));

      // Not an id of the table: the name is tried next.
      r = ToolRun.run(CascadeDeleteTimingTest.class.getName(), new String[] {"shrtool_item", "Second"}, null);
      assertEquals(r.output, 0, r.exit);
      assertTrue(r.output, r.output.indexOf("Found 1 items in shrtool_item with name Second") != -1);
      assertTrue(r.output, r.output.indexOf("Deleting Second[0E0000000000000000000000000DBA02]") != -1);
      assertEquals("Third", ToolRun.value(conn, "SELECT shrtool_item_name FROM shrtool_item"));
      assertEquals("0", count("shrtool_item_part"));

      r = ToolRun.run(CascadeDeleteTimingTest.class.getName(), new String[] {"shrtool_item", "Fourth"}, null);
      assertTrue(r.output, r.output.indexOf("Found no items in shrtool_item with name or id Fourth") != -1);
      assertEquals("1", count("shrtool_item"));
   }
}

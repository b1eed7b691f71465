package com.quaretec.shr.sync.metadata.utils;

import com.quaretec.shr.qa.metadata.initialization.ToolRun;

import java.sql.Connection;
import java.sql.Statement;

import junit.framework.TestCase;

/**
 * The command line that seeds a replica's sync rows (e_current_replica, e_child_replica), run
 * as its script does on the application "example" (ToolRun).
 */
public class SyncOperationalDataUpdateTest extends TestCase
{
   private Connection conn;

   protected void setUp() throws Exception
   {
      conn = ToolRun.connect();
      clean();
   }

   protected void tearDown() throws Exception
   {
      clean();
      conn.close();
   }

   private void clean() throws Exception
   {
      Statement st = conn.createStatement();
      st.executeUpdate("DELETE FROM e_current_replica");
      st.executeUpdate("DELETE FROM e_child_replica WHERE child_replica_id LIKE 'E1A3%'");
      st.close();
   }

   private void run(String[] args) throws Exception
   {
      ToolRun r = ToolRun.run(SyncOperationalDataUpdate.class.getName(), args, null);
      assertEquals(r.output, 0, r.exit);
   }

   /**
    * The first run inserts the current replica (no sync yet: -1 watermarks) and one row per
    * child id; a later run with -current updates that row, keeping what it does not name.
    */
   public void testSeedsThenUpdatesTheReplicaRows() throws Exception
   {
      run(new String[] {"-current", "E1A30000000000000000000000000001", "-parent", "E1A30000000000000000000000000002",
         "-master", "E1A30000000000000000000000000003", "-child", "E1A30000000000000000000000000011,,E1A30000000000000000000000000012"});
      assertEquals("E1A30000000000000000000000000001:E1A30000000000000000000000000002:E1A30000000000000000000000000003:-1:-1:-1",
         ToolRun.value(conn, "SELECT CONCAT_WS(':', current_replica_id, parent_replica_id, master_replica_id,"
            + " rep_last_sync_up_tx_id, rep_last_sent_up_tx_id, rep_last_sync_dn_tx_id) FROM e_current_replica"));
      assertEquals("E1A30000000000000000000000000011:-1:-1:-1,E1A30000000000000000000000000012:-1:-1:-1",
         ToolRun.value(conn, "SELECT GROUP_CONCAT(CONCAT_WS(':', child_replica_id, rep_last_sync_dn_tx_id, rep_last_sent_dn_tx_id,"
            + " rep_last_sync_up_tx_id) ORDER BY child_replica_id) FROM e_child_replica WHERE child_replica_id LIKE 'E1A3%'"));

      run(new String[] {"-current", "E1A30000000000000000000000000004", "-parent", "E1A30000000000000000000000000005"});
      assertEquals("1:E1A30000000000000000000000000004:E1A30000000000000000000000000005:E1A30000000000000000000000000003",
         ToolRun.value(conn, "SELECT CONCAT_WS(':', COUNT(*), MAX(current_replica_id), MAX(parent_replica_id), MAX(master_replica_id))"
            + " FROM e_current_replica"));
   }
}

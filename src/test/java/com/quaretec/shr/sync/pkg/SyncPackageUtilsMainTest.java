package com.quaretec.shr.sync.pkg;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * The ACL tool (SyncPackageUtils main): prints the WHERE clause that limits the sync actions sent
 * down to those an agent may see, with the agent id written as the database takes a binary
 * literal (0x.., HEXTORAW, x'..'), in the EXISTS form or, with -optimize, the IN form.
 */
public class SyncPackageUtilsMainTest extends TestCase
{
   private static String run(String[] args) throws Exception
   {
      PrintStream old = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      System.setOut(new PrintStream(out, true));
      try
      {
         SyncPackageUtils.main(args);
      }
      finally
      {
         System.setOut(old);
      }
      String text = out.toString().trim();
      assertTrue(text, text.startsWith("WHERE CLAUSE is OR ("));
      return text;
   }

   public void testAgentIdLiteralAndQueryForm() throws Exception
   {
      String exists = run(new String[] { "-agentId", "0A0B", "-oracle" });
      assertTrue(exists, exists.indexOf("EXISTS (SELECT * FROM e_acl_entry acl WHERE") > 0);
      assertTrue(exists, exists.indexOf("acl.agent_id = HEXTORAW('0A0B') OR acl.everyone_flag = 1") > 0);
      assertTrue(exists, exists.indexOf("0x0A0B") < 0);

      String in = run(new String[] { "-optimize", "-agentId", "0A0B" });
      assertTrue(in, in.indexOf("axn.alignment_id IN (SELECT acl.bio_instance_id FROM e_acl_entry acl") > 0);
      assertTrue(in, in.indexOf("acl.agent_id = 0x0A0B OR acl.agent_id IN ( SELECT agent_1_id FROM e_agent_rel") > 0);

      assertTrue(run(new String[] { "-db2", "-agentId", "0A0B" }).indexOf("acl.agent_id = x'0A0B'") > 0);
   }
}

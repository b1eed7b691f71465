package com.quaretec.shr.qa.seed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The seed-data generator writes the number of rows asked for as an insert script in GO batches.
 */
public class SeedDataGeneratorTest extends TestCase
{
   public void testPriceListRowsAsInsertScript() throws Exception
   {
      File script = File.createTempFile("price", ".sql");
      try
      {
         // price lists are written as a script for every database type
         SeedDataGenerator.main(new String[] { "-d", "oracle", "-price", script.getPath(), "3" });
         String s = new String(Files.readAllBytes(script.toPath()), "UTF-8");
         String[] rows = s.split("INSERT INTO e_price_list \\(e_price_list_id, price_list_name, date_start, date_end, revision_number, obsolete_flag\\)\nVALUES \\(");
         assertEquals(s, 4, rows.length);
         // the key as a hex macro, the name made from the key, two dates, revision 1, not obsolete
         String key = rows[1].substring("$$HEX_TO_RAW[".length(), rows[1].indexOf(']'));
         assertTrue(rows[1], rows[1].startsWith("$$HEX_TO_RAW[" + key + "], 'PL " + key + "', '"));
         assertTrue(rows[1], rows[1].endsWith("', 1, 0)\nGO\n"));
      }
      finally
      {
         script.delete();
      }
   }

   /** Oracle loader data for contacts: one line of fourteen fields per row, the last one 0. */
   public void testContactRowsAsOracleLoaderData() throws Exception
   {
      File data = File.createTempFile("contact", ".txt");
      try
      {
         SeedDataGenerator.main(new String[] { "-d", "oracle", "-contact", data.getPath(), "2" });
         String[] lines = new String(Files.readAllBytes(data.toPath()), "UTF-8").trim().split("\n");
         assertEquals(2, lines.length);
         for (int i = 0; i < lines.length; i++)
         {
            assertEquals(lines[i], 14, lines[i].split(",").length);
            assertTrue(lines[i], lines[i].endsWith(",1,1,0"));
         }
      }
      finally
      {
         data.delete();
      }
   }

   /** Each opportunity generator writes its own row count, whatever another one was built with. */
   public void testOpportunityGeneratorsKeepTheirOwnRowCounts() throws Exception
   {
      SeedDataForOpportunity two = new SeedDataForOpportunity(2);
      new SeedDataForOpportunity(5);
      StringWriter out = new StringWriter();
      two.GenerateSeedDataScript(new PrintWriter(out)).flush();
      assertEquals(2, out.toString().split("INSERT INTO e_opportunity ").length - 1);
      assertEquals(2, two.getNumberOfRowsCreated());
   }
}

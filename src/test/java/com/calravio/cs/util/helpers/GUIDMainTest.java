package com.calravio.cs.util.helpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/** GUID's main prints a new GUID as SQL inserts write it (32 hex digits), between two x marks. */
public class GUIDMainTest extends TestCase
{
   private static String runMain() throws Exception
   {
      PrintStream out = System.out;
      ByteArrayOutputStream text = new ByteArrayOutputStream();
      System.setOut(new PrintStream(text, true));
      try
      {
         GUID.main(new String[0]);
      }
      finally
      {
         System.setOut(out);
      }
      return text.toString().trim();
   }

   public void testPrintsANewGuidForInserts() throws Exception
   {
      String first = runMain();
      assertTrue(first, first.matches("x[0-9A-F]{32}x"));
      assertFalse(first.equals(runMain()));
   }
}

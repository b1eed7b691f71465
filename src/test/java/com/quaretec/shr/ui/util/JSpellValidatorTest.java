package com.quaretec.shr.ui.util;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * The spell checker reports the words its dictionary lacks, with suggestions, and leaves out the
 * words the user has learned.
 */
public class JSpellValidatorTest extends TestCase
{
   protected void setUp() throws Exception
   {
      File words = File.createTempFile("words", ".txt");
      words.deleteOnExit();
      FileWriter out = new FileWriter(words);
      out.write("the\ncat\nsat\non\nmat\n");
      out.close();
      JSpellValidator.setDictionaryLocation(words.getPath());
   }

   public void testMisspelledWordsAreReportedWithSuggestions() throws Exception
   {
      JSpellValidator validator = JSpellValidator.getJSpellValidator(false, false, false, true, true, false);
      assertNull(validator.getResults(new String[] { "The cat sat on the mat" }, "true", "", false, false, null));

      String script = validator.getResults(new String[] { "Teh cat sat on teh mat" }, "true", "", false, false, null);
      assertTrue(script, script.indexOf("er[ec]=new E(0,0,\"Teh\");") >= 0);
      assertTrue(script, script.indexOf("er[ec]=new E(0,15,\"teh\");") >= 0);
      assertTrue(script, script.indexOf("new Option(\"The\")") >= 0);

      // a word the user learned is not reported
      assertNull(validator.getResults(new String[] { "Teh cat" }, "true", "Teh,", false, false, null));
   }

   public void testSupplementalWordsOfOneCheckAreNotLearnedByTheNext() throws Exception
   {
      JSpellValidator validator = JSpellValidator.getJSpellValidator(false, false, false, true, true, false);
      // one user's dictionary holds "Tabby"
      assertNull(validator.getResults(new String[] { "Tabby sat" }, "true", "", false, false, "Tabby,"));
      // the next check, with no dictionary of its own, still reports it
      String script = validator.getResults(new String[] { "Tabby sat" }, "true", "", false, false, null);
      assertNotNull(script);
      assertTrue(script, script.indexOf("er[ec]=new E(0,0,\"Tabby\");") >= 0);
   }
}

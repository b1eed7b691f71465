package com.quaretec.shr.util.testing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.quaretec.shr.testing.ProgramJvm;

import junit.framework.TestCase;

/**
 * The project's test runner runs the suites of an XML test file and writes the HTML summary of
 * the failures by category; it ends its JVM, so it runs here in a JVM of its own.
 */
public class TestRunnerTest extends TestCase
{
   /** The suite the runner is given: one test passes, one fails. */
   public static class Sample extends TestCase
   {
      public void testPasses()
      {
      }

      public void testFails()
      {
         fail("as meant");
      }
   }

   public void testRunsTheXmlSuiteAndWritesTheSummary() throws Exception
   {
      File dir = File.createTempFile("runner", "");
      dir.delete();
      dir.mkdir();
      File suite = new File(dir, "suite.xml");
      File summary = new File(dir, "summary.html");
      File flag = new File(dir, "ok.flag");
      try
      {
         FileOutputStream os = new FileOutputStream(suite);
         os.write(("<tests><category name=\"core\" email=\"core@example.com\"><owner>Core team</owner>"
               + "<test class=\"" + Sample.class.getName() + "\"/>"
               + "<test class=\"no.such.Test\" disabled=\"true\"/></category></tests>").getBytes("UTF-8"));
         os.close();

         ProgramJvm p = ProgramJvm.run(new String[] { "-Depny.appsvr=jboss",
               TestRunner.class.getName(), "-f", suite.getPath(), "-summary", summary.getPath(),
               "-touchOnSuccess", flag.getPath(), "-nostats" }, null);
         // A failed case gives exit code -1 and no touch file.
         assertEquals(255, p.exit);
         assertFalse(flag.exists());

         FileInputStream is = new FileInputStream(summary);
         byte[] b = new byte[(int) summary.length()];
         is.read(b);
         is.close();
         String html = new String(b, "UTF-8");
         assertTrue(html, html.indexOf("<a href=\"#core\">core</a>") >= 0);
         assertTrue(html, html.indexOf("Core team") >= 0);
         assertTrue(html, html.indexOf("testFails") >= 0);
         assertTrue(html, html.indexOf("testPasses") < 0);
      }
      finally
      {
         suite.delete();
         summary.delete();
         flag.delete();
         dir.delete();
      }
   }

   public void testATestNameNotInTheXmlFileFailsTheRun() throws Exception
   {
      File dir = File.createTempFile("runner", "");
      dir.delete();
      dir.mkdir();
      File suite = new File(dir, "suite.xml");
      File summary = new File(dir, "summary.html");
      File flag = new File(dir, "ok.flag");
      try
      {
         FileOutputStream os = new FileOutputStream(suite);
         os.write(("<tests><category name=\"core\" email=\"core@example.com\"><owner>Core team</owner>"
               + "<test class=\"" + Sample.class.getName() + "\"/></category></tests>").getBytes("UTF-8"));
         os.close();

         ProgramJvm p = ProgramJvm.run(new String[] { "-Depny.appsvr=jboss",
               TestRunner.class.getName(), "-f", suite.getPath(), "-summary", summary.getPath(),
               "-touchOnSuccess", flag.getPath(), "-nostats", "missing" }, null);
         // A suite that could not be loaded fails the run like a failed case.
         assertEquals(255, p.exit);
         assertFalse(flag.exists());
      }
      finally
      {
         suite.delete();
         summary.delete();
         flag.delete();
         dir.delete();
      }
   }
}

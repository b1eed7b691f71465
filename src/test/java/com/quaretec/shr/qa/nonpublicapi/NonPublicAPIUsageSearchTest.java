/*
 * Runs the two steps of the non-public API audit on sources written into a temporary folder. The
 * collector doclet reads the api package and writes its findings to NonPublicAPI.ebm in the
 * working folder. The usage search then reads that list and a folder of sources, and writes
 * NonPublicAPIUsage.ebm there too. Both ebm files lie outside the temporary folder, so finally
 * deletes them apart from it.
 */
package com.quaretec.shr.qa.nonpublicapi;

import com.quaretec.shr.qa.metadata.metaref.JavaDocLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The non-public API audit: the collector doclet lists the classes without @publicAPI and the
 * @internalMethod members of public ones; the usage search then finds the lines of other sources
 * that use them.
 */
public class NonPublicAPIUsageSearchTest extends TestCase
{
   /**
    * Makes the parent folders first, so a file can be written at any depth.
    */
   private static void write(File f, String text) throws Exception
   {
      f.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(f);
      out.write(text.getBytes("UTF-8"));
      out.close();
   }

   public void testCollectedNamesAreFoundInUsingSources() throws Exception
   {
      File dir = Files.createTempDirectory("nonpublicapi").toFile();
      File api = new File("NonPublicAPI.ebm");
      File usage = new File("NonPublicAPIUsage.ebm");
      File user = new File(dir, "use/User.java");
      try
      {
         write(new File(dir, "src/api/Helper.java"), "package api;\n/** internal */\npublic class Helper {\n   public static int count() { return 0; }\n}\n");
         write(new File(dir, "src/api/Service.java"), "package api;\n/**\n * @publicAPI\n */\npublic class Service {\n"
            + "   /** @internalMethod */\n   public void reset() {}\n"
            + "   /** @internalMethod */\n   public static void init() {}\n"
            + "   public void run() {}\n}\n");
         JavaDocLauncher.main(new String[] { "-doclet", NonPublicAPICollector.class.getName(),
            "-sourcepath", new File(dir, "src").getPath(), "api" });
         String names = new String(Files.readAllBytes(api.toPath()), "UTF-8");
         // Helper lacks @publicAPI, so the whole class is listed. Of Service only the
         // @internalMethod members appear, with static ones marked static-method, and run is
         // absent.
         assertEquals("class-Helper\nmethod-Service.reset\nstatic-method-Service.init\n", names.replaceAll("\r\n", "\n"));

         write(user, "package use;\nimport api.*;\npublic class User {\n"
            + "   void go(Service s) {\n"
            + "      Helper h = null;\n"
            + "      s.reset();\n"
            + "      s.run();\n"
            + "      Service.init();\n"
            + "      // s.reset();\n"
            + "   }\n}\n");
         NonPublicAPIUsageSearch.main(new String[] { api.getPath(), user.getParent() });
         String report = new String(Files.readAllBytes(usage.toPath()), "UTF-8").replaceAll("\r\n", "\n");
         assertTrue(report, report.indexOf(user.getPath() + "-3\n") != -1);
         assertTrue(report, report.indexOf("Helper:5 : Helper h = null;\n") != -1);
         assertTrue(report, report.indexOf("reset:6 : s.reset();\n") != -1);
         assertTrue(report, report.indexOf("Service.init:8 : Service.init();\n") != -1);
         assertEquals(report, -1, report.indexOf(":9 :"));
         assertEquals(report, -1, report.indexOf("run"));
      }
      finally
      {
         api.delete();
         usage.delete();
         deleteAll(dir);
      }
   }

   private static void deleteAll(File f)
   {
      File[] files = f.listFiles();
      // listFiles gives null for a plain file, which ends the recursion there.
      for (int i = 0; files != null && i < files.length; i++)
      {
         deleteAll(files[i]);
      }
      f.delete();
   }
}

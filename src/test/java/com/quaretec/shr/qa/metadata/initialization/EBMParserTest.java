/*
 * Runs EBMParser.main on module XML files written to a temporary folder and checks the delta
 * module it writes. The first test passes an old file, a new file and a delta path. Between its
 * two files one form is renamed, one removed and one added. It expects the delete first, then the
 * changed and new objects, and expects no file when both inputs are the same. The second test
 * passes only two relative directory paths and expects the delta inside the new directory.
 */
package com.quaretec.shr.qa.metadata.initialization;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * EBMParser compares an old and a new module file and writes the difference as a delta module:
 * deletes for objects gone, full objects for new or changed ones, and no file when nothing
 * changed.
 */
public class EBMParserTest extends TestCase
{
   private File dir;

   protected void setUp() throws Exception
   {
      dir = Files.createTempDirectory("ebmparser").toFile();
   }

   protected void tearDown()
   {
      File[] files = dir.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         files[i].delete();
      dir.delete();
   }

   /**
    * Writes a module file with a fixed header and its module object, followed by the given
    * objects, and returns the file.
    */
   private File module(String name, String objects) throws IOException
   {
      File f = new File(dir, name);
      FileOutputStream out = new FileOutputStream(f);
      out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n"
         + "<module name=\"sales\" id=\"SALES\" version=\"612\" row_count=\"3\" module-type=\"0\">\n"
         + "<object type=\"app_module\" primary-key=\"app_module_id\" primary-key-value=\"SALES\">"
         + "<attribute name=\"app_module_id\" value=\"SALES\"/></object>\n"
         + objects + "</module>\n</root>\n").getBytes("UTF-8"));
      out.close();
      return f;
   }

   /**
    * Builds a form object keyed by its id, so objects with the same id in the two files are
    * matched by key.
    */
   private static String form(String id, String name)
   {
      return "<object type=\"form\" primary-key=\"form_id\" primary-key-value=\"" + id + "\">"
         + "<attribute name=\"form_id\" value=\"" + id + "\"/>"
         + "<attribute name=\"form_name\" value=\"" + name + "\"/></object>\n";
   }

   public void testDeltaHoldsDeletesThenChangedAndNewObjects() throws Exception
   {
      // F1 is renamed, F2 exists only in the old file and F3 only in the new one.
      File oldFile = module("old.ebm", form("F1", "Account") + form("F2", "Contact"));
      File newFile = module("new.ebm", form("F1", "Customer") + form("F3", "Lead"));
      File delta = new File(dir, "sales.ebmd");

      EBMParser.main(new String[] {oldFile.getPath(), newFile.getPath(), delta.getPath()});

      String text = new String(Files.readAllBytes(delta.toPath()), "UTF-8");
      assertTrue(text, text.indexOf("<module name=\"sales\" id=\"SALES\" version=\"612\"") != -1);
      assertTrue(text, text.indexOf("isdelta=\"1\"") != -1);
      // Comparing the three positions checks the order: the delete of F2, then the changed F1,
      // then the new F3.
      int delete = text.indexOf("<delete type=\"form\" primary-key=\"form_id\" primary-key-value=\"F2\"");
      int changed = text.indexOf("primary-key-value=\"F1\"");
      int added = text.indexOf("primary-key-value=\"F3\"");
      assertTrue(text, delete != -1 && changed > delete && added > changed);
      assertTrue(text, text.indexOf("value=\"Customer\"") != -1);
      // The module object itself never goes into a delta.
      assertEquals(text, -1, text.indexOf("app_module"));

      // Identical files leave no delta behind.
      File same = new File(dir, "same.ebmd");
      // Comparing a file with itself yields no difference, so no delta file may be created.
      EBMParser.main(new String[] {oldFile.getPath(), oldFile.getPath(), same.getPath()});
      assertFalse(same.exists());
   }

   /** Directories given as relative paths: a new module file is compared with the old one of its name. */
   public void testDirectoriesGivenAsRelativePaths() throws Exception
   {
      File oldDir = new File(dir, "old"), newDir = new File(dir, "new");
      oldDir.mkdir();
      newDir.mkdir();
      File oldFile = module("old/sales.ebm", form("F1", "Account"));
      File newFile = module("new/sales.ebm", form("F1", "Customer"));
      File delta = new File(newDir, "sales.ebmd");
      // base is the temporary folder relative to the working directory, so the two directory
      // arguments are relative paths.
      String base = new File("").getAbsoluteFile().toPath().relativize(dir.toPath()).toString();
      try
      {
         // With two arguments the delta is written into the new directory as sales.ebmd. The
         // finally block removes the files before their directories, since a directory must be
         // empty to be deleted.
         EBMParser.main(new String[] {base + File.separator + "old", base + File.separator + "new"});
         assertTrue(delta.exists());
      }
      finally
      {
         delta.delete();
         oldFile.delete();
         newFile.delete();
         oldDir.delete();
         newDir.delete();
      }
   }
}

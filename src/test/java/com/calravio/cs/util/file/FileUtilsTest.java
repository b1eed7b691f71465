/*
 * Checks the file utilities in a fresh temporary folder: a copy leaves its source in place with
 * equal content, and copyIfDifferent copies only when the target differs.
 */
package com.calravio.cs.util.file;

import java.io.File;
import java.io.FileOutputStream;

import junit.framework.TestCase;

/** The platform (calravio) file utilities: a copy in the same folder keeps its source. */
public class FileUtilsTest extends TestCase
{
   private File dir;

   protected void setUp() throws Exception
   {
      // Reserves a unique temporary name, then swaps that file for a directory of the same name.
      dir = File.createTempFile("fileutils", "");
      dir.delete();
      dir.mkdirs();
   }

   protected void tearDown()
   {
      File[] files = dir.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         files[i].delete();
      dir.delete();
   }

   public void testCopyKeepsTheSource() throws Exception
   {
      File src = new File(dir, "a.txt");
      FileOutputStream os = new FileOutputStream(src);
      os.write("text".getBytes("UTF-8"));
      os.close();
      File copy = new File(dir, "b.txt");
      FileUtils.copyFile(src, copy);
      assertTrue(src.exists());
      assertTrue(FileUtils.filesEqual(src, copy));
      File other = new File(dir, "c.txt");
      // c.txt does not exist yet, so the copy happens and true comes back.
      assertTrue(FileUtils.copyIfDifferent(src, other));
      assertTrue(src.exists());
      // c.txt now matches a.txt, so nothing is copied and false comes back.
      assertFalse(FileUtils.copyIfDifferent(src, other));
   }
}

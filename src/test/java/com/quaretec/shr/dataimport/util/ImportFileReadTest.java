/*
 * Tests the import file helpers against a temporary directory. ImportUtil.GetFileList expands a
 * wild card in the last name of a path into the matching files. ImportFileRead opens either a path
 * with an encoding or a stream, and readNextRecord returns one line per call, then a marker string
 * once the input is used up. RenameFile takes effect only after close. setUp builds a fresh
 * directory for each test and tearDown deletes it.
 */
package com.quaretec.shr.dataimport.util;

import com.quaretec.shr.dataimport.error.ImportException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The file side of a CSV import session, as ImportServiceBean drives it: a name with a wild card
 * is expanded into the matching files of its directory (ImportUtil.GetFileList), each file is
 * read record by record in the session's encoding up to the end marker, and is renamed to its
 * skip name once closed.
 */
public class ImportFileReadTest extends TestCase
{
   private File _dir;

   protected void setUp() throws Exception
   {
      // createTempFile reserves a unique name; deleting it and calling mkdir turns that name into
      // an empty directory.
      _dir = File.createTempFile("import", "");
      _dir.delete();
      _dir.mkdir();
      // The umlauts are written as UTF-8 (see write), so a reader using another encoding would not
      // return them unchanged.
      write("in1.csv", "name,city\nM\u00fcller,K\u00f6ln\n");
      write("in22.csv", "name,city\n");
      // in.txt matches the prefix but not the extension, and old.csv matches the extension but not
      // the prefix, so only in1.csv and in22.csv should match in*.csv.
      write("in.txt", "x");
      write("old.csv", "x");
   }

   protected void tearDown()
   {
      // Only the entries of the top directory are deleted, so the subdirectory made by the
      // extensionless-file test must be emptied by that test itself.
      File[] files = _dir.listFiles();
      for (int i = 0; i < files.length; i++)
         files[i].delete();
      _dir.delete();
   }

   private void write(String name, String text) throws Exception
   {
      FileOutputStream out = new FileOutputStream(new File(_dir, name));
      out.write(text.getBytes("UTF-8"));
      out.close();
   }

   public void testPatternFilesAreReadInTheirEncodingAndRenamed() throws Exception
   {
      File[] files = ImportUtil.GetFileList(_dir.getPath() + File.separator + "in*.csv");
      String[] names = new String[files.length];
      for (int i = 0; i < files.length; i++)
         names[i] = files[i].getName();
      // The order of the returned files is not asserted, so the names are sorted before comparing.
      Arrays.sort(names);
      assertEquals(Arrays.asList(new String[] { "in1.csv", "in22.csv" }), Arrays.asList(names));

      String path = new File(_dir, "in1.csv").getPath();
      ImportFileRead file = new ImportFileRead(path, "UTF-8");
      file.open(1);
      assertEquals("name,city", file.readNextRecord());
      assertEquals("M\u00fcller,K\u00f6ln", file.readNextRecord());
      // Once both lines are read, the reader returns this marker string rather than null.
      assertEquals("END OF FILE REACHED!", file.readNextRecord());

      // an open file is not renamed; a closed one gets its skip name
      file.RenameFile();
      assertTrue(new File(path).exists());
      file.close();
      file.RenameFile();
      assertFalse(new File(path).exists());
      assertTrue(new File(_dir, "in1.skp").exists());
   }

   public void testExtensionlessFileInDottedDirectoryKeepsItsNameAndDirectory() throws Exception
   {
      File dir = new File(_dir, "in.d");
      dir.mkdir();
      File in = new File(dir, "data");
      new FileOutputStream(in).close();
      try
      {
         ImportFileRead file = new ImportFileRead(in.getPath(), "");
         file.open(1);
         // The reject name is built from the base name "data" plus "_0_" and a separator, which
         // shows the dot in "in.d" was not taken as the start of an extension; the index being
         // above 0 shows a directory precedes it.
         assertTrue(file.getRejectFileName(_dir.getPath(), 0).indexOf(File.separator + "data_0_") > 0);
         file.close();
         file.RenameFile();
         // With no extension to replace, the skip name is the bare name plus ".skp", kept in the
         // file's own directory.
         assertTrue(new File(dir, "data.skp").exists());
      }
      finally
      {
         File[] files = dir.listFiles();
         for (int i = 0; i < files.length; i++)
            files[i].delete();
         dir.delete();
      }
   }

   public void testStreamIsReadRecordByRecord() throws Exception
   {
      ImportFileRead file = new ImportFileRead(new ByteArrayInputStream("name,city\n".getBytes("UTF-8")));
      file.open(1);
      assertEquals("name,city", file.readNextRecord());
      assertEquals("END OF FILE REACHED!", file.readNextRecord());
      file.close();
   }

   public void testWildCardsOnlyInTheLastNameAndMissingFiles() throws Exception
   {
      try
      {
         // Here the "*" is in the directory part, so GetFileList must throw rather than expand it.
         ImportUtil.GetFileList(_dir.getPath() + "*" + File.separator + "in1.csv");
         fail("a wild card in the directory part was expanded");
      }
      catch (ImportException expected)
      {
      }
      // A pattern that matches nothing yields an empty array, not an exception.
      assertEquals(0, ImportUtil.GetFileList(_dir.getPath() + File.separator + "*.xml").length);
      try
      {
         new ImportFileRead(new File(_dir, "none.csv").getPath(), "").open(1);
         fail("a missing file was opened");
      }
      catch (ImportException expected)
      {
      }
   }
}

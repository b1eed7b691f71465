package com.quaretec.shr.qa.copyright;

import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

/**
 * The copyright tool puts the header of shared.root/src/com/quaretec/shr/qa/copyright/Inforheader.txt
 * (server/shared's, naming no one) on the sources of a folder that lack one; without the header
 * file it leaves them as they are.
 */
public class CopyrightInfoTest extends TestCase
{
   /**
    * root is the tool's shared root; src is the code folder passed as the tool's argument.
    */
   private File root;
   private File src;

   protected void setUp() throws Exception
   {
      root = Files.createTempDirectory("copyright").toFile();
      // Only the folder is made, so the header file itself is missing unless a test copies it in.
      new File(root, "src/com/quaretec/shr/qa/copyright").mkdirs();
      src = new File(root, "code");
      src.mkdir();
      Files.write(new File(src, "Foo.java").toPath(), "package demo;\n\npublic class Foo {}\n".getBytes("UTF-8"));
   }

   protected void tearDown()
   {
      // Deletes the tree depth first, because a directory can only be deleted once it is empty.
      delete(root);
   }

   private static void delete(File f)
   {
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         delete(files[i]);
      f.delete();
   }

   private String copyright() throws Exception
   {
      // A nonzero exit fails the test and shows the tool's output.
      ProgramJvm r = ProgramJvm.run(new String[] { "-Dshared.root=" + root.getPath(), CopyrightInfo.class.getName(), src.getPath() }, null);
      assertEquals(r.output, 0, r.exit);
      return new String(Files.readAllBytes(new File(src, "Foo.java").toPath()), "UTF-8");
   }

   public void testSourcesKeptWithoutTheHeaderFile() throws Exception
   {
      assertEquals("package demo;\n\npublic class Foo {}\n", copyright());
      // The tool must leave no extra files in the code folder.
      assertEquals(1, src.list().length);
   }

   public void testHeaderAddedToASource() throws Exception
   {
      String header = "src/com/quaretec/shr/qa/copyright/Inforheader.txt";
      Files.copy(new File("server/shared", header).toPath(), new File(root, header).toPath(), StandardCopyOption.REPLACE_EXISTING);
      String text = copyright();
      assertTrue(text, text.startsWith("/*\n * ====="));
      assertTrue(text, text.indexOf(" * WHOLE OR IN PART ANY ASPECT OF THIS PROGRAM\n") != -1);
      assertTrue(text, text.endsWith(" */\npackage demo;\n\npublic class Foo {}\n"));
   }

   public void testOldHeaderWithALongCommentReplaced() throws Exception
   {
      String header = "src/com/quaretec/shr/qa/copyright/Inforheader.txt";
      Files.copy(new File("server/shared", header).toPath(), new File(root, header).toPath(), StandardCopyOption.REPLACE_EXISTING);
      // The old header has over thirty lines, to check that a long comment is replaced as a whole.
      StringBuffer old = new StringBuffer("/*\n * COPYRIGHT (C) AN OLD HOLDER.\n * WHOLE OR IN PART ANY ASPECT OF THIS PROGRAM\n");
      for (int i = 0; i < 30; i++)
         old.append(" * old line\n");
      Files.write(new File(src, "Foo.java").toPath(), (old + " */\npackage demo;\n\npublic class Foo {}\n").getBytes("UTF-8"));
      String text = copyright();
      assertTrue(text, text.startsWith("/*\n * ====="));
      assertTrue(text, text.endsWith(" */\npackage demo;\n\npublic class Foo {}\n"));
      assertTrue(text, text.indexOf("old line") == -1);
   }
}

package com.quaretec.shr.qa.itest;

import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Whips, the console test shell, played back from master files in a recording folder: its menus
 * (the whips/* resources) lead to the developer tools, here the metadata information of the
 * application "example" (server/shared, the database of .ci/run); its recorder ("vcr") records a
 * session, plays it back and diffs the new output against the recording, and the master log
 * keeps the results.
 */
public class TopLevelMenuTest extends TestCase
{
   private File dir;

   protected void setUp() throws Exception
   {
      dir = Files.createTempDirectory("whips").toFile();
      // the recorder keeps its timings in whips/performance.properties of the folder
      new File(dir, "whips").mkdir();
   }

   protected void tearDown()
   {
      delete(dir);
   }

   private static void delete(File f)
   {
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         delete(files[i]);
      f.delete();
   }

   private String read(String name) throws Exception
   {
      File f = new File(dir, name);
      byte[] b = new byte[(int) f.length()];
      FileInputStream in = new FileInputStream(f);
      in.read(b);
      in.close();
      return new String(b, "UTF-8");
   }

   private void write(String name, String text) throws Exception
   {
      FileOutputStream os = new FileOutputStream(new File(dir, name));
      os.write(text.getBytes("UTF-8"));
      os.close();
   }

   private String whips(String master) throws Exception
   {
      ProgramJvm r = ProgramJvm.run(Arrays.asList(new String[] { "-Dshared.root=server/shared", "-Dlog.dir=" + dir.getPath(),
         "-Dapplication.name=example", TopLevelMenu.class.getName(), "-d", dir.getPath(), "-m", master }), null);
      assertEquals(r.output, 0, r.exit);
      return r.output;
   }

   /**
    * The shell's class loader defines a class again from its class file for each new generation
    * asked of it, and keeps each generation it defined.
    */
   public void testReloadingClassLoaderDefinesEachGeneration() throws Exception
   {
      ReloadingClassLoader loader = new ReloadingClassLoader();
      String name = "com.quaretec.shr.util.math.MutableInteger";
      Class first = loader.reloadClass(name, 1);
      Class second = loader.reloadClass(name, 2);
      assertEquals(name, second.getName());
      assertNotSame(first, second);
      assertNotSame(Class.forName(name), second);
      assertSame(first, loader.reloadClass(name, 1));
   }

   /** The help of the top-level menu's and the test menu's commands (whips/*_help). */
   public void testMenuHelp() throws Exception
   {
      write("help.txt", "help vcr\ntest\nhelp stateserver\nquit\n");
      String out = whips("help.txt");
      assertTrue(out, out.matches("(?s).*vcr : \\s*The recorder: records a session.*"));
      assertTrue(out, out.matches("(?s).*stateserver : \\s*State server tests.*"));
   }

   /**
    * A session recorded and played back gives the same output (the new output is deleted); the
    * recording changed, its playback is a new failure whose diff is kept.
    */
   public void testRecordsAndPlaysBackASession() throws Exception
   {
      write("session.txt", "vcr\nrec s1.txt\nquit\ndebug\napputils\nprintMetaInfo 1\nquit\nquit\nvcr\nstop\nplay s1.txt\n");
      String out = whips("session.txt");
      String recorded = read("s1.txt").replaceAll("\r", "");
      assertTrue(recorded, recorded.indexOf("##IprintMetaInfo 1\nApplication: example\n") != -1);
      assertTrue(out, out.indexOf("Files are the same") != -1);
      assertFalse(new File(dir, "test_s1_0.txt").exists());

      write("s2.txt", read("s1.txt").replaceAll("Application: example", "Application: other"));
      write("replay.txt", "vcr\nplay s2.txt\n");
      out = whips("replay.txt");
      assertTrue(out, out.indexOf("Files differ") != -1);
      assertTrue(read("diff_test_s2_0.txt"), read("diff_test_s2_0.txt").indexOf("> Application: example") != -1);
      String log = read("master.log");
      assertTrue(log, log.matches("(?s).*s1\\.txt +test +Success .*s2\\.txt +test +NEW FAILURE .*"));
   }
}

package com.calravio.cs.common.config;

import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The configuration store (ssacsconfig.properties: config.location, a folder of the working
 * folder) keeps an application's collections, configurations and their parameters in files; an
 * item written is read back by the next look-up (main below, run in a JVM whose working folder
 * holds config/UMS).
 */
public class ConfigurationStoreTest extends TestCase
{
   public static void main(String[] args)
   {
      ConfigurationStore.getApplicationConfig("UMS").addCollection("RegUserStoreImpl").addConfiguration("Item1")
         .setParameter("DataProvider", "JDBC");
      Configuration item = ConfigurationStore.getApplicationConfig("UMS").getCollection("RegUserStoreImpl").getConfiguration("Item1");
      System.out.println("DataProvider=" + item.getParameter("DataProvider"));
   }

   public void testWritesAndReadsAnItem() throws Exception
   {
      File dir = Files.createTempDirectory("cfgstore").toFile();
      new File(dir, "config/UMS").mkdirs();
      ProgramJvm r = ProgramJvm.run(new String[] { ConfigurationStoreTest.class.getName() }, dir);
      assertEquals(r.output, 0, r.exit);
      assertTrue(r.output, r.output.indexOf("DataProvider=JDBC") != -1);
      String[] stored = new File(dir, "config/UMS").list();
      assertTrue(stored.length > 0);
      delete(dir);
   }

   private static void delete(File f)
   {
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         delete(files[i]);
      f.delete();
   }
}

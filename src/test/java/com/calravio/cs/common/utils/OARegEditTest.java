package com.calravio.cs.common.utils;

import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The registry editor reaches the registry service through the Locator (RegistryService.properties:
 * its proxy factory and endpoint) and the registry keeps its objects in the XML document that
 * registryadmin.properties names (registry/registry.xml of the working folder): a service created
 * and given an attribute is read back by a later run.
 */
public class OARegEditTest extends TestCase
{
   private File dir;

   protected void setUp() throws Exception
   {
      dir = Files.createTempDirectory("registry").toFile();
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

   private String edit(String[] args) throws Exception
   {
      String[] cmd = new String[args.length + 1];
      cmd[0] = OARegEdit.class.getName();
      System.arraycopy(args, 0, cmd, 1, args.length);
      ProgramJvm r = ProgramJvm.run(cmd, dir);
      assertEquals(r.output, 0, r.exit);
      assertEquals(r.output, -1, r.output.indexOf("Error Occured"));
      return r.output;
   }

   public void testServiceEditedAndReadBack() throws Exception
   {
      assertTrue(edit(new String[] { "-create", "service", "Mail", "Mail_service" }).indexOf("Operation is successful") != -1);
      edit(new String[] { "-update", "service", "Mail", "endpoint", "socket://localhost:9/Mail" });
      String out = edit(new String[] { "-read", "service", "Mail" });
      assertTrue(out, out.matches("(?s).*Description *: Mail_service.*"));
      assertTrue(out, out.indexOf("socket://localhost:9/Mail") != -1);
      assertTrue(new File(dir, "registry/registry.xml").exists());
   }

   public void testServiceCreatedTwiceIsNotAddedAgain() throws Exception
   {
      edit(new String[] { "-create", "service", "Mail", "Mail_service" });
      String out = edit(new String[] { "-create", "service", "Mail", "Other" });
      assertTrue(out, out.indexOf("Service already exist") != -1);
      assertEquals(out, -1, out.indexOf("Operation is successful"));
   }
}

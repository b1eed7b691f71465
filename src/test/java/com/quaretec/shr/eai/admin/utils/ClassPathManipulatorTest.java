package com.quaretec.shr.eai.admin.utils;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.TestCase;

/**
 * The mobile deployment start's class path step (ClassPathManipulator main): the product jars a
 * deployment run must not load are cut out of the given class path, classpath.jar and
 * manifest.jar give way to deployment.jar, and the result is written as the single assignment of
 * bin/deployment_setenv under shared.root, replacing an earlier one.
 */
public class ClassPathManipulatorTest extends TestCase
{
   public void testProductJarsAreCutAndTheSetenvScriptWritten() throws Exception
   {
      File root = File.createTempFile("shared", "");
      root.delete();
      File bin = new File(root, "bin");
      bin.mkdirs();
      String ext = File.separator.equals("/") ? ".sh" : ".bat";
      File script = new File(bin, "deployment_setenv" + ext);
      String oldRoot = System.getProperty("shared.root");
      System.setProperty("shared.root", root.getPath());
      try
      {
         for (int run = 0; run < 2; run++)
            ClassPathManipulator.main(new String[] { "/app/lib/classpath.jar:/app/lib/erpcrm.jar:/app/lib/xerces.jar:/app/lib/manifest.jar" });
         FileInputStream in = new FileInputStream(script);
         byte[] text = new byte[(int) script.length()];
         in.read(text);
         in.close();
         String assignment = ext.equals(".sh") ? "EPNY_CLASSPATH=" : "SET EPNY_CLASSPATH=";
         assertEquals(assignment + "/app/lib/deployment.jar:/app/lib/:/app/lib/xerces.jar:/app/lib/deployment.jar", new String(text));
      }
      finally
      {
         if (oldRoot == null)
            System.getProperties().remove("shared.root");
         else
            System.setProperty("shared.root", oldRoot);
         script.delete();
         bin.delete();
         root.delete();
      }
   }
}

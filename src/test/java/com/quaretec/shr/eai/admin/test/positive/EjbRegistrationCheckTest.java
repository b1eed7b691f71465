/*
 * Tests the descriptor check by building a throwaway shared root with three descriptors, pointing
 * shared.root at it and capturing standard output while the check's main runs. Afterwards it
 * restores the properties and output stream, deletes the files, and compares the captured text
 * with the expected report.
 */
package com.quaretec.shr.eai.admin.test.positive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * The descriptor check (EjbRegistrationCheck main): every bean of shared.root/src/ejb-jar.xml
 * that a WebSphere descriptor (src/ibm-ejb-jar.xml for 4.5, src/meta-inf/websphere50/ for 5.0)
 * does not name is printed for that version; names only WebSphere has are not reported.
 */
public class EjbRegistrationCheckTest extends TestCase
{
   private static void write(File file, String beans) throws Exception
   {
      // The parent directories must exist first, because the temporary root is only a free path
      // until this creates it.
      file.getParentFile().mkdirs();
      FileWriter fw = new FileWriter(file);
      fw.write("<ejb-jar><enterprise-beans>" + beans + "</enterprise-beans></ejb-jar>");
      fw.close();
   }

   private static String bean(String name)
   {
      return "<session><ejb-name>" + name + "</ejb-name></session>";
   }

   public void testUnregisteredBeansArePrintedPerVersion() throws Exception
   {
      // createTempFile only reserves a unique name; deleting it frees that path to become the
      // directory that write creates.
      File root = File.createTempFile("shared", "");
      root.delete();
      File src = new File(root, "src");
      File[] files = { new File(src, "ejb-jar.xml"), new File(src, "ibm-ejb-jar.xml"),
         new File(src, "meta-inf" + File.separator + "websphere50" + File.separator + "ibm-ejb-jar.xml") };
      write(files[0], bean("AdminService") + bean("ImportService") + "<entity><ejb-name>SyncClient</ejb-name></entity>");
      write(files[1], bean("AdminService") + bean("SyncClient") + bean("Extra"));
      write(files[2], bean("ImportService"));

      String oldRoot = System.getProperty("shared.root");
      // the descriptors are read through the EAI XML utilities, which need the application name
      boolean setAppName = System.getProperty("application.name") == null;
      if (setAppName)
         System.setProperty("application.name", "EjbRegistrationCheckTest");
      PrintStream oldOut = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      System.setProperty("shared.root", root.getPath());
      // Autoflush sends each printed line straight into the buffer read below.
      System.setOut(new PrintStream(out, true));
      try
      {
         EjbRegistrationCheck.main(new String[0]);
      }
      finally
      {
         System.setOut(oldOut);
         if (setAppName)
            System.getProperties().remove("application.name");
         if (oldRoot == null)
            System.getProperties().remove("shared.root");
         else
            System.setProperty("shared.root", oldRoot);
         // Files go before their directories, innermost first, because File.delete does not remove
         // a directory that still has entries.
         for (int i = 0; i < files.length; i++)
            files[i].delete();
         new File(src, "meta-inf" + File.separator + "websphere50").delete();
         new File(src, "meta-inf").delete();
         src.delete();
         root.delete();
      }
      String nl = System.getProperty("line.separator");
      // ejb-jar.xml names AdminService, ImportService and SyncClient. The 4.5 descriptor lacks
      // only ImportService, and its Extra is not reported; the 5.0 descriptor names only
      // ImportService, so two lines follow.
      assertEquals("Non registered ejbs for websphere 45 are ImportService" + nl
         + "Non registered ejbs for websphere 5.0 are AdminService" + nl
         + "Non registered ejbs for websphere 5.0 are SyncClient" + nl, out.toString());
   }
}

/*
 * Builds a throwaway folder holding a web application named crm, runs the war tool on it with the
 * webApp.name system property and -touchJSPFiles, then reads the war back. It checks that only the
 * descriptor and the JSP were packed, so the help folder is left out, and that only the JSP
 * carries the fixed date of 630720000000 ms.
 */
package com.quaretec.shr.ui.gen;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import junit.framework.TestCase;

/**
 * The war tool packs the web application folder <loc>/<webApp.name> into <loc>/<webApp.name>.war:
 * every file under its path in the folder, except the help folder, and with -touchJSPFiles the
 * JSPs carry the fixed old date.
 */
public class WarGenTest extends TestCase
{
   public void testWebAppFolderBecomesAWar() throws Exception
   {
      // A temp file reserves a unique name; deleting it frees that name for a folder, which the
      // first write creates.
      File loc = File.createTempFile("wargen", "");
      loc.delete();
      File app = new File(loc, "crm");
      write(new File(app, "WEB-INF/web.xml"), "<web-app/>");
      write(new File(app, "forms/Account_1.jsp"), "<%-- form --%>");
      write(new File(app, "help/en/index.html"), "help");

      // System properties are shared by the whole JVM, so the old value is put back afterwards, or
      // removed if there was none.
      String old = System.getProperty("webApp.name");
      System.setProperty("webApp.name", "crm");
      try
      {
         WarGen.main(new String[] { loc.getPath(), "-touchJSPFiles" });
      }
      finally
      {
         if (old == null)
            System.getProperties().remove("webApp.name");
         else
            System.setProperty("webApp.name", old);
      }

      JarFile war = new JarFile(new File(loc, "crm.war"));
      Map entries = new HashMap();
      for (java.util.Enumeration e = war.entries(); e.hasMoreElements();)
      {
         JarEntry entry = (JarEntry) e.nextElement();
         entries.put(entry.getName(), entry);
      }
      war.close();
      assertEquals(entries.keySet().toString(), 2, entries.size());
      assertTrue(entries.containsKey("WEB-INF/web.xml"));
      assertEquals(630720000000L, ((JarEntry) entries.get("forms/Account_1.jsp")).getTime());
      // The descriptor keeps its own write time, which comes after the fixed date.
      assertTrue(((JarEntry) entries.get("WEB-INF/web.xml")).getTime() > 630720000000L);
   }

   private static void write(File f, String text) throws Exception
   {
      f.getParentFile().mkdirs();
      FileWriter w = new FileWriter(f);
      w.write(text);
      w.close();
   }
}

package com.quaretec.shr.ui.gen;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

import junit.framework.TestCase;

/**
 * The archive tool builds an ear from a recipe: files and folders (with ${...} taken from the
 * system properties, under a new local folder, matching files touched to the fixed date) and
 * nested archives, each with a manifest.
 */
public class GenTest extends TestCase
{
   public void testRecipeBecomesANestedArchive() throws Exception
   {
      File root = File.createTempFile("gen", "");
      root.delete();
      File out = new File(root, "out");
      out.mkdirs();
      write(new File(root, "META-INF/application.xml"), "<application/>");
      write(new File(root, "web/index.jsp"), "<html/>");
      write(new File(root, "web/WEB-INF/web.xml"), "<web-app/>");
      File recipe = new File(root, "crm.xml");
      write(recipe, "<gen name=\"crm.ear\">"
         + "<file path=\"${install.root}/META-INF/application.xml\" newLocalDir=\"META-INF\"/>"
         + "<gen name=\"web.war\"><dir path=\"${install.root}/web\" touchFilesSuffix=\".jsp\"/></gen>"
         + "</gen>");

      String old = System.getProperty("install.root");
      System.setProperty("install.root", root.getPath());
      try
      {
         Gen.main(new String[] { out.getPath(), "-files", recipe.getPath() });
      }
      finally
      {
         if (old == null)
            System.getProperties().remove("install.root");
         else
            System.setProperty("install.root", old);
      }

      JarFile ear = new JarFile(new File(out, "crm.ear"));
      assertNotNull(ear.getManifest());
      assertNotNull(ear.getEntry("META-INF/application.xml"));
      JarEntry war = (JarEntry) ear.getEntry("web.war");
      assertNotNull(war);
      InputStream in = ear.getInputStream(war);
      JarInputStream warIn = new JarInputStream(in);
      assertNotNull(warIn.getManifest());
      Map entries = new HashMap();
      for (JarEntry e = warIn.getNextJarEntry(); e != null; e = warIn.getNextJarEntry())
         entries.put(e.getName(), new Long(e.getTime()));
      warIn.close();
      ear.close();
      assertEquals(entries.toString(), 2, entries.size());
      assertEquals(new Long(630720000000L), entries.get("index.jsp"));
      assertFalse(new Long(630720000000L).equals(entries.get("WEB-INF/web.xml")));
   }

   private static void write(File f, String text) throws Exception
   {
      f.getParentFile().mkdirs();
      FileWriter w = new FileWriter(f);
      w.write(text);
      w.close();
   }
}

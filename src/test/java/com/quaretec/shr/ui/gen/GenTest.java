package com.quaretec.shr.ui.gen;

import com.quaretec.shr.testing.ProgramJvm;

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

      gen(new String[] { "-Dinstall.root=" + root.getPath(), Gen.class.getName(), out.getPath(), "-files", recipe.getPath() }, root);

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

   /**
    * Without install.root (and without the application in the registry) the recipe's own paths
    * are packed.
    */
   public void testRecipeWithoutInstallRoot() throws Exception
   {
      File root = File.createTempFile("gen", "");
      root.delete();
      File out = new File(root, "out");
      out.mkdirs();
      write(new File(root, "web/index.jsp"), "<html/>");
      File recipe = new File(root, "web.xml");
      write(recipe, "<gen name=\"web.war\"><dir path=\"" + new File(root, "web").getPath() + "\"/></gen>");

      gen(new String[] { Gen.class.getName(), out.getPath(), "-files", recipe.getPath() }, root);
      JarFile war = new JarFile(new File(out, "web.war"));
      assertNotNull(war.getEntry("index.jsp"));
      war.close();
   }

   /**
    * A recipe naming a file that is missing fails the run: the tool ends with a non-zero status
    * and leaves no partial ear behind.
    */
   public void testRecipeWithAMissingFileFails() throws Exception
   {
      File root = File.createTempFile("gen", "");
      root.delete();
      File out = new File(root, "out");
      out.mkdirs();
      File recipe = new File(root, "crm.xml");
      write(recipe, "<gen name=\"crm.ear\"><file path=\"" + new File(root, "application.xml").getPath()
         + "\" newLocalDir=\"META-INF\"/></gen>");

      ProgramJvm r = ProgramJvm.run(new String[] { Gen.class.getName(), out.getPath(), "-files", recipe.getPath() }, root);
      assertTrue(r.output, r.exit != 0);
      assertFalse(new File(out, "crm.ear").exists());
   }

   /**
    * Runs the tool in a JVM of its own whose working folder is dir: the registry it asks for the
    * application's install location (registryadmin.properties) is kept there.
    */
   private static void gen(String[] args, File dir) throws Exception
   {
      ProgramJvm r = ProgramJvm.run(args, dir);
      assertEquals(r.output, 0, r.exit);
   }

   private static void write(File f, String text) throws Exception
   {
      f.getParentFile().mkdirs();
      FileWriter w = new FileWriter(f);
      w.write(text);
      w.close();
   }
}

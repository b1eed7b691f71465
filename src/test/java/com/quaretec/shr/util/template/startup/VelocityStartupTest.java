/*
 * Writes one Velocity template under a fresh temporary shared root, points shared.root at it, runs
 * VelocityStartup, and checks both a rendered merge and the refusal of an absent template.
 */
package com.quaretec.shr.util.template.startup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.template.Template;
import com.quaretec.shr.util.template.TemplateContext;

import junit.framework.TestCase;

/**
 * The Velocity startup class starts the template engine on ${shared.root}/src/Web/templates,
 * from which the UI and the push service merge their .vm templates.
 */
public class VelocityStartupTest extends TestCase
{
   public void testStartsTheEngineOnTheSharedTemplates() throws Exception
   {
      // The temporary file is deleted at once, so only its unique name is kept; mkdirs below
      // recreates that path as a folder.
      File root = File.createTempFile("shared", "");
      root.delete();
      File dir = new File(root, "src/Web/templates/" + Template.getPath());
      dir.mkdirs();
      File vm = new File(dir, "hello.vm");
      FileOutputStream os = new FileOutputStream(vm);
      os.write("Hello $name:#foreach($i in $list) [$i]#end".getBytes("UTF-8"));
      os.close();
      String old = System.getProperty("shared.root");
      // Set before the startup runs; the finally block restores the prior value, or removes the
      // property if there was none.
      System.setProperty("shared.root", root.getPath());
      try
      {
         VelocityStartup startup = new VelocityStartup();
         startup.startup(new HashMap());

         TemplateContext context = new TemplateContext();
         context.put("name", "Ann");
         context.put("list", new String[] { "a", "b" });
         // $name becomes Ann, and the loop adds " [a]" and " [b]" for the array's two elements.
         assertEquals("Hello Ann: [a] [b]", Template.mergeToString("hello.vm", Template.getPath(), context));
         try
         {
            Template.mergeToString("missing.vm", Template.getPath(), context);
            fail("no such template");
         }
         catch (EpiException expected)
         {
         }
      }
      finally
      {
         if (old == null)
            System.getProperties().remove("shared.root");
         else
            System.setProperty("shared.root", old);
         // Deletes bottom-up, from the template through each parent folder to root, so every
         // folder is already empty when its turn comes.
         for (File f = vm; f != null && !f.equals(root.getParentFile()); f = f.getParentFile())
            f.delete();
      }
   }
}

package com.quaretec.shr.qa.metadata.metaref;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The metaref doclet, run through its javadoc launcher, collects the @metaref tags of classes and
 * methods into a module file; a tag without its four ';'-separated fields is left out.
 */
public class MetaRefCollectorTest extends TestCase
{
   public void testTagsOfClassesAndMethodsBecomeExtensionReferences() throws Exception
   {
      File dir = Files.createTempDirectory("metaref").toFile();
      File pkg = new File(dir, "src/demo");
      pkg.mkdirs();
      FileOutputStream out = new FileOutputStream(new File(pkg, "Widget.java"));
      out.write(("package demo;\n"
         + "/**\n * @metaref form;CustomerForm;this;Opens the customer form\n */\n"
         + "public class Widget {\n"
         + "   /**\n    * @metaref bio;Customer;*;Reads \"the\" customer\n"
         + "    * @metaref bio;Broken;no comment field\n    */\n"
         + "   public void run() {}\n}\n").getBytes("UTF-8"));
      out.close();
      File ebm = new File(dir, "metaref.ebm");

      try
      {
         JavaDocLauncher.main(new String[] {
            "-doclet", MetaRefCollector.class.getName(), "-nodocs", "-ebmfile", ebm.getPath(),
            "-sourcepath", new File(dir, "src").getPath(), "demo"});

         String text = new String(Files.readAllBytes(ebm.toPath()), "UTF-8");
         // The module object and the two well-formed tags.
         assertTrue(text, text.indexOf("row_count=\"3\"") != -1);
         assertTrue(text, text.indexOf("<attribute name=\"reference_name\" value=\"CustomerForm\"/>") != -1);
         assertTrue(text, text.indexOf("<attribute name=\"reference_name\" value=\"Customer\"/>") != -1);
         assertEquals(text, -1, text.indexOf("Broken"));
         // "this" and "*" name the class itself; the package is recorded.
         assertEquals(text, -1, text.indexOf("value=\"this\""));
         assertTrue(text, text.indexOf("<attribute name=\"file_name\" value=\"Widget\"/>") != -1);
         assertTrue(text, text.indexOf("<attribute name=\"package_name\" value=\"demo\" />") != -1);
         assertTrue(text, text.indexOf("Reads &quot;the&quot; customer") != -1);
      }
      finally
      {
         new File("temp_metaref.ebmd").delete();
         new File(pkg, "Widget.java").delete();
         pkg.delete();
         new File(dir, "src").delete();
         ebm.delete();
         dir.delete();
      }
   }
}

package com.quaretec.shr.qa.metadata.metaref;

import com.quaretec.shr.testing.ProgramJvm;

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

   /**
    * With the documentation written too, the taglet FormatMetaRef (-taglet) makes the tag known to
    * javadoc and puts the references in a table of the class's page.
    */
   public void testDocumentationShowsTheReferences() throws Exception
   {
      File dir = Files.createTempDirectory("metarefdoc").toFile();
      File pkg = new File(dir, "src/demo");
      pkg.mkdirs();
      Files.write(new File(pkg, "Order.java").toPath(), ("package demo;\n"
         + "/**\n * An order.\n * @metaref bio;order_bio;this;Saves the order\n */\n"
         + "public class Order {}\n").getBytes("UTF-8"));
      ProgramJvm r = ProgramJvm.run(new String[] { JavaDocLauncher.class.getName(), "-doclet", MetaRefCollector.class.getName(),
         "-taglet", FormatMetaRef.class.getName(), "-ebmfile", new File(dir, "metaref.ebm").getPath(),
         "-d", new File(dir, "docs").getPath(), "-sourcepath", new File(dir, "src").getPath(), "demo" }, dir);
      assertEquals(r.output, -1, r.output.indexOf("unknown tag"));
      String page = new String(Files.readAllBytes(new File(dir, "docs/demo/Order.html").toPath()), "UTF-8");
      assertTrue(page, page.indexOf("<td>order_bio     </td>") != -1);
      String ebm = new String(Files.readAllBytes(new File(dir, "metaref.ebm").toPath()), "UTF-8");
      assertTrue(ebm, ebm.indexOf("<attribute name=\"reference_name\" value=\"order_bio\"/>") != -1);
   }

   /** Runs the doclet without documentation over a class Part with the tag, into the module file ebm. */
   private static ProgramJvm collect(File dir, String tag, File ebm) throws Exception
   {
      File pkg = new File(dir, "src/demo");
      pkg.mkdirs();
      Files.write(new File(pkg, "Part.java").toPath(), ("package demo;\n"
         + "/**\n * @metaref " + tag + "\n */\n"
         + "public class Part {}\n").getBytes("UTF-8"));
      return ProgramJvm.run(new String[] { JavaDocLauncher.class.getName(), "-doclet", MetaRefCollector.class.getName(),
         "-nodocs", "-ebmfile", ebm.getPath(), "-sourcepath", new File(dir, "src").getPath(), "demo" }, dir);
   }

   /** A reference name or comment with &, < or > still gives a well-formed module file. */
   public void testSpecialCharactersAreEscaped() throws Exception
   {
      File dir = Files.createTempDirectory("metarefesc").toFile();
      File ebm = new File(dir, "metaref.ebm");
      ProgramJvm r = collect(dir, "bio;Parts&Tools;this;Count < 5", ebm);
      assertEquals(r.output, 0, r.exit);
      String text = new String(Files.readAllBytes(ebm.toPath()), "UTF-8");
      assertTrue(text, text.indexOf("<attribute name=\"reference_name\" value=\"Parts&amp;Tools\"/>") != -1);
      assertTrue(text, text.indexOf("<attribute name=\"comment_text\" value=\"Count &lt; 5\"/>") != -1);
   }

   /** When the module file cannot be written, the launcher ends with a nonzero status. */
   public void testFailedWriteEndsWithNonzeroStatus() throws Exception
   {
      File dir = Files.createTempDirectory("metarefbad").toFile();
      ProgramJvm r = collect(dir, "bio;Parts;this;A part", new File(dir, "missing/metaref.ebm"));
      assertTrue(r.output, r.exit != 0);
   }
}

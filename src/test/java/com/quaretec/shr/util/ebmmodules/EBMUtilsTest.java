/*
 * Tests EBMUtils.main, whose single argument is a folder and a recursive flag joined by a comma.
 * setUp builds a temporary folder holding a sub-folder, and the test writes a.EBM in the folder
 * and b.ebm in sub. A run with flag 0 must rewrite only a.EBM; the mixed-case extension is still
 * picked up. A second run with flag 1 must reach sub/b.ebm.
 */
package com.quaretec.shr.util.ebmmodules;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import junit.framework.TestCase;

/**
 * EBMUtils marks the app_module objects of the .ebm metadata files in place: a module that is
 * not a system module becomes a delta (bit 0x20), any other one gets bit 8.
 */
public class EBMUtilsTest extends TestCase
{
   private File dir, sub;

   protected void setUp() throws Exception
   {
      // createTempFile reserves a unique name, and deleting the file lets that name be reused as a
      // folder. mkdirs on sub then creates both levels.
      dir = File.createTempFile("ebm", "");
      dir.delete();
      sub = new File(dir, "sub");
      sub.mkdirs();
   }

   protected void tearDown()
   {
      // Files go first and folders from the deepest up, because File.delete does not remove a
      // non-empty folder.
      new File(sub, "b.ebm").delete();
      sub.delete();
      new File(dir, "a.EBM").delete();
      dir.delete();
   }

   /**
    * Wraps the given object elements in a metadata document with a single module.
    */
   private static String ebm(String objects)
   {
      return "<?xml version=\"1.0\"?>\n<metadata><module name=\"m\">" + objects + "</module></metadata>\n";
   }

   private static void write(File f, String text) throws Exception
   {
      FileOutputStream os = new FileOutputStream(f);
      os.write(text.getBytes("UTF-8"));
      os.close();
   }

   private static String read(File f) throws Exception
   {
      FileInputStream is = new FileInputStream(f);
      byte[] b = new byte[(int) f.length()];
      is.read(b);
      is.close();
      // Runs of whitespace collapse to one space, so the assertions do not depend on the layout
      // the tool uses when it writes the XML back.
      return new String(b, "UTF-8").replaceAll("\\s+", " ");
   }

   public void testSetsTheMaskedAttributeOfEveryAppModule() throws Exception
   {
      File a = new File(dir, "a.EBM");
      // Three cases: a non-system app_module whose masked_attribute is 1, a system app_module with
      // no masked_attribute, and a meta_table that must not be touched.
      write(a, ebm("<object type=\"app_module\"><attribute name=\"is_system_module_flag\" value=\"0\"/>"
            + "<attribute name=\"masked_attribute\" value=\"1\"/></object>"
            + "<object type=\"app_module\"><attribute name=\"is_system_module_flag\" value=\"1\"/></object>"
            + "<object type=\"meta_table\"><attribute name=\"masked_attribute\" value=\"1\"/></object>"));
      File b = new File(sub, "b.ebm");
      String untouched = ebm("<object type=\"app_module\"/>");
      write(b, untouched);

      EBMUtils.main(new String[] { dir.getPath() + ",0" });

      String out = read(a);
      // The non-system module gets 1 | 0x20 = 33 and is also marked isDelta="true".
      assertTrue(out, out.indexOf("<object type=\"app_module\" isDelta=\"true\"> "
            + "<attribute name=\"is_system_module_flag\" value=\"0\" /> "
            + "<attribute name=\"masked_attribute\" value=\"33\" /> </object>") >= 0);
      // The system module gains a masked_attribute of 0 | 8 = 8.
      assertTrue(out, out.indexOf("<attribute name=\"is_system_module_flag\" value=\"1\" /> "
            + "<attribute name=\"masked_attribute\" value=\"8\" /> </object>") >= 0);
      assertTrue(out, out.indexOf("<object type=\"meta_table\"> <attribute name=\"masked_attribute\" value=\"1\" />") >= 0);
      // Without the recursive flag the sub-folder is left alone.
      assertEquals(untouched.replaceAll("\\s+", " "), read(b));

      // With the flag set to 1, sub/b.ebm is processed. Its app_module has no
      // is_system_module_flag at all, yet gets 8, the value given to system modules.
      EBMUtils.main(new String[] { dir.getPath() + ",1" });
      assertTrue(read(b).indexOf("<attribute name=\"masked_attribute\" value=\"8\" />") >= 0);
   }
}

/*
 * Exercises the XSD schema export in a temporary folder tree. Each test builds a root holding the
 * exported-metadata folder and a minimal view.xml, then builds a Test and a MetaExporterXSD over
 * them. It calls init before any export call and end to write the files, then reads those files
 * back. The first test exports one attribute without a domain and one domain with two values,
 * loads the domains file through XMLInfo and searches the text of the other files. The second
 * checks that the set schema has _from and _to elements.
 */
package com.quaretec.shr.tf.adapters.metadata;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.adapters.XMLInfo;
import com.quaretec.shr.tf.process.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;

import junit.framework.TestCase;

/**
 * The schema export of the test framework writes the attribute domains into the exported XSD files
 * under the test root, named so that the framework's XML loader reads them back as domains with
 * their values; an attribute without a domain gets an empty one of its own.
 */
public class MetaExporterXSDTest extends TestCase
{
   public void testExportedDomainsLoadBackAsDomains() throws Exception
   {
      // Each test gets a fresh temporary folder, and deleteAll removes it in the finally block.
      File dir = Files.createTempDirectory("tfexport").toFile();
      File root = new File(dir, "tf");
      File view = new File(root, "test/view.xml");
      // The export folder and the view's folder exist before the exporter is built; the view holds
      // only an empty root element.
      new File(root, MetaExporterXSD.EXPORTED_METADATA_PATH).mkdirs();
      view.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(view);
      out.write("<?xml version=\"1.0\"?><root/>".getBytes("UTF-8"));
      out.close();
      try
      {
         Test test = new Test(view.getPath(), "_test", false, 2000L, 100L, false, false, false, null);
         // Both folders are passed as strings ending in "/".
         MetaExporterXSD exporter = new MetaExporterXSD(root.getPath() + "/", view.getParent() + "/", test);
         assertTrue(exporter.init());
         HashMap domains = new HashMap();
         // Without a domain the call returns the name "Order-note", class and attribute joined by
         // "-"; the checks below expect this name as an empty simpleType and in the attribute's
         // union.
         assertEquals("Order-note", exporter.processAttributeDomain(null, "Order", "Order", "note", "Order.note", null, "note", null, domains));
         // The lookup below uses "Order_Status", so the name made from "Order Status" is expected
         // to have an underscore for the space.
         String status = exporter.getAttributeDomainName("Order Status");
         // Header, values, footer in that order: the object the header returns is passed to each
         // value, and the footer closes the domain by its name.
         Object domain = exporter.attributeDomainHeader("Order.status", status, false);
         exporter.attributeDomainValue(domain, "open");
         exporter.attributeDomainValue(domain, "on hold");
         exporter.attributeDomainFooter(status, false);
         // end writes the files that the rest of the test reads.
         assertTrue(exporter.end());

         XMLInfo loaded = new XMLInfo();
         // The root and the global macros are static, so they are set before the load and reset in
         // finally.
         Info.setRoot(loaded);
         XMLInfo.setGlobalMacros(new XMLInfo());
         loaded.load(new File(root, MetaExporterXSD._filePaths[MetaExporterXSD.DOMAINS_INDEX]).getPath());
         // The values sit under the domain's _domain link, next to a _currentValue entry.
         Info values = loaded.findLink("Order_Status").findLink("_domain");
         assertNotNull(values.findLink("open"));
         assertNotNull(values.findLink("on hold"));
         assertNotNull(values.findLink("_currentValue"));

         // These files are read as UTF-8 text and searched by substring rather than loaded.
         String empty = new String(Files.readAllBytes(new File(root, MetaExporterXSD._filePaths[MetaExporterXSD.EMPTY_DOMAINS_INDEX]).toPath()), "UTF-8");
         assertTrue(empty, empty.indexOf("<xs:simpleType name=\"Order-note\">") != -1);
         String attributes = new String(Files.readAllBytes(new File(root, MetaExporterXSD._filePaths[MetaExporterXSD.ATTRIBUTES_INDEX]).toPath()), "UTF-8");
         assertTrue(attributes, attributes.indexOf("<xs:union memberTypes=\"Order-note _attribute\"/>") != -1);
      }
      finally
      {
         Info.setRoot(null);
         XMLInfo.setGlobalMacros(null);
         deleteAll(dir);
      }
   }

   public void testSetSchemaHasFromAndTo() throws Exception
   {
      File dir = Files.createTempDirectory("tfexport").toFile();
      File root = new File(dir, "tf");
      File view = new File(root, "test/view.xml");
      new File(root, MetaExporterXSD.EXPORTED_METADATA_PATH).mkdirs();
      view.getParentFile().mkdirs();
      Files.write(view.toPath(), "<?xml version=\"1.0\"?><root/>".getBytes("UTF-8"));
      try
      {
         Test test = new Test(view.getPath(), "_test", false, 2000L, 100L, false, false, false, null);
         MetaExporterXSD exporter = new MetaExporterXSD(root.getPath() + "/", view.getParent() + "/", test);
         assertTrue(exporter.init());
         assertTrue(exporter.end());
         // Even with nothing exported between init and end, the set schema holds the _from and _to
         // elements.
         String set = new String(Files.readAllBytes(new File(root, MetaExporterXSD._filePaths[MetaExporterXSD.SET_INDEX]).toPath()), "UTF-8");
         assertTrue(set, set.indexOf("<xs:element name=\"_from\"") != -1);
         assertTrue(set, set.indexOf("<xs:element name=\"_to\"") != -1);
      }
      finally
      {
         deleteAll(dir);
      }
   }

   /**
    * Depth-first: the children go before their folder, which cannot be deleted while it is
    * non-empty; listFiles gives null for a plain file, which ends the loop.
    */
   private static void deleteAll(File f)
   {
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
      {
         deleteAll(files[i]);
      }
      f.delete();
   }
}

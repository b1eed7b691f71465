/*
 * Writes two temporary roots, each with an etc/config.xml, points shared.root and install.root at
 * them, and reads the table that XMLFileParser.main prints to System.out. setUp also sets the
 * cfgtest properties the files refer to through ${...}. It saves a copy of the system properties,
 * which tearDown puts back so none of these settings reach later tests. A separate test serializes
 * a ConfigValue and checks its fields after reading it back.
 */
package com.quaretec.shr.util.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * XMLFileParser prints the configuration table merged from ${shared.root}/etc/config.xml and
 * ${install.root}/etc/config.xml, the format the ConfigService reads at start-up.
 */
public class XMLFileParserTest extends TestCase
{
   /**
    * The two roots, made afresh in setUp for each test.
    */
   private File shared, install;
   private Properties saved;

   private static File root(String xml) throws Exception
   {
      // A unique temporary name is reserved and its file deleted, so mkdirs can create the
      // directory together with etc.
      File dir = File.createTempFile("cfg", "");
      dir.delete();
      new File(dir, "etc").mkdirs();
      FileOutputStream os = new FileOutputStream(new File(dir, "etc/config.xml"));
      os.write(("<?xml version=\"1.0\"?>\n<config:configuration xmlns:config=\"urn:test\">"
            + xml + "</config:configuration>").getBytes("UTF-8"));
      os.close();
      return dir;
   }

   /**
    * Deletes only what root() created, innermost first, because File.delete does not remove a
    * directory that still has entries.
    */
   private static void delete(File dir)
   {
      new File(dir, "etc/config.xml").delete();
      new File(dir, "etc").delete();
      dir.delete();
   }

   /** Runs XMLFileParser and returns the table it prints. */
   private static String printedTable() throws Exception
   {
      // System.out is swapped for a buffer; the finally block puts it back even when main throws.
      PrintStream old = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      System.setOut(new PrintStream(out, true));
      try
      {
         XMLFileParser.main(new String[0]);
      }
      finally
      {
         System.setOut(old);
      }
      return out.toString();
   }

   protected void setUp() throws Exception
   {
      // A clone is needed because setProperty below changes the live Properties object.
      saved = (Properties) System.getProperties().clone();
      // The shared file exercises ${...} expansion (7001 for hostPort), a parameter nested in
      // another, and ignore-when with two pairs, the first of which holds.
      shared = root("<config:category name=\"ServiceManager\">"
            + "<config:configParam name=\"hostPort\" value=\"${cfgtest.port}\"/>"
            + "<config:configParam name=\"sso\" value=\"on\"><config:configParam name=\"keys\" value=\"k.properties\"/></config:configParam>"
            + "<config:configParam name=\"trace\" value=\"yes\" ignore-when=\"${cfgtest.mode}=prod,x=y\"/>"
            + "</config:category>");
      // The install file adds a parameter to the same ServiceManager category and a second
      // category, so the table must merge both roots.
      install = root("<config:category name=\"ServiceManager\"><config:configParam name=\"loadBalanceCWS\" value=\"true\"/></config:category>"
            + "<config:category name=\"DBServers\"><config:configParam name=\"db1\" value=\"\"/></config:category>");
      System.setProperty("shared.root", shared.getPath());
      System.setProperty("install.root", install.getPath());
      System.setProperty("cfgtest.port", "7001");
      System.setProperty("cfgtest.mode", "prod");
   }

   protected void tearDown()
   {
      System.setProperties(saved);
      delete(shared);
      delete(install);
   }

   /** A ConfigValue read back from its serialized form keeps its default value, type and machine type. */
   public void testConfigValueSerializedKeepsDefaultTypeAndMachineType() throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      // Value "8080", default "80", type 2 and machine type 1, as the assertions below read them
      // back.
      out.writeObject(new ConfigValue("port", "8080", "the port", "80", 2, 1));
      out.close();
      ConfigValue back = (ConfigValue) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
      assertEquals("8080", back.getValue());
      assertEquals("80", back.getDefaultValue());
      assertEquals(2, back.getType());
      assertEquals(1, back.getMachineType());
   }

   public void testPrintsTheTableMergedFromBothRoots() throws Exception
   {
      String table = printedTable();
      assertTrue(table, table.indexOf("name: hostPort; value: 7001;") >= 0);
      // The nested keys parameter appears in a map under its own name inside its parent's entry.
      assertTrue(table, table.indexOf("{keys=name: keys; value: k.properties;") >= 0);
      assertTrue(table, table.indexOf("name: loadBalanceCWS; value: true;") >= 0);
      assertTrue(table, table.indexOf("DBServers=Cat name: DBServers") >= 0);
      // ignore-when drops the parameter when one of its name=value pairs holds.
      assertTrue(table, table.indexOf("trace") < 0);
   }

   public void testConditionOnAnEmptyPropertyKeepsTheParameter() throws Exception
   {
      // Only the first shared root is replaced; the install root from setUp stays in place.
      delete(shared);
      // The empty property leaves "=prod", a single token, which is no pair that holds.
      System.setProperty("cfgtest.empty", "");
      shared = root("<config:category name=\"ServiceManager\">"
            + "<config:configParam name=\"trace\" value=\"yes\" ignore-when=\"${cfgtest.empty}=prod\"/>"
            + "</config:category>");
      // shared.root must point at the new root, since the path set in setUp now names a deleted
      // directory.
      System.setProperty("shared.root", shared.getPath());
      String table = printedTable();
      assertTrue(table, table.indexOf("name: trace; value: yes;") >= 0);
      // The install root is still merged in, so only the shared file changed.
      assertTrue(table, table.indexOf("name: loadBalanceCWS; value: true;") >= 0);
   }
}

package com.calravio.cs.util.config;

import com.calravio.cs.util.algorithm.Cipher;
import com.calravio.cs.util.exception.SSAException;
import com.quaretec.shr.testing.ProgramJvm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * The platform (calravio) configuration service and its file dump tool, on a shared.root and an
 * install.root of their own: config.xml and users_config.xml under ${shared.root}/etc, the
 * installer properties under ${install.root}/etc.
 */
public class PlatformConfigServiceTest extends TestCase
{
   private static final String KEY = "k3y-abcd";

   private File root;

   private static void delete(File f)
   {
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         delete(files[i]);
      f.delete();
   }

   private void write(String name, String text) throws Exception
   {
      File f = new File(root, name);
      f.getParentFile().mkdirs();
      FileOutputStream os = new FileOutputStream(f);
      os.write(text.getBytes("UTF-8"));
      os.close();
   }

   protected void tearDown()
   {
      if (root != null)
         delete(root);
   }

   /** A ConfigValue read back from its serialized form keeps its default value, type and machine type. */
   public void testConfigValueSerializedKeepsDefaultTypeAndMachineType() throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(new ConfigValue("port", "8080", "the port", "80", 2, 1));
      out.close();
      ConfigValue back = (ConfigValue) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
      assertEquals("8080", back.getValue());
      assertEquals("80", back.getDefaultValue());
      assertEquals(2, back.getType());
      assertEquals(1, back.getMachineType());
   }

   /** ConfigService is one per JVM, so the jobs run in a JVM of their own. */
   public void testJobsRunInTheirOwnJvm() throws Exception
   {
      root = File.createTempFile("platformconfig", "");
      root.delete();
      String secret = new String(Cipher.encrypt("s3cret".getBytes(), KEY.getBytes()), "UTF-8");
      write("shared/etc/config.xml", "<?xml version=\"1.0\"?>\n<config:configuration xmlns:config=\"http://www.quaretec.com/shr/config\">"
         + "<config:category name=\"Value_Lookup\"><config:configParam name=\"value\" value=\"" + KEY + "\"/></config:category>"
         + "<config:category name=\"DB\"><config:configParam name=\"user\" value=\"${db.user}\"/>"
         + "<config:configParam name=\"password\" type=\"ENCRYPTED TEXT\" value=\"" + secret + "\"/></config:category>"
         + "</config:configuration>");
      write("shared/etc/users_config.xml", "<?xml version=\"1.0\"?>\n<config:configuration xmlns:config=\"http://www.quaretec.com/shr/config\">"
         + "<config:category name=\"Users\"><config:configParam name=\"admin\" value=\"root\"/></config:category>"
         + "</config:configuration>");
      write("install/etc/installer.properties", "db.user = shr\ninstalled.flag=yes\n");
      ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=" + new File(root, "shared").getPath(),
         "-Dinstall.root=" + new File(root, "install").getPath(), "-Dlog.dir=" + root.getPath() });
   }

   /** A key shorter than a DES key (eight bytes) is refused, not taken to hand the value back only base64-encoded. */
   public void testEncryptRefusesShortKey() throws Exception
   {
      try
      {
         byte[] enc = Cipher.encrypt("s3cret".getBytes("UTF-8"), "k3y".getBytes("UTF-8"));
         fail("encrypted with a three-byte key: " + new String(enc, "UTF-8"));
      }
      catch (SSAException expected)
      {
      }
   }

   public static class Jobs extends TestCase
   {
      public Jobs(String name)
      {
         super(name);
      }

      /**
       * The service reads the installer properties into the system properties (a setting the
       * files don't hold falls back to them), both XML files (with ${...} replaced), and decrypts
       * a value typed "ENCRYPTED TEXT" with the key Value_Lookup::value.
       */
      public void testConfigService() throws Exception
      {
         ConfigService config = ConfigService.getInstance();
         assertEquals("shr", config.getProperty("DB", "user"));
         assertEquals("s3cret", config.getProperty("DB", "password"));
         assertEquals("root", config.getProperty("Users", "admin"));
         assertEquals("yes", config.getProperty("installed.flag"));
         assertNull(config.safeGetProperty("DB", "none"));
      }

      /** XMLFileParser's main dumps the categories of config.xml under shared.root and install.root. */
      public void testXMLFileParserDump() throws Exception
      {
         PrintStream out = System.out;
         ByteArrayOutputStream dump = new ByteArrayOutputStream();
         System.setOut(new PrintStream(dump, true));
         try
         {
            XMLFileParser.main(new String[0]);
         }
         finally
         {
            System.setOut(out);
         }
         String text = dump.toString();
         assertTrue(text, text.startsWith("table = "));
         assertTrue(text, text.indexOf("Cat name: Value_Lookup") != -1 && text.indexOf("Cat name: DB") != -1);
      }
   }
}

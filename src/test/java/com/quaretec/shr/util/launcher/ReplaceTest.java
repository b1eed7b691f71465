package com.quaretec.shr.util.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * The launcher's Replace tool, which writes the configuration templates through
 * StringAlgorithms: ${name} substitution and plain search-and-replace.
 */
public class ReplaceTest extends TestCase
{
   private File in, out;

   protected void setUp() throws Exception
   {
      in = File.createTempFile("replace", ".in");
      out = File.createTempFile("replace", ".out");
   }

   protected void tearDown()
   {
      in.delete();
      out.delete();
   }

   private void write(String text) throws Exception
   {
      FileOutputStream os = new FileOutputStream(in);
      os.write(text.getBytes("UTF8"));
      os.close();
   }

   private String read() throws Exception
   {
      FileInputStream is = new FileInputStream(out);
      byte[] b = new byte[(int) out.length()];
      is.read(b);
      is.close();
      return new String(b, "UTF8").replace(System.getProperty("line.separator"), "\n");
   }

   public void testSubstitutesPropertiesThroughChainsAndEscapes() throws Exception
   {
      Properties p = new Properties();
      p.setProperty("root", "C:\\app");
      p.setProperty("etc", "${root}\\etc");
      write("dir=${etc}/config.xml\nmissing=[${no.such.property.here}]\nopen=${root\nplain");

      Replace.replace(in.getPath(), out.getPath(), true, p);
      // The escaped values double their backslashes; an unknown name gives nothing, and a
      // reference without its closing brace stays as written.
      assertEquals("dir=C:\\\\app\\\\etc/config.xml\nmissing=[]\nopen=${root\nplain\n", read());
   }

   public void testReplacesEveryOccurrenceOfAKey() throws Exception
   {
      write("@HOST@:80 and @HOST@:@HOST@\nnone here");
      Replace.replace(in.getPath(), out.getPath(), "@HOST@", "db1");
      assertEquals("db1:80 and db1:db1\nnone here\n", read());
   }
}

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

   public void testSubstitutesPropertiesAndEscapesAndKeepsUnknownNames() throws Exception
   {
      Properties p = new Properties();
      p.setProperty("root", "C:\\app");
      write("dir=${root}\\etc/config.xml\nlog=${no.such.property.here}/server.log\nplain");

      Replace.replace(in.getPath(), out.getPath(), true, p);
      // The escaped values double their backslashes; an unknown name stays for a later stage
      // (log4j resolves its own ${log.dir} at run time).
      assertEquals("dir=C:\\\\app\\etc/config.xml\nlog=${no.such.property.here}/server.log\nplain\n", read());
   }

   public void testReplacesEveryOccurrenceOfAKey() throws Exception
   {
      write("@HOST@:80 and @HOST@:@HOST@\nnone here");
      Replace.replace(in.getPath(), out.getPath(), "@HOST@", "db1");
      assertEquals("db1:80 and db1:db1\nnone here\n", read());
   }
}

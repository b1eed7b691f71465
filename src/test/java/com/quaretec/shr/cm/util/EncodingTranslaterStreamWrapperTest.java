package com.quaretec.shr.cm.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The content tool EncodingTranslaterStreamWrapper (source file, its encoding, target file, target
 * encoding, characters a chunk) rewrites a file in another encoding, a few characters at a time:
 * a character of several bytes is never split between chunks.
 */
public class EncodingTranslaterStreamWrapperTest extends TestCase
{
   public void testRewritesAFileInAnotherEncoding() throws Exception
   {
      String text = "Grüße aus Köln, café crème.";
      File dir = new File("target/encoding");
      dir.mkdirs();
      File source = new File(dir, "utf8.txt");
      File target = new File(dir, "latin1.txt");
      FileOutputStream out = new FileOutputStream(source);
      out.write(text.getBytes("UTF-8"));
      out.close();

      EncodingTranslaterStreamWrapper.main(new String[] { source.getPath(), "UTF-8", target.getPath(), "ISO-8859-1", "3" });

      assertTrue(Arrays.equals(text.getBytes("ISO-8859-1"), Files.readAllBytes(target.toPath())));
   }

   public void testKeepsACharacterOutsideTheBasicPlaneWhole() throws Exception
   {
      String text = "ab\uD83D\uDE00cd";
      InputStream in = new EncodingTranslaterStreamWrapper(new ByteArrayInputStream(text.getBytes("UTF-8")), "UTF-8", "UTF-8", 3);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int b; (b = in.read()) != -1;)
         out.write(b);
      assertEquals(text, out.toString("UTF-8"));
   }
}

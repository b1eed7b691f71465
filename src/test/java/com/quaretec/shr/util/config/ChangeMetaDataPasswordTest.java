package com.quaretec.shr.util.config;

import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The metadata password tool rewrites shared.root/etc/deployment_config.xml with the new password
 * encrypted; the key material of util.algorithm.Cipher is blanked, so the encryption fails, and
 * the tool must then leave the file as it was.
 */
public class ChangeMetaDataPasswordTest extends TestCase
{
   public void testFileStaysAsItWasWhenEncryptionFails() throws Exception
   {
      File root = Files.createTempDirectory("chgpwd").toFile();
      File etc = new File(root, "etc");
      etc.mkdir();
      File config = new File(etc, "deployment_config.xml");
      String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
         + "<config:configuration xmlns:config=\"http://www.quaretec.com/shr/config\">\n"
         + "   <config:category name=\"Value_Lookup\"><config:configParam name=\"value\" value=\"k3y\"/></config:category>\n"
         + "   <config:category name=\"BUSINESS_DATA\"><config:category name=\"Metadata\">\n"
         + "      <config:configParam name=\"databasePassword\" value=\"old\" type=\"TEXT\"/>\n"
         + "   </config:category></config:category>\n"
         + "</config:configuration>\n";
      Files.write(config.toPath(), text.getBytes("UTF-8"));
      try
      {
         ProgramJvm r = ProgramJvm.run(new String[] { "-Dshared.root=" + root.getPath(), ChangeMetaDataPassword.class.getName(), "new" }, null);
         assertEquals(r.output, text, new String(Files.readAllBytes(config.toPath()), "UTF-8"));
      }
      finally
      {
         config.delete();
         etc.delete();
         root.delete();
      }
   }
}

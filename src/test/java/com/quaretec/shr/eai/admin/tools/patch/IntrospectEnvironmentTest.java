package com.quaretec.shr.eai.admin.tools.patch;

import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The patch tool IntrospectEnvironment, run as its script does (a JVM of its own): it records the
 * application and platform versions and builds of shared.root's etc/installer.properties in
 * install.root's patches/currentplatformintrospect.txt, which the patch installer compares.
 */
public class IntrospectEnvironmentTest extends TestCase
{
   public void testWritesTheInstalledVersions() throws Exception
   {
      File root = new File("target/introspect");
      new File(root, "etc").mkdirs();
      FileOutputStream out = new FileOutputStream(new File(root, "etc/installer.properties"));
      out.write("ocrm_appl.buildversion=6.5.1.0 \nocrm_appl.buildnumber=42\nap.buildversion=6.5.1.1\n".getBytes("ISO-8859-1"));
      out.close();
      ProgramJvm r = ProgramJvm.run(new String[] { "-Dshared.root=" + root, "-Dinstall.root=" + root,
         IntrospectEnvironment.class.getName() }, null);
      assertEquals(r.output, 0, r.exit);
      assertEquals("Current Application Version=6.5.1.0\nCurrent Application Build=42\nCurrent Platform Version=6.5.1.1\n"
         + "Current Platform Build=\n",
         new String(Files.readAllBytes(new File(root, "patches/currentplatformintrospect.txt").toPath()), "ISO-8859-1")
            .replaceAll("\r", ""));
   }
}

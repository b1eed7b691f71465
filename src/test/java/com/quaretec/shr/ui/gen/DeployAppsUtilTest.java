package com.quaretec.shr.ui.gen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * The deploy tool merges each add-on module (deploy/META-INF/application_modules/*_app.xml) into
 * the EAR's application.xml before its closing tag, with the web server instance name from
 * userchoices.txt put in front of the context roots; on WebLogic 10 it also merges the *_config.xml
 * modules into the domain's config.xml with the target server and the installation path.
 */
public class DeployAppsUtilTest extends TestCase
{
   public void testModulesAreMergedIntoTheDeployment() throws Exception
   {
      File root = File.createTempFile("deploy", "");
      root.delete();
      File shared = new File(root, "shared");
      shared.mkdirs();
      File metaInf = new File(root, "deploy/META-INF");
      File domain = new File(root, "domain");
      write(new File(root, "userchoices.txt"), "PROPERTY_NAME_ENTER_WEB_SERVER_INSTANCE_NAME=i1\n"
         + "PROPERTY_NAME_WEBLOGIC_TARGET_SERVER=srv1\n" + "PROPERTY_NAME_ENTER_WEBLOGIC_INSTALL_DIRECTORY=" + domain.getPath() + "\n");
      write(new File(metaInf, "application.xml"), "<application>\n<module><web><context-root>app</context-root></web></module>\n</application>\n");
      write(new File(metaInf, "application_modules/sales_app.xml"), "<module><web><context-root>sales</context-root></web></module>\n");
      write(new File(metaInf, "application_modules/sales_config.xml"), "<Application Name=\"sales\" Path=\"/apps\" Targets=\"\"/>\n");
      write(new File(domain, "config/config.xml"), "<Domain>\n<EJBComponent Name=\"mdb_ejb\"/>\n</Domain>\n");

      DeployAppsUtil.main(new String[] { shared.getPath(), "weblogic10.0" });

      assertEquals("<application>\n<module><web><context-root>app</context-root></web></module>\n"
         + "<module><web><context-root>/i1/sales</context-root></web></module>\n\n</application>\n",
         read(new File(metaInf, "application.xml")));
      assertEquals("<Domain>\n<Application Name=\"sales\" Path=\"" + root.getPath() + "/apps\" Targets=\"srv1\"/>\n\n"
         + "<EJBComponent Name=\"mdb_ejb\"/>\n</Domain>\n", read(new File(domain, "config/config.xml")));
   }

   private static void write(File f, String text) throws Exception
   {
      f.getParentFile().mkdirs();
      FileWriter w = new FileWriter(f);
      w.write(text);
      w.close();
   }

   private static String read(File f) throws Exception
   {
      StringBuffer sb = new StringBuffer();
      BufferedReader in = new BufferedReader(new FileReader(f));
      String line;
      while ((line = in.readLine()) != null)
         sb.append(line).append("\n");
      in.close();
      return sb.toString();
   }
}

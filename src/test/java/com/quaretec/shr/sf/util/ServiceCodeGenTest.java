package com.quaretec.shr.sf.util;

import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * The service code generators, run from their mains with shared.root a copy of server/shared (their
 * Velocity settings in etc/ejbgen and etc/proxy): EJBGen writes the EJB classes of a service
 * interface and its bean, ProxyGen the Locator's proxy classes, under shared.root/src, and the
 * sources compile.
 */
public class ServiceCodeGenTest extends TestCase
{
   private File root;

   protected void setUp() throws Exception
   {
      root = ProgramJvm.copyShared(Files.createTempDirectory("codegen").toString()).toFile();
   }

   protected void tearDown()
   {
      delete(root);
   }

   private static void delete(File f)
   {
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         delete(files[i]);
      f.delete();
   }

   /** Runs main with the arguments and compiles the sources written into the folder out. */
   private void generateAndCompile(String main, String[] args, File out, String[] expected) throws Exception
   {
      out.mkdirs();
      List cmd = new ArrayList();
      cmd.add("-Dshared.root=" + root.getPath());
      cmd.add(main);
      cmd.addAll(Arrays.asList(args));
      ProgramJvm r = ProgramJvm.run(cmd, null);
      List sources = new ArrayList();
      for (int i = 0; i < expected.length; i++)
      {
         File f = new File(out, expected[i] + ".java");
         assertTrue(r.output, f.length() > 0);
         sources.add(f.getPath());
      }
      File classes = new File(root, "classes");
      classes.mkdir();
      sources.addAll(0, Arrays.asList(new String[] { "-nowarn", "-d", classes.getPath(), "-cp",
         System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")) }));
      assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) sources.toArray(new String[0])));
   }

   public void testEJBGenWritesTheBeanOfAServiceInterface() throws Exception
   {
      File out = new File(root, "src/com/quaretec/shr/reminder/ejb");
      generateAndCompile(EJBGen.class.getName(), new String[] { "stateless", "com.quaretec.shr.reminder.ReminderService",
         "com.quaretec.shr.reminder.ReminderServiceBean" }, out, new String[] { "ReminderService", "ReminderServiceHome",
         "ReminderServiceEJB", "ReminderServiceEJBWrapper", "ReminderServiceEJBServiceFactory" });
      String bean = new String(Files.readAllBytes(new File(out, "ReminderServiceEJB.java").toPath()), "UTF-8");
      assertTrue(bean, bean.indexOf("_service = new com.quaretec.shr.reminder.ReminderServiceBean();") != -1);
      assertTrue(bean, bean.indexOf("fireReminder(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.reminder.Reminder p1)") != -1);
   }

   /** Without the class argument only the remote interface is written, as the usage text says. */
   public void testEJBGenWithoutABeanWritesOnlyTheRemoteInterface() throws Exception
   {
      File out = new File(root, "src/com/quaretec/shr/reminder/ejb");
      generateAndCompile(EJBGen.class.getName(), new String[] { "stateless", "com.quaretec.shr.reminder.ReminderService" }, out,
         new String[] { "ReminderService" });
      assertEquals(1, out.list().length);
   }

   public void testProxyGenWritesTheLocatorProxyOfAServiceInterface() throws Exception
   {
      File out = new File(root, "src/com/calravio/cs/reminder/proxy");
      generateAndCompile(ProxyGen.class.getName(), new String[] { "com.quaretec.shr.reminder.ReminderService" }, out,
         new String[] { "ReminderProxy", "ReminderProxyFactory", "ReminderProxyObjectPool" });
      String proxy = new String(Files.readAllBytes(new File(out, "ReminderProxy.java").toPath()), "UTF-8");
      assertTrue(proxy, proxy.indexOf("m_service.createCall(\"fireReminder\")") != -1);
   }
}

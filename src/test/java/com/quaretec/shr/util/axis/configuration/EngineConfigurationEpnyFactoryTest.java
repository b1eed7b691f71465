/*
 * Builds a temporary WEB-INF tree and hands its path to EngineConfigurationEpnyFactory through a
 * stub ServletContext, then checks which WSDD services end up in the deployment. setUp reserves a
 * unique name, write creates files under it, and tearDown removes the tree recursively. The
 * assertions show three things. server-config.wsdd and a .wsdd file directly in server_config are
 * deployed. In a subfolder, only the file named in deploy_file_list.txt is deployed. The global
 * parameter reaches an AxisServer built on the config.
 */
package com.quaretec.shr.util.axis.configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.server.AxisServer;

import junit.framework.TestCase;

/**
 * The web application's Axis engine is configured from WEB-INF/server-config.wsdd plus every
 * .wsdd file of WEB-INF/server_config, and those named in its deploy_file_list.txt.
 */
public class EngineConfigurationEpnyFactoryTest extends TestCase
{
   /**
    * Root of the temporary tree, set afresh by setUp for each test.
    */
   private File webInf;

   /**
    * Opening deployment tag with the WSDD and java provider namespaces; callers append elements
    * and the closing tag.
    */
   private static final String WSDD = "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" "
         + "xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">";

   /**
    * An RPC service element, enough for getWSDDService to find the service by its name.
    */
   private static String service(String name)
   {
      return "<service name=\"" + name + "\" provider=\"java:RPC\"><parameter name=\"className\" value=\"x.Y\"/></service>";
   }

   private void write(String path, String text) throws Exception
   {
      File f = new File(webInf, path);
      // setUp deleted webInf, so the first write also creates webInf itself.
      f.getParentFile().mkdirs();
      FileOutputStream os = new FileOutputStream(f);
      os.write(text.getBytes("UTF-8"));
      os.close();
   }

   private static void delete(File f)
   {
      // listFiles returns null for a plain file or a missing path, which ends the recursion there
      // before f is deleted.
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         delete(files[i]);
      f.delete();
   }

   protected void setUp() throws Exception
   {
      // createTempFile reserves a unique name. Deleting the file frees that name for the directory
      // that write later creates.
      webInf = File.createTempFile("WEB-INF", "");
      webInf.delete();
   }

   protected void tearDown()
   {
      delete(webInf);
   }

   public void testDeploysTheServerConfigAndTheFolderOfServices() throws Exception
   {
      write("server-config.wsdd", WSDD + "<globalConfiguration><parameter name=\"sendXsiTypes\" value=\"true\"/>"
            + "</globalConfiguration><transport name=\"http\"/>" + service("Base") + "</deployment>");
      write("server_config/a.wsdd", WSDD + service("InFolder") + "</deployment>");
      write("server_config/more/b.wsdd", WSDD + service("Listed") + "</deployment>");
      write("server_config/more/c.wsdd", WSDD + service("NotListed") + "</deployment>");
      write("server_config/deploy_file_list.txt", "more/b.wsdd\n");

      ServletContext ctx = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { ServletContext.class }, new InvocationHandler()
            {
               public Object invoke(Object proxy, Method m, Object[] args)
               {
                  // Only getRealPath("/WEB-INF") gets an answer; the factory finds every file from
                  // that path.
                  return m.getName().equals("getRealPath") && "/WEB-INF".equals(args[0]) ? webInf.getPath() : null;
               }
            });
      EngineConfiguration config = EngineConfigurationEpnyFactory.newFactory(ctx).getServerEngineConfig();
      AxisServer engine = new AxisServer(config);

      DirectoryProvider provider = (DirectoryProvider) config;
      assertNotNull(provider.getDeployment().getWSDDService(new QName("Base")));
      assertNotNull(provider.getDeployment().getWSDDService(new QName("InFolder")));
      assertNotNull(provider.getDeployment().getWSDDService(new QName("Listed")));
      // c.wsdd lies in the same subfolder as b.wsdd but is not in the list, so it stays out of the
      // deployment.
      assertNull(provider.getDeployment().getWSDDService(new QName("NotListed")));
      assertEquals("true", String.valueOf(engine.getOption("sendXsiTypes")));
      // Given an object that is not a ServletContext, newFactory returns null.
      assertNull(EngineConfigurationEpnyFactory.newFactory("not a servlet"));
   }
}

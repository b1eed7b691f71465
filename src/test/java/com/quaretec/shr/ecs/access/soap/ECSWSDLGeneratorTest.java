package com.quaretec.shr.ecs.access.soap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import junit.framework.TestCase;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The WSDL server: ECSWSDLGenerator, mounted in a servlet container (here a loopback Jetty this
 * test starts), answers GET and POST of /X.wsdl with the file
 * shared.root/deployment/soap/wsdl/X.wsdl; a WSDL it does not have gives an empty page.
 */
public class ECSWSDLGeneratorTest extends TestCase
{
   /**
    * Every fetch must answer 200 before its body is read, so the empty page for an unknown WSDL is
    * also expected as a successful response. The body is read one byte at a time and decoded as
    * UTF-8.
    */
   private static String fetch(URL url, String method) throws Exception
   {
      HttpURLConnection c = (HttpURLConnection) url.openConnection();
      c.setRequestMethod(method);
      assertEquals(200, c.getResponseCode());
      InputStream in = c.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int b = in.read(); b != -1; b = in.read())
         out.write(b);
      in.close();
      return out.toString("UTF-8");
   }

   public void testWsdlFilesAreServedByName() throws Exception
   {
      File root = File.createTempFile("shared", "");
      // The unique temporary file is deleted so that its name can be reused as the new directory
      // root.
      root.delete();
      File wsdlDir = new File(root, "deployment" + File.separator + "soap" + File.separator + "wsdl");
      wsdlDir.mkdirs();
      File wsdl = new File(wsdlDir, "Orders.wsdl");
      String text = "<definitions name='Orders' xmlns='http://schemas.xmlsoap.org/wsdl/'/>";
      FileWriter fw = new FileWriter(wsdl);
      fw.write(text);
      fw.close();

      String oldRoot = System.getProperty("shared.root");
      // The servlet looks files up under this property, so it has to be in place before any
      // request reaches the servlet.
      System.setProperty("shared.root", root.getPath());
      Server server = new Server();
      ServerConnector connector = new ServerConnector(server);
      connector.setHost("127.0.0.1");
      // Port 0 lets the system choose a free port, and getLocalPort only reports it after
      // server.start().
      connector.setPort(0);
      server.addConnector(connector);
      ServletContextHandler context = new ServletContextHandler();
      context.addServlet(ECSWSDLGenerator.class, "/soap/wsdl/*");
      server.setHandler(context);
      try
      {
         server.start();
         String base = "http://127.0.0.1:" + connector.getLocalPort() + "/soap/wsdl/";
         assertEquals(text, fetch(new URL(base + "Orders.wsdl"), "GET"));
         assertEquals(text, fetch(new URL(base + "Orders.wsdl"), "POST"));
         assertEquals("", fetch(new URL(base + "Missing.wsdl"), "GET"));
      }
      finally
      {
         // File.delete removes only empty directories, so the WSDL file goes first, then wsdl,
         // soap, deployment and finally the root.
         server.stop();
         if (oldRoot == null)
            System.getProperties().remove("shared.root");
         else
            System.setProperty("shared.root", oldRoot);
         wsdl.delete();
         wsdlDir.delete();
         wsdlDir.getParentFile().delete();
         wsdlDir.getParentFile().getParentFile().delete();
         root.delete();
      }
   }
}

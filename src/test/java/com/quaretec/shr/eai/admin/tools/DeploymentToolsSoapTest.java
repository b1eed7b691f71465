package com.quaretec.shr.eai.admin.tools;

import com.quaretec.shr.eai.admin.exception.DeploymentException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import junit.framework.TestCase;

/**
 * The deployment tools with credentials talk to the AdminService web service under the given
 * URL (here a loopback SOAP endpoint this test starts): SaveDeployment sends a unit file as
 * base64 with the user and password (to saveDeploymentUnit when -isapplicable is false), and
 * ExportDeployment writes the unit the service returns for a name into the given file, and
 * DeploymentLoader, once the server answers at soap.server:soap.port, saves and applies each unit
 * its descriptor file marks apply="true"; DeploymentExporter exports each unit so marked into
 * its location.
 */
public class DeploymentToolsSoapTest extends TestCase
{
   private HttpServer _server;
   private String _path;
   private String _request;
   private String _url;
   private StringBuffer _operations = new StringBuffer();
   private boolean _fault;

   protected void setUp() throws Exception
   {
      _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      _server.createContext("/", new HttpHandler()
      {
         public void handle(HttpExchange exchange) throws java.io.IOException
         {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read())
               body.write(b);
            _path = exchange.getRequestURI().getPath();
            _request = body.toString("UTF-8");
            int op = _request.indexOf("<soapenv:Body><") + "<soapenv:Body><".length();
            _operations.append(_request.substring(op, _request.indexOf(' ', op))).append(' ');
            // an export returns the unit "PK-unit" in base64, a save returns nothing; a refused
            // call a SOAP fault
            String result = _fault ? "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>wrong password</faultstring></soapenv:Fault>"
               : _request.indexOf("exportDeployment") > 0
               ? "<ns1:exportDeploymentResponse xmlns:ns1='urn:AdminService'><r xsi:type='xsd:base64Binary'"
                  + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>UEstdW5pdA==</r></ns1:exportDeploymentResponse>"
               : "<ns1:response xmlns:ns1='urn:AdminService'/>";
            byte[] reply = ("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
               + result + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(_fault ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
         }
      });
      _server.start();
      _url = "http://127.0.0.1:" + _server.getAddress().getPort() + "/crm";
   }

   protected void tearDown()
   {
      _server.stop(0);
   }

   public void testSaveSendsTheUnitFile() throws Exception
   {
      File unit = File.createTempFile("unit", ".jar");
      try
      {
         FileOutputStream fos = new FileOutputStream(unit);
         fos.write("PK-unit".getBytes("UTF-8"));
         fos.close();
         SaveDeployment.main(new String[] { "-url", _url, "-user", "admin", "-password", "pw",
            "-file", unit.getPath(), "-isapplicable", "false" });
      }
      finally
      {
         unit.delete();
      }
      assertEquals("/crm/ecs/webservices/AdminService", _path);
      assertTrue(_request, _request.indexOf("saveDeploymentUnit") > 0 && _request.indexOf("saveAndApply") < 0);
      assertTrue(_request, _request.indexOf(">admin</username>") > 0 && _request.indexOf(">pw</password>") > 0);
      assertTrue(_request, _request.indexOf(">UEstdW5pdA==</deploymentUnit>") > 0);
   }

   /** A save or an import that the service answers with a fault (a wrong password) fails. */
   public void testSaveAndImportFailOnTheServicesFault() throws Exception
   {
      _fault = true;
      File unit = File.createTempFile("unit", ".jar");
      try
      {
         SaveDeployment.saveDeployment(_url, "admin", "wrong", unit.getPath(), false);
         fail("save reported done");
      }
      catch (DeploymentException e)
      {
      }
      finally
      {
         unit.delete();
      }
      try
      {
         ImportDeployment.applyDeployment(_url, "admin", "wrong");
         fail("import reported done");
      }
      catch (DeploymentException e)
      {
      }
   }

   public void testExportWritesTheReturnedUnit() throws Exception
   {
      File unit = File.createTempFile("unit", ".jar");
      try
      {
         ExportDeployment.main(new String[] { "-url", _url, "-user", "admin", "-password", "pw",
            "-name", "Accounts", "-file", unit.getPath() });
         assertTrue(_request, _request.indexOf("exportDeployment") > 0 && _request.indexOf(">Accounts</op3>") > 0);
         byte[] written = new byte[(int) unit.length()];
         FileInputStream in = new FileInputStream(unit);
         in.read(written);
         in.close();
         assertEquals("PK-unit", new String(written, "UTF-8"));
      }
      finally
      {
         unit.delete();
      }
   }

   public void testLoaderSavesAndAppliesTheUnitsMarkedForApply() throws Exception
   {
      loadUnits(" apply='true'", " apply='false'");
      assertEquals("saveAndApplyDeploymentUnit importDeployment ", _operations.toString());
   }

   /** A unit without the apply attribute is skipped, and the units after it are still loaded. */
   public void testLoaderSkipsAUnitWithoutApply() throws Exception
   {
      loadUnits("", " apply='true'");
      assertEquals("saveAndApplyDeploymentUnit importDeployment ", _operations.toString());
   }

   /** Runs DeploymentLoader on a descriptor of two units, a and b, with the given apply attributes. */
   private void loadUnits(String applyA, String applyB) throws Exception
   {
      // the descriptor is read through the EAI XML utilities, which need the application name
      String[] keys = { "soap.server", "soap.port", "app.url", "application.name" };
      String[] values = { "127.0.0.1", String.valueOf(_server.getAddress().getPort()), "crm", "crm" };
      String[] old = new String[keys.length];
      File descriptor = File.createTempFile("units", ".xml");
      try
      {
         for (int i = 0; i < keys.length; i++)
         {
            old[i] = System.getProperty(keys[i]);
            if (old[i] == null || i < 3)
               System.setProperty(keys[i], values[i]);
         }
         FileOutputStream fos = new FileOutputStream(descriptor);
         fos.write(("<deployments><unit name='a' location='" + descriptor.getPath() + "'" + applyA + "/>"
            + "<unit name='b' location='" + descriptor.getPath() + "'" + applyB + "/></deployments>").getBytes("UTF-8"));
         fos.close();
         DeploymentLoader.main(new String[] { "-url", _url, "-user", "admin", "-password", "pw",
            "-descriptorFile", descriptor.getPath() });
      }
      finally
      {
         descriptor.delete();
         for (int i = 0; i < keys.length; i++)
         {
            if (old[i] == null)
               System.getProperties().remove(keys[i]);
            else
               System.setProperty(keys[i], old[i]);
         }
      }
   }

   public void testExporterExportsTheUnitsMarkedForApply() throws Exception
   {
      // the descriptor is read through the EAI XML utilities, which need the application name
      String old = System.getProperty("application.name");
      if (old == null)
         System.setProperty("application.name", "crm");
      File descriptor = File.createTempFile("units", ".xml");
      File a = new File(descriptor.getPath() + ".a.jar");
      File b = new File(descriptor.getPath() + ".b.jar");
      try
      {
         FileOutputStream fos = new FileOutputStream(descriptor);
         fos.write(("<deployments><unit name='Accounts' location='" + a.getPath() + "' apply='true'/>"
            + "<unit name='Leads' location='" + b.getPath() + "' apply='false'/></deployments>").getBytes("UTF-8"));
         fos.close();
         DeploymentExporter.main(new String[] { "-url", _url, "-user", "admin", "-password", "pw",
            "-descriptorFile", descriptor.getPath() });
         assertEquals("exportDeployment ", _operations.toString());
         assertTrue(_request, _request.indexOf(">Accounts</op3>") > 0);
         assertEquals("PK-unit".length(), a.length());
         assertFalse(b.exists());
      }
      finally
      {
         descriptor.delete();
         a.delete();
         if (old == null)
            System.getProperties().remove("application.name");
      }
   }
}

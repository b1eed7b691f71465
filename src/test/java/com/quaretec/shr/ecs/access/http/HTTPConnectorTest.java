package com.quaretec.shr.ecs.access.http;

import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.ecs.access.eai.EAINoResponseReceived;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.login.LoginUtil;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.util.algorithm.Base64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * An ECS connector of protocol HTTP, registered the way ServiceRegistrations registers a
 * configured service, is called the way EAI makes its ECS calls (EAIAccess): the message is
 * POSTed to the service URL of a loopback server this test starts, and the reply body comes back
 * as the call's value; an error status fails the call (EAINoResponseReceived). A connector of
 * protocol HTTP_WEBDAV sends the call's method name (PROPFIND, SEARCH, ...) as the request method
 * to the folder the call names, with the connector's user as Basic credentials.
 */
public class HTTPConnectorTest extends TestCase
{
   private HttpServer _server;
   private String _received;
   private String _basePath;
   private String _authorization;

   protected void setUp() throws Exception
   {
      _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      _server.createContext("/orders", new HttpHandler()
      {
         public void handle(HttpExchange exchange) throws java.io.IOException
         {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read())
               body.write(b);
            _received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Batch") + " " + body.toString("UTF-8");
            _authorization = exchange.getRequestHeaders().getFirst("Authorization");
            boolean known = exchange.getRequestURI().getPath().startsWith("/orders/new");
            byte[] reply = (known ? "<ack id='7'/>" : "no such queue").getBytes("UTF-8");
            exchange.sendResponseHeaders(known ? 200 : 404, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
         }
      });
      _server.start();
      _basePath = "http://127.0.0.1:" + _server.getAddress().getPort() + "/orders/";
   }

   protected void tearDown()
   {
      _server.stop(0);
   }

   private Parameter post(String serviceName, String path, HashMap customProperties) throws Exception
   {
      Properties props = new Properties();
      props.setProperty(HTTPHandle.SERVICE_URL, _basePath + path);
      props.setProperty(HTTPHandle.OPERATION_NAME, HTTPServiceInterface.HTTP_POST);
      ServiceRegistrations.registerService(serviceName, null, null, new String[] { "HTTP" }, 0,
         new Properties[] { props }, null, false);
      // no method name: the connector's operation name applies
      return new EAIAccess().getSyncResponseParameter(null, serviceName, null, "<order qty='3'/>", true, customProperties);
   }

   public void testPostSendsTheMessageAndReturnsTheReply() throws Exception
   {
      HTTPHeaders headers = new HTTPHeaders();
      headers.setHeader("X-Batch", "b1");
      HashMap custom = new HashMap();
      custom.put("HTTP_Request_Headers", headers);

      Parameter reply = post("OrdersHTTP", "new", custom);
      assertEquals("<ack id='7'/>", reply.getValue());
      assertEquals("POST b1 <order qty='3'/>", _received);

      // an error status is the service's failure, not a reply
      try
      {
         post("MissingHTTP", "gone", null);
         fail("a 404 answer was taken for a reply");
      }
      catch (EAINoResponseReceived expected)
      {
      }
   }

   public void testWebDavCallSendsItsMethodToTheFolder() throws Exception
   {
      Properties props = new Properties();
      props.setProperty(HTTPWebDAVHandle.SERVICE_URL, _basePath);
      props.setProperty(LoginUtil.USER_NAME, "agent");
      props.setProperty(LoginUtil.PASSWORD, "secret");
      ServiceRegistrations.registerService("OrdersDAV", null, null, new String[] { "HTTP_WEBDAV" }, 0,
         new Properties[] { props }, null, false);
      HashMap custom = new HashMap();
      custom.put("HTTP_URL_Prefix", "new/inbox");
      Parameter reply = new EAIAccess().getSyncResponseParameter(null, "OrdersDAV", "PROPFIND", "<D:propfind xmlns:D='DAV:'/>", true, custom);
      assertEquals("<ack id='7'/>", reply.getValue());
      assertEquals("PROPFIND null <D:propfind xmlns:D='DAV:'/>", _received);
      assertEquals("Basic " + Base64.encode("agent:secret"), _authorization);
   }
}

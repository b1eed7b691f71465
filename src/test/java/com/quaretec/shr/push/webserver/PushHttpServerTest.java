package com.quaretec.shr.push.webserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

import junit.framework.TestCase;

/**
 * A push server connection, as SocketListener hands it over, served by HttpServer: a request
 * without parameters is the push service's test request and is answered with its hello page,
 * sent in chunks, after which the connection is done.
 */
public class PushHttpServerTest extends TestCase
{
   public void testRequestWithoutParametersGetsTheHelloPage() throws Exception
   {
      SocketListener listener = new SocketListener();
      listener.setHttpServer(new HttpServer());
      String request = "GET /push HTTP/1.1\r\nHost: app.example:8080\r\nUser-Agent: test\r\n\r\n";
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      HttpConnection connection = new HttpConnection(listener, InetAddress.getLoopbackAddress(),
         new ByteArrayInputStream(request.getBytes("ISO-8859-1")), out, null);

      // the answer is complete, so the connection is not kept open as a push channel
      assertFalse(connection.handle());

      String response = out.toString("ISO-8859-1");
      assertTrue(response, response.startsWith("HTTP/1.1 200 OK\r\n"));
      assertTrue(response, response.indexOf("Transfer-Encoding: chunked\r\n") > 0);
      String body = response.substring(response.indexOf("\r\n\r\n") + 4);
      String hello = "<html><body>This is the E.piphany Platform Push service.</body></html>";
      assertEquals(Integer.toHexString(hello.length()) + "\r\n" + hello + "\r\n0\r\n\r\n", body);
   }
}

package com.quaretec.shr.push.webserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import junit.framework.TestCase;

/**
 * The push HTTP server, started the way PushServiceBean and HttpServer.main start it
 * (startHttpServer on a port), answers a request without parameters (the push service's test
 * request) with its hello page, sent in chunks, and then closes the connection.
 */
public class PushHttpServerTest extends TestCase
{
   public void testRequestWithoutParametersGetsTheHelloPage() throws Exception
   {
      ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
      int port = free.getLocalPort();
      free.close();
      HttpServer.startHttpServer(String.valueOf(port), false, null);

      Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
      socket.setSoTimeout(10000);
      socket.getOutputStream().write("GET /push HTTP/1.1\r\nHost: app.example:8080\r\nUser-Agent: test\r\n\r\n".getBytes("ISO-8859-1"));
      InputStream in = socket.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // the answer is complete, so the connection is not kept open as a push channel
      for (int b = in.read(); b != -1; b = in.read())
         out.write(b);
      socket.close();

      String response = out.toString("ISO-8859-1");
      assertTrue(response, response.startsWith("HTTP/1.1 200 OK\r\n"));
      assertTrue(response, response.indexOf("Transfer-Encoding: chunked\r\n") > 0);
      String body = response.substring(response.indexOf("\r\n\r\n") + 4);
      // one chunk holding the page, then the last chunk
      int sizeEnd = body.indexOf("\r\n");
      String page = body.substring(sizeEnd + 2, sizeEnd + 2 + Integer.parseInt(body.substring(0, sizeEnd), 16));
      assertTrue(page, page.startsWith("<html><body>This is the ") && page.endsWith(" Push service.</body></html>"));
      assertEquals(body.substring(0, sizeEnd + 2) + page + "\r\n0\r\n\r\n", body);
   }
}

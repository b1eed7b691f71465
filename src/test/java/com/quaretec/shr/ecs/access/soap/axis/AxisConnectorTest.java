/*
 * Runs a JDK HttpServer on the loopback address at a free port, catching every path under "/". Its
 * handler stores each request body in _request and answers with a fixed msgtoMorse string result,
 * or with a SOAP fault when the request carries the text "sos". The test registers MorseService
 * pointing at that server, and send then drives a runtime Call through ServiceFactory. _request is
 * written on the server's handler thread and read by the test only after invoke has returned.
 */
package com.quaretec.shr.ecs.access.soap.axis;

import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.exceptions.ExternalError;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * An ECS connector of protocol AXIS_SOAP (RPC style), registered as ServiceRegistrations
 * registers a configured service, sends a runtime Call as a SOAP request to its location (a
 * loopback SOAP endpoint this test starts) in the connector's target namespace, with the parameters
 * named by position, and gives back the typed return value; a SOAP fault comes back as an
 * ExternalError.
 */
public class AxisConnectorTest extends TestCase
{
   private HttpServer _server;
   private String _request;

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
            _request = body.toString("UTF-8");
            // A request counts as a fault only when the parameter's element text is exactly "sos".
            // For example, ">hi<" does not match, and the match index is always past 0 because the
            // envelope comes first.
            boolean fault = _request.indexOf(">sos<") > 0;
            String result = fault
               ? "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>no such message</faultstring></soapenv:Fault>"
               : "<ns1:msgtoMorseResponse xmlns:ns1='urn:Morse'><r xsi:type='xsd:string' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
                  + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'>.... .. </r></ns1:msgtoMorseResponse>";
            byte[] reply = ("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
               + result + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The fault goes out with status 500, as SOAP over HTTP does for a fault, while a
            // normal reply goes out with 200.
            exchange.sendResponseHeaders(fault ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
         }
      });
      _server.start();
   }

   protected void tearDown()
   {
      _server.stop(0);
   }

   /**
    * Each call sends one String parameter named "message" and expects a String return value named
    * "morse". The service is found by its registered name, so registerService has to run before
    * send.
    */
   private Parameter send(String text)
   {
      Call call = new Call("msgtoMorse");
      call.setParams(new Object[] { text });
      call.setParamTypes(new Class[] { String.class });
      call.setParamNames(new String[] { "message" });
      call.setReturnType(String.class);
      call.setReturnValName("morse");
      return ServiceFactory.getService("MorseService").invoke(call);
   }

   public void testCallIsSentAsSoapRequestAndItsResultReturned() throws Exception
   {
      Properties props = new Properties();
      // The path after the port is arbitrary, because the "/" context receives every request.
      props.setProperty(AxisSOAPHandle.LOCATION, "http://127.0.0.1:" + _server.getAddress().getPort() + "/axis/services/MorseService");
      // as the connector's configuration (EcsAxisConnPropertiesInstance) gives it
      props.setProperty("targetObjectURI", "urn:Morse");
      // An empty mapping list means no complex types are registered, which is enough because only
      // a plain String is sent.
      props.put(AxisSOAPHandle.COMPLEX_TYPE_MAPPINGS, new ArrayList());
      // The name given here must be the same one that send looks up.
      ServiceRegistrations.registerService("MorseService", null, null, new String[] { "AXIS_SOAP" }, 0,
         new Properties[] { props }, null, false);

      assertEquals(".... .. ", send("hi").getValue());
      // The operation element has to sit in urn:Morse, which comes from the targetObjectURI set
      // above.
      assertTrue(_request, _request.indexOf("<ns1:msgtoMorse ") > 0 && _request.indexOf("xmlns:ns1=\"urn:Morse\"") > 0);
      // On the wire the parameter is named p0, its position, and not "message", the name set on
      // the Call.
      assertTrue(_request, _request.indexOf("<p0 xsi:type=\"xsd:string\">hi</p0>") > 0);

      // The fault does not come back as a thrown exception. It arrives as the value of the
      // returned Parameter.
      assertTrue(send("sos").getValue() instanceof ExternalError);
   }
}

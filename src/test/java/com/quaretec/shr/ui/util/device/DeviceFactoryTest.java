/*
 * Checks that DeviceFactory, set up from a temporary agents.xml, serves a request as the device
 * whose user agent substring its User-Agent header contains. The test writes the file and passes
 * its path to init on the shared instance. It then calls getDevice with stub requests from
 * request(), which answer nothing but that header.
 */
package com.quaretec.shr.ui.util.device;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import junit.framework.TestCase;

/**
 * Browser detection at the controller's start: agents.xml maps user agent substrings to device
 * classes and gives the devices their properties; a request is served as the device whose
 * substring its User-Agent header contains, and an unknown browser gets no device.
 */
public class DeviceFactoryTest extends TestCase
{
   public void testRequestsAreMatchedToTheirBrowser() throws Exception
   {
      File agents = File.createTempFile("agents", ".xml");
      agents.deleteOnExit();
      FileWriter w = new FileWriter(agents);
      // IE lists two substrings, so an agent with Trident but no MSIE still matches. The Lynx
      // entry maps to NoSuchBrowser, and the test expects a Lynx request to get no device.
      w.write("<epny-config><agents>"
         + "<agent name=\"com.quaretec.shr.ui.util.device.IE\"><userAgent id=\"MSIE\"/><userAgent id=\"Trident\"/>"
         + "<property name=\"DEVICE_NAME\" value=\"IE\"/></agent>"
         + "<agent name=\"com.quaretec.shr.ui.util.device.NoSuchBrowser\"><userAgent id=\"Lynx\"/></agent>"
         + "</agents></epny-config>");
      w.close();
      DeviceFactory factory = DeviceFactory.getInstance();
      factory.init(agents.getPath());

      // This agent holds "Trident" and not "MSIE", so the match comes through the second userAgent
      // id, and the device gets the DEVICE_NAME property from its agent entry.
      Device ie = factory.getDevice(request("Mozilla/5.0 (Windows NT 10.0; Trident/7.0; rv:11.0) like Gecko"), null);
      assertTrue(ie.getType() instanceof IE);
      assertEquals("IE", ie.getType().getProperty(Device.DEVICE_NAME));
      assertTrue(ie.getType().isServiceAppSupported());
      assertNull(factory.getDevice(request("Lynx/2.9"), null));
      // A request with no User-Agent header at all also gets no device.
      assertNull(factory.getDevice(request(null), null));
   }

   /**
    * Builds a request stub whose handler returns the given agent for getHeader("User-Agent") and
    * null for every other call. A method with a primitive return type would therefore throw
    * NullPointerException if the factory called it.
    */
   private static HttpServletRequest request(final String userAgent)
   {
      return (HttpServletRequest) Proxy.newProxyInstance(DeviceFactoryTest.class.getClassLoader(),
         new Class[] { HttpServletRequest.class }, new InvocationHandler()
         {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
               if ("getHeader".equals(method.getName()) && "User-Agent".equals(args[0]))
                  return userAgent;
               return null;
            }
         });
   }
}

package com.quaretec.shr.eai.admin.utils;

import java.net.InetAddress;
import java.net.ServerSocket;

import junit.framework.TestCase;

/**
 * The start scripts' server probe (ServerPingingUtility, main exits 1 when the server runs):
 * nothing listening at soap.server:soap.port means not running; once a server (here a loopback
 * socket this test opens) accepts the connection to the BioAccessService WSDL address, the server
 * counts as running, and stays so for the JVM.
 */
public class ServerPingingUtilityTest extends TestCase
{
   public void testServerCountsAsRunningOnceItAcceptsTheConnection() throws Exception
   {
      ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
      int port = server.getLocalPort();
      server.close();
      String[] keys = { "soap.server", "soap.port", "app.url" };
      String[] old = new String[keys.length];
      for (int i = 0; i < keys.length; i++)
         old[i] = System.getProperty(keys[i]);
      System.setProperty("soap.server", "127.0.0.1");
      System.setProperty("soap.port", String.valueOf(port));
      System.setProperty("app.url", "crm");
      try
      {
         // the flag is kept for the JVM: unless an earlier test found a server, the port is closed
         if (!ServerPingingUtility.checkIfServerEverRunning())
            assertFalse(ServerPingingUtility.checkIfServerRunning());

         server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
         assertTrue(ServerPingingUtility.checkIfServerRunning());
         server.close();
         assertTrue(ServerPingingUtility.checkIfServerEverRunning());
      }
      finally
      {
         for (int i = 0; i < keys.length; i++)
         {
            if (old[i] == null)
               System.getProperties().remove(keys[i]);
            else
               System.setProperty(keys[i], old[i]);
         }
      }
   }
}

package com.quaretec.shr.util.misc;

import com.quaretec.shr.util.config.ConfigService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/*
* This class is used for determining whether the application
* server is started and is taking requests.
*
* 1. If the system property epny.appsvr is "bluestone", the service
*    must set the started flag via a static method call.
*    If the service is started 'true' is returned else 'false' is returned.
* 2. Otherwise this class will determine the presence of the app server
*    by an attempt to connect to the configured port. If that port is
*    available 'true' is returned else 'false' is returned.
*/
public class ServerStatus {
	private static boolean available = false;
   private static boolean serviceStarted = false;
	public static void setStarted() {serviceStarted=true;}

   /**
    * Under bluestone, availability is only the flag set by setStarted(). Otherwise a successful
    * port check is remembered, while a failed one is retried on every call.
    */
   public synchronized static boolean isAvailable(){
      String currServer = System.getProperty("epny.appsvr");
      if( "bluestone".equals(currServer) ){
         return serviceStarted ? true : false;
      }

      //otherwise check by connecting to the server port
      if(!available) available = checkAvailability();
      return available;
   }

   /**
    * Any failure to resolve the host, parse app.port or connect counts as unavailable. The socket
    * only proves the port accepts a connection and is closed right away.
    */
   private static boolean checkAvailability(){
      Socket s = null;
      try{
         int port = Integer.parseInt(ConfigService.getInstance().getProperty("app.port"));
         String hostname = ConfigService.getInstance().getProperty("app.server");
         InetAddress apphost = InetAddress.getByName(hostname);
         s = new Socket(apphost,port);
      }catch(Exception e){
         return false;
      }finally{
         if (s!=null) {
          try { s.close(); } catch (IOException ioe2) {}
         }
      }
      return true;
   }
}

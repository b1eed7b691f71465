package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/**
 * Checks whether the application server answers on its BioAccessService web service URL.
 * The check runs once when the class is loaded.
 * 
 * 
 */
public class ServerPingingUtility
{
	/**
	 * Set by the static check and by later calls. Once true it is never reset to false.
	 */
	private static boolean serverRunning;
	
	private static ILoggerCategory _log = LoggerFactory.getInstance(com.quaretec.shr.eai.admin.utils.ServerPingingUtility.class);
	
	//the system properties soap.server, soap.port and app.url must be set before checkIfServerRunning is invoked

	static
	{
	  // The check runs on first use of the class, so soap.server, soap.port and app.url must
	  // already be set by then.
	  serverRunning = false;
		
		// this would be found to see if the server is running or not
		checkIfServerRunning();
	}
	
	/**
	 * Exits with status 1 if the server was detected as running, 0 otherwise.
	 * 
	 * @param args	Command line arguments (not used)
	 */
  public static void main(String[] args)
  {
    // Exit code 1 means the server is running, which is the reverse of the usual success code.
    // Calling scripts must test for it that way.
    System.exit(serverRunning ? 1 : 0);
  }

  /**
   * This method checks if the server is running.
   * 
   * @return	True - if server is running; False - if server is not yet running
   */
  public static boolean checkIfServerRunning()
  {
		ConfigService cfgService = ConfigService.getInstance();
		try
		{
		  boolean forceSSL = cfgService.safeGetBoolean("FrontEnd", "forceSSL");
      String protocol = (forceSSL==true)?"https":"http";
			URL soapURL = new URL(protocol, System.getProperty("soap.server"), Integer.parseInt(System.getProperty("soap.port")), "/" + System.getProperty("app.url") + "/" + "ecs" + "/" + "webservices" + "/BioAccessService?wsdl");
 	    if (soapURL!=null)
 	    {
 	    	URLConnection soapConnection = soapURL.openConnection();
 	    	if (soapConnection!=null)
 	    	{
		      // A successful connect counts as running. No response is read.
		      soapConnection.connect();
		      serverRunning = true;
		      _log.info("LOG_SERVERPINGINGUTILITY_RUNNING", "Detected that server is running at server {0} on port {1}", SuggestedCategory.SERVICE_FRAMEWORK, new Object[] {System.getProperty("soap.server"), System.getProperty("soap.port")});
 	    	}
 	    }
		}
		catch (UnknownHostException npe)
		{
			// An unknown host or a refused connection is the normal result when the server is
			// down, so both are logged at info. Other failures are logged as errors.
			_log.info("EXP_HOST_IS_UNKNOWN", "Host {0} is unknown", npe, new Object[] {System.getProperty("soap.server")});
		}
		catch (ConnectException ce)
		{
			_log.info("CONNECTION_FAILED", "Connection to server {0} on port {1} failed ", null, new Object[] {System.getProperty("soap.server"), System.getProperty("soap.port")});
		}
		catch (IOException ioe)
		{
			_log.error("CONNECTION_FAILED", "Connection to server {0} on port {1} failed ", ioe, new Object[] {System.getProperty("soap.server"), System.getProperty("soap.port")});
		}
		catch (Exception e)
		{
			_log.error("CONNECTION_FAILED", "Connection to server {0} on port {1} failed ", e, new Object[] {System.getProperty("soap.server"), System.getProperty("soap.port")});
		}
		// Returns the cumulative flag, which stays true if any earlier call succeeded, even when
		// this call failed.
		return serverRunning;
  }

  /**
   * This method checks to see if the server was ever running.
   * 
   * @return		True - if the server was ever running; False - if the server was never running
   */
  public static boolean checkIfServerEverRunning()
  {
    // Only reads the flag and opens no connection.
    return serverRunning;
  }
}

/*
 * Starts and stops a WebLogic application server by running external commands. Each command is
 * echoed to standard output, and the child process output is piped to the console. start picks a
 * script by environment and blocks until the server process exits. stop runs weblogic.Admin
 * FORCESHUTDOWN against the local listen port, using credentials from configuration.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.test.AdminTestConstants;
import com.quaretec.shr.ui.gen.StreamRedirector;

public class WeblogicAppServerCreator extends AppServerCreator
{

	private Process _appServerProcess = null;

   protected String _version = null;
   protected String _weblogicHome = null;

   WeblogicAppServerCreator()
   {
      super();

      _version = _configService.getProperty("epny.appsvr.version");
      // The home path is fixed under SHARED_ROOT at servers/weblogic81, whatever version was read
      // above.
      _weblogicHome = AdminServiceConstants.SHARED_ROOT + _fs + "servers" + _fs + "weblogic81";
   }


	public void start()
	{
		String command = null;
		int exitCode = 0;

		try
		{
		    if (isProductionEnv())
		    {
		        // The && makes cmd run the start script only if the environment batch file
		        // succeeds. The script's folder comes from the EPNY_APPSERVER system property.
		        command = "cmd /c " + AdminServiceConstants.SHARED_ROOT + _fs + "bin" + _fs + "installer_setenv.bat && " +
		    	    	  System.getProperty("EPNY_APPSERVER") + _fs + "StartWeblogic.cmd";
		    }
		    else
		    {
		        command = AdminServiceConstants.SHARED_ROOT + _fs + "scripts" + _fs + "StartServer.bat weblogic81";
		    }
			
			System.out.println("*** STARTING APPLICATION SERVER ***");
			System.out.println(command);
			_appServerProcess = Runtime.getRuntime().exec(command);
			// Draining both output streams keeps the child from stalling once a pipe buffer fills.
			StreamRedirector outSR = new StreamRedirector(_appServerProcess.getInputStream(), "stdout", System.out);
			StreamRedirector errSR = new StreamRedirector(_appServerProcess.getErrorStream(), "stderr", System.err);

			// Once the drainers start, the call waits for the server process, so start does not
			// return while the server runs.
			outSR.start();
			errSR.start();

			//Wait for the app server process to exit
			exitCode = _appServerProcess.waitFor();
		}
		catch (Exception ex)
		{
			// Errors are only printed, so callers get no exception or status.
			ex.printStackTrace();
		}

	}

   public void stop()
   {
      try
      {
         String java1 = AdminTestConstants.APPSERVER_JDK + _fs + "bin" + _fs + "java";
         // Entries are joined with a semicolon, the Windows classpath separator.
         String jars = AdminTestConstants.APPSERVER_JDK + _fs + "jre" + _fs + "lib" + _fs + "rt.jar;" +
    	           AdminServiceConstants.SHARED_ROOT + _fs + "servers" + _fs + "weblogic81" + _fs + "lib" + _fs + "weblogic.jar";
         String port = _configService.getProperty("weblogic.ListenPort");
         String username = _configService.getProperty("weblogic.management.username");
         String password = _configService.getProperty("weblogic.management.password");

         String command = java1 + " -cp " + jars + " weblogic.Admin -url localhost:" + port + " -username " + username + " -password " + password + " FORCESHUTDOWN";

         System.out.println("***SHUTTING DOWN APPLICATION SERVER***");
         // the password is masked in the printed command
         System.out.println(java1 + " -cp " + jars + " weblogic.Admin -url localhost:" + port + " -username " + username + " -password ******** FORCESHUTDOWN");
         Process serviceGenProcess = Runtime.getRuntime().exec(command);
         StreamRedirector stdout = new StreamRedirector(serviceGenProcess.getInputStream(),"stdout",System.out);
    	 StreamRedirector stderr = new StreamRedirector(serviceGenProcess.getErrorStream() ,"stderr",System.err);
         stdout.start();
         stderr.start();
         
         // Blocks until the shutdown tool exits, so stop returns only after the command has
         // finished.
         serviceGenProcess.waitFor();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }



}

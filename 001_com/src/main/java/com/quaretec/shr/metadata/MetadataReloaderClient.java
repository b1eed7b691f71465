package com.quaretec.shr.metadata;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.naming.NamingService;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

/**
 * This is the class that does online reload of metadata on the server side.
 * It is called when a script command is used to initiate the reload.  This
 * class will simply attempt to get the metadata reloader session bean, and
 * then call the reloadMetadata method on the session bean.
 *
 */

public class MetadataReloaderClient {

	     ////////////////////////////////////////////////////////////////////
        //                         Main                                	//
       ////////////////////////////////////////////////////////////////////
	public  static void main( String[] args ) throws Exception {
		
		//Get the config service in the hope that this will load the config.
		//properties file.  Don't really need the returned value because we'll
		//just be putting this object somewhere.
		ConfigService.getInstance();

		// allow returns true without contacting the server for -permissiononly and -gconly. Every
		// other form, including no arguments, needs the server's answer first.
		if (allow(args))
			doReload(args);
		else
			//To review, change to alert.
			EpnyCriticalMessage.log("LOG_MRELOAD_NOT_ALLOWED", "Reloading of metadata is not allowed in production mode");
	}
	
	public static void doReload(String args[]) throws Exception {
		// Only args[0] is examined, and the first match wins. These options hand off to
		// RefreshServiceMetadata and never reach the reloader bean, and -serviceconfigonly passes
		// null arguments.
		if(args!=null && args.length > 0 && "-gconly".equalsIgnoreCase(args[0])){
			RefreshServiceMetadata.main(new String[] { "-gconly" });
			return;
		}
		if(args!=null && args.length > 0 && "-permissiononly".equalsIgnoreCase(args[0])){
			RefreshServiceMetadata.main(new String[] { "-permissiononly" });
			return;
		}
		if(args!=null && args.length > 0 && "-serviceconfigonly".equalsIgnoreCase(args[0])){
			RefreshServiceMetadata.main(null);
			return;
		}
		if(args!=null && args.length > 0 && "-dblonly".equalsIgnoreCase(args[0])){
			RefreshServiceMetadata.main(new String[] { "-dblonly" });
			return;
		}
		EpnyCriticalMessage.log("LOG_MRELOAD_BEGIN", "Attempting metadata reload");
		// The bean is looked up again here, separately from the lookup done in allow.
		Object objRef = getMetadataReloader();
        MetadataReloaderHome home = (MetadataReloaderHome)PortableRemoteObject.narrow(objRef,MetadataReloaderHome.class);
        if(home == null){
        	EpnyCriticalMessage.log("LOG_MRELOAD_FAILED", "Unable to get connection to server for metadata reload.");
        	return;
        }
		MetadataReloader reloader = home.create();
		reloader.reloadMetadata();
		EpnyCriticalMessage.log("LOG_MRELOAD_DONE", "Done metadata reload");
	}
	
	public static boolean allow(String args[]) {		
		boolean needToCheck = false;
		
		//If we got nothing...
		needToCheck = (args == null) || 
			(args.length == 0);
		//If we aren't just checking permission.
		if (!needToCheck)
			needToCheck = (args != null) && (args.length > 0) && !"-permissiononly".equalsIgnoreCase(args[0]) && !"-gconly".equalsIgnoreCase(args[0]);
			
		if (needToCheck) {
			EpnyCriticalMessage.log("LOG_MRELOAD_CHECK", "Checking to see if in production mode.");
			try {
				Object objRef = getMetadataReloader();
			
		
	        	MetadataReloaderHome home = (MetadataReloaderHome)PortableRemoteObject.narrow(objRef,MetadataReloaderHome.class);
		        if(home == null){
		        	EpnyCriticalMessage.log("LOG_MRELOAD_FAILED", "Unable to get connection to server for metadata reload.");
		        	return false;
		        }
				MetadataReloader reloader = home.create();
				return reloader.allow();
			}
			catch(Exception exc) {
				// A NullPointerException is reported as the application server not running. Any
				// exception yields false, so main then logs that reloading is not allowed.
				if(exc instanceof NullPointerException){
					EpnyCriticalMessage.log("LOG_DELIM","######################################################");
					EpnyCriticalMessage.log("LOG_NOAS ","Please verify if the application server is running ...");
					EpnyCriticalMessage.log("LOG_DELIM","######################################################");
				}
				else{
					EpnyCriticalMessage.error("LOG_RELOADERCLIENTERROR", "Error reloading metadata.", exc);
				}
			}
			return false;
		}
		else
			return true;
	}
	
	private static Object getMetadataReloader() throws Exception{
	
		//In order to usually use the simpler lookup mechanism, we have to remember
		//the difference between production mode on the appserver and production mode locally.
		boolean isWebsphere = false;
		boolean isServerProcess = false;
		try
		{
			// An unset property gives null and equalsIgnoreCase then throws, and the catch turns
			// that into false.
			isWebsphere = System.getProperty("epny.appsvr").equalsIgnoreCase("websphere");
		}
		catch(Exception e)
		{
			isWebsphere = false;
		}
		try
		{
			isServerProcess = System.getProperty("epny.serverprocess").equals("true");
		}
		catch(Exception e)
		{
			isServerProcess = false;
		}
		Object objRef = null;
		// A WebSphere client outside the server process looks the bean up under
		// cell/nodes/<node.name>/servers/<server.name>/, and everything else uses the plain name.
		if((isWebsphere)&&(isServerProcess==false))
		{
			Context ctx = NamingService.getInitialContext();			
			objRef = NamingService.do_lookup(ctx,"cell/nodes/"+System.getProperty("node.name")+"/servers/"+System.getProperty("server.name")+"/","MetadataReloader");
		}
		else
		{		
			objRef = NamingService.lookup("MetadataReloader");
		}	
		return objRef;		
	}

}

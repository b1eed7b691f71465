package com.quaretec.shr.sm.config;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Factory class for creating AppServerConfig objects. It creates
 * one of the subclass implementations of AppServerConfig objects 
 * depending on the currently running application server.
 **/
public class AppServerConfigFactory {
	private static ILoggerCategory _log = LoggerFactory.getInstance(AppServerConfigFactory.class);
	
	// appServerRuntimeConfig is a singleton
	private static AppServerRuntimeConfig appServerRuntimeConfig = null;
	
	/**
	 * Creates and returns an AppServerRuntimeConfig object for the currently running application server.
	 * @return AppServerRuntimeConfig appServRTConfig
	 * @exception EpiException
	 **/
	public static synchronized AppServerRuntimeConfig getAppServerRuntimeConfigInstance() throws EpiException {
		boolean isRunning = false;

		try {        
			// Only a created instance is cached. When the server type is unknown, JBoss, or not
			// running, the field stays null and every call repeats the detection.
			if (appServerRuntimeConfig == null) {
				String currServer = getAppServerType();
			
				if (currServer != null) {
					// The epny.appsvr value is matched by prefix, so any value starting with
					// "websphere" or "weblogic" selects that vendor.
					if (currServer.startsWith("websphere")) {
						// Throwable is caught so that missing vendor classes count as "not
						// running" and do not abort the lookup.
						try {
							isRunning = WebSphereRuntimeConfig.inRunningServer();
						} catch (Throwable boo) {
							isRunning = false;
						}
		    		
						if (isRunning) {					
							appServerRuntimeConfig = new WebSphereRuntimeConfig();
						}

					} else if (currServer.startsWith("weblogic")) {
						
						try {
							isRunning = WebLogicRuntimeConfig.inRunningServer();
						} catch (Throwable boo) {
							isRunning = false;
						}
		    		
						if (isRunning) {
							appServerRuntimeConfig = new WebLogicRuntimeConfig();
						}
					} else {
						// Not websphere and not weblogic
						if (currServer.startsWith("jboss")) {
							// No handling needed
						} else {					
			        		_log.info("LOG_APPSVRCFGFACTORY_GETRUNTIMECONFIG_UNKNOWNSVR", "Will not create the runtime configuration object because application server type is not supported (appServerType)({0})", 0L, currServer);
						}    		
					}
				}
				
			
				if (appServerRuntimeConfig != null) {
					// initialize() runs once, inside the synchronized method, before any caller
					// can see the instance.
					appServerRuntimeConfig.initialize();
				}
			}
			
			return appServerRuntimeConfig;
		} catch (Throwable boo) {
			// Any failure, including an Error, reaches the caller wrapped in an EpiException.
			throw new EpiException("EXP_APPSVRCFGFACTORY_GETRUNTIMECONFIG", 
			                       "Unexcpected exception in getAppServerRuntimeConfigInstance()", 
			                       boo);
		}
	}
	
	/**
	 * Determines the type of application server currently running.
	 * @return String: the type of application server.
	 **/  
	private static String getAppServerType() {
		// Returns null when the property is unset; the factory then creates nothing and returns
		// null.
		String retV = System.getProperty("epny.appsvr");
	
		if (retV == null) {
			String errMsg = "Cannot determine the type of application server because " +
					"epny.appsvr system property is not set";        	
			_log.error("LOG_APPSVRCFGFACTORY_GETAPPSVRTYPE_NOTSET", errMsg, 0L);
		}
		
		return retV;
	}

} // End of class

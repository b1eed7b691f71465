package com.quaretec.shr.sm.config;

import com.quaretec.shr.util.config.ConfigSource;
import com.quaretec.shr.util.config.ConfigTable;
import com.quaretec.shr.util.launcher.EpnyProperties;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This class queries the container to determine the 
 * appriopriate properties and puts them into the system properties so that the 
 * non-container aware clients can get at these properties.  
 *
 */
public class AppServerRuntimePropertiesConfigSource implements ConfigSource {
	static Class configServiceClass;
	/**
	 * The logger category is taken from ConfigService, not from this class.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(configServiceClass == null ? (configServiceClass = classForName("com.quaretec.shr.util.config.ConfigService")) : configServiceClass);
	
	public ConfigTable getConfigTable() {
		// No table is supplied; this source publishes values only through system properties in
		// load().
		return null;
	}

	/**
	 * Retrieve the properties from the container, and put them into the 
	 * system properties.
	 */
   public void load() throws Exception {

        AppServerRuntimeConfig arc = null;

       	// A failure to obtain the runtime config is logged and swallowed, so load() continues and
       	// publishes nothing.
       	try {
       		 arc = AppServerConfigFactory.getAppServerRuntimeConfigInstance();
       	} catch (Exception e) {
           _log.error("EXP_CONFIG_SVC_GET_INSTANCE", "Unexpected exception on getAppServerRuntimeConfigInstance()", e);
        }
      	    
        // arc is null when the server type is unsupported, JBoss, not running, or when the lookup
        // failed.
        if (arc != null){
            EpnyProperties appServerProperties = new EpnyProperties();
            appServerProperties.clear();
            arc.getProperties(appServerProperties);
            
            // Now, dump them into the system properties.  This allows all clients to 
            // get at these properties.
            appServerProperties.dumpIntoSystemProperties();
        }
        
        return;
    }
    
	/**
	 * Converts the class name into a Class object.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} 
    
}

package com.quaretec.shr.metadata;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.server.IPApplication;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.IRegistryHelper;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This class is used to drive a metadata load.  Some of its inherited state (connection info)
 * is actually set from the command line (or whatever config mechanism the caller chooses), rather
 * than using the register.  
 */

public class MetadataLoaderApp extends IPApplication implements MetadataLoaderAppInterface {

	/**
	 * Name of the default application.
	 */
	public final static String DEFAULT_APP   = "SERENGETI_DEFAULT";
		
	/**
	 * The directory in which the scripts are contained.
	 */
	private static final String SCRIPTS_RELATIVE_PATH = "schema" + File.separator + "scripts";
	    
    /**
     *  The descriptors for the various scripts that may need to be run.
     */
    protected DBScripts.ScriptDescriptor[] _scripts;
    
	/**
	 * The application from which these modules were derived.
	 */
	private List sourceApps     = null;
	
	/**
	 * The application into which these modules were loaded.
	 */
	private MetadataLoaderApp metaApp = null;
	
	/**
	 * The names of the modules that are to be loaded
	 */
	protected List modules;

	/**
	 * Initializes this application and its source and metadata applications.
	 */
	public void initialize(String applicationName) {
		// Only this entry point builds the source and metadata apps. Those are set up through
		// loaderInitialize, so building them does not create nested apps of their own.
		super.initialize(applicationName);
		//Initialize the ConfigService.
		ConfigService.getInstance();
		//Now make sure they're registered correctly.
		initializeApps(applicationName);
	}
	
	/**
	 *  When true removes the current database, then creates a new one and
	 *  initializes it with a baseline of data from the logical model (seed
	 *  data, etc.).
	 **/
	public static boolean DROP_DATABASE = false;

	/**
	 *  Creates a new database using the name in the command.
	 **/
	public static boolean CREATE_DATABASE = true;

	/**
	 *  Just dumps the database, doesnt load into a new database.
	 **/
	public static boolean DROP_DATABASE_ONLY = false;

	/**
	 *  If this flag is set then by default all i18n functionality particularly
	 *  determination of module translations must be turned off.
	 **/
	public static boolean NO_I18N_INIT = false;

	/**
	 *  Results in all modules from all available module sets to be installed
	 *  against the new database.
	 */
	public static boolean DO_ALL = false;

	/**
	 * These are prefixes for entries under <app>::Modules. "SET:name" expands to a general module
	 * set, "DIR:path" to the modules found in that directory, and any other entry is a single
	 * module name.
	 */
	private static final String SET_MARKER = "SET:";
	private static final String DIR_MARKER = "DIR:";

	/**
	 * Get the modules to load.
	 */
	public List getModulesToLoad() {
		
		//If we haven't initialized the modules...
		if (modules == null) {
			//Do it.
			modules = new ArrayList();
			// The list is assigned before initializeModules runs because that method adds to it
			// directly. Later calls return the same list, even when it stayed empty.
			initializeModules(_applicationName);
		}
		return modules;
	}
	
	public MetadataLoaderAppInterface getMetaApp() {
		return metaApp;
	}
	
	public MetadataLoaderAppInterface getSourceApp() {
		//TODO Replace with ModuleSource Manager
		return (MetadataLoaderAppInterface)(sourceApps != null ? sourceApps.get(0) : null);
	}
	
//TODO Replace with ModuleSource Manager
	public List getSourceApps() {
		return (sourceApps != null ? sourceApps : null);
	}
	public Properties getDBProps(MetadataLoaderAppInterface app) {
		// Throws ClassCastException for any implementation other than MetadataLoaderApp.
		MetadataLoaderApp dbApp = (MetadataLoaderApp)app;
		return dbApp.getProtectedDBProps();
	}
	public Properties getDBProps() {
		// Order of precedence is the metadata app, then the first source app, then this app's own
		// properties.
		if (metaApp != null)
			return metaApp.getProtectedDBProps();
		else if (sourceApps != null)
				return ((MetadataLoaderApp)sourceApps.get(0)).getProtectedDBProps();
		else return getProtectedDBProps();
	}

	public void loaderInitialize(String applicationName) {		
		super.initialize(applicationName);
	}
	
	/**
     * Return the scripts
     */
    public DBScripts.ScriptDescriptor[] getScripts() {
    	return _scripts;
    }

    public DBScripts.ScriptDescriptor[] getScripts(String scriptsNameToUse) {
        return DBScripts.getScriptsFromScriptName(scriptsNameToUse);
    }

    public String getSourceAppName() {
        // For an app named FOO this gives FOO::Source. initializeApps also tries FOO::Source0,
        // FOO::Source1 and so on.
        return getName() + "::" + "Source";
    }

    public String getMetaAppName() {
        return getName() + "::" + "Metadata";
    }

    /*
    * Asks the registry helper, loaded by reflection, whether the application needs
    * its database initialized.
    */

    public static boolean requiresDBInit(String appName)
        throws Exception {
        // If the helper class cannot be found, created or accessed, the trace is printed and false
        // is returned. Exceptions thrown by requiresDBInit itself propagate.
        try {
            IRegistryHelper rh = (IRegistryHelper)Class.
                forName("com.calravio.cs.util.config.RegistryHelper")
                .newInstance();
            return rh.requiresDBInit(appName);
        } catch (ClassNotFoundException cnfe) {
            // swallow
            cnfe.printStackTrace();    
        } catch (InstantiationException ie) {
            // swallow
            ie.printStackTrace();
        } catch (IllegalAccessException iaa) {
            // swallow
            iaa.printStackTrace();
        }
        return false;
    }

	/**
	 * Build a list of module names to load based on what's in the configuration 
	 * for this app.
	 */
	 protected void initializeModules(String applicationName) { 
  		//We know we have some modules to load now.
		ConfigService configService = ConfigService.getInstance();
		
		//It looks like there are modules, I need to grab them.
		String configKey = applicationName + "::" + "Modules";
		String[] moduleNames = configService.safeGetConfigParamNames(configKey);
		
		// A key with no parameters yields null, which counts as no modules.
		int len = (moduleNames == null) ? 0 : moduleNames.length;
		//Loop over the module names.
		for (int i = 0; i < len; i++) {
			// A bare "SET:" or "DIR:" with nothing after it fails the assertion below.
			String modName = moduleNames[i];

			//This must be a set of modules, I need to read all of them out of this
			//general set.
			if (modName.startsWith(SET_MARKER)) {
				//Validate the syntax.
				Assert.assertCondition(modName.length() > SET_MARKER.length(),
					"Module name " + modName + " is invalid.");
				//Get the real name.
				modName = modName.substring(SET_MARKER.length());
				//Get the modules in the set.
				String[] moduleSetModules = 
					ModuleLoad.getGeneralModuleSetContents(configService, modName);
				//Add them to module names that we collecting.
				int numModuleSetModules = (moduleSetModules == null) ? 0 : moduleSetModules.length;
				// Set members are appended in the order returned, and duplicates across entries
				// are kept.
				for (int j = 0; j < numModuleSetModules; j++) {
					modules.add(moduleSetModules[j]);
				}
			}
			else if (modName.startsWith(DIR_MARKER)) {
				//Validate the syntax.
				Assert.assertCondition(modName.length() > DIR_MARKER.length(),
					"Module path " + modName + " is invalid.");
				//Get the real directory name.
				String dirName = modName.substring(DIR_MARKER.length());
				//Ensure correct file separators for this machine
				dirName = DBScripts.fixFileSeparators(dirName);
				
				File dir = new File(dirName);
				//Validate that the directory exists.
				Assert.assertCondition(dir.exists(),
					"Module Directory " + dirName + " does not exist");
				//Validate that it is a directory.
				Assert.assertCondition(dir.isDirectory(),
						"Module Directory " + dirName + " is not a directory");
					
				//Add all the modules from this directory to our set.
				ModuleLoad.setForceDeltaLoad(true);
				// The directory is scanned twice, with the third argument false and then true. An
				// EpiException from either pass is dropped, so the second pass still runs and
				// modules added so far stay in the list.
				try {
					ModuleLoad.addModules(dir, modules, false, false);
				}
				catch (EpiException ee) {
				}
				try {
					ModuleLoad.addModules(dir, modules, true, false);
				}
				catch (EpiException ee) {
				}
			}
			else {
				//Just add it to our collection.
				modules.add(modName);
			}
		}
	 }
	 
	 private void initializeApps(String applicationName) {
		ConfigService configService = ConfigService.getInstance();
		
		String sourceAppName = getSourceAppName();
		String sourceParams[] = configService.safeGetConfigParamNames(sourceAppName);
		//If I have anything...
		if (sourceParams != null) {
			
			// When <app>::Source itself has parameters, exactly one source app is built and the
			// numbered form below is not tried.
			sourceApps = new ArrayList(1);

			MetadataLoaderApp sourceApp = new MetadataLoaderApp();
			sourceApps.add(sourceApp);
			sourceApp.loaderInitialize(sourceAppName);
			sourceApp._scripts = DBScripts.getScripts(sourceAppName);
			//If there aren't any scripts listed individually in the properties.
			if (sourceApp._scripts.length == 0) {
				// Reflection failures are printed and leave installLoc null. Only other exceptions
				// reach the outer catch.
				try {
					// Now searching the registry for the application...
					// instead of the properties file, but using reflection
					// because RegistryHelper is part of dbdriver
					// while MetadataLoaderApp is part of Metadata
					String installLoc = null;
					
					try {
						IRegistryHelper rh = (IRegistryHelper)Class.
							forName("com.calravio.cs.util.config.RegistryHelper")
							.newInstance();
						// The install location is looked up for the parent application name, not
						// the ::Source name.
						installLoc = rh.getInstallLocation(applicationName);
					} catch (ClassNotFoundException cnfe) {
						// swallow
						cnfe.printStackTrace();
					} catch (InstantiationException ie) {
						// swallow
						ie.printStackTrace();
					} catch (IllegalAccessException iaa) {
						// swallow
						iaa.printStackTrace();
					}

					String scriptsDir = installLoc + File.separator + SCRIPTS_RELATIVE_PATH;
					scriptsDir = DBScripts.fixFileSeparators(scriptsDir);
					sourceApp._scripts = DBScripts.getScriptsByPattern(scriptsDir, 1);
				}
				catch (Exception e) {
					throw new EpiRuntimeException("EXP_ERROR_IN_REGISTRY", "Error getting install location from registry for application {0}", e, new Object[] { applicationName });
				}
			}
			ApplicationManager.registerApplication(sourceApp);
			
		}
		else {
			// Numbered sources are read from ::Source0 upward and stop at the first key with no
			// parameters, so a gap in the numbering hides every later source.
			int i = 0;
			String currSourceAppName = sourceAppName + i;
			sourceParams = configService.safeGetConfigParamNames(currSourceAppName);
			List sourceAppsList = null;

			while (sourceParams != null) {
				//If I have anything...

				if (sourceApps == null) {
					// sourceApps stays null when even ::Source0 has no parameters, and
					// getSourceApp then returns null.
					sourceApps = new ArrayList();
				}

				MetadataLoaderApp sourceApp = new MetadataLoaderApp();
				sourceApp.loaderInitialize(currSourceAppName);
				sourceApp._scripts = DBScripts.getScripts(currSourceAppName);
				ApplicationManager.registerApplication(sourceApp);
				sourceApps.add(sourceApp);
				i++;
				currSourceAppName = sourceAppName + i;
				sourceParams =
					configService.safeGetConfigParamNames(currSourceAppName);
			}
		}
		
		String metaAppName = getMetaAppName();
		String metaParams[] = configService.safeGetConfigParamNames(metaAppName);
		//If I have anything...
		if (metaParams != null) {
			// Without <app>::Metadata parameters metaApp stays null, and getDBProps falls back to
			// the source app.
			metaApp = new MetadataLoaderApp();
			metaApp.loaderInitialize(metaAppName);
	        metaApp._scripts = DBScripts.getScripts(metaAppName);
			ApplicationManager.registerApplication(metaApp);
		}
	 }
    
	//TODO Getters and Setters for the properties used by DBFactory, but we might want to 
	//     implement this service, if we want to support them as property sets.
    // Note we only care about the first property, if source and meta properties are not properly
    // undefined.
	public String getDBName() {
		// These getters read this app's own properties through super.getDBProps, bypassing the
		// metadata and source precedence of getDBProps() above.
		return super.getDBProps().getProperty("databaseName");
	}

	public String getSchemaName() {
		return super.getDBProps().getProperty("schemaName");
	}

	public String getDbSpace() {
		return super.getDBProps().getProperty("dbSpace");
	}

	public String getDynamicServerName() {
		return super.getDBProps().getProperty("dynamicServerName");
	}

	public String getDBServer() {
		return super.getDBProps().getProperty("serverName");
	}

	public String getDBServerType() {
        String ret = null;
        // serverType is stored as a DBFactory.DriverType rather than a String, so get is used
        // here, since getProperty would return null for it.
        Object dt = super.getDBProps().get("serverType");
        if (dt != null) {
            ret = ((DBFactory.DriverType)dt).getType();
        }
		return ret;
	}

	public String getDBPort() {
		return super.getDBProps().getProperty("serverPort");
	}

	public String getDBUser() {
		return super.getDBProps().getProperty("databaseUser");
	}

	public String getDBPassword() {
		return super.getDBProps().getProperty("databasePassword");
	}

	public String getDBCollate() {
		return super.getDBProps().getProperty("collate");
	}
	
	public Connection getConnection() throws SQLException, EpiException {
		return DBFactory.getInstance().getConnectionForApplication(getName());
	}


	private static String safeGetArg(String[] args, int which, String gettingFor) {

		String msg;
		// which comes from ++i, so out of range means the flag was the last argument.
		if ((which < 0) || (which >= args.length)) {
			msg = "No value specified for " + gettingFor;
			throw new RuntimeException(msg);
		}

		return args[which];
	}	
  
	/**
	 *  This method parses the command arguments and sets
	 *  several class variables accordingly.  Please note that this method does
	 *  NOT work on private static class variables defined at the beginning of
	 *  this class.
	 *
	 *@param  args	command arguments
	 */
	public static String setup(String[] args)
	{
	  // Never assigned from args, so the value always comes from the application.name system
	  // property below.
	  String appName = null;
    String serverName = null;
    String dbName = null;
    String schemaName = null;


		// Unknown arguments are ignored. "-application" sets CREATE_DATABASE to false and skips
		// its value without storing it.
		if (args != null)
		{
			for (int i = 0; i < args.length; i++)
			{
				if (args[i].equalsIgnoreCase("-server") || args[i].equalsIgnoreCase("-s"))
				{
					serverName = safeGetArg(args, ++i, "server");

			} else if (args[i].equalsIgnoreCase("-dbname") || args[i].equalsIgnoreCase("-d")) {
				dbName = safeGetArg(args, ++i, "dbname");

			} else if (args[i].equalsIgnoreCase("-schemaname") || args[i].equalsIgnoreCase("-n")) {
				schemaName = safeGetArg(args, ++i, "schemaname");

			} else if (args[i].equalsIgnoreCase("-replacedb")) {

				DROP_DATABASE = true;

			} else if (args[i].equalsIgnoreCase("-dropdbonly")) {

				DROP_DATABASE_ONLY = true;

			} else if (args[i].equalsIgnoreCase("-noi18n")) {

				NO_I18N_INIT = true;

			} else if (args[i].equalsIgnoreCase("-all")) {
				DO_ALL = true;
			} else if (args[i].equalsIgnoreCase("-application")) {
				CREATE_DATABASE = false;
				//Skip the value that follows the flag.
				i++;
			} 
		}
	}
    
		//Now check and see if the app name is set. If it isn't, we take
		//it from the system property.
    	if (appName == null)
    		appName = System.getProperty("application.name");
    	
    	// "::" becomes ".", so FOO::Source gets system properties such as FOO.Source.serverName.
    	String sysAppName = StringAlgorithms.replace(appName, "::", ".");
    	
		//Or are we setting properties?
		if (serverName != null)
    		System.setProperty(sysAppName + "." + "serverName", serverName);
		if (dbName != null)
    		System.setProperty(sysAppName + "." + "databaseName", dbName);
		if (schemaName != null)
    		System.setProperty(sysAppName + "." + "schemaName", schemaName);
		return appName;
	}

	/**
		 * Returns the location of the loader jars
		 */
		public String getInstallLocation() {
			return System.getProperty("shared.root");
		}

}

/*
 * Builds the metadata loader setup for an upgrade run, for either one named application or, when
 * the inherited DO_ALL flag is set, every application the registry helper lists. initialize must
 * run first. It creates one OASourceApp per application that needs database initialization, points
 * each at the scripts under its install location, and creates the OAMetaApp. getModulesToLoad
 * later fills the inherited modules list from each application's module directories, using the
 * name stored by initialize. Registry lookups go through a helper loaded reflectively by class
 * name.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.util.config.IRegistryHelper;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * <PRE>
 * 
 * 
 * Description:
 * 
 * Loads metadata for OAUpgrade
 * 
 * @see MetadataLoaderApp
 * @see MetadataLoaderAppInterface
 * 
 * </PRE>
 */
public class OAMetadataLoaderApp extends MetadataLoaderApp implements MetadataLoaderAppInterface {
	
    private static ILoggerCategory _log = LoggerFactory.getInstance(OAMetadataLoaderApp.class);

    private static final String PARAM_REQUIRES_DB_INIT = "requiresDBInit";

    private DBScripts.ScriptDescriptor[] _scripts;

    /**
     * Resolved under an application's install location; with a "/" separator this becomes
     * "schema/scripts", so an install at /opt/app reads /opt/app/schema/scripts.
     */
    private static final String SCRIPTS_RELATIVE_PATH = "schema" + File.separator + "scripts";

    private String _realAppName;

    private ArrayList _sourceApps;

    private OAMetaApp _metaApp;

    public static final String CONFIGURATION_NAME = "crbConfig";

    public static final int DEFAULT_START_WEIGHT = 1000;

    /**
     * Only the single-application branch of initialize assigns this, so in all-applications mode
     * it stays unset unless a subclass sets it.
     */
    protected String _installLocation;

    private int _startWeight = DEFAULT_START_WEIGHT;

    public DBScripts.ScriptDescriptor[] getScripts() {
        return _scripts;
    }

	/**
	 * The name argument is not used; the result is the same array as the no-argument form.
	 */
	public DBScripts.ScriptDescriptor[] getScripts(String scriptsNameToUse) {
       return getScripts();
    }
	
    
    /**
     * Get modules at a specific application name
     * 
     * @param applicationName
     */
    private void getModulesByAppName(String applicationName){
        String installLoc = null;
        try {
            // If the helper class cannot be loaded or instantiated, the trace is printed and no
            // modules are added. getModulesToLoad and initialize throw in the same case.
            IRegistryHelper rh = (IRegistryHelper) Class.forName("com.calravio.cs.util.config.RegistryHelper").newInstance();

            // Applications whose registry entry does not require database initialization add
            // nothing to the modules list.
            if (rh.requiresDBInit(applicationName)) {
                installLoc = rh.getInstallLocation(applicationName);

                String moduleDirStr = installLoc + File.separator + "modules";

                String readOnlyModDirStr = moduleDirStr + File.separator + "readonly";

                File readOnlyModDir = new File(readOnlyModDirStr);
                // The readonly subdirectory is scanned before the main module directory, so its
                // modules enter the list first.
                if (readOnlyModDir.exists() && readOnlyModDir.isDirectory()) {

                    try {
                        // The two calls differ only in the third flag. A failure in either is
                        // logged as a warning and the next call still runs.
                        ModuleLoad.addModules(readOnlyModDir, modules, false, false);
                    } catch (EpiException e) {
                        _log.warn(e);
                    }
                    try {
                        ModuleLoad.addModules(readOnlyModDir, modules, true, false);

                    } catch (EpiException e) {
                        _log.warn(e);
                    }
                }

                File moduleDir = new File(moduleDirStr);

                // A missing or non-directory module path is only logged; the addModules calls
                // below still run and may fail with a warning.
                if (!moduleDir.exists()) {
                    _log.warn("EXP_MODULELOAD_MODULE_DIR_NOT_FOUND",
                            "The module directory {0} does not exist. Make sure you have the correct application name.",
                            SuggestedCategory.METADATA, moduleDirStr);
                }

                if (!moduleDir.isDirectory()) {
                    _log.error("EXP_MODULELOAD_MODULE_DIR_IS_NOT_A_DIRECTORY",
                            "The module directory {0} is not a directory.", SuggestedCategory.METADATA, moduleDirStr);
                }

                try {
                    ModuleLoad.addModules(moduleDir, modules, false, false);
                } catch (EpiException e) {
                    _log.warn(e);
                }
                try {
                    ModuleLoad.addModules(moduleDir, modules, true, false);

                } catch (EpiException e) {
                    _log.warn(e);
                }

            }

        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (IllegalAccessException iaa) {
            iaa.printStackTrace();
        }
    }
    
    
    
    /**
     * <PRE>
     *
     * gets the modules to load.
     *
     * Description:
     *
     * Gets the modules that we want to load for oaupgrade's purposes.
     *
     * @see com.quaretec.shr.metadata.MetadataLoaderAppInterface#getModulesToLoad()
     * </PRE>
     *
     * @return the modules to load.
     */
    public List getModulesToLoad() {

        // The list is built once and then cached, so later calls return the same list even if the
        // registry changes.
        if (modules == null) {
            modules = new ArrayList();

            // Forced delta loading is switched on before any module is collected, and it stays on
            // after this method returns.
            ModuleLoad.setForceDeltaLoad(true);
            // In all-applications mode a failure to create the registry helper is rethrown as
            // EpiRuntimeException, unlike inside getModulesByAppName, which only prints it.
            if ( DO_ALL ) {
                try {
                    IRegistryHelper rh = (IRegistryHelper) Class.forName("com.calravio.cs.util.config.RegistryHelper").newInstance();

                    Iterator appNameIter = rh.getApplicationNames();

                    while (appNameIter.hasNext()) {
                        String applicationName = (String) appNameIter.next();
                        getModulesByAppName(applicationName);
                    }

                } catch (ClassNotFoundException cnfe) {
                    throw new EpiRuntimeException("EXP_OAMETALOAD_CLASS_NOT_FOUND", "Class not found", cnfe);
                } catch (InstantiationException ie) {
                    throw new EpiRuntimeException("EXP_OAMETALOAD_INSTANTIATION_ERROR", "Instantiation Error", ie);
                } catch (IllegalAccessException iaa) {
                    throw new EpiRuntimeException("EXP_OAMETALOAD_ILLEGAL_ACCESS", "Illegal Access", iaa);
                }
            } else {
                // Depends on initialize having stored _realAppName; before that, the null name is
                // passed to the registry helper.
                getModulesByAppName(_realAppName);
            }
            

        }
        return modules;

        
       
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.metadata.MetadataLoaderAppInterface#getMetaApp()
     */
    public MetadataLoaderAppInterface getMetaApp() {
        return _metaApp;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.metadata.MetadataLoaderAppInterface#getSourceApps()
     */
    public List getSourceApps() {
        return _sourceApps;
    }

    public void initialize(String applicationName) {
        // The superclass is initialized with the application.name system property, not the
        // argument. The argument is kept only as the real application name.
        super.initialize(System.getProperty("application.name"));
        _realAppName = applicationName;
        if (DO_ALL) {
            _log.info("LOG_LOADING_ALL_APPLICATIONS", "Loading all applications", SuggestedCategory.METADATA);
            IRegistryHelper rh = null;
            try {
                rh = (IRegistryHelper) Class.forName("com.calravio.cs.util.config.RegistryHelper").newInstance();
            } catch (ClassNotFoundException cnfe) {
                throw new EpiRuntimeException("EXP_OAMETALOAD_CLASS_NOT_FOUND", "Class not found", cnfe);
            } catch (InstantiationException ie) {
                throw new EpiRuntimeException("EXP_OAMETALOAD_INSTANTIATION_ERROR", "Instantiation Error", ie);
            } catch (IllegalAccessException iaa) {
                throw new EpiRuntimeException("EXP_OAMETALOAD_ILLEGAL_ACCESS", "Illegal Access", iaa);
            }
            Iterator appNameIter = rh.getApplicationNames();
            // The initial capacity of 1 is only a size hint; the list grows as more source
            // applications are added.
            _sourceApps = new ArrayList(1);

            while (appNameIter.hasNext()) {
                String appName = (String) appNameIter.next();
                _log.info("LOG_COLLECTING_SCRIPTS_FOR_APP", "Collecting scripts for application {0}",
                        SuggestedCategory.METADATA, new Object[] { appName });

                // Only applications that require database initialization get a source app and
                // scripts; the rest are skipped without a log entry.
                if (rh.requiresDBInit(appName)) {
                    String installLocation = rh.getInstallLocation(appName);

                    OASourceApp sourceApp = new OASourceApp(appName, installLocation);
                    // Each source app is initialized under the shared source-app name, not under
                    // its own registry name.
                    sourceApp.initialize(getSourceAppName());
                    _sourceApps.add(sourceApp);
                    String scriptLoc = installLocation + File.separator + SCRIPTS_RELATIVE_PATH;
                    sourceApp._scripts = DBScripts.getScriptsByPattern(scriptLoc, 1);
                }
            }

            // get the scripts for the db objects!
            _metaApp = new OAMetaApp(_realAppName);
            // In this branch the meta app gets loaderInitialize, its scripts are set explicitly,
            // and it is registered with ApplicationManager. The single-application branch does
            // none of these three steps.
            _metaApp.loaderInitialize(getMetaAppName());
            _metaApp._scripts = DBScripts.getScripts(getMetaAppName());

            ApplicationManager.registerApplication(_metaApp);
        } else {


            IRegistryHelper regHelper = null;
            try{
                regHelper = (IRegistryHelper)Class.forName("com.calravio.cs.util.config.RegistryHelper").newInstance();
            }catch(ClassNotFoundException cnfe){
                throw new EpiRuntimeException("EXP_OAMETALOAD_CLASS_NOT_FOUND", "Class not found", cnfe);
            }catch(InstantiationException ie){
                throw new EpiRuntimeException("EXP_OAMETALOAD_INSTANTIATION_ERROR", "Instantiation Error", ie);
            }catch(IllegalAccessException iaa){
                throw new EpiRuntimeException("EXP_OAMETALOAD_ILLEGAL_ACCESS", "Illegal Access", iaa);
            }
            

            // A null install location means the name is not in the registry, so initialization
            // stops here before any source app is built.
            _installLocation = regHelper.getInstallLocation(_realAppName);
            if (_installLocation == null) {
                throw new EpiRuntimeException("EXP_APPLICATION_NOT_FOUND", "Application {0} not found in registry.",
                        SuggestedCategory.METADATA, new Object[] { _realAppName });
            }
            // Same steps as the all-applications loop, but without the requiresDBInit check: the
            // named application always becomes the single source app.
            OASourceApp _sourceApp = new OASourceApp(_realAppName, _installLocation);
            _sourceApp.initialize(getSourceAppName());
            _sourceApps = new ArrayList(1);
            _sourceApps.add(_sourceApp);
            String scriptLoc = _installLocation + File.separator + SCRIPTS_RELATIVE_PATH;
            _sourceApp._scripts = DBScripts.getScriptsByPattern(scriptLoc, 1);

            _metaApp = new OAMetaApp(_realAppName);
            _metaApp.initialize(getMetaAppName());

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.metadata.MetadataLoaderAppInterface#initialize(java.lang.String, java.util.Properties)
     */
    public void initialize(String applicationName, Properties props) {
        // currently we don't care about the properties file.
        initialize(applicationName);
    }

    public String getInstallLocation() {
        // Throws rather than returning null, so callers fail at the first read in all-applications
        // mode or before initialize has run.
        if (_installLocation == null) {
            throw new EpiRuntimeException("EXP_INSTALL_LOCATION_IS_NULL",
                    "_installLocation is null. Either it was retrieved before it was set of the value is null");
        } else {
            return _installLocation;
        }
    }
}

/*
 * Loads module files into a metadata database, driven by the command-line options that main
 * parses. Module file paths are first collected into _modules from single files, directories,
 * configured module sets, application install directories or feature queries; load() then opens
 * one connection, picks a DBLoader and runs loadModule on each path, committing after each one.
 * Each module is inspected with SAX (or parsed into a DOM), its existing rows are removed through
 * deleteExisting, its content is passed through the XSLT transforms and SQL scripts for every
 * version between the file and the database, and its object elements become inserts or upserts
 * through the loader. Much of the state is static (option flags, the connection target, caches,
 * the shared tsy_transactions statement), so settings made by main apply to every instance in the
 * JVM.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.tools.DBHelper;
import com.quaretec.shr.metadata.tools.DBLoader;
import com.quaretec.shr.metadata.tools.DefaultDBLoader;
import com.quaretec.shr.metadata.tools.JDBCBatchLoader;
import com.quaretec.shr.metadata.tools.ModuleHandler;
import com.quaretec.shr.metadata.tools.QueueModuleHandler;
import com.quaretec.shr.metadata.tools.SQLBulkLoader;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.metadata.upgrade.UpgradeAgent;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.IRegistryHelper;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLFilter;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Acts as its own URIResolver: getXMLFilter and getTransformer register this instance on the
 * TransformerFactory, so a stylesheet and anything it imports are read as files under XSLT_PATH.
 */
public final class ModuleLoad implements URIResolver
{
    // directory holding the XSLT upgrade transforms and SQL upgrade scripts
    private static String XSLT_PATH = "tools/studio/Rivets/ImportExport/";

	// file mapping upgrade scripts/transforms to the modules they apply to
    private static String UPGRADE_TARGETS_TXT = "upgradetargets.txt";  
    
    /**
     * Config category that lists module sets; entries are read as "ModuleSets" with the set name
     * as parameter, and as the nested category "ModuleSets::<set>".
     */
    public static final String MODULE_SETS = "ModuleSets";
	
	static final String CUSTOMIZABLE_CORE = "CUSTOMIZABLE_CORE";
	static final String READ_ONLY_CORE = "READ_ONLY_CORE";
	
	private static final String CRB = "CRB";

    /**
     * Values of the module-type attribute of the module element; MODULE_TYPE_LANGPACK makes
     * deleteExisting clear locale rows rather than module rows, and a missing attribute means
     * MODULE_TYPE_NORMAL.
     */
    private final static int MODULE_TYPE_NORMAL = 0; //non - langpack
    private final static int MODULE_TYPE_LANGPACK = 1; //Language pack

    /**
     * Result codes of deleteExisting: -1 when an existing module is kept because of
     * -skipIfExisting, 1 when no app_module row exists and the name is not SYSTEM, 0 otherwise;
     * callers compare against the literal -1.
     */
    private final static int DELETE_EXISTING_SKIPPED = -1;
    private final static int DELETE_EXISTING_NOMODULE = 1;
    private final static int DELETE_EXISTING_DELETED = 0;

    /**
     * Ordered list of module file paths that load() processes; addModuleFile refuses a path
     * already present, but addModuleSet appends without that check.
     */
    List _modules = new ArrayList();

    /**
     * Bit 5 holds the save-delta result of the most recent getSaveDeltaFlag call; it is static and
     * is read straight after by isSaveDeltaSet, so calls from different modules must not
     * interleave.
     */
    private static BitSet _stateBitSet = new BitSet(10);
    private static ILoggerCategory _log = LoggerFactory.getInstance(ModuleLoad.class);

    /**
     * Static so that the static getConnection can reach the application's database; each
     * constructor call overwrites it for every instance.
     */
    private static String _appName;
    private Application _app = null;
    /**
     * Static because replaceMacros is static and substitutes this application's database name,
     * server and password into module values.
     */
    private static Application _sourceApp = null;
    private Application _metaApp = null;

    //parameter from  command line ("-datasource <data source name>")
    private static String s_dataSourceName = null;

    // cache for compiled xsl templates
    private static Hashtable _transformerCache = new Hashtable();

    // when set, read-only core modules are skipped and system modules are loaded as custom modules
    private static boolean s_skipSystemModules = false;

    /**
     * Set by -addFolderName; when true, the directory of each loaded module file is written to
     * app_module.folder_name.
     */
    static public boolean s_insertFolderName = false;

    /**
     * Set by -loadDelta: addModule then accepts only delta files, deleteExisting keeps existing
     * modules, and insertObjectSAX keeps the primary key found by the upsert check.
     */
    private static boolean s_loadDelta = false;

    /**
     * Cleared by -useDOM, which makes loadModule build a DOM document and go through importXML
     * instead of the streaming SAX path.
     */
    private static boolean _useSAX = true;

    // use the queue based module handler
    private static boolean _useQueue = false;

    // load delta modules even when the save delta flag is not set
    private static boolean _forceDeltaLoad = false;

    /**
     * Metadata version read from the version table; -1 means not read yet, which
     * populateMetaDBVersion relies on, while importXMLImpl re-reads it for every module.
     */
    private int metadataDBVersion = -1;
    /**
     * Set by -readNodesOnly: the SAX path stops after the inspection pass, and the DOM path stops
     * after collecting delete and object nodes.
     */
    private boolean _readNodesOnly;
    /**
     * Set by -parseOnly; loadModule returns once the file has been inspected or parsed, so nothing
     * is written.
     */
    private boolean _parseOnly;
    /**
     * Set by -justClear: modules are deleted but not reloaded, and delta files are not accepted
     * since they cannot be removed on their own.
     */
    private static boolean _justClear;
    /**
     * Set by -skipIfExisting; deleteExisting then returns -1 for a module already in app_module
     * and the import returns without loading it.
     */
    private boolean _skipIfExisting;
    /**
     * True when -locked supplied a value for setModMaskedAttr; the insert methods then OR
     * _appModuleMaskedAttrsExtraOr into app_module.masked_attribute.
     */
    private static boolean _updateAppModuleMaskedAttrs;
    /**
     * Set by -oldschema; createName then maps every table name through
     * XMLSchema.createNameForOldSchema.
     */
    private static boolean _addSuffix = false;
    /**
     * Set by -override: deleteExisting returns 0 without deleting, and each inserted row is
     * instead replaced by deleting any row with the same primary key first.
     */
    private static boolean _override = false;

    /**
     * Set by -unsafe; SQL errors during a language pack import are then logged at info level
     * instead of being thrown.
     */
    private static boolean _unsafe = false;

    public static boolean _isNotDeltaTextFile = true;

    //This Hashset is filled with name of Upgraded modules
    private static HashSet s_upgradedModules = new HashSet();

    //key: module name; value: module path, from the ModuleFilePaths config section
    private static HashMap s_moduleFilePaths = new HashMap();

    /**
     * Bits ORed into every loaded app_module.masked_attribute when _updateAppModuleMaskedAttrs is
     * set; -locked gives 40.
     */
    private static int _appModuleMaskedAttrsExtraOr;

    // shared formatter, access is synchronized
    static public DateFormat _dateColFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * parameter_id values that identify the schema-name, dynamic-server-name and JNDI
     * data-source-name properties in property_value; the insert* helpers search and create rows
     * with them.
     */
    private static final String SCHEMA_NAME_PARAM_ID = "5B5439B407EA4F4089E043BB1EF059B6";
    private static final String DYNAMIC_SERVER_NAME_ID = "D4EF2428A60B42AFBE687CC872603FA6";
    private static final String DS_NAME_PARAM_ID = "CB9D37057B0E4CD7B7A58C091F731200";

    /**
     * Lower-case module names that loadModule skips when s_skipSystemModules is set.
     */
    private List _readOnlyCoreModules = new ArrayList();
    /**
     * Keyed by a transform or script file name such as "XSLTTransform12.xsl" or "upgrade12.sql",
     * valued with the list of module names it applies to; a file with no key applies to every
     * module.
     */
    private static Map s_upgradeTargets = new HashMap();
    /**
     * Lower-case names of system modules loaded as custom ones, each stored wrapped in single
     * quotes for the log message; resetSystemFlag strips the quotes before binding them.
     */
    private List _resetSystemFlagModules = new ArrayList();

    private Connection c = null;
    /**
     * Chosen in load() or loadModule(String); every insert and delete of module rows goes through
     * it, so batching loaders keep rows until flush or close.
     */
    private DBLoader loader = null;
    /**
     * Lowest module file version seen in batch mode; doPostLoadSQLUpgrade runs the SQL scripts
     * from there, and Integer.MAX_VALUE means no module set it.
     */
    private int minUpgradeVersionID = Integer.MAX_VALUE;
    /**
     * Batch mode selects a bulk or batch loader in load() and moves SQL upgrade scripts from each
     * module to one post-load pass.
     */
    private boolean batchMode = false;

    // Flags for the database type in use.
	private static boolean _isMSSQL;
	private static boolean _isOracle;
	private static boolean _isDB2;
	private static boolean _isInformix;
	/**
	 * Created on the first upsertObjectSAX call with that call's connection; load() and
	 * loadModule(String) call its cleanupAKPKValues after the modules are in.
	 */
	private OTHandler _othandler = null;
	/**
	 * Connection used by addModulesFromQuery, which opens and closes it on each call.
	 */
	Connection conn = null;

	// Tables that are cleared before loading module files.  
	public static String[] CACHE_TABLES = 
	{
		"dbl_statement_xml",
	};

    /**
     * Created once per instance by initTranslatorProvider and bound to the first connection it
     * sees; translates macros such as $$MODULO in SQL for _dbProductName.
     */
    private ProvidesSQLTranslator _translatorProvider;
    private String _dbProductName;
    
    /**
     * Prepared from the column order of the first tsy_transactions row of an import; each import
     * method sets it to null at the start and closes it in finally, so a statement never outlives
     * its module.
     */
    private static PreparedStatement _tsyStmt; // member variable for performance reasons
    /**
     * Maps each column name of the tsy_transactions insert to its 1-based parameter index in
     * _tsyStmt.
     */
    private static HashMap _tsyColNameToRSIndex; // member variable for performance reasons
    /**
     * Key read once from value_lookup by loadEncryptionKeyIfNeeded and used to encrypt database
     * passwords written into property values.
     */
    private static String _encryptionKey;
    
    /**
     * Returns true if the save delta flag was set for the module last checked by getSaveDeltaFlag.
     */
    public static boolean isSaveDeltaSet()
    {
    	// Reflects only the module passed to the latest getSaveDeltaFlag call.
    	return _stateBitSet.get(5);
    }

    /**
     * To force loading of delta modules when installing OA apps
     */
    public static void setForceDeltaLoad( boolean forceDeltaLoad )
    {
        _forceDeltaLoad = forceDeltaLoad;
    }

	/**
	 * Reads app_module.masked_attribute for the module, records whether bit 5 is set in
	 * _stateBitSet and returns the raw value; returns -1 and clears the bit when no row matches.
	 * For example 40 is binary 101000, so bit 5 is set and 40 is returned. An EpiException from
	 * getConnection is logged and -1 returned without touching the bit.
	 */
	public static int getSaveDeltaFlag(String moduleName) throws SQLException
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			stmt = conn.prepareStatement("SELECT masked_attribute FROM app_module WHERE app_module_name=?");
			stmt.setString(1, moduleName);
			rs = stmt.executeQuery();
			if (rs.next()) {
				int propValue = rs.getInt(1);
				// toBitSet numbers bits from the least significant end, so bit 5 is the value 32
				// in the attribute.
				if (ModuleLoad.toBitSet(propValue).get(5)) {
					_stateBitSet.set(5);
					return propValue;
				} else {
					_stateBitSet.clear(5);
					return propValue;
				}
			}
			// Clearing here keeps a previous module's flag from being read for a module that has
			// no row.
			_stateBitSet.clear(5);
			return -1;
		} catch (EpiException e) {
			_log.error(e);
		} finally {
			com.quaretec.shr.util.sql.SQLFactory.safeClose(rs, stmt, conn);
		}
		return -1;
	}
	
    // reads the upgrade targets file and maps each script/transform to its list of modules
    void loadUpgradeTargets()
    {
        // The file lives in XSLT_PATH, so the constructor calls this only after the path is
        // settled.
        File f = new File(XSLT_PATH+UPGRADE_TARGETS_TXT);
        FileInputStream fstr = null;
        try
        {
            fstr = new FileInputStream(f);
            // The file is in java.util.Properties format, one "scriptFileName=module,module" entry
            // per line.
            Properties props = new Properties();
		props.load(fstr);
		Iterator iter = props.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			String script = (String)entry.getKey();
			// Only keys starting with "upgrade" or "XSLTTransform" are kept, matching the file
			// names that the upgrade methods look up.
			if (!script.startsWith("upgrade") && !script.startsWith("XSLTTransform")) {
				System.out.println("Skipping " + script);
		                continue;
		        }
			String modulesString = (String)entry.getValue();
			// The value is split on commas into the list that upgradeModuleFile and
			// upgradeModuleFileSAX search with the lower-cased module name.
			List modules = Algorithms.tokenizeStringIntoVector(modulesString,",",false,true,true);
			s_upgradeTargets.put(script, modules);
		}
        }
        catch (FileNotFoundException e)
        {
            // With no file the map stays empty, so every transform and script applies to every
            // module.
            EpnyCriticalMessage.log(
                "LOG_MOD_NOUPGRADEMAPPINGSFILE", 
                "No upgrade mapping file {0}, default behavior: scripts/transforms will apply to all modules",  
                    f.getName());
        }
        catch (IOException e)
        {
            EpnyCriticalMessage.log(
                "LOG_MOD_ERRORPARSINGUPGRADEMAPPINGSFILE", 
                "Error while loading upgrade mapping file {0}, default behavior: scripts/transforms will apply to all modules",
                    f.getName());
            // Entries read before the failure are dropped so behaviour falls back to applying
            // everything rather than a partial mapping.
            s_upgradeTargets.clear();
        }
        finally
        {
            if (fstr != null)
            {
                try
                {
                    fstr.close();
                }
                catch (IOException e)
                {
                    EpnyCriticalMessage.log(
                        "LOG_MOD_ERRORCLOSINGMAPPINGFILE", 
                        "Error while closing upgrade mapping file {0}, default behavior: scripts/transforms will apply to all modules",
                            f.getName());
                    s_upgradeTargets.clear();
                }
            }
        }
    }


    /**
     * Non-batch loader; the XSLT path comes from configuration or the shared root.
     */
    public ModuleLoad(String appName)
    {
        this(appName, false);
    }

    public ModuleLoad(String appName, boolean batch)
    {
        // Passing null makes the XSLT path come from configuration or the shared root rather than
        // from the caller.
        this(appName,null);
        batchMode = batch;
    }

    /**
     * @param appName
     * @param pXSLTPath
     */
    public ModuleLoad(String appName, String pXSLTPath)
    {
        // Overwrites the static name used by getConnection and by every other instance.
        _appName = appName;
 
        _app = ApplicationManager.getApplication(_appName);
        // An unknown application name ends the JVM with exit code 1 instead of throwing.
        if (_app == null)
        {
            EpnyCriticalMessage.log(
                    "LOG_MODULELOAD_NOSUCHAPPLICATION",
                    "The application named {0} is not defined.  Please check that you have the correct name.",
                    _appName);
            System.exit(1);
        }
        // The application must implement MetadataLoaderAppInterface; it supplies the source and
        // meta applications whose database settings setDBProps writes.
        _sourceApp = ((MetadataLoaderAppInterface) _app).getSourceApp();
        _metaApp = ((MetadataLoaderAppInterface) _app).getMetaApp();

        // Builds the module-name to file-path map from the ModuleFilePaths section with
        // upper-cased keys, which addModulesFromQuery uses to turn feature rows into files.
        String moduleNames[] = ConfigService.getInstance().safeGetConfigParamNames("ModuleFilePaths");
        for (int i=0; moduleNames != null && i < moduleNames.length; i++)
        {
            String filePath = ConfigService.getInstance().safeGetProperty("ModuleFilePaths::" + moduleNames[i]);
            s_moduleFilePaths.put(moduleNames[i].toUpperCase(), filePath);
        }

        // Precedence is the explicit path, then the "xslt" property of the meta application, then
        // the default relative path under the shared root.
        if (pXSLTPath == null) 
		{	
            String xslt = ConfigService.getInstance().safeGetProperty(_metaApp.getName(),"xslt");
            if (xslt == null)
			{ 
                //Get OAROOT path so that an absolute file path can be calculated.
                String sharedRoot = getOARootDir();
                if (!sharedRoot.endsWith(File.separator))
                    sharedRoot = sharedRoot + File.separator;
                    
               // Check whether we should append sharedroot before using it
               if (!XSLT_PATH.startsWith(sharedRoot))
               {
                   XSLT_PATH = sharedRoot + XSLT_PATH;
               }
            } 
		else XSLT_PATH = xslt;
        } 
		else XSLT_PATH = pXSLTPath;
        // Sets the database-type flags that load() and the loaders read, so it must run before any
        // load.
        figureServerType((MetadataLoaderAppInterface) _app);
		
        // Runs last because it reads its file from the XSLT_PATH settled above.
        loadUpgradeTargets();
    }

    /**
     * Returns true if we should load this language pack into srcdb.
     * @return
     */
    private static boolean shouldLoadLangPackIntoSource()
    {
        // True whenever -datasource named a target; imports then write to that data source, and
        // cache clearing and app_module_id tagging are skipped.
        return ((s_dataSourceName != null));
    }

    /**
     * @param module
     * @throws EpiException
     */
    public void addModule(String module) throws EpiException
    {
        // With -loadDelta only .ebmd files are taken, otherwise only .ebm and .elp; failFast
        // rethrows a refused delta, for example one whose save-delta flag is off.
        addModules(new File(module), _modules, s_loadDelta,true);
    }

    /**
     * Returns the module paths configured for the given name in the given module set.
     * @param moduleName
     * @param moduleSet
     * @return
     */
    public static ArrayList getModuleFromScriptName(
        String moduleName, 
        String moduleSet)
    {
        // Reads the parameters under "ModuleSets::<set>::<moduleName>" and returns their values;
        // an undefined name yields an empty list rather than null.
        ConfigService configService = ConfigService.getInstance();
        ArrayList res = new ArrayList();
        String category = MODULE_SETS + "::" + moduleSet;
        String[] moduleParams = configService.getConfigParamNames(category,moduleName);
        if(moduleParams != null)
        {
            String cat = category + "::" + moduleName;
            for(int i = 0 ; i < moduleParams.length ; i++)
           		res.add(configService.getProperty(cat,moduleParams[i]));
        }
        return res;
    }

    /**
     * @param moduleSet
     */
    public void addModuleSet(String moduleSet)
    {
        // Expands the set into file paths through getGeneralModuleSetContents and appends them to
        // _modules in that order; an undefined set adds nothing.
        ConfigService configService = ConfigService.getInstance();

        String[] moreModuleParams = getGeneralModuleSetContents(configService, moduleSet);
        if (moreModuleParams != null)
        {

            for (int i=0; i < moreModuleParams.length; i++)
            {
                _modules.add(moreModuleParams[i]);
            }
        }
    }

    private void addFeature(String featureName) throws EpiException
    {
        // Each contained module name found for the feature must be configured in ModuleFilePaths,
        // otherwise addModulesFromQuery throws.
        addModulesFromQuery("select upper(contained_module_name) from feature_module where upper(version_name) ='"
                + featureName.toUpperCase() + "'", featureName);
    }

    private void addApplication(String application) throws EpiException
    {
        // Modules come first from the application's install directory; only when that yields none,
        // including when the install location cannot be found, are they looked up in the feature
        // tables.
        int numModulesAdded = 0;
        try 
        {
        	 numModulesAdded = addModulesFromApplicationDirectory(application); 
        }
        catch (EpiRuntimeException ere) {} //if unable to find the application install dir, just go onto the old DB method.
        
        if (numModulesAdded == 0)
        {    
			    // Three nested lookups resolve application to features to contained modules, each
			    // compared upper-cased.
			    numModulesAdded = addModulesFromQuery(
			        "select upper(contained_module_name) from feature_module where upper(version_name) in (" +
			        "select upper(version_name) from application_feature where app_application_id = " +
			        "(select app_application_id from app_application where upper(app_application_name) = '" + 
			            application.toUpperCase() + "' ))", application);
			    if (numModulesAdded == 0) {
			    	
			    	_log.warn("LOG_MODULELOAD_NOAPPFEATURES", 
			    	          "There are no modules defined for the application {0} " +
			                    "or there are no modules in the " +
			                    "application's \"modules\" directory.  " +
			    		        "This can occur if the name is mispelled or the " +
			    		        "ApplicationFeatures module is not loaded.  " +
			    		        "In the latter case, this is most likely caused by doing " +
			    		        "a dbinit -createmetadbonly which results in the following required modulesets missing: READ_ONLY_CORE and CUSTOMIZABLE_CORE.",
			    		    SuggestedCategory.METADATA, 
			    		    application);
			    }
        }            
    }

    private int addModulesFromApplicationDirectory(String applicationName) 
    {
    	// Expected layout is <install>/modules/readonly and <install>/modules; readonly modules
    	// are added first.
    	String moduleDirStr = getApplicationDirectory(applicationName) + File.separator + "modules";
    	    	
    	String readOnlyModDirStr = moduleDirStr + File.separator + "readonly"; 
    	
    	File readOnlyModDir = new File(readOnlyModDirStr);
    	int numModulesInDir = 0;

        // Static and never reset here, so every later addModuleFile call in the run accepts delta
        // files without checking their save-delta flag.
        setForceDeltaLoad( true );

        if (readOnlyModDir.exists() && readOnlyModDir.isDirectory()) 
    	{
    	    try
    	    {
    	        // Each directory is scanned twice, base modules then deltas, so a delta always
    	        // follows its base modules in _modules; failFast false means a refused file is
    	        // skipped.
    	        numModulesInDir = addModules(readOnlyModDir, _modules, false, false);
    	    }
    	    catch (EpiException e)
    	    {
    	        _log.warn(e);
    	    }

            try
            {
                numModulesInDir += addModules(readOnlyModDir, _modules, true, false);
            }
            catch (EpiException e)
            {
                _log.warn(e);
            }
     	}

 		File moduleDir = new File(moduleDirStr);

    	// Returning 0 here discards the count of readonly modules already added, so addApplication
    	// then also runs its database query.
    	if (!moduleDir.exists())
    	{
    		_log.warn("EXP_MODULELOAD_MODULE_DIR_NOT_FOUND", 
    				"The module directory {0} does not exist. " + 
    				"Make sure you have the correct application name.",
	    			SuggestedCategory.METADATA, 
    				moduleDirStr);
    		return 0;
    	}    	

    	if (!moduleDir.isDirectory())
    	{
    		_log.error("EXP_MODULELOAD_MODULE_DIR_IS_NOT_A_DIRECTORY", 
    				"The module directory {0} is not a directory.",
	    			SuggestedCategory.METADATA, 
    				moduleDirStr);
    		return 0;
    	}    	
    	
    	try
    	{
    	    numModulesInDir += addModules(moduleDir, _modules, false, false);
    	}
    	catch (EpiException e)
    	{
    	    _log.warn(e);
    	}

        try
        {
            numModulesInDir += addModules(moduleDir, _modules, true, false);
        }
        catch (EpiException e)
        {
            _log.warn(e);
        }
    	   	
    	return numModulesInDir;
    }

    //looks up shared root for this installation
    static private String getOARootDir()
	{
        // Root of the installation, taken from the shared.root system property.
        return System.getProperty("shared.root");
    }
    
    //looks up the install location of the application through the registry helper
    private String getApplicationDirectory(String appName)
	{
        // Asks a registry helper, loaded by class name, for the install location; any reflection
        // failure becomes an EpiRuntimeException, which addApplication catches before falling back
        // to the database.
        String installLoc = null;
		IRegistryHelper rh = null;
		try
		{
			rh = (IRegistryHelper)Class.forName("com.calravio.cs.util.config.RegistryHelper").newInstance();
		}
		catch(ClassNotFoundException cnfe)
		{
			throw new EpiRuntimeException("EXP_ML_REGISTRY_ERROR_1", 
										  "Registry Error, class {0} not found", 
										  cnfe, new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
		}
		catch (InstantiationException ie)
		{
			throw new EpiRuntimeException("EXP_ML_REGISTRY_ERROR_2", 
										  "Registry Error, class {0}  instantiation error", 
										  ie, new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
		}		
		catch(IllegalAccessException iaa)
		{
			throw new EpiRuntimeException("EXP_ML_REGISTRY_ERROR_3", 
										  "Registry Error, class{0} illegalAccess error", 
										  iaa, new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
		}
		
		if (rh != null)
		{
            installLoc = rh.getInstallLocation(appName);
		}
		
		return installLoc;
	}


    /**
     * Each result row is one module name; a name missing from ModuleFilePaths throws and stops the
     * rest, and the return value counts rows read, not modules added.
     */
    private int addModulesFromQuery(String query, String objectName) throws EpiException
    {
        Statement stmt = null;
        ResultSet rs = null;
        int resultSize = 0;
        try
        {
        		// Uses the conn field, which the finally block closes again.
        		conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            while (rs != null && rs.next())
            {
                resultSize++;
                String name = rs.getString(1);
                // The queries upper-case the name, so it matches the upper-cased keys of
                // s_moduleFilePaths.
                if (s_moduleFilePaths.get(name.toUpperCase()) == null )
                {
                   EpiException e = new EpiException("LOG_CANNOT_FIND_MODULE_PATH",
                        "Could not find path in config.xml for module: {0}", SuggestedCategory.METADATA, new Object[]{name});
                 	 throw e;
                }
                addModule((String)s_moduleFilePaths.get(name));
            }
        }
        catch (EpiException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure, including a refused delta from addModule, is wrapped in one
            // EpiException.
            EpiException ei =
                new EpiException("PROBLEM_LOADING_FEATURE", "Problem loading feature", e);
            throw ei;
        }
        finally
        {
            SQLFactory.safeClose(rs, stmt, conn);
        }
        return resultSize;
    }

    /**
     * Each parameter of the set names a file or directory; non-delta files are collected before
     * delta files, and failures are only logged. Returns null when the set is not defined and an
     * empty array when it adds nothing.
     */
    public static String[] getGeneralModuleSetContents(ConfigService configService, String moduleSet)
    {
        String names[] = configService.getConfigParamNames(MODULE_SETS, moduleSet);
        if (names == null)
            return null;

        List resList = new ArrayList ();
        for (int i=0; i < names.length; i++)
        {
            String module = configService.getProperty(MODULE_SETS +"::" + moduleSet, names[i]);
            File moduleFile = new File(module);

            try
            {
                addModules(moduleFile, resList, false,false);
            }
            catch (EpiException e)
            {
                _log.warn(e);
            }
 
           try
            {
                addModules(moduleFile, resList, true,false);
            }
            catch (EpiException e)
            {
                _log.warn(e);
            }
      }
        String[] res = new String[resList.size()];
        resList.toArray(res);
        return res;
    }


    /** adds the module file, or the module files in the given directory, to pModulesList
     * (delta or non-delta modules depending on the value of areDeltas).
     *
     * @param pModuleFilePath the path of the module file or directory
     * @param pModulesList the list of modules
     * @param areDeltas true to add delta module files, and false otherwise
     * @param failFast true to rethrow the first error raised for a file in a directory
     * @throws EpiException if a delta module file is rejected because the save-delta flag is not set
     * @return the number of files added to the list
     */
    public static int addModules(File pModuleFilePath, Collection pModulesList, boolean areDeltas, boolean failFast) throws EpiException
    {
       // A file counts 1 or 0 depending on whether addModuleFile accepted it; a directory is
       // scanned one level deep and subdirectories are ignored.
       if (pModuleFilePath.isFile())
       {
            if (addModuleFile(pModuleFilePath, pModulesList, areDeltas))
                return 1;
            else
                return 0;
       }
       else
       {

           // listFiles returns null for a path that is missing or unreadable, which is counted as
           // no modules; the order of the files follows the file system.
           File[] files = pModuleFilePath.listFiles();
           if (files == null)
               return 0;

           int modulesAdded = 0;

              for (int i=0; i < files.length; i++)
              {
                  try
                  {
                        if (addModuleFile(files[i], pModulesList, areDeltas))
                            modulesAdded++;
                  }
                  catch (EpiException e)
                  {
                      // Without failFast a refused file is skipped and the scan continues.
                      if (failFast)
                          throw e;
                  }
               }

           return modulesAdded;
       }
    }
    /** checks if the given module file path is either a delta or a non-delta module
     * (depending on the value of isDelta), and adds it to pModulesList if the check succeeds.
     *
     * @param pModuleFilePath the path of the module file
     * @param pModulesList the list of modules
     * @param isDelta true is pModuleFilePath points to a delta file, and false otherwise
     * @throws EpiException if the current operation is not a just-clear operation, delta loading is not forced,
     * pModuleFilePath refers a delta module file, and the save-delta flag is not set.
     * @return true if the file is added to the list, and false otherwise
     */
    private static boolean addModuleFile(File pModuleFilePath, Collection pModulesList, boolean isDelta) throws EpiException
    {
    		// Refuses missing paths, directories, deltas under -justClear and files of the wrong
    		// kind; deltas are also checked against their module's save-delta flag unless loading
    		// is forced. Duplicates in the list are not added again.
    		if (!pModuleFilePath.exists())
		{
			_log.warn("LOG_LOADMODULE_NOT_EBM", "The file {0} does not exist. It will not be loaded.", 0L, pModuleFilePath );
			return false;
		}
		
    		if (pModuleFilePath.isDirectory()) return false;
        if (isDelta && _justClear)
        {
            _log.warn("LOG_LOADMODULE_JUSTCLEAR_DELTA", "The delta module {0} cannot be unloaded without unloading the base module.", 0L, pModuleFilePath);
            return false;
        }
        
        // Only add delta file if the save delta flag is set
        if (!_forceDeltaLoad && isDelta && !_justClear)
        {
			String module = pModuleFilePath.getAbsolutePath ();
			// The module name is the file name before its first dot, so "Orders.ebmd" is checked
			// as "Orders".
			String fn = pModuleFilePath.getName().substring(0, pModuleFilePath.getName().indexOf('.'));
			try
			{
				// The return value is not used; the result is read back through the static bit
				// set.
				getSaveDeltaFlag(fn);
			}
			catch (SQLException e)
			{
				_log.error(new EpiException ("EXP_MODULELOAD_SQL_EXCEPTION", "SQLException during ModuleLoad", e));
			}
			boolean saveDeltaFlagSet = ModuleLoad.isSaveDeltaSet();
			if (!saveDeltaFlagSet)
            throw new EpiException(
            		"NOT_LOADING_DELTA_FILE_DELTAFL_NOT_SET",
                "Not loading delta module file {0} because the save delta flag is not set.",
                SuggestedCategory.METADATA,
               	new Object[] {module} );
		}

        String fileName = pModuleFilePath.getName();
        // A delta pass accepts only .ebmd files; a non-delta pass accepts .ebm and .elp.
        if (isDelta) {
        	if (isDeltaModule(fileName)) {
        		if (!pModulesList.contains(pModuleFilePath.getPath())) {
        			pModulesList.add(pModuleFilePath.getPath());
        			return true;
            }

            return false;
        	} else {
        		return false;
        	}
        }
        else
        {
            if (isModule(fileName) || isLangPack(fileName))
            {
                if (!pModulesList.contains(pModuleFilePath.getPath()))
                {
                    pModulesList.add(pModuleFilePath.getPath());
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Checks if the specified file is an EBM (the XML file for module installation) based on its extension.
     * @param fileName file name or path whose extension is checked
     * @return true if the file is an EBM (its file extension is 'ebm' or 'EBM'), false otherwise
     */
    private static boolean isModule(String fileName)
    {
        // Matches the suffix only and is case-sensitive per variant: "a.ebm" and "a.EBM" pass,
        // "a.Ebm" does not, and "a.ebmd" does not end with "ebm".
        return (fileName.endsWith("ebm") || fileName.endsWith("EBM"));
    }

    /**
     * Checks if the specified file is an ELP (the XML file for language pack installation) based on its extension.
     * @param fileName file name or path whose extension is checked
     * @return true if the file is an ELP (its file extension is 'elp' or 'ELP'), false otherwise
     */
    private static boolean isLangPack(String fileName)
    {
        return (fileName.endsWith("elp") || fileName.endsWith("ELP"));
    }

    /**
     * Checks if the specified file is a delta EBM based on its extension.
     * @param fileName file name or path whose extension is checked
     * @return true if the file is a delta EBM (its file extension is 'ebmd' or 'EBMD'), false otherwise
     */
    private static boolean isDeltaModule(String fileName)
    {
        return (fileName.endsWith("ebmd") || fileName.endsWith("EBMD"));
    }


    /**
     * Make sure cache tables are all cleared prior to loading modules.
     * This is skipped if the user selected a data source to run the language pack against.
     * 
     * @throws SQLException
     * @throws EpiException
     */
    public void clearCacheTables() throws SQLException, EpiException
    {
     // Skipped for a language pack loaded into a data source, since the cache tables belong to the
     // metadata database.
     if (!shouldLoadLangPackIntoSource())
		{
	    	EpnyCriticalMessage.log("LOG_LOADMODULE_CLEARCACHETABLES", "Clearing cache tables before loading module(s)...");
	
			Connection conn = null;
			Statement stmt = null;
			try {
		    	conn = getConnection();
    			stmt = conn.createStatement();
	
			    for (int i=0 ; i<CACHE_TABLES.length ; i++ )
				{
					// Deletes every row of each listed table; the deletes are committed together.
					stmt.execute("DELETE FROM " + CACHE_TABLES[i]);
				}
			    conn.commit();
		  	} finally {
	    		SQLFactory.safeClose(null, stmt, conn);
			}
	    }    
    }

    /**
     * Picks the loader, loads each module in _modules order on one connection, flushes, cleans up
     * the collected values and, in batch mode, runs the pending SQL upgrade scripts. The loader
     * and connection are closed whatever happens.
     */
    public void load() throws EpiException
    {
        try
        {
        		if (batchMode)
          	  _log.info("LOG_MODULE_LOAD_RUNNING_BATCH", "LoadModule running in batch mode", 0L);

            c = getConnection();

            // the generic JDBC type takes the generic DefaultDBLoader: the bulk loaders are SQL Server's and Oracle's
            if (batchMode && _isMSSQL && !DBFactory.DriverType.SQL92_JDBC.equals(((MetadataLoaderAppInterface) _app).getDBProps().get("serverType")))
                loader = new SQLBulkLoader();
            else if (batchMode && _isOracle)
                loader = new JDBCBatchLoader();
            else
                loader = new DefaultDBLoader();

			// Set the loader implementation SQLFactory flags
			loader.init(c, com.quaretec.shr.util.sql.SQLFactory.getInstance(_isOracle, _isMSSQL, _isDB2, _isInformix));

            // Committing after each module keeps the earlier ones when a later one throws and ends
            // the loop.
            for (Iterator i=_modules.iterator();i.hasNext();)
            {
                loadModule(c,(String)i.next());
                c.commit();
            }
            // Flushing first makes rows held by a batching loader visible to the cleanup and to
            // the post-load SQL.
            loader.flush();
            if (_othandler !=null)
				_othandler.cleanupAKPKValues(c);
            c.commit();
            // Batch mode skips runMetadataUpdateStatements per module, so the scripts run once
            // here for the whole version range.
            if (batchMode)
                doPostLoadSQLUpgrade();

	     c.commit();

        }
        catch (SQLException s)
        {
            throw new EpiException("EXP_SQL_ERROR2", "Encountered an SQLException while running load", s);
        }
        finally
        {
            if (loader != null)
                loader.close();
            SQLFactory
                .safeClose(c);
            c = null;
        }
    }

	/**
	 * Loads one module on its own connection, always with DefaultDBLoader, commits it and closes
	 * the loader and connection.
	 */
	public void loadModule(String module) throws EpiException
	{
		try
		{
			c = getConnection();
			
			loader = new DefaultDBLoader();
			
			loader.init(c, com.quaretec.shr.util.sql.SQLFactory.getInstance(_isOracle, _isMSSQL, _isDB2, _isInformix));
			
			loadModule(c, module);
			if (_othandler !=null)
				_othandler.cleanupAKPKValues(c);
            c.commit();
		} 
		catch (SQLException s)
		{
			throw new EpiException("EXP_SQL_EXCEPTION13","Error while loading module {0}", 
                new Object[]{module});
		}
		finally
		{
			loader.close();
			SQLFactory.safeClose(c);
			c = null;
		}		
	}
    private void doPostLoadSQLUpgrade() throws EpiException
    {
        // Runs upgrade<n>.sql for n from minUpgradeVersionID + 1 to metadataDBVersion, skipping
        // missing files; for example 10 and 13 give upgrade11, upgrade12 and upgrade13. These
        // scripts are not filtered by s_upgradeTargets, and MAX_VALUE leaves the loop empty.
        File modDirectory = new File(XSLT_PATH);
        for (int i=minUpgradeVersionID; i < metadataDBVersion; i++)
        {
            String sqlFileName = "upgrade" + (i+1) + ".sql";
            File sqlFile = new File(modDirectory, sqlFileName);
            if (sqlFile.exists())
            {
                _log.info("LOG_APPLY_SQL_UPGRADE", "Applying SQL upgrade file {0}", 0L, new String[] { XSLT_PATH + "/" + sqlFileName });
                DatabaseInit.executeScript(c, new DBScripts.ScriptDescriptor(XSLT_PATH + "/" + sqlFileName, 0), _isOracle, _isMSSQL, _isDB2, _isInformix);
            }
        }
    }

    /**
     * Removes a module's rows before it is reloaded, or for a language pack removes its locale
     * rows; the module name is matched exactly against app_module_name.
     */
    public int deleteExisting(String moduleName, Connection conn, int moduleType) throws EpiException
    {
        // option "override" to always overwrite
        if ( _override ) return 0;

        // if we are loading the delta then don't delete the module at all.
        if (s_loadDelta) 
        {
            _log.info("LOG_SKIP_DELTA_FILE_EXISTING", "Module: {0} exists and deletion will be skipped.", 0L, new String[] { moduleName } );
            return 0;
        }

        Statement stmt = null;
        PreparedStatement idStmt = null;
        String sql = "";
        try
        {
            stmt = conn.createStatement();
            
            // A language pack's module name is its locale id, so its rows are deleted from the
            // four text tables by locale_id.
            if (moduleType == MODULE_TYPE_LANGPACK) 
            {
                 // remove	entries for the lang pack from text_message	
                 _log.info("LOG_REMOVE_MODULE_TXT", "Removing {0} entries from text_message", 0L, new String[] { moduleName });
                 executeUpdate(conn, "delete from " + createName("text_message") + " where locale_id = ?", new String[] { moduleName });
                // remove entries for the lang pack from user_defined_text
                 _log.info("LOG_REMOVE_MODULE_UDT", "Removing {0} entries from user_defined_text", 0L, new String[] { moduleName });
                 executeUpdate(conn, "delete from " + createName("user_defined_text") + " where locale_id = ?", new String[] { moduleName });
                // remove entries for the lang pack from label if any
                 _log.info("LOG_REMOVE_MODULE_LBL", "Removing {0} entries from label", 0L, new String[] { moduleName });
                 executeUpdate(conn, "delete from " + createName("label") + " where locale_id = ?", new String[] { moduleName });
                // remove entries for the lang pack from installed_locale
                 _log.info("LOG_REMOVE_MODULE_INSTALLEDLOCALE", "Removing {0} entries from installed_locale", 0L, new String[] { moduleName });
                 executeUpdate(conn, "delete from " + createName("installed_locale") + " where locale_id = ?", new String[] { moduleName });
                 
                 return 0;
            }

            String moduleID = ""; 
            //check if the module exists in the database
            sql = "select app_module_id from " + createName("app_module") + "  where app_module_name = ?";
            // The module id found here drives every delete below; a missing SYSTEM module still
            // uses the id "SYSTEM".
            idStmt = conn.prepareStatement(sql);
            idStmt.setString(1, moduleName);
            ResultSet rs = idStmt.executeQuery();
            if (rs.next())
            {
                moduleID = rs.getString(1);
            }
            else
            {
				// Returning 1 signals that there was nothing to delete.
				if (!moduleName.equalsIgnoreCase("SYSTEM"))
				{
					return 1;
				}
				else
				{
					moduleID = "SYSTEM";
				}
            }

            if (!_skipIfExisting )
            {
	            // a module table is named by its object type's name (as ModuleSave reads it)
	            sql = "select object_type_name from object_type where $$MODULO[masked_attributes~,~2] = 1";
	            // The query holds a $$MODULO macro, so the translator must exist before it is
	            // translated; it selects object types whose masked_attributes is odd, and each
	            // such type name is used as a table holding module rows.
	            initTranslatorProvider(conn);  // Provider SQL translator not yet initialized
	            sql = _translatorProvider.getTranslator().translateSQL(sql, _dbProductName);
                // These rows are read after the web_page_resource deletes below, which run on
                // their own prepared statements so this result set stays open.
                rs = stmt.executeQuery(sql);
                            
				// Delete web page resources associated with screens belonging to current app module
				    sql = "DELETE FROM " + createName("web_page_resource") + "\n"
				        + "WHERE EXISTS (SELECT 1 FROM screen WHERE UPPER(screen.web_page_resource_id) = UPPER(web_page_resource_id))\n"
				        + "  AND app_module_id = ?";
				            
					// The first delete removes the module's web page resources that a screen
					// refers to; the second removes the rest of the module's resources with a
					// case-insensitive id match.
					executeUpdate(conn, sql, new String[] { moduleID });
					sql = "DELETE FROM " + createName("web_page_resource") + "\n"
					    + "  WHERE UPPER(app_module_id) = UPPER(?)";
                executeUpdate(conn, sql, new String[] { moduleID });
            
                while(rs.next())
                {
                    // Every module table is emptied of this module's rows before app_module
                    // itself.
                    sql = "delete from " + createName(rs.getString(1)) + " where app_module_id = ?";
                    executeUpdate(conn, sql, new String[] { moduleID });
                }

                // Transaction rows are tied to a module through alignment_id.
                sql = "delete from  " + createName("tsy_transactions") + " where alignment_id = ?";
                executeUpdate(conn, sql, new String[] { moduleID });
                
                // The app_module row goes last, after the rows that refer to it.
                sql = "delete from " + createName("app_module") + " where app_module_id = ?";
                executeUpdate(conn, sql, new String[] { moduleID });
                return 0;
            }
            else
            {
              _log.info("LOG_SKIP_EXISTING", "Module: {0} exists and will be skipped.", 0L, new String[] { moduleName });
              return -1;
            }
        }
        catch (SQLException ex)
        {
            // The message carries the SQL being run when the error occurred.
            throw new EpiException("EXP_ERROR_DELETING_EXISTING_MODULE", "Error deleting existing module: {0} - sql: {1}", ex, new String[]{moduleName, sql});
        }
        catch (ParseException ex)
        {
            throw new EpiException("EXP_ERROR_DELETING_EXISTING_MODULE", "Error deleting existing module: {0} - sql: {1}", ex, new String[]{moduleName, sql});
        }
        finally
        {
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(idStmt);
        }
    }

    /**
	 * This will take an XML document representing a module and get it into the
	 * database.
	 * 
	 * @param c
	 *    the connection to the database
	 * @param d
	 *    the serialized object model for the module
	 * @param folderName
	 *    the path of the module file
	 * @throws EpiException
	 */
    private void importXML(Connection c, Document d, String folderName) throws EpiException,SQLException
    {
        // A -datasource run loads the document as a language pack into that data source; otherwise
        // it is imported as a regular module.
        if (shouldLoadLangPackIntoSource()) //loading lang pack??
            importLangPackXML(d, c);
        else  //regular module
            importXMLImpl(d, c, folderName);
    }

    private void importXMLSAX(File file, Connection conn, String folderName, ModuleInspectHandler mih)
        throws EpiException,SQLException        
    {
        // Same split as importXML but for the SAX path; parse and I/O errors are wrapped in
        // EpiException.
        if (shouldLoadLangPackIntoSource())
            importLangPackXMLSAX(file, conn, mih);
        else
        {
            try
            {
                importXMLImplSAX(file, conn, folderName, mih);
            }
            catch (SAXException e)
            {
                throw new EpiException ("EXP_SAX_EXCEPTION", "Sax Exception", e);
            }
            catch (IOException e)
            {
                throw new EpiException ("EXP_IO_EXCEPTION_MODULE_LOAD", "IOException", e);
            }
        }
    }
    
    /**
    * Import data for a loadLanguageModule
    *
    * @param d - the xml representation of the object (module) being loaded
    * @param inConn - the connection to the datasource
    */
    private void importLangPackXML(Document d, Connection inConn) throws EpiException
    {
    	 // Connects to the data source named by -datasource, which must exist and be of type SQL,
    	 // inserts every object element of the module without tagging rows with the module id, and
    	 // commits. The passed connection only decides how much is closed at the end.
    	 Connection conn = null;

        // Ensures a tsy_transactions statement prepared for an earlier module is not reused here.
        _tsyStmt = null; 
        Statement stmt = null;
        Statement stmt2 = null;
        String query = "";
        try
        {
            Metadata m = Metadata.getInstance();
            Metadata.getInstance().loadTranslator();
            DataSource ds = m.getMetaFactory().getDataSourceFactory().getByName(s_dataSourceName);
            if (ds == null)
                throw new EpiException("EXP_EXEC_SCRIPT_NOSUCHDATASOURCE", "Unable to find a data source named {0}",
                    new Object[] { s_dataSourceName });
            if (!ds.getDataSourceType().getDataSourceTypeName().equals("SQL"))
                throw new EpiException("EXP_EXEC_SCRIPT_DATASOURCEISNOTSQL",
                    "The data source {0} is not a SQL data source", new Object[] { s_dataSourceName });
            SQLDPConnection sqlConn = (SQLDPConnection) ds.getConnectionFactory().getConnection();
            conn = sqlConn.getConnection();

            // Reload the existing translator
            DatabaseInit.loadProviderSQLTranslator(m);
            
                // Auto-commit is off so the whole language pack commits once below.
                conn.setAutoCommit(false);
           
            stmt = conn.createStatement();
            stmt2 = conn.createStatement();

            // The module element is the first child of the document element, or the next sibling
            // when the first child is something else such as a comment.
            Node root = d.getDocumentElement().getFirstChild();

            // sometimes you get comments in between elements. this deals
            // with that
            if ((root != null) && (!root.getNodeName().equals("module")))
                root = root.getNextSibling();

            if ((root == null) || (!root.getNodeName().equals("module")))
            {
                if (root == null)
                    throw new EpiException("EXP_MODULE_DOC_NULL", "Invalid module file -- document root was null");
                else
                    throw new EpiException("EXP_MODULE_DOC_NULL1",
                        "Invalid module file -- document root element was named {0} instead of being named module.",
                        new String[] { root.getNodeName()});
            }

            NamedNodeMap attrs = root.getAttributes();
            String module = attrs.getNamedItem("name").getNodeValue();
            String moduleId = attrs.getNamedItem("id").getNodeValue();
	     NodeList objectList = root.getChildNodes();

            int count = 0;
            for (int i = 0; i < objectList.getLength(); i++)
            {
                Node objectNode = objectList.item(i);
                if (objectNode == null)
                    continue;
                
                String name = objectNode.getNodeName();
                if ((name == null) || (!name.equalsIgnoreCase("object")))
                    continue;
                // Language pack rows are inserted with addAppModuleId false.
                insertObject(conn, stmt, objectNode, stmt2, moduleId, false);
                count++;
            }

            _log.info("LOG_LOADED_MODULE", "Loaded {0} rows for module {1}", 0L, new String[] { count + "", module });
	     conn.commit();
        }
        catch (SQLException sqlex)
        {
            // With -unsafe the error is logged and the import ends without committing.
            if (_unsafe)
            {
                _log.info("EXP_MODULE_SQL_ERROR", "Module Load Error - SQL: {0}", sqlex, new String[] {query});
            }
            else
            {
                throw new EpiException("EXP_MODULE_SQL_ERROR", "Module Load Error - SQL: {0}", sqlex, new String[] {query});
            }
        }
        finally
        {
        	    SQLFactory.safeClose(_tsyStmt);
        	     _tsyStmt = null;

			SQLFactory.safeClose(stmt2);

            // The data source connection is closed only when no caller connection was passed in;
            // the statements are closed in both cases.
            if (inConn == null)
                SQLFactory.safeClose(null, stmt, conn);
            else
                SQLFactory.safeClose(stmt);

        }
    }
    
	// Reusable utility method
	public static BitSet toBitSet(int num)
	{
		String stringRep = Integer.toBinaryString(num);
		int len = stringRep.length();
		int lenshort = len-1;
		BitSet bs = new BitSet(len);
		for(int i = 0; i<len; i++)
		{
			if (stringRep.charAt(i) == '1')
				bs.set(lenshort -i);
			else
				bs.clear(lenshort -i);
		}
		return bs;
	}

    /**
     * Checks the -datasource target like importLangPackXML, then streams the file through a
     * ModuleHandler (queue based with -usequeue) on the given connection, closing the handler once
     * parsing ends.
     */
    private void importLangPackXMLSAX(File f, Connection inConn, ModuleInspectHandler mih) throws EpiException
    {    
        Connection conn = inConn;
        _tsyStmt = null;
        String query = "";
        
        try
        {
            Metadata m = Metadata.getInstance();
            Metadata.getInstance().loadTranslator();
            DataSource ds = m.getMetaFactory().getDataSourceFactory().getByName(s_dataSourceName);
            if (ds == null)
            {
                throw new EpiException("EXP_EXEC_SCRIPT_NOSUCHDATASOURCE", 
			"Unable to find a data source named {0}",
                    new Object[] { s_dataSourceName });	
            }
            if (!ds.getDataSourceType().getDataSourceTypeName().equals("SQL"))
            {
                throw new EpiException("EXP_EXEC_SCRIPT_DATASOURCEISNOTSQL",
                    "The data source {0} is not a SQL data source", new Object[] { s_dataSourceName });
            }

            // Reloads the SQL translator from metadata before rows are written.
            DatabaseInit.loadProviderSQLTranslator(m);
            
            try
            {
                XMLReader reader = XMLReaderFactory.createXMLReader();
                ModuleHandler handler;
                if (_useQueue )
                    handler = new QueueModuleHandler(this, conn);
                else
                    handler = new ModuleHandler(this, conn);
                reader.setContentHandler(handler);
                reader.setErrorHandler(handler);
                reader.parse(new InputSource(new FileInputStream(f)));
                handler.close();
            } 
            catch(FileNotFoundException e)
            {
            		throw new EpiException("EXP_FILENOTFOUND","File not found", e);
            }
            catch(IOException e)
            {
            		throw new EpiException("EXP_IOEXCEPTION","IOException", e);
            }
            catch (SAXException e)
            {
            		throw new EpiException("EXP_SAX","Sax Exception", e);
            }

            if (inConn == null)
            conn.commit();
        }
        catch (SQLException sqlex)
        {
            if (_unsafe)
            {
                _log.info("EXP_MODULE_SQL_ERROR", "Module Load Error - SQL: {0}", sqlex, new String[] {query});
            }
            else
            {
                throw new EpiException("EXP_MODULE_SQL_ERROR", "Module Load Error - SQL: {0}", sqlex, new String[] {query});
            }
        }
        finally
        {
        	    SQLFactory.safeClose(_tsyStmt);
        	     _tsyStmt = null;

            if (inConn == null)
                SQLFactory.safeClose(conn);
        }
    }

    /**
     * This will take an XML document representing a module and get it into the
     * database.
     *
     *@param d
     *            the serialized object model for the module
     *@param conn
     *            the connection to the database
     *@param folderName
     *            the path of the module file
     *@exception EpiException
     */
    private void importXMLImpl(Document d, Connection conn, String folderName) throws EpiException
    {
        // Imports a DOM module: finds the module element, checks a delta's base module, deletes
        // any existing copy of a full module, upgrades the content to the database version, then
        // applies deletes before inserts or upserts and runs the post-import SQL. On a failure
        // after the module name is known the partly loaded module is deleted and the error
        // rethrown.
        boolean isDelta = false;
        _tsyStmt = null;
        Statement stmt = null;
        Statement stmt2 = null;
        String query = "";
        String module = null;
        int moduleType = MODULE_TYPE_NORMAL;

        try
        {
            stmt = conn.createStatement();
            stmt2 = conn.createStatement();

            
            // The module element is the first child of the document element or, failing that, its
            // next sibling.
            Node root = d.getDocumentElement().getFirstChild();

            if (root == null)
                throw new EpiException("EXP_MODULE_DOC_NULL", "Invalid module file -- document root was null");

            if (!root.getNodeName().equals("module"))
                root = root.getNextSibling();

            if (!root.getNodeName().equals("module"))
                throw new EpiException("EXP_MODULE_DOC_NULL1",
                    "Invalid module file -- document root element was named {0} instead of being named module.",
                    new String[] { root.getNodeName() });

            NamedNodeMap attrs = root.getAttributes();
            module = attrs.getNamedItem("name").getNodeValue();
            String modID = attrs.getNamedItem("id").getNodeValue();

            // Files without the isdelta attribute are treated as full modules.
            Node deltaAttr = attrs.getNamedItem("isdelta");
            if (deltaAttr != null) // backwards compatibility when isdelta was not set
            {
	        	    isDelta = "1".equals(deltaAttr.getNodeValue());
            }

    		if (isDelta)
    		{
    				try
    				{
     				// A delta needs its base module in app_module; an SQL error in the check is
     				// only logged and loading goes on.
     				if (!moduleExists(conn, module))
    				{
					 		throw new EpiException("EXP_CANNOT_LOAD_DELTA_WITHOUT_MODULE",
							"Unable to load delta module because the module it depends on is not loaded in metadata"); 

    					}
   				} 
				catch (SQLException sqle)
    				{
					_log.error("EXP_ERROR_LOOKING_UP_MODULE_FOR_DELTA",
					"SQL Error while looking up underlying module for delta module", sqle);
				}
    		}
    	    
            // check module-type; language packs are deleted differently.
            Node n = attrs.getNamedItem("module-type");
            // The module-type decides how deleteExisting clears the module, including when a
            // failed load is rolled back below.
            if (null != n && n.getNodeValue() != null)
                moduleType = (Integer.parseInt(n.getNodeValue()));        

            ArrayList upgradeScripts = new ArrayList();
            int moduleVersion = 0;

            // The translator must exist before upgradeModuleFile and deleteExisting run.
            initTranslatorProvider(conn);  // Need the translator init sometime before upgradeModuleFile() is called.

    		if (!isDelta) 
			{
				// -1 means the module exists and -skipIfExisting is on, so nothing is loaded.
				if (-1 == deleteExisting(module, conn, moduleType))
				{
                    return;
				}
				System.out.println( ">>>>>> NOT DELETING supposed DELTA MODULE: " + module );
				// With -justClear the deletion is committed and nothing is reloaded.
				if (_justClear)
				{
					conn.commit();
					_log.info("LOG_CLEARED_MODULE", "The module {0} has been removed.", 0L, module);
					return;
				}
			}
            // Re-read for every module, unlike the SAX path which reads it once per instance.
            metadataDBVersion = 0;
            ResultSet rs = stmt.executeQuery("select version_number from version where version_name = 'Metadata'");
            if (rs.next())
            {
                metadataDBVersion = rs.getInt(1);
            }
            else
            {
                throw new EpiException("EXP_VERSION_ERROR", "Error getting metadataDBVersion number");
            }

            // The version attribute is required; a missing one fails here and triggers the
            // delete-and-rethrow handling below.
            moduleVersion = Integer.parseInt(attrs.getNamedItem("version").getNodeValue());
            // Returns the original node when no transform applied, or the node produced by the
            // last transform.
            root = upgradeModuleFile(moduleVersion, metadataDBVersion, module, attrs, stmt, root, upgradeScripts);
            if (batchMode && moduleVersion < minUpgradeVersionID)
                minUpgradeVersionID = moduleVersion;
            // A transform's DOMResult node wraps the module element, so the import steps into it;
            // an untransformed module element normally has no child named module.
            if (root.getFirstChild().getNodeName().equalsIgnoreCase("module"))
            {
                root = root.getFirstChild();
            }

            int count = 0;
            NodeList childNodes = root.getChildNodes();
            // Deletes and objects are collected first so every delete runs before any insert,
            // whatever their order in the file.
            List deletes = new ArrayList();
            List inserts = new ArrayList();
            for (int i = 0; i < childNodes.getLength(); i++)
            {
                Node childNode = childNodes.item(i);

                if ("delete".equals(childNode.getNodeName())) deletes.add(childNode);
                else if ("object".equals(childNode.getNodeName())) inserts.add(childNode);
            }

			if (_readNodesOnly) return;

            for (Iterator it=deletes.iterator();it.hasNext();)
            {
                Node deleteNode = (Node)it.next();
                NamedNodeMap deleteAttrs = deleteNode.getAttributes();
                String tableName = deleteAttrs.getNamedItem("type").getNodeValue();
                String pkColumnName = deleteAttrs.getNamedItem("primary-key").getNodeValue();
                String pkValue = deleteAttrs.getNamedItem("primary-key-value").getNodeValue();
                // cd="1" runs a cascade delete keyed by the table name plus "_CD"; otherwise only
                // the row with the given primary key is deleted through the loader.
                boolean runCD = "1".equals(deleteAttrs.getNamedItem("cd").getNodeValue());
                
                if (runCD)
                {
                    _log.debug("LOG_LOAD_MODULE_DELTA_RUNNING_CD", "Running cascade delete on table {0}", SuggestedCategory.METADATA, new Object[] {tableName});
                    SQLUtils.cascadeDelete(conn, pkValue, tableName + "_CD");
                }
                else
                {
                    deleteObject(stmt, tableName, pkColumnName, pkValue);
                    _log.debug("LOG_LOAD_MODULE_DELTA_DELETING_OBJECT", 
                        "Deleting object {0} with id={1}", 
                        SuggestedCategory.METADATA,
                        new Object[] { tableName, pkValue });
                }
            }
            
            for (Iterator it=inserts.iterator();it.hasNext();)
            {
                Node insertNode = (Node)it.next();
                String name = insertNode.getNodeName();
                if ((name == null) || (!name.equalsIgnoreCase("object")))
                    continue;
                // Delta objects replace any row with the same key; full-module objects are plain
                // inserts tagged with the module id.
                if (isDelta)
                {
                    upsertObject(conn, stmt, insertNode, stmt2, modID);
                }
                else
                {
                    insertObject(conn, stmt, insertNode, stmt2, modID, true);
                }
                count++;
            }

            // In batch mode the SQL scripts wait for doPostLoadSQLUpgrade; the other post-import
            // steps are also skipped then.
            if (!batchMode)
            {
                runMetadataUpdateStatements(metadataDBVersion, moduleVersion, module, conn, stmt, query, upgradeScripts, modID);
            }

            if (!isDelta) {
            	// Records the newest transaction id from tsy_transactions against the module.
            	query = "update app_module set transaction_id = (SELECT max(transaction_id) FROM tsy_transactions) where app_module_name = ?";
        	    executeUpdate(conn, query, new String[] { module });
            if (s_insertFolderName && folderName != null)
            {
                query = "update app_module set folder_name = ? where app_module_name = ?";
                // Strips the module name and five more characters from the path to leave the
                // folder: "/mods/Orders.ebm" with module "Orders" is 16 - 6 - 5 = 5 characters,
                // "/mods". This needs the file to be named after the module with a four-character
                // extension.
                executeUpdate(conn, query, new String[] {
                    folderName.substring(0, (folderName.length() - module.length() - 5)), module });
            }
            
            }

            _log.info("LOG_LOADED_MODULE_2", "Loaded {0} rows for module {1}", 0L, new String[] { count + "", module });
        }
        catch (TransformerException e)
        {
            throw new EpiException("EXP_LOAD_MODULE_XSL_TRANSFORM_ERROR", "XML Transform error while loading module", e);
        }
        catch (Exception e)
        {
            // When the failure happened before the module name was read there is nothing known to
            // delete.
            if (module != null)
            {
                _log.error(
                        "EXP_ERROR_LOADING_WILL_DELETE",
                        "There was an error while loading a module. Will delete the partially loaded module now.", e);
                
                deleteExisting(module, conn, moduleType);
            }
            throw new EpiException("EXP_ERROR_DURING_LOAD", "Error while loading module", e);
        }
        finally
        {
            SQLFactory.safeClose(_tsyStmt);
            _tsyStmt = null;

            SQLFactory.safeClose(stmt2);

                SQLFactory.safeClose(stmt);

        }
    }

    /**
     * SAX import of a module already inspected by ModuleInspectHandler: checks a delta's base
     * module, deletes a full module's existing copy, chains the upgrade filters, streams the file
     * through a ModuleHandler and runs the post-import SQL. Errors propagate to loadModule, which
     * deletes the partly loaded module.
     */
    private void importXMLImplSAX(File f, Connection conn, String folderName, ModuleInspectHandler mih)
        throws EpiException, SQLException, SAXException, IOException
    {
        _tsyStmt = null;
        Statement stmt = null;
		Statement stmt2 = null;
        String query = "";

        try
        {
        			stmt = conn.createStatement();
        			stmt2 = conn.createStatement();

            if (mih.isDelta())
            {	
				// Throws when the base module of a delta is not in app_module.
				verifyModuleExists(conn, mih.getAppModuleName());
            }

        	ArrayList upgradeScripts = new ArrayList();
        	initTranslatorProvider(conn);  // Need the translator init sometime before the upgrade is applied.

            if (!mih.isDelta())
		    {
				// -1 means the module exists and -skipIfExisting is on.
				if (-1 == deleteExisting(mih.getAppModuleName(), conn, mih.getModuleType()))
					return;
		  	      
		            // The deletion is not committed here; load() commits after loadModule returns.
		            if (_justClear)
		            {
		               	_log.info("LOG_CLEARED_MODULE", "The module {0} has been removed.", 0L, mih.getAppModuleName());
		                return;
		            }
        	}

			if (batchMode)
        	{
				if (mih.getVersion() < minUpgradeVersionID)
					minUpgradeVersionID = mih.getVersion();
        	}

			// Reads the version once per instance; later modules reuse the first value.
			populateMetaDBVersion(stmt);

            XMLReader reader = XMLReaderFactory.createXMLReader();
	    // Returns the plain reader when no transform applies, otherwise the last XSLT filter,
	    // whose chain ends at this reader.
	    XMLReader upgradedReader = upgradeModuleFileSAX(reader, mih.getVersion(), metadataDBVersion, 
        					mih.getAppModuleName(), upgradeScripts);

			    // The filter sits on top of the upgrade chain, so the handler receives the
			    // upgraded events.
			    XMLFilterImpl filter = new XMLFilterImpl();
	            ModuleHandler handler;
	            if (_useQueue )
	            	handler = new QueueModuleHandler(this, conn);
	            else
	                handler = new ModuleHandler(this, conn);
	                
	            filter.setContentHandler(handler);
	            filter.setErrorHandler(handler);
	            filter.setParent(upgradedReader);
	            // The file is parsed a second time here; the inspection pass stopped early.
	            filter.parse(new InputSource(new FileInputStream(f)));
	            // Lets the handler finish any rows it has not yet written.
	            handler.close();


            // In batch mode these scripts wait for doPostLoadSQLUpgrade.
            if (!batchMode)
            {
                runMetadataUpdateStatements(metadataDBVersion, mih.getVersion(), mih.getAppModuleName(), conn, stmt, query, upgradeScripts, mih.getAppModuleId());
            }

            if (!mih.isDelta()) 
			{
                query = "update app_module set transaction_id = (SELECT max(transaction_id) FROM tsy_transactions) where app_module_name = ?";
                executeUpdate(conn, query, new String[] { mih.getAppModuleName() });

                
	            if (s_insertFolderName && folderName != null)
	            {
	                query = "update app_module set folder_name = ? where app_module_name = ?";
	                executeUpdate(conn, query, new String[] {
	                    folderName.substring(0, (folderName.length() - mih.getAppModuleName().length() - 5)),
	                    mih.getAppModuleName() });
	            }
                
            }
        }
        catch (TransformerException e)
        {
            throw new EpiException("EXP_LOAD_MODULE_XSL_TRANSFORM_ERROR", "XML Transform error while loading module", e);
        }
        finally
        {
            SQLFactory.safeClose(_tsyStmt);
            _tsyStmt = null;

            SQLFactory.safeClose(stmt2);

                SQLFactory.safeClose(stmt);

        }
    }

    /**
	 * Check if module already exists
	 * 
	 * @param conn
	 * @param moduleName
	 * @throws EpiException if module does not exist
	 */
	private void verifyModuleExists(Connection conn, String moduleName) throws EpiException {
		// Throws EpiException when app_module has no row with the name; an SQL error is logged and
		// treated as if the module existed.
		PreparedStatement stmt3 = null;
		ResultSet rs = null;
		try {
			String qry = "select app_module_id from app_module where app_module_name = ?";
			stmt3 = conn.prepareStatement(qry);
			stmt3.setString(1, moduleName);
			rs = stmt3.executeQuery();
			if (!rs.next()) {
				throw new EpiException("EXP_CANNOT_LOAD_DELTA_WITHOUT_MODULE",
						"Unable to load delta module because the module it depends on is not loaded in metadata");
			}
  		} catch (SQLException sqle) {
			_log.error("EXP_ERROR_LOOKING_UP_MODULE_FOR_DELTA",
					"SQL Error while looking up underlying module for delta module", sqle);
		} finally {
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(stmt3);
		}
	}
	
    /**
	 * Reads the metadata version from the database, only if it has not been read yet.
	 * 
	 * @param stmt
	 * @throws SQLException
	 * @throws EpiException
	 */
    private void populateMetaDBVersion(Statement stmt) throws SQLException, EpiException
	  {
    		// -1 marks the version as not yet read; a missing Metadata row throws.
    		if (metadataDBVersion == -1)
		    {
   				ResultSet rs = stmt.executeQuery("select version_number from version where version_name = 'Metadata'");
	    		if (rs.next())
		    	{
			       metadataDBVersion = rs.getInt(1);
		        	rs.close();
	    		}
		    	else
			    throw new EpiException("EXP_VERSION_ERROR", "Error getting metadataDBVersion number");
		     }
    }
	
	private void initTranslatorProvider(Connection conn) throws SQLException
	{
		// Created only once, so the product name comes from the first connection passed in.
		if (_translatorProvider == null)
		{
		      _dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData());
		      _translatorProvider = new ProvidesSQLTranslator(conn, 1);
		  }
	}
	
	/**
	 * Runs, in order, the module's collected SQL upgrade scripts, the data-source property
	 * rewrites for three named modules, UpgradeAgent's upgrade, and finally adds a case-sensitive
	 * property to the module's Oracle or DB2 data sources that lack it.
	 */
	private void runMetadataUpdateStatements(int metadataVersion, int moduleFileVersion, String module, 
        Connection conn, Statement stmt, String query, ArrayList upgradeScripts, String appModuleId) throws EpiException, SQLException
	{
		for (Iterator iter=upgradeScripts.iterator();iter.hasNext();)
		{
		    DBScripts.ScriptDescriptor script = (DBScripts.ScriptDescriptor)iter.next();
		    _log.info("LOG_APPLY_SQL_UPGRADE", "Applying SQL upgrade file {0}", 0L, new String[] { script._name });
		    DatabaseInit.executeScript(conn, script, _isOracle, _isMSSQL, _isDB2, _isInformix);
		}
		
		// Loading the datasources module rewrites the source and meta data-source properties from
		// the configured applications, as bootstrapCoreModules does.
		if (module.equalsIgnoreCase("datasources"))
		{
		      query = "";
		 
		      hackDataSourcesModule(conn, stmt);
		      
		}
		else if (module.equalsIgnoreCase("SQLDP_DATASOURCE_MSSQL"))
		{
		    query = "";
		    // Fixed property_value ids of this module's data source; no schema, JNDI name or
		    // dynamic-server id is given, so those properties are found or created through the
		    // server-type row.
		    setDBProps(conn, stmt, (MetadataLoaderAppInterface)_sourceApp,
		        "9C19A7390A03FFFF0037FB1EFD5BEC11", "9C19A7610A03FFFF0037FB1E4967D5FC",
		        "9C19A7070A03FFFF0037FB1E274777D9", "9C19A7430A03FFFF0037FB1EAD8209F9",
		        "9C19A7250A03FFFF0037FB1EF3B15B1B", "9C19A74D0A03FFFF0037FB1E37C0173B",
		        null,
		        null,
		        null);
		}
		else if (module.equalsIgnoreCase("SQLDP_DATASOURCE_ORACLE"))
		{
		    query = "";
		    // Same as the SQL Server case but with a schema property id supplied.
		    setDBProps(conn, stmt, (MetadataLoaderAppInterface)_sourceApp,
		        "9C19A7390A03FFFF0037FB1EFD5BEC11", "9C19A7610A03FFFF0037FB1E4967D5FC",
		        "9C19A7070A03FFFF0037FB1E274777D9", "9C19A7430A03FFFF0037FB1EAD8209F9",
		        "9C19A7250A03FFFF0037FB1EF3B15B1B", "9C19A74D0A03FFFF0037FB1E37C0173B",
		        "D873AEDC15D64436AB129210529A109D",
		        null,
		        null);
		 }

		UpgradeAgent.upgradeModuleFile(metadataVersion, moduleFileVersion, appModuleId, conn);

		// enable the case-sensitive property on oracle/db2 data sources of this module that don't have it yet;
		// retrieve ids and names so we can log them
		String oracleDataSources =
		    "select data_source_id, data_source_name from data_source where app_module_id = ?"
		        + " and exists (select string_value "
		        + " from property_value  where object_type_id = 'data_source' and  object_id = data_source_id and "
		        + "  parameter_id = 'paserverType7SQLTYPE_SQL' and ((string_value like '%oracle%') OR (string_value like '%db2%')))"
		        + " and not exists (select property_value_id from property_value where object_id = data_source_id and parameter_id = 'DD06108C2A4642D08A70B1B4DE0842E9')";

		// Ids and names are read fully before inserting, so the result set is not open while rows
		// are added.
		Vector dataSourceIdList = new Vector(5);
		Vector dataSourceNameList = new Vector(5);

		PreparedStatement dsStmt = conn.prepareStatement(oracleDataSources);
		try
		{
		    dsStmt.setString(1, appModuleId);
		    ResultSet rs = dsStmt.executeQuery();
		    while (rs.next())
		    {
		        dataSourceIdList.add(rs.getString(1));
		        dataSourceNameList.add(rs.getString(2));
		    }
		}
		finally
		{
		    SQLFactory.safeClose(dsStmt);
		}

		// One boolean-true property row with a fresh GUID is inserted per data source found,
		// tagged with the module id.
		for (int i = 0; i < dataSourceIdList.size(); i++)
		{
		    String id = (String) dataSourceIdList.elementAt(i);
		    GUID newGUID = new GUID();

		    StringBuffer insertSQL = new StringBuffer("insert into property_value" + "(property_value_id, "
		        + "object_id, " + "object_type_id, " + "parameter_id, " + "enumerated_value_id, "
		        + "display_text, " + "app_module_id)" + "values (?, ?, "
		        + "'data_source', " + "'DD06108C2A4642D08A70B1B4DE0842E9', " + "'BOOLEAN_true', " + "'true', ?)");

		    executeUpdate(conn, query = insertSQL.toString(), new String[] { newGUID.getStringForInsert(), id, appModuleId });
		    _log.info("LOG_DATASOURCE_CHANGE6", "Enabled case-sensitive property for oracle datasource: {0}",
		        0L, new String[] { (String) dataSourceNameList.elementAt(i) });
		}
	}

    // "bootstrap" the core modules in the metadatabase to use the
    // data source parameters of the configured applications
    public void bootstrapCoreModules() throws EpiException
    {
	// Rewrites the source and meta data-source properties in the metadata database and commits,
	// without loading any module.
	Connection conn = null;
	Statement stmt = null;
	try
	{
	    conn = getConnection();
	    stmt = conn.createStatement();
	    hackDataSourcesModule(conn, stmt);
	    conn.commit();
	}
	catch (SQLException e)
	{
	    throw new EpiException("ERR_ModuleLoadBootstrapCoreModulesErr",
				   "SQL Exception while bootstrapping core modules",
				   e);
	}
	finally
	{
	    SQLFactory.safeClose(null, stmt, conn);
	}
    }

    /**
     * call setDBProps for both the Source and Meta app. This is a separate method because 
     * it has to be called for an explicit bootstrapping of core modules 
     * or implicitly when the datasources module is loaded.
     */
    private void hackDataSourcesModule(Connection conn, Statement stmt) throws SQLException, EpiException
    {
        // Fixed property_value ids of the two core data sources; with schema and JNDI ids null,
        // setDBProps finds or creates those rows through the server-type property.
        setDBProps(conn, stmt, (MetadataLoaderAppInterface)_sourceApp,
           "databaseName3SQLDATA_SOURCE_SQL", "serverName6SQLDATA_SOURCE_SQL",
           "serverType1SQLDATA_SOURCE_SQL", "serverPort4SQLDATA_SOURCE_SQL",
           "databaseUser2SQLDATA_SOURCE_SQL", "databasePassword5SQLDATA_SOURCE_",
           null,
           null,
           "6DC68086BD2E402393609F08F4345E9B");
  	
        setDBProps(conn, stmt, (MetadataLoaderAppInterface)_metaApp,
           "databaseName3SQLDATA_META_SQL", "serverName6SQLDATA_META_SQL",
           "serverType1SQLDATA_META_SQL", "serverPort4SQLDATA_META_SQL",
           "databaseUser2SQLDATA_META_SQL", "databasePassword5SQLDATA_META_SQ",
           null,
           null,
           "34707A40E1A2437089356070EE63A620");
    }

    /**
     * Chains an XSLT filter for every transform between the module version and the metadata version,
     * and collects the matching SQL upgrade scripts.
     */
    private XMLReader upgradeModuleFileSAX(XMLReader source, int moduleVersion, int metadataDBVersion, String module,
        ArrayList upgradeScripts)
        throws TransformerFactoryConfigurationError, TransformerException, EpiException, DOMException, NumberFormatException
    {
        // Builds an XMLFilter chain for every XSLTTransform<n>.xsl between the module version and
        // the metadata version that targets this module, and adds the matching upgrade<n>.sql
        // files to upgradeScripts. A module not older than the database gets the source reader
        // back.
        File modDirectory = new File(XSLT_PATH);
        if (!modDirectory.exists())
            throw new EpiException("EXP_XSLT_DIRECTORY_NOT_FOUND", "Could not find the XSLT directory {0}.",
                new Object[] { XSLT_PATH });
        if (!modDirectory.isDirectory())
            throw new EpiException("EXP_XSLT_PATH_NOT_A_DIRECTORY", "The XSLT path {0} is not a directory.",
                new Object[] { XSLT_PATH });

        XMLReader previous = source;
        XMLFilter filter = null;
        // For version 10 in a version-12 database the loop looks at XSLTTransform11.xsl and
        // upgrade11.sql, then XSLTTransform12.xsl and upgrade12.sql.
        for (; moduleVersion < metadataDBVersion; moduleVersion++)
        {
            String fileName = "XSLTTransform" + (moduleVersion + 1) + ".xsl";
            File f = new File(modDirectory, fileName);
            if (f.exists())
            {
                List modules = (List) s_upgradeTargets.get(fileName);
                // A file with no entry in the targets map applies to every module; otherwise the
                // lower-cased module name must be in its list.
                if (modules == null || modules.contains(module.toLowerCase()))
                {
                    _log.info("LOG_APPLY_TRANSFORM", "Applying transform for metadataDBVersion {0}", 0L,
                        new String[] { moduleVersion + "" });
                    filter = getXMLFilter(fileName);
                    // Each new filter reads from the previous one, so events pass through the
                    // transforms in ascending version order.
                    filter.setParent(previous);
                    previous = filter;
                    s_upgradedModules.add(module);
                }
            }

            String sqlFileName = "upgrade" + (moduleVersion + 1) + ".sql";
            File sqlFile = new File(modDirectory, sqlFileName);
            if (sqlFile.exists())
            {
                List modules = (List) s_upgradeTargets.get(sqlFileName);
                if (modules == null || modules.contains(module.toLowerCase()))
                {
                    // Recording the module here lets main list it as needing an upgraded save.
                    s_upgradedModules.add(module);
                    upgradeScripts.add(new DBScripts.ScriptDescriptor(XSLT_PATH + "/" + sqlFileName, 0));
                }
            }
        }
        if (filter == null)
            return source;
        return filter;
    }

    /**
     * Applies every XSLT transform between the module version and the metadata version to the module node,
     * and collects the matching SQL upgrade scripts.
     */
    private Node upgradeModuleFile(int moduleVersion, int metadataDBVersion, String module, NamedNodeMap attrs,
        Statement stmt, Node root, ArrayList upgradeScripts)
        throws TransformerFactoryConfigurationError, TransformerException, EpiException, DOMException,
        NumberFormatException, SQLException
    {
        // DOM counterpart of upgradeModuleFileSAX with the same file names, version loop and
        // target filtering; each applied transform rewrites the node in memory.
        File modDirectory = new File(XSLT_PATH);
        if (!modDirectory.exists())
            throw new EpiException("EXP_XSLT_DIRECTORY_NOT_FOUND", "Could not find the XSLT directory {0}.",
                new Object[] { XSLT_PATH });
        if (!modDirectory.isDirectory())
            throw new EpiException("EXP_XSLT_PATH_NOT_A_DIRECTORY", "The XSLT path {0} is not a directory.",
                new Object[] { XSLT_PATH });

        for (; moduleVersion < metadataDBVersion; moduleVersion++)
        {
            String fileName = "XSLTTransform" + (moduleVersion + 1) + ".xsl";
            File f = new File(modDirectory, fileName);
            if (f.exists())
            {
                List modules = (List) s_upgradeTargets.get(fileName);
                if (modules == null || modules.contains(module.toLowerCase()))
                {
                    _log.info("LOG_APPLY_TRANSFORM", "Applying transform for metadataDBVersion {0}", 0L,
                        new String[] { moduleVersion + "" });
                    Transformer transformer = getTransformer(fileName);
                    DOMResult domResult = new DOMResult();
                    // Each transform takes the previous transform's output as its input.
                    transformer.transform(new DOMSource(root), domResult);
                    root = domResult.getNode();
                    s_upgradedModules.add(module);
                }
            }

            String sqlFileName = "upgrade" + (moduleVersion + 1) + ".sql";
            File sqlFile = new File(modDirectory, sqlFileName);
            if (sqlFile.exists())
            {
                List modules = (List) s_upgradeTargets.get(sqlFileName);
                if (modules == null || modules.contains(module.toLowerCase()))
                {
                    s_upgradedModules.add(module);
                    upgradeScripts.add(new DBScripts.ScriptDescriptor(XSLT_PATH + "/" + sqlFileName, 0));
                }
            }
        }
        return root;
    }

    /**
     * Writes the database name, server, server type, port, user and encrypted password of the
     * given application into the property_value rows with the given ids, then sets schema, dynamic
     * server name or JNDI name when the server type or configuration calls for them. Each update
     * must hit exactly one row.
     */
    public void setDBProps(Connection conn, Statement stmt, MetadataLoaderAppInterface app,
        String propValIDDatabaseName, String propValIDServerName, String propValIDServerType,
        String propValIDServerPort, String propValIDDatabaseUser, String propValIDDatabasePassword,
        String propValIDDatabaseSchema, String propValIDDSName, String propValIDDynamicServerName)
        throws SQLException, EpiException
    {
        String dbName;
        String dbServer;
        String dbServerType;
        String dbUser;
        int port;
        String password;
        String schemaName;
        String dsName;
        String dynamicServerName;
        // Without an application the properties are filled with placeholder macro names and port
        // 1433.
        if (app == null)
        {
            // macro values used when no application is available
            dbName = "SOURCE_DATABASE_NAME";
            dbServer = "SOURCE_SERVER_NAME";
            dbServerType = "SOURCE_SERVER_TYPE";
            dbUser = "SOURCE_USER_NAME";
            port = 1433;
            password = "SOURCE_PASSWORD";
            schemaName = dbName;
            dsName = "EPIPHANY_SOURCE";
            dynamicServerName = "INFORMIX_DYNAMIC_SERVER_NAME";
        }
        else
        {
            _log.info("LOG_SOURCE_CHANGE1", "SQL {1} database set to {0}", 0L,
                new String[] { app.getDBName(), app.getName() });
            _log.info("LOG_SOURCE_CHANGE2", "SQL {1} server set to {0}", 0L,
                new String[] { app.getDBServer(), app.getName() });
            _log.info("LOG_SOURCE_CHANGE3", "SQL {1} server-type set to {0}", 0L,
                new String[] { app.getDBServerType(), app.getName() });
            _log.info("LOG_SOURCE_CHANGE4", "SQL {1} port set to {0}", 0L,
                new String[] { app.getDBPort(), app.getName() });
            _log.info("LOG_SOURCE_CHANGE5", "SQL {1} user set to {0}", 0L,
                new String[] { app.getDBUser(), app.getName() });
            _log.info("LOG_SOURCE_CHANGE6", "SQL {1} schema set to {0}", 0L,
                new String[] { app.getSchemaName(), app.getName() });
            _log.info("LOG_SOURCE_CHANGE7", "SQL {1} dynamic-server-name set to {0}", 0L,
                new String[] { app.getDynamicServerName(), app.getName() });
            dbName = app.getDBName();
            dbServer = app.getDBServer();
            dbServerType = app.getDBServerType();
            dbUser = app.getDBUser();
            schemaName = app.getSchemaName();
            if (schemaName == null)
                schemaName = dbName;
            // The configured port must be a number; surrounding spaces are allowed.
            port = Integer.parseInt(app.getDBPort().trim());
            // The password is stored encrypted with the key from value_lookup.
            password = getEncryptedPassword(conn, app);
            dsName = (String) app.getDBProps().get("dataSourceName");
            dynamicServerName = app.getDynamicServerName();
        }
        updatePropVal(stmt, propValIDDatabaseName, dbName, null);
        updatePropVal(stmt, propValIDServerName, dbServer, null);
        updatePropVal(stmt, propValIDServerType, dbServerType, null);
        // The port goes into int_value, with display text "1433" for port 1433.
        updatePropVal(stmt, propValIDServerPort, null, new Integer(port));
        updatePropVal(stmt, propValIDDatabaseUser, dbUser, null);
        updatePropVal(stmt, propValIDDatabasePassword, password, null);

        // Only Oracle server types get a schema property; without a known id it is found or
        // created through the server-type row.
        if (dbServerType != null && (dbServerType.equals(DBFactory.DriverType.ORACLE_OCI.getType())
            || dbServerType.equals(DBFactory.DriverType.ORACLE_THIN.getType())))
        {
            if (propValIDDatabaseSchema != null)
                updatePropVal(stmt, propValIDDatabaseSchema, schemaName, null);
            else
                insertDatabaseSchema(stmt, propValIDServerType, schemaName);
        }

        // Only the Informix server type gets a dynamic server name.
        if (dbServerType != null && dbServerType.equals(DBFactory.DriverType.INFORMIX_DRIVER.getType()))
        {
            if (propValIDDynamicServerName != null)
                updatePropVal(stmt, propValIDDynamicServerName, dynamicServerName, null);
            else
                insertDynamicServerName(stmt, propValIDServerType, dynamicServerName);
        }

        // A blank or missing JNDI name leaves the data source without one.
        if (dsName != null && !dsName.equals(""))
        {
            if (propValIDDSName != null)
            {
                _log.debug("LOG_MODULELOAD_UPDATE_DS_NAME", "Updating JNDI Name {0} for datasource", 0L, dsName);
                updatePropVal(stmt, propValIDDSName, dsName, null);
            }
            else
            {
                _log.debug("LOG_MODULELOAD_INSERT_DS_NAME", "Inserting JNDI Name {0} for datasource", 0L, dsName);
                insertDSName(stmt, propValIDServerType, dsName);
            }
        }
        else
        {
            _log.debug("LOG_MODULELOAD_NO_DS_NAME", "No JNDI Name was definied for datasource {0}", 0L, dbName);
        }
    }

    // sets the schema name property of the data source owning the given server type property
    private void insertDatabaseSchema(Statement stmt, String propValIDServerType, String schemaName) throws SQLException
    {
        // The server-type row identifies the data source object and its module; the schema
        // property of that object is updated when it exists, otherwise inserted with a random
        // GUID. No server-type row means nothing is written.
        String sql = "select app_module_id, object_type_id, object_id from " + createName("property_value")
            + "  where property_value_id = '" + propValIDServerType + "'";
        ResultSet rs = stmt.executeQuery(sql);
        if (rs.next())
        {
            String appModuleId = rs.getString(1);
            String objectTypeId = rs.getString(2);
            String objectId = rs.getString(3);
            sql = "select property_value_id from " + createName("property_value") + " where object_id = '" + objectId
                + "'  and parameter_id = '" + SCHEMA_NAME_PARAM_ID + "'";
            rs = stmt.executeQuery(sql);
            if (rs.next())
            {
                String propValIDDatabaseSchema = rs.getString(1);
                updatePropVal(stmt, propValIDDatabaseSchema, schemaName, null);
            }
            else
            {
                int insertCount = SQLUtils.insert(stmt, createName("property_value"),
                    new String[] { "property_value_id", "object_id", "object_type_id", "parameter_id", "string_value",
                        "display_text", "app_module_id" },
                    new String[] { GUID.getRandomGuidAsStringForInsert(), objectId, objectTypeId,
                        SCHEMA_NAME_PARAM_ID, schemaName, schemaName, appModuleId });
                Assert.assertCondition((insertCount == 1),
                    "Failed to insert property_value " + SCHEMA_NAME_PARAM_ID + " for object " + objectId);
            }
        }
    }

    // sets the dynamic server name property of the data source owning the given server type property
    private void insertDynamicServerName(Statement stmt, String propValIDServerType, String dynamicServerName)
        throws SQLException
    {
        // Same lookup as insertDatabaseSchema, applied to the dynamic-server-name property.
        String sql = "select app_module_id, object_type_id, object_id from " + createName("property_value")
            + "  where property_value_id = '" + propValIDServerType + "'";
        ResultSet rs = stmt.executeQuery(sql);
        if (rs.next())
        {
            String appModuleId = rs.getString(1);
            String objectTypeId = rs.getString(2);
            String objectId = rs.getString(3);
            sql = "select property_value_id from " + createName("property_value") + " where object_id = '" + objectId
                + "'  and parameter_id = '" + DYNAMIC_SERVER_NAME_ID + "'";
            rs = stmt.executeQuery(sql);
            if (rs.next())
            {
                String propValIDDynamicServerName = rs.getString(1);
                updatePropVal(stmt, propValIDDynamicServerName, dynamicServerName, null);
            }
            else
            {
                int insertCount = SQLUtils.insert(stmt, createName("property_value"),
                    new String[] { "property_value_id", "object_id", "object_type_id", "parameter_id", "string_value",
                        "display_text", "app_module_id" },
                    new String[] { GUID.getRandomGuidAsStringForInsert(), objectId, objectTypeId,
                        DYNAMIC_SERVER_NAME_ID, dynamicServerName, dynamicServerName, appModuleId });
                Assert.assertCondition((insertCount == 1),
                    "Failed to insert property_value " + DYNAMIC_SERVER_NAME_ID + " for object " + objectId);
            }
        }
    }

    // sets the JNDI data source name property of the data source owning the given server type property
    private void insertDSName(Statement stmt, String propValIDServerType, String dsName) throws SQLException
    {
        // Same lookup as insertDatabaseSchema, applied to the JNDI data-source-name property.
        String sql = "select app_module_id, object_type_id, object_id from " + createName("property_value")
            + "  where property_value_id = '" + propValIDServerType + "'";
        ResultSet rs = stmt.executeQuery(sql);
        if (rs.next())
        {
            String appModuleId = rs.getString(1);
            String objectTypeId = rs.getString(2);
            String objectId = rs.getString(3);
            sql = "select property_value_id from " + createName("property_value") + " where object_id = '" + objectId
                + "'  and parameter_id = '" + DS_NAME_PARAM_ID + "'";
            rs = stmt.executeQuery(sql);
            if (rs.next())
            {
                String propValIDDSName = rs.getString(1);
                updatePropVal(stmt, propValIDDSName, dsName, null);
            }
            else
            {
                int insertCount = SQLUtils.insert(stmt, createName("property_value"),
                    new String[] { "property_value_id", "object_id", "object_type_id", "parameter_id", "string_value",
                        "display_text", "app_module_id" },
                    new String[] { GUID.getRandomGuidAsStringForInsert(), objectId, objectTypeId,
                        DS_NAME_PARAM_ID, dsName, dsName, appModuleId });
                Assert.assertCondition((insertCount == 1),
                    "Failed to insert property_value " + DS_NAME_PARAM_ID + " for object " + objectId);
            }
        }
    }

	private void updatePropVal(Statement stmt, String propValID, String stringValue, Integer intValue) throws SQLException
	{
	    // Sets string_value, int_value and display_text together, so a string update clears
	    // int_value and the reverse; for the Integer 1433 the display text is "1433". Anything but
	    // one updated row fails the assertion.
	    String displayText = (intValue == null) ? stringValue : intValue.toString();
	    int updateCount = SQLUtils.update(stmt, createName("property_value"),
					      // set clause
					      new String[] {
						  "string_value",
						  "int_value",
						  "display_text"
					      },
					      new Object [] {
						  stringValue,
						  intValue,
						  displayText,
					      },
					      // where clause
					      "\nWHERE property_value_id = '" + propValID + "'"
					      );
	    Assert.assertCondition((updateCount == 1), "Failed to update property_value " + propValID);
	}
	
	public void deleteObject(Statement stmt, String tableName, String pkColumnName, String pkValue) throws SQLException, EpiException
    {
        // Goes through the loader so a batching loader keeps deletes and inserts in order; the
        // statement argument is not used.
        loader.delete(tableName, pkColumnName, pkValue);
    }

	public static String safeGetAttr(Node node, String attributeName) throws EpiException
	{
		// Returns the attribute's value, throwing EpiException when the attribute is missing or
		// has no value.
		NamedNodeMap attrs = node.getAttributes();
    Node attrNode = attrs.getNamedItem(attributeName);
    if (attrNode == null)
    {
        throw new EpiException("EXP_MALFORMED_MODULE_XML",
        "The xml in the module is malformed. Node {0} does not contain attribute {1}",
        new Object[] { node.toString(), attributeName });
    }
    String value = attrNode.getNodeValue();
    if (value == null)
    {
        throw new EpiException("EXP_MALFORMED_MODULE_XML2", "The value for attribute {0} of node {1} is null",
            new Object[] { attributeName, node.toString() });
			}
			return value;
    }


    /**
     * Replaces a row: deletes the row with the object's primary key if one exists, then inserts
     * the object with the module id.
     */
    public void upsertObject(Connection conn, Statement stmt, Node objectNode, Statement stmt2, String moduleId)
        throws EpiException, SQLException
    {
        String table = safeGetAttr(objectNode, "type");
        String pkColumnName = safeGetAttr(objectNode, "primary-key");
        String pkValue = safeGetAttr(objectNode, "primary-key-value");

        // check if it exists
        String query =
            "select " + pkColumnName + " from " + table + " where " + pkColumnName + " = ?";

        ResultSet rs = null;
	PreparedStatement stmt3=null;
        try
        {
            // The column is checked against the table's columns before its name is placed in the
            // SQL text.
            if (!getTableColumnsLowerCase(stmt, table).containsKey(pkColumnName.toLowerCase()))
                throw new SQLException("Column " + pkColumnName + " not found in table " + table);
            stmt3 = conn.prepareStatement(query);
            stmt3.setString(1, pkValue);
            rs = stmt3.executeQuery();
            if (rs.next()) // row exists need to delete before we can insert
            {
                Statement stmt4=null;
                try
                {
                    stmt4 = conn.createStatement();
                    // delete row
                    deleteObject(stmt4, table, pkColumnName, pkValue);
                }
                finally
                {
                    SQLFactory.safeClose(stmt4);
                }
            }
        }
        catch (SQLException e)
        {
            throw new EpiException("EXP_UPSERT_ERROR", "Error while upserting data", e);
        }
	finally
	{
		SQLFactory.safeClose(stmt3);
		SQLFactory.safeClose(rs);
	}
        // The insert runs whether or not a row was deleted.
        insertObject(conn, stmt, objectNode, stmt2, moduleId, true);
    }

	public void upsertObjectSAX(Connection conn, Statement stmt, Statement stmt2,
			String moduleId, String table, String pkColumnName, String pkValue, HashMap cols)
		throws SQLException, EpiException
	{	
		// Created here on first use with this call's connection.
		if (null == _othandler)
			_othandler = new OTHandler(conn);
		String pkUpsertValue = "";
		if (_othandler != null)
		{
				// Returns the primary key of the existing row to replace, or an empty string when
				// there is none.
				pkUpsertValue = _othandler.checkForUpsert(conn, table, pkValue, cols);
		}
		else
		{
				pkUpsertValue = pkValue;
		}
		if (pkUpsertValue.length()>0) // row exists need to delete before we can insert
		{
			Statement stmt4 = null;
			try
			{
				stmt4 = conn.createStatement();
				// delete row
				deleteObject(stmt4, table, pkColumnName, pkUpsertValue);
			}
			finally
			{
				SQLFactory.safeClose(stmt4);
			}
		}
		// The key that was checked is passed on, so insertObjectSAX can keep it for a delta load.
		insertObjectSAX(conn, stmt, stmt2, table, pkColumnName, pkUpsertValue, cols, moduleId);
	}
	
	/**
	 * Replaces the source database name, server name and password macros with the values of the source application.
	 * 
	 * @param value
	 * @param conn 
	 * @return
	 */
	public static String replaceMacros(String value, Connection conn) throws EpiException
	{
	     // Only a value that is exactly one of the three macros, ignoring case, is replaced, and
	     // only when a source application exists; the password is encrypted before use. Any other
	     // value comes back unchanged.
	     if (value.equalsIgnoreCase("$$SOURCE_DATABASE_NAME$$") && _sourceApp != null)
      {
		value = ((MetadataLoaderAppInterface) _sourceApp).getDBName();
             }
        else if (value.equalsIgnoreCase("$$SOURCE_SERVER_NAME$$") && _sourceApp != null)
        {
             value = ((MetadataLoaderAppInterface) _sourceApp).getDBServer();
        }
		else if (value.equalsIgnoreCase("$$SOURCE_DATABASE_PASSWORD$$") && _sourceApp != null)
        {
            value = getEncryptedPassword(conn, _sourceApp);

        }
		return value;

	}



	public void insertObjectSAX(Connection conn, Statement stmt, Statement stmt2,
				 String table, String pkColumnName, String pkValue, HashMap attrs, String moduleId)
		throws SQLException, EpiException
	{
		// Builds one row from the attribute map (column name to value) of a streamed object and
		// inserts it, through the shared prepared statement for tsy_transactions or through the
		// loader for every other table.
		boolean hasAppModuleId = false;
		// Column names of the table, cached per table and lower-cased, used to drop attributes the
		// table does not have.
		HashMap tableColumns = getTableColumnsLowerCase(stmt, table);

		boolean isTSYSpecialTable = table.equalsIgnoreCase("tsy_transactions");
		boolean isAppModuleTable = table.equalsIgnoreCase("app_module");

		boolean foundMaskedAttr = false;

		// Assume not too many columns in a row, save lots of dynamic re-sizing
		ArrayList cols = new ArrayList(20);
		ArrayList vals = new ArrayList(20);

		// Only these two spellings of the key count as an explicit module id.
		if (attrs.containsKey("app_module_id") || attrs.containsKey("APP_MODULE_ID"))
		{
			hasAppModuleId = true;
		}

	    
		for (Iterator entryIter = attrs.entrySet().iterator(); entryIter.hasNext();)
		{
			Map.Entry e = (Map.Entry) entryIter.next();

			String colName = ((String) e.getKey()).toLowerCase();
			String value = (String) e.getValue();

			// Macros are replaced before the column check, so a value for an unknown column is
			// still resolved.
			value = replaceMacros(value, conn);

			//ignore columnNames that don't exist from the
		    //perspective of the module
		    if (!tableColumns.containsKey(colName))
		    {
		        // Attributes naming columns the table lacks are dropped.
		        continue;
		    }
				
			if (colName.equalsIgnoreCase("object_type_id") || colName.equalsIgnoreCase("sub_object_type_id"))
				value = value.toLowerCase();
				
			// A blank parent_perspective_id is replaced by the string "parent_perspective_id".
			if ((value == null || value.trim().equals("")) && 
				(colName.equalsIgnoreCase("parent_perspective_id") || colName.equalsIgnoreCase("parent_perspective_id") ) )
				value = "parent_perspective_id".toLowerCase();
				
		    cols.add(colName);

            if ("masked_attribute".equalsIgnoreCase(colName))
				 foundMaskedAttr = true;

			// ORs the -locked bits into the file's value: a file value of 1 with 40 gives 41, and
			// a blank value gives 40.
			if ((_updateAppModuleMaskedAttrs) && isAppModuleTable && "masked_attribute".equalsIgnoreCase(colName))
			{
				int newVal =
					(value != null) && (value.length() != 0)
						? (_appModuleMaskedAttrsExtraOr
							| Integer.parseInt(value))
						: _appModuleMaskedAttrsExtraOr;
				value = Integer.toString(newVal);
			}
			
		    // if loading a delta, keep the upsert id, otherwise take the id from the payload

		    if (pkColumnName.equalsIgnoreCase(colName))
		    {
				// When the row key and the payload key differ, a -loadDelta run with an upsert
				// handler keeps the checked key; otherwise the payload key is taken for the delete
				// and insert below.
				if (!pkValue.equalsIgnoreCase(value))
				{
					if (s_loadDelta && (_othandler != null))
						
						value = pkValue;
			   	else
				  		pkValue = value;
				}
		    }

		    // If value length is 0 then it is actually null
		    vals.add((value.length() == 0) ? null : value);
		}

		//add app module id for the module 
		if (!shouldLoadLangPackIntoSource()) //loading regular module
		{
			// Regular module rows without their own module id are tagged with the current module's
			// id.
			if (!hasAppModuleId && moduleId != null)
			{
				cols.add("app_module_id");
				vals.add(moduleId);
			}
		}
		
		// An app_module row with no masked_attribute gets the literal 40 when -locked is active.
		if ((isAppModuleTable && !foundMaskedAttr) && _updateAppModuleMaskedAttrs)
		{
			cols.add("masked_attribute");
			vals.add("40");
		}
		
		// With -override any row with the same key is deleted first; the key column is checked
		// against the table since its name goes into the SQL text.
		if (_override)
		{
			try
			{
				if (!tableColumns.containsKey(pkColumnName.toLowerCase()))
					throw new SQLException("Column " + pkColumnName + " not found in table " + table);
				StringBuffer buffer = new StringBuffer("delete from ").append(table).append(" where ").append(pkColumnName).append(" = ?");
				executeUpdate(conn, buffer.toString(), new String[] { pkValue });
			}
			catch (SQLException e)
			{
				throw new EpiException("EXP_LOADMODULE_OVERRIDE_DEL", "Cannot delete any existing row", e);
			}
		}

		if (isTSYSpecialTable) //tsy_transactions table
		{
			// The statement is prepared from the first row's column order and reused for later
			// rows by column name; a column absent from the first row fails the assertion.
			int numCols = cols.size();
			if (_tsyStmt == null)
			{
				_tsyColNameToRSIndex = new HashMap();
				ArrayList allQuestionMarks = new ArrayList(numCols);
				for (int i=0; i < numCols; i++)
				{
					allQuestionMarks.add("?");
					_tsyColNameToRSIndex.put(cols.get(i), IntegerConstants.getInteger(i+1));
				}
				String query = buildInsertManual(table, cols, allQuestionMarks);
				try
				{
					_tsyStmt = conn.prepareStatement(query);
				}
				catch (SQLException ex)
				{
					throw new EpiException("EXP_MODULE_SQL_ERROR_PREPARING_SQL", "Module Load Error - SQL: {0}", ex, new String[] {query});
				}
			}

			try
			{
				for (int i=0; i < numCols; i++)
				{
					String colName = (String)cols.get(i);
					String val = (String)vals.get(i);
					Integer indexInteger = (Integer)_tsyColNameToRSIndex.get(colName);
					Assert.assertCondition((indexInteger != null), "Column named " + colName + " not found in prepared statement");
					int index = indexInteger.intValue();
					// bcol_data is hex text decoded to bytes; init_dttm and updt_dt_tm are parsed
					// with the "yyyy-MM-dd HH:mm:ss" pattern; every other column is bound as a
					// string.
					if (colName.equalsIgnoreCase("bcol_data"))
					{
						if (val == null)
							_tsyStmt.setBytes(index, null);
						else
						{
							byte [] bytes = Algorithms.deBinHex(val);
							_tsyStmt.setBinaryStream(index, new ByteArrayInputStream(bytes, 0, bytes.length), bytes.length);
						}							
					}
					else if (colName.equalsIgnoreCase("init_dttm") || colName.equalsIgnoreCase("updt_dt_tm"))
					{
						Date d = (val == null) ? null : parseDate(val);
						Timestamp sqlTime = (d == null) ? null : new java.sql.Timestamp(d.getTime());
						_tsyStmt.setTimestamp(index, sqlTime);
					}
					else
						_tsyStmt.setString(index, val);
				}
				// Execute the SQL
				_tsyStmt.executeUpdate();
			}
			catch (SQLException ex)
			{
				 throw new EpiException("EXP_MODULE_SQL_ERROR_USING_PREPARED_STMT", "Module Load Error Using Prepared Statement", ex);
			}
			catch (java.text.ParseException ex)
			{
				throw new EpiException("EXP_MODULE_SQL_ERROR_PARSING_DATE", "Module Load Error Parsing Date", ex);
			}
		}
		else
		{		
			// A language pack loaded into a data source first deletes any row with the same key.
			if (shouldLoadLangPackIntoSource())
				deleteObject(stmt, table, pkColumnName, pkValue);

		    loader.insert(table, cols, vals, pkColumnName, pkValue);

		}
	}




    /**
     * DOM counterpart of insertObjectSAX: every attribute child of the object element supplies a
     * column name and value. Unknown columns are dropped, the -locked bits are ORed in, the module
     * id is added when asked, and the row is inserted through the loader or the shared
     * tsy_transactions statement.
     */
    public void insertObject(Connection conn, Statement stmt, Node objectNode, Statement stmt2, String moduleId, boolean addAppModuleId)
        throws EpiException, SQLException
    {
        NamedNodeMap attrs = objectNode.getAttributes();
        String table = attrs.getNamedItem("type").getNodeValue();
        String pkColumnName = attrs.getNamedItem("primary-key").getNodeValue();
        String pkValue = null;

        boolean hasAppModuleId = false;
        HashMap tableColumns = getTableColumnsLowerCase(stmt, table);
		Vector cols = new Vector(20);
        Vector vals = new Vector(20);

        boolean isTSYSpecialTable = table.equalsIgnoreCase("tsy_transactions");        
		boolean isAppModuleTable = table.equalsIgnoreCase("app_module");
		
        NodeList colList = objectNode.getChildNodes();
        int colListLen = colList.getLength();
        boolean foundMaskedAttr = false; 
        for (int i = 0; i < colListLen; i++)
        {
            Node colNode = colList.item(i);
            if (colNode == null || !"attribute".equalsIgnoreCase(colNode.getNodeName()))
                continue;
 
            attrs = colNode.getAttributes();
 
            // The value attribute is required on every attribute element.
            String value = attrs.getNamedItem("value").getNodeValue();

	            // replace the macro with data source values
        	    if (value.equalsIgnoreCase("$$SOURCE_DATABASE_NAME$$") && _sourceApp != null)            
              		value = ((MetadataLoaderAppInterface)_sourceApp).getDBName();
		    else if (value.equalsIgnoreCase("$$SOURCE_SERVER_NAME$$") && _sourceApp != null)
		   		value = ((MetadataLoaderAppInterface)_sourceApp).getDBServer();
		    else if (value.equalsIgnoreCase("$$SOURCE_DATABASE_PASSWORD$$") && _sourceApp != null)
			value = getEncryptedPassword(conn, _sourceApp);

            String colName = attrs.getNamedItem("name").getNodeValue();
	    colName = colName.toLowerCase();

            // An app_module_id in the file counts even if the table lacks that column, which stops
            // the id being added below.
            if ( colName.equalsIgnoreCase("app_module_id"))
                hasAppModuleId = true;

            //ignore columnNames that don't exist from the
            //perspective of the module
            if (!tableColumns.containsKey(colName))
            {
                continue;
            }
					
				if (colName.equalsIgnoreCase("object_type_id") || colName.equalsIgnoreCase("sub_object_type_id"))
					value = value.toLowerCase();
				
            cols.add(colName);

            if ("masked_attribute".equalsIgnoreCase(colName))
				foundMaskedAttr = true;

			if (_updateAppModuleMaskedAttrs)
			{
				if (isAppModuleTable && colName.equals("masked_attribute" ))
				{
					int newVal =
						(value != null) && (value.length() != 0)
							? (_appModuleMaskedAttrsExtraOr
								| Integer.parseInt(value))
							: _appModuleMaskedAttrsExtraOr;
					value = Integer.toString(newVal);
				}
			}

            // If value length is 0 then it is actually null
            vals.add((value.length()==0)? null : value);

            // The key value is the value after macro replacement and lower-casing; it stays null
            // when no attribute names the key column.
            if (pkColumnName.equalsIgnoreCase(colName))
                pkValue = value;
        }
        
        // Language pack imports pass false, so their rows are not tagged.
        if (!hasAppModuleId && addAppModuleId)
        {
            cols.add("app_module_id");
            vals.add(moduleId);
        }

		// An app_module row with no masked_attribute gets the literal 40 when -locked is active.
		if (isAppModuleTable && !foundMaskedAttr)
		{
			if (_updateAppModuleMaskedAttrs)
			{
				cols.add("masked_attribute");
				vals.add("40");
			}
		}
	        
		// With -override any row with the same key is deleted before the insert.
		if (_override)
		{
			try
			{
				if (!tableColumns.containsKey(pkColumnName.toLowerCase()))
					throw new SQLException("Column " + pkColumnName + " not found in table " + table);
				StringBuffer buffer = new StringBuffer("delete from ").append(table).append(" where ").append(pkColumnName).append(" = ?");
				executeUpdate(conn, buffer.toString(), new String[] { pkValue });
			}
			catch (SQLException e)
			{
				throw new EpiException("EXP_LOADMODULE_OVERRIDE_DEL", "Cannot delete any existing row", e);
			}
		}

		if (isTSYSpecialTable) //tsy_transactions table
		{
			int numCols = cols.size();
			// Prepared once per import from the first row's columns; later rows bind by column
			// name.
			if (_tsyStmt == null)
			{
				_tsyColNameToRSIndex = new HashMap();
				Vector allQuestionMarks = new Vector(numCols);
				for (int i=0; i < numCols; i++)
				{
					allQuestionMarks.addElement("?");
					_tsyColNameToRSIndex.put(cols.get(i), IntegerConstants.getInteger(i+1));
				}
				String query = buildInsertManual(table, cols, allQuestionMarks);
				try
				{
					_tsyStmt = conn.prepareStatement(query);
				}
				catch (SQLException ex)
				{
					throw new EpiException("EXP_MODULE_SQL_ERROR_PREPARING_SQL", "Module Load Error - SQL: {0}", ex, new String[] {query});
				}
			}

			try
			{
				for (int i=0; i < numCols; i++)
				{
					String colName = (String)cols.get(i);
					String val = (String)vals.get(i);
					Integer indexInteger = (Integer)_tsyColNameToRSIndex.get(colName);
					Assert.assertCondition((indexInteger != null), "Column named " + colName + " not found in prepared statement");
					int index = indexInteger.intValue();
					// Binary data is hex-decoded and the two timestamp columns are parsed with the
					// shared pattern; other columns bind as strings.
					if (colName.equalsIgnoreCase("bcol_data"))
					{
						if (val == null)
							_tsyStmt.setBytes(index, null);
						else
						{
							byte [] bytes = Algorithms.deBinHex(val);
							_tsyStmt.setBinaryStream(index, new ByteArrayInputStream(bytes, 0, bytes.length), bytes.length);
						}							
					}
					else if (colName.equalsIgnoreCase("init_dttm") || colName.equalsIgnoreCase("updt_dt_tm"))
					{
						Date d = (val == null) ? null : parseDate(val);
						Timestamp sqlTime = (d == null) ? null : new java.sql.Timestamp(d.getTime());
						_tsyStmt.setTimestamp(index, sqlTime);
					}
					else
						_tsyStmt.setString(index, val);
				}
				// Execute the SQL
				_tsyStmt.executeUpdate();
			}
			catch (SQLException ex)
			{
				 throw new EpiException("EXP_MODULE_SQL_ERROR_USING_PREPARED_STMT", "Module Load Error Using Prepared Statement", ex);
			}
			catch (java.text.ParseException ex)
			{
				throw new EpiException("EXP_MODULE_SQL_ERROR_PARSING_DATE", "Module Load Error Parsing Date", ex);
			}
		}
		else
		{		
			// A language pack loaded into a data source first deletes any row with the same key.
			if (shouldLoadLangPackIntoSource())
				deleteObject(stmt, table, pkColumnName, pkValue);

		    loader.insert(table, cols, vals, pkColumnName, pkValue);

		}
	}

	public static void buildInsert(
	        String table, 
	        List cols, 
	        List vals, 
	        List unquotedVals, 
	        InsertStatement insertStatement, 
	        Statement stmt)
	        throws EpiException
	    {

			// Adds each column to insertStatement according to its SQL type: numeric types take
			// the unquoted text, binary types the hex-decoded bytes, character types and CLOB a
			// Unicode value; DATE and TIMESTAMP are parsed with the shared pattern, and anything
			// else takes the quoted value. An INTEGER column with unquoted "5" adds "5".
			insertStatement.table(createName(table));

	        for (int i = 0; i < cols.size(); i++)
	        {
	       		String unquotedVal = (String)unquotedVals.get(i);
	       		String val = (String)vals.get(i);
	       		String colName = (String)cols.get(i);
	       		
	       		
				int type = DBHelper.getColumnTypeFast(createName(table), colName, stmt, cols);

            	//Encode Different JAVA Types with JAVA Constants
				if(val.length() > 0 && unquotedVal != null) 
				{
					switch(type)
					{
						case java.sql.Types.TINYINT:
						case java.sql.Types.BIGINT:
						case java.sql.Types.NUMERIC:
						case java.sql.Types.DECIMAL:
						case java.sql.Types.INTEGER:
						case java.sql.Types.SMALLINT:
						case java.sql.Types.FLOAT:
						case java.sql.Types.DOUBLE:
							insertStatement.addCol(colName, unquotedVal);	
							continue;
						case java.sql.Types.LONGVARBINARY:
						case java.sql.Types.BINARY:
						case java.sql.Types.BLOB:
							insertStatement.addCol(colName, Algorithms.deBinHex(unquotedVal));
							continue;
						case java.sql.Types.LONGVARCHAR:
						case java.sql.Types.CHAR:
						case java.sql.Types.VARCHAR:
							insertStatement.addColUnicodeValue(colName, unquotedVal, false, false);
							continue;
						case java.sql.Types.CLOB:
							insertStatement.addColUnicodeValue(colName, unquotedVal, true, false);
							continue;
						default:
							break;
					}
				}

				//Handle the Date Columns separately, everything else is added as is
		 	   	if (unquotedVal != null && (type == java.sql.Types.DATE || type == java.sql.Types.TIMESTAMP))
		 	   	{
		 	   		try
		 	   		{					
						insertStatement.addCol(colName, parseDate(unquotedVal));
		 	   		}
		 	   		catch (java.text.ParseException ex)
		 	   	    {
		 	   	 		// The message carries the quoted value that failed to parse.
		 	   	 		throw new EpiException("EXP_MODLOAD_BADDATE", "Bad date value {0}", ex, new Object[] { val });
		 	   		}
			    }
			    else
			   		insertStatement.addCol(colName, val);
	        }
	    }


/**
   * Builds an INSERT statement from the given column names and values.
   * @param table
   * @param cols
   * @param vals
*/
	private static String buildInsertManual(
	        String table, 
	        List cols, 
	        List vals)
	    {
	        // Builds "INSERT INTO <table>\n(cols)\nVALUES\n(vals)\n" with both lists joined by
	        // commas; the values are placed as given, so a list of "?" strings yields a statement
	        // to prepare.
	        StringBuffer res = new StringBuffer(2000);
			res.append("INSERT INTO ").append(createName(table)).append("\n(");
			Algorithms.join(cols, ",", res);
			
			res.append(")\nVALUES\n(");
			Algorithms.join(vals, ",", res);
			res.append(")\n");
	        
			return res.toString();
		}
    
    /**
     * Return connection as set by application configuration. 
     * If the user did not specify a data-source to target then we will target the database of
     * the module application.
     * 
     * Set the auto-commit false and return the connection
     * @return
     * @throws SQLException
     */
    private static Connection getConnection() throws SQLException, EpiException
    {
        // Without -datasource the connection is the application's database; with it, the named
        // data source, which must exist and be of type SQL. Auto-commit is off either way, so the
        // caller commits and closes.
        if (s_dataSourceName == null) //no data source passed in on the command line, means use the one passed in earlier
        {
            Connection c = DBFactory.getInstance().getConnectionForApplication(_appName);
            c.setAutoCommit(false);
            return c;
        }
        
        //a data source name was specified on the command line, let's target that!
        Metadata m = Metadata.getInstance();
        // The translator is loaded before the data source lookup.
        DatabaseInit.loadProviderSQLTranslator(m);
        DataSource ds = m.getMetaFactory().getDataSourceFactory().getByName(s_dataSourceName);
        if (ds == null)
            throw new EpiException("EXP_EXEC_SCRIPT_NOSUCHDATASOURCE", "Unable to find a data source named {0}", new Object[] { s_dataSourceName });

        if (!ds.getDataSourceType().getDataSourceTypeName().equals("SQL"))
            throw new EpiException("EXP_EXEC_SCRIPT_DATASOURCEISNOTSQL", "The data source {0} is not a SQL data source", new Object[] { s_dataSourceName });

        SQLDPConnection sqlConn = (SQLDPConnection) ds.getConnectionFactory().getConnection();
        Connection conn = sqlConn.getConnection();
        conn.setAutoCommit(false);
        return conn;
    }

    /**
     * @param c
     * @param module
     */
    private void loadModule(Connection c, String module) throws EpiException
    {
        // Checks the file exists and is not empty, inspects or parses it, applies the
        // system-module skipping, then imports it. A failed import deletes what was loaded under
        // the module name and rethrows, and every failure ends wrapped in one EpiException naming
        // the file.
        String moduleName = null;
        int moduleType = MODULE_TYPE_NORMAL;
        try
        {
            File f = new File(module);
            if (!f.exists())
            {
                throw new EpiException("EXP_MODULE_NOT_FOUND", "Module file {0} does not exist", new String[]{module});
            }

            if (f.length() == 0)
            {
                throw new EpiException("EXP_MODULE_EMPTY", "Module file {0} is empty", new String[]{module});
            }

            if (! _justClear ) 
            	EpnyCriticalMessage.log("LOG_LOADING_MODULE_FILE", "Loading module file: {0}", new String[] {module});
            long time = System.currentTimeMillis();
            if (_useSAX)
            {
                // These properties select the parser and transformer implementations for the whole
                // JVM, so they are set before the reader is created.
                System.setProperty("org.xml.sax.driver","org.apache.xerces.parsers.SAXParser");
                System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
                System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
                System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
                
                // The inspection pass reads only the module element and the first app_module
                // object.
                ModuleInspectHandler m = new ModuleInspectHandler();

                XMLReader xr = XMLReaderFactory.createXMLReader();
                xr.setContentHandler(m);
                xr.setErrorHandler(m);
                try
                {
                    xr.parse(new InputSource(new FileInputStream(f)));
                }
                catch (SAXException e)
                {
                    // the inspect handler stops parsing with an exception once it has what it needs
                }
                moduleName = m.getAppModuleName();
                // skip modules in the readonly core
                if (s_skipSystemModules)
                {

					// Read-only core modules are skipped entirely; other system modules are loaded
					// and remembered so resetSystemFlag can clear their flag afterwards.
					moduleType = m.getModuleType();
				   	if (_readOnlyCoreModules.contains(moduleName.toLowerCase()))
					{
                        EpnyCriticalMessage.log("LOG_SKIP_MODULE_FILE", "Skipping system module: {0}", new String[] {module});
						return;							
					}
					else
				   	if (m.isSystemModule())
					{
                        // Set up list of names of system modules whose is_system flag needs
                        // to be reset to false after loading is done (since installing in this
                        // mode installs each module as if it was a custom module).
                        _resetSystemFlagModules.add("'" + moduleName.toLowerCase() + "'");
					}
                }
                // Both options stop before anything is written to the database.
                if (_parseOnly || _readNodesOnly)
                {
                    return;
                }

                try
                {
                    importXMLSAX(f, c, f.getAbsolutePath(), m);
                }
		    catch (EpiException e)
              {
                  // For a delta the name is the base module's, so the deletion below removes the
                  // base module too, as the log message says.
                  if(m._isDelta)
                  {
                    _log.error("EXP_ERROR_UNLOADING_PLEASE_RELOAD", "There was an error while loading the delta for module {0}.  The module and any delta will be deleted.  You must reload the module {1}",
                        0L, new Object[] {moduleName, moduleName});
                  }
                  else
                  {
                      _log.error(
                                        "EXP_ERROR_LOADING_WILL_DELETE",
                                        "There was an error while loading a module. Will delete the partially loaded module now.", e);
                  }

                  // The type is the one read only when s_skipSystemModules is set, otherwise
                  // MODULE_TYPE_NORMAL.
                  deleteExisting(moduleName, c, moduleType);

                  throw e;
              }
            }
            else
            {
                XMLUtil.XMLLoadDescriptor ld = 
                    new XMLUtil.XMLLoadDescriptor (false, false, true, true,
                                                     false, new ModuleDTDEntityResolver());

                // The DOM path builds the full document, resolving the DTD through
                // ModuleDTDEntityResolver.
                Document d = XMLUtil.createDocumentFromFile(
                            f.getAbsolutePath(), ld);

                // skip modules in the readonly core
                if (s_skipSystemModules)
                {
                    // The system flag and name come from the app_module object's attribute
                    // elements.
                    Element moduleNode = XMLUtil.getElement(d.getDocumentElement(), "object", "type", "app_module");
                    Element isSystemFlag = XMLUtil.getElement(moduleNode, "attribute", "name", "is_system_module_flag");
                    String value = isSystemFlag.getAttribute("value");
      
                    Element moduleNameElement = XMLUtil.getElement(moduleNode, "attribute", "name", "app_module_name");
                    moduleName = moduleNameElement.getAttribute("value");

				   	if (_readOnlyCoreModules.contains(moduleName.toLowerCase()))
					{
						EpnyCriticalMessage.log("LOG_SKIP_MODULE_FILE", "Skipping system module: {0}", new String[]{module});
						return;						
					}
					else if ("1".equalsIgnoreCase(value))
					{
                        // Set up list of names of system modules whose is_system flag needs
                        // to be reset to false after loading is done (since installing in this
                        // mode installs each module as if it was a custom module).
                    	_resetSystemFlagModules.add("'" + moduleName.toLowerCase() + "'");
	                }
                }

                // Unlike the SAX path, -readNodesOnly does not stop here; importXMLImpl stops
                // after collecting nodes.
                if (_parseOnly)
                {
                    return;
                }

                if (! _justClear ) EpnyCriticalMessage.log("LOG_LOADING_MODULE", "Loading module: {0}", new String[] {module});

                try
                {
                    // The absolute path is passed so the folder name can be stored.
                    importXML(c, d,f.getAbsolutePath());
                }
                catch (Exception  e)
                {
                    deleteExisting(moduleName, c, moduleType);
                    throw e;
                }
            }
            // Elapsed time covers inspection or parsing plus import.
            EpnyCriticalMessage.log("LOG_LOADMODULE_TIME", "Loading module took {0} milliseconds", new String[] {System.currentTimeMillis()-time+""});
        }
        catch (Exception ex)
        {
            throw new EpiException("EXP_LOAD_MODULE_ERROR", "Error Loading module {0}", ex, new String[] {module});
        }
    }

    private static void usage()
    {
        CommandLineParser.printUsage("usages/loadmodule.properties");
    }

    /**
     * @param args
     */
    public static void main(String[] args)
    {
        // Parses the options, sets up the application, builds one ModuleLoad, collects modules,
        // clears the cache tables, loads everything, resets system flags and lists upgraded
        // modules. Any Throwable is logged and gives exit code 1, and the JVM always exits at the
        // end.
        long st = System.currentTimeMillis();
        boolean callSystemExit = false;
        int exitCode = 0;
        try
        {
            ArrayList mods = new ArrayList();
            ArrayList modSets = new ArrayList();
            ArrayList features = new ArrayList();
            ArrayList applications = new ArrayList();
            boolean readNodesOnly = false;
            boolean parseOnly = false;
            boolean justClear = false;
            boolean skipIfExisting = false;
            boolean batch = false;
        	String modMaskedAttr = null;
			String xslt = null;
			String metaDbPwd = null;
			boolean doAllApps = false;

            for (int i = 0; i < args.length; i++)
            {
                // Options taking a value read the next argument; one missing at the end throws,
                // which the outer catch turns into exit code 1.
                if (args[i].equalsIgnoreCase("-module"))
                    mods.add(args[++i]);
				else if (args[i].equalsIgnoreCase("-xslt"))
					xslt = args[++i];
                else if (args[i].equalsIgnoreCase("-skipIfExisting"))
                    skipIfExisting = true;
                else if (args[i].equalsIgnoreCase("-application"))
                    applications.add(args[++i]);
                else if (args[i].equalsIgnoreCase("-justClear"))
                    justClear = true;
                else if (args[i].equalsIgnoreCase("-locked"))
					modMaskedAttr = "40";
                else if (args[i].equalsIgnoreCase("-oldschema"))
                    _addSuffix = true;
                else if (args[i].equalsIgnoreCase("-override"))
                    _override = true;
                else if (args[i].equalsIgnoreCase("-addFolderName"))
                    s_insertFolderName = true;
                else if (args[i].equalsIgnoreCase("-datasource"))
                {
                    i++;
                    s_dataSourceName = args[i];
                    // With -datasource, imports target that data source and the cache tables are
                    // not cleared.
                    if(s_dataSourceName == null)
                    {
                        s_dataSourceName = "";
                    }
               }
               else if (args[i].equalsIgnoreCase("-unsafe"))
               {
                   _unsafe = true;
               }
				else if (args[i].equalsIgnoreCase("-callSystemExit"))
				{
					callSystemExit = true;
				}
				else if (args[i].equalsIgnoreCase("-loadDelta"))
				{
					s_loadDelta = true;
				}
				else if (args[i].equalsIgnoreCase("-useDOM"))
                    _useSAX = false;
                else if (args[i].equalsIgnoreCase("-usequeue"))
                {
                    _useQueue = true;
                }
                else if (CommandLineParser.isHelpCommandLineArg(args[i]))
                {
                    // Without -callSystemExit the help option returns without the final
                    // System.exit.
                    usage();
                    if (!callSystemExit)
						return;
                    else
                    	System.exit(1);
                }
                else if (args[i].startsWith("-D") && args[i].indexOf('=') != -1)
                {
					// "-Dname=value" sets a system property: "-Dfoo=bar" gives name "foo" and
					// value "bar".
					String envvar = args[i];
					int eqpos = envvar.indexOf('=');
					String name = envvar.substring(2, eqpos);
					String value = envvar.substring(eqpos + 1);
					System.getProperties().put(name, value);
				}
                else if (args[i].startsWith("\"-D") && args[i].indexOf('=') != -1)
                {
                    // Quoted form: "\"-Dfoo=bar\"" skips the quote and "-D" for the name and drops
                    // the last character from the value, giving "foo" and "bar".
                    String envvar = args[i];
					int eqpos = envvar.indexOf('=');
					String name = envvar.substring(3, eqpos);
					String value = envvar.substring(eqpos + 1, envvar.length() - 1);
					System.getProperties().put(name, value);  

				}
				else if (args[i].equalsIgnoreCase("-metaDbPwd"))
					metaDbPwd = CommandLineParser.safeGetArg(args, ++i, "-metaDbPwd");
				else if (args[i].equalsIgnoreCase("-appname"))
					i++;
				else if (args[i].equalsIgnoreCase("-batch"))
					batch = true;
				else if (args[i].equalsIgnoreCase("-fast"))
					batch = true;
				else if (args[i].equalsIgnoreCase("-parseOnly"))
					parseOnly = true;
				else if (args[i].equalsIgnoreCase("-readNodesOnly"))
					readNodesOnly = true;
				else if (args[i].equalsIgnoreCase("-all"))
					doAllApps = true;
                else
                    System.out.println("WARNING: unknown argument '" + args[i] + "'");
            }

            // Setup gets every argument, including -appname, and must run before application.name
            // is read.
            MetadataLoaderApp.setup(args);
			
			String appName = System.getProperty("application.name");

			// The password is stored under "<application>.Metadata.databasePassword" before the
			// constructor connects.
			if (metaDbPwd != null)
				System.getProperties().put((appName + "." + "Metadata.databasePassword"), metaDbPwd);
			// The constructor exits the JVM when the application is not defined.
			ModuleLoad m = new ModuleLoad(appName, xslt);
			
			// -locked passes "40", which is binary 101000, so bits 5 and 3 are ORed in; bit 5 is
			// the one getSaveDeltaFlag reads.
			m.setModMaskedAttr(modMaskedAttr);
			// Static because addModuleFile reads it while modules are collected below.
			_justClear = justClear;
			m._skipIfExisting = skipIfExisting;
			m.batchMode = batch;
			m._parseOnly = parseOnly;
			m._readNodesOnly = readNodesOnly;
			
            // -all adds every application name known to the registry helper.
            if (doAllApps) {
            		IRegistryHelper helper = null;
            		try
            		{
            			helper = (IRegistryHelper)Class.forName("com.calravio.cs.util.config.RegistryHelper").newInstance();
            		}
            		catch(ClassNotFoundException cnfe)
            		{
            			throw new EpiRuntimeException("EXP_ML_REGISTRY_ERROR_1", 
            										  "Registry Error, class {0} not found", 
            										  cnfe, new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
            		}
            		catch (InstantiationException ie)
            		{
            			throw new EpiRuntimeException("EXP_ML_REGISTRY_ERROR_2", 
            										  "Registry Error, class {0}  instantiation error", 
            										  ie, new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
            		}		
            		catch(IllegalAccessException iaa)
            		{
            			throw new EpiRuntimeException("EXP_ML_REGISTRY_ERROR_3", 
            										  "Registry Error, class{0} illegalAccess error", 
            										  iaa, new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
            		}
            		Iterator appNameIter = helper.getApplicationNames();
            		while (appNameIter.hasNext()) {
            			applications.add(appNameIter.next());
            		}

            }
            
            // Files from -module come first in _modules, followed by application modules.
            for (int i = 0; i < mods.size(); i++)
            {
                m.addModule((String) mods.get(i));
            }

            //modulesets
            for (int i = 0; i < modSets.size(); i++)
            {
                m.addModuleSet((String) modSets.get(i));
            }

            //applications
            for (int i = 0; i < applications.size(); i++)
            {
                m.addApplication((String) applications.get(i));
            }

            for (int i = 0; i < features.size(); i++)
            {
                m.addFeature((String) features.get(i));
            }

            if (m._modules.size() == 0)
            {
                EpnyCriticalMessage.log("LOG_LOADMODULE_NO_MODS", "No modules or modulesets were specified.  Run with the -? option for usage.");
            }
            else
            {
                // The database name is only for the log; on Oracle it falls back to the schema
                // name and then the user.
                String dbName = m._metaApp.getDBProps().getProperty("databaseName");
                if (dbName == null && _isOracle) {
                    dbName = m._metaApp.getDBProps().getProperty("schemaName");
                    if (dbName == null) {
                        dbName = m._metaApp.getDBProps().getProperty("databaseUser");
                    }
                    
                    
                }
                
                EpnyCriticalMessage.log("LOG_LOADMODULE_START", "Beginning loading the modules for database {0}", dbName);
                // Cache tables are cleared before loading so stale entries are not used
                // afterwards.
                m.clearCacheTables();
                m.load();

                EpnyCriticalMessage.log("LOG_LOADMODULE_COMPLETED", "Loading the modules completed successfully");
                // Flags are reset only after every module has loaded.
                m.resetSystemFlag();
                displayModulesToUpgrade(m);
                CommandLineParser.printOperationSuccess();
            }
        }
        catch (Throwable t)
        {
            _log.error("EXP_LOADMODULE_ERROR", "Caught exception while loading module",  t);
            t.printStackTrace();  
            exitCode = 1;
        }
        long el = System.currentTimeMillis() - st;
        _log.debug("EXP_LOADMODULE_TIME", "ELAPSED TIME IN MAIN: {0}", SuggestedCategory.METADATA, new Object[] { new Long(el)});

		System.exit(exitCode);
    }

	
    /**
     * @param m
     * @throws IOException
     */
    private static void displayModulesToUpgrade(ModuleLoad m) throws IOException
    {
        // The set is filled by the upgrade methods whenever a transform or script applied to a
        // module.
        Iterator iter = s_upgradedModules.iterator();
        if (iter.hasNext())
        {
            _log.info("LOG_MODULE_LOAD_REQUIRED_UPGRADE",
                    "The following modules required upgrade:  (You can save the current upgraded version from Studio)", 0L, new String[0]);
            while (iter.hasNext())
            {
                String name = (String) iter.next();
                _log.info("LOG_MODULE_REQ_UPG", "{0} ", 0L, new String[] { name });
            }
        }
    }


    // reset system flag for non-readonly core modules.
    private void resetSystemFlag() throws SQLException, EpiException
    {
        // For names "'orders'" and "'sales'" the statement ends "IN (?,?)" and binds orders and
        // sales, matched against lower(app_module_name); only rows still flagged 1 change.
        if(s_skipSystemModules)
        {
        	 if (_resetSystemFlagModules.size() > 0)
			    {
        			       String modulesToReset = Algorithms.buildSeparatedString(_resetSystemFlagModules, ",");
	                Connection conn = null;
	                PreparedStatement stmt = null;
	                try
	                {
	                    conn = getConnection();
	                    StringBuffer sql = new StringBuffer("UPDATE app_module SET is_system_module_flag=0 where is_system_module_flag=1 AND lower(app_module_name) IN (");
	                    for (int i = 0; i < _resetSystemFlagModules.size(); i++)
	                        sql.append(i == 0 ? "?" : ",?");
	                    sql.append(")");
	                    stmt = conn.prepareStatement(sql.toString());
	                    for (int i = 0; i < _resetSystemFlagModules.size(); i++)
	                    {
	                        String quotedName = (String) _resetSystemFlagModules.get(i);
	                        // Removes the quotes that were added for the log message.
	                        stmt.setString(i + 1, quotedName.substring(1, quotedName.length() - 1));
	                    }
	                    stmt.executeUpdate();
	                    EpnyCriticalMessage.log("LOG_LOADMODULE_RESETSYSTEMFLAG", "Reset system flag to 0 for the following modules: {0}", modulesToReset);
	                    conn.commit();
			        }
			        finally
	                {
	                    SQLFactory.safeClose(null, stmt, conn);
			        }
				}
        }
    }

    
    /**
	 * @param sql
	 * @throws SQLException
	 */
    private static void executeSQL(Connection conn,Statement stmt, String sql)  throws SQLException, EpiException
    {        
			try
			{
				// IOException is only logged; the other failures propagate.
				DatabaseInit.executeSQL(conn, stmt, sql);
			}
			catch (IOException e)
			{
				_log.warn("LOG_ModuleLoadExecuteSQLException", "IOException during execute sql, but we should not get here because we don't have the printSQL option set.", 0L);

			}

	}


    private static int executeUpdate(Connection conn, String sql, String[] values) throws SQLException
    {
        // Binds every value as a string at positions 1 to n, returns the update count and closes
        // the statement.
        PreparedStatement ps = conn.prepareStatement(sql);
        try
        {
            for (int i = 0; i < values.length; i++)
                ps.setString(i + 1, values[i]);
            return ps.executeUpdate();
        }
        finally
        {
            SQLFactory.safeClose(ps);
        }
    }

    private static boolean moduleExists(Connection conn, String moduleName) throws SQLException
    {
        // True when app_module has a row with exactly this name.
        PreparedStatement ps = conn.prepareStatement("select app_module_id from app_module where app_module_name = ?");
        ResultSet rs = null;
        try
        {
            ps.setString(1, moduleName);
            rs = ps.executeQuery();
            return rs.next();
        }
        finally
        {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(ps);
        }
    }

	protected void figureServerType(MetadataLoaderAppInterface app)
    {
		// Exactly one flag ends true: Oracle, DB2 and Informix each come from their driver types,
		// and every other type, including an unknown one, counts as SQL Server.
		DBFactory.DriverType dbType = (DBFactory.DriverType)app.getDBProps().get("serverType");
		//MSSQL used as default for other than oracle, db2 and informix
		_isMSSQL = DBFactory.DriverType.MSSQL_WEBLOGIC.equals(dbType);
       _isOracle = DBFactory.DriverType.ORACLE_OCI.equals(dbType) || DBFactory.DriverType.ORACLE_THIN.equals(dbType);        
		_isDB2 = DBFactory.DriverType.DB2_NET.equals(dbType) || DBFactory.DriverType.DB2_APP.equals(dbType);       
		_isInformix = DBFactory.DriverType.INFORMIX_DRIVER.equals(dbType);       
		_isMSSQL |= !_isOracle && !_isDB2 && !_isInformix;				
    }

	private static String getEncryptedPassword(Connection metaConn, Application app)throws EpiException
    {
		// The key is loaded first; a null or empty password is returned as is.
		loadEncryptionKeyIfNeeded(metaConn);
        String password = ((MetadataLoaderAppInterface)app).getDBPassword();
        if (password != null && !"".equals(password))
        {
            try 
            {
                password = Cipher.encrypt(password, _encryptionKey);
            }
            catch (Exception Ex)
            {
                throw new EpiException("EXP_PROPLOADER_FAILEDTOENCPWD", "Failed to encrypt password", Ex);
            }
        }
        
        return password;
    }

	
	// get the database key from the value_lookup table
	private static void loadEncryptionKeyIfNeeded(Connection conn) throws EpiException
	{
		// The key is read once per JVM from the first row of value_lookup, through the first
		// connection passed in; a missing key fails the assertion.
		if (_encryptionKey != null)
			return;
		
		Statement stmt = null;
		try
		{
			stmt = conn.createStatement();
			String sql = "select value from value_lookup";
			_encryptionKey = SQLUtils.getFirstColumnFirstRowString(stmt, sql);
			Assert.assertCondition(_encryptionKey != null);
		}
		catch (SQLException ex)
		{
			throw new EpiException("EXP_PROPLOADER_FAILEDTOGETVALUELOOKUP", "Failed to get value lookup", ex);
		}
		finally
		{
			SQLFactory.safeClose(stmt);
		}
	}

    public void setModMaskedAttr(String modMaskedAttr)
    {
        // value OR'ed into the masked_attribute of loaded app_module rows
        
        if (modMaskedAttr != null)
        {
            // The text must be an integer; null turns off the masked-attribute update entirely.
            _appModuleMaskedAttrsExtraOr = Integer.parseInt(modMaskedAttr);
            _updateAppModuleMaskedAttrs = true;
        }
        else
        {
        	_updateAppModuleMaskedAttrs = false;
        }
    }
    
    /**
     * Returns the table name, mapped to the old schema name when the old schema option is set.
     * @param name - Table name
     * @return Table name for the schema in use
     */
    public static String createName(String name)
    {
      // Every table name placed in SQL goes through here so -oldschema applies everywhere.
      return (_addSuffix) ? XMLSchema.createNameForOldSchema(name): name; 
    }

	public Source resolve(String href, String base)
	{
		// Builds a file URL under XSLT_PATH and ignores the base, so every stylesheet and import
		// is read from that one directory.
		return new StreamSource("file:///" + XSLT_PATH + "/" + href);
	}

    public XMLFilter getXMLFilter(String fileName) throws TransformerConfigurationException
    {
        // A new filter is built each call because a filter keeps its own parent, while the
        // compiled Templates are cached by file name and shared with getTransformer.
        TransformerFactory factory = TransformerFactory.newInstance();
        SAXTransformerFactory saxFactory = (SAXTransformerFactory)factory;
        factory.setURIResolver(this);

        Templates templates = (Templates)_transformerCache.get(fileName);
        if (templates == null)
        {
            templates = factory.newTemplates(resolve(fileName, null));
            _transformerCache.put(fileName, templates);
        }
        
        return saxFactory.newXMLFilter(templates);
    }

    /**
    * This method loads and caches Templates objects 
    * Every time it will return new Transformer
	*/ 
    public Transformer getTransformer(String fileName) throws TransformerConfigurationException
    {
        // Templates are cached by file name; each call returns a new Transformer from them.
        Templates templates = (Templates)_transformerCache.get(fileName);
        if (templates == null)
        {
            TransformerFactory factory = TransformerFactory.newInstance();
            factory.setURIResolver(this);
            templates = factory.newTemplates(resolve(fileName, null));
            _transformerCache.put(fileName, templates);
        }
        return templates.newTransformer();
    }

    static String formatDate(java.sql.Timestamp ts)
    {
        // SimpleDateFormat is not thread-safe, so the shared formatter is used under its own lock.
        synchronized (_dateColFormatter)
        {
		        return _dateColFormatter.format(ts);
        }
    }

    public static Date parseDate(String val)  throws java.text.ParseException
    {
    		// Parses with the "yyyy-MM-dd HH:mm:ss" pattern under the same lock as formatDate.
    		synchronized (_dateColFormatter)
    		{
    			return _dateColFormatter.parse(val);
    		}
    }
    
    /**
     * Cache of lower-cased column names per lower-cased table name; it is never cleared, so it
     * assumes tables keep their columns during a run.
     */
    private static HashMap _tableNameToColumns = new HashMap(100);
    
	    public static HashMap getTableColumnsLowerCase(Statement stmt, String tableName) throws SQLException
	    {
	        // Lower-casing the name makes "App_Module" and "app_module" share one cache entry.
	        tableName = tableName.toLowerCase();
	        HashMap res = (HashMap)_tableNameToColumns.get(tableName);
	        if (res == null)
	        {
	        		String[] colNames = SQLUtils.getColumnNames(stmt, tableName);
		        res = new HashMap(colNames.length*2+1);
		        for (int i=0; i < colNames.length; i++)
		        {
		        		res.put(colNames[i].toLowerCase(), Boolean.TRUE);
		        }
		        _tableNameToColumns.put(tableName, res);
	        }
	        return res;
	    }

	   public boolean verifyModuleExists(java.lang.String modulePath)
	   {

		   // Reads the module name from the file and checks it against app_module; any error
		   // reading the file gives false.
		   try{
	    	// verify the base module before the delta module can be loaded
		   	return verifyModuleExistsFromModuleName(getModuleName(modulePath));
		   }
		   	catch
		   		(EpiException ee) {
		   		return false;
		   		}
	   }
	   
	   public boolean verifyModuleExistsFromModuleName(java.lang.String moduleName)
	   {
		   // False when the module is missing or no connection can be opened; an SQL error inside
		   // verifyModuleExists is only logged, so that case gives true.
		   try{
		    Connection con = getConnection();
		    try {
		        verifyModuleExists(con, moduleName);
		    } finally {
		        SQLFactory.safeClose(con);
		    }
		   }
		   catch
		   (EpiException ee) {
		   		return false;
		   		}
                   
		   	catch
			   		(SQLException sqle) {
			   		return false;
			   		}
			
		   return true;  
	   }

	   // reads the app module name from a module file
	   private String getModuleName(String modulePath) throws EpiException
	   {
		  // Validates the file and runs the same inspection pass as loadModule; with -useDOM
		  // nothing is parsed and null is returned.
		  String moduleName = null;

		  try
		  {
			File f = new File(modulePath);
			if (!f.exists())
			{
				throw new EpiException("EXP_MODULE_NOT_FOUND", "Module file {0} does not exist", new String[]{modulePath});
			}

			if (f.length() == 0)
			{
				throw new EpiException("EXP_MODULE_EMPTY", "Module file {0} is empty", new String[]{modulePath});
			}
			if (_useSAX && f.exists())
			{
				System.setProperty("org.xml.sax.driver","org.apache.xerces.parsers.SAXParser");
				System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
				System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
				System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");

	            ModuleInspectHandler m = new ModuleInspectHandler();

	            XMLReader xr = XMLReaderFactory.createXMLReader();
	            xr.setContentHandler(m);
	            xr.setErrorHandler(m);
	            try
	            {
	                xr.parse(new InputSource(new FileInputStream(f)));
	            }
	            catch (SAXException e)
	            {
	                // the inspect handler stops parsing with an exception once it has what it needs
	            }
	            moduleName = m.getAppModuleName();
	            
	        }
	 		   
		  }
		 
		  catch (Exception e)
	        {
		     // Any failure, including missing or empty files, is rethrown as one exception naming
		     // the path.
		     throw new EpiException("EXP_MODULE_LOAD_25","Failed getting app module name from file {0}", new String[]{modulePath});
	        }
		  
		 return moduleName; 
	   } 

    /**
     * Reads the module element's name, id, version, module-type and isdelta attributes, plus the
     * is_system_module_flag of the first app_module object, and then ends the parse by throwing.
     */
    private static class ModuleInspectHandler extends DefaultHandler
    {
        private String _appModuleName;
        private String _appModuleId;
        private int _version;
        private int _moduleType;
        private boolean _isDelta = false;
        private boolean _isAppModule = false;
        private boolean _isSystemFlag = false;

        public ModuleInspectHandler()
        {
        }

        public String getAppModuleName()
        {
            return _appModuleName;
        }
        
        public String  getAppModuleId()
        {
            return _appModuleId;
        }
        
        public int getVersion()
        {
            return _version;
        }
        
        public int getModuleType()
        {
            return _moduleType;
        }

        public boolean isDelta()
        {
            return _isDelta;
        }

        public boolean isSystemModule()
        {
            return _isSystemFlag;
        }
        
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
        {
            if ("module".equals(localName))
            {
                _appModuleName = attributes.getValue("name");
                _appModuleId = attributes.getValue("id");
                // The version attribute is required; a missing or non-numeric one throws
                // NumberFormatException.
                _version = Integer.parseInt(attributes.getValue("version"));
                String moduleTypeStr = attributes.getValue("module-type"); 
                if(moduleTypeStr != null)
                {
                   _moduleType = Integer.parseInt(moduleTypeStr);
                }
                else
                {
                	_moduleType = MODULE_TYPE_NORMAL;
                }
                // support old module files that don't have this.
                String isDeltaStr = attributes.getValue("isdelta");
                // Files without isdelta leave the module as a full module.
                if (isDeltaStr != null)
                    _isDelta = "1".equals(isDeltaStr);
            } 
            else if ("object".equals(localName) && "app_module".equalsIgnoreCase(attributes.getValue("type")))
            {
                // Marks that attribute elements belong to the app_module object until it ends.
                _isAppModule = true;
            }
            else if (_isAppModule && "attribute".equals(localName) && "is_system_module_flag".equals(attributes.getValue("name").toLowerCase()))
            {
                // Only the value "1" marks a system module.
                _isSystemFlag = "1".equals(attributes.getValue("value"));
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException 
        {
            // Only the first app_module object needs to be read;
            // parsing is stopped once it has ended.
            if ("object".equals(localName) && _isAppModule)
            {
                _isAppModule = false;
                // Thrown to end parsing once the app_module object closes; every caller catches
                // SAXException and then reads the fields.
                throw new SAXException("HACK.... 2 B sure!" );
            } 
        }
    }
}

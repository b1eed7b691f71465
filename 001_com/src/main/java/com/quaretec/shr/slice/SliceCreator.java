/*
 * Builds mobile slices: a copy of the metadata database plus a per-user subset of operational
 * data. The output is either fresh databases on the slice data source or, when the system property
 * slice.runBulkInsertOnMobile is true, bulk insert export files in a per-slice directory.
 * Construction runs init, which loads the DB script descriptors, reads the slice.* system
 * properties, checks for a current replica, and reads the metadata table list and the operational
 * table names. createSlice then calls createDBFileSlice or createBulkInsertFileSlice; both copy
 * metadata with copyAllMetaTables, copy slice-instruction tables on CopyThread or ExportThread
 * workers, and finish with bootstrapSliceData, which adds replica, lookup, deployment, content and
 * e_slice rows. The mode flags set in init, the cached op collation and the target table list read
 * on the first DB-file slice are shared by every later slice made with the same instance.
 */
package com.quaretec.shr.slice;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.perf.server.PerfTimer;
import com.quaretec.shr.slice.extension.PostSliceBulkInsertCreationExtension;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.ConfigServiceException;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.etl.CopyThread;
import com.quaretec.shr.util.etl.DBAdminUtils;
import com.quaretec.shr.util.etl.DBExport;
import com.quaretec.shr.util.etl.DBImport;
import com.quaretec.shr.util.etl.DBQueryUtils;
import com.quaretec.shr.util.etl.DefaultDBSource;
import com.quaretec.shr.util.etl.ExportThread;
import com.quaretec.shr.util.etl.JDBCImport;
import com.quaretec.shr.util.etl.SQLBulkExport;
import com.quaretec.shr.util.etl.SQLBulkImport;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.file.HttpFileUtils;
import com.quaretec.shr.util.file.RemoteFileService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.SelectStatement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Per-request values arrive in the SliceRequest argument, while script descriptors, data sources,
 * mode flags, directories and table lists are set once during construction and reused by every
 * createSlice call.
 */
public class SliceCreator
{

    /**
     * Passed to DBQueryUtils.setFetchSize on statements that read the operational and metadata
     * databases, asking the driver for rows in batches of 200.
     */
    public static final int FETCH_SIZE = 200;
    /**
     * Name looked up in the application metadata in init; the resulting _opDS is the source for
     * getSourceTables, the instruction copy and the bootstrap copies.
     */
    public static final String OPERATIONAL_DB_DS_NAME = "SQL";
    public static final String SLICE_DB_DS_NAME = "SliceSQL";
    /**
     * Base name of the cached metadata slice file, always used with ".mdf" appended; init removes
     * any such file at the DB file location, and createDBFileSlice looks for it when metadata
     * slice caching is enabled.
     */
    public static final String SLICE_CACHED_META_SLICE = "SLC_EPNY_META";
    /**
     * Script set names passed to the application's getScripts; initSliceScripts tries the Tables
     * and Indexes sets first and falls back to the combined set when either lookup fails.
     */
    public static final String SLICE_META_SCRIPTS = "SliceMetadata";
    public static final String SLICE_META_TABLE_SCRIPTS = "SliceMetadataTables";
    public static final String SLICE_OP_SCRIPTS = "SliceBusinessData";
    public static final String SLICE_OP_TABLE_SCRIPTS = "SliceBusinessDataTables";
    public static final String SLICE_META_INDEXES_SCRIPTS = "SliceMetadataIndexes";
    public static final String SLICE_OP_INDEXES_SCRIPTS = "SliceBusinessDataIndexes";

    // this has all updates to cms biometa to restore it to patch 652 level.
    // the update is done only if MobileUpgrade/RevertCmsBioMetaTo652 is set to true
    public final static String RESTORE652_CMS_BIOMETA_SCRIPTS = "MobileClientUpgrade";

    /**
     * Global constant read by getCompressionLevel; when it is absent the level defaults to 9.
     */
    public static final String COMPRESSION_LEVEL = "ZipCompressionLevel";

    /**
     * System property that switches output from slice databases to bulk insert export files;
     * getRunBulkInsertOnMobile reads it with trimming, while the static block and bootstrapMobile
     * read it through Boolean.getBoolean.
     */
    public static final String RUN_BULKINSERT_ONMOBILE = "slice.runBulkInsertOnMobile";
    /**
     * Set from the system property in initSystemProperties; every branch between database import
     * and file export below is chosen by this field.
     */
    public boolean _runBulkInsertOnMobile = false; //using bulk insert on mobile
    
    /**
     * File name prefixes given to exporters and importers so metadata and operational tables stay
     * apart; row_level_audit and activity_instance chunks append an index, giving op_0, op_1 and
     * so on.
     */
    protected static final String PREFIX_BULKINSERTFILE_META = "meta_";
    protected static final String PREFIX_BULKINSERTFILE_OP = "op_";
    protected static final String SUFFIX_BULKINSERTFILE_DAT = ".dat";
    protected static final String SUFFIX_BULKINSERTFILE_FMT = ".fmt";
    /**
     * Global constant holding the port of the RMI registry on the slice database host, used to
     * reach the remote file service when copying the cached metadata slice.
     */
    public static final String DEFAULT_RMI_PORT="DefaultRMIPort";

    /**
     * Table-creation scripts for the metadata slice database; when the split script sets are not
     * configured this holds the combined set and the matching index field stays null.
     */
    private DBScripts.ScriptDescriptor _sliceMetaScripts[] = null;
    private DBScripts.ScriptDescriptor _sliceOpScripts[] = null;
    /**
     * Index scripts for the metadata slice; may be null, which executeScriptsAgainstSliceDS treats
     * as nothing to run.
     */
    private DBScripts.ScriptDescriptor _sliceMetaIdxScripts[] = null;
    private DBScripts.ScriptDescriptor _sliceOpIdxScripts[] = null;
    /**
     * Loaded only when RevertCmsBioMetaTo652 is true during construction; executed against the
     * metadata slice in DB mode or copied into bootstrapbulkinsert_meta.sql in file mode.
     */
    private DBScripts.ScriptDescriptor _restore652CmsBiometa[] = null;
    private DataSource _opDS = null;
    /**
     * Target data source on which slice databases are created, connected to and dropped; it stays
     * null with the no-argument constructor.
     */
    private DataSource _sliceDS = null;
    /**
     * Filled from the application.name system property in init and used to look up the application
     * object.
     */
    private String _appName = null;


    private static ILoggerCategory _log = LoggerFactory.getInstance(SliceCreator.class);


    /**
     * Application object that supplies metadata, script descriptors, metadata and source app
     * connections and database collations.
     */
    private MetadataLoaderAppInterface _app = null;
    /**
     * Service context whose config handle supplies the database-creation settings and the
     * MSSQLCollate fallback in getOpDbCollation.
     */
    private EpnyServiceContext _ctx = null;
    /**
     * Physical table names that getSliceInstructionMap leaves out of the instruction copy; the
     * comparison is exact and case-sensitive, and several of these tables are copied with filters
     * by bootstrapMobile instead.
     */
    private static List _tablesToSkip = null;
    /**
     * Metadata table names read from schema_tables.txt; copyAllMetaTables works on a fresh copy of
     * this list for each call.
     */
    private List _metaTables = null;
    /**
     * Filled once in init; getSliceInstructionMap drops any instruction whose lowercased table
     * name is not in this list.
     */
    private List _sourceTables = null; // source db tables
    /**
     * Stays null until the first DB-file slice reads the tables of its new operational database;
     * while null the check against the slice schema is skipped, which is always the case in bulk
     * file mode.
     */
    private List _destSourceTables = null; // dest db tables
    /**
     * Cached by getOpDbCollation on first use.
     */
    private String _opCollation = null; //op db collation
    private int _numCopyThreads = 2; //number of threads used to copy the source
                                     //data
    private boolean _useBulkInsert = false;

    // Directories that have been configured for use for bulk insert
    private String _bulkInsertDir = null;
    /**
     * Only the four-argument constructor sets these; server bulk insert needs both to be non-null
     * and mobile mode needs _bulkInsertDir, otherwise initSystemProperties throws. Paths are built
     * by plain concatenation with a slice id, so _bulkInsertDir must end with a separator.
     */
    private String _bulkInsertMappedDir = null;

    // Directories where DB and bulk_insert_files could be created
    private String _slicerWorkingDir = null;
    /**
     * _slicerWorkingDir prefixes both file names in the remote copy of the cached metadata slice;
     * _dbFileLocation may be a directory or an HTTP URL and is where init deletes the cached file.
     */
    private String _dbFileLocation = null;
    
    /**
     * Passed to SQLBulkImport in server bulk insert mode; unparsable property values are logged
     * and these defaults of 0 retries and 100 ms kept.
     */
    private int _bulkInsertMaxRetries = 0;
    private int _bulkInsertDelayMillis = 100;

    // property setting -Dslice.debug.level=n controls whether the DB file slice
    // is preserved for debugging. Set n == 0 for no debugging (default);
    // set n > 0 to turn debugging on.
    protected int _debugLevel = 0;

    /**
     * Package format codes that createJarAttributes writes: 0 when the slice ships as database
     * files, 1 when it ships as bulk insert files.
     */
    public static final int SLICEPACKAGEFORMAT_DBFILES = 0;
    public static final int SLICEPACKAGEFORMAT_BULKINSERTFILES = 1;
    /**
     * Keys of the jar attributes written by createJarAttributes.
     */
    public static final String SLICEPACKAGEFORMAT_JARENTRYNAME = "packageFormat";
    public static final String SLICEPACKAGEOPCOLLATE_JARENTRYNAME = "packageOpCollate";


    //bootstap_bulk_insert sql file name for normal slice
    public static String BOOTSTRAPBULKINSERT_SQLFILENAME = "bootstrapbulkinsert.sql";

    //bootstap_bulk_insert sql file name for meta slice
    public static String BOOTSTRAPBULKINSERT_META_SQLFILENAME = "bootstrapbulkinsert_meta.sql";

    public static final String ENABLE_MULTIPLE_SLICE_DATASOURCE = "EnableMultipleSliceDataSource";
    /**
     * Global constant read in createDBFileSlice; when true the cached metadata slice is tried
     * before building the metadata database from scripts.
     */
    public static final String ENABLE_METADATA_SLICE_CACHING = "EnableMetadataSliceCaching";

    /**
     * Boolean.getBoolean is true only when the property equals "true" ignoring case.
     * bootstrapMobile tests the same two properties to decide whether to copy row_level_audit and
     * activity_instance, so both places must stay in step or those tables would be copied twice or
     * not at all.
     */
    static
    {
        //initialize the tables that have to be skipped when copying by slice instruction;
        //several of them are copied separately while bootstrapping the slice.
    	
        _tablesToSkip = new ArrayList(3);
        // e_deployment_server and content_data are copied with filters in copyDeploymentUnit and
        // copyContentData; e_deployment_storage_unit has no replacement copy here.
        _tablesToSkip.add("e_deployment_server");
        _tablesToSkip.add("e_deployment_storage_unit");
        _tablesToSkip.add("content_data");
        
        //without bulk insert on mobile, row_level_audit (and optionally activity_instance)
        //are copied separately during the bootstrap
        if (!Boolean.getBoolean(RUN_BULKINSERT_ONMOBILE)) {
        	_tablesToSkip.add("row_level_audit");
        	if (Boolean.getBoolean("slice.bootstrap.activity_instance")) {
        		_tablesToSkip.add("activity_instance");
        	}
        }
    }

   /**
    * Leaves _ctx, _sliceDS and all directory fields null, so any bulk insert mode makes init throw
    * and methods that use the slice data source need one of the other constructors.
    */
   public SliceCreator() throws EpiException, SQLException {
        init();
    }
    
    /**
     * pDbFileLocation serves as both the bulk insert directory and the DB file location, and
     * pSliceWorkingDir as both the mapped directory and the working directory. The fields are set
     * before init because initSystemProperties validates them and init deletes the cached metadata
     * slice there.
     */
    public SliceCreator(EpnyServiceContext pCtx,
                        DataSource pSliceDS,
                        String pSliceWorkingDir, String pDbFileLocation) throws EpiException, SQLException
    {
        _ctx = pCtx;
        _sliceDS = pSliceDS;
        _bulkInsertDir = pDbFileLocation;
        _bulkInsertMappedDir = pSliceWorkingDir;
        _slicerWorkingDir = pSliceWorkingDir;
        _dbFileLocation = pDbFileLocation;
        init();
    }

    /**
     * Leaves the bulk insert and working directories null, so enabling either bulk insert mode
     * makes construction fail in initSystemProperties.
     */
    public SliceCreator(EpnyServiceContext pCtx, DataSource pSliceDS) throws EpiException, SQLException
    {
        _ctx = pCtx;
        _sliceDS = pSliceDS;
        init();
    }

    private void init() throws EpiException, SQLException
    {

        //the application name comes from the application.name system property
        if(_appName == null)
            _appName = System.getProperty("application.name");

        // _appName is null on every constructor path, so it always comes from the system property;
        // the application must be found first because initSliceScripts and the metadata calls
        // below go through it.
        _app = (MetadataLoaderAppInterface)
                ApplicationManager.getApplication(_appName);

        // Scripts are loaded before the properties are read, so a missing script set fails
        // construction regardless of the bulk insert settings.
        initSliceScripts();

        initSystemProperties();

        // A missing current replica stops construction here, since addCurrentReplicaEntry and
        // bootstrapSliceData need it for every slice.
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
        CurrentReplica curr = mgr.getCurrentReplica();
        if(curr == null)
        {
            throw new EpiException("EXP_SLICECREATOR_MISSINGCURRENTREPLICA",
                            "Db not setup properly, missing current replica entry");
        }

        _metaTables = getMetaTables();
        // _opDS must be set before getSourceTables, which connects through it.
        _opDS = _app.getMetadata().getDataSource(OPERATIONAL_DB_DS_NAME);

        getSourceTables();

        //DB file location can be either a directory or a HTTP URL.  
        //In both cases remove any cached metadata slice file left there.
        if (HttpFileUtils.isHTTP(_dbFileLocation))
        {
            // A failed HTTP delete is only logged; construction still completes.
            try
            {
                HttpFileUtils.deleteFile(_dbFileLocation, SLICE_CACHED_META_SLICE+".mdf");
            }
            catch(IOException e)
            {
                _log.error("LOG_SLICECREATION_CLEANUP_METADATA_SLICE",
                                "I/O Exception cleaning up metadata slice:  {0}",
                                e, new Object[]{e.getMessage()});
            }
        }
        else
        {
            // File.delete returns false rather than throwing when the file does not exist, so a
            // missing cache file is not an error.
            File file = new File(_dbFileLocation, SLICE_CACHED_META_SLICE+".mdf");
            file.delete();
        }
    }

    /*
     * Name    : initSystemProperties
     */

    private void initSystemProperties() throws EpiException
    {
        // A non-numeric slice.copyThreads value is logged and the default of 2 kept.
        String copyThreads = System.getProperty("slice.copyThreads");
        if(copyThreads != null)
        {
            try
            {
                _numCopyThreads = new Integer(copyThreads).intValue();
            }
            catch(NumberFormatException e)
            {
                _log.warn("LOG_SLICECREATORBADNUMCOPYTHREADS",
                            "Bad value for number of copy threads {0}, "+
                            "got NumberFormatException, "+
                            "using default of {1} instead.",
                            SuggestedCategory.SLICER,
                            new Object[]{copyThreads, _numCopyThreads+""});
            }
        }

        // In mobile mode slice.useBulkInsert is not read at all, so _useBulkInsert stays false and
        // getDBImport returns a JDBCImport.
        _runBulkInsertOnMobile = getRunBulkInsertOnMobile();
        if (!_runBulkInsertOnMobile) {
            String bulkInsert = System.getProperty("slice.useBulkInsert");
            if (bulkInsert != null)
            {
                // new Boolean(String) is true only for "true" ignoring case after the trim, so "
                // TRUE " gives true and "yes" gives false.
                _useBulkInsert = new Boolean(bulkInsert.trim()).booleanValue();
            }
        }

        //slicing package for deploy mobile, it's better to remove the related dirs at first to make sure old files are cleared in case new files are not overwriting some old files with the same file names.
        if (_runBulkInsertOnMobile && _bulkInsertDir!=null && !_bulkInsertDir.equals("")) {
        	FileUtils.deleteAll(new File(_bulkInsertDir), new FilenameFilter() {
    			public boolean accept(File dir, String name) {
    		    	if (dir.equals(_bulkInsertDir)){
    		    		return false;
    		    	} else {
    		    		return true;
    		    	}
    		    }
    		});
        }

        

        // Any value above 0 makes deleteSliceDBSQL keep the slice databases; a non-numeric value
        // leaves debugging off.
        String debugLevel = System.getProperty("slice.debug.level");
        if (debugLevel != null)
        {
            try
            {
                _debugLevel = new Integer(debugLevel).intValue();
            }
            catch(NumberFormatException e)
            {
                _log.warn("LOG_SLICECREATORBADDEBUGLEVEL",
                            "Bad value for debug level {0}, "+
                            "got NumberFormatException, "+
                            "no debugging enabled.",
                            SuggestedCategory.SLICER, debugLevel);
            }
        }

        // Checked after both flags are final: mobile mode needs only the output directory, server
        // bulk insert needs both directories, and with neither mode on no directory is required.
        if(_runBulkInsertOnMobile) {
        	if (_bulkInsertDir==null) {
        		throw new EpiException("EXP_SlicerSystemPropertiesMissing1",
        				"Run Bulk insert on mobile is enabled, but one required bulk insert system propertie is missing: "+ 
        				"bulkInsertDir={0}", SuggestedCategory.SLICER, new Object[]{_bulkInsertDir});
        	}
        } else if (_useBulkInsert){
            if(_bulkInsertDir == null || _bulkInsertMappedDir == null)
            {
                throw new EpiException("EXP_SlicerSystemPropertiesMissing2",
                                        "Bulk insert is enabled but one or more "+
                                        "required bulk insert system properties are missing: "+
                                        "bulkInsertDir={0}, bulkInsertMappedDir={1}",
                                        SuggestedCategory.SLICER,
                                        new Object[]{_bulkInsertDir, _bulkInsertMappedDir});
            }
        }

        // Retry count and delay only matter to the server bulk insert importer built in
        // getDBImport.
        String val = System.getProperty("slice.bulkInsertMaxRetries");
        if (val != null)
        {
            try
            {
                _bulkInsertMaxRetries = new Integer(val).intValue();
            }
            catch(NumberFormatException e)
            {
                _log.warn("LOG_SliceCreatorDelayPropsParseError",
                        "Could not parse property {0}, resorting to default value {1}",
                        0L, new Object[]{"slice.bulkInsertMaxRetries", _bulkInsertMaxRetries+""});
            }
        }

        val = System.getProperty("slice.bulkInsertDelayMillis");
            if (val != null)
            {
                try
                {
                    _bulkInsertDelayMillis = new Integer(val).intValue();
                }
                catch(NumberFormatException e)
                {
                _log.warn("LOG_SliceCreatorDelayPropsParseError",
                        "Could not parse property {0}, resorting to default value {1}",
                        0L, new Object[]{"slice.bulkInsertDelayMillis", _bulkInsertDelayMillis+""});
                }
            }

        // Logs the effective settings after defaults and overrides are applied, so the logged
        // values are the ones the copy will use.
        _log.info("LOG_SLICECREATORINITINFO",
                    "Using {0} threads to copy tables, "+
                    "bulk insert set to {1}, run bulk insert on mobile set to {2}.",
                    SuggestedCategory.SLICER,
                    new Object[]{
                            _numCopyThreads+"",
                            _useBulkInsert+"",
                            _runBulkInsertOnMobile+""
                    });
        if (this._runBulkInsertOnMobile)
        {
             _log.info("LOG_SLICECREATORINITINFO3",
                            "Bulk insert directory {0}",
                            SuggestedCategory.SLICER,
                            new Object[]{_bulkInsertDir});

        } else if(_useBulkInsert) {
            _log.info("LOG_SliceCreatorInitInfo2",
                        "Bulk insert directory {0}, "
                        +"bulk insert mapped directory {1}, "
                        +"bulk insert delay millis {2}, "
                        +"bulk insert max retries {3}",
                        SuggestedCategory.SLICER, new Object[]{_bulkInsertDir,
                                                                   _bulkInsertMappedDir,
                                                                   _bulkInsertDelayMillis+"",
                                                                   _bulkInsertMaxRetries+""
                                                                   });
        }


    }

    private void initSliceScripts() throws EpiException, SQLException
    {
        try
        {
            // If either split lookup throws ConfigServiceException, the combined set replaces the
            // table scripts and the index field stays null; for example, table scripts found but
            // index scripts missing gives _sliceMetaScripts from SliceMetadata and
            // _sliceMetaIdxScripts null.
            _sliceMetaScripts = _app.getScripts(SLICE_META_TABLE_SCRIPTS);
            _sliceMetaIdxScripts = _app.getScripts(SLICE_META_INDEXES_SCRIPTS);
        }
        catch(ConfigServiceException e)
        {
            _sliceMetaScripts = _app.getScripts(SLICE_META_SCRIPTS);
        }
        try
        {
            _sliceOpScripts = _app.getScripts(SLICE_OP_TABLE_SCRIPTS);
            _sliceOpIdxScripts = _app.getScripts(SLICE_OP_INDEXES_SCRIPTS);
        }
        catch(ConfigServiceException e)
        {
            _sliceOpScripts = _app.getScripts(SLICE_OP_SCRIPTS);
        }
        //resolve the install root in the op script paths
        String installLoc = SliceUtils.getInstallRoot(SlicerConstants.SALES_APP_NAME_IN_REGISTRY);
        // Only the operational script paths get the install root resolved; metadata script paths
        // are used as loaded.
        for (int i = 0; i < _sliceOpScripts.length; i++)
        {
            DBScripts.ScriptDescriptor script = _sliceOpScripts[i];
            script._name = SliceUtils.resolveInstallRootInPath(installLoc, script._name);
        }
        if (this._sliceOpIdxScripts != null)
        {
            for (int i = 0; i < _sliceOpIdxScripts.length; i++)
            {
                DBScripts.ScriptDescriptor script = _sliceOpIdxScripts[i];
                script._name = SliceUtils.resolveInstallRootInPath(installLoc, script._name);
            }
        }

        //load the scripts that revert the CMS bio meta to the 652 level, if configured
        Connection m_conn = null;
        try
        {
            m_conn = _app.getMetadata().createNewMetadataConnection();
        	// The revert script set is looked up only when the revert is switched on, so a missing
        	// MobileClientUpgrade set fails construction only in that case; the error is logged
        	// and rethrown.
        	if (isRevertCmsBioMetaTo652Desired())
        	{
        		_restore652CmsBiometa = _app.getScripts(RESTORE652_CMS_BIOMETA_SCRIPTS);
        		if (_log.isInfoEnabled())
            	{
        			_log.info("LOG_SLICECREATOR_CMSBIOMETA_REVERSEDTO_652",
            		    "In All slices, the CMS bio meta is reversed to 652.", 0L);	
            	}
        	}
        	else  if (_log.isInfoEnabled())
        	{
        			_log.info("LOG_SLICECREATOR_CMSBIOMETA_NOTREVERSEDTO_652",
            				"In All slices, the CMS bio meta would not be reversed to 652.", 0L);
        	}
        }
        catch ( ConfigServiceException e) {
        	_log.error("EXP_SLICECREATOR_DBSCRIPTS_NOTFOUND",
        		    "When creating slice, DBScripts {0} is not found.",
        		    0L, new Object[]{RESTORE652_CMS_BIOMETA_SCRIPTS});
                throw e;
        }
        finally
        {
            SQLFactory.safeClose(m_conn);
        }
    }

    /*
     * Name     : getSourceTables()
     * Purpose    : Gets the list of tables from the operational data source
     * Parameters  : NONE
     * Returns    : void
     * Throws    : EpiException
     */

    private void getSourceTables() throws EpiException
    {
        // Reads the table names through the operational data source's own connection; on DB2 the
        // schema comes from the schemaName property, falling back to databaseUser, while other
        // server types pass a null schema.
        Connection conn = null;
        Connection srcConn = null;
        Statement stmt = null;
        Statement srcStmt = null;
        SQLDPConnection dpConn = null;

        try
        {
            conn = _app.getMetadata().createNewMetadataConnection();
            stmt = conn.createStatement();
            DBQueryUtils.setFetchSize(stmt, FETCH_SIZE);

            // to get the java.sql.Connection
            dpConn = (SQLDPConnection)_opDS.getConnectionFactory().getConnection();
            srcConn = dpConn.getConnection();
            srcStmt = srcConn.createStatement();
            String schemaName = null;

            if (getDBType(_opDS) == DBAdminUtils.DB_DB2){
            	schemaName = _opDS.getPropertyAsString("schemaName");
                if (schemaName == null)
                	schemaName = _opDS.getPropertyAsString("databaseUser");
                
            }
          // These names are later matched against lowercased table names in
          // getSliceInstructionMap, so only names in lower case will match.
          _sourceTables =  DBQueryUtils.getDBTableNames(srcStmt, schemaName);
        }
        catch(SQLException e)
        {
           throw new EpiException("EXP_SLICECREATOR_INITSQLEXCEPTION",
                                   "SQL Exception while initializing", e);
        }
        finally
        {
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(conn);
            SQLFactory.safeClose(srcStmt);
            if(dpConn != null)
                dpConn.close();
        }
    }


    /**
     * Joins the two strings with no separator, so parent_dir must end with one, e.g. "/bulk/" and
     * "S1" give "/bulk/S1". mkdir creates only the last level and its result is ignored; an
     * existing directory is left unchanged.
     */
    private void createDirectory(String parent_dir, String dir){
		File f = new File(parent_dir + dir); 
		if (f.exists() && f.isDirectory()){ 
			return;
		}else { 
			f.mkdir(); 
		}
    }

    /*
     * Name     : getFilePathProperty()
     * Purpose  : Get the property that points to a filepath so that
     *            the filepath has the filepath seperator ("\" for
     *            window and "/" for UNIX)
     * Parameters  : key - the property key
     *               fileSeparator - the filepath separator to use.
     * Returns    : String.
     * Throws    : NONE
     */

    public static String getFilePathProperty(String key, String fileSeparator)
    {
        // Returns null when the property is unset; otherwise the separator (File.separator when
        // none is given) is appended if missing, so "/data/bulk" with "/" becomes "/data/bulk/"
        // and "/data/bulk/" stays as it is.
        String value = System.getProperty(key);

        if(value != null)
        {
            if (fileSeparator == null) fileSeparator = File.separator;
            if(!value.endsWith(fileSeparator))
                value += fileSeparator;
        }

        return value;
    }

    /*
     * Name     : getMetaTables()
     * Purpose  : Reads the tables from <shared.root>/schema/scripts/metadata/schema_tables.txt
     *            for metadata schema table names
     * Parameters  :  none
     *
     * Returns    : List - the list of metadata tables to copy
     * Throws     : EpiException
     *
     * Exceptions thrown:
     *
     *            EXP_SLICECREATOR_METATABLEFILENOTFOUND  Generic message, could not find the table
     *                                                     file.
     *            EXP_SLICECREATOR_METATABLEFILEIO        IOException, see nested exception.
     */

    public static List getMetaTables() throws EpiException
    {
        // The shared.root property must be set, since its value is used without a null check.
        String fileName = System.getProperty("shared.root");

        if(!fileName.endsWith(File.separator))
            fileName += File.separator;

        fileName += "schema/scripts/metadata/schema_tables.txt";

        File f = new File(fileName);
        byte[] fileBytes = null;

        try
        {
            fileBytes = FileUtils.loadFileIntoByteArray(f);
        }
        catch(FileNotFoundException e)
        {
            throw new EpiException("EXP_SLICECREATOR_METATABLEFILENOTFOUND",
                            "Could not find the file containing the list of "+
                            "metadata tables to be copied.  File name is {0}",
                            SuggestedCategory.SLICER,
                            e, new Object[]{fileName});
        }
        catch(IOException e)
        {
            throw new EpiException("EXP_SLICECREATOR_METATABLEFILEIO",
                            "IOException while reading metadata table file.  "+
                            "File name is {0}",
                            SuggestedCategory.SLICER,
                            e, new Object[]{fileName});
        }

        // Decoded with the platform default charset.
        String str = new String(fileBytes);

        // Splits on newlines, drops empty lines and trims each entry, so "replica\n\n  lookup \n"
        // yields [replica, lookup].
        return Algorithms.tokenizeStringIntoVector(str, "\n",
                                                   true,  //skip empty lines
                                                   true); //trim strings after tokenizing
    }
    
    /**
     * Builds up to two databases on _sliceDS: database 0 for metadata and database 1 for the
     * operational subset, each only when the slice type asks for it. It then bootstraps both and
     * adds the operational indexes last.
     */
    private void createDBFileSlice(SliceRequest pRequest) 
    throws SQLException, EpiSQLException, EpiException
    {
        Connection sliceMetaConn  = null;
        Connection sliceSrcConn = null;
        Statement stmt = null;
        Statement sliceStmt = null;

        SQLDPConnection dpConn = null;
        Connection srcConn = null;
        Connection metaConn = null;

        ProvidesSQLTranslator translator = null;


        long totalTime = 0;
        boolean success = false;

        try
        {

            // Operational connection used by the extension and the bootstrap copies; its wrapper
            // dpConn is closed in finally.
            dpConn = (SQLDPConnection)_opDS.getConnectionFactory().getConnection();
            srcConn = dpConn.getConnection();

            metaConn = _app.getMetaApp().getConnection();

            //translator used when executing the slice scripts
            translator = new ProvidesSQLTranslator(metaConn, 1);

            stmt = srcConn.createStatement();
            DBQueryUtils.setFetchSize(stmt, FETCH_SIZE);

            // Admin credentials of the slice data source; they are read again after each build
            // step and reused when a connection has to be reopened below.
            String adminUser = _sliceDS.getPropertyAsString("databaseUser");
            String adminPassword = _sliceDS.getPropertyAsString("databasePassword");
            String sliceDBName = null;
            boolean isCached = false;
        	// Read from the application metadata on every call, so a change to the global constant
        	// takes effect for the next slice.
        	GlobalConstant enableMetaDataCachingGC = _app.getMetadata().getGlobalConstant(ENABLE_METADATA_SLICE_CACHING);
            boolean enableCaching = enableMetaDataCachingGC.getGlobalConstantBoolean();

            /*------------------------------------------------------------------
             *  if meta data is included, slice the meta data
             *----------------------------------------------------------------*/
            if (SliceRequest.sliceMeta(pRequest._sliceType))
            {
                //------------------------------------------------------
                // try to (copy) if metadata slice already created
                //----------------------------------------------------
                Connection sliceDBConn = null;
                // Times either the cached copy or the full build, whichever ends up producing the
                // metadata database.
                PerfTimer timer = new PerfTimer();

                try
                {
                    String dbFileLocation = pRequest.getDbFileLocation();

                    // Any exception in this block, from opening the stream through the remote copy
                    // and the reconnect, lands in the catch below with isCached still false, so
                    // the metadata database is then built from scripts.
                    if (enableCaching)
                    {
                    	 InputStream is = null;

                    	 // The cached file is only opened here to learn that it exists; the copy
                    	 // itself is done by the remote file service on the database host.
                    	 if (HttpFileUtils.isHTTP(dbFileLocation)) {
                    		 HttpURLConnection conn = HttpFileUtils.getURLConnectionForGetRequest(dbFileLocation, SLICE_CACHED_META_SLICE+".mdf");
                    		 is = conn.getInputStream();
                    	 }
                    	 else {
                    		 is = FileUtils.getFileInputStream(pRequest.getDbFileLocation(), SLICE_CACHED_META_SLICE+".mdf");
                    	 }
                    	 if ( is != null)
                    	 {
                    		 _log.info("LOG_SLICECREATOR_CACHEDMETASLICE_EXISTS",
                    				 "Cached Metadata Slice {0} exists.",
                    				 SuggestedCategory.SLICER,
                    				 SLICE_CACHED_META_SLICE+".mdf");

                    		 // Database 0 of the request is the metadata database; its name also
                    		 // names the copied .mdf file.
                    		 String dbFileName = pRequest.getDbName(0)+".mdf";
                    		 String dbName = pRequest.getDbName(0);

                    		 String rmiServer = _sliceDS.getPropertyAsString("serverName");
                    		 // Strips any instance part from the server name, so "dbhost\\SLICES"
                    		 // becomes "dbhost"; a name without a backslash is used unchanged.
                    		 int index = rmiServer.indexOf("\\");
                    		 if (index != -1)
                    		 {
                    			 rmiServer = rmiServer.substring(0, index);
                    		 }
                    		 GlobalConstant defaultRMIPort = _app.getMetadata().getGlobalConstant(DEFAULT_RMI_PORT);
                    		 int rmiPort = defaultRMIPort.getGlobalConstantInt();
                    		 // The registry is looked up on the slice database host at the
                    		 // DefaultRMIPort constant, and the remote object is bound there as
                    		 // "RemoteFileService".
                    		 Registry reg = LocateRegistry.getRegistry(rmiServer, rmiPort);
                    		 RemoteFileService service = (RemoteFileService)reg.lookup("RemoteFileService");
                    		 // Both paths are built by plain concatenation, so _slicerWorkingDir
                    		 // must end with a separator; the copy is named after the slice
                    		 // database and is attached below through pRequest.getFilePath().
                    		 service.copyFile(_slicerWorkingDir+SLICE_CACHED_META_SLICE +".mdf", _slicerWorkingDir+dbFileName);

                    		 FileUtils.safeClose(is);

                    		 long elapsed = timer.getElapsedTime();
                    		 _log.info("LOG_SLICECREATOR_COPY_META_SLICE","Took {0} to copy meta data slice",SuggestedCategory.SLICER,new Long(elapsed));

                    		 // metadata slice copied successfully, then attach on the database server side.
                    		 List files = new ArrayList();
                    		 files.add(pRequest.getFilePath()+dbFileName);

                    		 // Connects to master and detaches any database already using this
                    		 // name before the copied file is attached under it.
                    		 sliceDBConn = DBAdminUtils.getConnection(_sliceDS, "master", true);
                    		 DBAdminUtils.detachMSSQLDatabase(sliceDBConn, dbName);

                    		 // An attach failure is only logged at debug level; the non-pooled
                    		 // connect below then decides whether the cached copy is usable, and
                    		 // if it fails the catch below falls back to a full build.
                    		 try
                    		 {
                    			 DBAdminUtils.attachMSSQLDatabase(sliceDBConn, files, dbName);
                    			 _log.debug("LOG_SLICECREATOR_ATTACH_DATABASE",  "Successfully attach database " + dbName + " using " + pRequest.getFilePath()+dbFileName, SuggestedCategory.SLICER);
                    		 }
                    		 catch(SQLException e)
                    		 {
                    			 _log.debug("LOG_SLICECREATOR_ATTACH_DATABASE_EXCEPTION",
                            			"Encountered SQLException (msg: {0}) while attaching database",
                            			 SuggestedCategory.SLICER,
                            			 new Object[] {e.getMessage()});
                    		 }

                    		 sliceMetaConn = DBAdminUtils.getNonPooledConnection(_sliceDS, dbName,
                                    adminUser, (adminPassword == null)?"":adminPassword);
                    		 // Set last, so it is true only after a working connection to the
                    		 // attached copy exists.
                    		 isCached = true;
            	    	 }
                    }
                }
                catch(Exception e)
                {
                    _log.warn("LOG_SLICECREATION_CACHEDNOTEXIST",
                                "Cached Metadata Slice does not exist. {0}. Continue to create Metadata Slice ....",
                                SuggestedCategory.SLICER,
                                e.getMessage());
                }
                finally
                {
                    if(sliceDBConn != null)
                       sliceDBConn.close();
                }

                // Full build: create database 0 from the table scripts, copy the metadata tables
                // into it, then run the index scripts and, if configured, the revert scripts.
                if (!isCached)
                {
                    // With pReturnConn false this returns null, which is why a fresh connection is
                    // opened after the copy.
                    createDBAndExecScripts(_sliceDS, pRequest.getDbName(0),
                                           pRequest.getFilePath(0),
                                           pRequest.getDbUserName(0),
                                           pRequest.getDbUserPassword(0),
                                           _sliceMetaScripts,
                                           translator, false, true);

                    adminUser = _sliceDS.getPropertyAsString("databaseUser");
                    adminPassword = _sliceDS.getPropertyAsString("databasePassword");
                    sliceDBName = pRequest.getDbName(0);

                    // The copy opens its own non-pooled connections per thread, so no connection
                    // to the new database is held here while it runs.
                    copyAllMetaTables(sliceDBName, pRequest._sliceId, adminUser, adminPassword);

                    sliceMetaConn = DBAdminUtils.getNonPooledConnection(_sliceDS, pRequest.getDbName(0),
                                    adminUser, (adminPassword == null)?"":adminPassword);

                    // Index scripts run only after the rows are in place.
                    executeScriptsAgainstSliceDS(sliceMetaConn, translator, _sliceMetaIdxScripts);

                    // roll the CMS bio meta back to the 652 level, if configured
                    if (isRevertCmsBioMetaTo652Desired())
                    {
                      	executeScriptsAgainstSliceDS(sliceMetaConn, translator,  _restore652CmsBiometa);
                    	_log.debug("LOG_SLICECREATOR_CMSBIOMETA_REVERSEDTO652",
        					  "The cms Bio meta is reversed to 652", 0L);
                     }
                }

                // Elapsed time also covers the cached path, so the log shows the cost of whichever
                // path ran.
                long elapsed = timer.getElapsedTime();
                _log.info("LOG_SLICECREATOR_CREATE_METASLICETIME",
                            "Slice {0} took {1} ms to create the metadata.",
                            SuggestedCategory.SLICER,
                            new Object[] {pRequest._sliceId, new Long(elapsed)});
                totalTime += elapsed;
            }


            /*------------------------------------------------------------------------
             *  if source data is included, slice the source data
             *       1) create a new db for source data
             *       2) spit the table schema
             *       3) copy source data for a small set of source data base upon slice type
             *----------------------------------------------------------------------*/
            if (SliceRequest.sliceSource(pRequest._sliceType))
            {
        	    PerfTimer timer = new PerfTimer();
                adminUser = null;
                adminPassword = null;
                sliceDBName = null;

                // create database and tables.
                sliceSrcConn = createDBAndExecScripts(_sliceDS,
                                                      pRequest.getDbName(1),
                                                      pRequest.getFilePath(1),
                                                      pRequest.getDbUserName(1),
                                                      pRequest.getDbUserPassword(1),
                                                      _sliceOpScripts, translator,
                                                      true,  //Return connection created to database
                                                      false);

                // Add current replica to source side
                addCurrentReplicaEntry(sliceSrcConn, pRequest);

                // Read once per SliceCreator from the first operational slice database and reused
                // for later slices; from now on getSliceInstructionMap fails the slice when an
                // instruction table is missing from it.
                if(_destSourceTables == null)
                {
                    sliceStmt = sliceSrcConn.createStatement();
                    _destSourceTables = DBQueryUtils.getDBTableNames(sliceStmt, null);
                }


                // Closed before the threaded copy, which opens its own non-pooled connections per
                // thread.
                SQLFactory.safeClose(sliceSrcConn);  //we no longer need this connection


                // Credentials and database 1 name for the copy threads' connections to the new
                // operational database.
                adminUser = _sliceDS.getPropertyAsString("databaseUser");
                adminPassword = _sliceDS.getPropertyAsString("databasePassword");
                sliceDBName = pRequest.getDbName(1);

                // copy the business data
                copyTablesUsingInstructions(pRequest, sliceDBName, adminUser, adminPassword);

                // call extraction extension to execute any script needed

                IExtension extension = ExtensionManager.getExtensions(
                                        Metadata.getInstance().getObjectType("app_application").getID());

                // Reopened after the close above, because the extension and the bootstrap need a
                // live connection to the operational slice database.
                if(sliceSrcConn != null && sliceSrcConn.isClosed())
                {
                	sliceSrcConn = DBAdminUtils.getNonPooledConnection(_sliceDS, pRequest.getDbName(1),
    		                    adminUser,
    		                    (adminPassword == null)?"":adminPassword);
                }

                // The extension receives, in this order, the metadata slice connection (null when
                // metadata is not sliced), the operational slice connection, the request and the
                // operational source connection; event codes 24 and 33 are passed as given.
                if( extension != null)
                {
                    Object[] args = new Object[4];
                    args[0]=sliceMetaConn;
                    args[1]=sliceSrcConn;
                    args[2]=pRequest;
                    args[3]=srcConn;
                    extension.fireEvent(24, 33, args);
                } // end if

                long elapsed = timer.getElapsedTime();
                _log.info("LOG_CREATESOURCESLICETIME",
                            "Took {0} ms to create the source.",
                            SuggestedCategory.SLICER,
                            new Object[]{new Long(elapsed)});

                totalTime += elapsed;
                // totalTime already includes the metadata time when both parts were sliced.
                pRequest.setSlicingTime(totalTime);
            }

            // Reopens any non-null connection that was closed, so bootstrapSliceData gets an open
            // connection for each part that exists and null for a part not sliced.
            if(sliceSrcConn != null && sliceSrcConn.isClosed())
            {
                sliceSrcConn = getNonPooledSliceOpConnection(_sliceDS, pRequest);
            }
            if(sliceMetaConn != null && sliceMetaConn.isClosed())
            {
                // Uses whichever admin credentials were read last; every read takes the same
                // _sliceDS properties.
                sliceMetaConn = DBAdminUtils.getNonPooledConnection(_sliceDS, pRequest.getDbName(0),
                                adminUser, (adminPassword == null)?"":adminPassword);

            }

            // Add the slice data to the slice
            bootstrapSliceData(sliceMetaConn, sliceSrcConn, pRequest, metaConn, srcConn);

            // Operational indexes are created only after the instruction copy and the bootstrap
            // rows are in.
            if (SliceRequest.sliceSource(pRequest._sliceType))
            {
                // create indexes
                executeScriptsAgainstSliceDS(sliceSrcConn, translator, _sliceOpIdxScripts);
            }

            success = true;
        }
        finally
        {
            // Every connection and statement opened here is closed on both success and failure;
            // the request keeps no connection.
            SQLFactory.safeClose(sliceStmt);
            SQLFactory.safeClose(sliceMetaConn);
            SQLFactory.safeClose(sliceSrcConn);
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(metaConn);

            dpConn.close();
        }
    }
    
    /**
     * Writes the slice as files under <_bulkInsertDir><sliceId>/ instead of databases: meta_ and
     * op_ exports from the copy threads and the bootstrap copies, plus bootstrap SQL files filled
     * by the extension and, when configured, the revert scripts.
     */
    private void createBulkInsertFileSlice(SliceRequest pRequest) 
    throws SQLException, EpiSQLException, EpiException
    {

        Statement stmt = null;

        SQLDPConnection dpConn = null;
        Connection srcConn = null;
        Connection metaConn = null;


        long totalTime = 0;

        try
        {

            // Source connection for the instruction copy, the extension and the bootstrap exports.
            dpConn = (SQLDPConnection)_opDS.getConnectionFactory().getConnection();
            srcConn = dpConn.getConnection();

            metaConn = _app.getMetaApp().getConnection();

            stmt = srcConn.createStatement();
            DBQueryUtils.setFetchSize(stmt, FETCH_SIZE);

            /*------------------------------------------------------------------
             *  if meta data is included, slice the meta data
             *----------------------------------------------------------------*/
            if (SliceRequest.sliceMeta(pRequest._sliceType))
            {
                PerfTimer timer = new PerfTimer();

				//export the meta tables to bulk insert files
				copyAllMetaTables(null, pRequest._sliceId, null, null);
				File f_meta = null; 
		        FileWriter fw_meta = null;
				// The slice directory was created by getDBExport during the export above, so the
				// writer can open the file; the path assumes _bulkInsertDir ends with a separator,
				// e.g. "/bulk/" + "S1" + "/" + the file name.
				String meta_filepath = this._bulkInsertDir + pRequest._sliceId	+ File.separator + BOOTSTRAPBULKINSERT_META_SQLFILENAME;
				try {
					// With the revert switched off, no metadata bootstrap file is written at all.
					if (isRevertCmsBioMetaTo652Desired())
					{
						//if reverting the CMS bio meta is desired, write the restore scripts to
						//[bulk_insert_files/{sliceId}/bootstrapbulkinsert_meta.sql]
						f_meta = new File(meta_filepath);
						fw_meta = new FileWriter(f_meta);
				        
				        appendScripts(fw_meta, _restore652CmsBiometa);
				        
					}
				}  catch (IOException e) {
		            throw new EpiException("EXP_POSTSLICEBULKINSERTCREATION_FAILED11", 
		                    "Post bulk insert creation for slice {0} failed. File {1} is not opened successfully.",
		                    SuggestedCategory.SLICER, new Object[]{pRequest._sliceId, meta_filepath});
				} finally {
					// Runs after a write failure as well; an exception thrown from this block
					// replaces any exception already propagating.
					try {
			    		if (fw_meta!=null) {
			    			fw_meta.flush();
			    			fw_meta.close();
			    		}
					} catch (IOException e) {
						throw new EpiException("EXP_POSTSLICEBULKINSERTCREATION_FAILED12", 
			                    "Post bulk insert creation for slice {0} failed. File {1} is not closed successfully.",
			                    SuggestedCategory.SLICER, new Object[]{pRequest._sliceId, meta_filepath});
					}
		        }

                long elapsed = timer.getElapsedTime();
                _log.info("LOG_SLICECREATOR_CREATE_METASLICETIME",
                            "Slice {0} took {1} ms to create the metadata.",
                            SuggestedCategory.SLICER,
                            new Object[] {pRequest._sliceId, new Long(elapsed)});
                totalTime += elapsed;
            }


            /*------------------------------------------------------------------------
             *  if source data is included, export the source data
             *       1) export source data for a small set of source data base upon slice type
             *       2) write the bootstrap bulk insert sql file
             *----------------------------------------------------------------------*/
            if ( SliceRequest.sliceSource(pRequest._sliceType))
            {
        	    // Times the export, the bootstrap SQL file and the bootstrap exports together.
        	    PerfTimer timer = new PerfTimer();

                // copy the business data
                copyTablesUsingInstructions(pRequest, null, null, null);

                // The extension is resolved from the ID of the app_application object type.
                IExtension extension = ExtensionManager.getExtensions(
                                        Metadata.getInstance().getObjectType("app_application").getID());
                
                //create the bootstrap bulk insert sql file
                File f = null; 
                FileWriter fw = null;
                try {
            		// The bootstrap file is created even when no extension is registered, in which
            		// case it stays empty; the slice directory already exists from the instruction
            		// export.
            		String filepath = this._bulkInsertDir + pRequest._sliceId	+ File.separator + BOOTSTRAPBULKINSERT_SQLFILENAME;
            		f = new File(filepath);
            		fw = new FileWriter(f);
            		// call extraction extension to write any script needed
                    if( extension != null)
                    {
                        Object[] args = new Object[3];
                        args[0]=fw;
                        args[1]=pRequest;
                        args[2]=srcConn;
                        // The extension gets the open writer, the request and the source
                        // connection, in that order, and event codes 24 and 34 are passed as
                        // given; the writer is flushed and closed in finally.
                        extension.fireEvent(24, 34, args);
                    } // end if
				}  catch (IOException e) {
		            throw new EpiException("EXP_POSTSLICEBULKINSERTCREATION_FAILED1", 
		                    "Post bulk insert creation for slice {0} failed. File is not opened successfully.",
		                    SuggestedCategory.SLICER, new Object[]{pRequest._sliceId});
				} finally {
		    		try {
						if (fw!=null) {
							fw.flush();
							fw.close();
						}
					} catch (IOException e) {
						throw new EpiException("EXP_POSTSLICEBULKINSERTCREATION_FAILED2", 
			                    "Post bulk insert creation for slice {0} failed. File is not closed successfully.",
			                    SuggestedCategory.SLICER, new Object[]{pRequest._sliceId});
					}
		        }

                // Add the slice data to the slice
                bootstrapSliceData(null, null, pRequest, metaConn, srcConn);

                // The bootstrap exports just above run with null slice connections because the
                // export path never uses them; a metadata-only request gets no bootstrap in this
                // mode.
                long elapsed = timer.getElapsedTime();
                _log.info("LOG_CREATESOURCESLICETIME",
                            "Took {0} ms to create the source.",
                            SuggestedCategory.SLICER,
                            new Object[]{new Long(elapsed)});

                totalTime += elapsed;
                pRequest.setSlicingTime(totalTime);
            }
            
        } finally {
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(metaConn);

            dpConn.close();
        }    	
    }
    
    /**
     * Copies each script file verbatim, line by line with "\n" endings, into fw and appends the
     * end statement after each script, so two scripts give two separately terminated blocks. A
     * null scripts array is not accepted.
     */
    private static void appendScripts(FileWriter fw, DBScripts.ScriptDescriptor[] scripts) throws FileNotFoundException, IOException{
    	for (int i=0; i<scripts.length; i++){
    		FileReader reader = null;
            try {
	            DBScripts.ScriptDescriptor sd = scripts[i];
	            // The descriptor name is the script's file path; it is read with the platform
	            // default charset.
	            reader = new FileReader(sd._name);
	            BufferedReader in = new BufferedReader(reader);
	            while (true) {
					String str = in.readLine();
					if (str==null) {
						PostSliceBulkInsertCreationExtension.appendEndStatement(fw);
						break;
					} 
					fw.write(str);
					fw.write("\n");
				}
            } finally {
            	// Closing the FileReader releases the file even when reading stops with an
            	// exception.
            	if (reader != null) {
            		reader.close();
            	}
            }
    	}	
    }

    /*
     * Name     : createSlice()
     * Purpose  : Create the sliced db according to the slice request
     * Parameters  : pRequest - SliceRequest
     *
     * Returns    : none
     * Throws    : EpiException.
     *
     * Exceptions thrown:
     *
     */

    public void createSlice(SliceRequest pRequest) throws SQLException, EpiSQLException, EpiException {

    	// The mode comes from the field set during construction, not from the current system
    	// property.
    	if (_runBulkInsertOnMobile==true) {
    		createBulkInsertFileSlice(pRequest);
    	} else
    		createDBFileSlice(pRequest);
    	
    }


    /*
     * Name     : getSliceInstructionMap()
     * Purpose  : Goes through the list of instructions and places
     *            them in a map stored by table name.
     * Parameters  : sliceInstructions - List of SliceInstructions
     *
     * Returns    : Map of table name to its list of SliceInstructions
     * Throws    : EpiException.
     *
     * Exceptions thrown:
     *
     * Name        Condition
     *
     */
    Map getSliceInstructionMap(List sliceInstructions) throws EpiException
    {
        // Groups the instructions by physical table name, keeping their order within each table.
        // For example [account#1, content_data, contact, account#2] gives {account: [#1, #2],
        // contact: [...]}, with content_data dropped by the skip list; HashMap key order is
        // unspecified, so tables are copied in no fixed order.
        Map instructionsMap = new HashMap();
        SliceInstruction instruction;
        String table = null;

        Iterator i = sliceInstructions.iterator();
        while(i.hasNext())
        {
           instruction = (SliceInstruction)i.next();
           table = instruction.getRecordSetType().getRecordSetPhysicalName();

           // Exact, case-sensitive match against the skip list.
           if(_tablesToSkip.contains(table))
           {
               continue;
           }

           // Tables absent from the operational database are logged and skipped rather than
           // failing the slice.
           if(!_sourceTables.contains(table.toLowerCase()))
           {
               _log.info("LOG_SLICECREATOR_TABLENOTINDB",
                         "Table ({0}) in slice instruction doesn't exist in schema.",
                         SuggestedCategory.SLICER,
                         table);

               continue; //if we don't have the table... not much can be done anyways
           }

           // stop the slice creation process

           if(_destSourceTables != null && !_destSourceTables.contains(table.toLowerCase()))
           {
               // Thrown only when the slice schema is known, that is for DB-file slices once an
               // operational slice database has been read; it aborts the whole copy before any
               // thread starts.
               throw new EpiException("LOG_SLICECREATOR_TABLENOTINSOURCESLICEDB",
                               "Table ({0}) does not exist in the " +
                               "operational schema of the slice.  This is " +
                               "likely caused by a custom table being added " +
                               "but the creation of the table was not added " +
                               "to the business_data sql or not added to " +
                               "the list of sql in SliceBusinessData.  Please " +
                               "refer to the Mobile Implementation Guide for " +
                               "guidelines on adding custom tables.",
                               SuggestedCategory.SLICER,
                               new Object[]{table});
           }

           // Several instructions for one table share one list, so the copy sees all of them for
           // that table.
           List tableSliceInstructions = (List)instructionsMap.get(table);
           if(tableSliceInstructions == null)
           {
               tableSliceInstructions = new ArrayList();
           }

           tableSliceInstructions.add(instruction);
           instructionsMap.put(table, tableSliceInstructions);

        }

        return instructionsMap;
    }


    /*
     * Name     : executeScriptsAgainstSliceDS()
     * Purpose  : Executes the scripts (table, triggers, indexes, etc)
     *            against the slice data source.
     * Parameters  : conn - connection to the slice db
     *               translator - sql translator
     *               scripts - the scripts to run, may be null
     *
     * Returns    : none
     * Throws    : EpiException
     *
     * Exceptions thrown:
     *
     */

    private void executeScriptsAgainstSliceDS(Connection conn,
                                              ProvidesSQLTranslator translator,
                                              DBScripts.ScriptDescriptor scripts[])
    throws EpiException, SQLException
    {
        // A null script array, such as an index set that was not configured, is a no-op.
        if(scripts != null)
        {
	        // The driver type always comes from _sliceDS, whatever database conn points at.
	        DBAdminUtils.executeScripts(conn, translator,
	                                    scripts, DBAdminUtils.getDriverType(_sliceDS), false);
        }
    }

    /*
     * Name     : getOpDbCollation()
     * Purpose  : To get default collation for op db.
     * Parameters  : none
     *
     * Returns    : the collation
     */

    protected String getOpDbCollation()
    {
        // Computed once and cached: an MSSQL operational database lends its own collation, any
        // other type uses the MSSQLCollate config property; createDBAndExecScripts creates MSSQL
        // operational slice databases with it.
        if(_opCollation == null)
        {
          	int dbType = getDBType(this._opDS);

           	if (dbType == DBAdminUtils.DB_MSSQL){
           		_opCollation = this._app.getSourceApp().getDBCollate();
           	} else {
           		_opCollation = _ctx.getConfigHandle().getStringProperty("MSSQLCollate");
           	}
            _log.info("LOG_SLICECREATOROPCOLLATION", "Using collation value of {0} for op db",
                    SuggestedCategory.SLICER,
                    _opCollation);
        }
        return _opCollation;
    }



    /**
     * Maps the data source's serverType property to a driver type and then to a DBAdminUtils
     * database code, such as DB_MSSQL or DB_DB2.
     */
    private int getDBType(DataSource pDS){
    	String serverType = pDS.getPropertyAsString("serverType");
    	DBFactory.DriverType driverType = DBFactory.getConnectionType(serverType);
    	return DBAdminUtils.getDBType(driverType);
    
    }
    /*
     * Name     : copyTablesUsingInstructions()
     * Purpose  : Copies the operational data needed by the slice
     * Parameters  : none
     *
     * Returns    : none
     * Throws    : EpiException
     *
     * Exceptions thrown:
     *
     * Name        Condition
     *
     */

    protected void copyTablesUsingInstructions(SliceRequest pRequest, String dbName, String user, String password)
    throws EpiException, SQLException
    {
    	// A temporary unit of work resolves the agent's user name and is cleaned up before the
    	// copy starts; slice instructions are then fetched for that user.
    	BioService bs = null;
    	UnitOfWork uow = null;
    	String userName = null;
    	try {
    		bs = BioServiceUtil.getBioService(UnitOfWork.TRANSACTION_TEMP);
    		uow = bs.getUnitOfWork();
    		userName = SliceUtils.getUserName(uow, pRequest.getAgentId());
    	} finally {
    		if (bs != null) {
    			bs.cleanup();
    		}
    	}
    	List sliceInstructions = SliceInstruction.getSliceInstructions(_opDS, _ctx, userName);
        Map instructionMap = getSliceInstructionMap(sliceInstructions);
        List tables = new ArrayList();
        tables.addAll(instructionMap.keySet());
        // All arrays are sized by _numCopyThreads, which must be at least 1 because the
        // single-thread path uses threads[0].
        SQLDPConnection dpConn[] = new SQLDPConnection[_numCopyThreads];
        Connection conn[] = new Connection[_numCopyThreads];
        Connection destConn[] = new Connection[_numCopyThreads];

        try
        {
            // sync is passed to each DefaultDBSource and also selects below whether the copy runs
            // on the calling thread or on started threads.
            boolean sync = _numCopyThreads > 1;

            CopyThread threads[] = new CopyThread[_numCopyThreads];

            for(int i=0;i<_numCopyThreads;i++)
            {
                dpConn[i] = (SQLDPConnection)_opDS.getConnectionFactory().getConnection();
                conn[i] = dpConn[i].getConnection();
                // Each thread gets its own DefaultDBSource built over the same tables list and
                // instruction map.
                DefaultDBSource dbSource = new DefaultDBSource(tables, instructionMap, sync);
                if (!this._runBulkInsertOnMobile) {
	                // In DB mode each thread opens its own non-pooled connection to the slice
	                // database with the given name and credentials; in export mode no destination
	                // connection is opened and those arguments are unused.
	                destConn[i] = DBAdminUtils.getNonPooledConnection(_sliceDS, dbName,
	                                                                user, password);
	                threads[i] = new CopyThread(pRequest.getSliceId(), dbSource,
	                                            conn[i], getDBImport(pRequest._sliceId),
	                                            destConn[i], PREFIX_BULKINSERTFILE_OP);

                } else {
                	threads[i] = new ExportThread(pRequest.getSliceId(), dbSource,
	                                            conn[i], getDBExport(pRequest._sliceId),
	                                            PREFIX_BULKINSERTFILE_OP);
                }

            }

            if(!sync)
            {
                threads[0].copyTables(); //execute in same thread
            }
            else
            {
                for(int i=0;i<_numCopyThreads;i++)
                {
                    threads[i].start();
                }

                try
                {
                    for(int i=0;i<_numCopyThreads;i++)
                    {
                        threads[i].join();
                    }
                }
                catch(InterruptedException e)
                {
                }

                // Stats print in thread order and the first thread holding an exception aborts;
                // with three threads and only thread 1 failing, stats for 0 and 1 print and then
                // EXP_SLICECREATORCOPYSOURCETABLES is thrown with thread 1's cause.
                for(int i=0;i<_numCopyThreads;i++)
                {
                    threads[i].printStats();
                    if(threads[i]._e != null)
                    {
                        throw new EpiException("EXP_SLICECREATORCOPYSOURCETABLES",
                                        "Exception while copying source tables.  "+
                                        "See log for further details.",
                                        threads[i]._e);
                    }
                }
            }
        }
        finally
        {
            // Closes every pooled wrapper and slice connection that was opened, including after a
            // failure part way through setup; null slots are skipped.
            for(int i=0;i<_numCopyThreads;i++)
            {
                if(dpConn[i] != null)
                    dpConn[i].close();
                SQLFactory.safeClose(destConn[i]);
            }
        }
    }

    /*----------------------------------------------------------------------------
     * Name    : createDBAndExecScripts
     * Purpose : Creates the slice database and runs the given scripts against it
     * Outputs : the connection to the new database if pReturnConn is set, else null
     *----------------------------------------------------------------------------*/
    public Connection createDBAndExecScripts(DataSource pDs,
                                             String pDbName,
                                             String pDbFilePath,
                                             String pDbUserName,
                                             String pDbUserPassword,
                                             DBScripts.ScriptDescriptor pScripts[],
                                             ProvidesSQLTranslator pTranslator,
                                             boolean pReturnConn,
                                             boolean pIsMetaDb) throws SQLException,EpiSQLException, EpiException
    {
        // Create the database
        DBFactory.DriverType driverType = DBAdminUtils.getDriverType(pDs);
        // Drops and recreates the named database, or Oracle schema, for the slice data source's
        // type, runs pScripts in it, and returns the open connection only on request, leaving its
        // closing to the caller.
        int dbType = DBAdminUtils.getDBType(driverType);

        String adminUser = pDs.getPropertyAsString("databaseUser");
        String adminPassword = pDs.getPropertyAsString("databasePassword");
        String serverName = pDs.getPropertyAsString("serverName");
        String serverPort = pDs.getPropertyAsString("serverPort");
        String dataSourceName = pDs.getPropertyAsString("dataSourceName");
        String isClusterDSName = pDs.getPropertyAsString("isClusterDSName");

        // The request's credentials are used by default; the MSSQL branch replaces them with the
        // admin login.
        String user = pDbUserName;
        String password = pDbUserPassword;

        EpnyServiceConfig cfg = _ctx.getConfigHandle();
        // Only the DB2 branch uses this path setting.
        String path = cfg.getStringProperty("path");
        switch (dbType)
        {
            case DBAdminUtils.DB_ORACLE:
            {
                String tablespaceName = cfg.getStringProperty("oracleTablespaceName");

                String schemaName = null;

                // The schema is named after pDbName; any existing schema is dropped first and the
                // new one gets pDbUserPassword as its password.
                if (schemaName == null)
                {
                    schemaName = pDbName;
                }

                DBAdminUtils.dropDatabase(driverType, serverName, serverPort, schemaName, adminUser, adminPassword,dataSourceName,isClusterDSName);
                DBAdminUtils.createOracleDatabase(driverType, serverName, serverPort, schemaName, password,
                        								adminUser, adminPassword, tablespaceName);
                break;
            }
            case DBAdminUtils.DB_MSSQL:
                {
                // On MSSQL the admin login, not the request's user, creates the database and
                // connects to it below; a null admin password becomes "".
                user = adminUser;
                //a null password is replaced by an empty one
                password = (adminPassword == null)?"":adminPassword;

                String collate = null;
                // The metadata database takes the metadata application's collation and the
                // operational one takes getOpDbCollation.
                if (pIsMetaDb)
                {
                    collate = this._app.getMetaApp().getDBCollate();
                }
                else
                {
                    collate = getOpDbCollation();
                }
                DBAdminUtils.dropDatabase(driverType, serverName, serverPort, pDbName, adminUser, password,dataSourceName,isClusterDSName);
                // The database files are placed at pDbFilePath.
                DBAdminUtils.createSQLDatabase(driverType, serverName, serverPort,pDbName,adminUser, password,pDbFilePath,collate,dataSourceName,isClusterDSName);
                break;
            }
            case DBAdminUtils.DB_DB2:
            {
                String shellCmd = cfg.getStringProperty("db2ShellCmd");
                String scriptCreateDB = cfg.getStringProperty("db2CreateDBScript");
                String outputRedirect = cfg.getStringProperty("db2OutputRedirect");
                String codeset = cfg.getStringProperty("db2Codeset");
                String territory = cfg.getStringProperty("db2Territory");

                // No drop is issued for DB2; the database is created through the configured shell
                // command and script with the request's user and password, which also make the
                // connection below.
                DBAdminUtils.createDB2Database(serverName, serverPort, pDbName, pDbUserName, pDbUserPassword,
                                               path, shellCmd, scriptCreateDB, outputRedirect, codeset, territory, false);
                break;
            }
            default :
            {
                // Any other server type fails before anything is created.
                throw new EpiException("EXP_UNRECOGNIZED_DB_TYPE", "createDatabase() Db type not recognized {0}",  dbType);
            }

        } //end switch

        // Create the tables
        Connection conn = null;
        Statement stmt = null;
        boolean success = false;

        try
        {
            _log.info("LOG_SLICECREATOR_CONNECTTONEWDB",
                        "Connecting to newly created db {0},"+
                        "non-pooled connection, user={1}",
                        SuggestedCategory.SLICER,
                        new Object[]{pDbName, user});

            // Connects through _sliceDS, not pDs, with the credentials chosen above.
            conn = DBAdminUtils.getNonPooledConnection(_sliceDS, pDbName, user, password);
            DBAdminUtils.executeScripts(conn, pTranslator, pScripts,
                    driverType, false);

            if (dbType == DBAdminUtils.DB_MSSQL)
            {
                stmt = conn.createStatement();
                // MSSQL only: turns on the 'select into/bulkcopy' option for the new database,
                // then runs reconfigure.
                stmt.execute("sp_dboption "+pDbName+", 'select into/bulkcopy', 'true'");
                stmt.execute("reconfigure");
            }


            success = true;

        }
        finally
        {
            SQLFactory.safeClose(stmt);
            // The connection survives only when pReturnConn is true and every step succeeded;
            // pReturnConn false gives null even on success.
            if(!pReturnConn || !success)
            {
                SQLFactory.safeClose(conn);
                conn = null;
            }
        }
        
        return conn;
    }

    /*----------------------------------------------------------------------------
     * Name    : getNonPooledSliceOpConnection
     * Outputs : a non-pooled connection to the slice op db
     *----------------------------------------------------------------------------*/
    private Connection getNonPooledSliceOpConnection(DataSource pDs,
                                               SliceRequest pRequest)
    throws EpiException, SQLException
    {
        Connection conn = null;

        // Uses the admin credentials of pDs and the name of database 1; the password is passed as
        // stored, without the null-to-empty replacement used elsewhere.
        String user = pDs.getPropertyAsString("databaseUser");
        String password = pDs.getPropertyAsString("databasePassword");
        String dbName = pRequest.getDbName(1);

        conn = DBAdminUtils.getNonPooledConnection(_sliceDS, dbName, user, password);

        return conn;
    }
    

    /*
     * Name     : copyAllMetaTables()
     * Purpose  : Copies all tables in _metaTables as per "schema_tables.txt"
     *
     * Parameters  : None
     *
     * Returns    : None
     * Throws    : EpiException.
     *
     * Exceptions thrown:
     *             EXP_SLICECREATORCOPYALLMETATABLES       Exception encountered and logged while copying table(s), see
     *                                                     log and nested exception (if applicable).
     *
     */

    protected void copyAllMetaTables(String dbName, String slice_id, String user, String password)
    throws SQLException, EpiSQLException, EpiException
    {
        // The metadata tables come from schema_tables.txt, not from slice instructions, so every
        // slice gets the same metadata table set.
        _log.info("LOG_SLICECREATOR_COPYALLTABLES", "Copying tables...", 0L);
        Connection conn[] = new Connection[_numCopyThreads];
        Connection destConn[] = new Connection[_numCopyThreads];

        try
        {
            boolean sync = _numCopyThreads > 1;
            // A fresh copy per call, so _metaTables itself is never handed to the threads and
            // stays intact for later slices.
            List tables = new ArrayList(_metaTables);
            CopyThread threads[] = new CopyThread[_numCopyThreads];

            for(int i=0;i<_numCopyThreads;i++)
            {
                // Each thread opens its own metadata application connection, closed in finally.
                conn[i] = _app.getMetaApp().getConnection();
                DefaultDBSource dbSource = new DefaultDBSource(tables, sync);
                if (!this._runBulkInsertOnMobile) {
	                destConn[i] = DBAdminUtils.getNonPooledConnection(_sliceDS, dbName,
	                                                                user, password);
	                // In DB mode rows go into the named slice database under the meta_ prefix; in
	                // export mode dbName, user and password are null and unused.
	                threads[i] = new CopyThread(slice_id, dbSource, conn[i], getDBImport(slice_id), destConn[i], PREFIX_BULKINSERTFILE_META);

	            } else {
	                threads[i] = new ExportThread(slice_id, dbSource, conn[i], getDBExport(slice_id),
	                                            PREFIX_BULKINSERTFILE_META);
	            }
            }

            if(!sync)
            {
                threads[0].copyTables(); //execute in same thread
            }
            else
            {
                for(int i=0;i<_numCopyThreads;i++)
                {
                    threads[i].start();
                }

                try
                {
                    for(int i=0;i<_numCopyThreads;i++)
                    {
                        threads[i].join();
                    }
                }
                catch(InterruptedException e)
                {
                }

                // Same rule as the instruction copy: stats print in thread order and the first
                // thread holding an exception aborts with EXP_SLICECREATORCOPYALLMETATABLES.
                for(int i=0;i<_numCopyThreads;i++)
                {
                    threads[i].printStats();
                    if(threads[i]._e != null)
                    {
                        throw new EpiException("EXP_SLICECREATORCOPYALLMETATABLES",
                                        "Exception while copying meta tables.  "+
                                        "See log for further details.",
                                        threads[i]._e);
                    }
                }
            }
        }
        finally
        {
            for(int i=0;i<_numCopyThreads;i++)
            {
                SQLFactory.safeClose(conn[i]);
                SQLFactory.safeClose(destConn[i]);
            }
        }
    }

    /*
     * Name     : getDBImport()
     * Purpose  : Get a DBImport instance based on system settings
     * Parameters  : none
     * Returns    : DBImport
     * Throws    : none
     *
     */

    DBImport getDBImport(String slice_id)
    {
       // Returns a new JDBCImport unless slice.useBulkInsert is on; then a SQLBulkImport is built,
       // with a per-slice subdirectory when mobile mode is also on and a slice id is given, and
       // otherwise with both configured directories and the retry and delay settings.
       DBImport dbImport = null;
       SQLBulkImport sqlBulkImport = null;

       if(_useBulkInsert)
       {
    	   String subdir = slice_id;
		   if (subdir!=null && this._runBulkInsertOnMobile==true) {
				// Creates <_bulkInsertDir><sliceId> if needed, so the importer's directory exists.
				createDirectory(_bulkInsertDir, subdir);
				sqlBulkImport = new SQLBulkImport(this._bulkInsertDir + subdir + File.separator, null, _runBulkInsertOnMobile);
			} else {
				sqlBulkImport = new SQLBulkImport( _bulkInsertDir,
		    	                                _bulkInsertMappedDir,
		    	                                _runBulkInsertOnMobile,
		    	                                _bulkInsertMaxRetries,
		    	                                _bulkInsertDelayMillis
		        );
			}
		   dbImport = sqlBulkImport;
       }
       else
       {
           dbImport = new JDBCImport();
       }

       return dbImport;
    }

    /*
     * Name     : getDBExport()
     * Purpose  : Get a DBExport instance based on system settings
     * Parameters  : none
     * Returns    : DBExport
     * Throws    : none
     *
     */
    DBExport getDBExport(String slice_id)
    {
       // Creates <_bulkInsertDir><sliceId> if needed and returns a new exporter writing there;
       // "/bulk/" and "S1" give "/bulk/S1/". It is called once per copy thread and once per
       // bootstrap table, each time with a new instance.
       SQLBulkExport dbExport = null;
       String subdir = slice_id;

       createDirectory(_bulkInsertDir, subdir);

       dbExport = new SQLBulkExport(_bulkInsertDir + subdir + File.separator);

       return dbExport;
    }



    /*
     * Name     : addCurrentReplicaEntry()
     * Purpose  : Adds Master and Parent entry into the mobile_current_replica
     * Parameters  : pSrcConn - sql connection
     * Returns    : none
     * Throws    : EpiException
     *
     */
    private void addCurrentReplicaEntry(Connection pSrcConn, SliceRequest pRequest)
        throws EpiException
    {
        // The server's current replica becomes the slice's parent and the master replica its
        // master; the slice's own replica id comes from the request.
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
        CurrentReplica curr = mgr.getCurrentReplica();
        if(curr == null)
        {
            throw new EpiException("EXP_POSTSLICE_MISSINGCURRENTREPLICA",
                            "Db not setup properly, missing current replica entry");
        }

        Replica replica = curr.getCurrentReplica();
        if(replica == null)
        {
            throw new EpiException("EXP_POSTSLICE_NOCURRENTREPLICAMETA",
                            "Db not setup properly, missing current replica metadata");
        }

        GUID replicaId = replica.getID();

        replica = curr.getMasterReplica();
        if(replica == null)
        {
            throw new EpiException("EXP_POSTSLICE_NOMASTERREPLICAMETA",
                            "Db not setup properly, missing master replica metadata");
        }

        GUID masterId = replica.getID();
        GUID mobile_replica_id = pRequest.getReplicaId();

        // Delegates to the static overload, which writes the row and commits.
        addCurrentReplicaEntry(pSrcConn, mobile_replica_id, replicaId, masterId);
    }

    /**
     * Writes the row through CurrentReplica.addCurrentReplica and commits on pSrcConn, so in
     * createDBFileSlice the entry is committed before the instruction copy begins; the final true
     * argument is passed as given.
     */
    public static void addCurrentReplicaEntry(Connection pSrcConn, GUID mobile_replica_id, GUID parent_replica_id, GUID master_replica_id) throws EpiException {

        try
        {
        	//add entry with the additional master link
        	CurrentReplica.addCurrentReplica(mobile_replica_id,
                    parent_replica_id,
                    master_replica_id,
                    pSrcConn, true);
        	pSrcConn.commit();
        }
        catch(SQLException e)
        {
            throw new EpiException("EXP_ADDREPLICAENTRY_EXCEPTION",
                                "SQLException while adding replica info.", e);
        }

    }
    /*
     * Name     : bootstrapSliceData()
     * Purpose  : Fills the slice with the initial data that is necessary
     *            for mobile to function.  This includes the replica
     *            and any other data that is mobile specific.
     * Parameters  : pSliceMetaConn - sql connection to slice metadata db
     *               pSliceSrcConn - sql connection to slice new db
     *               pRequest - slice request
     * Returns    : none
     * Throws    : EpiException
     *
     */
    private void bootstrapSliceData(Connection pSliceMetaConn,
                                    Connection pSliceSrcConn,
                                    SliceRequest pRequest,
                                    Connection pMetaConn,
                                    Connection pOpConn)
        throws EpiException
    {
        // Repeats the replica checks from init, so the current and master replicas must still
        // exist when each slice is bootstrapped, in both modes.
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
        CurrentReplica curr = mgr.getCurrentReplica();
        if(curr == null)
        {
            throw new EpiException("EXP_POSTSLICE_MISSINGCURRENTREPLICA",
                            "Db not setup properly, missing current replica entry");
        }

        Replica replica = curr.getCurrentReplica();
        if(replica == null)
        {
            throw new EpiException("EXP_POSTSLICE_NOCURRENTREPLICAMETA",
                            "Db not setup properly, missing current replica metadata");
        }

        replica = curr.getMasterReplica();
        if(replica == null)
        {
            throw new EpiException("EXP_POSTSLICE_NOMASTERREPLICAMETA",
                            "Db not setup properly, missing master replica metadata");
        }

        try
        {
        	// type is fixed at "MOBILE", so bootstrapMobile runs for every slice, and the same
        	// string is written into the ReplicaType global constant.
        	String type = "MOBILE";
            // The metadata part runs only in DB mode with an open metadata slice connection.
            if (SliceRequest.sliceMeta(pRequest._sliceType) &&
                   pSliceMetaConn != null && this._runBulkInsertOnMobile==false)
            {
                //create the replica entry for the slice
                setReplicaGCInSlice(pSliceMetaConn, type,
                                    pRequest.getReplicaId().toString());

                // Runs after the global constants are set; both changes are committed together on
                // the next line.
                copyReplica(pSliceMetaConn, pMetaConn, pRequest);

                pSliceMetaConn.commit();
            }

            if(type.equals("MOBILE"))
            {
                bootstrapMobile(pRequest, pSliceMetaConn, pSliceSrcConn,
                                pOpConn);
            }

            if(pSliceSrcConn != null)
            {
                // Commits the rows bootstrapMobile wrote to the operational slice database.
                pSliceSrcConn.commit();
            }
            
        }
        catch(SQLException e)
        {
            // Any SQLException from these steps is wrapped in one EpiException.
            throw new EpiException("EXP_BOOTSTRAPSLICEDATA_SQLEXCEPTION",
                                "SQLException while adding replica info.", e);
        }

    }

    /**
     * Mobile Specific Bootstrap
     * @param pRequest
     * @param pSliceMetaConn
     * @param pSliceSrcConn
     * @param pSrcConn
     * @throws EpiException
     * @throws SQLException
     */
    private void bootstrapMobile (SliceRequest pRequest,
                                  Connection pSliceMetaConn,
                                  Connection pSliceSrcConn,
                                  Connection pSrcConn)
            throws EpiException, SQLException
    {
        // Copies the tables that the instruction copy leaves out; it runs after
        // copyTablesUsingInstructions, so the audit and activity copies can read the parent rows
        // already in the operational slice database.
        if(SliceRequest.sliceSource(pRequest._sliceType))
        {
            copyLookups(pSliceSrcConn, pSrcConn, pRequest._sliceId);
            copyDeploymentUnit(pSliceSrcConn, pSrcConn, pRequest._sliceId);
            copyContentData(pSliceSrcConn, pSrcConn, pRequest._sliceId);
            // Same conditions as the static skip list, so each of these tables is copied here
            // exactly when the instruction copy left it out.
            if (!Boolean.getBoolean(RUN_BULKINSERT_ONMOBILE)){
	            copyRowLevelAudit(pSliceSrcConn, pSrcConn, pRequest._sliceId);
	            if (Boolean.getBoolean("slice.bootstrap.activity_instance")){
	            	copyActivityInstance(pSliceSrcConn, pSrcConn, pRequest._sliceId);
	            }
            }
            // The e_slice row is added after the other bootstrap tables.
            createSliceEntry(pRequest, pSliceSrcConn, pSrcConn);
        }

        // Data source properties are only changed in DB mode, where a metadata slice database
        // exists.
        if(SliceRequest.sliceMeta(pRequest._sliceType) && this._runBulkInsertOnMobile==false)
        {
            configureDataSources(pSliceMetaConn);
        }
    }
    
    private void copyLookups(Connection pSliceSrcConn, Connection pSrcConn, String slice_id)
            throws SQLException, EpiException
    {
        ResultSet rs = null;
        Statement stmt = null;
        Statement destStmt = null;

        try
        {
            // Both tables are copied whole; one statement serves both queries, and the first
            // result set is closed before the second query runs.
            stmt = pSrcConn.createStatement();
            rs = stmt.executeQuery("select * from lookup");

            copyOrBulkExportTable(slice_id, pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP, "lookup");

            SQLFactory.safeClose(rs);
            rs = stmt.executeQuery("select * from lookup_text");

            copyOrBulkExportTable(slice_id, pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP, "lookup_text");
        }
        finally
        {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(destStmt);
        }
    }
    
    private void copyDeploymentUnit(Connection pSliceSrcConn, Connection pSrcConn,
                                    String slice_id)
        throws SQLException, EpiException
    {
        ResultSet rs = null;
        Statement stmt = null;
        Statement destStmt = null;

        try
        {
            // copy the rows for the deployment unit and server
            // get the deployment servers that belong to the slicer deployment unit
            stmt = pSrcConn.createStatement();
            // Only the row of the deployment unit named 'SLICER DEPLOYMENT UNIT' is copied.
            String sql = "select * from e_deployment_unit where deployment_name = 'SLICER DEPLOYMENT UNIT'";

            rs = stmt.executeQuery(sql);
            copyOrBulkExportTable(slice_id, pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP, "e_deployment_unit");
            SQLFactory.safeClose(rs);

            // Only servers of that unit are copied; e_deployment_server is otherwise kept out of
            // the instruction copy by the skip list.
            sql = "select eds.*  from e_deployment_server eds , e_deployment_unit edus where eds.e_deployment_unit_id = edus.e_deployment_unit_id and edus.deployment_name='SLICER DEPLOYMENT UNIT'";
            rs = stmt.executeQuery(sql);

            copyOrBulkExportTable(slice_id, pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP, "e_deployment_server");
        }
        finally
        {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(destStmt);
        }
    }
    
    private void copyContentData(Connection pSliceSrcConn, Connection pSrcConn,
                                 String slice_id)
        throws SQLException, EpiException
    {
        ResultSet rs = null;
        Statement stmt = null;
        Statement destStmt = null;

        try
        {
            //copy all content data matching e_sync_system_object.system_object_instance_id
            stmt = pSrcConn.createStatement();

            // content_data is kept out of the instruction copy, so only rows referenced by
            // e_sync_system_object reach the slice through this query.
            String sql = "SELECT cd.* "
                         + "FROM content_data cd "
                         + "WHERE cd.content_data_id IN (SELECT DISTINCT system_object_instance_id "
                         + "FROM e_sync_system_object)";

            stmt = pSrcConn.createStatement();
            rs = stmt.executeQuery(sql);
            copyOrBulkExportTable(slice_id, pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP, "content_data");
            SQLFactory.safeClose(rs);

            // copy the content data used with the deployment unit based on the deployment name
            sql = "select cd.* from content_data cd, content c "
                  + "where c.content_data_id = cd.content_data_id "
                  + "AND c.content_id=(select deployment_content_id from e_deployment_unit where deployment_name = 'SLICER DEPLOYMENT UNIT')";
            // The slicer deployment unit's content is added to the same content_data table with
            // the same op_ prefix.
            rs = stmt.executeQuery(sql);
            copyOrBulkExportTable(slice_id, pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP, "content_data");
        }
        finally
        {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(destStmt);
        }
    }


    
    /**
     * In DB mode pRS is imported into pTableName through a new DBImport on a statement closed
     * afterward; in mobile mode it goes to files named with pFileNamePrefix through a new
     * DBExport, and pSliceSrcConn, which may be null there, is ignored.
     */
    private void copyOrBulkExportTable(String pSliceId, Connection pSliceSrcConn, 
    		ResultSet pRS,String pFileNamePrefix,String pTableName)
    throws EpiException, SQLException
    {
    	DBImport dbImport = null;
    	DBExport dbExport = null;
        Statement destStmt = null;

        try {
			if (this._runBulkInsertOnMobile==false) {
				destStmt = pSliceSrcConn.createStatement();
				dbImport = getDBImport(pSliceId);
				// The final false argument is passed to the importer as given.
				dbImport.importRS(destStmt, pRS, pFileNamePrefix, pTableName, false);
			} else {
				dbExport = getDBExport(pSliceId);
				dbExport.exportRS(pRS, pFileNamePrefix, pTableName);
			}
        } finally {
            SQLFactory.safeClose(destStmt);
        }
    	
    }
    /**
     * Create the mobile slice entry in the new DB.
     * @param pRequest
     * @param pSliceSrcConn
     * @param pSrcConn
     * @throws SQLException
     * @throws EpiException
     */
    private void createSliceEntry(SliceRequest pRequest, Connection pSliceSrcConn,
                                  Connection pSrcConn)
            throws SQLException, EpiException
    {
        ResultSet rs = null;
        Statement stmt = null;
        Statement sliceStmt = null;
        SelectStatement selectStmt = null;

        try
        {
            // Selects the e_slice rows whose id equals the request's slice id converted to a GUID
            // and copies them into the operational slice database or export files.
            stmt = pSrcConn.createStatement();
            // The SQL factory is chosen from the source connection's metadata, so the select is
            // built for the source database's dialect.
            SQLFactory factory = SQLFactory.getInstance(pSrcConn.getMetaData());
            selectStmt = factory.newSelect(stmt);

            SearchCondition sc = factory.newSearch("e_slice_id", "=",
                                          new GUID(pRequest.getSliceId()));

            selectStmt.select("*").from("e_slice").where(sc);
            rs = selectStmt.executeQuery();
            copyOrBulkExportTable(pRequest._sliceId, pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP, "e_slice");
        }
        finally
        {
            SQLFactory.safeClose(sliceStmt);
            SQLFactory.safeClose(selectStmt);
            SQLFactory.safeClose(rs);
        }
    }
    
    public static void configureDataSources(Connection pSliceMetaConn)
     throws SQLException
    {
        // Disable all other datasources except for default
        String disableOtherDS = " parameter_id = 'B92BB5846F914E08963ED7DDD08F041C' "
                               +"AND object_id NOT IN ('DATA_SOURCE_SQL', '0B19D419E8E1443BBC6031D873BCF769')";

        // Disable shadow columns on Default and sales datasources
        String disableShadowColumns = "parameter_id = '2ECBEE43D7254B01B0E78D05676BD2CC' "
                                      +"AND object_id IN ('DATA_SOURCE_SQL', '0B19D419E8E1443BBC6031D873BCF769')";

        // Disable case sensitivity check on all datasources
        String disableCaseSensitivity = "parameter_id = 'DD06108C2A4642D08A70B1B4DE0842E9'";

        // A single update covers the three conditions joined by OR, setting each matching
        // property_value row to the BOOLEAN_false enumerated value with display text 'false'; the
        // commit follows once the statement is closed.
        String sql = new StringBuffer().append("update property_value set enumerated_value_id = 'BOOLEAN_false', ")
                     .append("display_text = 'false' ").append("WHERE (").append(disableOtherDS).append(") ")
                     .append("OR (").append(disableShadowColumns).append(") ")
                     .append("OR (").append(disableCaseSensitivity).append(")").toString();

        Statement stmt = null;

        try
        {
            stmt = pSliceMetaConn.createStatement();
            stmt.executeUpdate(sql);
        }
        finally
        {
            SQLFactory.safeClose(stmt);
        }

        pSliceMetaConn.commit();
    }

    public static void setReplicaGCInSlice(Connection pSliceMetaConn, String pType, String pReplicaId)
            throws EpiException, SQLException
    {
        PreparedStatement stmt = null;

        try
        {
            // Each update must touch exactly one property_value row, found through the global
            // constant's name; zero or several rows throw. Both string_value and display_text
            // receive the same value, and the caller commits.
            String sql = new StringBuffer().append("update property_value set string_value = ?")
                        .append(", display_text = ?")
                        .append(" where object_type_id = 'global_constant' and ")
                        .append(" object_id = (select global_constant_id from global_constant ")
                        .append("where global_constant_name = 'ReplicaType')").toString();
            stmt = pSliceMetaConn.prepareStatement(sql);
            stmt.setString(1, pType);
            stmt.setString(2, pType);
            if (stmt.executeUpdate() != 1)
            {
                throw new EpiException("EXP_SLICECREATOR_SETREPLICATYPEERROR",
                        "Could not set the replica type global constant to {0}",
                        SuggestedCategory.SLICER, new Object[]{pType});
            }
            SQLFactory.safeClose(stmt);

            // Same pattern for the ReplicaId global constant, which receives the request's replica
            // id as a string.
            sql = new StringBuffer().append("update property_value set string_value = ?")
                  .append(", display_text = ?")
                  .append(" where object_type_id = 'global_constant' and ")
                  .append(" object_id = (select global_constant_id from global_constant ")
                  .append("where global_constant_name = 'ReplicaId')").toString();
            stmt = pSliceMetaConn.prepareStatement(sql);
            stmt.setString(1, pReplicaId);
            stmt.setString(2, pReplicaId);
            if (stmt.executeUpdate() != 1)
            {
                throw new EpiException("EXP_SLICECREATOR_SETREPLICAIDERROR",
                                        "Could not set the replica id global constant to {0}",
                                        SuggestedCategory.SLICER, new Object[]{pReplicaId});
            }
        }
        finally
        {
            SQLFactory.safeClose(stmt);
        }
    }
    
    public void copyReplica(Connection pSliceMetaConn, Connection pMetaConn,
    		SliceRequest pRequest)
    	throws EpiException, SQLException
    {
        Statement stmt1 = null;
        Statement stmt2 = null;
        ResultSet rs  = null;
    	try {
	        stmt1 = pMetaConn.createStatement();
	        stmt2 = pSliceMetaConn.createStatement();

	        // Empties the slice's replica table before refilling it from the metadata database, so
	        // the slice ends up with exactly the source rows, whatever the metadata copy put
	        // there.
	        stmt2.execute("truncate table replica");
	        rs = stmt1.executeQuery("select * from replica");

	        // Uses the meta_ prefix because the replica table belongs to the metadata slice.
	        copyOrBulkExportTable(pRequest.getSliceId(), pSliceMetaConn, rs, PREFIX_BULKINSERTFILE_META, "replica");

	        SQLFactory.safeClose(rs);
        } finally {
    		SQLFactory.safeClose(stmt1);
    		SQLFactory.safeClose(stmt2);
    	}
    }

    /**
     * Whether the configuration parameter MobileUpgrade.RevertCmsBioMetaTo652 is set.
     *
     * @return true if the CMS bio meta should be reverted to the 652 level
     */
    private static boolean isRevertCmsBioMetaTo652Desired()
    {
    	// Reads section MobileUpgrade, key RevertCmsBioMetaTo652 through ConfigService; the value
    	// is fetched again at each call, and construction and both slice builders each call this.
    	boolean ret = ConfigService.getInstance().safeGetBoolean ("MobileUpgrade", "RevertCmsBioMetaTo652");
        
    	// The debug messages are written only when info logging is enabled.
    	if (_log.isInfoEnabled())
    	{
    		if (ret)
    		{
    			_log.debug("LOG_SLICECREATOR_REVERTCMSBIOMETATO652_IS_DESIRED",
    					   "The configuration parameter MobileUpgrade.RevertCmsBioMetaTo652 is set to true.", 0L);
	        
    		}
    		else
    		{
    			_log.debug("LOG_SLICECREATOR_REVERTCMSBIOMETATO652_ISNOT_DESIRED",
    					   "The configuration parameter MobileUpgrade.RevertCmsBioMetaTo652 is set to false.", 0L);
	    	
    		}
		}
    	return ret;
    }

    // This method provides a way to delete a SQL slice.
    public void deleteSliceDBSQL(SliceRequest request) throws EpiException
    {
    	// Nothing is dropped in mobile mode, since no databases were created, or when
    	// slice.debug.level is above 0, so the databases stay for inspection.
    	if (this.getRunBulkInsertOnMobile()) {
			return;
		}
    	
        if (_debugLevel > 0)
        {
            return;
        }

        DataSource ds = _sliceDS;

        DBFactory.DriverType driverType = DBAdminUtils.getDriverType(ds);
        String adminUser = ds.getPropertyAsString("databaseUser");
        String adminPassword = ds.getPropertyAsString("databasePassword");
        // A null admin password becomes "" before the drop calls.
        adminPassword = (adminPassword == null)?"":adminPassword;

        String serverName = ds.getPropertyAsString("serverName");
        String serverPort = ds.getPropertyAsString("serverPort");
        String dataSourceName = ds.getPropertyAsString("dataSourceName");
        String isClusterDSName = ds.getPropertyAsString("isClusterDSName");

        // drop the database for each slice.
        List dbNames = request.getDbNames();
        // Drops every database the request names, using the admin credentials of _sliceDS.
        for (Iterator i = dbNames.iterator(); i.hasNext();)
        {
            String dbName = (String)i.next();

            DBAdminUtils.dropDatabaseSQL(driverType, serverName, serverPort, dbName,
                                  adminUser, adminPassword,dataSourceName,isClusterDSName);
        }
    }
    
    public static boolean getRunBulkInsertOnMobile() {
		
		// Trimmed and parsed ignoring case, so " TRUE " gives true, "yes" gives false and an unset
		// property gives false; unlike Boolean.getBoolean in the static block, surrounding spaces
		// are accepted here.
		String s = System.getProperty(RUN_BULKINSERT_ONMOBILE);
		if (s != null)
			return new Boolean(s.trim()).booleanValue();
		
		return false;
    }
    
	public static String getBulkInsertFilesDirectory(SliceRequest request) throws EpiException {
		// With slice.bulkInsertDir "/bulk" and slice id "S1" the path becomes "/bulk/S1/".
		String path = getFilePathProperty("slice.bulkInsertDir", null);
		path = path + request._sliceId + File.separator;	
		
		File f = new File(path);
		// Returns the path only if it exists as a directory; otherwise it throws.
		if (f.exists() && f.isDirectory()){ 
			return path;
		}else { 
			throw new EpiException("EXP_SLICECREATOR_BULKINSERDIRECTORY_NOT_EXISTS","The bulk insert file directory {0} does not exist.",
					SuggestedCategory.SLICER, new Object[]{path});
		}
	}
    
	/**
     * Get the default compression level for Slices from the metadata.
     * If it can't be found, then the default compression level
     * is 9.
     *
     */
    public static int getCompressionLevel()
    {
    	// Default used only when the global constant is missing; otherwise the constant's value is
    	// returned without a range check.
    	int cl = 9;
        Metadata md = Metadata.getInstance();

        GlobalConstant compressionLevel = 
                md.getGlobalConstant(COMPRESSION_LEVEL);

        if (compressionLevel == null)
        {
	        _log.warn("LOG_SliceCreatorCompLevelNotSet",
	               "The Compression level for Slice has not been set, using default of 9 instead.",
	               SuggestedCategory.SLICER);
	        return cl;
        }
        cl = compressionLevel.getGlobalConstantInt();
        return cl;
        
    }

    /**
     * The request argument is not used; these getters return the descriptors loaded during
     * construction, null for index sets that were not found.
     */
    public DBScripts.ScriptDescriptor[] getSliceMetaScripts(SliceRequest pRequest)
    {
        return _sliceMetaScripts;
    }
    
    public DBScripts.ScriptDescriptor[] getSliceMetaIdxScripts(SliceRequest pRequest)
    {
        return _sliceMetaIdxScripts;
    }
    
    public DBScripts.ScriptDescriptor[] getSliceOpScripts(SliceRequest pRequest)
    {
        return _sliceOpScripts;
    }

    public DBScripts.ScriptDescriptor[] getSliceOpIdxScripts(SliceRequest pRequest)
    {
        return _sliceOpIdxScripts;
    }

    public DataSource getSliceDS() 
    {
        return _sliceDS;
    }
    
	public static void createJarAttributes(Map pMap, int pSliceType, String pOpCollate)
    {
        // All values are stored as strings: sliceType 3 becomes "3", the package format is "1"
        // when the system property enables mobile bulk insert and "0" otherwise, and pOpCollate is
        // stored as given.
        pMap.put("sliceType", new Integer(pSliceType).toString());
		boolean runInsertOnMobile = SliceCreator.getRunBulkInsertOnMobile();
		if (runInsertOnMobile) {
			pMap.put(SLICEPACKAGEFORMAT_JARENTRYNAME, new Integer(SLICEPACKAGEFORMAT_BULKINSERTFILES).toString() );
		} else {
			pMap.put(SLICEPACKAGEFORMAT_JARENTRYNAME, new Integer(SLICEPACKAGEFORMAT_DBFILES).toString() );
		}
        pMap.put(SLICEPACKAGEOPCOLLATE_JARENTRYNAME, pOpCollate );
    }

	private void copyRowLevelAudit(Connection pSliceSrcConn, Connection pSrcConn,
			String slice_id) throws SQLException, EpiException {
		
		ResultSet rs = null;
        Statement stmt = null;
        Statement destStmt = null;

        try
        {
            // The ids are read from the operational slice database, not the source, so only audit
            // rows belonging to audit_data already copied into the slice are fetched from the
            // source.
            stmt = pSliceSrcConn.createStatement();
 
            //count audit data rows in the slice
            String sql = "SELECT count(*) FROM audit_data";
            // The count only sizes the id list below.
            rs = stmt.executeQuery(sql);
            int rows=0;
            while (rs.next()) {
            	rows = rs.getInt(1);
            }
             
            //collect the audit_data ids of the slice
            sql = "SELECT audit_data_id FROM audit_data";
            rs = stmt.executeQuery(sql);
            ArrayList byteBuffers = new ArrayList(rows);
            while (rs.next()) {
            	// Each id is wrapped in a ByteArray so splitQuery can bind it later through
            	// byteValue.
            	byte[] bytes = rs.getBytes("audit_data_id");
            	ByteArray byteBuffer = new ByteArray(bytes);
            	byteBuffers.add(byteBuffer);
            }
            SQLFactory.safeClose(rs);
            
            //split the query into several sub-query, because oracle doesn't support more than 1000
            //elements in a list. The audit rows will be split into 1000 size small list to do the query
            List statements = splitQuery("SELECT ra.* FROM row_level_audit ra WHERE ra.audit_data_id IN (", byteBuffers, 1000, pSrcConn);
            // Each chunk statement is executed, copied and closed in turn.
            for (int i=0; i<statements.size(); i++) {
            	PreparedStatement  statement = (PreparedStatement)statements.get(i);
            	rs = statement.executeQuery();
                
            	// The chunk index goes into the file prefix, so 2500 ids give three copies with
            	// prefixes op_0, op_1 and op_2.
            	copyOrBulkExportTable(slice_id,pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP + i, "row_level_audit");
                
                SQLFactory.safeClose(rs);
                SQLFactory.safeClose(statement);
            }

        }
        finally
        {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(destStmt);
        }
	}
	
	/**
	 * sql must end with "(", since the last placeholder carries the closing parenthesis. For 2500
	 * ids and splitSize 1000: remainder 500, fullset 2, set 3, giving two statements with 1000
	 * placeholders and one with 500; no ids gives no statements. The caller owns and closes the
	 * returned statements.
	 */
	private List splitQuery(String sql, List ids, int splitSize, Connection connection) throws SQLException {
		int remainder = ids.size()%splitSize;
		int fullset = ids.size()/splitSize;
		int set = remainder > 0 ?(ids.size()/splitSize+1):ids.size()/splitSize;
		
		ArrayList statements = new ArrayList(set);
		
		PreparedStatement ps;
		ByteArray byteBuffer = null;
		for (int i=0; i<fullset; i++) {
			StringBuffer sb = new StringBuffer();
			sb.append(sql);
			for (int j=0; j<splitSize; j++) {
				// The last placeholder closes the IN list, so 3 ids give "?,?,?)".
				if (j==splitSize-1) {
					sb.append("?)");
				} else {
					sb.append("?,");
				}
			}
			ps = connection.prepareStatement(sb.toString());
			for (int k=0; k<splitSize; k++) {
				// Ids are taken from the front of the list, so the caller's list is empty once the
				// method returns.
				byteBuffer = (ByteArray)ids.remove(0);
				ps.setBytes(k+1, byteBuffer.byteValue());
			}
			statements.add(ps);
		}
		if (remainder > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(sql);
			for (int j=0; j<remainder; j++) {
				if (j==remainder-1) {
					sb.append("?)");
				} else {
					sb.append("?,");
				}
			}
			ps = connection.prepareStatement(sb.toString());
			for (int k=0; k<remainder; k++) {
				byteBuffer =(ByteArray)ids.remove(0);
				ps.setBytes(k+1, byteBuffer.byteValue());
			}
			statements.add(ps);
		}
		return statements;
	}
	
	/**
	 * Two passes into activity_instance from the source: first the rows of process instances
	 * present in the slice, then the rows referenced by the slice's task_instance rows.
	 */
	private void copyActivityInstance(Connection pSliceSrcConn, Connection pSrcConn,
			String slice_id) throws SQLException, EpiException {
		
		ResultSet rs = null;
        Statement stmt = null;
        Statement destStmt = null;

        try
        {
        	//add all of the activity_instance rows whose process_instance_id is in process_instance
    		stmt = pSliceSrcConn.createStatement();
        	String sql = "SELECT count(*) FROM process_instance";
            rs = stmt.executeQuery(sql);
            int rows=0;
            while (rs.next()) {
            	rows = rs.getInt(1);
            }
             
            sql = "SELECT process_instance_id FROM process_instance";
            rs = stmt.executeQuery(sql);
            ArrayList byteBuffers = new ArrayList(rows);
            while (rs.next()) {
            	byte[] bytes = rs.getBytes("process_instance_id");
            	ByteArray byteBuffer = new ByteArray(bytes);
            	byteBuffers.add(byteBuffer);
            }
            SQLFactory.safeClose(rs);
            
            //split the query into several sub-query, because oracle doesn't support more than 1000
            //elements in a list. The activity rows will be split into 1000 size small list to do the query
            List statements = splitQuery("SELECT ai.* FROM activity_instance ai WHERE ai.process_instance_id IN (", byteBuffers, 1000, pSrcConn);
            // Chunks of the first pass are exported with prefixes op_0, op_1 and so on.
            for (int i=0; i<statements.size(); i++) {
            	PreparedStatement  statement = (PreparedStatement)statements.get(i);
            	rs = statement.executeQuery();
                
            	copyOrBulkExportTable(slice_id,pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP + i, "activity_instance");
                
                SQLFactory.safeClose(rs);
                SQLFactory.safeClose(statement);
            }
        	
            //add the missing task activity rows
            stmt = pSliceSrcConn.createStatement();
        	sql = "SELECT count(*) FROM task_instance";
            rs = stmt.executeQuery(sql);
            rows=0;
            while (rs.next()) {
            	rows = rs.getInt(1);
            }
             
            // The second pass reads activity_instance_id from task_instance rows already in the
            // slice, so task activities are fetched as well.
            sql = "SELECT activity_instance_id FROM task_instance";
            rs = stmt.executeQuery(sql);
            byteBuffers = new ArrayList(rows);
            while (rs.next()) {
            	byte[] bytes = rs.getBytes("activity_instance_id");
            	// Null references are skipped, so task instances without an activity add nothing
            	// to the query.
            	if (bytes != null) {
            		ByteArray byteBuffer = new ByteArray(bytes);
            		byteBuffers.add(byteBuffer);
            	}
            }
            SQLFactory.safeClose(rs);
            
            //split the query into several sub-query, because oracle doesn't support more than 1000
            //elements in a list. The activity rows will be split into 1000 size small list to do the query
            statements = splitQuery("SELECT ai.* FROM activity_instance ai WHERE ai.activity_instance_id IN (", byteBuffers, 1000, pSrcConn);
            for (int i=0; i<statements.size(); i++) {
            	PreparedStatement  statement = (PreparedStatement)statements.get(i);
            	rs = statement.executeQuery();
                
            	copyOrBulkExportTable(slice_id,pSliceSrcConn, rs, PREFIX_BULKINSERTFILE_OP + i, "activity_instance");
                
                SQLFactory.safeClose(rs);
                SQLFactory.safeClose(statement);
            }

        }
        finally
        {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(destStmt);
        }
	}
}

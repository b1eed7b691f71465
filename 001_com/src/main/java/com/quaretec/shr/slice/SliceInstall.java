package com.quaretec.shr.slice;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.qa.metadata.initialization.DBScripts.ScriptDescriptor;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.db.DBFactory.DriverType;
import com.quaretec.shr.util.etl.DBAdminUtils;
import com.quaretec.shr.util.etl.DBCopyUtils;
import com.quaretec.shr.util.etl.DBImportExportUtils;
import com.quaretec.shr.util.etl.DBQueryUtils;
import com.quaretec.shr.util.etl.SQLBulkImport;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipException;

public class SliceInstall
{
  // Archive suffix and extensions for database files
  public static final String SLICE_FILE_ARCHIVE_SUFFIX = "slcbak";
  public static final String DB_PRIMARY_FILE_EXT = ".mdf";
  public static final String DB_LOG_FILE_SUFFIX = "_log.LDF";
  public static final String DB_LOG_FILE_SUFFIX2 = ".LDF";

  // Previously, the default name for the operational database was epny_source
  public static final String DEFAULT_SOURCE_DB_NAME_OLD = "epny_source";

  private static ILoggerCategory _log = LoggerFactory
	  .getInstance(SliceInstall.class);

  String _appName = null;
  MetadataLoaderAppInterface _app = null;
  String _compressedFile = null;

  String _dbFilePath = null;
  String _dbRootName = null;
  String _dbaUser = null;
  String _dbaPassword = null;
  String _metaDbName = null;
  String _sourceDbName = null;

  int _mode = 2;
  int _packageFormat = 0;
  
  // Operational database collation of the package
  String _opCollate = null;

  Connection _meta_conn = null;
  Connection _op_conn = null;
  ProvidesSQLTranslator _macroTranslator = null;

  List _metaFiles = new ArrayList();  // List of files to attach for meta db
  List _sourceFiles = new ArrayList();  // List of files to attach for source db
  
  ScriptDescriptor[] _sliceMetaScripts = null;   // Ordered list of SQL scripts to build the meta db schema
  ScriptDescriptor[] _sliceOpScripts = null;     // Ordered list of SQL scripts to build the op db schema
  ScriptDescriptor[] _sliceMetaIdxScripts = null;   // Ordered list of SQL indexes to build the meta db schema
  ScriptDescriptor[] _sliceOpIdxScripts = null;     // Ordered list of SQL indexes to build the op db schema

  private static void usage()
  {
    CommandLineParser.printUsage("usages/installslice.properties");
  }

  public void init(String[] args) throws EpiException
  {
    // Each value flag consumes the next argument, so every flag must be followed by its value.
    // Flags are matched case-insensitively, and later duplicates overwrite earlier ones, except
    // the file flags, which accumulate.
    for (int i = 0; i < args.length; i++)
    {
      // Help exits with status 0 before any application lookup.
      if (CommandLineParser.isHelpCommandLineArg(args[i]))
      {
        usage();
        System.exit(0);
      }
      else if (args[i].equalsIgnoreCase("-sliceFile"))
	_compressedFile = args[++i];
      else if (args[i].equalsIgnoreCase("-dbFilePath"))
        _dbFilePath = args[++i];
      else if (args[i].equalsIgnoreCase("-dbRootName"))
        _dbRootName = args[++i];
      else if (args[i].equalsIgnoreCase("-dbaUser"))
        _dbaUser = args[++i];
      else if (args[i].equalsIgnoreCase("-dbaPassword"))
        _dbaPassword = args[++i];
      else if (args[i].equalsIgnoreCase("-appName"))
        _appName = args[++i];
      else if (args[i].equalsIgnoreCase("-metaFile1"))
        _metaFiles.add(args[++i]);
      else if (args[i].equalsIgnoreCase("-metaFile2"))
        _metaFiles.add(args[++i]);
      else if (args[i].equalsIgnoreCase("-sourceFile1"))
        _sourceFiles.add(args[++i]);
      else if (args[i].equalsIgnoreCase("-sourceFile2"))
        _sourceFiles.add(args[++i]);
      else if (args[i].equalsIgnoreCase("-sourceOnly"))
	_mode = 1;
      else if (args[i].equalsIgnoreCase("-metaOnly"))
	_mode = 0;
    }

    if (_appName == null)
    {
      _appName = System.getProperty("application.name");
    }

    _app = (MetadataLoaderAppInterface)ApplicationManager.getApplication(_appName);
    if (_app == null)
      throw new EpiException("EXP_SLICE_INSTALL_NO_APP", "Could not find application with name {0}", new Object[] {_appName});

    if (_dbFilePath == null)
      _dbFilePath = _app.getDBProps().getProperty("databasePath");
    // A trailing separator is guaranteed here because file names are later appended to this path
    // directly.
    if (!_dbFilePath.endsWith(File.separator))
      _dbFilePath = _dbFilePath + File.separator;

    if (_dbaUser == null)
      _dbaUser = _app.getDBProps().getProperty("adminUser");

    if (_dbaPassword == null)
      _dbaPassword = _app.getDBProps().getProperty("adminPassword");

    // A root name derives both database names. For example, "crm" gives "crm_meta" and
    // "crm_source". Without a root name, both names come from the application.
    if (_dbRootName != null)
    {
      _metaDbName = _dbRootName + "_meta";
      _sourceDbName = _dbRootName + "_source";
    }
    else
    {
      _metaDbName = _app.getMetaApp().getDBName();
      _sourceDbName = _app.getSourceApp().getDBName();
    }
  }

  public static void main(String[] args)
  {
    SliceInstall install = new SliceInstall();

    try
    {
      install.init(args);
      install.checkArgs();
      install.process();
      EpnyCriticalMessage.log("LOG_SLICEINSTALLSUCCESSFUL", "SLICE INSTALL SUCCESSFUL");
      System.out.println("*** SLICE INSTALL SUCCESSFUL ***");
    }
    catch (Exception e)
    {
      // Any exception ends the process with status 1. The success message is printed only after
      // process() returns normally.
      _log.error("EXP_SLICEINSTALL_FAILED", "Encountered exception while installing slice",e);
      System.exit(1);
    }
  }

  public void process() throws Exception
  {
    Connection conn = null;
    
    try
    {
      conn = DBAdminUtils.getNonPooledConnection(_app, "master", _dbaUser, _dbaPassword);

      processJarAttributes();

      if (_log.isDebugEnabled()) {
	_log.debug( "LOG_SLICEINSTALL_SLICETYPE", "The slice type is {0}.", 0L, new Object[] { new Integer( _mode ) } );
	_log.debug( "LOG_SLICEINSTALL_PACKAGEFORMAT",  "The slice package format is {0}.", 0L, new Object[] { new Integer( _packageFormat ) } );
      }
      
      // This check runs before any database is detached, so an op-only slice fails without
      // touching the existing files when the meta database cannot be reached.
      if( _mode == 1 ) {
	// Make sure that the meta database exists on the mobile since op-only
	// slices don't include meta schema.
	Connection meta_conn = null;
	try { 
	  meta_conn = _app.getMetaApp().getConnection();
	}
	catch (Throwable t)
	{
	  EpiException e = null;
	  
	  if (t instanceof EpiException)
	    e = (EpiException) t;
	  else 
	    e = new EpiException("EXP_SLICEINSTALL_CANNOT_CONNECTTO_METADATABASE","The slice type is operational database only."
		+ "Please make sure the existence of meta database on mobile client, or request a slice with both meta and "
		+ "operational database.",t);
	  _log.error( e );
	  throw e;
	
	}	/// end of catch ( Throwable t )
	finally {
	  SQLFactory.safeClose( meta_conn );
	}
      }
      
      // detach the databases
      if (SliceRequest.sliceMeta(_mode))
      {
	DBAdminUtils.detachMSSQLDatabase(conn, _metaDbName);
	archiveDBFiles(_metaDbName);
      }

      if (SliceRequest.sliceSource(_mode))
      {
	// Detach the old source database
	DBAdminUtils.detachMSSQLDatabase(conn, DEFAULT_SOURCE_DB_NAME_OLD);
	archiveDBFiles(DEFAULT_SOURCE_DB_NAME_OLD);
	
	DBAdminUtils.detachMSSQLDatabase(conn, _sourceDbName);
	archiveDBFiles(_sourceDbName);
      }
      
      // Format 1 needs the databases created first. createDatabases sets _meta_conn and _op_conn,
      // and uncompress() and bootstrapMobile() both use those connections.
      if( _packageFormat == 1 ) {
        // Extract the database creation scripts.
	this.uncompress_dbinitscripts();
        // Create the databases
	this.createDatabases();
      }

      // Uncompress the files contained in the slice.
      uncompress();

      // Format 0 attaches only after uncompress(). uncompress_dbfiles writes the .mdf files and
      // appends their paths to _metaFiles and _sourceFiles.
      if( _packageFormat == 0 ) {
	// attach the databases
	if (SliceRequest.sliceMeta(_mode))
	{
	  attachDB(conn, _metaFiles, _metaDbName);
	}

	if (SliceRequest.sliceSource(_mode))
	{
	  attachDB(conn, _sourceFiles, _sourceDbName);
	}
      }
      else if( _packageFormat == 1 ) {
	// For the bulk insert slice package, the package contains the BCS slice insert statement.
	// This statement must be read from the package and executed.
	this.bootstrapMobile();  // Execute bulk inserts and cheat stuff
      }

      // Validate.
      setDatasources();
      try {
	Metadata md = Metadata.getInstance();
	validMobileInstallation( md );
	_log.info("TXT_SLICEINSTALL_VALID","The mobile installation passes db basic test.", SuggestedCategory.SLICER);

      }
      catch ( Exception e ) { 
	_log.error("EXP_SLICEINSTALL_INVALID",
	    "The datadources of the mobile installation is incorrect",e );
	throw e;
      }

    }
    finally
    {
      // _meta_conn and _op_conn are only opened on the format 1 path. They are closed here whether
      // or not the install succeeded.
      SQLFactory.safeClose(conn);
      SQLFactory.safeClose(_meta_conn);
      SQLFactory.safeClose(_op_conn);
    }
  }

  public void checkArgs() throws EpiException, IOException
  {
    // Only the slice file can actually be missing, since both file lists are created non-null. A
    // missing slice file prints usage and exits with status 1.
    if ((_compressedFile == null) || (_sourceFiles == null) || (_metaFiles == null))
    {
      usage();
      System.exit(1);
    }

    JarFile jarFile = null;
    try
    {
      // check to make sure the compressed file exists
      jarFile = JarUtil.getJarFile(_compressedFile);
    }
    catch (ZipException e)
    {
      _log.error("LOG_SLICEINSTALL_ERROROPENINGSLICEFILE", "An error occurred opening the slice file.", SuggestedCategory.SLICER, e);
      throw new EpiException("EXP_SLICEINSTALL_ERROROPENINGSLICEFILE", "An error occurred opening the slice file.  This may indicate an error in downloading the slice file.  Please contact a system adminstrator.", SuggestedCategory.SLICER);
    }

    jarFile.close();
  }
  
 
  /**
   * Attach the given files to SQL Server under the given database name.
   * Nothing is attached if the file list is empty.
   * @param pConn Connection to the master database
   * @param pFiles Database files to attach
   * @param pDbName Name that the database should be attached as
   * @exception SQLException for database tier exceptions
   * @exception EpiException for other exceptions
   */
  public void attachDB(Connection pConn, List pFiles, String pDbName) throws EpiException, SQLException
  {
    if (!pFiles.isEmpty()) {
      DBAdminUtils.attachMSSQLDatabase(pConn, pFiles, pDbName);
    }
  }

  /**
   * Set the datasource values for meta and op before validation
   *    Updates the DB_PROPS in the META_DB and reloads those values into the metaappserver
   *    2 data sources need to be updated
   * @throws EpiException
   */
  public void setDatasources() throws EpiException, SQLException
  {
    Connection conn = null;
    Statement stmt = null;
    ModuleLoad ml = new ModuleLoad(_app.getName());

    try {
      conn = _app.getMetaApp().getConnection();
      stmt = conn.createStatement();

      // meta app
      ml.setDBProps( conn,stmt,
	  _app.getMetaApp(),                
	  "databaseName3SQLDATA_META_SQL",
	  "serverName6SQLDATA_META_SQL",     
	  "serverType1SQLDATA_META_SQL",
	  "serverPort4SQLDATA_META_SQL",
	  "databaseUser2SQLDATA_META_SQL",
	  "databasePassword5SQLDATA_META_SQ",
	  null,
	  getDSNamePropVal(stmt,"0B19D419E8E1443BBC6031D873BCF769"),
	  "34707A40E1A2437089356070EE63A620");

      ml.setDBProps( conn,stmt,
	  _app.getSourceApp(),                
	  "databaseName3SQLDATA_SOURCE_SQL",
	  "serverName6SQLDATA_SOURCE_SQL",     
	  "serverType1SQLDATA_SOURCE_SQL",
	  "serverPort4SQLDATA_SOURCE_SQL",
	  "databaseUser2SQLDATA_SOURCE_SQL",
	  "databasePassword5SQLDATA_SOURCE_",
	  null,
	  getDSNamePropVal(stmt,"DATA_SOURCE_SQL"),
	  "6DC68086BD2E402393609F08F4345E9B");
      

    }
    finally {
      SQLFactory.safeClose(conn);
      SQLFactory.safeClose(stmt);
    }
  }

  /**
   * Get value for DATA_SOURCE_NAME in the ds property set.
   * @param stmt Statement to run the query with
   * @param dataSourceId Id of the data source object
   * @return The property value id, or null if none exists
   * @throws SQLException
   */
  private String getDSNamePropVal(Statement stmt, String dataSourceId) throws SQLException {
    ResultSet rs = null;
    try {
     rs = stmt.executeQuery("SELECT property_value_id " +
          "FROM property_value " +
          "where parameter_id='CB9D37057B0E4CD7B7A58C091F731200' AND object_id='" + dataSourceId + "'");
      // Only the first matching row is used. No match returns null.
      if( !rs.next() ) {
        return null;
      }
     return rs.getString(1);
    }
    finally {
      SQLFactory.safeClose(rs);
    }
  }

  /**
   * Reads attributes of the slice package jar file.
   * Currently all the attributes are in the manifest of the jar file.
   * 
   * @throws IOException
   */
  private void processJarAttributes() throws IOException {
    if( _compressedFile == null ) return;
    {
      JarFile jarFile = JarUtil.getJarFile(_compressedFile);
      String sliceType = JarUtil.getAttributeValue(jarFile, "sliceType");
      // The manifest's sliceType always replaces any -sourceOnly or -metaOnly value set in init,
      // because checkArgs has already required a slice file. A missing sliceType attribute makes
      // new Integer(null) throw NumberFormatException.
      _mode = (new Integer(sliceType)).intValue();
      
      // packageFormat is optional. When it is absent, _packageFormat keeps its default of 0, the
      // attach-database-files format.
      String packageFormat = JarUtil.getAttributeValue( jarFile, "packageFormat" );
      if( packageFormat != null ) {
	_packageFormat = ( new Integer( packageFormat ) ).intValue();
      }
      
      // Stays null when the manifest has no packageOpCollate. createDBAndExecScripts passes this
      // value as the collation of the new operational database.
      _opCollate = JarUtil.getAttributeValue( jarFile, "packageOpCollate" );
      
      jarFile.close();
    }
  }

  public void uncompress() throws IOException, EpiException, SQLException
  {
    // Format 0 extracts .mdf files. Format 1 bulk loads into the databases created by
    // createDatabases. Any other format throws.
    if ( _packageFormat == 0 ) {
      uncompress_dbfiles();
    }
    else if( 1 == _packageFormat ) {
      Statement meta_stmt = null;
      Statement op_stmt = null;
      try {
	if (SliceRequest.sliceMeta(_mode)) {
	  meta_stmt = _meta_conn.createStatement();
	  uncompress_bulkinsertfiles( meta_stmt, true );
	}
	if( SliceRequest.sliceSource( _mode ) ) {
	  op_stmt = _op_conn.createStatement();
	  uncompress_bulkinsertfiles( op_stmt, false );
	}
      }
      finally {
	SQLFactory.safeClose(meta_stmt);
	SQLFactory.safeClose(op_stmt);
      }
    }
    else {
      throw new EpiException( "EXP_INSTALLSLICE_UNKNOWN_PACKAGEFORMAT","The slice package format {0} isn't recognized.",
        0L, new Object[] { new Integer( _packageFormat ) } );
    }
  }

  public void uncompress_dbfiles() throws IOException, EpiException
  {
    JarFile jarFile = JarUtil.getJarFile(_compressedFile);

    Iterator i = JarUtil.getJarEntries(jarFile, false);
    while (i.hasNext())
    {
      String entry = (String)i.next();
      String outFileName = _dbFilePath;

      // Rename the source or meta file to a standard name.  This allows clients to use their own db name
      // instead of the slice server db name.
      if( SliceRequest.isSourceFile( entry ) ) {
        outFileName += _sourceDbName + DB_PRIMARY_FILE_EXT;
        _sourceFiles.add( outFileName );
      }
      else if( SliceRequest.isMetaFile( entry ) ) {
        outFileName += _metaDbName + DB_PRIMARY_FILE_EXT;
        _metaFiles.add( outFileName );
      }
      else {
        throw new EpiException( "EXP_SLICEINSTALL_UNRECOGNIZEDDBFILE", "Unrecognized db file in slice package:  {0}",
            SuggestedCategory.SLICER, new Object[] { entry } );
      }
	
      _log.info( "LOG_SLICEINSTALL_UNCOMPRESSINGDBFILES",
          "Uncompressing entry {0} into file {1}", SuggestedCategory.SLICER, new Object[] { entry, outFileName } );
      
      File file = new File(outFileName);
      InputStream jarEntry = JarUtil.getJarEntry(jarFile, entry);
      if (jarEntry == null)
	throw new EpiException("EXP_SLICEINSTALL_NULLJARENTRY","Got null jar entry for entry named {0}",
	    SuggestedCategory.SLICER, new Object[] { entry });

      try
      {
	FileUtils.storeStreamIntoFile(jarEntry, file, -1);
      }
      finally
      {
	jarEntry.close();
      }
    }
  }
  
  
  public void createDatabases()
  throws SQLException, EpiSQLException, EpiException
  {
    if( SliceRequest.sliceMeta( _mode ) ) {
      _meta_conn =
	createDBAndExecScripts( _sliceMetaScripts, true, true );
    }
    else {
      _meta_conn = _app.getMetaApp().getConnection();
    }
    // The translator is built on the meta connection before the operational scripts run, because
    // createDBAndExecScripts passes _macroTranslator to executeScripts. The meta database
    // therefore has to be set up first.
    _macroTranslator = new ProvidesSQLTranslator( _meta_conn, 1 );
    if( SliceRequest.sliceSource( _mode ) ) {
      _op_conn =
	  createDBAndExecScripts( _sliceOpScripts, true, false );
    }
    else {
      // When only meta is installed, use the existing operational
      // database, if there is one.
      try {
	_op_conn = _app.getSourceApp().getConnection();
      }
      catch ( SQLException ex ) {
	_op_conn = null;
      }
    }
    
  }

  /**
   * Extract the meta and operational schema and index scripts
   *   from the slice package onto the disk
   * @throws IOException
   * @throws EpiException
   */
  private void uncompress_dbinitscripts() throws
	EpiException, IOException {

    if (_log.isInfoEnabled()) {
      _log.info( "TXT_SLICEINSTALL_UNCOMPRESS_DATABASESCRIPTS",
          "Start uncompressing database script files", SuggestedCategory.SLICER);
    }

    JarFile jarFile = JarUtil.getJarFile(_compressedFile);
    
    ArrayList metaSchemaScripts = new ArrayList();
    ArrayList metaSchemaIdxScripts = new ArrayList();
    ArrayList opSchemaScripts = new ArrayList();
    ArrayList opSchemaIdxScripts = new ArrayList();
    ArrayList curr = null;

    Iterator i = JarUtil.getJarEntries(jarFile, false);
    while (i.hasNext())
    {
      String entry_key = (String)i.next();
      String filePath = null;
      InputStream jarDatEntry = null;
      
      // Only entries with one of the four script prefixes are extracted, and the prefix decides
      // which list the script joins. Any other entry is left for uncompress() to handle.
      if( entry_key.startsWith( SliceCreatorService.PREFIX_METASCHEMAFILES ) ) {
	curr = metaSchemaScripts;
      }
      else if( entry_key.startsWith( SliceCreatorService.PREFIX_METAINDEXFILES ) ) {
	curr = metaSchemaIdxScripts;
      }
      else if( entry_key.startsWith( SliceCreatorService.PREFIX_SOURCESCHEMAFILES ) ) {
	curr = opSchemaScripts;
      }
      else if( entry_key.startsWith( SliceCreatorService.PREFIX_SOURCEINDEXFILES ) ) {
	curr = opSchemaIdxScripts;
      }
      else {
        continue;  // not a db init script
      }
      
      filePath = getDbInitScriptDirectory() + entry_key;
      if (_log.isInfoEnabled()) {
        _log.info( "TXT_SLICEINSTALL_UNCOMPRESS_DATABASESCRIPT",
            "Start uncompressing database script file {0} from jar entry {1}",
            SuggestedCategory.SLICER, new Object[] { filePath, entry_key } );
      }


      // make the directories if they don't exist
      File f = new File( filePath );
      // Script entries whose canonical path falls outside the script directory, for example
      // through ".." segments, are rejected before anything is written.
      String scriptDir = new File( getDbInitScriptDirectory() ).getCanonicalPath() + File.separator;
      if ( !f.getCanonicalPath().startsWith( scriptDir ) ) {
        throw new EpiException( "EXP_SLICEINSTALL_UNRECOGNIZEDDBFILE", "Unrecognized db file in slice package:  {0}",
            SuggestedCategory.SLICER, new Object[] { entry_key } );
      }
      FileUtils.createParentDirs( f );
      if ( f.exists() ) {
        f.delete();
      }

      FileOutputStream fos = null;
      try
      {
	fos = new FileOutputStream(f);
	jarDatEntry = JarUtil.getJarEntry(jarFile, entry_key);
	FileUtils.copyStreamToStream(jarDatEntry, fos, -1);
	
	 // A script is recorded only after its file has been fully copied. Each list keeps the order
	 // in which the jar iterator returned the entries.
	 curr.add( new ScriptDescriptor( filePath, 0 ) );
      }
      finally
      {
	fos.close();
	jarDatEntry.close();
      }

    } // end of the loop

    _sliceMetaScripts = new ScriptDescriptor[ metaSchemaScripts.size() ];
    _sliceMetaScripts = (ScriptDescriptor[]) metaSchemaScripts.toArray( _sliceMetaScripts );
    
    _sliceMetaIdxScripts = new ScriptDescriptor[ metaSchemaIdxScripts.size() ];
    _sliceMetaIdxScripts = (ScriptDescriptor[]) metaSchemaIdxScripts.toArray( _sliceMetaIdxScripts );
    
    _sliceOpScripts = new ScriptDescriptor[ opSchemaScripts.size() ];
    _sliceOpScripts = (ScriptDescriptor[]) opSchemaScripts.toArray( _sliceOpScripts );
    
    _sliceOpIdxScripts = new ScriptDescriptor[ opSchemaIdxScripts.size() ];
    _sliceOpIdxScripts = (ScriptDescriptor[]) opSchemaIdxScripts.toArray( _sliceOpIdxScripts );

  }

  /**
   * Uncompress bulk insert data and format files from jar file and bulk insert them
   * @param stmt Statement on the database to insert into
   * @param isMeta true for the meta database, false for the operational database
   * @throws IOException
   * @throws EpiException
   */
  public void uncompress_bulkinsertfiles(Statement stmt, boolean isMeta) throws IOException, EpiException, SQLException
  {
    // Table names are read once from the freshly created schema. Only .dat entries whose table
    // appears in this list are loaded.
    List tableNames = DBQueryUtils.getDBTableNames(stmt, null);
    
    JarFile jarFile = JarUtil.getJarFile(_compressedFile);
    
    String prefix = "meta_";
    
    if (!isMeta) { 
      prefix = "op_";
    }

    String dat_suffix = ".dat";
    String fmt_suffix = ".fmt";

    Iterator i = JarUtil.getJarEntries(jarFile, false);
    while (i.hasNext())
    {
      String dat_entry = (String)i.next();
      if (!dat_entry.endsWith(dat_suffix)) { continue; }
      String table_name = null;
      String fmt_entry = null;

      // Entry names are prefix + table + 32-character counter + ".dat". For example, "op_account"
      // followed by a 32-character counter and ".dat" is 3+7+32+4 = 46 characters, and
      // substring(3, 46-4-32) = substring(3, 10) gives "account". Entries without this database's
      // prefix are skipped silently.
      if (dat_entry.startsWith(prefix)) {
        // entry names end with a 32 character counter before the suffix
        table_name = dat_entry.substring( prefix.length(),dat_entry.length() - dat_suffix.length()
              - 32);
        
	// skip any table that does not exist in slice database
        if( !tableNames.contains( table_name.toLowerCase() ) ) {
	  _log.debug( "LOG_SLICEINSTALL_TABLENOTEXISTINDBSCHEMA","Uncompress process skipped this table."
	    +" The slice database does not contain table {0}.", SuggestedCategory.SLICER, new Object[] { table_name } );
	  continue;
        }
        
        // The format file has the same name as the data file, counter included, with ".dat"
        // replaced by ".fmt".
        fmt_entry = dat_entry.substring( 0, dat_entry.length() - dat_suffix.length()) + fmt_suffix;

        _log.info( "LOG_SLICEINSTALL_UNCOMPRESSINGBULKINSERTFILE", "Uncompressing entry {0}.",
            SuggestedCategory.SLICER, new Object[] { table_name } );

	InputStream jarDatEntry = JarUtil.getJarEntry(jarFile, dat_entry);
	InputStream jarFmtEntry = JarUtil.getJarEntry(jarFile, fmt_entry);

	if (jarDatEntry == null)
	  throw new EpiException("EXP_SLICEINSTALL_NULLJARENTRY","Got null jar entry for entry named {0}",
	      SuggestedCategory.SLICER, new Object[] { dat_entry });
	if (jarFmtEntry == null)
	  throw new EpiException("EXP_SLICEINSTALL_NULLJARENTRY","Got null jar entry for entry named {0}",
	      SuggestedCategory.SLICER, new Object[] { fmt_entry });

        // copy two files to operational database server
        try {
          // Both entries are copied to temp files because bulkInsertTable takes file paths, not
          // streams.
          String datfile_path = createTempFile( jarDatEntry );
          String fmtfile_path = createTempFile( jarFmtEntry );

          // use the input format file to create the newFormatFile
          // which has the latest DB's user schema
          Map colPos = DBImportExportUtils.getColumnPositions( fmtfile_path );
          
          // remove the row and column separator
          String rowSeparator = (String)colPos.remove( DBImportExportUtils.ROW_SEPARATOR_KEY );
          String colSeparator = (String)colPos.remove( DBImportExportUtils.COL_SEPARATOR_KEY );
          
          // The column positions are sequential.  Multiple upgrade columns would
          // be mapped to possible column positions.
          List colsToSkip = DBCopyUtils.getUpColumnNames(colPos.keySet().iterator());
          // Should also skip columns that don't exist in op db even if it's not in format file.
          colsToSkip.addAll( DBCopyUtils.getColNamesToSkip( stmt, table_name ));
          // Converts all values in colsToSkip to lower case.  These will be compared against column names
          // without case sensitivity.
          for (int idx=0; idx < colsToSkip.size(); idx++) {
            // Replaces each entry in place with its lower-case form, so the later column-name
            // comparison ignores case.
            String colName = (String)colsToSkip.get( idx );
            colsToSkip.set( idx, colName.toLowerCase() );
          }

          DBImportExportUtils.isUnicode( table_name );
          StringBuffer sb = DBImportExportUtils.genFormatString(colPos, stmt, table_name, 
              colsToSkip, rowSeparator, colSeparator);
          
          // reset the original format file with the new format files
          File fmtFile = new File(fmtfile_path);
          // Overwrites the extracted format file with the regenerated one, which matches the
          // target table's current columns. getBytes uses the platform default charset.
          BufferedOutputStream bs = new BufferedOutputStream(new FileOutputStream(fmtFile));
          bs.write(sb.toString().getBytes());
          bs.close();

          SQLBulkImport.bulkInsertTable( stmt, table_name, fmtfile_path, datfile_path,
              DBImportExportUtils.isUnicode( table_name ) );
        }
	finally {
	  jarDatEntry.close();
	  jarFmtEntry.close();
	}

      }
    }
  }

  /**
   * Create a temporary file on disk, and populate it from the input stream.  The file is
   * deleted when the VM exits.
   * @param is The input stream to read content from
   * @return File name of the temporary file.
   * @throws IOException If there's a problem copying from the input stream
   */
  private static String createTempFile(InputStream is) throws IOException
  {
    File f = null;
    FileOutputStream ostream = null;
    BufferedOutputStream bstream = null;
    byte[] bytearr = new byte[5120];

    try
    {
      // A null suffix gives the default ".tmp" extension. The file is removed when the VM exits,
      // not when the install step finishes.
      f = File.createTempFile("SLC_BULKINSERT", null);
      f.deleteOnExit();
      ostream = new FileOutputStream(f);
      bstream = new BufferedOutputStream(ostream);

      int cnt = -1;
      while ((cnt = is.read(bytearr)) != -1)
        bstream.write(bytearr, 0, cnt);

      return f.getAbsolutePath();
    }
      finally {
        if (bstream != null) {
          bstream.close();
        }
        if (ostream != null) {
          ostream.close();
        }
      }
  }

  
  /**
   * Archives the primary data file of a database and deletes its transaction log files.
   * @param pDbFileName Root name of the database files.  The files are assumed to be in the
   * db file path.
   */
  private void archiveDBFiles(String pDbFileName)
  {
    // _dbFilePath always ends with a separator (see init), so names can be appended directly. For
    // example, "/data/" + "crm_meta" leads to crm_meta.mdf, crm_meta_log.LDF and crm_meta.LDF.
    String dbFileNameRoot = _dbFilePath + pDbFileName;

    // Move the primary file
    String dbPrimaryFileName = dbFileNameRoot + DB_PRIMARY_FILE_EXT;
    archiveFile(dbPrimaryFileName);
    
    // If there is a log file, remove it.
    String logFileName = dbFileNameRoot + DB_LOG_FILE_SUFFIX;
    deleteFile(logFileName);
    
    // If there is a log file, remove it.
    logFileName = dbFileNameRoot + DB_LOG_FILE_SUFFIX2;
    deleteFile(logFileName);
  }
  
  /**
   * Archives file by attempting to rename it to the file name plus the slice archive suffix.
   * If that file name exists or the rename operation fails, it will rename the file to a suffix plus
   * the current time in milliseconds.  
   * @param pFileName
   */
  public void archiveFile(String pFileName)
  {
    _log.info( "LOG_SLICEINSTALL_ARCHIVINGFILE", "Archiving file {0}", SuggestedCategory.SLICER, new Object[] { pFileName } );
    // The timestamp is taken before the existence check, so it is ready if the first rename fails.
    long now = System.currentTimeMillis();
    File file = new File(pFileName);
	
    // If the file doesn't exist, return.
    if (!file.exists())
      return;
	
    // The suffix is appended with no dot. For example, "/data/crm_meta.mdf" becomes
    // "/data/crm_meta.mdfslcbak". If that rename fails, the current milliseconds are appended,
    // giving "/data/crm_meta.mdfslcbak<millis>". A failure of the second rename is only logged.
    String newFileName = pFileName + SLICE_FILE_ARCHIVE_SUFFIX;
	
    // Attempt to rename the file.  If the file exists, attempt to rename it based on the current time.
    if (!file.renameTo(new File(newFileName)))
    {
      newFileName = newFileName + now;
      if (!file.renameTo(new File(newFileName)))
      {
	// If this didn't work, log an error message.
	_log.error("LOG_SLICEINSTALL_RENAMEFAILED", "Could not rename file {0} to {1}", SuggestedCategory.SLICER,
	    new Object[] { pFileName, newFileName });
      }
    }
  }
  
  /**
   * Delete the specified file.  If the delete operation fails, this method logs an error.
   * @param pFileName
   */
  public void deleteFile(String pFileName)
  {
    _log.info( "LOG_SLICEINSTALL_DELETINGFILE", "Deleting file {0}", SuggestedCategory.SLICER, new Object[] { pFileName } );
    
    File file = new File(pFileName);

    // If the file doesn't exist, return.
    if (!file.exists())
      return;

    // Attempt to delete the file.  If this fails, log an error message
    if (!file.delete())
    {
      _log.error("LOG_SLICEINSTALL_DELETEFILEFAILED", "Could not delete file {0}", SuggestedCategory.SLICER,
          new Object[] { pFileName });
    }
  }

  public Connection createDBAndExecScripts(ScriptDescriptor[] pScripts, boolean pReturnConn, boolean pIsMetaDb)
  throws SQLException, EpiSQLException, EpiException
  {
    MetadataLoaderAppInterface app = _app.getMetaApp();
    if( pIsMetaDb == false ) {
      app = _app.getSourceApp();
    }
    Properties p = app.getDBProps();
    String collate = null;
    // The meta database takes its collation from the meta application. The operational database
    // takes it from the slice manifest.
    if( pIsMetaDb ) {
      collate = app.getDBCollate();
    }
    else {
      collate = _opCollate;
    }
    DriverType driverType = (DriverType) p.get( "serverType" );
    int dbType = DBAdminUtils.getDBType(driverType);
    String adminUser = p.getProperty( "databaseUser" );
    String adminPassword = p.getProperty( "databasePassword" );
    String serverName =p.getProperty( "serverName" );
    String serverPort =p.getProperty( "serverPort" );
    String dbName =p.getProperty( "databaseName" );
    String dbFilePath = _dbFilePath;
    String dataSourceName = null;
    String isClusterDSName = null;
    String user = null;
    String password = null;
    
    // Only type 1 is handled. Any other driver type throws before a database is dropped or
    // created.
    switch (dbType)
    {
    case 1:
      user = adminUser;
      // password is needed to connect to sql server database
      password = (adminPassword == null) ? "" : adminPassword ;
      
      // Drop the database if it exists
      DBAdminUtils.dropDatabase(driverType, serverName, serverPort, dbName,
          adminUser, password, dataSourceName, isClusterDSName );
      
      //Create a new empty database
      DBAdminUtils.createSQLDatabase(driverType, serverName, serverPort, dbName,
          adminUser,
          password, dbFilePath + dbName, collate, dataSourceName, isClusterDSName);

      Connection conn = null;
      Statement stmt = null;
      boolean success = false;
      try {
	_log.info( "LOG_SLICEINSTALL_CONNECTTONEWDB",
	  "Connecting to newly created db {0},non-pooled connection, user={1}", SuggestedCategory.SLICER,
	  new Object[] { dbName, user } );
        conn = app.getConnection();
        
        DBAdminUtils.executeScripts(conn, _macroTranslator, pScripts, driverType, false );

        stmt = conn.createStatement();
	// Turns on the SQL Server 'select into/bulkcopy' option for the new database before the bulk
	// loads in uncompress_bulkinsertfiles run against it.
	stmt.execute("sp_dboption " + dbName + ", 'select into/bulkcopy', 'true'");
	stmt.execute("reconfigure");

	success = true;
      }
      finally {
        SQLFactory.safeClose(stmt);
        // The connection is handed back only when the caller asked for it and every script
        // succeeded. Otherwise it is closed here.
        if( !pReturnConn || !success ) {
          SQLFactory.safeClose( conn );
          conn = null;
        }
      }
      return conn;

    default:
      throw new EpiException("EXP_UNRECOGNIZED_DB_TYPE",
          "createDatabase() Db type not recognized {0}", dbType );
    }
  }

  /*
   * Executes the mobile slice bootstrap/genuine geography cheat query..
   * Must be done after databases have been created.
   */
  private void bootstrapMobile() throws EpiException, SQLException, IOException
  {
    JarFile jarFile = null;
    InputStream is = null;
    InputStream is_m = null;    
    Statement op_stmt = null;
    
    if (_packageFormat == 1) {
      try {
	jarFile = JarUtil.getJarFile(_compressedFile);
	if( SliceRequest.sliceMeta( _mode )) {
	  // Meta scripts
	  is_m = JarUtil.getJarEntry(jarFile, SliceCreator.BOOTSTRAPBULKINSERT_META_SQLFILENAME);
	  // The meta bootstrap script is optional. When the entry is absent, that step is skipped.
	  if( is_m != null ) {
	    String file_path = createTempFile( is_m );
            ScriptDescriptor script = new ScriptDescriptor( file_path, 0 );
            ScriptDescriptor[] scripts = new ScriptDescriptor[ 1 ];
            scripts[0] = script;
            Properties p = _app.getMetaApp().getDBProps();
            DriverType driverType = (DriverType) p.get( "serverType" );
            DBAdminUtils.executeScripts(_meta_conn, _macroTranslator, scripts, driverType, false );   
	  }
	}
	if( SliceRequest.sliceSource( _mode ) ) {
	  is = JarUtil.getJarEntry(jarFile, SliceCreator.BOOTSTRAPBULKINSERT_SQLFILENAME);
	  String file_path = createTempFile( is );
	  ScriptDescriptor script = new ScriptDescriptor( file_path, 0 );
	  ScriptDescriptor[] scripts = new ScriptDescriptor[ 1 ];
	  scripts[0] = script;
	  Properties p = _app.getSourceApp().getDBProps();
	  DriverType driverType = (DriverType) p.get( "serverType" );
	  DBAdminUtils.executeScripts(_op_conn, _macroTranslator, scripts, driverType, false );   
	}
      }
      catch (ZipException e)
      {
        _log.error("LOG_SLICEINSTALL_ERROROPENINGSLICEFILE", "An error occurred opening the slice file.", 
        	SuggestedCategory.SLICER, e);
        throw new EpiException("EXP_SLICEINSTALL_ERROROPENINGSLICEFILE", "An error occurred opening the slice file.  This may indicate an error in downloading the slice file.  Please contact a system adminstrator.", 
        	SuggestedCategory.SLICER);
      }
      finally
      {
	if (is != null) {
	  is.close();
	}
	if( is_m != null ) {
	  is_m.close();
	}
	if( jarFile != null ) {
	  jarFile.close();
	}
      }
    }
    
    // Index scripts run only after the bulk inserts and bootstrap scripts. The operational indexes
    // are built before the meta indexes.
    if( SliceRequest.sliceSource( _mode ) ) {
	Properties p = _app.getSourceApp().getDBProps();
        DriverType driverType = (DriverType) p.get( "serverType" );
        DBAdminUtils.executeScripts(_op_conn, _macroTranslator, _sliceOpIdxScripts, driverType, false );   
    }
    
    if( SliceRequest.sliceMeta( _mode )) {
      Properties p = _app.getMetaApp().getDBProps();
      DriverType driverType = (DriverType) p.get( "serverType" );
      DBAdminUtils.executeScripts(_meta_conn, _macroTranslator, _sliceMetaIdxScripts, driverType, false );   
    }

    if( _op_conn != null ) {
      try {
      	//only set the geography cheat if operational database exists
      	// Set the current replica GC cheat manually in the slice.
          	op_stmt = _op_conn.createStatement();
          	String sql = "select current_replica_id from e_current_replica";
          	ResultSet rs = op_stmt.executeQuery( sql );
          	// Only the first row of e_current_replica is used. An empty table aborts the install.
          	if ( rs.next() )
          	{
          		GUID mobile_replica_id = new GUID( rs.getString( 1) );
          		String type = "MOBILE";
          		SliceCreator.setReplicaGCInSlice( _meta_conn, type, mobile_replica_id.toString() );
          		// The replica setting is committed explicitly on the meta connection.
          		_meta_conn.commit();
          	}
          	else throw new EpiException( "EXP_SLICEINSTALL_NO_CURRENTREPLICA",
          		"The current replica is not set.",
          		SuggestedCategory.SLICER );
          }
          finally   {
        	  SQLFactory.safeClose(op_stmt);
          }
    }
    // This runs even when no operational database exists.
    SliceCreator.configureDataSources( _meta_conn );
    
  }
  
  /**
   * Check two datasource's meta app and source app,
   *    If they are not the same with the applications, throw exception
   * @param md
   * @throws EpiException
   */
  private void validMobileInstallation(Metadata md) throws EpiException {
    String meta_ds_name = "ServicesSQL";
    String source_ds_name = "SQL";
    DataSource ds = md.getDataSource( meta_ds_name );
    // The meta data source is always compared and test-connected.
    cmpDSAndApp( ds, _app.getMetaApp());
    testDSConnection(ds);

    ds = md.getDataSource( source_ds_name );
    cmpDSAndApp( ds, _app.getSourceApp());

    // The source data source is always compared, but a connection is attempted only when the slice
    // includes the source database.
    if (SliceRequest.sliceSource(_mode)) {
      testDSConnection(ds);
    }
  }


  private void testDSConnection(DataSource ds) throws EpiException {
    SQLDPConnection conn = null;
    try {
      // Opening a connection is the test. Any failure propagates, and the connection is closed
      // either way.
      conn = (SQLDPConnection)(ds.getConnectionFactory().getConnection());
      conn.getConnection();
    }
    finally {
      if( conn != null ) conn.close();
    }
  }

  /**
   * Compare two data source' values to make sure it's from the right target.
   * @param pDS
   * @param pApp
   * @throws EpiException
   */
  private static void cmpDSAndApp(DataSource pDS, MetadataLoaderAppInterface pApp)
    throws EpiException {
      String DS_KEY_SERVERNAME = "serverName";
      String DS_KEY_DBNAME     = "databaseName";
      
      Map m = pDS.getAllProperties();
      
      String ds_servername = (String) m.get( DS_KEY_SERVERNAME );
      String ds_dbname = (String) m.get( DS_KEY_DBNAME );

      String app_servername = pApp.getDBServer();
      String app_dbname = pApp.getDBName();

      // Server name and database name must both match exactly, case-sensitively. A data source
      // that lacks either property throws NullPointerException here.
      if(  ds_servername.equals( app_servername )
	  && ds_dbname.equals( app_dbname )) {
	// Correct
	return;
      }
       
      throw new EpiException( "EXP_SLICEINSTALL_DATASOURCE_VALUES_INCORRECT",
          "After slice install, the meta and source data source values are incorrect."
          + "\n\n Server name is {0}, expecting {1}. \nDatabase name is {2}, expecting {3}.",
          SuggestedCategory.SLICER, new Object[] { ds_servername, app_servername, ds_dbname, app_dbname });

    }

  
private static void printDSProperties( DataSource ds ) {
  Map p = ds.getAllProperties();
  for( Iterator it = p.keySet().iterator(); it.hasNext(); ) {
    String key = (String) it.next();
    Object val = p.get( key );
    if( val != null ) {
      System.out.println( key + ": " + val );
    }
  }
}

/**
 * Returns the directory to create the db init scripts in.  This is a temp directory
 * relative to the shared root.
 */
private static String getDbInitScriptDirectory()
{
  // The result always ends with a separator, so entry names can be appended directly.
  String sharedRoot = System.getProperty( "shared.root" );
  return sharedRoot + File.separator + "temp" + File.separator;
}

}

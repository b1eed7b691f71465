/*
 * Initializes the databases of one or more applications from the command line. main parses the
 * options into static flags, builds one DatabaseInit per selected application, and then tests
 * admin connections, prints configuration, restores MSSQL files, or calls init. init drops and
 * creates the meta database and the source databases as the MetadataLoaderApp flags and
 * _internalInit decide, runs their SQL script files, and then loads metadata modules and seed
 * deployment jars. The static executeScript reads a script line by line, ends a statement at each
 * GO, / or @ line, expands vendor markers, and may translate $$ syntax through a shared
 * ProvidesSQLTranslator. The vendor flags set by figureServerType describe the app examined last,
 * so figureServerType must run before dropDatabase, createDatabase or the instance executeScript
 * for that app.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.eai.admin.tools.ImportDeployment;
import com.quaretec.shr.eai.admin.tools.SaveDeployment;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.OAMetadataLoaderApp;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.scrutiny.FKChecks;
import com.quaretec.shr.metadata.scrutiny.ScrutinyQueriesFromXML;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.metadata.utils.translator.TokenMgrError;
import com.quaretec.shr.metadata.utils.translator.TranslationException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.regexp.RE;

import java.nio.charset.MalformedInputException;

public class DatabaseInit {

  /**
   * Relative path that loadAllSeedDUs appends to each source app's install location. It ends with
   * a separator, so the directory string built from it ends with one too.
   * DBScripts.fixFileSeparators normalizes the string afterwards.
   */
  private static final String PATH_TO_SEED_DU =
      "schema" + File.separator + "scripts" + File.separator + "seeddatadu" + File.separator;

  /**
   * Set from main's modMaskedAttr local, which -locked fills, and handed unchanged to
   * ModuleLoad.setModMaskedAttr in loadAllModules. It stays null when the option is absent.
   */
  private String _modMaskedAttr;

  protected final String _appName;
  /**
   * Either a fresh OAMetadataLoaderApp (for -all) or the application registered under _appName. It
   * can be null after the lookup, and init rejects that case with EXP_INVALID_APPLICATION. Most
   * property reads go through _app.getDBProps(dbApp) rather than the app's own getDBProps().
   */
  protected final MetadataLoaderAppInterface _app;
  /**
   * Decides, in the Oracle branch of createDatabase, whether a missing tablespace or temporary
   * tablespace falls back to USERS64 or TEMP, or whether the JVM exits with -1. -useDefaults sets
   * it to true.
   */
  private static boolean _useDefaults = true;
  private static ILoggerCategory _log = LoggerFactory.getInstance(DatabaseInit.class);
  /**
   * The vendor flags are overwritten by figureServerType for whichever app it examines, so they
   * change as init moves from the meta app to each source app. For the generic JDBC type both
   * _isMSSQL and _isSQL92 are true, which is why dropDatabase and createDatabase test _isSQL92
   * before _isMSSQL.
   */
  private boolean _isMSSQL;
  private boolean _isSQL92; // the generic JDBC type (it takes the MSSQL scripts)
  private boolean _isOracle;
  private boolean _isDB2;
  private static boolean _isInformix;
  /**
   * executeScripts fills this when a script path equals the Informix update-statistics script,
   * instead of running it. main then runs it once, after every selected application has been
   * initialized. If several apps list that script, the last match is the one kept.
   */
  private static DBScripts.ScriptDescriptor updInfxStatsScr = null;

  /**
   * Filled from -recoveryModel, or set to BULK_LOGGED by -fast. Only the MSSQL branch of
   * createDatabase reads it, and it is upper-cased into ALTER DATABASE ... SET RECOVERY.
   */
  private String _recoveryModel = null;
  /**
   * Set by -fast. It makes ModuleLoad run in batch mode, and loadAllModules then also calls
   * bootstrapCoreModules after loading.
   */
  private boolean _batch = false;
  private static boolean _addModuleFolderName = false;
  private static boolean _createMetadataDBOnly = false;
  /**
   * Static, so when the constructor or init sets it, every DatabaseInit created later in the same
   * run also skips dropping and creating databases and only runs scripts.
   */
  private static boolean _populateDBOnly = false;
  private static boolean s_skipMetadataDBCreation = false;
  private static boolean s_promptUnsavedModules = true;

  /**
   * These hold the whole -D argument, for example "-DMetadata.schemaName=META", not just the
   * value. init uses them to refuse the run on DB2 and to quote the option in that error.
   */
  private static String s_metaSchemaNameSpecified = null;
  private static String s_sourceSchemaNameSpecified = null;

  /**
   * Script marker prefix. A line such as $$DROP_VIEW_IF_EXISTS[V_ORDERS] yields the view name
   * V_ORDERS, taken from the text between this prefix and the first ']'.
   */
  private static final String DROP_VIEW_IF_EXISTS = "$$DROP_VIEW_IF_EXISTS[";

  /**
   * System property giving the root directory under which executeScripts builds the full paths of
   * the message scripts and the Informix statistics script.
   */
  private static final String SHARED_ROOT = "shared.root";

  /**
   * With doAllApps the application object is constructed here and initialized with the name.
   * Otherwise it is looked up through ApplicationManager. A null name becomes SERENGETI_DEFAULT
   * before either path.
   */
  public DatabaseInit(String appName, boolean doAllApps) {
    if (appName == null) {
      appName = "SERENGETI_DEFAULT";
    }
    // _doAllApps is static, so this assignment also changes the value main checks after its loop
    // when it decides whether to generate scrutiny queries.
    _doAllApps = doAllApps;
    _appName = appName;
    if (_doAllApps) {
      _app = new OAMetadataLoaderApp();
      _app.initialize(appName);
    } else {
      _app = (MetadataLoaderAppInterface) ApplicationManager.getApplication(appName);
      // An OAMetadataLoaderApp obtained by name turns on the static _populateDBOnly, so init will
      // not drop or create databases for it. Its SQL translator is built here from a meta database
      // connection, and that call does nothing if a translator already exists.
      if (_app instanceof OAMetadataLoaderApp) {
        _populateDBOnly = true;
        try {
          Connection conn = getConnection(_app.getMetaApp());
          loadProviderSQLTranslator(conn);
        } catch (EpiException e) {
          throw new EpiRuntimeException(
              "EXP_ERROR_LOADING_SQL_TRANSLATOR",
              "There was an error loading the SQL translator",
              e);
        }
      }
    }
  }

  /**
   * Single-application form, equivalent to passing doAllApps as false.
   */
  public DatabaseInit(
      String appName) {
    this(appName, false);
  }

  /**
   * An empty script array selects the full initialization path: drop and create per the flags, the
   * apps' own scripts, modules and seed deployment units.
   */
  public void init() throws Exception {
    init(new DBScripts.ScriptDescriptor[0], null);
  }

  /**
   * Two modes, chosen by the script count. With zero scripts, the meta and source databases are
   * fully initialized. With one or more, only those scripts run, against the meta app or against
   * bonusScriptDataSource if it is given, and the method returns before touching the source apps.
   */
  public void init(
      DBScripts.ScriptDescriptor[] scriptsToRunInstead,
      final String bonusScriptDataSource) throws Exception {
    int numScriptsToRunInstead = scriptsToRunInstead == null ? 0 : scriptsToRunInstead.length;
    if (_app == null) {
      throw new EpiException(
          "EXP_INVALID_APPLICATION",
          "Application '{0}' not found",
          new String[]{_appName});
    }

    if (scriptsToRunInstead.length == 0) // true init case
    {
      EpnyCriticalMessage.log(
          "LOG_DBINIT_START",
          "Initializing database for Application <{0}>",
          new String[]{_appName});
    } else {
      EpnyCriticalMessage.log(
          "LOG_SCRIPT_RUN_START",
          "Running scripts for Application <{0}>",
          new String[]{_appName});
    }

    MetadataLoaderAppInterface metaApp = _app.getMetaApp();
    List sourceApps = _app.getSourceApps();
    String metaAppDBName;
    String metaServerName;
    // Without a meta app, or with -skipmetadbcreation, the whole meta phase is left out, including
    // the meta scripts.
    if (metaApp != null && !s_skipMetadataDBCreation) {
      figureServerType(metaApp); // sets _isOracle, needed for createDatabase

      // The schema-name option is rejected for DB2 before anything is dropped or created.
      if (_isDB2 && s_metaSchemaNameSpecified != null) {
        throw new EpiException(
            "EXP_DBINIT_SCHEMANAME_DB2",
            "Cannot specify schema name for DB2 databases (option specified was: {0}).",
            new String[]{s_metaSchemaNameSpecified});
      }

      // The name chosen here only feeds the log messages below. For Oracle the object created and
      // dropped is a user schema, so schemaName is preferred and databaseName is the fallback.
      if (_isOracle) {
        metaAppDBName = (String) _app.getDBProps(metaApp).get("schemaName");
        if (metaAppDBName == null) {
          metaAppDBName = (String) _app.getDBProps(metaApp).get("databaseName");
          _log.warn(
              "LOG_SCHEMANAME_IS_BLANK",
              "SchemaName is null. Using database name {0}",
              0L,
              new String[]{metaAppDBName});
        }
      }
      else {
        metaAppDBName = (String) _app.getDBProps(metaApp).get("databaseName");
      }
      metaServerName = (String) _app.getDBProps(metaApp).get("serverName");

      // This is the full-initialization case. _internalInit is true unless main cleared it, so an
      // instance used outside main drops and recreates the meta database whatever the command-line
      // flags say, unless _populateDBOnly is set.
      if (numScriptsToRunInstead == 0) {
        if (!_populateDBOnly) {
          if (MetadataLoaderApp.DROP_DATABASE
              || _internalInit
              || MetadataLoaderApp.DROP_DATABASE_ONLY
              || MetadataLoaderApp.NO_I18N_INIT) {
            // Before the drop, the existing meta database is checked for modules with unsaved
            // changes. -unsafe turns this check off.
            if (s_promptUnsavedModules) {
              promptBeforeDelete(metaApp);
            }

            EpnyCriticalMessage.log(
                "LOG_DELETE_META_DATABASE",
                "Deleting meta database {0} on {1}",
                new String[]{metaAppDBName, metaServerName});
            dropDatabase(metaApp);
            // In drop-only mode the JVM exits right after the meta database is dropped. Source
            // databases, scripts, modules and seed data are left alone.
            if (MetadataLoaderApp.DROP_DATABASE_ONLY) {
              CommandLineParser.printOperationSuccess();
              System.exit(0);
            }
          }
          if (MetadataLoaderApp.CREATE_DATABASE || _internalInit) {
            EpnyCriticalMessage.log(
                "LOG_CREATE_META_DATABASE",
                "Creating meta database {0} on {1}",
                new String[]{metaAppDBName, metaServerName});
            createDatabase(metaApp);
          }
        }
        // Scripts still run in populate-only mode; only the drop and create steps above are
        // skipped.
        executeAllScripts(metaApp);
      } else {
        // Bonus scripts from -script run here. If -datasource was given they go against that data
        // source, otherwise against the meta database.
        executeScripts(metaApp, scriptsToRunInstead, bonusScriptDataSource);
      }
    }
    // When the meta database is not touched, the translator is built from a connection of the
    // Metadata singleton, so later scripts that contain $$ syntax can still be translated.
    if (s_skipMetadataDBCreation) {
      loadProviderSQLTranslator(Metadata.getInstance());
    }

    if (numScriptsToRunInstead > 0) { // only meta scripts to deal with for this case
      return;
    }
    if (sourceApps != null) {
      if (!_createMetadataDBOnly) {
        Iterator sourceAppsIter = sourceApps.iterator();
        while (sourceAppsIter.hasNext()) {
          MetadataLoaderAppInterface sourceApp = (MetadataLoaderAppInterface) sourceAppsIter.next();

          // Resets the vendor flags to this source app's server type, so the create, drop and
          // script calls below target the right vendor.
          figureServerType(sourceApp);
          String sourceAppDBName;

          if (_isDB2 && s_sourceSchemaNameSpecified != null) {
            throw new EpiException(
                "EXP_DBINIT_SCHEMANAME_DB2",
                "Cannot specify schema name for DB2 databases (option specified was: {0}).",
                new String[]{s_sourceSchemaNameSpecified});
          }

          if (_isOracle) {
            sourceAppDBName = (String) _app.getDBProps(sourceApp).get("schemaName");
            if (sourceAppDBName == null) {
              sourceAppDBName = (String) _app.getDBProps(sourceApp).get("databaseName");
              _log.warn(
                  "LOG_SCHEMANAME_IS_BLANK",
                  "SchemaName is null. Using database name {0}",
                  0L,
                  new String[]{sourceAppDBName});
            }
          }
          else {
            sourceAppDBName = (String) _app.getDBProps(sourceApp).get("databaseName");
          }
          String sourceServerName = (String) _app.getDBProps(sourceApp).get("serverName");

          // Drop-only mode is absent from this condition because that case has already exited
          // after the meta drop.
          if (!_populateDBOnly) {
            if (MetadataLoaderApp.DROP_DATABASE
                || _internalInit
                || MetadataLoaderApp.NO_I18N_INIT) {
              EpnyCriticalMessage.log(
                  "LOG_DELETE_SOURCE_DATABASE",
                  "Deleting source database {0} on {1}",
                  new String[]{sourceAppDBName, sourceServerName});
              dropDatabase(sourceApp);
            }

            if (MetadataLoaderApp.CREATE_DATABASE || _internalInit) {
              EpnyCriticalMessage.log(
                  "LOG_CREATE_SOURCE_DATABASE",
                  "Creating source database {0} on {1}",
                  new String[]{sourceAppDBName, sourceServerName});
              createDatabase(sourceApp);
            }

            // Because this is set after the first source app and is checked at the top of each
            // pass, only the first source app in the list is dropped or created. Later source
            // apps, and later instances in this run, only get their scripts executed.
            _populateDBOnly = true;
          } // create source database

          executeAllScripts(sourceApp);
        }
      }
    }
    if (s_skipMetadataDBCreation || _createMetadataDBOnly) {
      // modules and seed data are not loaded in these modes
      CommandLineParser.printOperationSuccess();
      return;
    }
    // Modules are loaded into the meta database only when a meta app exists. Seed deployment units
    // are then loaded for every source app, either way.
    if (metaApp != null) {
      loadAllModules(_app);
    }

    loadAllSeedDUs(_app);

  }

  /**
   * Looks for a *seeddata.jar file in INSTALL_LOCATION/schema/scripts/seeddatadu of every source
   * app and deploys it.
   */
  private static void loadAllSeedDUs(MetadataLoaderAppInterface app) {

    List sourceApps = app.getSourceApps();
    Iterator sourceAppsIter = sourceApps.iterator();

    while (sourceAppsIter.hasNext()) {
      MetadataLoaderAppInterface sourceApp = (MetadataLoaderAppInterface) sourceAppsIter.next();

      String duFileDirStr = sourceApp.getInstallLocation() + File.separator + PATH_TO_SEED_DU;
      duFileDirStr = DBScripts.fixFileSeparators(duFileDirStr);
      File dir = new File(duFileDirStr);
      // A missing seed directory is not an error; the app is skipped. A path that exists but is
      // not a directory raises an exception.
      if (!dir.exists()) {
        continue;
      }
      if (!dir.isDirectory()) {
        throw new EpiRuntimeException(
            "EXP_INVALID_DIR",
            "The directory {0} is invalid",
            new Object[]{duFileDirStr});
      }

      // The match ignores case. For example, CoreSeedData.JAR lowercases to coreseeddata.jar and
      // is accepted, while seeddata.jar.bak is not.
      File[] files = dir.listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          if (name.toLowerCase().endsWith("seeddata.jar")) {
            return true;
          } else {
            return false;
          }
        }

      });

      // At most one seed jar per source app is allowed. Two or more matches stop the whole load
      // with an exception, and none simply loads nothing for that app.
      if (files.length > 1) {
        throw new EpiRuntimeException(
            "EXP_TOO_MANY_FILES_MATCH",
            "Too many files match pattern '*SeedData.jat'. Change the names of the files in {0} so that only one file matches this pattern.",
            new Object[]{duFileDirStr});
      }

      if (files.length == 1) {
        _log.info("LOG_LOADING_DU", "Loading Seed DU {0}", SuggestedCategory.METADATA, new Object[]{files[0].getAbsolutePath()});
        try {
          // SaveDeployment is called first with the jar path, then ImportDeployment with no
          // arguments. An exception from either is wrapped together with the jar's absolute path.
          SaveDeployment.main(new String[]{"-file", files[0].getAbsolutePath()});
          ImportDeployment.main(new String[0]);
        } catch (Exception e) {
          throw new EpiRuntimeException(
              "EXP_ERROR_WHILE_DEPLOYING_SEED_DU",
              "Error while deploying seed du {0}. See nested stack trace for more info.",
              e,
              new Object[]{files[0].getAbsoluteFile()});
        }
      }
    }
  }

  /**
   * The usage text file depends on the application.name system property.
   */
  private static void usage() {
    // crm usage requires custom file
    if ("BUSINESS_DATA".equals(System.getProperty("application.name"))) {
      CommandLineParser.printUsage("usages/dbinit_crm.properties");
    } else {
      CommandLineParser.printUsage("usages/dbinit.properties");
    }
  }

  /**
   * This program loads the tables and seed data, but needs to be told whether to create the
   * database schemas or not...
   */

  public static void main(String args[]) throws Exception {

    try {
      // _printOnly is static, so it is reset at the start of each run.
      _printOnly = false;
      ArrayList bonusScripts = new ArrayList();
      String bonusScriptDataSource = null;
      String modMaskedAttr = null;
      ArrayList restoreMetaFiles = new ArrayList();
      ArrayList restoreSourceFiles = new ArrayList();
      boolean printConfig = false;
      Map dbProps = new HashMap();
      boolean testMeta = false;
      boolean testSource = false;
      String recoveryModel = null;
      boolean batch = false;
      boolean ignoreScriptError = false;
      String fileName = null;
      boolean doAllApps = false;
      boolean usingDefaultApp = false;

      for (int i = 0; i < args.length; i++) {
        if (CommandLineParser.isHelpCommandLineArg(args[i])) {
          usage();
          return;
        } else if (args[i].equalsIgnoreCase("-script")) {
          i++;
          bonusScripts.addAll(DBScripts.getScripts(args[i], 0));
        } else if (args[i].equalsIgnoreCase("-ignoreScriptErrors")) {
          ignoreScriptError = true;
        } else if (args[i].equalsIgnoreCase("-forceAbortOnError")) {
          _forceOnErrorAbort = true;
        } else if (args[i].equalsIgnoreCase("-useDefaults")) {
          _useDefaults = true;
        } else if (args[i].equalsIgnoreCase("-printonly")) {
          _printOnly = true;
        } else if (args[i].equalsIgnoreCase("-printOnlyToFile")) {
          _printOnly = true;
          i++;
          fileName = args[i];
        } else if (args[i].equalsIgnoreCase("-addModuleFolderName")) {
          _addModuleFolderName = true;
        } else if (args[i].equalsIgnoreCase("-datasource")) {
          i++;
          bonusScriptDataSource = args[i];
        } else if (args[i].equalsIgnoreCase("-createmetadbonly")) {
          _createMetadataDBOnly = true;
        } else if (args[i].equalsIgnoreCase("-populateonly")) {
          _populateDBOnly = true;
        } else if (args[i].equalsIgnoreCase("-locked")) {
          // The value is stored as it stands and reaches ModuleLoad through each instance's
          // _modMaskedAttr.
          modMaskedAttr = "40";
        } else if (args[i].equalsIgnoreCase("-skipmetadbcreation")) {
          s_skipMetadataDBCreation = true;
        } else if (args[i].equalsIgnoreCase("-unsafe")) {
          s_promptUnsavedModules = false;
        } else if (args[i].equalsIgnoreCase("-restoremetafile")
                   || args[i].equalsIgnoreCase("-rmf")) {
          i += 1;
          restoreMetaFiles.add(args[i]);
        } else if (args[i].equalsIgnoreCase("-restoresourcefile")
                   || args[i].equalsIgnoreCase("-rsf")) {
          i += 1;
          restoreSourceFiles.add(args[i]);
        } else if (args[i].equalsIgnoreCase("-printConfig")) {
          printConfig = true;
        } else if (args[i].equalsIgnoreCase("-application")) {
          _applications.add(args[++i]);
        } else if (args[i].equalsIgnoreCase("-metaAdminUser")) {
          i += 1;
          dbProps.put("Metadata.adminUser", CommandLineParser.safeGetArg(args, i, "-metaAdminUser"));
        } else if (args[i].equalsIgnoreCase("-metaAdminPwd")) {
          i += 1;
          dbProps.put(
              "Metadata.adminPassword",
              CommandLineParser.safeGetArg(args, i, "-metaAdminPwd"));
        } else if (args[i].equalsIgnoreCase("-srcAdminUser")) {
          i += 1;
          dbProps.put("Source.adminUser", CommandLineParser.safeGetArg(args, i, "-srcAdminUser"));
        } else if (args[i].equalsIgnoreCase("-srcAdminPwd")) {
          i += 1;
          dbProps.put("Source.adminPassword", CommandLineParser.safeGetArg(args, i, "-srcAdminPwd"));
        } else if (args[i].equalsIgnoreCase("-srcDbPwd")) {
          i += 1;
          dbProps.put(
              "Source.databasePassword",
              CommandLineParser.safeGetArg(args, i, "-srcDbPwd"));
        } else if (args[i].equalsIgnoreCase("-metaDbPwd")) {
          i += 1;
          dbProps.put(
              "Metadata.databasePassword",
              CommandLineParser.safeGetArg(args, i, "-metaDbPwd"));
        } else if (args[i].startsWith("-D") && args[i].indexOf('=') != -1) {
          String envvar = args[i];
          int eqpos = envvar.indexOf('=');
          String name = envvar.substring(2, eqpos);

          if (name.indexOf("Metadata.schemaName") != -1) {
            s_metaSchemaNameSpecified = envvar;
          } else if (name.indexOf("Source.schemaName") != -1) {
            s_sourceSchemaNameSpecified = envvar;
          } else if (name.indexOf("schemaName") != -1 && name.indexOf("DBServers") != -1) {
            // a schema name set on a DB server applies to both meta and source databases
            s_metaSchemaNameSpecified = envvar;
            s_sourceSchemaNameSpecified = envvar;
          }
          String value = envvar.substring(eqpos + 1);
          System.getProperties().put(name, value);
        } else if (args[i].startsWith("\"-D") && args[i].indexOf('=') != -1) {
          String envvar = args[i];
          int eqpos = envvar.indexOf('=');
          String name = envvar.substring(3, eqpos);
          String value = envvar.substring(eqpos + 1, envvar.length() - 1);
          System.getProperties().put(name, value);
        } else if (args[i].equalsIgnoreCase("-testMetaAdminConn")) {
          testMeta = true;
        } else if (args[i].equalsIgnoreCase("-testSrcAdminConn")) {
          testSource = true;
        } else if (args[i].equalsIgnoreCase("-testAdminConn")) {
          testMeta = true;
          testSource = true;
        } else if (args[i].equalsIgnoreCase("-loadMetadata")) {
          s_loadMetadata = true;
        } else if (args[i].equalsIgnoreCase("-recoveryModel")) {
          i += 1;
          recoveryModel = args[i];
        } else if (args[i].equalsIgnoreCase("-fast")) {
          recoveryModel = "BULK_LOGGED";
          batch = true;
        } else if (args[i].equalsIgnoreCase("-all")) {
          doAllApps = true;
        }
      }

      // setup returns the application name that prefixes the credential system properties below.
      // It is also the default application when no -application was given.
      String applicationDotName = MetadataLoaderApp.setup(args);

      // Store the command line db properties as system properties prefixed with the application
      // name; the meta admin credentials also serve the source database unless given separately.
      Iterator i = dbProps.keySet().iterator();
      while (i.hasNext()) {
        String key = (String) i.next();
        // Example: with -metaAdminUser sa and no -srcAdminUser, both <app>.Source.adminUser and
        // <app>.Metadata.adminUser are set to sa.
        if (key.equals("Metadata.adminUser") && !dbProps.containsKey("Source.adminUser")) {
          System.getProperties().put(
              applicationDotName + ".Source.adminUser",
              dbProps.get(key));
        }
        else if (key.equals("Metadata.adminPassword")
                 && !dbProps.containsKey("Source.adminPassword")) {
          System.getProperties().put(
              applicationDotName + ".Source.adminPassword",
              dbProps.get(key));
        }

        System.getProperties().put(applicationDotName + "." + key, dbProps.get(key));
      }

      // usingDefaultApp later allows -replacedb and scrutiny query generation, which are tied to
      // the default application.
      if (_applications.isEmpty()) {
        usingDefaultApp = true; // if no application is specified, then the default application is
        // being inited
        _applications.add(applicationDotName);
      } else {
        Iterator appIter = _applications.iterator();
        ArrayList apps = new ArrayList(_applications.size());
        while (appIter.hasNext()) {
          String appName = (String) appIter.next();
          // Applications whose registry settings turn off requiresDBInit are dropped from the list
          // with a warning, so an explicit -application list can end up empty and do nothing.
          if (!MetadataLoaderApp.requiresDBInit(appName)) {
            _log.warn(
                "LOG_SKIPPINGAPPLICATIONINIT",
                "Skip initialization of application {0} because its registry settings have requiresDBInit set to false",
                0L,
                appName);
          } else {
            apps.add(appName);
          }
        }
        _applications = apps;
      }

      // some sanity check:
      if (!usingDefaultApp && MetadataLoaderApp.DROP_DATABASE) {
        throw new EpiException(
            "EXP_DBINIT_APPLICATION_NOT_REPLACEDB",
            "Options -application and -replacedb are not allowed together.");
      }

      DatabaseInit di = null;
      Iterator appIter = _applications.iterator();
      while (appIter.hasNext()) {
        String appName = (String) appIter.next();

        // Each application gets its own instance. Clearing _internalInit makes drop and create
        // follow the command-line flags instead of always happening.
        di = new DatabaseInit(appName, doAllApps);
        di._internalInit = false;
        di._modMaskedAttr = modMaskedAttr;
        di._recoveryModel = recoveryModel;
        di._batch = batch;
        // The print writer is created for each application and closed after that application's
        // init. Without a file name it writes to standard output.
        if (_printOnly) {
          if (fileName == null) {
            _printWriter = new PrintWriter(System.out, true);
          } else {
            _printWriter = new PrintWriter(new FileOutputStream(fileName), true);
          }
        }
        // Connection tests return from main after the first application, without running init and
        // without printing the success message.
        if (testMeta) {
          di.checkDBAConnection(di._app.getMetaApp());
        }
        if (testSource) {
          di.checkDBAConnection(di._app.getSourceApp());
        }

        if (testMeta || testSource) {
          return;
        }

        /**
         * If config is displayed, print the metadatabase and data source configurations in tab
         * separated format.
         */
        if (printConfig) {
          // Only the meta app and the first source app are printed, then main returns.
          System.out.println("Metadata and Source Databases (type, server, name)");
          printConfig(di._app.getMetaApp());
          printConfig((MetadataLoaderAppInterface) di._app.getSourceApps().get(0));
          return;
        }

        // A restore replaces the full init for this application and returns from main. A restored
        // meta database is then updated with the meta app's and the first source app's connection
        // settings.
        if (restoreMetaFiles.size() > 0 || restoreSourceFiles.size() > 0) {
          if (restoreMetaFiles.size() > 0) {
            di.restoreDatabase(
                di._app.getMetaApp(),
                (String[]) restoreMetaFiles.toArray(new String[0]));
            di.personalizeRestoredMetaDatabase(
                di._app.getMetaApp(),
                (MetadataLoaderAppInterface) di._app.getSourceApps().get(0));
          }
          if (restoreSourceFiles.size() > 0) {
            di.restoreDatabase(
                (MetadataLoaderAppInterface) di._app.getSourceApps().get(0),
                (String[]) restoreSourceFiles.toArray(new String[0]));
          }
          CommandLineParser.printOperationSuccess();
          return;
        }
        DBScripts.ScriptDescriptor[] bonusScriptsArr =
            (DBScripts.ScriptDescriptor[]) bonusScripts.toArray(
                new DBScripts.ScriptDescriptor[bonusScripts.size()]);
        // Setting _onError to 1 makes sqlExceptionInInit log a warning instead of aborting.
        // -forceAbortOnError still overrides this.
        if (ignoreScriptError) {
          // do not stop on errors in scripts, only warn
          for (int scriptIndex = 0; scriptIndex < bonusScriptsArr.length; scriptIndex++) {
            bonusScriptsArr[scriptIndex]._onError = 1;
          }
        }

        // When no -script was given the array is empty, so this is the full initialization.
        di.init(bonusScriptsArr, bonusScriptDataSource);

        if (_printOnly) {
          _printWriter.close();
        }
      } // applications loop

      // Scrutiny and foreign-key check queries are generated only for a plain default-application
      // run. _doAllApps is static and was last set by the DatabaseInit constructor.
      if (bonusScripts.size() == 0 && usingDefaultApp && !_doAllApps) {
        ScrutinyQueriesFromXML s = new ScrutinyQueriesFromXML(applicationDotName);
        s.loadXML();
        s.generateSQL();
        FKChecks.generateFKChecksQueries(applicationDotName);
        _log.info("LOG_LOADED_SCRUTINY", "Scrutiny Queries loaded", 0L);
      } else {
        EpnyCriticalMessage.log("LOG_SCRIPTS_EXECUTED", "Scripts completed");
      }

      if (updInfxStatsScr != null) {
        //This will be executed after creating and populating
        _log.info(
            "EXECUTING_SQL_SCRIPT",
            "Executing Script {0}",
            0L,
            new String[]{updInfxStatsScr._name});
        // The deferred statistics script runs on the last DatabaseInit created, against the
        // application named by setup, using that instance's vendor flags.
        di.executeScript(applicationDotName, updInfxStatsScr);
      }
      CommandLineParser.printOperationSuccess();
      EpnyCriticalMessage.log("LOG_DATABASE_INITED", "Database init completed");

    } catch (Throwable t) {
      usage();
      CommandLineParser.handleErrorInMain(t);
    }
  }

  /**
   * Drops the database (or Oracle user schema) of the given application.
   */
  public void dropDatabase(
      MetadataLoaderAppInterface dbApp) throws EpiException {
    // Admin credentials are required for every vendor. The vendor branches are tested in order,
    // and _isSQL92 comes before _isMSSQL because the generic type sets both flags.
    Connection conn = null;
    Statement stmt = null;
    String dbname = (String) dbApp.getDBProps().get("databaseName");
    String schemaName = (String) dbApp.getDBProps().get("schemaName");
    String path = (String) _app.getDBProps(dbApp).get("databasePath");
    String wholeString = "";

    String dbaUserName = getDBAUserName(dbApp);
    String dbaPassword = getDBAUserPassword(dbApp);
    if (dbaUserName == null) {
      throw new EpiException(
          "EXP_DBINIT_NOADMINUSER",
          "Please specify an admin user.  This is necessary to drop the database.",
          0L);
    }
    if (dbaPassword == null) {
      throw new EpiException(
          "EXP_DBINIT_NOADMINPASSWORD",
          "Please specify an admin password.  This is necessary to drop the database.",
          0L);
    }

    StringBuffer sql = new StringBuffer();
    String command = null;
    try {
      if (_isSQL92) {
        // SQL92's schema statement (a database on MariaDB), on the admin's connection
        conn = getConnection(dbApp, null, dbaUserName, dbaPassword);
        stmt = conn.createStatement();
        executeSQL(conn, stmt, "DROP SCHEMA IF EXISTS " + dbname);
      }
      else if (_isMSSQL) {
        // A database path is required even for a drop, so that a later create in the same run can
        // place the database files.
        if (path == null) {
          throw new EpiException(
              "EXP_DROP_FAILED_NO_PATH",
              "dropDatabase failed.  No file path for database files was specified, so you would not be able to recreate the database.");
        }
        checkAndLogDBACredentials(dbaUserName, dbaPassword);
        conn = getConnection(dbApp, "master", dbaUserName, dbaPassword);
        stmt = conn.createStatement();
        sql.append("IF EXISTS (SELECT 1 FROM sysdatabases WHERE name='");
        sql.append(dbname).append("')");
        sql.append("  BEGIN");
        sql.append("    drop database [").append(dbname).append("]");
        sql.append("  END");

        // In print-only mode the drop batch goes to the print writer and nothing is executed.
        if (_printOnly) {
          executeSQL(conn, stmt, sql.toString());
          return;
        }
        // The IF EXISTS batch can produce several results. The loop fetches result sets and update
        // counts until getMoreResults returns false and the update count is -1, which JDBC uses to
        // signal that no results remain.
        boolean res = stmt.execute(sql.toString());

        do {
          // Check for full ResultSet
          if (res) {
            stmt.getResultSet();
          }

          // Check for UpdateCount
          else {
            int updateCount = stmt.getUpdateCount();

            if (updateCount == -1) {
              // Exit when no more results
              break;
            }
          }

          // Check for more ResultSets
          res = stmt.getMoreResults();

        }
        while (true);
      }
      else if (_isOracle) {

        if (schemaName == null) {
          schemaName = dbname;
          _log.warn(
              "EXP_DATABASE_ORACLE_SCHEMA_ENTER",
              "Using the database name {0} parameter instead of the schema name as schename is null.",
              SuggestedCategory.METADATA,
              schemaName);
        }
        // Oracle stores unquoted user names in upper case. For example, meta becomes META, which
        // can then match ALL_USERS.USERNAME and is what DROP USER ... CASCADE receives.
        schemaName = schemaName.toUpperCase();
        checkAndLogDBACredentials(dbaUserName, dbaPassword);

        conn = getConnection(dbApp, null, dbaUserName, dbaPassword);
        stmt = conn.createStatement();
        // Check to see if anything exists
        String query = "SELECT 1 FROM ALL_USERS WHERE USERNAME = '" + schemaName + "'";
        if (stmt.executeQuery(query).next()) {
          executeSQL(conn, stmt, "DROP USER " + schemaName + " CASCADE");
        }
      }
      else if (_isDB2) {
        // DB2 is dropped by an external command from getDB2Command, with /drop inserted. A null
        // command, meaning the shell or script setting is missing, is reported as an SQLException.
        command = getDB2Command(dbApp, "DROP_DATABASE");
        if (command == null) {
          throw new SQLException("Drop database script not specified.");
        } else {
          Process p = Runtime.getRuntime().exec(command);
          // The child's standard output is read to the end before waitFor. The collected text is
          // logged in the finally block, whether the drop succeeded or failed.
          BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
          String line = null;
          wholeString = "";
          while ((line = reader.readLine()) != null) {
            wholeString = wholeString + line + "\n";
          }
          reader.close();
          p.waitFor();
        }
      }
      else if (_isInformix) {
        checkAndLogDBACredentials(dbaUserName, dbaPassword);
        conn = getConnection(dbApp, "sysmaster", dbaUserName, dbaPassword);
        stmt = conn.createStatement();
        sql.append("drop database ").append(dbname);
        // Errors from the Informix drop are swallowed, so a database that does not exist yet does
        // not stop the run.
        try {
          stmt.execute(sql.toString());
        } catch (Exception ex) {
          // ignore exceptions
        }
      }
    } catch (Exception ex) {
      // The DB2 command line contains the admin password, so it is masked before it is logged.
      if (_isDB2) {
        _log.error(
            "EXP_DATABASE_DELETE_02",
            "Failed in executing this command: {0}",
            SuggestedCategory.METADATA,
            maskPassword(command, dbaPassword));
      }
      throw new EpiException(
          "EXP_DATABASE_DELETE",
          "Error occured removing database dbname or schemaname {0} or {1}",
          ex,
          new String[]{dbname, schemaName});
    } finally {

      if (!wholeString.trim().equals("")) {
        EpnyCriticalMessage.log("DB2_DATABASE_DROP_DB_LOG", "Message: {0}", wholeString);
        wholeString = "";
      }
      SQLFactory.safeClose(null, stmt, conn);

    }

  }

  /**
   * Tests the DBA connection to the database server of the given application; for DB2 the node
   * is attached with the DBA credentials.
   */
  public void checkDBAConnection(
      MetadataLoaderAppInterface dbApp) throws EpiException {
    // Missing admin credentials throw an exception. A failed connection attempt, however, is only
    // logged, and the method returns normally.
    Connection conn = null;
    String dbaUserName = getDBAUserName(dbApp);
    String dbaPassword = getDBAUserPassword(dbApp);
    String wholeString = "";
    String command = null;
    boolean success = false;
    String server = dbApp.getDBServer();
    figureServerType(dbApp);
    if (dbaUserName == null) {
      throw new EpiException(
          "EXP_DBINIT_CHECKDBACONNECTIONNOADMINUSER",
          "Please specify an admin user when checking DBA credentials.",
          0L);
    }
    if (dbaPassword == null) {
      throw new EpiException(
          "EXP_DBINIT_CHECKDBACONNECTIONNOADMINPASSWORD",
          "Please specify an admin password when checking DBA credentials.",
          0L);
    }

    try {

      if (_isMSSQL) {
        conn = getConnection(dbApp, "master", dbaUserName, dbaPassword);
      }
      else if (_isOracle) {
        conn = getConnection(dbApp, null, dbaUserName, dbaPassword);
      }
      else if (_isDB2) {
        String shellCmd =
            System.getProperty(
                "db2.script.shellCmd",
                (String) _app.getDBProps(dbApp).get("db2.script.shellCmd"));
        String attachCmd =
            System.getProperty(
                "db2.script.attachDB2",
                (String) _app.getDBProps(dbApp).get("db2.script.attachDB2"));
        String serverPort =
            (String) _app.getDBProps(dbApp).get("serverPort");
        String serverName = server;
        // Node name example: admin user db2admin gives admin (the last 5 characters) and server
        // host123 gives 123, so the node is admin123. If the first character is not a letter, it
        // is replaced by a: user 12345 with server srv becomes a2345srv. Here the server suffix is
        // taken before the @ part is stripped.
        String nodeName =
            dbaUserName.length() >= 5 ? dbaUserName.substring(dbaUserName.length() - 5)
            : dbaUserName;
        nodeName =
            nodeName
            + (serverName.length() >= 3 ? serverName.substring(serverName.length() - 3)
               : serverName);
        if (!Character.isLetter(nodeName.charAt(0))) {
          nodeName = "a" + nodeName.substring(1, nodeName.length());
        }

        // If an '@' symbol exists, just grab the after portion.
        serverName =
            serverName.indexOf('@') != -1 ? serverName.substring(serverName.indexOf('@') + 1)
            : serverName;

        // Space-separated arguments: shell, attach script, node, server, port, user, password. The
        // password part is masked in the error log.
        command =
            shellCmd
            + " "
            + attachCmd
            + " "
            + nodeName
            + " "
            + serverName
            + " "
            + serverPort
            + " "
            + dbaUserName
            + " "
            + dbaPassword;

        Process p = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = null;
        wholeString = "";
        while ((line = reader.readLine()) != null) {
          wholeString = wholeString + line + "\n";
        }

        reader.close();
        p.waitFor();
      }
      else if (_isInformix) {
        conn = getConnection(dbApp, "sysmaster", dbaUserName, dbaPassword);
      }
      success = true;
    } catch (Exception ex) {
      if (_isDB2) {
        _log.error(
            "EXP_DBINIT_DBACONNECT_DB2CMD",
            "Failed in executing db2 command: {0}",
            0L,
            maskPassword(command, dbaPassword));
      }
      _log.error(
          "LOG_DBINIT_TESTCONN_FAIL",
          "Error occurred attempting to connect to db server {0} using dba credentials.",
          ex,
          new Object[]{server});
      return;
    } finally {
      if (!wholeString.trim().equals("")) {
        EpnyCriticalMessage.log("LOG_DBINIT_DB2_LOG", "DB2 Message: {0}", wholeString);
        wholeString = "";
      } else if (success) {
        EpnyCriticalMessage.log("LOG_DBINIT_TESTCONN_SUCCESS", "Test DBA connection succeeded for app {0}", dbApp.getName());
      }
      SQLFactory.safeClose(conn);
    }
  }

  /**
   * Replaces the database of the given application with the given files. Only MSSQL data and log
   * file pairs (.mdf/.ldf) are restored; DB2 and Oracle are not supported.
   */
  public void restoreDatabase(
      MetadataLoaderAppInterface dbApp, String[] files) throws EpiException {
    figureServerType(dbApp);
    Connection conn = null;
    Statement stmt = null;
    String dbname = (String) dbApp.getDBProps().get("databaseName");
    String schemaName = (String) dbApp.getDBProps().get("schemaName");
    String path = (String) _app.getDBProps(dbApp).get("databasePath");

    String dbaUserName = getDBAUserName(dbApp);
    String dbaPassword = getDBAUserPassword(dbApp);

    // For MSSQL, exactly two existing files are required, first .mdf then .ldf, in either letter
    // case, for example /bk/meta.mdf and /bk/meta.ldf. DB2, Oracle and a null array fail. Other
    // types pass this check, but the restore steps below act only for MSSQL.
    if (files == null
        || _isDB2
        || _isOracle
        || (_isMSSQL
            && (files.length != 2
                || !(new File(files[0])).exists()
                || !(new File(files[1])).exists()
                || !((files[0].endsWith(".mdf") || files[0].endsWith(".MDF"))
                     && (files[1].endsWith(".ldf") || files[1].endsWith(".LDF")))))) {
      throw new EpiException(
          "EXP_RESTORE_FILES_INCORRECT",
          "Database restore failed. " + "Database type not supported or incorrect file type(s) provided, file names are {0} and {1}.",
          0L,
          new Object[]{
              files != null && files.length > 0 ? files[0] : null,
              files != null && files.length > 1 ? files[1] : null});
    }

    String dbServerName = (String) _app.getDBProps(dbApp).get("serverName");
    EpnyCriticalMessage.log(
        "LOG_DELETE_DATABASE",
        "Deleting database {0} on {1}",
        new String[]{dbname, dbServerName});
    // The current database is dropped first, through dropDatabase and with its MSSQL path
    // requirement, so that the attach below can reuse the database name.
    dropDatabase(dbApp);
    try {
      if (_isMSSQL) {
        checkAndLogDBACredentials(dbaUserName, dbaPassword);
        conn = getConnection(dbApp, "master", dbaUserName, dbaPassword);
        stmt = conn.createStatement();
        StringBuffer sql = new StringBuffer();
        // xp_cmdshell copies on the database server, so these paths must be valid on the server.
        // Example: path D:\data\ and dbname META give the targets D:\data\META.mdf and
        // D:\data\META.ldf.
        sql.append("EXEC xp_cmdshell 'copy \"").append(files[0]).append("\" /y \"").append(path);
        sql.append(dbname).append(".mdf\" & copy \"").append(files[1]).append("\" /y \"").append(
            path);
        sql.append(dbname).append(".ldf\"'");
        boolean res = stmt.execute(sql.toString());
        do {
          // Check for full ResultSet
          if (res) {
            stmt.getResultSet();
          }

          // Check for UpdateCount
          else {
            int updateCount = stmt.getUpdateCount();

            if (updateCount == -1) {
              // Exit when no more results
              break;
            }
          }

          // Check for more ResultSets
          res = stmt.getMoreResults();

        }
        while (true);

        sql = new StringBuffer();
        // Attaches the copied files under dbname. The drain loop that follows fetches every result
        // before the next step runs.
        sql.append("EXEC sp_attach_db @dbname='").append(dbname).append("', @filename1='").append(
            path);
        sql.append(dbname).append(".mdf', @filename2='").append(path).append(dbname).append(
            ".ldf'");
        res = stmt.execute(sql.toString());
        do {
          // Check for full ResultSet
          if (res) {
            stmt.getResultSet();
          }

          // Check for UpdateCount
          else {
            int updateCount = stmt.getUpdateCount();

            if (updateCount == -1) {
              // Exit when no more results
              break;
            }
          }

          // Check for more ResultSets
          res = stmt.getMoreResults();

        }
        while (true);

      }
    } catch (Exception ex) {
      throw new EpiException(
          "EXP_DATABASE_RESTORE",
          "Error occured restoring database dbname or schemaname {0} or {1}",
          ex,
          new String[]{dbname, schemaName});
    } finally {
      SQLFactory.safeClose(null, stmt, conn);
    }
  }

  public void personalizeRestoredMetaDatabase(
      MetadataLoaderAppInterface metaApp,
      MetadataLoaderAppInterface sourceApp) throws EpiException {
    Connection conn = null;
    Statement stmt = null;
    try {
      // Uses the meta app's own connection settings. The property names and identifiers below are
      // passed to ModuleLoad.setDBProps exactly as written.
      conn = getConnection(metaApp);
      stmt = conn.createStatement();
      ModuleLoad ml = new ModuleLoad(_appName);
      ml
          .setDBProps(
              conn,
              stmt,
              sourceApp,
              "databaseName3SQLDATA_SOURCE_SQL",
              "serverName6SQLDATA_SOURCE_SQL",
              "serverType1SQLDATA_SOURCE_SQL",
              "serverPort4SQLDATA_SOURCE_SQL",
              "databaseUser2SQLDATA_SOURCE_SQL",
              "databasePassword5SQLDATA_SOURCE_",
              null,
              null,
              "6DC68086BD2E402393609F08F4345E9B");
      ml
          .setDBProps(
              conn,
              stmt,
              metaApp,
              "databaseName3SQLDATA_META_SQL",
              "serverName6SQLDATA_META_SQL",
              "serverType1SQLDATA_META_SQL",
              "serverPort4SQLDATA_META_SQL",
              "databaseUser2SQLDATA_META_SQL",
              "databasePassword5SQLDATA_META_SQ",
              null,
              null,
              "34707A40E1A2437089356070EE63A620");
    } catch (Exception e) {
      String dbname = (String) metaApp.getDBProps().get("databaseName");
      String schemaName = (String) metaApp.getDBProps().get("schemaName");
      throw new EpiException(
          "EXP_DATABASE_RESTORE",
          "Error occured restoring database dbname or schemaname {0} or {1}",
          e,
          new String[]{dbname, schemaName});
    } finally {
      SQLFactory.safeClose(null, stmt, conn);
    }
  }

  /**
   * Database type, server, name and path are printed in tab separated format on the standard
   * output.
   */
  public static void printConfig(MetadataLoaderAppInterface app) {

    // Output example: MSSQL, then tab, server, tab, database, tab, path. The generic JDBC type
    // prints MSSQL because getDBType maps it there.
    int dbCode = getDBType(app);

    switch (dbCode) {
      case DB_ORACLE:
        System.out.print("ORACLE");
        break;
      case DB_MSSQL:
        System.out.print("MSSQL");
        break;
      case DB_DB2:
        System.out.print("DB2");
        break;
      case DB_INFORMIX:
        System.out.print("INFORMIX");
        break;
      default:
        break;
    }
    System.out.print("\t" + app.getDBProps(app).get("serverName"));
    System.out.print("\t" + app.getDBProps(app).get("databaseName"));
    System.out.println("\t" + app.getDBProps(app).get("databasePath"));
  }

  /**
   * Opens a separate metadata connection just for building the translator and closes it
   * afterwards. If a translator already exists, nothing is built.
   */
  public static void loadProviderSQLTranslator(Metadata metadata) throws EpiException {
    Connection conn = null;
    try {
      conn = metadata.createNewMetadataConnection();
      loadProviderSQLTranslator(conn);
    } catch (SQLException ex) {
      throw new EpiException("EXP_ERROR_LOADING_TRANSLATIONS", "Error loading translations", ex);

    } finally {
      SQLFactory.safeClose(conn);
    }
  }

  /**
   * The translator is static and built once. It is replaced only when executeScript clears it
   * after a $$LOAD_TRANSLATIONS_WHEN_DONE script.
   */
  static void loadProviderSQLTranslator(Connection conn) throws EpiException {
    if (_providesSQLTranslator == null) {
      try {
        _providesSQLTranslator =
            new ProvidesSQLTranslator(conn, 1);
      } catch (SQLException ex) {
        throw new EpiException("EXP_ERROR_LOADING_TRANSLATIONS", "Error loading translations", ex);
      }
    }
  }

  protected static void executeSQL(Connection conn, Statement stmt, String sql)
      throws SQLException, IOException {
    // Only SQL containing $$ is translated, and a translator must already be loaded. Parse,
    // translation and token errors all become SQLException, so script error handling (abort or
    // warn) applies to them too.
    if (_doTranslation && sql.indexOf("$$") != -1) {
      Assert.assertCondition(_providesSQLTranslator != null, "Must set the SQLTranslator provider");
      try {
        String dbProductName =
            conn.getMetaData().getDatabaseProductName();
        dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(dbProductName);
        sql = _providesSQLTranslator.getTranslator().translateSQL(sql, dbProductName);
      } catch (ParseException ex) {
        throw new SQLException("Translation failed on SQL:\n" + sql);
      } catch (TranslationException ex) {
        throw new SQLException("Translation failed on SQL:\n" + sql);
      } catch (TokenMgrError ex) {
        throw new SQLException("Translation failed on SQL:\n" + sql);
      }
    }
    // Print-only mode writes each statement to the writer and executes nothing. _printSQL echoes
    // statements while still executing them.
    if (_printSQL || _printOnly) {
      _printWriter.write("\n");
      _printWriter.write(sql);
    }
    if (_printOnly) {
      return;
    }
    else {
      try {
        int count = 0;
        boolean res = SQLUtils.execute(stmt, sql);
        // On connections where SQLUtils.chkIsInformix reports false, a ResultSet returned by the
        // statement is fetched.
        if (!SQLUtils.chkIsInformix(stmt)) {
          if (count < 100) {
            if (res) {
              stmt.getResultSet();
            }
          }
        }
      } catch (SQLException ex) {
        throw ex;
      }
    }
  }

  /**
   * Creates the database (or Oracle user schema) of the given application and returns its
   * database name.
   */

  public String createDatabase(MetadataLoaderAppInterface dbApp) throws EpiException {
    Connection conn = null;
    Statement stmt = null;
    String dbname = (String) _app.getDBProps(dbApp).get("databaseName");
    String dbPassword = (String) _app.getDBProps(dbApp).get("databasePassword");
    String schemaName = (String) _app.getDBProps(dbApp).get("schemaName");
    String dbSpace = (String) _app.getDBProps(dbApp).get("dbSpace");
    String dbaUserName = getDBAUserName(dbApp);
    String dbaPassword = getDBAUserPassword(dbApp);
    String wholeString = "";

    // A missing database password ends the JVM with status 1, whatever the vendor.
    if (dbPassword == null) {
      EpnyCriticalMessage.log(
          "LOG_DBINIT_NULL_DB_PASSWORD",
          "Cannot find password for database <{0}>",
          new String[]{dbname});
      System.exit(1);
    }
    String path = (String) _app.getDBProps(dbApp).get("databasePath");
    String tablespace = (String) _app.getDBProps(dbApp).get("tablespace");
    try {
      // The generic type only creates a schema on the admin connection; no path, tablespace or
      // recovery settings apply.
      if (_isSQL92) {
        conn = getConnection(dbApp, null, dbaUserName, dbaPassword);
        stmt = conn.createStatement();
        executeSQL(conn, stmt, "CREATE SCHEMA " + dbname);
      }
      else if (_isMSSQL) {
        checkAndLogDBACredentials(dbaUserName, dbaPassword);
        if (path == null) {
          throw new EpiException(
              "EXP_CREATE_FAILED_NO_PATH",
              "createDatabase failed.  No file path for database files was specified");
        }
        // Example: D:\data becomes D:\data\, so the files are D:\data\META.mdf and
        // D:\data\META.ldf. The logical file names are Meta and Meta_log whatever the database is
        // called.
        if (!path.endsWith(File.separator)) {
          path = path + File.separator;
        }

        conn = getConnection(dbApp, "master", dbaUserName, dbaPassword);

        stmt = conn.createStatement();

        StringBuffer sql = new StringBuffer();

        sql.append("CREATE DATABASE [").append(dbname).append("]");
        sql.append("  ON ( name = Meta, filename = '").append(path).append(dbname).append(
            ".mdf',");
        sql.append("filegrowth = 2MB)");
        sql.append("  LOG ON ( name =").append(" Meta_log,");
        sql.append("filename = '").append(path).append(dbname).append(".ldf',");
        sql.append("filegrowth = 2MB)");
        // COLLATE is added only when a collation is set and the version string contains the
        // exact SQL Server 2000 text.
        if (dbApp.getDBCollate() != null && isMSSQL2000(stmt)) {
          sql.append("  COLLATE ").append(dbApp.getDBCollate());
        }

        EpnyCriticalMessage.log("DBINIT_SQL", "DB Creation: {0}", sql.toString());

        executeSQL(conn, stmt, sql.toString());

        // The recovery model is set after the database exists. It comes from -recoveryModel or
        // -fast.
        if (_recoveryModel != null) {
          executeSQL(
              conn,
              stmt,
              "ALTER DATABASE " + dbname + " SET RECOVERY " + _recoveryModel.toUpperCase());
        }
      }
      else if (_isOracle) {
        if (schemaName == null) {
          schemaName = dbname;
          _log.warn(
              "EXP_DATABASE_ORACLE_SCHEMA_ENTER",
              "Using the database name {0} parameter instead of the schema name as schename is null.",
              SuggestedCategory.METADATA,
              dbname);
        }
        checkAndLogDBACredentials(dbaUserName, dbaPassword);

        conn = getConnection(dbApp, null, dbaUserName, dbaPassword);

        stmt = conn.createStatement();

        // An empty or missing tablespace falls back to USERS64 when _useDefaults is true;
        // otherwise the JVM exits with -1. The temporary tablespace below follows the same rule
        // with TEMP.
        if (tablespace == null || "".equalsIgnoreCase(tablespace)) {
          _log.warn(
              "LOG_DBINIT_TABLESPACE",
              "No tablespace has been defined for this database. ",
              SuggestedCategory.METADATA);
          if (_useDefaults) {
            EpnyCriticalMessage.log(
                "LOG_DBINIT_DEFAULT_TABLESPACE",
                "Defaulting to USERS64 tablespace");
            tablespace = "USERS64";
          } else {
            System.exit(-1);
          }
        }

        if (dbPassword == null || "".equalsIgnoreCase(dbPassword)) {
          EpnyCriticalMessage.log(
              "LOG_DBINIT_NOPWD",
              "The password for the user schema was not specified (databasePassword missing)");
          System.exit(-1);
        }

        String tempTableSpace = (String) _app.getDBProps(dbApp).get("tempTablespace");
        if (tempTableSpace == null) {
          EpnyCriticalMessage.log(
              "LOG_DBINIT_TABLESPACE02",
              "No temporary tablespace for the user was specified.");
          if (_useDefaults) {
            EpnyCriticalMessage.log(
                "LOG_DBINIT_DEFAULT_TABLESPACE02",
                "Defaulting to TEMP temporary tablespace");
            tempTableSpace = "TEMP";
          } else {
            System.exit(-1);
          }
        }

        StringBuffer sql = new StringBuffer();
        sql.append("CREATE USER " + schemaName);
        sql.append(" IDENTIFIED BY " + dbPassword);
        sql.append(" DEFAULT TABLESPACE " + tablespace);
        sql.append(" TEMPORARY TABLESPACE " + tempTableSpace);
        sql.append(" QUOTA UNLIMITED ON " + tablespace);

        // the password is masked in the logged statement
        int middle = sql.toString().indexOf("IDENTIFIED BY ") + 14;
        String sql1 = sql.toString().substring(0, middle) + " ******** ";
        String sql2 = sql.toString().substring(middle + dbPassword.length(), sql.toString().length());

        EpnyCriticalMessage.log("DBINIT_SQL", "DB Creation: {0}", sql1 + sql2);

        executeSQL(conn, stmt, sql.toString());

        sql.setLength(0);
        // Grants the new schema user the roles and privileges it needs to create tables and views
        // in it.
        sql.append("GRANT CONNECT, RESOURCE, QUERY REWRITE, CREATE VIEW");
        sql.append(", CREATE ANY TABLE");
        sql.append(", CREATE TABLE");
        sql.append(" TO " + schemaName);

        EpnyCriticalMessage.log("DBINIT_SQL", "DB Creation: {0}", sql.toString());

        executeSQL(conn, stmt, sql.toString());
      }
      else if (_isDB2) {
        String command = getDB2Command(dbApp, "CREATE_DATABASE");
        if (command == null) {
          throw new SQLException("Create database script not specified.");
        } else {
          Process p = Runtime.getRuntime().exec(command);

          BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
          String line = null;
          wholeString = "";
          while ((line = reader.readLine()) != null) {
            wholeString = wholeString + line + "\n";
          }
          reader.close();
          // Unlike the DB2 drop, a non-zero exit code from the create script is reported as a
          // failure.
          if (p.waitFor() != 0) {
            throw new SQLException("Create database script failed.");
          }
        }

      }
      else if (_isInformix) {
        checkAndLogDBACredentials(dbaUserName, dbaPassword);
        conn = getConnection(dbApp, "sysmaster", dbaUserName, dbaPassword);
        stmt = conn.createStatement();
        StringBuffer sql = new StringBuffer();

        // Informix creates the database in the dbSpace property, with buffered logging.
        sql.append("CREATE DATABASE ").append(dbname).append(" IN ").append(dbSpace).append(
            " WITH BUFFERED LOG");
        EpnyCriticalMessage.log("DBINIT_INformix", "DB Creation: {0}", sql.toString());
        executeSQL(conn, stmt, sql.toString());
      }

    } catch (Exception ex) {
      throw new EpiException("EXP_CREATE_DATABASE_ERROR", "Error creating database", ex);
    } finally {
      // Output from the DB2 create script is logged even when creation failed.
      if (!wholeString.equals("")) {
        EpnyCriticalMessage.log("DB2_DATABASE_CREATE_DB_LOG", "Message: \n {0} ", wholeString);
        wholeString = "";
      }
      SQLFactory.safeClose(stmt);
      SQLFactory.safeClose(conn);

    }

    return dbname;

  }

  /**
   * Missing credentials only produce warnings here; the connection attempt that follows still
   * runs.
   */
  private void checkAndLogDBACredentials(String dbaUserName, String dbaPassword) {
    if (dbaUserName == null) {
      _log.warn(
          "LOG_DBA_CREDENTIALS_NOT_FOUND",
          "The DBA username is set to null.  Please check your configuration",
          SuggestedCategory.METADATA);
    }

    if (dbaPassword == null) {
      _log.warn(
          "LOG_DBA_CREDENTIALS_NOT_FOUND",
          "The DBA username is set to null.  Please check your configuration",
          SuggestedCategory.METADATA);
    }
  }

  // Hides the password inside a command line before it is logged.
  private static String maskPassword(String command, String password) {
    // Every occurrence of the password is replaced. A null command, null password or empty
    // password returns the command unchanged. Example: cmd x sa pw becomes cmd x sa ********.
    if (command == null || password == null || password.length() == 0) {
      return command;
    }
    return command.replace(password, "********");
  }

  private String getDB2Command(MetadataLoaderAppInterface dbApp, String cmd) {

    StringBuffer command = null;

    // A system property wins over the app's property of the same name. Without both a shell
    // command and a create script, null is returned, and the callers turn that into an
    // SQLException.
    String shellCmd =
        System.getProperty(
            "db2.script.shellCmd",
            (String) _app.getDBProps(dbApp).get("db2.script.shellCmd"));
    String createDBScript =
        System.getProperty(
            "db2.script.createDB2DB",
            (String) _app.getDBProps(dbApp).get("db2.script.createDB2DB"));

    if (shellCmd != null && createDBScript != null) {

      command = new StringBuffer();

      String serverName = (String) _app.getDBProps(dbApp).get("serverName");

      // Unlike checkDBAConnection, the @ part is stripped before the node name is built. For
      // example, inst@dbhost123 gives the server dbhost123 and the suffix 123.
      serverName =
          serverName.indexOf('@') != -1 ? serverName.substring(serverName.indexOf('@') + 1)
          : serverName;

      String serverPort = (String) _app.getDBProps(dbApp).get("serverPort");
      String dbname = (String) _app.getDBProps(dbApp).get("databaseName");
      // The app's own adminUser and adminPassword are used, with the DBServers
      // system-property fallback.
      String databaseUser = getDBAUserName(dbApp);
      String databasePassword = getDBAUserPassword(dbApp);
      String nodeName =
          databaseUser.length() >= 5 ? databaseUser.substring(databaseUser.length() - 5)
          : databaseUser;
      nodeName =
          nodeName
          + (serverName.length() >= 3 ? serverName.substring(serverName.length() - 3)
             : serverName);
      if (!Character.isLetter(nodeName.charAt(0))) {
        nodeName = "a" + nodeName.substring(1, nodeName.length());
      }

      String databasePath = (String) _app.getDBProps(dbApp).get("databasePath");

      String codeset = (String) _app.getDBProps(dbApp).get("codeset");
      String territory = (String) _app.getDBProps(dbApp).get("territory");
      // Missing values become UNSPECIFIED, so every argument keeps its position on the command
      // line.
      codeset = codeset == null ? "UNSPECIFIED" : codeset;
      territory = territory == null ? "UNSPECIFIED" : territory;
      databasePath = databasePath == null ? "UNSPECIFIED" : databasePath;

      command.append(shellCmd).append(' ');
      command.append(createDBScript).append(' ');

      // Layout: shell, script, optional /drop, database, node, server, port, user, password,
      // codeset, territory, path, each followed by a space.
      if ("DROP_DATABASE".equalsIgnoreCase(cmd)) {
        command.append("/drop").append(' ');
      }
      command.append(dbname).append(' ');
      command.append(nodeName).append(' ');
      command.append(serverName).append(' ');
      command.append(serverPort).append(' ');
      command.append(databaseUser).append(' ');
      command.append(databasePassword).append(' ');
      command.append(codeset).append(' ');
      command.append(territory).append(' ');
      command.append(databasePath).append(' ');

    }

    return command != null ? command.toString() : null;

  }

  /**
   * Loads the metadata modules of the given application into the meta database.
   */

  private void loadAllModules(MetadataLoaderAppInterface dbApp) throws EpiException {
    ModuleLoad ml = new ModuleLoad(_appName, _batch);
    // s_insertFolderName is static, and nothing here sets it back to false.
    if (_addModuleFolderName) {
      ModuleLoad.s_insertFolderName = true;
    }
    ml.setModMaskedAttr(_modMaskedAttr);
    ml._modules = dbApp.getModulesToLoad();
    ml.load();
    if (_batch) {
      ml.bootstrapCoreModules();
    }
  }

  /**
   * Executes the db scripts of the given application.
   */

  public void executeAllScripts(MetadataLoaderAppInterface dbApp) throws EpiException {
    // The app's own script list runs against its own database, not against a data source.
    DBScripts.ScriptDescriptor[] scripts = dbApp.getScripts();
    _log.info(
        "LOG_EXECUTING_SCRIPTS_FOR_APP",
        "Executing scripts for application {0}",
        SuggestedCategory.METADATA,
        new Object[]{dbApp.getName()});
    executeScripts(dbApp, scripts, null);
  }

  /**
   * Executes a set of db scripts. If dataSourceNameInstead is NULL, the scripts are run against the
   * database of dbApp. Otherwise, the scripts are run against the specified data source instead.
   */

  private void executeScripts(
      MetadataLoaderAppInterface dbApp,
      DBScripts.ScriptDescriptor scripts[],
      final String dataSourceNameInstead) throws EpiException {
    // Script names are compared with equals against these paths, so a script is recognized only if
    // its name matches the built path exactly, forward slashes included.
    final String sSharedRoot = System.getProperty(SHARED_ROOT);
    final String sScript1 = sSharedRoot + "/schema/scripts/I18NStrings/NewMsgs.sql";
    final String sScript2 = sSharedRoot + "/schema/scripts/I18NStrings/messages.sql";
    final String updInfxStatsScript =
        sSharedRoot + "/schema/scripts/metadata/update_statistics_informix.sql";

    if (scripts != null) {

      for (int i = 0; i < scripts.length; i++) {
        DBScripts.ScriptDescriptor scr = scripts[i];
        String scriptName = scr._name;

        // With NO_I18N_INIT the two message scripts are left out, so message strings are not
        // reloaded.
        if (MetadataLoaderApp.NO_I18N_INIT
            && (scriptName.equals(sScript1) || scriptName.equals(sScript2))) {
          ; // message scripts are skipped
        }
        else if (scriptName.equals(updInfxStatsScript)) {
          /*Let's execute later in order, so that update statistics will be run*/
          updInfxStatsScr = scr;
        }
        else {
          _log.info("EXECUTING_SQL_SCRIPT", "Executing Script {0}", 0L, new String[]{scriptName});
          if (dataSourceNameInstead == null) {
            executeScript(dbApp.getName(), scr);
          }
          else {
            executeScriptAgainstDataSource(dbApp.getName(), dataSourceNameInstead, scr);
          }
        }
      }
    }
  }

  /**
   * Called by executeScript and executeScriptAgainstDataSource to do the actual work
   */
  public static void executeScript(
      Connection conn,
      DBScripts.ScriptDescriptor script,
      boolean isOracle,
      boolean isMSSQL,
      boolean isDB2,
      boolean isInformix) throws EpiException {
    // At least one vendor flag must be set. The generic JDBC type arrives here as MSSQL through
    // getDBType.
    Assert.assertCondition(isOracle || isMSSQL || isDB2 || isInformix, "Must be oracle, mssql, or db2 or informix");
    // Echoing is turned off for every script, so only print-only mode writes statements out.
    _printSQL = false;

    int lineNumber = 1;
    StringBuffer sqlStatement = new StringBuffer();
    BufferedReader in = null;
    String line = "";
    Statement stmt = null;
    try {
      // translations are not loaded for schema scripts
      RE regex =
          new RE(".*schema.*\\.sql");
      if (_providesSQLTranslator == null && !regex.match(script._name.toLowerCase()) && _doTranslation)
      {
        loadProviderSQLTranslator(conn);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    boolean loadTranslationsWhenDone = false;
    String scriptName = script._name.trim();

    try {
      if (isDB2 && scriptName.indexOf("procedure") != -1) {
        _log.info("EXECUTING_SQL_SCRIPT", "Actually executing Script {0}", 0L, new String[]{scriptName});
      }
      InputStreamReader f = new InputStreamReader(new FileInputStream(scriptName), "UTF-8");
      String[] logParams = new String[]{scriptName, f.getEncoding()};
      _log.debug(
          "DATABASE_INIT_EXECUTE_SCRIPT_ENCODING",
          "Script {0} has encoding {1}",
          0L,
          logParams);
      in = new BufferedReader(f);
      // Auto-commit is turned off so statements are committed in groups: every 100 on DB2 and
      // Informix, and once in finally for all vendors.
      conn.setAutoCommit(false);
      stmt = conn.createStatement();
      int lineCount = 0;
      int numExecuted = 0;

      // line starts as "", so the first pass only reads the first line. The loop ends when
      // readLine returns null.
      while (line != null) {

        // Commit the statements every 100 executed statements on DB2 and Informix
        if ((isDB2 || isInformix)
            && numExecuted
            == 100) {
          conn.commit();
          numExecuted = 0;
        }

        // Markers are compared after trimming, so an indented "  GO" still ends a statement.
        line = line.trim();
        // On other databases the marker line is skipped and reading goes on. On Oracle the rest of
        // the file is ignored, and lineCount 0 keeps the half-built statement from running after
        // the loop.
        if (line.equals("NOT ORACLE") || line.equals("--NOT ORACLE")) {
          if (!isOracle) {
            line = in.readLine();
            lineNumber += 1;
            continue;
          }
          // the rest of the script is not run on this database
          lineCount = 0;
          break;
        }
        else if (line.equals("NOT MSSQL") || line.equals("--NOT MSSQL")) {
          if (!isMSSQL) {
            line = in.readLine();
            lineNumber += 1;
            continue;
          }
          lineCount = 0;
          break;
        }
        else if (line.equals("NOT DB2") || line.equals("--NOT DB2")) {
          if (!isDB2) {
            line = in.readLine();
            lineNumber += 1;
            continue;
          }
          lineCount = 0;
          break;
        }
        else if (line.equals("NOT INFORMIX") || line.equals("--NOT INFORMIX")) {
          if (!isInformix) {
            line = in.readLine();
            lineNumber += 1;
            continue;
          }
          lineCount = 0;
          break;
        }
        else if (line.equalsIgnoreCase("GO") || line.equalsIgnoreCase("/")
                 || line.equalsIgnoreCase("@")) {
          String sql = sqlStatement.toString().trim();
          try {
            executeSQL(conn, stmt, sql);
          } catch (SQLException ex) {
            sqlExceptionInInit(ex, script, lineNumber, sql);
          }
          numExecuted++;
          sqlStatement = new StringBuffer();
          lineCount = 0;
          line = in.readLine();
          lineNumber += 1;
          continue;
        }
        else if (line.equalsIgnoreCase("$$LOAD_TRANSLATIONS_WHEN_DONE")) {
          loadTranslationsWhenDone = true;
        }
        else if (line.equalsIgnoreCase("$$NO_TRANSLATION")) {
          // Turns off $$ translation for the rest of this script. finally sets it back to true for
          // the next script.
          _doTranslation = false;
        }
        else if (line.endsWith("DROP SEQUENCE KEYGEN;")) {
          // the sequence statement is executed on its own right away
          line = line.substring(0, line.length() - 1);
          sqlStatement.append(" " + line + "\n");
          String sql = sqlStatement.toString().trim();
          try {
            executeSQL(conn, stmt, sql);
            numExecuted++;
          } catch (SQLException sqlex) {
            // errors dropping the sequence are ignored
          }

          // Reset the line count to 0 so that the last statement is not run again
          sqlStatement = new StringBuffer();
          lineCount = 0;
        }
        else if (line.endsWith("CREATE SEQUENCE KEYGEN;")) {
          // the sequence statement is executed on its own right away
          line = line.substring(0, line.length() - 1);
          sqlStatement.append(" " + line + "\n");
          String sql = sqlStatement.toString().trim();
          try {
            executeSQL(conn, stmt, sql);
          } catch (SQLException ex) {
            sqlExceptionInInit(ex, script, lineNumber, sql);
          }
          numExecuted++;
          // Reset the line count to 0 so that the last statement is not run again
          sqlStatement = new StringBuffer();
          lineCount = 0;
        }
        else if (line.startsWith(DROP_VIEW_IF_EXISTS)) {
          String viewName =
              line.substring(DROP_VIEW_IF_EXISTS.length(), line.indexOf("]")).trim();
          if (isMSSQL) {
            sqlStatement
                .append("if (exists (select 1 from sysobjects where name='" + viewName + "' and xtype = 'V'))\n");
            sqlStatement.append(" drop view " + viewName);
          }
          else if (isOracle) {
            // The PL/SQL block checks user_views for the upper-cased name and drops the view with
            // dbms_sql.parse, which runs DDL at parse time.
            sqlStatement
                .append("\n DECLARE cid INTEGER; nbr INTEGER; BEGIN cid := dbms_sql.open_cursor;\n");
            sqlStatement
                .append("\n SELECT COUNT(1) INTO nbr FROM user_views WHERE view_name = LTRIM(RTRIM(UPPER('"
                        + viewName + "')));\n");
            sqlStatement.append("\n IF nbr = 1 THEN \n");
            sqlStatement
                .append("\n dbms_sql.parse(cid, 'DROP VIEW " + viewName + "', dbms_sql.v7); \n");
            sqlStatement.append("\n END IF; \n");
            sqlStatement.append("\n dbms_sql.close_cursor(cid); END; \n");
          }
          else if (isDB2) {
            sqlStatement
                .append("CALL EPI_DROPVIEW 1 " + "[VARCHAR@,@" + viewName + "]");
          }
          else if (isInformix) {

            sqlStatement
                .append("call epi_dropview 1 " + "[VARCHAR@,@" + viewName + "]");
          }
        }
        else if (line.startsWith("$$SPECIAL_COMMAND$$")) {
          String sql = sqlStatement.toString().trim();
          try {
            executeSQL(conn, stmt, sql);
          } catch (SQLException ex) {
            sqlExceptionInInit(ex, script, lineNumber, sql);
          }
          numExecuted++;
          // Reset the line count to 0 so that the last statement is not run again
          sqlStatement = new StringBuffer();
          lineCount = 0;
          StringTokenizer s = new StringTokenizer(line, "~");
          s.nextToken();
          String procedure = s.nextToken();
          sql = s.nextToken();
          try {
            ResultSet rs = stmt.executeQuery(sql);
            String key = "";
            if (rs.next()) {
              key = rs.getString(1);
            }
            executeSQL(conn, stmt, procedure + " '" + key + "'");
          } catch (SQLException ex) {
            sqlExceptionInInit(ex, script, lineNumber, sql);
          }
        }
        else {

          // Blank lines add nothing. Other lines are appended with a leading space and a newline,
          // and lineCount 1 marks a statement waiting to run.
          if (line.length() > 0) {
            sqlStatement.append(" " + line + "\n");
            lineCount = 1;
          }
        }
        line = in.readLine();
        lineNumber++;
      }
      String sql = sqlStatement.toString().trim();

      try {
        // A final statement without a terminator line still runs after the end of the file.
        if (lineCount > 0) {
          executeSQL(conn, stmt, sql);
          numExecuted++;
        }
      } catch (SQLException ex) {
        sqlExceptionInInit(ex, script, lineNumber, sql);
      }
    } catch (MalformedInputException miex) {
      String args[] = new String[2];
      args[0] = lineNumber + "";
      args[1] = sqlStatement.toString();
      throw new EpiException(
          "EXP_MALFORMED_INPUT",
          "Error at line {0}.  This often occurs when non-ASCII characters are stored in ANSI encoded files.  All scripts must be encoded in UTF8.",
          miex,
          args);
    } catch (IOException ioex) {
      throw new EpiException(
          "EXP_EXECUTE_SCRIPT_IOEXCEPTION",
          "There was an IOException running script {0}",
          ioex,
          new String[]{scriptName});
    } catch (SQLException ex) {
      throw new EpiException("EXP_SQL_ERROR", "Error executing script", ex);
    } finally {
      // These steps run on normal and exceptional exit alike: close the statement and reader, turn
      // translation back on, then commit.
      SQLFactory.safeClose(stmt);
      FileUtils.safeClose(in);
      _doTranslation = true;
      SQLFactory.safeCommit(conn, true);
    }
    // The rebuild uses the caller's connection, which is still open here.
    if (loadTranslationsWhenDone) {
      _providesSQLTranslator = null;
      loadProviderSQLTranslator(conn);
    }
  }

  protected static boolean isMSSQL2000(Statement stmt) throws SQLException, EpiException {
    ResultSet rs = null;
    try {
      String query = "select @@version";
      rs = stmt.executeQuery(query);
      // An empty result from @@version is an error. The statement is not closed here because it
      // belongs to the caller.
      if (!rs.next()) {
        throw new EpiException("EXP_SQL_VERSION", "Failed to get database version.");
      }
      String version = rs.getString(1);
      if (version.indexOf("Microsoft SQL Server  2000") == -1) {
        return false;
      }
      return true;
    } finally {
      SQLFactory.safeClose(rs);
    }
  }

  private static void sqlExceptionInInit(
      SQLException ex,
      DBScripts.ScriptDescriptor script,
      int lineNumber,
      String sql) throws EpiException {
    // The reported line is the one reached when the error surfaced, for example the GO line that
    // ended the statement, not the statement's first line.
    String args[] = new String[2];
    args[0] = Integer.toString(lineNumber);
    args[1] = sql;
    EpiException newEx = new EpiException(
        "EXP_SQL_ERROR_IN_SCRIPT",
        "Error at line {0}, SQLStatement = {1}",
        ex,
        args);

    // 0 aborts the script, 1 only warns
    int onError = _forceOnErrorAbort ? 0 : script._onError;
    switch (onError) {
      case 0:
        throw newEx;
      case 1:
        _log.warn(newEx);
        break;
      default:
        Assert.notImplemented();
    }
  }

  public void promptBeforeDelete(MetadataLoaderAppInterface app) {
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    boolean found = false;

    try {
      conn = getConnection(app);
      stmt = conn.createStatement();
      // Lists modules whose saved transaction is missing or older than the transaction recorded
      // against them, that is, modules with changes that were not saved.
      rs = stmt.executeQuery(
          "select distinct a.app_module_name from app_module a, tsy_transactions t where t.alignment_id = a.app_module_id " +
          "AND (a.transaction_id is null or a.transaction_id < t.transaction_id)");

      while (rs.next()) {
        found = true;
        String name = rs.getString(1);
        _log.warn(
            "LOG_METADATA_UNSAVED_MODULE",
            "!!!!! W A R N I N G !!!!   Unsaved metadata changes exist for module <{0}>.  All changes WILL be lost.",
            SuggestedCategory.METADATA,
            name);
      }
      if (found) {
        _log.warn(
            "LOG_METADATA_UNSAVED_MODULE02",
            "Stop dbinit if you want to keep your unsaved modules.  Sleeping for 15 seconds...",
            SuggestedCategory.METADATA);
        // The 15-second pause gives the operator time to stop the run before the drop.
        Thread.sleep(15000);
      }

    } catch (Exception e) {
      return;
    } finally {
      SQLFactory.safeClose(rs, stmt, conn);
    }
  }

  /**
   * Used to execute the script described by <code>script</code> against the database of the
   * application named <code>appName</code>.
   */
  public void executeScript(String appName, DBScripts.ScriptDescriptor script)
      throws EpiException {
    Connection conn = null;
    try {
      conn = getConnection(appName);
      // Uses the instance vendor flags, so figureServerType must already have run for the app the
      // name refers to.
      executeScript(conn, script, _isOracle, _isMSSQL, _isDB2, _isInformix);
    } finally {
      SQLFactory.safeClose(conn);
    }
  }

  public void executeScriptAgainstDataSource(
      String metaAppName,
      String dataSourceName,
      DBScripts.ScriptDescriptor script) throws EpiException {
    SQLDPConnection sqlConn = null;
    try {
      EpnyCriticalMessage.log(
          "LOG_EXEC_SCRIPT_GETTINGDATASOURCECONNECTION",
          "Attempting to get connection to data source {0}",
          new Object[]{dataSourceName});
      Metadata m = Metadata.getInstance();
      // The translator comes from the Metadata singleton because there may be no meta app
      // connection in this mode.
      if (_providesSQLTranslator == null) {
        loadProviderSQLTranslator(m);
      }
      DataSource ds = m.getMetaFactory().getDataSourceFactory().getByName(dataSourceName);
      if (ds == null) {
        throw new EpiException(
            "EXP_EXEC_SCRIPT_NOSUCHDATASOURCE",
            "Unable to find a data source named {0}",
            new Object[]{dataSourceName});
      }
      // Only data sources whose type name is exactly SQL are accepted; others raise an exception
      // before any connection is opened.
      if (!ds.getDataSourceType().getDataSourceTypeName().equals("SQL")) {
        throw new EpiException(
            "EXP_EXEC_SCRIPT_DATASOURCEISNOTSQL",
            "The data source {0} is not a SQL data source",
            new Object[]{dataSourceName});
      }
      sqlConn = (SQLDPConnection) ds.getConnectionFactory().getConnection();
      Connection conn = sqlConn.getConnection();
      EpnyCriticalMessage.log(
          "LOG_EXEC_SCRIPT_GETTINGDATASOURCECONNECTION02",
          "Successfully connected to data source {0} on {1}@{2}/{3}",
          new Object[]{
              dataSourceName,
              ds.getProperty("databaseName"),
              ds.getProperty("serverName"),
              ds.getProperty("databaseUser")});

      // The vendor comes from the live connection's metadata rather than from app properties, so
      // these local flags can differ from the instance fields.
      String normProductName = DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData());
      boolean isOracle = normProductName.equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME);
      boolean isMSSQL = normProductName.equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME);
      boolean isDB2 = normProductName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME);
      boolean isInformix = normProductName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME);

      executeScript(conn, script, isOracle, isMSSQL, isDB2, isInformix);
    } catch (SQLException ex) {
      throw new EpiException(
          "EXP_EXEC_SCRIPT_ERRORLOADINGMETADATA",
          "Error loading metadata",
          ex);
    } finally {
      if (sqlConn != null) {
        sqlConn.close();
      }
    }
  }

  private Connection getConnection(String applicationName) throws EpiException {
    try {
      return DBFactory.getInstance().getConnectionForApplication(applicationName);
    } catch (SQLException sqlex) {
      throw new EpiException(
          "EXP_DATABASE_INIT_GET_CONNECTION_SQLEXCEPTION",
          "There was a SQLException in DatabaseInit.getConnection()",
          sqlex);
    }
  }

  public static Connection getConnection(MetadataLoaderAppInterface dbApp) throws EpiException {
    try {
      // Connects with the app's own properties, meaning its regular database user rather than the
      // admin credentials.
      return DBFactory.getInstance().getConnection(
          (DBFactory.DriverType) dbApp.getDBProps().get(
              "serverType"),
          dbApp.getDBProps());
    }
    catch (SQLException sqlex) {
      throw new EpiException(
          "EXP_DATABASE_INIT_GET_CONNECTION_SQLEXCEPTION",
          "There was a SQLException in DatabaseInit.getConnection()",
          sqlex);
    }
  }

  public static Connection getConnection(
      MetadataLoaderAppInterface dbApp,
      String dbName,
      String userName,
      String password) throws EpiException {
    // Builds a fresh property set so the admin user and password replace the app's regular user,
    // while server type, address, dynamic server name and sid are copied from the app.
    Properties prop = new Properties();
    prop.put("serverType", dbApp.getDBProps().get("serverType"));
    Properties dbProps = dbApp.getDBProps();
    if (dbProps.get("driverClassName") != null && dbProps.get("URL") != null) {
      // the generic type names its driver and URL; the admin's URL (adminURL) reaches the server
      // without the database it makes
      prop.put("driverClassName", dbProps.get("driverClassName"));
      prop.put("URL", dbProps.getProperty("adminURL", dbProps.getProperty("URL")));
    } else {
    // Types without a driver class and URL are reached through serverName and serverPort.
    prop.put("serverPort", dbApp.getDBProps().get("serverPort"));
    prop.put("serverName", dbApp.getDBProps().get("serverName"));
    }
    if (dbApp.getDBProps().get("dynamicServerName") != null) {
      prop.put("dynamicServerName", dbApp.getDBProps().get("dynamicServerName"));
    }

    if (dbApp.getDBProps().get("sid") != null) {
      prop.put("sid", dbApp.getDBProps().get("sid"));
    }
    // A null dbName leaves databaseName out. Callers pass master for MSSQL, sysmaster for
    // Informix, and null for Oracle and the generic type.
    if (dbName != null) {
      prop.put("databaseName", dbName);
    }
    prop.put("databaseUser", userName);
    prop.put("databasePassword", password);

    try {
      return DBFactory.getInstance().getConnection(
          (DBFactory.DriverType) dbApp.getDBProps().get(
              "serverType"),
          prop);
    } catch (SQLException sqlex) {
      throw new EpiException(
          "EXP_DATABASE_INIT_GET_CONNECTION_SQLEXCEPTION",
          "There was a SQLException in DatabaseInit.getConnection()",
          sqlex);
    }
  }

  public void figureServerType(MetadataLoaderAppInterface app) {
    int dbCode = getDBType(app);
    // _isInformix is static, so it is shared by every instance while the other flags are not.
    _isMSSQL = dbCode == DB_MSSQL;
    // For the generic type this is true together with _isMSSQL, because getDBType returns DB_MSSQL
    // for it.
    _isSQL92 = DBFactory.DriverType.SQL92_JDBC.equals(app.getDBProps(app).get("serverType"));
    _isOracle = dbCode == DB_ORACLE;
    _isDB2 = dbCode == DB_DB2;
    _isInformix = dbCode == DB_INFORMIX;
  }

  public static int getDBType(MetadataLoaderAppInterface app) {
    // Get server type from the database properties
    DBFactory.DriverType dbType =
        (DBFactory.DriverType) app.getDBProps(app).get("serverType");
    // The four MSSQL drivers and the generic JDBC type map to DB_MSSQL, the two Oracle drivers to
    // DB_ORACLE, DB2_APP to DB_DB2, and INFORMIX_DRIVER to DB_INFORMIX.
    if (DBFactory.DriverType.MSSQL_WEBLOGIC.equals(dbType)
        || DBFactory.DriverType.MSSQL_MERANT.equals(dbType)
        || DBFactory.DriverType.MSSQL_DATADIRECT.equals(dbType)
        || DBFactory.DriverType.MSSQL_JTDS.equals(dbType)
        // the generic JDBC type takes the MSSQL scripts, as ModuleLoad does for any other type
        || DBFactory.DriverType.SQL92_JDBC.equals(dbType)) {
      return DB_MSSQL;
    } else if (DBFactory.DriverType.ORACLE_OCI.equals(dbType) || DBFactory.DriverType.ORACLE_THIN.equals(dbType)) {
      return DB_ORACLE;
    } else if (DBFactory.DriverType.DB2_APP.equals(dbType)) {
      return DB_DB2;
    } else if (DBFactory.DriverType.INFORMIX_DRIVER.equals(dbType)) {
      return DB_INFORMIX;
    } else {
      // -1 is returned only if the assertion does not throw; printConfig's default case then
      // prints no type.
      Assert.assertCondition(false, "Unknown server type.");
      return -1;
    }
  }

  private String getDBAUserName(MetadataLoaderAppInterface dbApp) {
    // Falls back to the system property DBServers.<serverName>.adminUser. For example, server
    // dbhost1 reads DBServers.dbhost1.adminUser.
    String dbaUserName = (String) _app.getDBProps(dbApp).get("adminUser");
    if (dbaUserName == null) { // fall back to the system properties
      String handle = (String) dbApp.getDBProps().get("serverName");
      handle = "DBServers." + handle + "." + "adminUser";
      dbaUserName = System.getProperty(handle);
    }

    return dbaUserName;
  }

  private String getDBAUserPassword(MetadataLoaderAppInterface dbApp) {
    // Same lookup order as the admin user: first the app's adminPassword, then
    // DBServers.<serverName>.adminPassword.
    String dbaPassword = (String) _app.getDBProps(dbApp).get("adminPassword");
    if (dbaPassword == null) { // fall back to the system properties
      String handle = (String) dbApp.getDBProps().get("serverName");
      handle = "DBServers." + handle + "." + "adminPassword";
      dbaPassword = System.getProperty(handle);
    }

    return dbaPassword;
  }

  /**
   * True by default, so drop and create happen whatever the flags say. main sets it to false for
   * the instances it creates.
   */
  private boolean _internalInit = true;
  /**
   * When true, executeSQL writes to _printWriter instead of executing, so _printWriter must be set
   * first. main does this for each application.
   */
  private static boolean _printOnly;
  private static boolean _printSQL;
  private static Writer _printWriter = null;
  /**
   * Shared by every instance and by the static script methods. executeSQL asserts that it is set
   * before it translates $$ syntax.
   */
  private static ProvidesSQLTranslator _providesSQLTranslator;
  /**
   * Cleared by a $$NO_TRANSLATION line and set back to true at the end of each script.
   */
  protected static boolean _doTranslation = true;
  private static boolean s_loadMetadata = false;
  private static boolean _doAllApps = false;
  /**
   * Filled from -application options, then replaced by the filtered list, or holds just the
   * default application name.
   */
  private static ArrayList _applications = new ArrayList();

  /**
   * Set by -forceAbortOnError. It makes every script error abort, overriding -ignoreScriptErrors.
   */
  private static boolean _forceOnErrorAbort;

  /**
   * Codes returned by getDBType and compared in figureServerType and printConfig.
   */
  private final static int DB_ORACLE = 0;
  private final static int DB_MSSQL = 1;
  private final static int DB_DB2 = 2;
  private static final int DB_INFORMIX = 3;
}

/*
 * Holds an application's name and builds its database connection properties lazily. Both
 * initialize methods only store the name; getMetadata looks metadata up by that name on each call,
 * and getDBProps hands off to the synchronized loader. The loader resolves a server name, copies
 * that server's base properties, then overlays per-application settings read from configuration.
 * The finished Properties object is cached in _appDbProps and returned on every later call, so
 * configuration changes made after the first getDBProps are not seen, and the name must be set by
 * initialize before that first call.
 */
package com.quaretec.shr.data.server;

import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.db.DBServers;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Properties;

/**
 * Application that holds the metadata and database connection
 * properties.
 */
public class IPApplication implements Application
{

    /** logging category */
    private static ILoggerCategory _log = LoggerFactory
            .getInstance(IPApplication.class);

    /** Name of the IP application. */
    public static final String IP_APPLICATION_NAME = "IPApplication";

    /** The IP application version name. */
    public static final String IP_APPLICATION_VER = "1.0";

    /** The name of the application. */
    protected String _applicationName;

    /** The database connection properties */
    protected Properties _appDbProps = null;

    /** indicates the initialized state of the server */
    private boolean _initialized = false;

    /**
     * Standard constructor for dynamic instantiation
     */
    public IPApplication()
    {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quaretec.shr.data.server.Application#initialize(java.lang.String,
     * java.util.Properties)
     */
    public void initialize(String applicationName, Properties props)
    {
        // The props argument is not kept, so this behaves the same as the one-argument initialize.
        _applicationName = applicationName;

    }

    /*
     * (non-Javadoc)
     * @see
     * com.quaretec.shr.data.server.Application#initialize(java.lang.String)
     */
    public void initialize(String applicationName)
    {
        // The name is used both as the metadata lookup key and as the configuration category for
        // the database settings.
        _applicationName = applicationName;
    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.data.server.Application#getMetadata()
     */
    public Metadata getMetadata()
    {
        // Nothing is cached here; each call asks Metadata.getInstance for the current name.
        return Metadata.getInstance(_applicationName);
    }

    /**
     * Lazy load the dbProperties.
     */
    protected synchronized Properties getProtectedDBProps()
    {
        // The null check runs inside a synchronized method, so concurrent first callers build the
        // properties only once per instance.
        if (_appDbProps == null)
        {
            String applicationConfigName = _applicationName;
            // Two forms of the name are used: the configuration name keeps "::", and the system
            // name swaps it for ".", so "Foo::Bar" looks up the JVM property "Foo.Bar.serverName".
            String applicationSystemName = StringAlgorithms.replace(
                    _applicationName, "::", ".");

            ConfigService configService = ConfigService.getInstance();

            String serverName = System.getProperty(applicationSystemName + "."
                    + "serverName");

            // A JVM system property wins; the configuration service's serverName for the
            // application is read only when no system property is set.
            if (serverName == null)
            {
                serverName = configService.safeGetProperty(
                        applicationConfigName, "serverName");
            }

            Properties dbProps = DBServers.getDBProperties(serverName);
            // When DBServers gives no properties for the resolved name, EpiDataError is thrown
            // before anything is cached, so a later call tries the whole lookup again.
            if (dbProps == null)
            {
                throw new EpiDataError(
                        "EXP_NO_DBC_PROPS",
                        "Could not get database connection properties for server <{0}>. "
                                + "This is most likely caused by an incorrect server name "
                                + "or missing an entry for {1} in the xml config file (check for spaces)",
                        new Object[]
                        { serverName, serverName });
            }

            // Overrides go into this clone rather than into the object DBServers returned, so
            // other applications on the same server don't see them.
            _appDbProps = (Properties) dbProps.clone();

            // override properties with application specific properties

            String dbName = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "databaseName");
            // Each setting below follows the same pattern: getConfigValue is asked with both name
            // forms, and a null result leaves the server's base value in place.
            if (dbName != null)
                _appDbProps.put("databaseName", dbName);

            String schemaName = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "schemaName");
            if (schemaName != null)
                _appDbProps.put("schemaName", schemaName);

            String dbPort = ConfigService.getConfigValue(applicationConfigName,
                    applicationSystemName, "serverPort");
            if (dbPort != null)
                _appDbProps.put("serverPort", dbPort);

            // User and password overrides replace the server's credentials for this application
            // only.
            String dbUser = ConfigService.getConfigValue(applicationConfigName,
                    applicationSystemName, "databaseUser");
            if (dbUser != null)
            {
                _appDbProps.put("databaseUser", dbUser);
            }

            String dbPassword = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "databasePassword");
            if (dbPassword != null)
            {
                _appDbProps.put("databasePassword", dbPassword);
            }

            // Admin credentials are kept under their own keys, separate from databaseUser and
            // databasePassword.
            String adminUser = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "adminUser");
            if (adminUser != null)
            {
                _appDbProps.put("adminUser", adminUser);
            }

            String adminPassword = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "adminPassword");

            if (adminPassword != null)
            {
                _appDbProps.put("adminPassword", adminPassword);
            }

            String dsName = ConfigService.getConfigValue(applicationConfigName,
                    applicationSystemName, "dataSourceName");
            // string dsName will be allowed to be null.
            if (dsName != null)
                _appDbProps.put("dataSourceName", dsName);

            String isClusterDSName = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "isClusterDSName");

            if (isClusterDSName != null)
            {
                _appDbProps.put("isClusterDSName", isClusterDSName);
            }

            String tablespace = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "tablespace");
            if (tablespace != null)
            {
                _appDbProps.put("tablespace", tablespace);
            }

            String tempTablespace = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "tempTablespace");
            if (tempTablespace != null)
            {
                _appDbProps.put("tempTablespace", tempTablespace);
            }

            String serverType = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "serverType");

            if (serverType != null)
            {
                // An unrecognised serverType fails with EpiDataError; a recognised one is stored
                // as the value getConnectionType returns, not as the configured string.
                if (DBFactory.getConnectionType(serverType) == null)
                {
                    throw new EpiDataError(
                            "EXP_INCORRECT_SERVER_TYPE",
                            "Incorrect server type {0} specified for server <{1}>. "
                                    + "Check the server type (spelling) to make sure it is one of the supported types.",
                            new Object[]
                            { serverType, serverName });
                }
                _appDbProps.put("serverType",
                        DBFactory.getConnectionType(serverType));
            }

            String collate = ConfigService.getConfigValue(applicationConfigName,
                    applicationSystemName, "collate");
            // Unlike the other settings, collate is always written: the application's override if
            // present, otherwise the DEFAULT_MSSQL_COLLATE entry of the Database category.
            if (collate != null)
            {
                _appDbProps.put("collate", collate);
            }
            else
            {
                _appDbProps
                        .put(
                                "collate",
                                ConfigService
                                        .getConfigValue("Database", null,
                                                "DEFAULT_MSSQL_COLLATE"));
            }

            // codeset and territory are only set when overridden.
            String codeset = ConfigService.getConfigValue(applicationConfigName,
                    applicationSystemName, "codeset");
            if (codeset != null)
            {
                _appDbProps.put("codeset", codeset);
            }

            String territory = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "territory");
            if (territory != null)
            {
                _appDbProps.put("territory", territory);
            }

            // The script settings are copied under the same keys they are read with, so consumers
            // read db2.script.* from the returned properties.
            String shellCmd = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "db2.script.shellCmd");

            if (shellCmd != null)
            {
                _appDbProps.put("db2.script.shellCmd", shellCmd);
            }
            String createDBScript = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "db2.script.createDB2DB");

            if (createDBScript != null)
            {
                _appDbProps.put("db2.script.createDB2DB", createDBScript);
            }

            String shellCmdOutRedirect = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "db2.script.outputRedirect");

            if (shellCmdOutRedirect != null)
            {
                _appDbProps.put("db2.script.outputRedirect",
                        shellCmdOutRedirect);
            }

            String attachDb2Script = ConfigService.getConfigValue(
                    applicationConfigName, applicationSystemName,
                    "db2.script.attachDB2");

            if (attachDb2Script != null)
            {
                _appDbProps.put("db2.script.attachDB2", attachDb2Script);
            }

        }

        // The cached object itself is returned, so a caller that changes it changes what every
        // later caller of getDBProps sees.
        return _appDbProps;
    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.data.server.Application#getDBProps()
     */
    public Properties getDBProps()
    {
        // The lazy build and the locking both live in getProtectedDBProps.
        return getProtectedDBProps();
    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.data.server.Application#getName()
     */
    public String getName()
    {
        // Null until one of the initialize methods has been called.
        return _applicationName;
    }
    
}

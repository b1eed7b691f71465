package com.quaretec.shr.util.etl;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.metadata.utils.translator.TranslationException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import java.nio.charset.MalformedInputException;

/**
 * Utility methods to help ease administration of relational databases.
 */
public class DBAdminUtils {

    private static final String DROP_VIEW_IF_EXISTS = "$$DROP_VIEW_IF_EXISTS[";

    private static final String SHARED_ROOT = "shared.root";

    private static ILoggerCategory _log = LoggerFactory.getInstance(DBAdminUtils.class);
    
    /**
     * The DB_ values must stay distinct and non-negative, because -1 means unknown in getDBType
     * and no marker in getIgnoreDbType.
     */
    public static final int DB_ORACLE = 0;

    public static final int DB_MSSQL = 1;
    
    public static final int DB_DB2 = 2;

    public static final int DB_INFORMIX = 3;

    /**
     * Drops a database.
     * @param pApp the point of contact from which to extract db properties
     * @param pDbName the name of the database to delete
     * @throws EpiException any exception, wrapped as an EpiException
     */
    public static void dropDatabase(MetadataLoaderAppInterface pApp,
        String pDbName) throws EpiException {
        // get appropriate configuration information
        Properties dbProps = pApp.getDBProps();
        DBFactory.DriverType driverType = (DBFactory.DriverType)dbProps.get("serverType");        
        String serverName = dbProps.getProperty("serverName");
        String serverPort = dbProps.getProperty("serverPort");
        String dbAdminUserName = dbProps.getProperty("adminUser");
        String dbAdminUserPassword = dbProps.getProperty("adminPassword");
        String dbPath = dbProps.getProperty("databasePath");
        String dataSourceName = dbProps.getProperty("dataSourceName");
        String isClusterDSName = dbProps.getProperty("isClusterDSName");
        int dbType = DBAdminUtils.getDBType(driverType);
         // drop the database
        if (dbType == DBAdminUtils.DB_DB2) {
            // DB2 has no SQL drop path here. The create script runs in drop mode with databaseUser
            // and databasePassword, not the admin credentials.
            createDB2Database(serverName, serverPort, pDbName,
                dbProps.getProperty("databaseUser"),
                dbProps.getProperty("databasePassword"), dbPath,
                dbProps.getProperty("db2.script.shellCmd"),
                dbProps.getProperty("db2.script.createDB2DB"),
                dbProps.getProperty("db2.script.outputRedirect"),
                dbProps.getProperty("codeset"),
                dbProps.getProperty("territory"),
                true); // drop only
        } else {
            // This overload handles only Oracle and MSSQL; other types end in
            // EXP_DBADMINUTILS_DBDELETE.
            dropDatabase(driverType, serverName, serverPort, pDbName, 
                dbAdminUserName, dbAdminUserPassword, dataSourceName, isClusterDSName);
        }        
    }

    /**
     * Creates a database.
     * @param pApp the point of contact from which to extract db properties
     * @param pDbName the name of the database to create
     * @param pSchemaName the name of the schema to create
     * @param pUserPassword the user password
     * @throws EpiException any exception, wrapped as an EpiException
     */
    public static void createDatabase(MetadataLoaderAppInterface pApp,
        String pDbName, String pUserName, String pSchemaName, String pUserPassword,
                                      String pFileName) throws EpiException {
        // get appropriate configuration information
        Properties dbProps = pApp.getDBProps();
        DBFactory.DriverType driverType = (DBFactory.DriverType)dbProps.get("serverType");
        String serverName = dbProps.getProperty("serverName");
        String serverPort = dbProps.getProperty("serverPort");
        String adminUserName = dbProps.getProperty("adminUser");
        String adminUserPassword = dbProps.getProperty("adminPassword");
        String dbPath = dbProps.getProperty("databasePath");
        String dataSourceName = dbProps.getProperty("dataSourceName");
        String isClusterDSName = dbProps.getProperty("isClusterDSName");

        // FIXME :: we should have a controller passed in or an app that has
        // the ConfigurationManager and we can get this info out of the config
        // mgr
        String dbFileName = pFileName;
        // Without pFileName, dbPath and the db name are joined with no separator, so dbPath must
        // end with one. "D:\data\" and "Sales" give "D:\data\Sales", later suffixed with .mdf and
        // .ldf. Only the MSSQL branch uses it.
        if (dbFileName == null) {
            dbFileName = dbPath + pDbName;
        }
        int dbType = DBAdminUtils.getDBType(driverType);
        // Informix is not handled here and reaches the default branch.
        switch (dbType) {
        case DBAdminUtils.DB_ORACLE:
            // On Oracle a database is a user/schema, so pSchemaName and pUserPassword become the
            // new user and pDbName is not used.
            createOracleDatabase(driverType, serverName, serverPort, pSchemaName,
                pUserPassword, adminUserName, adminUserPassword,
                dbProps.getProperty("tablespace"));
            break;
        case DBAdminUtils.DB_MSSQL:
            createSQLDatabase(driverType, serverName, serverPort, pDbName, adminUserName, adminUserPassword,
                dbFileName, dbProps.getProperty("collate"), dataSourceName, isClusterDSName);
            break;
        case DBAdminUtils.DB_DB2:
            // DB2 takes pUserName and pUserPassword rather than the admin credentials.
            createDB2Database(serverName, serverPort, pDbName, pUserName,
                pUserPassword, dbPath,
                dbProps.getProperty("db2.script.shellCmd"),
                dbProps.getProperty("db2.script.createDB2DB"),
                dbProps.getProperty("db2.script.outputRedirect"),
                dbProps.getProperty("codeset"),
                dbProps.getProperty("territory"),
                false); // create database
            break;
        default:
            throw new EpiException("EXP_UNRECOGNIZED_DB_TYPE",
                "createDatabase() Db type not recognized {0}", dbType);
        }
    }

    /**
     * deletes a database
     * @param driverType the type of driver to use
     * @param serverName the name of the server hosting the database
     * @param serverPort the port on the server to talk to
     * @param dbName the name of the database to delete
     * @param adminUserName the name of the admin user to connect with
     * @param adminUserPassword the password of the admin user
     * @throws EpiException any exception, wrapped as an EpiException
     */

    public static void dropDatabase(DBFactory.DriverType driverType, String serverName,
                                    String serverPort, String dbName, String adminUserName,
                                    String adminUserPassword, String dataSourceName, String isClusterDSName)
        throws EpiException {

        int type = getDBType(driverType);
        Connection conn = null;
        Statement stmt = null;
        _log.info("LOG_DBADMINUTILS_DROPPING_DB", 
            "Dropping database {0} on {1}", 0L, new String[] {
                dbName, serverName});
        try {
            switch (type) {
            case DB_ORACLE:
                dropDatabaseOracle(driverType, serverName, serverPort, dbName, adminUserName, 
                    adminUserPassword, dataSourceName, isClusterDSName);
                break;            
            case DB_MSSQL:
                dropDatabaseSQL(driverType, serverName, serverPort, dbName, adminUserName, 
                    adminUserPassword, dataSourceName, isClusterDSName);
                break;
            default:
                throw new EpiException("EXP_DBADMINUTILS_DROPNOTIMPLEMENTED",
                    "Drop database not implemented for type=" + driverType);
            }
        } catch (Exception ex) {
            // This also catches the not-implemented EpiException above. Every failure, including
            // an unsupported type such as Informix, reaches callers as EXP_DBADMINUTILS_DBDELETE.
            throw new EpiException("EXP_DBADMINUTILS_DBDELETE",
                "Error occurred removing database {0}", ex,
                new String[] { dbName });
        } finally {
            SQLFactory.safeClose(null, stmt, conn);
        }

    }

    /**
     * tests a connection
     * @param pDriverType the type of driver to use
     * @param pServerName the name of the server to connect to
     * @param pServerPort the port on the server to talk to
     * @param pDbName the name of the database to connect to
     * @param pAdminUserName the name of the admin user to connect with
     * @param pAdminUserPassword the password of the admin user
     * @throws EpiException any exception, wrapped as an EpiException
     */

    public static void testConnection(DBFactory.DriverType pDriverType, String pServerName,
                                    String pServerPort, String pDbName, String pAdminUserName,
                                    String pAdminUserPassword, String pDataSourceName, String isClusterDSName)
        throws EpiException {

        Connection conn = null;
        Statement stmt = null;
        StringBuffer sql = new StringBuffer();

        Properties prop = new Properties();
        prop.put("serverName", pServerName);
        prop.put("serverPort", pServerPort);
        prop.put("databaseUser", pAdminUserName);
        // Properties is a Hashtable and rejects null values with NullPointerException. The missing
        // password is therefore reported as a configuration error before the put.
        if (pAdminUserPassword == null) {
            throw new EpiException("EXP_ DBADMINUTILS_TESTCONNECTION_NULLADMINUSERPWD", 
                       "Testing connection, configuration error: the admin user password is null for server {0} with datasource name {1}.",  
                       0L, new Object[] {pServerName, pDataSourceName});
        }
        prop.put("databasePassword", pAdminUserPassword);
        prop.put("databaseName", pDbName);

        // Optional keys are added only when present, for the same reason. isClusterDSName is
        // considered only alongside dataSourceName.
        if (pDataSourceName != null) {
            prop.put("dataSourceName", pDataSourceName);
            if (isClusterDSName != null) {
                prop.put("isClusterDSName", isClusterDSName);
            }
        }

        ResultSet rs = null;
        try {
            conn = DBFactory.getInstance().getConnection(pDriverType, prop);
            stmt = conn.createStatement();
            // The query only proves that the connection can run a statement against sysfiles; its
            // rows are not read.
            sql.append("select * from sysfiles");
            rs = stmt.executeQuery(sql.toString());
        } catch (Exception ex) {
            throw new EpiException("EXP_DBADMINUTILS_TESTCONNECTION",
                "Test connection to database {0} on {1} failed.",
                ex, new String[] {pDbName, pServerName});
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(null, stmt, conn);
        }

    }


    /**
     * Deletes database for MS SQL Server databases
     * @param pDriverType the type of driver to use
     * @param pServerName the name of the server hosting the database
     * @param pServerPort the port on the server to talk to
     * @param pDbName the name of the database to delete
     * @param pAdminUserName the name of the admin user to connect with
     * @param pAdminUserPassword the password of the admin user
     * @throws EpiException any exception, wrapped as an EpiException
     */
    public static void dropDatabaseSQL(DBFactory.DriverType pDriverType, String pServerName,
                                    String pServerPort,String pDbName, String pAdminUserName, 
                                    String pAdminUserPassword, String pDataSourceName, String isClusterDSName)
        throws EpiException {


        Connection conn = null;
        Statement stmt = null;
        StringBuffer sql = new StringBuffer();
        _log.info("LOG_DBADMINUTILS_DROPPING_DB", 
            "Dropping database {0} on {1}", 0L, new String[] {
                pDbName, pServerName});

        Properties prop = new Properties();
        prop.put("serverName", pServerName);
        prop.put("serverPort", pServerPort);
        prop.put("databaseUser", pAdminUserName);
        prop.put("databasePassword", pAdminUserPassword);

        if (pDataSourceName != null) {
            prop.put("dataSourceName", pDataSourceName);
            if (isClusterDSName != null) {
                prop.put("isClusterDSName", isClusterDSName);
            }
        }

        try {
            // Connecting to master keeps the session off the database being dropped, which SQL
            // Server will not drop while this session uses it.
            prop.put("databaseName", "master");

            conn = DBFactory.getInstance().getConnection(pDriverType, prop);
            stmt = conn.createStatement();

            // IF EXISTS makes the call a no-op when the database is absent. The fragments run
            // together as one batch, so their leading spaces are what separate the keywords.
            sql.append("IF EXISTS (SELECT 1 FROM sysdatabases WHERE name='" + pDbName + "')");
            sql.append("  BEGIN");
            sql.append("    drop database [" + pDbName + "]");
            sql.append("  END");

            // execute the sql
            executeSQL(stmt, sql.toString());

        } catch (Exception ex) {
            throw new EpiException("EXP_DBADMINUTILS_DBDELETE",
                "Error occurred removing database {0}", ex,
                new String[] { pDbName });
        } finally {
            SQLFactory.safeClose(null, stmt, conn);
        }
    }

    /**
     * Deletes database for Oracle databases
     * @param pDriverType the type of driver to use
     * @param pServerName the name of the server hosting the database
     * @param pServerPort the port on the server to talk to
     * @param pDbName the name of the database to delete
     * @param pAdminUserName the name of the admin user to connect with
     * @param pAdminUserPassword the password of the admin user
     * @throws EpiException any exception, wrapped as an EpiException
     */
    public static void dropDatabaseOracle(DBFactory.DriverType pDriverType, String pServerName,
                                    String pServerPort, String pDbName, String pAdminUserName, 
                                    String pAdminUserPassword, String pDataSourceName, String isClusterDSName)
        throws EpiException {


        Connection conn = null;
        Statement stmt = null;
        _log.info("LOG_DBADMINUTILS_DROPPING_DB", 
            "Dropping database {0} on {1}", 0L, new String[] {
                pDbName, pServerName});

        Properties prop = new Properties();
        prop.put("serverName", pServerName);
        prop.put("serverPort", pServerPort);
        prop.put("databaseUser", pAdminUserName);
        prop.put("databasePassword", pAdminUserPassword);
        // Oracle users must be uppercase...
         pDbName = pDbName.toUpperCase();

        if (pDataSourceName != null) {
            prop.put("dataSourceName", pDataSourceName);
            if (isClusterDSName != null) {
                prop.put("isClusterDSName", isClusterDSName);
            }
        }

        try {
            conn = DBFactory.getInstance().getConnection(pDriverType, prop);
            stmt = conn.createStatement();

            // check that user exists
            String query = "SELECT 1 FROM ALL_USERS WHERE USERNAME = '"+
                pDbName+"'";
            // The ALL_USERS check makes the drop a no-op when the user is absent. CASCADE also
            // removes the objects the user owns.
            ResultSet rs = stmt.executeQuery(query);
            if (rs.next()) {
                // Drop the user
                stmt.executeUpdate("DROP USER " + pDbName + " CASCADE");
            }
        } catch (Exception ex) {
            throw new EpiException("EXP_DBADMINUTILS_DBDELETE",
                "Error occurred removing database {0}", ex,
                new String[] { pDbName });
        } finally {
            SQLFactory.safeClose(null, stmt, conn);
        }
    }

    /**
     * Deletes database for Informix databases
     * @param pDriverType the type of driver to use
     * @param pServerName the name of the server hosting the database
     * @param pServerPort the port on the server to talk to
     * @param pDbName the name of the database to delete
     * @param pAdminUserName the name of the admin user to connect with
     * @param pAdminUserPassword the password of the admin user
     * @throws EpiException any exception, wrapped as an EpiException
     */
    public static void dropDatabaseInformix(DBFactory.DriverType pDriverType, String pServerName,
            String pServerPort, String pDbName, String pAdminUserName,
            String pAdminUserPassword, String pDataSourceName, String isClusterDSName,
            String pDynamicServerName)
        throws EpiException {


        Connection conn = null;
        Statement stmt = null;
        StringBuffer sql = new StringBuffer();
        _log.info("LOG_DBADMINUTILS_DROPPING_DB", 
            "Dropping database {0} on {1}", 0L, new String[] {
                pDbName, pServerName});

        Properties prop = new Properties();
        prop.put("serverName", pServerName);
        prop.put("serverPort", pServerPort);
        prop.put("databaseUser", pAdminUserName);
        prop.put("databasePassword", pAdminUserPassword);
        prop.put("dynamicServerName",pDynamicServerName);
        prop.put("databaseName", "sysmaster");
        pDbName = pDbName.toUpperCase();

        if (pDataSourceName != null) {
            prop.put("dataSourceName", pDataSourceName);
            if (isClusterDSName != null) {
                prop.put("isClusterDSName", isClusterDSName);
            }
        }

        try {
            conn = DBFactory.getInstance().getConnection(pDriverType, prop);
            stmt = conn.createStatement();

            sql.append("drop database "+pDbName);

        } catch (Exception ex) {
            throw new EpiException("EXP_DBADMINUTILS_DBDELETE",
                "Error occurred removing database {0}", ex,
                new String[] { pDbName });
        } finally {
            SQLFactory.safeClose(null, stmt, conn);
        }
    }
    
    /**
     * Creates a DB2 database
     * @param pServerName the name of the server to create the database on
     */
    public static void createDB2Database(String pServerName, String pServerPort,
        String pDbName, String pDbUserName, String pDbUserPassword,
        String pDbPath, String pShellCmd, String pCreateDBScript,
        String pShellCmdOutRedirect, String pCodeset, String pTerritory,
        boolean pDropOnly) throws EpiException {

        // FIXME :: add more validations (e.g. pShellCmd).
        if (pDbUserPassword == null) {
            // The password is required even in drop mode, because it is passed to the script as an
            // argument.
            throw new EpiException("LOG_DBADMINUTILS.CREATEDATABASE",
                "No password was provided for database name <{0}>",
                new String[]{pDbName});
        }

        // createDB2Command recognizes "DROP_DATABASE" case-insensitively; any other value builds a
        // create command.
        String cmd = (pDropOnly ? "DROP_DATABASE" : "CREATE_DATABASE");
        
        // execute the creation shell
        try {
 
            String command = createDB2Command(pServerName, pServerPort, pDbName, pDbUserName,
                pDbUserPassword, pDbPath, pShellCmd, pCreateDBScript, pShellCmdOutRedirect,
                pCodeset, pTerritory, cmd);
                
            // A null command means the shell command or the script property is missing. The
            // SQLException is wrapped by the catch below.
            if (command == null) {
                throw new SQLException("Create database script not specified.");
            }
            
            // execute the command
            // WARNING :: System should already have db2 from local client to run this
            Process p = Runtime.getRuntime().exec(command);
            // Runtime.exec(String) splits the command at whitespace with no quoting, so every
            // value createDB2Command appends must be free of spaces to stay one argument. waitFor
            // blocks until the script ends.
            int exitValue = p.waitFor();
            if (exitValue != 0) {
                throw new SQLException("Create database script exited with status " + exitValue);
            }
            
        } catch (Exception ex) {
            throw new EpiException("EXP_CREATE_DB2_DATABASE_ERROR", "Error " +
                "creating DB2 database", ex);
        }
    }

    /**
     * This method creates an oracle database.
     * @param pDriverType the driver type to use
     * @param pServerName the server to connect to
     * @param pServerPort the server port to connect to
     * @param pSchemaName the schema (user) to create
     * @param pDbPassword the password to use when creating the new database
     * @param pAdminUserName the admin user of the database
     * @param pAdminUserPassword the admin user's password
     * @param pTablespaceName the tablespace to use when creating the database
     * @throws EpiException any exception, wrapped as an EpiException
     *
     */
    public static void createOracleDatabase(DBFactory.DriverType pDriverType, String pServerName,
                        String pServerPort,  String pSchemaName, String pDbPassword,
                        String pAdminUserName, String pAdminUserPassword, 
                        String pTablespaceName)
        throws EpiException {

        Connection conn = null;
        Statement stmt = null;

        if (pDbPassword == null) {
            throw new EpiException("EXP_DBADMINUTILS.CREATEORACLEUSER_NOPASSWORD",
                "No password was provided for user name <{0}>",
                new String[]{pSchemaName});
        }
        if (pTablespaceName == null) {
            // USERS64 is the fallback. The chosen tablespace serves both as the default and for
            // the unlimited quota.
            pTablespaceName = "USERS64";
        }
        Properties prop = new Properties();
        prop.put("serverName", pServerName);
        prop.put("serverPort", pServerPort);
        prop.put("databaseUser", pAdminUserName);
        prop.put("databasePassword", pAdminUserPassword);

        try {
            conn = DBFactory.getInstance().getConnection(pDriverType, prop);
            stmt = conn.createStatement();
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE USER " + pSchemaName);
            sql.append("  IDENTIFIED BY " + pDbPassword);
            sql.append("  DEFAULT TABLESPACE " + pTablespaceName);
            sql.append("  TEMPORARY TABLESPACE TEMP ");
            sql.append("  QUOTA UNLIMITED ON " + pTablespaceName);
            executeSQL(stmt, sql.toString());

            // Runs as a second statement after CREATE USER succeeds; if it fails, the user already
            // exists.
            executeSQL(stmt, "GRANT ALL PRIVILEGES TO "+pSchemaName + " WITH ADMIN OPTION");
        } catch (SQLException e) {
            throw new EpiException("EXP_CREATE_ORACLE_DATABASE_ERROR",
                                        "Error creating database", e);
        } finally {
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(conn);
        }

    }
    /**
     * This method creates a sql server database.
     * @param pDriverType the driver type to use
     * @param pServerName the server to connect to
     * @param pServerPort the server port to connect to
     * @param pDbName the database name to use in creating the database
     * @param pAdminUserName the admin user of the database
     * @param pAdminUserPassword the admin user's password
     * @param pDbFileName the file name to use
     * @param pDbCollate the collation to use in creating the database
     * @throws EpiException any exception, wrapped as an EpiException
     *
     */
    public static void createSQLDatabase(DBFactory.DriverType pDriverType, String pServerName,
                        String pServerPort, String pDbName, String pAdminUserName,
                        String pAdminUserPassword, String pDbFileName, String pDbCollate, 
                        String pDataSourceName, String isClusterDSName)
        throws EpiException {

        Connection conn = null;
        Statement stmt = null;
        // The file path is required because it names both the .mdf data file and the .ldf log
        // file.
        if (pDbFileName == null) {
            throw new EpiException("EXP_CREATE_FAILED_NO_PATH.CREATEDATABASE",
                "  No file path for database files was specified");
        }

        _log.info("LOG_DBADMINUTILS_INFO", 
            "Creating database {0} on {1}", 0L, new String[] {
                pDbName, pServerName});
        Properties prop = new Properties();
        prop.put("serverName", pServerName);
        prop.put("serverPort", pServerPort);
        prop.put("databaseUser", pAdminUserName);
        prop.put("databasePassword", pAdminUserPassword);
        prop.put("databaseName", "master");

        if (pDataSourceName != null) {
            prop.put("dataSourceName", pDataSourceName);
            if (isClusterDSName != null) {
                prop.put("isClusterDSName", isClusterDSName);
            }
        }

        try {
            conn = DBFactory.getInstance().getConnection(pDriverType, prop);
            stmt = conn.createStatement();
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE DATABASE [" + pDbName + "]");
            // Logical names are always Meta and Meta_log, and both files grow in 2MB steps.
            sql.append("  ON ( name = Meta, filename = '" + pDbFileName 
                + ".mdf',filegrowth = 2MB)");
            sql.append("  LOG ON ( name = Meta_log,filename = '" + pDbFileName 
                + ".ldf',filegrowth = 2MB)");

            // if we are creating a SQL 2000 database, then try setting
            // collation
            if (isMSSQL2000(stmt)) {
                // The collation clause is added only for a 2000 server. The version query runs on
                // the same Statement before the CREATE.
                sql.append("  COLLATE " + pDbCollate);
            }

            executeSQL(stmt, sql.toString());

        } catch (SQLException e) {
            throw new EpiException("EXP_SQL_EXCEPTION_IN_CREATE_SQL_DATABASE",
                "SQL Exception occurred while creating SQL db", e);
        } finally {
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(conn);
        }
    }
        /**
     * This method creates an informix database.
     * @param pDriverType the driver type to use
     * @param pServerName the server to connect to
     * @param pServerPort the server port to connect to
     * @param pDbName the database name to use in creating the database
     * @param pAdminUserName the admin user of the database
     * @param pAdminUserPassword the admin user's password
     * @param pDbFileName the file name to use
     * @param pDbCollate the collation to use in creating the database
     * @throws EpiException any exception, wrapped as an EpiException
     *
     */
    public static void createInformixDatabase(DBFactory.DriverType pDriverType,
    String pServerName,
                        String pServerPort, String pDbName, String pAdminUserName,
                        String pAdminUserPassword, String pDbFileName, String pDbCollate, 
                        String pDataSourceName, String isClusterDSName, String pDynamicServerName)
        throws EpiException {

        Connection conn = null;
        Statement stmt = null;
        if (pDbFileName == null) {
            throw new EpiException("EXP_CREATE_FAILED_NO_PATH.CREATEDATABASE",
                "  No file path for database files was specified");
        }

        _log.info("LOG_DBADMINUTILS_INFO", 
            "Creating database {0} on {1}", 0L, new String[] {
                pDbName, pServerName});
        Properties prop = new Properties();
        prop.put("serverName", pServerName);
        prop.put("serverPort", pServerPort);
        prop.put("databaseUser", pAdminUserName);
        prop.put("databasePassword", pAdminUserPassword);
        prop.put("dynamicServerName",pDynamicServerName);
        prop.put("databaseName", "sysmaster");

        if (pDataSourceName != null) {
            prop.put("dataSourceName", pDataSourceName);
            if (isClusterDSName != null) {
                prop.put("isClusterDSName", isClusterDSName);
            }
        }

        try {
            conn = DBFactory.getInstance().getConnection(pDriverType, prop);
            stmt = conn.createStatement();
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE DATABASE "+pDbName+" WITH BUFFERED LOG");
     EpnyCriticalMessage.log("DBINIT_INformix","DB Creation: {0}",sql.toString() );


            // if we are creating a SQL 2000 database, then try setting
            // collation
            if (isMSSQL2000(stmt)) {
                sql.append("  COLLATE " + pDbCollate);
            }

            executeSQL(stmt, sql.toString());

        } catch (SQLException e) {
            throw new EpiException("EXP_SQL_EXCEPTION_IN_CREATE_SQL_DATABASE",
                "SQL Exception occurred while creating SQL db", e);
        } finally {
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(conn);
        }
    }

    /**
     * converts a driver type into an int
     * @param pDbType the driver type to convert
     * @return the converted type
     */
    public static int getDBType(DBFactory.DriverType pDbType) {
        if (DBFactory.DriverType.MSSQL_WEBLOGIC.equals(pDbType)
                   || DBFactory.DriverType.MSSQL_DATADIRECT.equals(pDbType)
                   || DBFactory.DriverType.MSSQL_MERANT.equals(pDbType)
                   || DBFactory.DriverType.MSSQL_JTDS.equals(pDbType)) {
            return DB_MSSQL;
        } else if (DBFactory.DriverType.ORACLE_OCI.equals(pDbType)
                   || DBFactory.DriverType.ORACLE_THIN.equals(pDbType)) {
            return DB_ORACLE;
        } else if (DBFactory.DriverType.DB2_APP.equals(pDbType)) {
            return DB_DB2;
        } else if (DBFactory.DriverType.INFORMIX_DRIVER.equals(pDbType)) {
            return DB_INFORMIX;
        } else {
            // If the assertion lets control continue, -1 is returned. createDatabase then throws
            // EXP_UNRECOGNIZED_DB_TYPE, and the drop path ends in its not-implemented branch.
            Assert.assertCondition(false,new StringBuffer().append("Unknown server type.").append(pDbType).toString());
            return -1;
	  }
    }


    /**
     * Converts a normalized product name to the correct integer value
     *
     * @param normalizedProductName the product name
     * @return the converted valued
     */
    public static int getDBType(String normalizedProductName) {
        // Matches by reference (==), not equals. Only the exact String instances held in the
        // DBDatabaseMetaData constants are recognized; an equal string built elsewhere falls
        // through to the unknown branch.
        if (DBDatabaseMetaData.MSSQL_PRODUCT_NAME == normalizedProductName) {
            return DB_MSSQL;
        } else if (DBDatabaseMetaData.ORACLE_PRODUCT_NAME == normalizedProductName) {
            return DB_ORACLE;
        } else if (DBDatabaseMetaData.DB2_PRODUCT_NAME == normalizedProductName) {
             return DB_DB2;
        } else if (DBDatabaseMetaData.INFORMIX_PRODUCT_NAME == normalizedProductName) {
             return DB_INFORMIX;
        } else {
             Assert.assertCondition(false,new StringBuffer().append("Unknown normalized product name.").append(normalizedProductName).toString());
             return -1;
        }
    }

    /**
     * This is a wrapper method for executing sql statements that are not
     * expected to return a result set.  The statement is inspected to
     * determine how many results and the results are "consumed". This is
     * useful when running scripts where some sql statements return result
     * sets that are not of interest to the callers.
     * <p>
     * @param stmt the statement to use
     * @param sql the sql text
     * @throws SQLException in event of problem consuming results
     */
    public static void executeSQL(Statement stmt, String sql) throws SQLException {
        // Drains every result the batch produced. A true value means a result set, which
        // getMoreResults then closes. False with an update count of -1 is the JDBC end-of-results
        // signal. For example, a batch with two update counts takes three passes. At most 100
        // results are consumed.
        try {
            boolean res = SQLUtils.execute(stmt, sql);
            // go through the statements checking to see if there is something
            // in the resultset already
            for (int count = 0; count < 100; count++) {
                if (res) {
                    stmt.getResultSet();
                } else if (stmt.getUpdateCount() == -1) {
                     break;
                }
                res = stmt.getMoreResults();
            }
        } catch (SQLException e) {
            // The SQL text is logged and the original exception is rethrown unchanged.
            _log.error("LOG_EXECUTESQL",
                "Error while trying to execute sql statment ({0})", 0L, sql);
            throw e;
        }
    }


    /**
     * Executes a list of scripts
     * @param pConn the connection to use
     * @param pTranslator the sql translator to use
     * @param pScripts the list of scripts
     * @param pDriverType the driver to use
     * @param pInitI18N indicates whether translations should be loaded
     * @throws EpiException generic exception
     * @throws SQLException sql exception
     */
    public static void executeScripts(Connection pConn,
        ProvidesSQLTranslator pTranslator,
        DBScripts.ScriptDescriptor[] pScripts,
        DBFactory.DriverType pDriverType, boolean pInitI18N) throws EpiException, SQLException {

        String sSharedRoot = System.getProperty(SHARED_ROOT);

        // If shared.root is unset, these paths start with "null/" and never match a script name.
        // Names are compared with equals, so they must be spelled exactly this way, slashes
        // included.
        String sScript1 = sSharedRoot + "/schema/scripts/I18NStrings/NewMsgs.sql";
        String sScript2 = sSharedRoot + "/schema/scripts/I18NStrings/messages.sql";

        boolean loadTranslationsWhenDone = false;
        ProvidesSQLTranslator translator = pTranslator;

        if (pScripts != null) {
            for (int i = 0; i < pScripts.length; i++) {
                DBScripts.ScriptDescriptor scr = pScripts[i];
                String scriptName = scr._name;
                // The two message scripts are skipped unless I18N initialization was requested.
                if (!pInitI18N &&
                    ((scriptName.equals(sScript1)) ||
                     (scriptName.equals(sScript2)))) {
                    continue;
                }
                _log.info("EXECUTING_SQL_SCRIPT", "Executing Script {0}", 0L, new String[] {scriptName});
                // Overwritten for every script; the value only matters right after the script that
                // set it.
                loadTranslationsWhenDone = executeScript(pConn, scr._name, translator, pDriverType);
                // A translator is built once, from the first script that asks for one when none
                // was supplied; later scripts reuse it.
                if ((translator == null) && loadTranslationsWhenDone) {
                    // now set the translator to do translation because
                    // scripts that follow will need them
                    translator = new ProvidesSQLTranslator(pConn, 1);
                }
            }
        }
    }

    /**
     * Executes a single script.
     * <p>
     * The script is broken up into sql statements.
     * @param pConn the connection to use
     * @param pScriptName the script to load
     * @param pTranslator the translator helper
     * @return a boolean indicating whether translations should loaded after
     * running this script
     * @throws EpiException any exception, wrapped as an EpiException
     */
    public static boolean executeScript(Connection pConn,
        String pScriptName, ProvidesSQLTranslator pTranslator,
        DBFactory.DriverType pDriverType) throws EpiException {

        int lineNumber = 1;
        StringBuffer sqlStatement = new StringBuffer();
        BufferedReader in = null;
        String line = "";
        Statement stmt = null;
        int lineCount;
        int numExecuted;
        boolean doTranslation = true;
        boolean loadTranslationsWhenDone = false;
        int type = getDBType(pDriverType);

        try {
            InputStreamReader f = new InputStreamReader(new FileInputStream(pScriptName), "UTF-8");
            String[] logParams = new String[2];
            logParams[0] = pScriptName;
            // Scripts are read as UTF-8; the encoding is logged to help explain
            // MalformedInputException failures, which the handler below reports with the line
            // reached.
            logParams[1] = f.getEncoding();
            _log.debug("DATABASE_INIT_EXECUTE_SCRIPT_ENCODING", "Script {0} has encoding {1}", 0L, logParams);

            in = new BufferedReader(f);
            // Auto-commit is off for the whole script. The commit comes from the finally block,
            // which runs whether the script completes or throws.
            pConn.setAutoCommit(false);
            stmt = pConn.createStatement();
            lineCount = 0;
            numExecuted = 0;

            // Line starts as "", so the first pass handles an empty line and only then reads the
            // file. The loop ends after readLine returns null.
            while (line != null) {
                line = line.trim();

                // A marker line of the form "NOT ORACLE", "NOT MSSQL",
                // "NOT DB2" or "NOT INFORMIX" (optionally prefixed by "--")
                // ends the script for that db type; markers for other db
                // types are skipped.
                int dbType = getIgnoreDbType(line);
                
                // A marker for the running db type stops reading and zeroes lineCount, so any text
                // still buffered is dropped instead of being run by the final flush. Markers for
                // other types are consumed and never added to the statement. The checks are
                // ordered: markers, then terminators and sequence lines, then directives, then
                // plain text.
                if (dbType != -1)  {
                    if (dbType == type) {
                        lineCount = 0;
                        break;
                    }
                } else if (executeLine(line, sqlStatement, stmt,
                    doTranslation, pTranslator)) {
                    // A terminator or sequence line was run. The buffer is replaced so the
                    // executed text is not sent again.
                    numExecuted++;
                    // reset the sql
                    sqlStatement = new StringBuffer();
                    // reset the line count
                    lineCount = 0;
                } else if (line.equalsIgnoreCase("$$LOAD_TRANSLATIONS_WHEN_DONE")) {
                    // Only records the request. executeScripts reads the return value and builds a
                    // translator for the scripts that follow.
                    loadTranslationsWhenDone = true;
                } else if (line.equalsIgnoreCase("$$NO_TRANSLATION")) {
                    // Turns translation off for the rest of this script only; each call to
                    // executeScript starts with it on.
                    doTranslation = false;
                } else if (line.startsWith(DROP_VIEW_IF_EXISTS)) {
                    // The directive appends to the buffer but does not set lineCount. Its text
                    // runs only when a terminator line or a later plain line follows.
                    processDropViewDirective(type, line, sqlStatement);
                } else if (line.startsWith("$$SPECIAL_COMMAND$$")) {
                    // Runs the pending buffer first and then the special command, so statements
                    // written before the directive keep their order.
                    processSpecialCommand(line, sqlStatement, stmt, doTranslation,
                        pTranslator, lineNumber);
                    numExecuted++;
                    // reset the sql
                    sqlStatement = new StringBuffer();
                    // reset the line count
                    lineCount = 0;
                } else if (line.length() > 0) {
                    // Each line gets a leading space and a trailing newline so adjacent lines
                    // never merge tokens. Only non-empty lines mark the buffer as pending.
                    sqlStatement.append(" " + line + "\n");
                    lineCount = 1;
                }
                // read in the next line
                line = in.readLine();
                // lineNumber stays one ahead of the file line being processed; while line 1 is
                // handled it is 2. For a file of n lines, an error in the final flush reports n +
                // 2.
                lineNumber++;
            }

            String sql = sqlStatement.toString().trim();

            try {
                // Runs whatever is left when the file ends without a terminator line. lineCount is
                // 0 after any execution or marker stop, so nothing runs twice.
                if (lineCount > 0) {
                    executeSQL(stmt, sql, doTranslation, pTranslator);
                    numExecuted++;
                }
            } catch (SQLException ex) {
                sqlExceptionInExecuteScript(ex, lineNumber, sql);
            }

        } catch (MalformedInputException miex) {
            String[] args = new String[2];
            args[0] = new StringBuffer().append(lineNumber).append("").toString();
            args[1] = sqlStatement.toString();
            throw new EpiException("EXP_MALFORMED_INPUT",
                    "Error at line {0}.  This often occurs when non-ASCII characters are stored in ANSI encoded files.  All scripts must be encoded in UTF8.",
                    miex, args);
        } catch (IOException ioex) {
            throw new EpiException("EXP_EXECUTE_SCRIPT_IOEXCEPTION",
                "There was an IOException running script {0}", ioex,
                new String[] { pScriptName });
        } catch (SQLException ex) {
            throw new EpiException("EXP_SQL_ERROR", "Error executing script", ex);
        } finally {
            SQLFactory.safeClose(stmt);
            FileUtils.safeClose(in);
            SQLFactory.safeCommit(pConn, true);
        }
        return loadTranslationsWhenDone;
    }

    /**
     * Executes the specified sql statement, with the ability to perform
     * translations.
     * @param pStmt the statement
     * @param pSql the sql text
     * @param pDoTranslation flag indicating whether sql should be translated
     * @param pTranslator the sql translator
     * @throws EpiException any exception wrapped as an EpiException
     * @throws SQLException in event of problem running statement
     */
    public static void executeSQL(Statement pStmt, String pSql,
        boolean pDoTranslation, ProvidesSQLTranslator pTranslator) throws EpiException, SQLException {
        // check to see whether we need to translate the sql statement
        if ((pDoTranslation) && (pSql.indexOf("$$") != -1)) {
            // Translation runs only when it is on and the text contains "$$"; translateSQL then
            // requires a non-null translator.
            pSql = translateSQL(pStmt, pSql, pTranslator);
        }
        // execute the sql
        executeSQL(pStmt, pSql);
    }

    /**
     * Returns an object that caches its translations.
     * <p>
     * The first time this method is called initializes the internal translator
     * cache.
     * @param pMeta the metadata object
     * @return the translation cache object
     * @throws EpiException any exception wrapped as an EpiException
     */
    public static ProvidesSQLTranslator getProviderSQLTranslator(Metadata pMeta) throws EpiException {
        Connection conn = null;
        try {
            conn = pMeta.createNewMetadataConnection();
            return new ProvidesSQLTranslator(conn, 1);
        } catch (SQLException ex) {
            throw new EpiException("EXP_ERROR_LOADING_TRANSLATIONS",
                "Error loading translations", ex);
        } finally {
            // The metadata connection is closed before the caller receives the translator.
            SQLFactory.safeClose(conn);
        }
    }

    /**
     * Returns a connection for the specified data source that is connected to
     * the specified database and admin user for that database.
     * @param pDS the data source
     * @param pDbName the database to use
     * @param pPooled indicates whether connection should be pooled or not
     * @return the connection
     * @throws EpiException any exception wrapped as an EpiException
     */
    public static Connection getConnection(DataSource pDS, String pDbName, boolean pPooled)
        throws EpiException {
        String adminUser = pDS.getPropertyAsString("databaseUser");
        String adminPassword = pDS.getPropertyAsString("databasePassword");
        // Missing credentials default to user sa with an empty password, so Properties never
        // receives null for them.
        adminUser = (adminUser == null) ? "sa" : adminUser;
        adminPassword = (adminPassword == null) ? "" : adminPassword;
        return getConnection(pDS, pDbName, adminUser, adminPassword, pPooled);
    }

    /**
     * Returns a connection for the specified data source that is connected to
     * the specified database and admin user for that database.
     * @param pDS the data source
     * @param pDbName the database to use
     * @param pUserName the user to use
     * @param pUserPassword the user's password
     * @return the connection
     * @throws EpiException any exception wrapped as an EpiException
     */
    public static Connection getConnection(DataSource pDS, String pDbName,
        String pUserName, String pUserPassword, boolean pPooled)
        throws EpiException {
        DBFactory.DriverType serverType = DBFactory.getConnectionType(
            pDS.getPropertyAsString("serverType"));
        Properties prop = new Properties();
        prop.put("serverName", pDS.getPropertyAsString("serverName"));
        prop.put("serverPort", pDS.getPropertyAsString("serverPort"));
        prop.put("databaseUser", pUserName);
        prop.put("databasePassword", pUserPassword);
        //Required for connection....
        prop.put("databaseName", pDbName);
        if (pDS.getPropertyAsString("dataSourceName") != null) {
            prop.put("dataSourceName", pDS.getPropertyAsString("dataSourceName"));
            if (pDS.getPropertyAsString("isClusterDSName") != null) {
                prop.put("isClusterDSName", pDS.getPropertyAsString("isClusterDSName"));
            }
        }
        // Oracle also gets schemaName set to the db name, alongside databaseName.
        if (serverType.equals(DBFactory.DriverType.ORACLE_OCI)
            || serverType.equals(DBFactory.DriverType.ORACLE_THIN)) {
            prop.put("schemaName", pDbName);
        }
        try {
            _log.info("LOG_DBADMINUTILS_GETCONNECTIONINFO", "Getting pooled connection to db {0} using user {1}",
                0L, new Object[] {pDbName, pUserName});
            if (pPooled) {
                return DBFactory.getInstance().getConnection(serverType, prop);
            } else {
                return DBFactory.getInstance().getNonPooledConnection(serverType, prop);
            }
        } catch (SQLException sqlex) {
            throw new EpiException("EXP_DBADMINUTILS_GETCONNECTION",
                "There was a SQLException in DBAdminUtils.getConnection(): " +
                "trying to connect to db {0} using user {1}", sqlex,
                new Object[] { pDbName, pUserName });
        }
    }


    /**
     * Returns a NON POOLED connection for the specified application's db
     * properties that is connected to the specified database and user.
     * @param pDbApp the point of contact from which to extract db properties
     * @param pDbName the database to use
     * @param pUserName the user to use
     * @param pUserPassword the user's password
     * @return the connection
     * @throws EpiException any exception wrapped as an EpiException
     */
    public static Connection getNonPooledConnection(MetadataLoaderAppInterface pDbApp, String pDbName,
        String pUserName, String pUserPassword) throws EpiException {
        // serverType must be present in the DB props; null here throws at the equals call below.
        // This overload does not pass dataSourceName.
        DBFactory.DriverType serverType = (DBFactory.DriverType)pDbApp.getDBProps().get("serverType");
        Properties prop = new Properties();
        prop.put("serverName", pDbApp.getDBProps().get("serverName"));
        prop.put("serverPort", pDbApp.getDBProps().get("serverPort"));
        prop.put("databaseUser", pUserName);
        prop.put("databasePassword", pUserPassword);
        //Required for connection....
        prop.put("databaseName", pDbName);
        if (serverType.equals(DBFactory.DriverType.ORACLE_OCI)
            || serverType.equals(DBFactory.DriverType.ORACLE_THIN)) {
            prop.put("schemaName", pDbName);
        }
        try {
            return DBFactory.getInstance().getNonPooledConnection(serverType, prop);
        } catch (SQLException sqlex) {
            sqlex.printStackTrace();
            throw new EpiException("EXP_DBADMINUTILS_GETCONNECTION",
                "There was a SQLException in DBAdminUtils.getConnection(): " +
                "trying to connect to db {0} using user {1}", sqlex,
                new Object[] { pDbName, pUserName});
        }
    }


    /**
     * Provides connection to non pooled datasources
     * @param serverName the database server name
     * @param serverPort the server port
     * @param dbName the database to connect to
     * @param user the user to connect as
     * @param password the user password
     * @param driverType the driver type to use
     * @return the never pooled connection that this method opens
     * @throws EpiException any exception, wrapped as an epiexception
     * @throws SQLException a sql exception
     */

    public static Connection getNonPooledConnection(String serverName, String serverPort,
        String dbName, String user, String password, DBFactory.DriverType driverType)
        throws SQLException, EpiException {
        Properties prop = new Properties();
        prop.put("serverName", serverName);
        prop.put("serverPort", serverPort);

        // Oracle receives the name only as schemaName; other drivers receive it only as
        // databaseName.
        if (!driverType.equals(DBFactory.DriverType.ORACLE_THIN) &&
            !driverType.equals(DBFactory.DriverType.ORACLE_OCI)) {
            prop.put("databaseName", dbName);
        }

        if (driverType.equals(DBFactory.DriverType.ORACLE_THIN) ||
            driverType.equals(DBFactory.DriverType.ORACLE_OCI)) {
            prop.put("schemaName", dbName);
        }

        prop.put("databaseUser", user);
        prop.put("databasePassword", password);

        return DBFactory.getInstance().getNonPooledConnection(driverType, prop);
    }

    /**
     * Returns a non pooled connection for the specified data source
     * @param ds the data source
     * @param dbName the database we are connecting to
     * @param user the database user used to connect
     * @param password the database password used to get in
     * @return the never pooled connection that this method opens     
     * @throws EpiException any exception, wrapped as an epiexception
     * @throws SQLException a sql exception
     */
    public static Connection getNonPooledConnection(DataSource ds, String dbName,
        String user, String password) throws SQLException, EpiException {
        String serverType = ds.getPropertyAsString("serverType");
        DBFactory.DriverType driverType = DBFactory.getConnectionType(serverType);
        String serverName = ds.getPropertyAsString("serverName");
        String serverPort = ds.getPropertyAsString("serverPort");
        // A null password becomes empty so that Properties.put does not throw.
        password = (password == null) ? "" : password;
        return getNonPooledConnection(serverName, serverPort, dbName, user, password, driverType); 
    }

    /**
     * Issues the necessary commands to detach the specified db from the
     * specified server.
     * @param pDS the data source
     * @param pDbToDetach the db to detach
     * @throws SQLException any exception wrapped as a SQLException
     * @throws EpiException any exception wrapped as an EpiException
     */
    public static void detachMSSQLDatabase(DataSource pDS, String pDbToDetach)
        throws SQLException, EpiException {
        Connection conn = null;
        try {
            // A pooled connection to master, closed in finally.
            conn = DBAdminUtils.getConnection(pDS, "master", true);
            detachMSSQLDatabase(conn, pDbToDetach);
        } finally {
            SQLFactory.safeClose(conn);
        }
    }

    /**
     * retrieves the database files for a particular database
     * @param pDS the data source from which to draw the driver
     * @param pDbName the database from which to return filenames
     * @return a list filename of each db file
     * @throws EpiException any exception
     * @throws SQLException any sql exception
     */

    public static List getDBFileNames(DataSource pDS, String pDbName) throws EpiException,
        SQLException {
        Connection conn = null;
        try {
            // A non-pooled connection to master, closed in finally.
            conn = DBAdminUtils.getConnection(pDS, "master", false);
            return DBAdminUtils.getDBFileNames(conn, pDbName);
        } finally {
            SQLFactory.safeClose(conn);
        }
    }

    /**
     * retrieves the database files for a particular database
     * @param pConn the connection to use to retrieve the names
     * @param pDbName the db in question for which the method needs files
     * @return the list of files (Strings)
     * @throws SQLException a sql exception
     */
    public static List getDBFileNames(Connection pConn, String pDbName) throws SQLException {
        ResultSet rs = null;
        Statement stmt = null;
        List files = new ArrayList();
        try {
            stmt = pConn.createStatement();
            String sql = "exec sp_helpdb " + pDbName;
            rs = stmt.executeQuery(sql);

            // the file list is in the result that follows the first one
            if (rs != null) {
                // sp_helpdb returns the database summary first and the file rows second, so the
                // first result is skipped.
                stmt.getMoreResults();
                rs = stmt.getResultSet();

                if (rs != null) {
                    while (rs.next()) {
                        //now we get the filename
                        String fileName = rs.getString("filename");
                        //remove trailing garbage
                        fileName = fileName.trim();
                        files.add(fileName);
                    }
                }
            }
        } catch (SQLException e) {
            // Error code 15010 is treated as a missing database and yields an empty list.
            if (e.getErrorCode() == 15010) {
                //db does not exist
                return files;
            }
            throw e;
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
        return files;
    }

    /**
     * Detaches the specified database on the specified connection
     * @param pConn the connection to use
     * @param pDbToDetach the db to detach
     * @throws SQLException any exception wrapped as a SQLException
     */
    public static void detachMSSQLDatabase(Connection pConn, String pDbToDetach)
        throws SQLException {
        ResultSet rs = null;
        StringBuffer sql = new StringBuffer();
        Statement stmt = null;
        try {
            stmt = pConn.createStatement();

            // IF EXISTS makes the detach a no-op when the database is absent.
            sql.append("IF EXISTS (SELECT 1 FROM sysdatabases WHERE name='" + pDbToDetach + "')");
            sql.append("  BEGIN");
            // @skipchecks=true skips the statistics update before the detach.
            sql.append("  exec sp_detach_db @dbname='" + pDbToDetach + "', @skipchecks=true");
            sql.append("  END");

            executeSQL(stmt, sql.toString());
        } catch (SQLException e) {
            if (e.getErrorCode() == 15010) {
                //db does not exist
                return;
            }
            throw e;
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * determines if connections exist to a database
     * @param pConn the connection to use
     * @param pDB then database
     * @return true if connections exist otherwise false
     * @throws SQLException any exception wrapped as a SQLException
     */
    public static boolean detectedConnections(Connection pConn, String pDB)
        throws SQLException {
        ResultSet rs = null;
        Statement stmt = null;
        boolean hasConn = false;
        try {
            stmt = pConn.createStatement();
            rs = stmt.executeQuery("sp_who");
            // Every session on the database is logged, not just the first, and the name match
            // ignores case.
            while (rs.next()) {
                String dbName = rs.getString("dbname");
                if (dbName != null && dbName.equalsIgnoreCase(pDB)) {
                    String spid = rs.getString("spid");
                    _log.info("LOG_DBADMINUTILS_DETECTEDCONNECTION", "Detected connection to db {0}, spid is {1}.",
                        0L, new Object[] {dbName, spid});
                    hasConn = true;
                }
            }
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
        return hasConn;
    }



    /**
     * attaches a database to the server referenced by the connection
     * @param pConn the connection to use
     * @param pDBFiles a list of files relating to the database to attach
     * @param pDbName the name of the db that we are attempting to attach
     * @throws SQLException any exception wrapped as a SQLException
     */
    public static void attachMSSQLDatabase(Connection pConn, List pDBFiles, String pDbName)
        throws SQLException {
        Statement stmt = null;
        try {
            stmt = pConn.createStatement();
            StringBuffer sql = null;
            // A single file uses sp_attach_single_file_db; otherwise files are passed in list
            // order. Example: "Sales" with a.mdf and a.ldf gives sp_attach_db 'Sales', 'a.mdf',
            // 'a.ldf'.
            if (pDBFiles.size() == 1) {
                sql = new StringBuffer("sp_attach_single_file_db '");
            } else {
                sql = new StringBuffer("sp_attach_db '");
            }
            sql.append(pDbName).append("\', ");
            for (Iterator i = pDBFiles.iterator(); i.hasNext();) {
                sql.append("'").append((String)i.next()).append("'");
                if (i.hasNext()) {
                    sql.append(", ");
                }
            }
            stmt.execute(sql.toString());
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * returns the driver type of a data source
     * @param ds the data source from which to get the value
     * @return the driver type
     */

    public static DBFactory.DriverType getDriverType(DataSource ds) {
        String serverType = ds.getPropertyAsString("serverType");
        DBFactory.DriverType driverType = DBFactory.getConnectionType(serverType);
        return driverType;
    }

    /**
     * returns true if pStmt's connection is to Microsoft SQL 2000
     * @param pStmt the sql statement object
     * @return boolean indicating whether this is a MS SQL 2000 edition
     * @throws SQLException exception in event of issues running sql
     */
    protected static boolean isMSSQL2000(Statement pStmt) throws SQLException, EpiException {
        ResultSet rs = null;
        try {
            String query = "select @@version";
            rs = pStmt.executeQuery(query);
            // An empty @@version result is reported as an EpiException rather than as false.
            if (!rs.next()) {
                throw new EpiException("EXP_SQL_VERSION", "Failed to get database version.");
            }

            String version = rs.getString(1);
            // A substring match that needs two spaces between "Server" and "2000"; any other text
            // counts as not 2000.
            if (version.indexOf("Microsoft SQL Server  2000") == -1) {
                return false;
            } else {
                return true;
            }
        } finally {
            SQLFactory.safeClose(rs);
        }
    }

    /**
     * This method translates the sql for the database of the statement's
     * connection.
     * @param pStmt the statement
     * @param pSql the sql statement
     * @param pTranslator the object that performs the translation
     * @return the translated sql statement
     * @throws EpiException any exception wrapped as an EpiException
     */
    protected static String translateSQL(Statement pStmt, String pSql,
        ProvidesSQLTranslator pTranslator) throws EpiException {

        Assert.assertCondition(pTranslator != null, "Must set the SQLTranslator provider");
        try {
            Connection conn = pStmt.getConnection();
            // The target dialect comes from the statement's own connection, so the same script
            // text adapts to whichever database it runs against.
            String dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(
                conn.getMetaData().getDatabaseProductName());
            return pTranslator.getTranslator().translateSQL(pSql, dbProductName);
        } catch (ParseException ex) {
            throw new EpiException("EXP_TRANSLATE_SQL_PARSE_ERROR",
                "Parsing exception encountered while translation sql: " + pSql, ex);
        } catch (TranslationException ex) {
            throw new EpiException("EXP_TRANSLATE_SQL_TRANSLATE_ERROR",
                "Translation exception encountered while translation sql: " + pSql, ex);
        } catch (SQLException ex) {
            throw new EpiException("EXP_TRANSLATE_SQL_EXCEPTION",
                "SQL exception encountered while translation sql: " + pSql, ex);
        }
    }

    /**
     * returns the DB type named by a "NOT <dbType>" or "--NOT <dbType>" marker line
     * @param pLine line to check
     * @return -1 if none.
     */
    private static int getIgnoreDbType(String pLine) {
        // Matched exactly and case-sensitively after trimming; "-- NOT ORACLE" with a space does
        // not count.
        pLine = pLine.trim();
        
        if (pLine.equals("NOT ORACLE") || pLine.equals("--NOT ORACLE")) {
            return DBAdminUtils.DB_ORACLE;
        }
    
        if (pLine.equals("NOT MSSQL") || pLine.equals("--NOT MSSQL")) {
            return DBAdminUtils.DB_MSSQL;
        }
    
        if (pLine.equals("NOT DB2") || pLine.equals("--NOT DB2")) {
            return DBAdminUtils.DB_DB2;
        }
        
        if (pLine.equals("NOT INFORMIX") || pLine.equals("--NOT INFORMIX")) {
            return DBAdminUtils.DB_INFORMIX;
        }
        
        return -1;
    }

    /**
     * builds the command line that creates or drops a db2 database
     * @param pServerName the name of the server on which the database will exist
     * @param pServerPort the port of the server on which the database will exist
     * @param pDbName the name of the database
     * @param pDbUserName the dba for the db
     * @param pDbPath the path on which the database files will live
     * @param pShellCmd the shell command prefix
     * @param pCreateDBScript the script 
     * @param pDbUserPassword the password for the user
     * @param pShellCmdOutRedirect the out redirect
     * @param pCodeset the code set
     * @param pTerritory the locale/territory
     * @param pCmd either DROP_DATABASE OR CREATE_DATABASE
     * @return the command, or null if the shell command or script is missing
     */
    private static String createDB2Command(String pServerName, String pServerPort,
        String pDbName, String pDbUserName, String pDbUserPassword, String pDbPath,
        String pShellCmd, String pCreateDBScript, String pShellCmdOutRedirect,
        String pCodeset, String pTerritory, String pCmd) {

        StringBuffer command = null;
        // FIXME :: we will want to catch missing scripts etc more gracefully
        // than just returning null
        if (pShellCmd != null && pCreateDBScript != null) {
            // generate command line for shell cmd
            command = new StringBuffer();
            
            // the server name is the part after the '@' sign, if any;
            // the node name is the last 5 characters of the user name
            // followed by the last 3 characters of the server name
            String serverName = pServerName;
            if (serverName.indexOf('@') != -1) {
                serverName = serverName.substring(serverName.indexOf('@') + 1);
            }

            String nodeName = pDbUserName;
            if (nodeName.length() >= 5) {
                nodeName = nodeName.substring(nodeName.length() - 5);
            }

            // Example: user "db2inst1" and server "admin@dbhost01" give "inst1" + "t01" =
            // "inst1t01". Names shorter than 5 or 3 characters are used whole, and a null user or
            // server name throws NullPointerException.
            nodeName = nodeName +
                (serverName.length() >= 3
                    ? serverName.substring(serverName.length() - 3)
                    : serverName);

            // Missing optional values become UNSPECIFIED so the later arguments keep their
            // positions.
            String codeset = (pCodeset == null ? "UNSPECIFIED" : pCodeset);
            String territory = (pTerritory == null ? "UNSPECIFIED" : pTerritory);
            String path = (pDbPath == null ? "UNSPECIFIED" : pDbPath);

            // shell cmd first
            command.append(pShellCmd).append(' ');
            // then script
            // script must exist
            command.append(pCreateDBScript).append(' ');
            // if the caller wants to drop the db, then opt that way.
            if ("DROP_DATABASE".equalsIgnoreCase(pCmd)) {
                // no need to append a space.  it already exists on the
                // end of all other fields
                command.append("/drop ");
            }
            // Arguments are positional; in drop mode the extra /drop argument comes before them.
            command.append(pDbName).append(' ');   // mandatory
            command.append(nodeName).append(' ');  // mandatory
            command.append(serverName).append(' ');
            command.append(pServerPort).append(' ');
            command.append(pDbUserName).append(' ');
            command.append(pDbUserPassword).append(' ');

            command.append(codeset).append(' ');
            command.append(territory).append(' ');
            command.append(path).append(' ');

            // output redirect
            command.append(pShellCmdOutRedirect == null ? "" : pShellCmdOutRedirect);
        }

        // Null is returned only when the shell command or script is missing.
        return (command != null ? command.toString() : null);
    }

    /**
     * handles drop view statements
     * @param pType the db type
     * @param pLine the line
     * @param pSQLStatement the sql statement to which we must add
     */

    private static void processDropViewDirective(int pType, String pLine, StringBuffer pSQLStatement) {
        // The view name is the trimmed text between the directive prefix and the first ']';
        // "$$DROP_VIEW_IF_EXISTS[ V_SALES ]" gives "V_SALES". A line without ']' makes indexOf
        // return -1 and substring throw StringIndexOutOfBoundsException.
        String viewName = pLine.substring(DROP_VIEW_IF_EXISTS.length(), pLine.indexOf("]")).trim();
        // Nothing runs here. The generated text is only appended and executes when executeScript
        // next flushes the buffer. An unrecognized type appends nothing.
        switch (pType) {
        case DB_ORACLE:
            // DDL passed to dbms_sql.parse is executed at parse time, so no execute call is
            // needed. The count against user_views, compared with UPPER, limits the drop to a view
            // that exists in the current schema.
            pSQLStatement.append("\n DECLARE cid INTEGER; nbr INTEGER; BEGIN cid := dbms_sql.open_cursor;\n");
            pSQLStatement.append("\n SELECT COUNT(1) INTO nbr FROM user_views WHERE view_name = "
                + "LTRIM(RTRIM(UPPER('" + viewName + "')));\n");
            pSQLStatement.append("\n IF nbr = 1 THEN \n");
            pSQLStatement.append("\n dbms_sql.parse(cid, 'DROP VIEW " + viewName + "', dbms_sql.v7); \n");
            pSQLStatement.append("\n END IF; \n");
            pSQLStatement.append("\n dbms_sql.close_cursor(cid); END; \n");

            break;

        case DB_MSSQL:
            // xtype 'V' limits the check to views, so a table with the same name is left alone.
            pSQLStatement.append("if (exists (select 1 from sysobjects where name='" + viewName + "' and xtype = 'V'))\n");
            pSQLStatement.append(" drop view " + viewName);
            break;

        case DB_DB2:
            // FIXME :: fix this when we get a check.
            pSQLStatement.append("CALL EPI_DROPVIEW 1 [VARCHAR@,@" + viewName + "]");
            break;
        case DB_INFORMIX:
            // call the procedure drop_view to delete the view
            // FIXME :: fix this when we get a check.
            pSQLStatement.append("call drop_view 1 [VARCHAR@,@" + viewName + "]");
            break;

        default:
        }
    }

    /**
     * processes a $$SPECIAL_COMMAND$$ line
     * @param pLine raw line
     * @param pDoTranslation flag indicating whether we are translating
     * @param pTranslator the translator
     * @param pLineNumber the line number of the line being processed
     * @param pSqlStatement the official meat of the statement
     * @param pStmt statement to use to execute
     * @throws EpiException any exception, wrapped as an Epiexception
     */
    private static void processSpecialCommand(String pLine, StringBuffer pSqlStatement, Statement pStmt,
        boolean pDoTranslation, ProvidesSQLTranslator pTranslator, int pLineNumber) throws EpiException {
        // The text buffered before the directive runs first. A failure there throws before the
        // special command is parsed.
        String sql = pSqlStatement.toString().trim();
        try {
            executeSQL(pStmt, sql, pDoTranslation, pTranslator);
        } catch (SQLException ex) {
            sqlExceptionInExecuteScript(ex, pLineNumber, sql);
        }
        // The line format is $$SPECIAL_COMMAND$$~procedure~query. StringTokenizer skips empty
        // tokens, fewer than three tokens throws NoSuchElementException, and neither part may
        // contain '~'. Example: "$$SPECIAL_COMMAND$$~exec p_load~select max(id) from t" runs the
        // select, reads 42 and executes "exec p_load '42'".
        StringTokenizer s = new StringTokenizer(pLine, "~");
        s.nextToken();//throw away the first part which is just the $$SPECIAL_COMMAND$$
        String procedure = s.nextToken();
        sql = s.nextToken();

        // load the key value
        try {
            // The key query runs untranslated through executeQuery; only the procedure call below
            // goes through translation.
            ResultSet rs = pStmt.executeQuery(sql);
            // With no rows the key stays empty, so the procedure is called with ''.
            String key = "";
            if (rs.next()) {
                key = rs.getString(1);
            }

            // execute the procedure with the loaded key
            executeSQL(pStmt, procedure + " '" + key + "'", pDoTranslation, pTranslator);

        } catch (SQLException ex) {
            sqlExceptionInExecuteScript(ex, pLineNumber, sql);
        }
    }
    /**
     * executes a line of sql
     * @param pLine the line in question
     * @param pSqlStatement the developing sql statement 
     * @param pStmt the statement to use to execute the sql
     * @param pDoTranslation whether or not to perform translate operation
     * @param pTranslator the translator helper
     * @return boolean indicating whether sql was executed
     * @throws EpiException any exception, wrapped as an Epiexception
     */
    private static boolean executeLine(String pLine, StringBuffer pSqlStatement, Statement pStmt,
        boolean pDoTranslation, ProvidesSQLTranslator pTranslator) throws EpiException {

        String sql = null;

        // a "GO", "/" or "@" line ends the current statement
        boolean ignoreException = false;
        // The terminator is matched case-insensitively against the whole trimmed line and is not
        // itself added to the statement.
        if ((pLine.equalsIgnoreCase("GO")) ||
                        (pLine.equalsIgnoreCase("/")) ||
                        (pLine.equalsIgnoreCase("@"))) {
            sql = pSqlStatement.toString().trim();
        }
        // Matched case-sensitively at the end of the line. The statement runs at once without
        // waiting for a terminator, and a failure is ignored so a script can drop a sequence that
        // does not exist yet.
        if (pLine.endsWith("DROP SEQUENCE KEYGEN;")) {
            // drop the last semi colon character
            pLine = pLine.substring(0, pLine.length() - 1);
            pSqlStatement.append(" " + pLine + "\n");
            sql = pSqlStatement.toString().trim();
            ignoreException = true;
        }
        // Handled like the drop case, except that failures still propagate.
        if (pLine.endsWith("CREATE SEQUENCE KEYGEN;")) {
            // drop the last semi colon character
            pLine = pLine.substring(0, pLine.length() - 1);
            pSqlStatement.append(" " + pLine + "\n");
            sql = pSqlStatement.toString().trim();
        }

        // Returning false tells executeScript to try its other directives on this line.
        if (sql == null) {
            return false;
        }
        try {
            executeSQL(pStmt, sql, pDoTranslation, pTranslator);
        } catch (SQLException sqlex) {
            if (ignoreException) {
                /** ignore */
            } else {
                throw new EpiException("EXP_EXECUTE_SCRIPT_ERROR", "SQLException encountered", sqlex);
            }
        }
        return true;
    }
    
    /**
     * Helper method, for throw an EpiException when an exception occurrs in executeScript method
     * @param ex the exception the wrap
     * @param lineNumber used for debugging purposes to indicate where
     * the error occurred
     * @param sql the statement to be run
     */
    private static void sqlExceptionInExecuteScript(SQLException ex, int lineNumber, String sql) throws EpiException {
        // Every SQL failure in a script surfaces as EXP_SQL_ERROR_IN_SCRIPT, carrying the line
        // number and the statement text.
        String[] args = {Integer.toString(lineNumber),sql};
        EpiException newEx = new EpiException("EXP_SQL_ERROR_IN_SCRIPT", "Error at line {0}, SQLStatement = {1}", ex, args);
        throw newEx;
    }


}

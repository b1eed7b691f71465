package com.quaretec.shr.util.db;

import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.sql.DataSource;

/**
 * Opens the database connections of the server and wraps every JDBC object it hands out in the
 * DB* wrappers of this package.
 * <p>
 * A connection is described by a driver type and the connection properties of a database server
 * (see DBServers and the applications' getDBProps): serverName, serverPort, databaseName,
 * databaseUser, databasePassword, sid, schemaName, dynamicServerName, and, for SQL92_JDBC,
 * driverClassName and URL. Inside an application server (system property epny.appsvr) the
 * connections come from the server's pools through DBPooledConnectionFactory; elsewhere, or when
 * no pool can be made, they are opened through the JDBC DriverManager.
 */
public class DBFactory {

    static ILoggerCategory _log = LoggerFactory.getInstance(DBFactory.class);

    /**
     * Set once the database server behind the first connection has been checked and logged.
     * Test suites set it beforehand to skip that check.
     */
    public static boolean _serverStatusChecked = false;

    private static final DBFactory _instance = new DBFactory();

    /**
     * The kinds of JDBC driver a database server can be reached with. getType() gives the name
     * used for serverType in the configuration, for example "oracle_thin".
     */
    public static final class DriverType implements java.io.Serializable {
        public static final DriverType ORACLE_OCI = new DriverType("oracle_oci",
            DBDatabaseMetaData.ORACLE_PRODUCT_NAME, "oracle.jdbc.OracleDriver");
        public static final DriverType ORACLE_THIN = new DriverType("oracle_thin",
            DBDatabaseMetaData.ORACLE_PRODUCT_NAME, "oracle.jdbc.OracleDriver");
        public static final DriverType MSSQL_WEBLOGIC = new DriverType("mssql_weblogic",
            DBDatabaseMetaData.MSSQL_PRODUCT_NAME, "weblogic.jdbc.mssqlserver4.Driver");
        public static final DriverType MSSQL_MERANT = new DriverType("mssql_merant",
            DBDatabaseMetaData.MSSQL_PRODUCT_NAME, "com.merant.sequelink.jdbc.SequeLinkDriver");
        public static final DriverType MSSQL_DATADIRECT = new DriverType("mssql_datadirect",
            DBDatabaseMetaData.MSSQL_PRODUCT_NAME, "com.ddtek.jdbc.sqlserver.SQLServerDriver");
        public static final DriverType MSSQL_JTDS = new DriverType("mssql_jtds",
            DBDatabaseMetaData.MSSQL_PRODUCT_NAME, "net.sourceforge.jtds.jdbc.Driver");
        public static final DriverType DB2_APP = new DriverType("db2_app",
            DBDatabaseMetaData.DB2_PRODUCT_NAME, "COM.ibm.db2.jdbc.app.DB2Driver");
        public static final DriverType DB2_NET = new DriverType("db2_net",
            DBDatabaseMetaData.DB2_PRODUCT_NAME, "COM.ibm.db2.jdbc.net.DB2Driver");
        public static final DriverType INFORMIX_DRIVER = new DriverType("informix_sqli",
            DBDatabaseMetaData.INFORMIX_PRODUCT_NAME, "com.informix.jdbc.IfxDriver");
        /**
         * Any other JDBC driver: the connection properties name the driver class
         * (driverClassName) and the JDBC URL (URL).
         */
        public static final DriverType SQL92_JDBC = new DriverType("sql92_jdbc",
            DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME, null);

        private static final DriverType[] ALL = { ORACLE_OCI, ORACLE_THIN, MSSQL_WEBLOGIC,
            MSSQL_MERANT, MSSQL_DATADIRECT, MSSQL_JTDS, DB2_APP, DB2_NET, INFORMIX_DRIVER,
            SQL92_JDBC };

        private final String _type;
        private final String _dbName;
        private final String _driverClassName;

        private DriverType(String type, String dbName, String driverClassName) {
            _type = type;
            _dbName = dbName;
            _driverClassName = driverClassName;
        }

        /**
         * The configuration name of this driver type.
         */
        public String getType() {
            return _type;
        }

        /**
         * The normalized product name (DBDatabaseMetaData) of the databases this driver reaches.
         */
        public String getDbName() {
            return _dbName;
        }

        /**
         * The JDBC driver class, or null for SQL92_JDBC, whose class comes with the properties.
         */
        public String getDriverClassName() {
            return _driverClassName;
        }

        public String toString() {
            return _type;
        }

        /**
         * Deserialized copies are replaced by the constant of the same name, so == and equals
         * keep working across serialization.
         */
        private Object readResolve() {
            DriverType type = getConnectionType(_type);
            return type != null ? type : this;
        }
    }

    protected DBFactory() {
    }

    public static DBFactory getInstance() {
        return _instance;
    }

    /**
     * Maps a configured server type, such as "oracle_thin" or "MSSQL_JTDS", to its driver type.
     * Letter case does not matter. Returns null for null or an unknown name.
     */
    public static DriverType getConnectionType(String serverType) {
        if (serverType == null) {
            return null;
        }
        String name = serverType.trim();
        for (int i = 0; i < DriverType.ALL.length; i++) {
            if (DriverType.ALL[i].getType().equalsIgnoreCase(name)) {
                return DriverType.ALL[i];
            }
        }
        // The constant names are accepted too; only INFORMIX_DRIVER differs from its type name.
        if ("informix_driver".equalsIgnoreCase(name)) {
            return DriverType.INFORMIX_DRIVER;
        }
        return null;
    }

    /**
     * The normalized product name (see DBDatabaseMetaData) for a configured server type, as
     * SQLFactory expects it. Unknown types and SQL92_JDBC give UNKNOWN_PRODUCT_NAME.
     */
    public static String getDbNameFromDriverType(String serverType) {
        DriverType type = getConnectionType(serverType);
        return (type == null) ? DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME : type.getDbName();
    }

    /**
     * Removes the named-instance part of a SQL Server name: "dbhost\SALES" gives "dbhost".
     * Names without an instance, and null, are returned as given.
     */
    public static String stripSQLServerNamedInstance(String serverName) {
        if (serverName == null) {
            return null;
        }
        int pos = serverName.indexOf('\\');
        return (pos < 0) ? serverName : serverName.substring(0, pos);
    }

    /**
     * A connection to the database of the named application, as its getDBProps describe it.
     */
    public Connection getConnectionForApplication(String applicationName) throws SQLException, EpiException {
        Application app = ApplicationManager.getApplication(applicationName);
        if (app == null) {
            throw new EpiException("EXP_DBFACTORY_NO_APPLICATION",
                "No application {0} is registered", new Object[] { applicationName });
        }
        Properties props = app.getDBProps();
        DriverType type = (props == null) ? null : (DriverType) props.get("serverType");
        if (type == null) {
            throw new EpiException("EXP_DBFACTORY_NO_SERVERTYPE",
                "No valid serverType is configured for the database of application {0}",
                new Object[] { applicationName });
        }
        return getConnection(type, props);
    }

    /**
     * A connection of the given driver type. In an application server it comes from the pool
     * for these properties; otherwise, or when no pool can be made, a new one is opened.
     */
    public Connection getConnection(DriverType type, Properties props) throws SQLException {
        if (type == null) {
            throw new SQLException("No driver type given for the connection");
        }
        Connection con = null;
        if (System.getProperty("epny.appsvr") != null) {
            con = DBPooledConnectionFactory.getInstance().getPooledConnection(type, props);
        }
        if (con == null) {
            return getNonPooledConnection(type, props);
        }
        checkServerStatus(con);
        return newDBConnection(con);
    }

    /**
     * Opens a new connection through the JDBC DriverManager, outside any pool. The caller closes
     * it.
     */
    public Connection getNonPooledConnection(DriverType type, Properties props) throws SQLException {
        if (type == null) {
            throw new SQLException("No driver type given for the connection");
        }
        String driverClassName = getDriverClassName(type, props);
        String url = getURL(type, props);
        if (driverClassName != null) {
            try {
                Class.forName(driverClassName);
            } catch (ClassNotFoundException ex) {
                throw new SQLException("The JDBC driver " + driverClassName + " for server type "
                    + type.getType() + " is not on the class path");
            }
        }

        Properties info = new Properties();
        String user = props.getProperty("databaseUser");
        String password = props.getProperty("databasePassword");
        if (user != null) {
            info.put("user", user);
        }
        if (password != null) {
            info.put("password", password);
        }

        _log.debug("LOG_DBFACTORY_OPENCONNECTION", "Opening a {0} connection to {1} as {2}", SuggestedCategory.DB_CONNECTION,
            type.getType(), url, user);
        Connection con = DriverManager.getConnection(url, info);
        checkServerStatus(con);
        return newDBConnection(con);
    }

    /**
     * A connection from the data source bound in JNDI under "jdbc/" + name (a name that already
     * starts with "jdbc/" or "java:" is looked up as given).
     */
    public Connection getConnectionFromDataSource(String name) throws SQLException {
        String jndiName = (name.startsWith("jdbc/") || name.startsWith("java:")) ? name : "jdbc/" + name;
        DataSource ds;
        try {
            Context ctx = NamingService.getInitialContext();
            ds = (DataSource) ctx.lookup(jndiName);
        } catch (Exception ex) {
            SQLException sqlex = new SQLException("Could not look up the data source " + jndiName
                + ": " + ex);
            sqlex.initCause(ex);
            throw sqlex;
        }
        Connection con = new DBDataSource(ds).getConnection();
        checkServerStatus(con);
        return con;
    }

    /**
     * The driver class for a driver type: SQL92_JDBC takes it from driverClassName.
     */
    protected String getDriverClassName(DriverType type, Properties props) {
        if (type.equals(DriverType.SQL92_JDBC)) {
            return props.getProperty("driverClassName");
        }
        return type.getDriverClassName();
    }

    /**
     * The JDBC URL for a driver type and the server properties, in the forms the pool creators
     * of appserver use.
     */
    protected String getURL(DriverType type, Properties props) throws SQLException {
        String serverName = props.getProperty("serverName");
        Object portValue = props.get("serverPort");
        String serverPort = (portValue == null) ? null : portValue.toString();
        String dbName = props.getProperty("databaseName", "");

        if (type.equals(DriverType.SQL92_JDBC)) {
            String url = props.getProperty("URL");
            if (url == null) {
                throw new SQLException("Server type " + type.getType() + " needs the JDBC URL in the property URL");
            }
            return url;
        } else if (type.equals(DriverType.ORACLE_THIN)) {
            return "jdbc:oracle:thin:@" + serverName + ":" + serverPort + ":"
                + props.getProperty("sid", "ORCL");
        } else if (type.equals(DriverType.ORACLE_OCI)) {
            return "jdbc:oracle:oci:@" + serverName;
        } else if (type.equals(DriverType.MSSQL_JTDS)) {
            return "jdbc:jtds:sqlserver://" + serverName + ":" + serverPort + ";databaseName=" + dbName;
        } else if (type.equals(DriverType.MSSQL_DATADIRECT)) {
            return "jdbc:datadirect:sqlserver://" + serverName + ":" + serverPort + ";databaseName=" + dbName;
        } else if (type.equals(DriverType.MSSQL_MERANT)) {
            return "jdbc:sequelink://" + stripSQLServerNamedInstance(serverName) + ":" + serverPort
                + ";databaseName=" + dbName;
        } else if (type.equals(DriverType.MSSQL_WEBLOGIC)) {
            return "jdbc:weblogic:mssqlserver4:" + dbName + "@" + stripSQLServerNamedInstance(serverName)
                + ":" + serverPort;
        } else if (type.equals(DriverType.DB2_APP)) {
            return "jdbc:db2:" + dbName;
        } else if (type.equals(DriverType.DB2_NET)) {
            return "jdbc:db2://" + serverName + ":" + serverPort + "/" + dbName;
        } else if (type.equals(DriverType.INFORMIX_DRIVER)) {
            return "jdbc:informix-sqli://" + serverName + ":" + ((serverPort == null) ? "0" : serverPort)
                + "/" + dbName + ":informixserver=" + props.getProperty("dynamicServerName", "");
        }
        throw new SQLException("Unsupported server type " + type.getType());
    }

    /**
     * On the first connection, logs which database server and driver the process works with.
     */
    private void checkServerStatus(Connection con) throws SQLException {
        if (_serverStatusChecked || con == null) {
            return;
        }
        DatabaseMetaData meta = con.getMetaData();
        _log.info("LOG_DBFACTORY_SERVERSTATUS", "Connected to {0} {1} ({2}) with {3} {4}", SuggestedCategory.DB_CONNECTION,
            new Object[] { meta.getDatabaseProductName(), meta.getDatabaseProductVersion(),
                DBDatabaseMetaData.getNormalizedDbProductName(meta), meta.getDriverName(),
                meta.getDriverVersion() });
        _serverStatusChecked = true;
    }

    // ------------------------------------------------------------------ wrappers

    public Connection newDBConnection(Connection con) {
        if (con == null || con instanceof DBConnection) {
            return con;
        }
        return new DBConnection(con);
    }

    public Statement newDBStatement(Statement stmt, Connection con) {
        return (stmt == null) ? null : new DBStatement(stmt, con);
    }

    public PreparedStatement newDBPreparedStatement(PreparedStatement stmt, Connection con) {
        return (stmt == null) ? null : new DBPreparedStatement(stmt, con);
    }

    public CallableStatement newDBCallableStatement(CallableStatement stmt, Connection con) {
        return (stmt == null) ? null : new DBCallableStatement(stmt, con);
    }

    public ResultSet newDBResultSet(ResultSet rs, Statement stmt) {
        return (rs == null) ? null : new DBResultSet(rs, stmt);
    }

    public DatabaseMetaData newDBDatabaseMetaData(DatabaseMetaData meta) {
        return (meta == null) ? null : new DBDatabaseMetaData(meta);
    }
}

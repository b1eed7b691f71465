/*
 * Builds WebSphere connection pools for several database drivers and returns a
 * WebspherePooledConnections wrapper for each. Each public create method sets a driver class name
 * plus either a JDBC URL or driver-specific entries in the inherited prop field, then calls one of
 * three private builders. Every builder first looks up jdbc/ plus the inherited poolName in the
 * naming service. It creates and binds a new data source only when that lookup fails, and stops
 * with a logged error instead when the version property is 5.0 (or 6.0 as well, in the Oracle OCI
 * builder). Exceptions inside a builder's try block are logged and yield null.
 */
package com.quaretec.shr.util.db.appserver;

import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.db.DBPooledConnectionCreatorInterface;
import com.quaretec.shr.util.db.DBPooledConnections;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;
import com.ibm.websphere.advanced.cm.factory.DataSourceFactory;

import java.util.Properties;

import javax.naming.Context;
import javax.sql.DataSource;

public class PoolCreatorwebsphere extends PoolCreator implements DBPooledConnectionCreatorInterface
{
  /**
   * Read once when the class loads: this is true only if the system property
   * disableWebsphereDB2StatementCache equals true, with case ignored. Only createDB2Pool uses it,
   * to set statementCacheSize to 0.
   */
  protected static final boolean DISABLE_PREP_STMT_CACHE = Boolean.getBoolean("disableWebsphereDB2StatementCache");
  protected static ILoggerCategory _log = LoggerFactory.getInstance(PoolCreatorwebsphere.class);

  public DBPooledConnections createMSSQLPool() {
    String dataSourceClassName = "com.quaretec.shr.util.db.appserver.websphere.WLSQL4ConnectionPoolDataSource";
    //need to strip off the named instance ([server_name])
    String url = "jdbc:weblogic:mssqlserver4:["+dbName+"]@" + DBFactory.stripSQLServerNamedInstance(serverName) + ":" + serverPort;
    return createPool(dataSourceClassName, url);
  }

  public DBPooledConnections createMSSQLDDPool() {
    String dataSourceClassName = "com.quaretec.jdbc.sqlserver.SQLServerDriver";
    String url="jdbc:epiphany:sqlserver://" + serverName + ":" + serverPort + ";databaseName=" + dbName;
    return createPool(dataSourceClassName, url);
  }

  public DBPooledConnections createMSSQLJtdsPool() {
    String dataSourceClassName = "net.sourceforge.jtds.jdbcx.JtdsDataSource";
    String url="jdbc:jtds:sqlserver://" + serverName + ":" + serverPort + ";databaseName=" + dbName;
    return createPool(dataSourceClassName, url);
  }

  /**
   * Passes no URL, unlike the URL-based variants: the database, server and selectMethod go into
   * the prop field, which createPool merges last into the data source properties.
   */
  public DBPooledConnections createMSSQLJtdsXAPool() {
    prop = new Properties();
    prop.put("databaseName", dbName);
    prop.put("selectMethod", "cursor");
    prop.put("serverName", serverName);
    String dataSourceClassName = "net.sourceforge.jtds.jdbcx.JtdsDataSource";
    return createPool(dataSourceClassName, null);
  }

  public DBPooledConnections createMSSQLMPool() {
    String dataSourceClassName = "com.merant.sequelink.jdbc.SequeLinkDriver";
    String url="jdbc:sequelink://" + DBFactory.stripSQLServerNamedInstance(serverName) + ":" + serverPort + ";databaseName=" + dbName;
    return createPool(dataSourceClassName, url);
  }

  /**
   * Uses the same property-based setup as createMSSQLJtdsXAPool, with a different data source
   * class.
   */
  public DBPooledConnections createMSSQLXAPool() {
    prop = new Properties();
    prop.put("databaseName", dbName);
    prop.put("selectMethod", "cursor");
    prop.put("serverName", serverName);
    String dataSourceClassName = "com.ddtek.jdbcx.sqlserver.SQLServerDataSource";
    return createPool(dataSourceClassName, null);
  }

  /**
   * Passes the inherited driverClassName and url fields straight through, so whatever the caller
   * configured there becomes the data source class and URL.
   */
  public DBPooledConnections createJDBCPool() {
    return createPool(driverClassName, url);
  }

  public DBPooledConnections createOracleOCIPool() {
    String dataSourceClassName = "oracle.jdbc.pool.OracleConnectionPoolDataSource";
    // A null or empty schemaName is replaced on the field itself, so the value stays for later
    // calls on this creator. The OCI URL then names only serverName, with no port.
    if (schemaName == null || schemaName.length() == 0)
      schemaName = "ORCLOCI";
    
    String url="jdbc:oracle:oci:@" + serverName;
    return createOraclePool(dataSourceClassName, url);
  }

  public DBPooledConnections createOracleOCIXAPool() {
    String dataSourceClassName = "oracle.jdbc.xa.client.OracleXADataSource";
    if (schemaName == null || schemaName.length() == 0)
      schemaName = "ORCLOCI";
    
    String url="jdbc:oracle:oci:@" + serverName;
    return createOraclePool(dataSourceClassName, url);
  }

  public DBPooledConnections createOracleThinPool()   {
    String dataSourceClassName = "oracle.jdbc.pool.OracleConnectionPoolDataSource";
    String url="jdbc:oracle:thin:@" + serverName + ":" + serverPort + ":" + sid;
    return createPool(dataSourceClassName, url);
  }

  public DBPooledConnections createOracleThinXAPool() {
    String dataSourceClassName = "oracle.jdbc.xa.client.OracleXADataSource";
    String url="jdbc:oracle:thin:@" + serverName + ":" + serverPort + ":" + sid;
    return createPool(dataSourceClassName, url);
  }

  public DBPooledConnections createDB2NetPool() {
    return null;
  }

  /**
   * Both DB2 app variants pass dbName as a property instead of a URL, and createDB2Pool stores it
   * under databaseName.
   */
  public DBPooledConnections createDB2AppPool() {
    String dataSourceClassName = "COM.ibm.db2.jdbc.DB2ConnectionPoolDataSource";
    
    return createDB2Pool(dataSourceClassName, dbName);
  }

  public DBPooledConnections createDB2AppXAPool() {
    String dataSourceClassName = "COM.ibm.db2.jdbc.DB2XADataSource";
    
    return createDB2Pool(dataSourceClassName, dbName);
  }

  public DBPooledConnections createInformixPool() {
    String dataSourceClassName = "com.informix.jdbcx.IfxConnectionPoolDataSource";
    String url = "jdbc:informix-sqli://" + serverName + ":" + (serverPort == null? "0" : serverPort.toString()) + "/" + dbName + ":" + "informixserver=" + dynamicServerName;
    return createPool(dataSourceClassName, url);
  }

  public DBPooledConnections createInformixXAPool() {
    String dataSourceClassName = "com.informix.jdbcx.IfxXADataSource";
    String url = "jdbc:informix-sqli://" + serverName + ":" + (serverPort == null? "0" : serverPort.toString()) + "/" + dbName + ":" + "informixserver=" + dynamicServerName;
    return createPool(dataSourceClassName, url);
  }

  /**
   * Unlike createPool, this builder puts URL, user and password without null checks and ignores
   * the prop field. A null user or password makes put throw, and the outer catch turns that into a
   * null result.
   */
  private DBPooledConnections createOraclePool(String dataSourceClassName, String url) {
    boolean poolExists = true;
    DBPooledConnections pooledConnections=null;
    String dataSourceJNDIName = null;
    boolean isWebsphere5 = false;
    boolean isWebsphere6 = false;

    try {
      dataSourceJNDIName = poolName;
      try {
        Context ctx = NamingService.getInitialContext();
        // The looked-up value is not used, because the lookup only tests whether the name exists.
        // Any exception, including a missing name, marks the pool as absent so that a new one is
        // created.
        DataSource dataSource = (DataSource) ctx.lookup("jdbc/" + dataSourceJNDIName);
      }
      catch (Exception ex) {
        poolExists = false;
      }

      if (!poolExists) {
        try {
          // If epny.appsvr.version is unset, getProperty returns null and equals throws. The empty
          // catch then leaves both flags false.
          isWebsphere5 = System.getProperty("epny.appsvr.version").equals("5.0");
          isWebsphere6 = System.getProperty("epny.appsvr.version").equals("6.0");
        } catch (Exception e) {
          // Go ahead and assume we're not in WS5 if the property isn't set.
        }
        if (isWebsphere5 || isWebsphere6) {
          // For WS5 and WS6, it is assumed datasource will be precreated manually through Websphere admin GUI.
          _log.warn("TXT_DATA_SOURCE_NOT_CONFIGURED", "Data Source (V5) needs to be configured for Websphere 5", SuggestedCategory.DB_CONNECTION);
          // The outer catch below catches this exception, so the caller gets null after both a
          // warning and an error log.
          throw new EpiException("TXT_DATA_SOURCE_NOT_CONFIGURED", "Data Source (V5) needs to be configured for Websphere 5", SuggestedCategory.DB_CONNECTION);
        } else {

        Properties props = new Properties();
        props.put("name", dataSourceJNDIName);
        props.put("dataSourceClassName", dataSourceClassName);
        props.put("description", "WebSphere data source");
        props.put("URL", url);
        props.put("user", user);
        props.put("password", password);
        props.put("minimumPoolSize", "2");
        props.put("maximumPoolSize", "10");
        props.put("orphanTimeout", "0");          // Do not reap timed-out connections
       // Builds the data source from these properties and binds it. WebspherePooledConnections
       // then finds it by looking up jdbc/ plus the same name.
       DataSource dataSource = DataSourceFactory.getDataSource(props);
       DataSourceFactory.bindDataSource(dataSource);
        }
      }
    }
    catch (Exception ex) {
      _log.error("EXP_DB_APPSERVER", "Error creating connection Pool: {0}", SuggestedCategory.DB_CONNECTION, new Object[]{poolName});
      return null;
    }
    // Reached only when the pool already existed or was just bound. The wrapper is built outside
    // the try, so a failed lookup in its constructor propagates as EpnyRuntimeException instead of
    // returning null.
    pooledConnections = new WebspherePooledConnections(dataSourceJNDIName);
    return pooledConnections;
  }

  /**
   * This general builder serves most create methods. It differs from createOraclePool in three
   * ways: it checks only version 5.0, skips absent values and merges the prop field.
   */
  private DBPooledConnections createPool(String dataSourceClassName, String url) {
    boolean poolExists = true;
    DBPooledConnections pooledConnections=null;
    String dataSourceJNDIName = null;
    boolean isWebsphere5 = false;

    try {
      dataSourceJNDIName = poolName;
      try {
        Context ctx = NamingService.getInitialContext();
        DataSource dataSource = (DataSource) ctx.lookup("jdbc/" + dataSourceJNDIName);
      }
      catch (Exception ex) {
        poolExists = false;
      }

      if (!poolExists) {
        try {
          isWebsphere5 = System.getProperty("epny.appsvr.version").equals("5.0");
        } catch (Exception e) {
          // Go ahead and assume we're not in WS5 if the property isn't set.
        }
        if (isWebsphere5) {
          // For WS5, it is assumed datasource will be precreated manually through Websphere admin GUI.
          _log.warn("TXT_DATA_SOURCE_NOT_CONFIGURED", "Data Source (V5) needs to be configured for Websphere 5", SuggestedCategory.DB_CONNECTION);
          throw new EpiException("TXT_DATA_SOURCE_NOT_CONFIGURED", "Data Source (V5) needs to be configured for Websphere 5", SuggestedCategory.DB_CONNECTION);
        } else {

        Properties prop = new Properties();
        prop.put("name", dataSourceJNDIName);
        prop.put("dataSourceClassName", dataSourceClassName);
        prop.put("description", "WebSphere data source");
        prop.put("minimumPoolSize", "2");
        prop.put("maximumPoolSize", "10");
        // Properties rejects null values, so each optional value is checked before it is put. The
        // XA variants pass a null url, so no URL entry is written for them.
        if (url != null)
          prop.put("URL", url);
        if (user != null)
          prop.put("user", user);
        if (password != null)
          prop.put("password", password);
        else
          prop.put("password", "");   // always set a password, empty when none is configured
        prop.put("orphanTimeout", "0");          // Do not reap timed-out connections
        // driver-specific properties from the creator override the defaults above
        if (this.prop != null)
          prop.putAll(this.prop);

       DataSource dataSource = DataSourceFactory.getDataSource(prop);
       DataSourceFactory.bindDataSource(dataSource);
        }
      }
    }
    catch (Exception ex) {
      _log.error("EXP_DB_APPSERVER", "Error creating connection Pool: {0}", SuggestedCategory.DB_CONNECTION, new Object[]{poolName});
      return null;
    }
    pooledConnections = new WebspherePooledConnections(dataSourceJNDIName);
    return pooledConnections;
  }

  /**
   * The dbName parameter shadows the field of the same name, and both callers pass that field. No
   * URL is set here, so the database is named only through databaseName.
   */
  private DBPooledConnections createDB2Pool(String dataSourceClassName, String dbName) {
    boolean poolExists = true;
    DBPooledConnections pooledConnections=null;
    String dataSourceJNDIName = null;
    boolean isWebsphere5 = false;

    try {
      dataSourceJNDIName = poolName;
      try {
        Context ctx = NamingService.getInitialContext();
        DataSource dataSource = (DataSource) ctx.lookup("jdbc/" + dataSourceJNDIName);
      }
      catch (Exception ex) {
        poolExists = false;
      }

      if (!poolExists) {
        try {
          isWebsphere5 = System.getProperty("epny.appsvr.version").equals("5.0");
        } catch (Exception e) {
          // Go ahead and assume we're not in WS5 if the property isn't set.
        }
        if (isWebsphere5) {
          // For WS5, it is assumed datasource will be precreated manually through Websphere admin GUI.
          _log.warn("TXT_DATA_SOURCE_NOT_CONFIGURED", "Data Source (V5) needs to be configured for Websphere 5", SuggestedCategory.DB_CONNECTION);
          throw new EpiException("TXT_DATA_SOURCE_NOT_CONFIGURED", "Data Source (V5) needs to be configured for Websphere 5", SuggestedCategory.DB_CONNECTION);
        } else {

        Properties props = new Properties();
        props.put("name", dataSourceJNDIName);
        props.put("dataSourceClassName", dataSourceClassName);
        props.put("description", "WebSphere data source");
        props.put("minimumPoolSize", "2");
        props.put("maximumPoolSize", "10");
        // When the system property is not set, no statementCacheSize entry is put at all.
        if (DISABLE_PREP_STMT_CACHE)
          props.put("statementCacheSize", "0");
        props.put("databaseName", dbName);
        props.put("user", user);
        props.put("password", password);
        props.put("orphanTimeout", "0");          // Do not reap timed-out connections

       DataSource dataSource = DataSourceFactory.getDataSource(props);
       DataSourceFactory.bindDataSource(dataSource);
        }
      }
    }
    catch (Exception ex) {
      _log.error("EXP_DB_APPSERVER", "Error creating connection Pool: {0}", SuggestedCategory.DB_CONNECTION, new Object[]{poolName});
      return null;
    }
    pooledConnections = new WebspherePooledConnections(dataSourceJNDIName);
    return pooledConnections;
  }

}

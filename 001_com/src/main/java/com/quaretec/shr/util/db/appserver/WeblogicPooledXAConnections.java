/*
 * Registers a WebLogic transaction-capable data source for an existing pool and serves connections
 * through it. The constructor names the data source after the pool with a _DS suffix and creates
 * it through the admin MBean home, targeted at the running server. getConnection then looks that
 * name up on every call. Setup and lookup failures are only logged, so a failed setup shows up
 * later as getConnection returning null.
 */
package com.quaretec.shr.util.db.appserver;

import com.quaretec.shr.util.db.DBPooledConnections;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.naming.NamingService;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import weblogic.management.MBeanHome;
import weblogic.management.configuration.JDBCTxDataSourceMBean;
import weblogic.management.configuration.ServerMBean;

public class WeblogicPooledXAConnections implements DBPooledConnections
{
  protected String _poolName;
  protected String _dataSourceName;

  static Class classCache;
  /**
   * The logger is obtained for the WeblogicPooledConnections class, so entries from this class
   * appear under that category.
   */
  private static final ILoggerCategory _log
      = LoggerFactory.getInstance(classCache == null ?
                                  (classCache = classForName("com.quaretec.shr.util.db.appserver.WeblogicPooledConnections")) :
                                  classCache);

  public WeblogicPooledXAConnections(String poolName)
  {
    try
    {
      _poolName = poolName;
      // For a pool named orders, the data source and its JNDI name are both orders_DS.
      // getConnection looks that name up without any jdbc/ prefix.
      _dataSourceName = poolName + "_DS";

      createTxDataSource(_dataSourceName, _dataSourceName, _poolName);

    }
    catch (Exception ex)
    {
      EpiException ee = new EpiException("EXP_SETUP_TX_DATA_SOURCE_FAILED",
          "Failure to setup TX Data Source (weblogic) for pool, poolName: {0}", ex, new String[]{poolName});
      _log.error(ee);
    }
  }

  public Connection getConnection() throws SQLException
  {
    Connection conn = null;

    try
    {
      InitialContext ctx = (InitialContext) NamingService.getInitialContext();
      // The data source is looked up on every call, not cached. A failed lookup or getConnection
      // is logged, and null is returned.
      DataSource pool = (DataSource)ctx.lookup(_dataSourceName);
      conn = pool.getConnection();
      _log.debug("LOG_CONN_FROM_POOL_SUCCESS", "Successfully got connection from pool", 0L);
    }
    catch (Exception ex)
    {
      EpiException ee = new EpiException("EXP_GET_POOLED_CONNECTION_FAILED",
        "Failure getting pooled connection (weblogic)", ex);
      _log.error(ee);
    }
    return conn;
  }

  // Registers a JDBC Tx data source for the pool and targets it at the current server.
  private static void createTxDataSource(String dataSourceName, String dataSourceJNDIName, String poolName)
      throws Exception
  {
    InitialContext ctx = (InitialContext) NamingService.getInitialContext();

    MBeanHome mbeanHome  = (MBeanHome)ctx.lookup("weblogic.management.adminhome");

    // weblogic.Name gives the running server's name, and that server's Server MBean becomes the
    // target of the new data source.
    String currServer = System.getProperty("weblogic.Name");
    ServerMBean serverMBean = (ServerMBean) mbeanHome.getAdminMBean(currServer, "Server");

    // Created under the MBean home's domain name. The JNDI name and pool name are set before the
    // server is added as a target.
    JDBCTxDataSourceMBean dsMBeans = (JDBCTxDataSourceMBean) mbeanHome.createAdminMBean(dataSourceName, "JDBCTxDataSource", mbeanHome.getDomainName());

    dsMBeans.setJNDIName(dataSourceJNDIName);
    dsMBeans.setPoolName(poolName);

    dsMBeans.addTarget(serverMBean);
  }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

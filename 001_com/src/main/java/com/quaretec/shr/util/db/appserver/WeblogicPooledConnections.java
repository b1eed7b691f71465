/*
 * Holds one WebLogic pool driver and fetches connections from a named pool through it. The
 * constructor loads the driver by reflection and stores the pool name as connectionPoolID, and
 * getConnection then connects with those properties. Failures in either step are logged, not
 * thrown, except that a missing driver makes getConnection throw.
 */
package com.quaretec.shr.util.db.appserver;

import com.quaretec.shr.util.db.DBPooledConnections;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import weblogic.jdbc.pool.Driver;

public class WeblogicPooledConnections implements DBPooledConnections
{

  Driver myDriver = null;
  Properties props = null;
  static Class classCache;
  /**
   * Resolves this class by name on first use and caches it in classCache. classForName turns a
   * ClassNotFoundException into a NoClassDefFoundError.
   */
  private static final ILoggerCategory _log
    = LoggerFactory.getInstance(classCache == null ? (classCache = classForName("com.quaretec.shr.util.db.appserver.WeblogicPooledConnections")) : classCache);

  public WeblogicPooledConnections(String poolName)
  {
    try
    {
      myDriver = (weblogic.jdbc.pool.Driver) Class.forName("weblogic.jdbc.pool.Driver").newInstance();

      props = new Properties();
      props.put("connectionPoolID", poolName);
    }
    catch (Exception ex)
    {
      EpiException ee = new EpiException("EXP_SETUP_GET_POOLED_CONNECTION_FAILED",
        "Failure setup getting pooled connection (weblogic), poolName: {0}", ex, new String[]{poolName});
      _log.error(ee);
    }
  }

  public Connection getConnection() throws SQLException
  {
    Connection conn = null;

    // myDriver stays null when the constructor's reflection step failed, so callers get an
    // unchecked exception here instead of a null connection.
    if (myDriver == null)
    {
      throw new EpnyRuntimeException();
    }

    try
    {
      // A failed connect is logged and swallowed, so in that case the method returns null.
      conn = myDriver.connect("jdbc:weblogic:pool", props);
    }
    catch (Exception ex)
    {
      EpiException ee = new EpiException("EXP_GET_POOLED_CONNECTION_FAILED",
        "Failure getting pooled connection (weblogic)", ex);
      _log.error(ee);
    }
    return conn;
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

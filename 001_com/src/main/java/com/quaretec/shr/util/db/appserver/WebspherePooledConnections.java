/*
 * The constructor resolves the data source once and keeps it. A null name or any lookup failure
 * throws EpnyRuntimeException, so construction fails instead of producing an instance with no
 * lookup done. getConnection then passes each call to the stored data source.
 */
package com.quaretec.shr.util.db.appserver;

import com.quaretec.shr.util.db.DBPooledConnections;
import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.naming.NamingService;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.sql.DataSource;

/**
 * Hands out connections from a WebSphere data source bound under "jdbc/" in JNDI.
 */
public class WebspherePooledConnections implements DBPooledConnections
{
  DataSource _dataSource = null;

  public WebspherePooledConnections(String dataSourceJNDIName)
  {
    if (dataSourceJNDIName == null)
      throw new EpnyRuntimeException();

    try {
      Context ctx = NamingService.getInitialContext();
      _dataSource = (DataSource) ctx.lookup("jdbc/" + dataSourceJNDIName);

    }
    catch (Exception ex) {
      throw new EpnyRuntimeException(ex);
    }
  }


  public Connection getConnection() throws SQLException
  {
    return _dataSource.getConnection();
  }
}

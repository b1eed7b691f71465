// Stand-in for the BEA WebLogic Server API (weblogic.jdbc.pool), which no registry serves: the driver that
// hands out connections of a pool kept by a running WebLogic server (URL "jdbc:weblogic:pool",
// property "connectionPoolID"). No WebLogic server runs beside this stand-in, so a pool is never
// found and connect fails with an SQLException.
package weblogic.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver
{
    private static final String URL = "jdbc:weblogic:pool";

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        String pool = info == null ? null : info.getProperty("connectionPoolID");
        throw new SQLException("no WebLogic server holds connection pool " + pool);
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(URL);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[] { new DriverPropertyInfo("connectionPoolID", info == null ? null : info.getProperty("connectionPoolID")) };
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}

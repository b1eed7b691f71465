// Stand-in for the BEA WebLogic Server API (weblogic.management.configuration), which no registry serves:
// the configuration of a JDBC connection pool in a WebLogic server.
package weblogic.management.configuration;

import java.util.Properties;

public interface JDBCConnectionPoolMBean
{
    void setURL(String url) throws Exception;

    void setDriverName(String driverName) throws Exception;

    void setProperties(Properties properties) throws Exception;

    void setPassword(String password) throws Exception;

    boolean addTarget(ServerMBean target) throws Exception;
}

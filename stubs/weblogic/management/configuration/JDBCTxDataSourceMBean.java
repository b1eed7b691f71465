// Stand-in for the BEA WebLogic Server API (weblogic.management.configuration), which no registry serves:
// the configuration of a transactional data source over a WebLogic connection pool.
package weblogic.management.configuration;

public interface JDBCTxDataSourceMBean
{
    void setJNDIName(String jndiName) throws Exception;

    void setPoolName(String poolName) throws Exception;

    boolean addTarget(ServerMBean target) throws Exception;
}

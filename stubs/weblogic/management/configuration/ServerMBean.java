// Stand-in for the BEA WebLogic Server API (weblogic.management.configuration), which no registry serves:
// the configuration of one WebLogic server, a target for pools and data sources.
package weblogic.management.configuration;

public interface ServerMBean
{
    String getName();
}

// Stand-in for the BEA WebLogic Server API (weblogic.management.configuration), which no registry serves:
// the configuration of a WebLogic domain.
package weblogic.management.configuration;

public interface DomainMBean
{
    String getName();
}

// Stand-in for the BEA WebLogic Server API (weblogic.management.runtime), which no registry serves: the
// run-time state of a WebLogic server.
package weblogic.management.runtime;

public interface ServerRuntimeMBean
{
    String getName();

    String getListenAddress();

    int getListenPort();
}

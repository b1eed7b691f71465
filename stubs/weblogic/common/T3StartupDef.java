// Stand-in for the BEA WebLogic Server API (weblogic.common), which no registry serves: a startup class
// WebLogic runs when the server starts (setServices, then startup).
package weblogic.common;

import java.util.Hashtable;

public interface T3StartupDef
{
    void setServices(T3ServicesDef services);

    String startup(String name, Hashtable arguments) throws Exception;
}

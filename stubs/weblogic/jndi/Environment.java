// Stand-in for the BEA WebLogic Server API (weblogic.jndi), which no registry serves: builds the JNDI
// environment of a WebLogic server (its context factory and t3 URL) and opens the context.
// Outside a WebLogic server the factory class is missing, so getInitialContext fails with a
// NamingException, as the callers expect when no server runs.
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Environment
{
    private final Hashtable properties = new Hashtable();

    public Environment()
    {
        properties.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
        properties.put(Context.PROVIDER_URL, "t3://localhost:7001");
    }

    public Context getInitialContext() throws NamingException
    {
        return new InitialContext(properties);
    }
}

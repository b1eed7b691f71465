// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management), which no
// registry serves: connects to a WebSphere admin service through the connector the properties
// name ("type", "host", "port"). This stand-in speaks no WebSphere connector protocol, so every
// connection attempt fails with an exception naming the server it was meant for.
package com.ibm.websphere.management;

import java.util.Properties;

public class AdminClientFactory
{
    public static AdminClient createAdminClient(Properties properties) throws Exception
    {
        throw new Exception("cannot connect a " + properties.getProperty("type") + " admin client to WebSphere at "
            + properties.getProperty("host") + ":" + properties.getProperty("port") + ": no WebSphere connector available");
    }
}

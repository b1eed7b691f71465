// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// connects the application to the interaction layer and makes its factory. The stand-in has no
// remote Genesys servers: the factory is an in-process interaction layer (SimFactory) whose
// telephony service answers agent and call requests with the events the servers send.
package com.genesyslab.ail;

public class AilLoader
{
    /** The kind of application that registers. */
    public static final class ApplicationType implements java.io.Serializable
    {
        public static final ApplicationType SERVER = new ApplicationType("SERVER");
        public static final ApplicationType CLIENT = new ApplicationType("CLIENT");

        private final String name;

        private ApplicationType(String name)
        {
            this.name = name;
        }

        public String toString()
        {
            return name;
        }
    }

    private static AilFactory factory;

    private final String applicationName;
    private boolean trace = true;

    public AilLoader(String host, int port, String backupHost, int backupPort, String user, String password,
                     String applicationName, ApplicationType type, int monitoringInterval, int connectionTimeout)
    {
        if (host == null || host.length() == 0 || port <= 0)
        {
            throw new IllegalArgumentException("no configuration server given (" + host + ":" + port + ")");
        }
        this.applicationName = applicationName;
        synchronized (AilLoader.class)
        {
            factory = new SimFactory(host, port, applicationName, type);
        }
    }

    /** Turns off the protocol trace. */
    public void noTrace()
    {
        trace = false;
    }

    public String getApplicationName()
    {
        return applicationName;
    }

    /** The factory of the loader made last, or null before any. */
    public static synchronized AilFactory getAilFactory()
    {
        return factory;
    }
}

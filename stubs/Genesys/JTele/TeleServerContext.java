// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the host and port of the telephony server the lines are opened on. The stand-in has no remote
// server: all contexts naming the same host and port share one in-process switch (SimSwitch),
// which answers requests with the events a T-Server sends.
package Genesys.JTele;

public class TeleServerContext
{
    private String serverHostName;
    private int serverPort;

    public TeleServerContext(String serverHostName, int serverPort)
    {
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
    }

    public String getServerHostName()
    {
        return serverHostName;
    }

    public void setServerHostName(String serverHostName)
    {
        this.serverHostName = serverHostName;
    }

    public int getServerPort()
    {
        return serverPort;
    }

    public void setServerPort(int serverPort)
    {
        this.serverPort = serverPort;
    }

    /** The switch at the current host and port. */
    SimSwitch getSwitch()
    {
        return SimSwitch.at(serverHostName + ":" + serverPort);
    }
}

// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// the application's registration with the interaction layer; mApplicationVersion is the
// library version ("major.minor.release.build").
package com.genesyslab.ail;

public class ApplicationInfo implements java.io.Serializable
{
    public String mApplicationName;
    public String mApplicationVersion;
    public String mHost;
    public int mPort;

    public String toString()
    {
        return mApplicationName + " " + mApplicationVersion + " (" + mHost + ":" + mPort + ")";
    }
}

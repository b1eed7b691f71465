// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management), which no
// registry serves: a configuration session, named by the time it was opened.
package com.ibm.websphere.management;

public class Session implements java.io.Serializable
{
    private final long id = System.currentTimeMillis();

    public String toString()
    {
        return "Session " + id;
    }
}

// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the connection ID of a call as the JTele objects carry it.
package Genesys.JTele;

import Genesys.TLib.TConnectionID;

public class TeleConnectionID extends TConnectionID
{
    /** An empty ID, which names no call. */
    public TeleConnectionID()
    {
        super();
    }

    public TeleConnectionID(String connID)
    {
        super(connID);
    }

    public TeleConnectionID(TConnectionID connID)
    {
        super(connID == null ? null : connID.toString());
    }

    /** True for the empty ID, which names no call. */
    public boolean isClear()
    {
        return id.length() == 0;
    }

    public String connIDtoString()
    {
        return id;
    }
}

// Stand-in for the Genesys T-Server low-level library (Genesys.TLib), which no registry serves:
// the connection ID the server gives a call; two IDs are equal when their text is.
package Genesys.TLib;

public class TConnectionID implements java.io.Serializable
{
    protected String id;

    public TConnectionID()
    {
        this.id = "";
    }

    public TConnectionID(String id)
    {
        this.id = id == null ? "" : id;
    }

    public boolean equals(Object other)
    {
        return other instanceof TConnectionID && ((TConnectionID)other).id.equals(id);
    }

    public int hashCode()
    {
        return id.hashCode();
    }

    public String toString()
    {
        return id;
    }
}

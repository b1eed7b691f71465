// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// where a transferred call came from: the origin of its first and of its last transfer.
package Genesys.JTele;

public class TeleCallHistoryInfo implements java.io.Serializable
{
    private String firstTransferHomeLocation;
    private String firstTransferOrigDN;
    private String lastTransferHomeLocation;
    private String lastTransferOrigDN;

    public String getFirstTransferHomeLocation()
    {
        return firstTransferHomeLocation;
    }

    public void setFirstTransferHomeLocation(String value)
    {
        firstTransferHomeLocation = value;
    }

    public String getFirstTransferOrigDN()
    {
        return firstTransferOrigDN;
    }

    public void setFirstTransferOrigDN(String value)
    {
        firstTransferOrigDN = value;
    }

    public String getLastTransferHomeLocation()
    {
        return lastTransferHomeLocation;
    }

    public void setLastTransferHomeLocation(String value)
    {
        lastTransferHomeLocation = value;
    }

    public String getLastTransferOrigDN()
    {
        return lastTransferOrigDN;
    }

    public void setLastTransferOrigDN(String value)
    {
        lastTransferOrigDN = value;
    }
}

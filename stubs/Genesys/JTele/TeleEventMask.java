// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the set of event types a switch supports, one bit per event type number.
package Genesys.JTele;

public class TeleEventMask implements java.io.Serializable
{
    private final long low;
    private final long high;

    /** low holds the bits of event types 0 to 63, high those of 64 to 127. */
    public TeleEventMask(long low, long high)
    {
        this.low = low;
        this.high = high;
    }

    public boolean TMaskIsSet(int eventType)
    {
        if (eventType < 0 || eventType > 127)
        {
            return false;
        }
        return eventType < 64 ? (low & (1L << eventType)) != 0 : (high & (1L << (eventType - 64))) != 0;
    }
}

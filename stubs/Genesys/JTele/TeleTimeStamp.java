// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the time of an event, in seconds and microseconds.
package Genesys.JTele;

public class TeleTimeStamp implements java.io.Serializable
{
    private final int seconds;
    private final int microseconds;

    public TeleTimeStamp(int seconds, int microseconds)
    {
        this.seconds = seconds;
        this.microseconds = microseconds;
    }

    public String toString()
    {
        return seconds + "." + microseconds;
    }
}

// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// finds the JTAPI implementation: the class named (by default "DefaultJtapiPeer") when it is on
// the class path, else the in-process stand-in peer (SimJtapiPeer) whose provider is a small
// switch where the addresses asked for are lines that can call each other.
package javax.telephony;

public class JtapiPeerFactory
{
    private static final String DEFAULT_PEER = "DefaultJtapiPeer";

    public static synchronized JtapiPeer getJtapiPeer(String peerClassName)
    {
        String name = peerClassName == null ? DEFAULT_PEER : peerClassName;
        try
        {
            return (JtapiPeer)Class.forName(name).getDeclaredConstructor().newInstance();
        }
        catch (ClassNotFoundException e)
        {
            if (peerClassName != null)
            {
                throw new IllegalArgumentException("JTAPI peer " + peerClassName + " is not available");
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("JTAPI peer " + name + " could not be made: " + e);
        }
        return SimJtapiPeer.INSTANCE;
    }
}

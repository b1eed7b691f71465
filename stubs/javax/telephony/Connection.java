// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// the link between a call and an address.
package javax.telephony;

public interface Connection
{
    Address getAddress();

    Call getCall();

    TerminalConnection[] getTerminalConnections();

    void disconnect();
}

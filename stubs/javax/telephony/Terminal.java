// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// a telephone set, with its connections to calls.
package javax.telephony;

public interface Terminal
{
    String getName();

    TerminalConnection[] getTerminalConnections();
}

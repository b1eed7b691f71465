// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// the link between a connection and a terminal; a ringing one can be answered.
package javax.telephony;

public interface TerminalConnection
{
    Terminal getTerminal();

    Connection getConnection();

    void answer();
}

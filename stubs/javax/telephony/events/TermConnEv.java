// Stand-in for the Java Telephony API (JTAPI, javax.telephony.events), which no registry serves:
// an event of a terminal connection (IDs 117 dropped, 120 unknown, ...).
package javax.telephony.events;

import javax.telephony.TerminalConnection;

public interface TermConnEv extends CallEv
{
    TerminalConnection getTerminalConnection();
}

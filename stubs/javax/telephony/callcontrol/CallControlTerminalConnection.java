// Stand-in for the Java Telephony API (JTAPI, javax.telephony.callcontrol), which no registry serves:
// a terminal connection that can be held and taken off hold.
package javax.telephony.callcontrol;

import javax.telephony.TerminalConnection;

public interface CallControlTerminalConnection extends TerminalConnection
{
    void hold();

    void unhold();
}

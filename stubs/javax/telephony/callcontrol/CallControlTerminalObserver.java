// Stand-in for the Java Telephony API (JTAPI, javax.telephony.callcontrol), which no registry serves:
// told of the call-control events of a terminal.
package javax.telephony.callcontrol;

import javax.telephony.events.TermEv;

public interface CallControlTerminalObserver
{
    void terminalChangedEvent(TermEv[] events);
}

// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// told of the events of calls, a batch at a time.
package javax.telephony;

import javax.telephony.events.CallEv;

public interface CallObserver
{
    void callChangedEvent(CallEv[] events);
}

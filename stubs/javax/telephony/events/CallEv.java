// Stand-in for the Java Telephony API (JTAPI, javax.telephony.events), which no registry serves:
// an event of a call, known by its ID.
package javax.telephony.events;

import javax.telephony.Call;

public interface CallEv
{
    int getID();

    Call getCall();
}

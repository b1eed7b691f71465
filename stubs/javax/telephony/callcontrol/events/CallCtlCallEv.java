// Stand-in for the Java Telephony API (JTAPI, javax.telephony.callcontrol.events), which no registry serves:
// a call-control event of a call, with the calling and the called address.
package javax.telephony.callcontrol.events;

import javax.telephony.Address;
import javax.telephony.events.CallEv;

public interface CallCtlCallEv extends CallEv
{
    Address getCallingAddress();

    Address getCalledAddress();
}

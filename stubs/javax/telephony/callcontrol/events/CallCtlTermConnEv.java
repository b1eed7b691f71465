// Stand-in for the Java Telephony API (JTAPI, javax.telephony.callcontrol.events), which no registry serves:
// a call-control event of a terminal connection: 214 bridged, 216 held, 217 in use, 218 ringing,
// 219 talking (and the core 117 dropped).
package javax.telephony.callcontrol.events;

import javax.telephony.events.TermConnEv;

public interface CallCtlTermConnEv extends CallCtlCallEv, TermConnEv
{
}

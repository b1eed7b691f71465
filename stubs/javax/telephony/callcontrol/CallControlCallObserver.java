// Stand-in for the Java Telephony API (JTAPI, javax.telephony.callcontrol), which no registry serves:
// a call observer that wants the call-control events (CallCtlConnEv, CallCtlTermConnEv).
package javax.telephony.callcontrol;

import javax.telephony.CallObserver;

public interface CallControlCallObserver extends CallObserver
{
}

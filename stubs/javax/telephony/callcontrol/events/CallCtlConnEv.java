// Stand-in for the Java Telephony API (JTAPI, javax.telephony.callcontrol.events), which no registry serves:
// a call-control event of a connection: 203 alerting, 204 dialing, 205 disconnected,
// 206 established, 207 failed, 208 initiated, 209 network alerting, 210 network reached,
// 211 offered, 212 queued, 213 unknown.
package javax.telephony.callcontrol.events;

import javax.telephony.Connection;

public interface CallCtlConnEv extends CallCtlCallEv
{
    Connection getConnection();
}

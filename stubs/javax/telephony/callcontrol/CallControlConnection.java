// Stand-in for the Java Telephony API (JTAPI, javax.telephony.callcontrol), which no registry serves:
// a connection of a call-control call.
package javax.telephony.callcontrol;

import javax.telephony.Connection;

public interface CallControlConnection extends Connection
{
}

// Stand-in for the Java Telephony API (JTAPI, javax.telephony.callcontrol), which no registry serves:
// a call with consultation, transfer and conference.
package javax.telephony.callcontrol;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.TerminalConnection;

public interface CallControlCall extends Call
{
    Address getCallingAddress();

    void setTransferEnable(boolean enable);

    void setConferenceEnable(boolean enable);

    /** Holds the call of the terminal connection and calls the number from the same terminal on this call. */
    Connection[] consult(TerminalConnection held, String number);

    /** Moves the parties of the other call onto this one; the controller leaves both. */
    void transfer(Call other);

    /** Hands the call to the number in one step; the transfer controller leaves it. */
    Connection transfer(String number);

    void setTransferController(TerminalConnection controller);

    /** Joins the parties of the other call to this one. */
    void conference(Call other);
}

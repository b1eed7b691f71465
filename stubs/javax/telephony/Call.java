// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// a call: connect places it from a terminal at an address to a number.
package javax.telephony;

public interface Call
{
    Connection[] connect(Terminal origin, Address originAddress, String number);
}

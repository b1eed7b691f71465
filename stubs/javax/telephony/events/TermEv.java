// Stand-in for the Java Telephony API (JTAPI, javax.telephony.events), which no registry serves:
// an event of a terminal, known by its ID.
package javax.telephony.events;

public interface TermEv
{
    int getID();
}

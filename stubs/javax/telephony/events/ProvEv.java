// Stand-in for the Java Telephony API (JTAPI, javax.telephony.events), which no registry serves:
// an event of a provider, known by its ID.
package javax.telephony.events;

public interface ProvEv
{
    int getID();
}

// Stand-in for the Java Telephony API (JTAPI, javax.telephony.events), which no registry serves:
// the provider came into service (ID 111).
package javax.telephony.events;

public interface ProvInServiceEv extends ProvEv
{
}

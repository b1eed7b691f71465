// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// the telephony provider: its addresses (DNs), calls and observers.
package javax.telephony;

public interface Provider
{
    Address getAddress(String number);

    Call createCall();

    void addObserver(ProviderObserver observer);

    void shutdown();
}

// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// a telephone number (a DN) with its terminals. Call observers added to it see every event of the
// calls the address takes part in.
package javax.telephony;

public interface Address
{
    String getName();

    Terminal[] getTerminals();

    void addCallObserver(CallObserver observer);

    void removeCallObserver(CallObserver observer);
}

// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// told of changes of a provider's state (in service 111, out of service 113, shut down 114).
package javax.telephony;

import javax.telephony.events.ProvEv;

public interface ProviderObserver
{
    void providerChangedEvent(ProvEv[] events);
}

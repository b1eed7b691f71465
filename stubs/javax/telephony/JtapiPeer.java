// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves:
// a JTAPI implementation, which gives providers by provider string.
package javax.telephony;

public interface JtapiPeer
{
    /** The provider named by "name;login=user;passwd=password". */
    Provider getProvider(String providerString);

    String getName();
}

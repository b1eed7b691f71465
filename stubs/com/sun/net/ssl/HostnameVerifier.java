// Stand-in for the JSSE 1.0 API com.sun.net.ssl, which JDK 17 no longer has (its successor is
// javax.net.ssl): decides whether a host name that does not match the server certificate's name
// is accepted.
package com.sun.net.ssl;

public interface HostnameVerifier
{
    boolean verify(String urlHostname, String certHostname);
}

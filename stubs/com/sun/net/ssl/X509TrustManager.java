// Stand-in for the JSSE 1.0 API com.sun.net.ssl, which JDK 17 no longer has (its successor is
// javax.net.ssl): a trust manager for X.509 certificates. The project calls no member of it.
package com.sun.net.ssl;

public interface X509TrustManager extends TrustManager
{
}

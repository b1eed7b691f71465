// Stand-in for the JSSE 1.0 API com.sun.net.ssl, which JDK 17 no longer has (its successor is
// javax.net.ssl): the marker type of trust managers.
package com.sun.net.ssl;

public interface TrustManager
{
}

// Stand-in for the JSSE 1.0 API com.sun.net.ssl, which JDK 17 no longer has (its successor is
// javax.net.ssl): the JSSE security provider. JDK 17 has JSSE built in under the provider name
// "SunJSSE", so this provider carries that name and Security.addProvider leaves the JDK's
// provider in place (it adds no provider whose name is already installed).
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
    public Provider()
    {
        super("SunJSSE", "17", "JSSE provider (stand-in for com.sun.net.ssl.internal.ssl.Provider)");
    }
}

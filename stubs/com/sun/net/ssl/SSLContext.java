// Stand-in for the JSSE 1.0 API com.sun.net.ssl, which JDK 17 no longer has (its successor is
// javax.net.ssl): an SSL context, carried out by the JDK's javax.net.ssl.SSLContext.
package com.sun.net.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;

public class SSLContext
{
    private final javax.net.ssl.SSLContext context;

    private SSLContext(javax.net.ssl.SSLContext context)
    {
        this.context = context;
    }

    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException
    {
        return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
    }

    /** Null key or trust managers take the JDK's defaults; trust managers must be javax.net.ssl ones too. */
    public void init(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random) throws KeyManagementException
    {
        javax.net.ssl.TrustManager[] trust = null;
        if (trustManagers != null)
        {
            List list = new ArrayList();
            for (int i = 0; i < trustManagers.length; i++)
            {
                if (trustManagers[i] instanceof javax.net.ssl.TrustManager)
                {
                    list.add(trustManagers[i]);
                }
            }
            trust = (javax.net.ssl.TrustManager[])list.toArray(new javax.net.ssl.TrustManager[list.size()]);
        }
        context.init(keyManagers, trust, random);
    }

    public SSLSocketFactory getSocketFactory()
    {
        return context.getSocketFactory();
    }
}

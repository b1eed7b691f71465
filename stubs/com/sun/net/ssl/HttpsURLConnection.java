// Stand-in for the JSSE 1.0 API com.sun.net.ssl, which JDK 17 no longer has (its successor is
// javax.net.ssl): an HTTPS connection with its host name verifier. The default socket factory is
// the JDK's (javax.net.ssl.HttpsURLConnection), which every https connection of this JVM uses.
package com.sun.net.ssl;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

public abstract class HttpsURLConnection extends HttpURLConnection
{
    /** The default verifier accepts a host only under the certificate's own name. */
    private static HostnameVerifier defaultHostnameVerifier = new HostnameVerifier()
    {
        public boolean verify(String urlHostname, String certHostname)
        {
            return urlHostname != null && urlHostname.equalsIgnoreCase(certHostname);
        }
    };

    protected HostnameVerifier hostnameVerifier = defaultHostnameVerifier;

    protected HttpsURLConnection(URL url)
    {
        super(url);
    }

    public static void setDefaultSSLSocketFactory(SSLSocketFactory factory)
    {
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(factory);
    }

    public static HostnameVerifier getDefaultHostnameVerifier()
    {
        return defaultHostnameVerifier;
    }

    public void setHostnameVerifier(HostnameVerifier verifier)
    {
        if (verifier == null)
        {
            throw new IllegalArgumentException("no host name verifier given");
        }
        hostnameVerifier = verifier;
    }

}

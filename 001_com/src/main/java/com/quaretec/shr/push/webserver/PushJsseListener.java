/*
 * Listens for HTTPS push channels. It sets "https" as the default scheme and overrides
 * newServerSocket to open its socket with the SSLServerSocketFactory of its KeyStoreFactory.
 * setKeyStoreFactory must be called before the socket is created, or socket creation fails with an
 * IOException.
 */
package com.quaretec.shr.push.webserver;

import com.quaretec.shr.push.webserver.util.InetAddrPort;
import com.quaretec.shr.push.webserver.util.KeyStoreFactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * The HTTPS push listener: a socket listener whose server socket speaks TLS with the key of its
 * KeyStoreFactory. Its connections are confidential and integral.
 */
public class PushJsseListener extends SocketListener
{
    private KeyStoreFactory _keyStoreFactory;

    public PushJsseListener()
    {
        setDefaultScheme("https");
    }

    public PushJsseListener(InetAddrPort address) throws IOException
    {
        super(address);
        setDefaultScheme("https");
    }

    public void setKeyStoreFactory(KeyStoreFactory keyStoreFactory)
    {
        _keyStoreFactory = keyStoreFactory;
    }

    public KeyStoreFactory getKeyStoreFactory()
    {
        return _keyStoreFactory;
    }

    protected ServerSocket newServerSocket(InetAddrPort address, int acceptQueueSize) throws IOException
    {
        if (_keyStoreFactory == null)
            throw new IOException("No server key for the HTTPS push listener");
        SSLServerSocketFactory factory;
        try
        {
            factory = _keyStoreFactory.getSSLServerSocketFactory();
        }
        catch (GeneralSecurityException e)
        {
            // The GeneralSecurityException is wrapped as an IOException to fit the signature, and
            // initCause keeps it as the cause.
            IOException ioe = new IOException("Cannot set up TLS: " + e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
        if (address == null)
            return factory.createServerSocket(0, acceptQueueSize);
        return factory.createServerSocket(address.getPort(), acceptQueueSize, address.getInetAddress());
    }

    public boolean isIntegral(HttpConnection connection)
    {
        return true;
    }

    public boolean isConfidential(HttpConnection connection)
    {
        return true;
    }
}

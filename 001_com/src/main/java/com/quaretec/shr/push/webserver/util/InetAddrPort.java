package com.quaretec.shr.push.webserver.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An internet address and port a push listener binds to. A null address means all interfaces.
 */
public class InetAddrPort
{
    private InetAddress _addr = null;
    private int _port = 0;

    public InetAddrPort()
    {
    }

    public InetAddrPort(int port)
    {
        _port = port;
    }

    public InetAddrPort(InetAddress addr, int port)
    {
        _addr = addr;
        _port = port;
    }

    public InetAddrPort(String host, int port) throws UnknownHostException
    {
        setHost(host);
        setPort(port);
    }

    /**
     * @param inetAddrPort "port" or "host:port"; a host of "" or "0.0.0.0" means all interfaces.
     */
    public InetAddrPort(String inetAddrPort) throws UnknownHostException
    {
        // Splitting at the last colon leaves any earlier colons in the host part; "myhost:8080"
        // gives host "myhost" and port "8080", while "8080" has no colon and is parsed whole as
        // the port.
        int c = inetAddrPort.lastIndexOf(':');
        if (c >= 0)
        {
            String host = inetAddrPort.substring(0, c);
            if (host.indexOf('/') > 0)
                host = host.substring(host.indexOf('/') + 1);
            inetAddrPort = inetAddrPort.substring(c + 1);
            if (host.length() > 0 && !"0.0.0.0".equals(host))
                _addr = InetAddress.getByName(host);
        }
        // trim allows spaces around the port; text that is not a number throws
        // NumberFormatException.
        _port = Integer.parseInt(inetAddrPort.trim());
    }

    public InetAddrPort(InetAddrPort address)
    {
        if (address != null)
        {
            _addr = address._addr;
            _port = address._port;
        }
    }

    /** The host name, or "0.0.0.0" for all interfaces. */
    public String getHost()
    {
        if (_addr == null)
            return "0.0.0.0";
        // getHostName may do a reverse lookup, while toString uses the numeric address.
        return _addr.getHostName();
    }

    public void setHost(String host) throws UnknownHostException
    {
        _addr = null;
        if (host != null && host.length() > 0 && !"0.0.0.0".equals(host))
            _addr = InetAddress.getByName(host);
    }

    public InetAddress getInetAddress()
    {
        return _addr;
    }

    public void setInetAddress(InetAddress addr)
    {
        _addr = addr;
    }

    public int getPort()
    {
        return _port;
    }

    public void setPort(int port)
    {
        _port = port;
    }

    public String toString()
    {
        if (_addr == null)
            return "0.0.0.0:" + _port;
        return _addr.getHostAddress() + ":" + _port;
    }

    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof InetAddrPort))
            return false;
        InetAddrPort other = (InetAddrPort) o;
        return _port == other._port && (_addr == null ? other._addr == null : _addr.equals(other._addr));
    }

    public int hashCode()
    {
        return _port + (_addr == null ? 0 : _addr.hashCode());
    }
}

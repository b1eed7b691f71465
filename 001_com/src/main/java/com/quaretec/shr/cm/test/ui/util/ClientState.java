package com.quaretec.shr.cm.test.ui.util;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Stores data about client state
 */
public class ClientState
{
    ////////////////////////////////////////////////////////////////////////////
    //protocol (http or https)
    private String m_protocol = "http";
    //hostname
    private String m_host = null;
    // server port
    private int m_port;
    // never assigned, so getBase() returns null
    private String m_base;

    // user agent string (firefox, ie, etc ...)
    private String m_userAgent;
    ///////////////////////////////////////////////

    //just one and only present constructor
    public ClientState( HttpServletRequest req )
    {
        // Any non-secure request keeps the default "http".
        if ( true == req.isSecure() )
            m_protocol = "https";
        m_host = req.getServerName();

        m_port = new Integer( req.getServerPort() ).intValue();
        // Null when the request carries no user agent header.
        m_userAgent = req.getHeader( "USER-AGENT" );
    }

    public String getProtocol()
    { return m_protocol; }

    public String getHostname()
    { return m_host; }

    public int getPort()
    { return m_port; }

    public String getBase()
    { return m_base; }

    /**
     * The current time in milliseconds as a decimal string, e.g. 1234 ms gives "1234". Two calls
     * in the same millisecond return the same value.
     */
    public static String getUID()
    {
        Date now = new Date();
        Long time = new Long( now.getTime() );
        return time.toString();
    }

    public String getUserAgent()
    { return m_userAgent; }
}

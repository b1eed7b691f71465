/*
 * Serializable snapshot of one service's status, returned through JMX by fetchServicesList. Every
 * value is stored and read back as a String.
 */
package com.quaretec.shr.sf.admin;

import java.io.Serializable;

public class ServiceInfo implements Serializable
{
    String                             _name;
    String                             _isEJB;
    String                             _isCritical;
    String                             _status;
    String                             _isCWS;
    String                             _activeHost;
    
    public ServiceInfo( String name, boolean isEJB, boolean isCritical, String status, boolean isCWS, String activeHost )
    {
        _name         = name;
        // The boolean flags become the strings "true" or "false".
        _isEJB        = String.valueOf( isEJB);
        _isCritical   = String.valueOf( isCritical);
        _status       = status;
        _isCWS        = String.valueOf( isCWS);
        // A null host is stored as a single space, so activeHost never returns null and a non-CWS
        // service shows a blank host.
        _activeHost   = ( activeHost == null ? " " : activeHost);
    }
    
    public String name()
    {
        return _name;
    }
    
    public String isEJB()
    {
        return _isEJB;
    }
    
    public String isCritical()
    {
        return _isCritical;
    }
    
    public String status()
    {
        return _status;
    }
    
    public String isCWS()
    {
        return _isCWS;
    }
    
    public String activeHost()
    {
        return _activeHost;
    }
}

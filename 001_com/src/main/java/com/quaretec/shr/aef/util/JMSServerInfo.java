package com.quaretec.shr.aef.util;

import java.util.Properties;

/**
 * This is the structure that is used to hold configuration details that are associated with a JMS Server.
 *
 */
public class JMSServerInfo {

    /**
     * Holds references, not copies. JMSConnection clones these properties and uses only the
     * server's class to make a new instance.
     */
    private IJMSServer _serverInstance = null;
    private Properties _serverProperties = null;
    
    public JMSServerInfo(IJMSServer server, Properties properties) {
        _serverInstance = server;
        _serverProperties = properties;
    }
    
    /**
     * Return the handle to the JMS Server that is associated with this connection.
     * @return the handle to the jmsServer
     */
    public IJMSServer getJMSServer() {
        return _serverInstance;
    }
    
    /**
     * Return a set of properties associated with this server
     * @return A set of properties that this server is associated with
     */
    public Properties getJMSServerProperty() {
        return _serverProperties;
    }
}

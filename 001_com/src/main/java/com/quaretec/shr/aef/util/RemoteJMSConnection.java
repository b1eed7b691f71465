/*
 * Wraps a JMS connection that the base class builds from a server name, a server object and
 * properties, and adds a handle string that can be set.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;

import java.util.Properties;

public class RemoteJMSConnection extends JMSConnection {
    private String connHandle;

    public RemoteJMSConnection(String serverName, IJMSServer server, Properties serverProp) throws AEFCatchableException{
        super(serverName, server,serverProp);
    }

    public void setConnHandle(String connHandle) {
        this.connHandle = connHandle;
    }
    /**
     * Fixed at false for every instance, whatever server object the constructor received.
     */
    public boolean isDefaultJMSServer(){
        return false;
    }
}

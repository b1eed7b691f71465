package com.quaretec.shr.aef.util;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * <p> Component that needs to be notified of JMS server disconnects/connects that implments this interface will get call backs
 * whenever the JMS Server status changes.
 */

public interface IJMSListenerEnabler {
    /**
     * Both callbacks receive the id of the JMS server whose connection state changed.
     */
    public void onJMSServerConnectionUp(String jmsServerId) throws EpiException;
    public void onJMSServerConnectionDown(String jmsServerId) throws EpiException;
}

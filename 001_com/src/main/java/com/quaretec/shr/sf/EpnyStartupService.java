package com.quaretec.shr.sf;

import java.util.ArrayList;

/**
 * The service interface for all services. A startup service does not acquire a SessionContext from an EJB container, and relies on a init() created from
 * the underlying service.
 * 
 */

public interface EpnyStartupService extends EpnyServiceBean {

    /**
     * Return a list of the messages from the startupService. The list contains EpnyServiceMessage objects.
     * 
     */

    public ArrayList getServiceMessages();

}

package com.quaretec.shr.sf;

import javax.ejb.SessionContext;

/**
 * The EpnyEJBServiceContext is an extension of the EpnyServiceContext interface. From a Epiphany service point of view, this extension primarily gives
 * access to the Java SessionContext object. See EpnyServiceContext for other details.
 * 
 */

public interface EpnyEJBServiceContext extends EpnyServiceContext {

    /**
     * Return a reference to the EJB container's SessionContext object for this service instance.
     * 
     * @return A reference to the EJBContext
     */

    public SessionContext getEJBContext();
}

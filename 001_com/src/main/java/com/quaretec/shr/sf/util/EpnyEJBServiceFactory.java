package com.quaretec.shr.sf.util;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *  Internal API used by the service manager to initialize an EJB
 *   service home and to create the service.
 */

public interface EpnyEJBServiceFactory
    extends EpnyServiceHomeInternal
{
    /**
     * Used by the service manager to name the service this factory creates.
     */
    public void setServiceName( String serviceName );

    public EpnyService createEJBService( ServerRef serverRef ) 
        throws EpiException;

}

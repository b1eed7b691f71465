/*
 * Builds the client-side handle for the remote notification service. It creates a bean through the
 * home interface and wraps it with the service name and service manager, so callers see the plain
 * service interface. Any failure during lookup or creation, runtime errors included, is rethrown
 * as EpiException with the original as cause.
 */
package com.quaretec.shr.aef.notification.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class NotificationServiceEJBServiceFactory extends EpnyServiceEjbHome
    implements EpnyEJBServiceFactory
{
    /**
     * Must be set through setServiceName before createEJBService, or the wrapper gets a null name.
     */
    private String _serviceName;
    
    /**
     * Set the name of the service being created.
     */
    public void setServiceName(String serviceName)
    {
        _serviceName = serviceName;
    }

    /**
     * Create an EJB service and return an EpnyService wrapper for this EJB.
     */
    public EpnyService createEJBService(ServerRef sref) throws EpiException {
        NotificationService ejb = null;
        try {
            ejb = ((NotificationServiceHome) getEjbHome(com.quaretec.shr.aef.notification.ejb.NotificationServiceHome.class)).create();
        }
        catch(Throwable t) {
            throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
        }
        
        return new NotificationServiceEJBWrapper(_serviceName, ejb, getServiceManager());
    }
}

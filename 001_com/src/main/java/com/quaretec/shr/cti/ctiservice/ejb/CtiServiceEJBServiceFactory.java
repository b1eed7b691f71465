package com.quaretec.shr.cti.ctiservice.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Creates CtiServiceEJBWrapper instances for access to the CtiServiceEJB.
 * Create an instance of this when an EPNY Service interface is needed.
 */

public class CtiServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory
{
    /**
     * Handed to each wrapper, which uses it to label remote exceptions. It stays null if
     * setServiceName is never called.
     */
    private String _serviceName;

    /**
     * Set the name of the service this Factory is attempting to create.  Used for exception throwing purposes.
     */
    public void setServiceName(String serviceName)
    {
        _serviceName = serviceName;
    }

    /**
     * Implement from EpnyEJBServiceFactory.  Specific to the EJB implementation.
     * Get the EJB home object and use it to create an instance
     * of CtiService.
     */
    public EpnyService createEJBService(ServerRef serverRef) throws EpiException
    {

        CtiService ejb; 
        try
        {
            
            // Each call creates a new remote bean.
            ejb = ((CtiServiceHome)getEjbHome(CtiServiceHome.class)).create();
        }
        catch (Throwable t)
        {
            // Any failure from the home lookup or from create is reported as EpiException, with
            // the cause kept.
            throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
        }
        
        // The wrapper lets the remote bean be used through the local CtiService interface.
        return new CtiServiceEJBWrapper(_serviceName, ejb, getServiceManager());
    }
    

}

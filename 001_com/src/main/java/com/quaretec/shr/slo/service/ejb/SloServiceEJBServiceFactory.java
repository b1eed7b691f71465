package com.quaretec.shr.slo.service.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *
 * Factory for creation SloService EJB client wrappers.
 *
 */

public class SloServiceEJBServiceFactory
        extends EpnyServiceEjbHome
        implements EpnyEJBServiceFactory
{
    private String _serviceName;


    /**
     * Must be set before createEJBService, which hands this name to every wrapper it builds for
     * tagging its errors.
     */
    public void setServiceName( String serviceName )
    {
        _serviceName = serviceName;
    }

    /**
     * Creates SloService object and wraps it with service wrapper.
     *
     * @param serverRef
     * @return SloService
     */
    public EpnyService createEJBService( ServerRef serverRef )
            throws EpiException
    {
        SloService ejb;

        try
        {
           ejb = ( ( SloServiceHome ) getEjbHome(SloServiceHome.class) ).create();
        }
        catch ( Throwable t )
        {
            // Any failure, including the NoClassDefFoundError of a missing home class, a
            // CreateException or a RemoteException, is reported as EXP_SF_CREATE with the cause
            // attached.
            throw new EpiException( "EXP_SF_CREATE",
                    "Could not create object", t );
        }

        return new SloServiceEJBWrapper( _serviceName, ejb,
                getServiceManager() );
    }

}

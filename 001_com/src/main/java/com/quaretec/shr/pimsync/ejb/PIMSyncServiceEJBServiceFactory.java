package com.quaretec.shr.pimsync.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/** Create a new single pimsync service instance
 */
public class PIMSyncServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory
{
    /**
     * Name given to each wrapper this factory creates; it must be set before createEJBService is
     * called.
     */
    private String _serviceName;

    public void setServiceName(String serviceName)
    {
        this._serviceName = serviceName;
    }

    public EpnyService createEJBService(ServerRef serverRef) throws EpiException
    {
        PIMSyncService ejb;
        try
        {
            ejb = ((PIMSyncServiceHome)getEjbHome(PIMSyncServiceHome.class)).create();
        }
        catch (Throwable t)
        {
            // Any failure, including the NoClassDefFoundError of a missing home class, reaches the
            // caller as this EpiException.
            throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
        }
        return new PIMSyncServiceEJBWrapper(_serviceName, ejb, getServiceManager());
    }

}

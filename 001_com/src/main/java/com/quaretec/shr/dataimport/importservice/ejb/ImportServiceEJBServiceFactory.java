/*
 * Creates the client-side import service: it looks up the bean's home interface, creates a remote
 * bean and wraps it with the configured service name and this factory's service manager.
 */
package com.quaretec.shr.dataimport.importservice.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Service factory.
 */
public class ImportServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory
{
    /**
     * Service name.
     */
    private String _serviceName;

    public void setServiceName(String serviceName)
    {
        // Must be set before createEJBService, because the wrapper attaches this name to remote
        // failures; if it is never set, the name is null.
        _serviceName = serviceName;
    }

    public EpnyService createEJBService(ServerRef serverRef) throws EpiException
    {
        ImportService ejb;
        try
        {
            // A new remote bean is created on every call, so each wrapper holds its own bean.
            ejb = ((ImportServiceHome) getEjbHome(ImportServiceHome.class)).create();
        }
        catch(Throwable t)
        {
            // Any failure here, including the NoClassDefFoundError of a missing home class, is
            // reported as EXP_SF_CREATE.
            throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
        }
        return new ImportServiceEJBWrapper(_serviceName, ejb, getServiceManager());
    }

}

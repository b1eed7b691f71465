/*
 * Client-side factory that creates the replication session bean through its EJB home and returns
 * it wrapped as a plain replication service carrying the configured service name.
 */
package com.quaretec.shr.replication.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * 
 * SContainer EJB Service Factory for the Replication Service RuntimeService
 */
public class ReplicationServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory
{
    private String _serviceName;

    public ReplicationServiceEJBServiceFactory()
    {
        super(); 
        // Stays null until setServiceName is called; createEJBService passes whatever value is set
        // at that moment to the wrapper.
        _serviceName = null;
    }

    public void setServiceName( String serviceName )
    {
        _serviceName = serviceName;
    }

    public EpnyService createEJBService( ServerRef serverRef )
        throws EpiException
    {
        ReplicationService ejb;
        try
        {
            ejb = 
                ((ReplicationServiceHome)getEjbHome(ReplicationServiceHome.class)).create();
        }
        catch(Throwable t)
        {
            // Any failure in the home lookup or bean creation, errors included, is rethrown as
            // this EpiException with the cause attached.
            throw new EpiException("EXP_SF_Create", "Could not create object", t);
        }
        return new ReplicationServiceEJBWrapper(_serviceName, ejb, getServiceManager());
    }
}

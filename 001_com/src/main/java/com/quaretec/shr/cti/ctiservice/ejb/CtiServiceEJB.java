package com.quaretec.shr.cti.ctiservice.ejb;

import com.quaretec.shr.cti.ctiservice.CtiServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;

import javax.ejb.SessionBean;

/**
 * Stateless session bean. It authenticates each caller, installs the caller's user context and
 * then delegates to a proxied CtiServiceBean.
 */
public class CtiServiceEJB extends EpnyStatelessBean implements SessionBean
{
    
    private com.quaretec.shr.cti.ctiservice.CtiService service_proxy = null;
    public CtiServiceEJB() 
    {
        super();
        
        // The bean is created here so that doEjbCreate can wrap it in a proxy.
        _service = new CtiServiceBean();
    }
    
    /**
     * Instantiate the proxified service beans
     */    
    protected void doEjbCreate()
    {
        // All business methods call through this proxy, so it must be set before any of them runs.
        service_proxy = (com.quaretec.shr.cti.ctiservice.CtiService) super.getProxy(_service);

    }
    /**
     * Authentication comes first. If checkUserAuthentication throws, no user context is set and
     * the service is not called.
     */
    public void processWorkItem(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.cti.util.CtiWorkItem workItem) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {

        //authenticate
        getServiceManager().checkUserAuthentication(uc);

        //establish usercontext
        getServiceManager().setUserContext(uc);


        // The finally block clears the EJB-container flag even when the service call throws, so
        // the flag never stays set after a failed call.
        try
        {
            //mark we are in EJB container
            getServiceManager().setIsEJBContainer(true);
        
            //call service
            service_proxy.processWorkItem(workItem);

             //mark we are no longer in EJB container
            getServiceManager().setIsEJBContainer(false);         

        }
        finally
        {
            //mark we are no longer in EJB container
            getServiceManager().setIsEJBContainer(false);
        }

    }
    /**
     * Same order as processWorkItem: authenticate, set the user context, then call the proxy with
     * the container flag set.
     */
    public com.quaretec.shr.cti.util.CtiWorkItem createWorkItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String inName) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {

        //authenticate
        getServiceManager().checkUserAuthentication(uc);

        //establish usercontext
        getServiceManager().setUserContext(uc);


        try
        {
            //mark we are in EJB container
            getServiceManager().setIsEJBContainer(true);
        
            //call service
            com.quaretec.shr.cti.util.CtiWorkItem r = service_proxy.createWorkItem(inName);

             //mark we are no longer in EJB container
            getServiceManager().setIsEJBContainer(false);         
            return r;

        }
        finally
        {
            //mark we are no longer in EJB container
            getServiceManager().setIsEJBContainer(false);
        }

    }
    /**
     * Same order as processWorkItem: authenticate, set the user context, then call the proxy with
     * the container flag set.
     */
    public com.quaretec.shr.cti.util.CtiWorkItem processWorkItemSync (com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.cti.util.CtiWorkItem workItem) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {

        //authenticate
        getServiceManager().checkUserAuthentication(uc);

        //establish usercontext
        getServiceManager().setUserContext(uc);


        try
        {
            //mark we are in EJB container
            getServiceManager().setIsEJBContainer(true);
        
            //call service
            com.quaretec.shr.cti.util.CtiWorkItem r = service_proxy.processWorkItemSync (workItem);

             //mark we are no longer in EJB container
            getServiceManager().setIsEJBContainer(false);         
            return r;

        }
        finally
        {
            //mark we are no longer in EJB container
            getServiceManager().setIsEJBContainer(false);
        }

    }
}

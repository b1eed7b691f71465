/*
 * Exposes the helper service as a stateless session bean: each remote method takes the caller's
 * user context, has the service manager check and store it, then forwards to a proxy around a
 * locally built service bean while the manager's EJB-container flag is true. The proxy is built in
 * doEjbCreate from the service object created in the constructor, so the constructor must run
 * before doEjbCreate, and doEjbCreate before any business method. The flag is cleared in a finally
 * block, so it returns to false even when the forwarded call throws.
 */
package com.quaretec.shr.sf.test.ejb;

import com.quaretec.shr.sf.test.SFTestHelperServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

/**
 * Bean implementation class for Enterprise Bean: SFTestHelperServices
 */
public class SFTestHelperServiceEJB 
    extends EpnyStatelessBean
    implements javax.ejb.SessionBean
{
    /**
     * Stays null until doEjbCreate assigns it, and every business method below dereferences it.
     */
    private com.quaretec.shr.sf.test.SFTestHelperService serviceProxy = null;

    public SFTestHelperServiceEJB()
    {
        // Assigns the inherited _service field, which doEjbCreate later hands to getProxy.
        _service = new SFTestHelperServiceBean();
    }

    protected void doEjbCreate() 
    {
        // Wraps _service in the base class proxy and casts it to the plain service interface,
        // whose methods take no user context; the context reaches the service through the service
        // manager instead.
        serviceProxy = (com.quaretec.shr.sf.test.SFTestHelperService) super.getProxy(_service);
    }

    public int getNumJobsOnLocalCWS(EpnyUserContext userContext)
        throws java.rmi.RemoteException, EpiSecurityException, EpiException
    {
        // Authentication is checked before the context is stored and outside the try block, so if
        // the check throws, neither the stored user context nor the container flag is changed.
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);

            int result = serviceProxy.getNumJobsOnLocalCWS();

            getServiceManager().setIsEJBContainer(false);

            return result;
        }
        finally
        {
            // Runs on both normal return and exception, so a throwing service call cannot leave
            // the flag set to true.
            getServiceManager().setIsEJBContainer(false);        
        }
    }


    public String foo(EpnyUserContext userContext, String anObject)
        throws java.rmi.RemoteException, EpiSecurityException, EpiException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);

            // Same sequence as getNumJobsOnLocalCWS; anObject goes to the service unchanged and
            // its result is returned as is.
            String result = serviceProxy.foo(anObject);

            getServiceManager().setIsEJBContainer(false);

            return result;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);        
        }
    }


    public void getSelfAsOrdinaryJavaObject(EpnyUserContext userContext)
        throws java.rmi.RemoteException, EpiSecurityException, EpiException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);

            serviceProxy.getSelfAsOrdinaryJavaObject();

            getServiceManager().setIsEJBContainer(false);        
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);        
        }
    }


    public void throwDeclaredException(EpnyUserContext userContext)
        throws java.rmi.RemoteException, EpiSecurityException, EpiException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);

            serviceProxy.throwDeclaredException();

            getServiceManager().setIsEJBContainer(false);        
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);        
        }
    }


    public void throwRemoteException(EpnyUserContext userContext)
        throws java.rmi.RemoteException, EpiSecurityException, EpiException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);

            serviceProxy.throwRemoteException();

            getServiceManager().setIsEJBContainer(false);        
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);        
        }
    }


    public void testEpnyServiceConfig(EpnyUserContext userContext)
        throws java.rmi.RemoteException, EpiSecurityException, EpiException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);

            serviceProxy.testEpnyServiceConfig();

            getServiceManager().setIsEJBContainer(false);        
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);        
        }
    }


}

/*
 * Stateless session bean that serves the remote calls. Each method authenticates the caller's user
 * context, stores it in the service manager, then delegates to a proxy around the local
 * PerfServerWrapperBean while the manager's EJB-container flag is raised. The proxy is built once
 * in doEjbCreate, so the container must call that before any business method. The flag is cleared
 * both after a normal return and in finally, so an exception from the service still leaves it
 * false.
 */
package com.quaretec.shr.sf.perf.impl.server.ejb;

public class PerfServerWrapperEJB extends com.quaretec.shr.sf.util.EpnyStatelessBean implements javax.ejb.SessionBean
{
    /**
     * Null until doEjbCreate wraps _service with the base class's getProxy.
     */
    private com.quaretec.shr.sf.perf.impl.server.PerfServerWrapper service_proxy = null;

    public PerfServerWrapperEJB()
    {
        // _service is inherited from EpnyStatelessBean; the concrete implementation is fixed here
        // and only wrapped later in doEjbCreate.
        _service = new com.quaretec.shr.sf.perf.impl.server.PerfServerWrapperBean();
    }

    protected void doEjbCreate()
    {
        service_proxy = (com.quaretec.shr.sf.perf.impl.server.PerfServerWrapper) super.getProxy(_service);
    }

    public java.util.ArrayList aggregatorIsReady(com.quaretec.shr.sf.util.EpnyUserContext uc)
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException,
               com.quaretec.shr.util.exceptions.EpiException
    {
        // If this throws EpiSecurityException, the context is not installed and the service is not
        // called.
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try
        {
            // Raised only around the delegated call, so the service manager reports container mode
            // just while the proxy runs.
            getServiceManager().setIsEJBContainer(true);
            java.util.ArrayList r = service_proxy.aggregatorIsReady();
            getServiceManager().setIsEJBContainer(false);
            return r;
        }
        finally
        {
            // Repeats the reset for the exception path; on a normal return the flag is already
            // false here.
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public void setSelectionList(com.quaretec.shr.sf.util.EpnyUserContext uc, 
                                 com.quaretec.shr.sf.perf.impl.SelectedObjectInfo info)
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try
        {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.setSelectionList(info);
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }
    
    public java.lang.String[] getCounterNames(com.quaretec.shr.sf.util.EpnyUserContext uc, 
                                                int objectType, int typeHint, int selectedType)
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException,
               com.quaretec.shr.util.exceptions.EpiException
    {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try
        {
            getServiceManager().setIsEJBContainer(true);
            // The three int arguments pass through unchanged; the user context reaches the service
            // through the service manager, not as a parameter.
            java.lang.String[] r = service_proxy.getCounterNames(objectType, typeHint, selectedType);
            getServiceManager().setIsEJBContainer(false);
            return r;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public boolean isServerReady(com.quaretec.shr.sf.util.EpnyUserContext uc)
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try
        {
            getServiceManager().setIsEJBContainer(true);
            boolean r = service_proxy.isServerReady();
            getServiceManager().setIsEJBContainer(false);
            return r;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

}

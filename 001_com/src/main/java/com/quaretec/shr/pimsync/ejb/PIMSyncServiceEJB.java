package com.quaretec.shr.pimsync.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.pimsync.PIMSyncServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;

import javax.ejb.SessionBean;

/**
 * Stateless session bean exposing the PIM sync service remotely. Each method authenticates the
 * caller's context and installs it on the service manager. It then calls the bean through
 * service_proxy with the EJB-container flag raised for the call only.
 */
public class PIMSyncServiceEJB extends EpnyStatelessBean implements SessionBean
{
    /**
     * Set in doEjbCreate and null before that, so no business method can run before the
     * container's create step.
     */
    private com.quaretec.shr.pimsync.PIMSyncService service_proxy = null;

    public PIMSyncServiceEJB()
    {
        // The plain bean that does the work; business methods reach it only through service_proxy.
        _service = new PIMSyncServiceBean();
    }

    protected void doEjbCreate() 
    {
        // Built once per bean instance at create time and reused by every business method below.
        service_proxy = (com.quaretec.shr.pimsync.PIMSyncService)super.getProxy(_service);
    }

    public String lockNextPimSyncUser(EpnyUserContext uc)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        // Authentication and context setup stay outside the try. If they throw, the container flag
        // was never raised and needs no reset.
        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            // The flag is cleared here on success and again in finally. Only the finally reset
            // also covers an exception thrown by the bean.
            String retVal = service_proxy.lockNextPimSyncUser();
            getServiceManager().setIsEJBContainer(false);

            return retVal;
        }
        finally
        {
            // Runs whether the bean returns or throws, so the flag is never left set for the next
            // call served by this pooled instance.
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public Calendar lockPimSyncUser(EpnyUserContext uc, String pimSyncUserId)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            // The Calendar result is passed back to the remote caller exactly as the bean returned
            // it.
            Calendar retVal = service_proxy.lockPimSyncUser(pimSyncUserId);
            getServiceManager().setIsEJBContainer(false);

            return retVal;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public void unlockPimSyncUser(EpnyUserContext uc, String pimSyncUserId)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            service_proxy.unlockPimSyncUser(pimSyncUserId);
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public void doPimSyncForLockedUser(EpnyUserContext uc, String pimSyncUserId)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            service_proxy.doPimSyncForLockedUser(pimSyncUserId);
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public void setIsSyncable(EpnyUserContext uc, String pimSyncUserId, Bio relatedBio, boolean isSyncable)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            // Overloads resolve on the declared parameter type: Bio here, List in the next method.
            service_proxy.setIsSyncable(pimSyncUserId, relatedBio, isSyncable);
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public void setIsSyncable(EpnyUserContext uc, String pimSyncUserId, List relatedBio, boolean isSyncable)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            // The List overload takes several bios in one remote call instead of one call per bio.
            service_proxy.setIsSyncable(pimSyncUserId, relatedBio, isSyncable);
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public List getIsSyncable(EpnyUserContext uc, String pimSyncUserId, List relatedBio)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            // The list of booleans goes back over the remote call, so it is returned exactly as
            // the bean built it.
            List retVal = service_proxy.getIsSyncable(pimSyncUserId, relatedBio);
            getServiceManager().setIsEJBContainer(false);

            return retVal;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public boolean getIsSyncable(EpnyUserContext uc, String pimSyncUserId, Bio relatedBio)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            boolean retVal = service_proxy.getIsSyncable(pimSyncUserId, relatedBio);
            getServiceManager().setIsEJBContainer(false);

            return retVal;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public List getPIMSyncECSConnectorList(EpnyUserContext uc)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            // Takes no argument beyond the context; the connector list comes from the bean itself.
            List retVal = service_proxy.getPIMSyncECSConnectorList();
            getServiceManager().setIsEJBContainer(false);

            return retVal;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public boolean isUserPIMSyncEnabled(EpnyUserContext uc, Bio user)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            // Both isUserPIMSyncEnabled overloads follow the same authenticate, flag and delegate
            // sequence as every other method.
            boolean retVal = service_proxy.isUserPIMSyncEnabled(user);
            getServiceManager().setIsEJBContainer(false);

            return retVal;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public boolean isUserPIMSyncEnabled(EpnyUserContext uc, String userId)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            boolean retVal = service_proxy.isUserPIMSyncEnabled(userId);
            getServiceManager().setIsEJBContainer(false);

            return retVal;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public boolean setUserPIMSyncEnabled(EpnyUserContext uc, String userId, boolean enabled)
        throws RemoteException, EpiSecurityException, EpiException
    {
        // Call security manager to authenticate user.
        getServiceManager().checkUserAuthentication(uc);

        // Set user context on service manager.
        getServiceManager().setUserContext(uc);

        try
        {
            // Delegate to bean.
            getServiceManager().setIsEJBContainer(true);
            // The boolean from the bean is handed back unchanged; this layer gives it no meaning
            // of its own.
            boolean retVal = service_proxy.setUserPIMSyncEnabled(userId, enabled);
            getServiceManager().setIsEJBContainer(false);

            return retVal;
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }
}

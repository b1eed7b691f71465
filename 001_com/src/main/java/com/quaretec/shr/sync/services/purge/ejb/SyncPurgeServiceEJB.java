/*
 * Runs the purge service inside the EJB container. Each remote method first authenticates the
 * passed user context and installs it in the service manager. It then sets the container flag and
 * delegates to a proxy that wraps a SyncPurgeServiceBean. The bean is created in the constructor,
 * but the proxy is only built in doEjbCreate, so that hook must have run before any business
 * method, or service_proxy is still null. The container flag is cleared in a finally block, so a
 * failing call does not leave it set in the service manager.
 */
package com.quaretec.shr.sync.services.purge.ejb;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.sync.services.purge.SyncPurgeServiceBean;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.ejb.SessionBean;

  public class SyncPurgeServiceEJB extends EpnyStatelessBean implements SessionBean
  {
    /**
     * Typed as the local service interface, not the remote one of the same simple name. It stays
     * null until doEjbCreate runs.
     */
    private com.quaretec.shr.sync.services.purge.SyncPurgeService service_proxy = null;

    public SyncPurgeServiceEJB()
    {
      // _service is an inherited field, and the bean placed here is what doEjbCreate wraps in the
      // proxy.
      _service = new SyncPurgeServiceBean();
    }

    protected void doEjbCreate()
    {
      // Business calls go through this proxy rather than straight to _service, so whatever
      // getProxy adds around the bean applies to each delegated call.
      service_proxy = (com.quaretec.shr.sync.services.purge.SyncPurgeService)super.getProxy(_service);
    }

    public void purgeSyncTransactions(EpnyUserContext userContext) throws RemoteException, EpiSecurityException, DPException, SQLException
    {
      // Authentication comes before setUserContext. If this check throws, the context is never
      // installed and the container flag is never touched.
      this.getServiceManager().checkUserAuthentication(userContext);
      this.getServiceManager().setUserContext(userContext);
      try
      {
        // The flag is true only while the proxy call runs. The finally block resets it also when
        // the purge throws DPException or SQLException.
        this.getServiceManager().setIsEJBContainer(true);
        service_proxy.purgeSyncTransactions();
        this.getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
        this.getServiceManager().setIsEJBContainer(false);
      }
    }

    public void purgeSyncResults(EpnyUserContext userContext) throws RemoteException, EpiSecurityException, DPException, SQLException
    {
      this.getServiceManager().checkUserAuthentication(userContext);
      this.getServiceManager().setUserContext(userContext);
      try
      {
        this.getServiceManager().setIsEJBContainer(true);
        service_proxy.purgeSyncResults();
        this.getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
        this.getServiceManager().setIsEJBContainer(false);
      }
    }

    public void purgeSkippedTransactions(EpnyUserContext userContext) throws RemoteException, EpiSecurityException, DPException, SQLException
    {
      this.getServiceManager().checkUserAuthentication(userContext);
      this.getServiceManager().setUserContext(userContext);
      try
      {
        this.getServiceManager().setIsEJBContainer(true);
        service_proxy.purgeSkippedTransactions();
        this.getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
        this.getServiceManager().setIsEJBContainer(false);
      }
    }

    public boolean acquire(EpnyUserContext epnyuserctx, boolean exclusive)
       throws RemoteException, EpiSecurityException 
    {
      this.getServiceManager().checkUserAuthentication(epnyuserctx);
      this.getServiceManager().setUserContext(epnyuserctx);
      try
      {
        this.getServiceManager().setIsEJBContainer(true);
        // exclusive is passed through unchanged, and the proxy's boolean is returned as is once
        // the flag has been cleared.
        boolean retval = service_proxy.acquire(exclusive);
        this.getServiceManager().setIsEJBContainer(false);
        return retval;
      }
      finally
      {
        this.getServiceManager().setIsEJBContainer(false);
      }
    }

    public boolean canContinue(EpnyUserContext epnyuserctx, boolean exclusive)
       throws RemoteException, EpiSecurityException
    {
      this.getServiceManager().checkUserAuthentication(epnyuserctx);
      this.getServiceManager().setUserContext(epnyuserctx);
      try
      {
        this.getServiceManager().setIsEJBContainer(true);
        boolean retval = service_proxy.canContinue(exclusive);
        this.getServiceManager().setIsEJBContainer(false);
        return retval;
      }
      finally
      {
        this.getServiceManager().setIsEJBContainer(false);
      }
    }

    public void release(EpnyUserContext epnyuserctx)
       throws RemoteException, EpiSecurityException
    {
      this.getServiceManager().checkUserAuthentication(epnyuserctx);
      this.getServiceManager().setUserContext(epnyuserctx);
      try
      {
        this.getServiceManager().setIsEJBContainer(true);
        service_proxy.release();
        this.getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
        this.getServiceManager().setIsEJBContainer(false);
      }
    }

    public void setMutexData(EpnyUserContext epnyuserctx, SyncMutexData mutexData)
        throws RemoteException, EpiSecurityException
    {
      this.getServiceManager().checkUserAuthentication(epnyuserctx);
      this.getServiceManager().setUserContext(epnyuserctx);
      try
      {
        this.getServiceManager().setIsEJBContainer(true);
        // mutexData is handed to the proxy as received, as syncContext is below. The bean, not
        // this class, decides what to do with them, including null.
        service_proxy.setMutexData(mutexData);
        this.getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
        this.getServiceManager().setIsEJBContainer(false);
      }
    }

    public void setSyncContext(EpnyUserContext epnyuserctx, SyncContext syncContext)
       throws RemoteException, EpiSecurityException
    {
      this.getServiceManager().checkUserAuthentication(epnyuserctx);
      this.getServiceManager().setUserContext(epnyuserctx);
      try
      {
        this.getServiceManager().setIsEJBContainer(true);
        service_proxy.setSyncContext(syncContext);
        this.getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
        this.getServiceManager().setIsEJBContainer(false);
      }
    }
  }

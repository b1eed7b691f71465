/*
 * Implements the server side of the remote replay service as a stateless session bean. The
 * constructor puts a SyncReplayServiceBean into the inherited _service, and doEjbCreate wraps it
 * in a proxy from the base class. Every business method follows the same steps. It authenticates
 * the incoming user context, installs it on the service manager, sets the manager's EJB-container
 * flag, calls the matching proxy method with the remaining arguments, and then clears the flag.
 * The finally block clears the flag on both normal and exceptional exits.
 */
package com.quaretec.shr.sync.services.syncserver.ejb;

import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.sync.services.exception.SyncServiceException;
import com.quaretec.shr.sync.services.syncserver.SyncReplayServiceBean;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.File;
import java.rmi.RemoteException;

import javax.ejb.SessionBean;

public class SyncReplayServiceEJB extends EpnyStatelessBean implements SessionBean
{

  /**
   * Stays null until doEjbCreate runs, so every business method relies on that call having
   * happened first.
   */
  private com.quaretec.shr.sync.services.syncserver.SyncReplayService service_proxy = null;

  public SyncReplayServiceEJB()
  {
    // Fills the inherited _service field, which doEjbCreate later passes to getProxy.
    _service = new SyncReplayServiceBean();
  }

  protected void doEjbCreate()
  {
    // Calls go through this proxy rather than straight to _service.
    service_proxy = (com.quaretec.shr.sync.services.syncserver.SyncReplayService) super.getProxy(_service);
  }

  public void cleanup(EpnyUserContext uc) throws RemoteException, EpiSecurityException {
    // Authentication runs before setUserContext, so if checkUserAuthentication throws, the context
    // is never installed and the service is never reached.
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try
    {
      // The flag is true only while the proxy call runs.
      getServiceManager().setIsEJBContainer(true);
      service_proxy.cleanup();
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      // This reset also runs when the proxy call throws, so the flag never stays true after this
      // method returns.
      getServiceManager().setIsEJBContainer(false);
    }
  }

  public boolean canContinue(EpnyUserContext uc, boolean exclusive) throws RemoteException, EpiSecurityException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // The result is kept in a local so the flag can be cleared before the value is returned.
      boolean __result = service_proxy.canContinue(exclusive);
      getServiceManager().setIsEJBContainer(false);
      return __result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  public void setSyncContext(EpnyUserContext uc, SyncContext syncContext) throws RemoteException, EpiSecurityException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.setSyncContext(syncContext);
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  public void setMutexData(EpnyUserContext uc, SyncMutexData mutexData) throws RemoteException, EpiSecurityException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.setMutexData(mutexData);
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  public boolean acquire(EpnyUserContext uc, boolean exclusive) throws RemoteException, EpiSecurityException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // exclusive goes through unchanged, and the proxy's boolean is returned as is.
      boolean __result = service_proxy.acquire(exclusive);
      getServiceManager().setIsEJBContainer(false);
      return __result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  public void release(EpnyUserContext uc) throws RemoteException, EpiSecurityException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.release();
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  public ISyncResults replay(EpnyUserContext uc, SyncContext syncContext, String sourceType, String packageData) throws RemoteException, EpiSecurityException, SyncServiceException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // A SyncServiceException from the proxy passes straight through to the remote caller after
      // the finally block resets the flag.
      ISyncResults __result = service_proxy.replay(syncContext, sourceType, packageData);
      getServiceManager().setIsEJBContainer(false);
      return __result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  public ISyncResults replay(EpnyUserContext uc, SyncContext syncContext, String sourceType, File packageFile) throws RemoteException, EpiSecurityException, SyncServiceException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // Same sequence as the String overload; only the package source differs.
      ISyncResults __result = service_proxy.replay(syncContext, sourceType, packageFile);
      getServiceManager().setIsEJBContainer(false);
      return __result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

}

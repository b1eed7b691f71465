/*
 * Lets client code call the remote purge EJB through the local purge service interface, which has
 * no user context argument. Each method reads the current user context from the service manager at
 * call time and passes it, with the other arguments, to the remote object. The remote object's
 * result is returned unchanged. RemoteException and EpiSecurityException are caught and rethrown
 * as EpnyServiceRemoteException, tagged with the service name. DPException and SQLException from
 * the purge calls reach the caller as they are.
 */
package com.quaretec.shr.sync.services.purge.ejb;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.sql.SQLException;

public class SyncPurgeServiceEJBWrapper extends EpnyEJBClient
  implements com.quaretec.shr.sync.services.purge.SyncPurgeService
{
  /**
   * Kept with its remote type so the methods can call the context-taking operations directly.
   */
  private SyncPurgeService _ejb;
  /**
   * Only used to label the rethrown exceptions, and null if the factory was never given a name.
   */
  private String _serviceName;

  public SyncPurgeServiceEJBWrapper(String serviceName, SyncPurgeService ejb, EpnyServiceManagerInternal mgr)
    {
    super(ejb, mgr);
    this._ejb = ejb;
    this._serviceName = serviceName;
  }

  public void purgeSyncTransactions() throws DPException, SQLException
  {
    try
    {
      // The context is fetched on each call, so a user context changed in the service manager
      // between calls is picked up by the next remote call.
      this._ejb.purgeSyncTransactions(getServiceManager().getUserContext());
    }
    catch (EpiSecurityException ese)
    {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    }
    catch (RemoteException re)
    {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public void purgeSyncResults() throws DPException, SQLException
  {
    try
    {
      this._ejb.purgeSyncResults(getServiceManager().getUserContext());
    }
    catch (EpiSecurityException ese)
    {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    }
    catch (RemoteException re)
    {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public void purgeSkippedTransactions() throws DPException, SQLException
  {
    try
    {
      this._ejb.purgeSkippedTransactions(getServiceManager().getUserContext());
    }
    catch (EpiSecurityException ese)
    {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    }
    catch (RemoteException re)
    {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public boolean acquire(boolean exclusive)
  {
    try
    {
      // This method declares no checked exceptions, so EpnyServiceRemoteException must be
      // unchecked for these rethrows to compile. A failed remote call or security check therefore
      // reaches callers as that runtime exception.
      return this._ejb.acquire(getServiceManager().getUserContext(), exclusive);
    }
    catch (EpiSecurityException ese)
    {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    }
    catch (RemoteException re)
    {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public boolean canContinue(boolean exclusive)
  {
    try
    {
      return this._ejb.canContinue(getServiceManager().getUserContext(), exclusive);
    }
    catch (EpiSecurityException ese)
    {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    }
    catch (RemoteException re)
    {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public void release()
  {
    try
    {
      this._ejb.release(getServiceManager().getUserContext());
    }
    catch (EpiSecurityException ese)
    {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    }
    catch (RemoteException re)
    {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public void setMutexData(SyncMutexData mutexData)
  {
    try
    {
      this._ejb.setMutexData(getServiceManager().getUserContext(), mutexData);
    }
    catch (EpiSecurityException ese)
    {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    }
    catch (RemoteException re)
    {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public void setSyncContext(SyncContext syncContext)
  {
    try
    {
      this._ejb.setSyncContext(getServiceManager().getUserContext(), syncContext);
    }
    catch (EpiSecurityException ese)
    {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    }
    catch (RemoteException re)
    {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }
}

/*
 * Adapts the remote EJB to the local SyncReplayService interface on the client side. Each method
 * reads the current user context from the service manager and passes it as the first argument to
 * the remote call. It turns EpiSecurityException and RemoteException into
 * EpnyServiceRemoteException tagged with the service name. Because these methods declare neither,
 * that exception must be unchecked, so callers see only the local signatures. SyncServiceException
 * from replay is not caught and reaches the caller unchanged.
 */
package com.quaretec.shr.sync.services.syncserver.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.sync.services.exception.SyncServiceException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.File;
import java.rmi.RemoteException;

public class SyncReplayServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.sync.services.syncserver.SyncReplayService
{

  /**
   * The same reference is also handed to the superclass constructor.
   */
  private SyncReplayService _ejb;
  /**
   * Used only to label the exceptions this wrapper throws.
   */
  private String _serviceName;

  public SyncReplayServiceEJBWrapper(String serviceName, SyncReplayService ejb, EpnyServiceManagerInternal mgr) {
    super(ejb, mgr);
    _ejb = ejb;
    _serviceName = serviceName;
  }

  public void cleanup() {
    try {
      // The user context is fetched fresh on each call, so a change in the manager's context
      // affects the next remote call.
      _ejb.cleanup(getServiceManager().getUserContext());
    } catch (EpiSecurityException ese) {
      // Security failures and transport failures are both reported as the same exception type,
      // with the original kept inside.
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public boolean canContinue(boolean exclusive) {
    try {
      // The remote boolean is returned as is; a failure produces no false result, only an
      // exception.
      return  _ejb.canContinue(getServiceManager().getUserContext(), exclusive);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public void setSyncContext(SyncContext syncContext) {
    try {
      _ejb.setSyncContext(getServiceManager().getUserContext(), syncContext);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public void setMutexData(SyncMutexData mutexData) {
    try {
      _ejb.setMutexData(getServiceManager().getUserContext(), mutexData);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public boolean acquire(boolean exclusive) {
    try {
      // The exclusive flag and the boolean result cross the remote call unchanged.
      return  _ejb.acquire(getServiceManager().getUserContext(), exclusive);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public void release() {
    try {
      _ejb.release(getServiceManager().getUserContext());
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public ISyncResults replay(SyncContext syncContext, String sourceType, String packageData) throws SyncServiceException {
    try {
      // The package content travels as a String argument of the remote call.
      return  _ejb.replay(getServiceManager().getUserContext(), syncContext, sourceType, packageData);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public ISyncResults replay(SyncContext syncContext, String sourceType, File packageFile) throws SyncServiceException {
    try {
      // Only the File object is passed; it is handed to the remote bean, and this wrapper does not
      // read it.
      return  _ejb.replay(getServiceManager().getUserContext(), syncContext, sourceType, packageFile);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

}

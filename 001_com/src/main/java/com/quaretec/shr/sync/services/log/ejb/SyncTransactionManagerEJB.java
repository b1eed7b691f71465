/*
 * Exposes the sync transaction logging operations as a stateless session bean by forwarding each
 * call to a proxy around a locally created SyncTransactionManagerBean. Every business method takes
 * the caller's EpnyUserContext as an extra first argument. It checks that context's
 * authentication, installs it as the current user context on the service manager, and then calls
 * the proxy method of the same name with the remaining arguments. Around each proxy call the
 * service manager's EJB-container flag is set to true, and a finally block sets it back to false.
 * The proxy is assigned only in doEjbCreate, so that hook must run before any business method is
 * invoked.
 */
package com.quaretec.shr.sync.services.log.ejb;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerBean;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionBean;

/**
 * The service object sits in the inherited _service field, and the shown methods reach it only
 * through service_proxy, never directly.
 */
public class SyncTransactionManagerEJB 
       extends EpnyStatelessBean 
       implements SessionBean
{
  /**
   * Proxy over _service, typed as the service interface. It stays null from construction until
   * doEjbCreate assigns it, so a business method called in between would fail with a
   * NullPointerException.
   */
  private com.quaretec.shr.sync.services.log.SyncTransactionManager service_proxy;

  /**
   * Creates the service object eagerly; wrapping it in a proxy is deferred to doEjbCreate.
   */
  public SyncTransactionManagerEJB()
  {
    service_proxy = null;

    _service = new SyncTransactionManagerBean();
  }  

  /**
   * Wraps _service in the proxy returned by the inherited getProxy and casts it to the service
   * interface; if that proxy did not implement the interface, the cast would throw
   * ClassCastException.
   */
  protected void doEjbCreate()
  {
    service_proxy = (com.quaretec.shr.sync.services.log.SyncTransactionManager)super.getProxy(_service);
  }

  /**
   * Returns the handle the proxy creates; it has the ISyncTransaction type that the log, commit
   * and rollback methods below take as their transaction argument.
   */
  public com.quaretec.shr.sync.services.log.ISyncTransaction beginTransaction(EpnyUserContext uc) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    // Authentication and the user context are handled before the try, so if the check throws, the
    // EJB-container flag is never raised and the finally block does not run.
    getServiceManager().checkUserAuthentication(uc);
    // Stores the context on the shared service manager for this call; unlike the container flag,
    // it is not cleared when the method ends.
    getServiceManager().setUserContext(uc);
    try {
      // The flag is raised only for the duration of the proxy call.
      getServiceManager().setIsEJBContainer(true);
      com.quaretec.shr.sync.services.log.ISyncTransaction returnValue = service_proxy.beginTransaction();
      return returnValue;

    } finally {
      // Reset to false unconditionally, including when the proxy throws; any value the flag held
      // before the call is not restored.
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Same guard sequence as beginTransaction; the transaction, unit of work and record reach the
   * proxy unchanged.
   */
  public void logInsertAction(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, UnitOfWorkImpl unitOfWork, Record record) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.logInsertAction(transaction, unitOfWork, record);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Identical to logInsertAction except for the proxy method called.
   */
  public void logUpdateAction(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, UnitOfWorkImpl unitOfWork, Record record) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.logUpdateAction(transaction, unitOfWork, record);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Delete logging takes no unit of work, only the transaction and the record.
   */
  public void logDeleteAction(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, Record record) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.logDeleteAction(transaction, record);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * The args list and the keys, values and params arrays are handed to the proxy in the same order
   * they arrive.
   */
  public void logExtension(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, String extensionType, String extensionName, List args, String[] keys, String[] values, Object[] params) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.logExtension(transaction, extensionType, extensionName, args, keys, values, params);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Needs no transaction and does not declare DataSyncLoggingException, so only security and
   * remote failures are checked here; the boolean comes straight from the proxy.
   */
  public boolean shouldFireExtension(EpnyUserContext uc, String extensionType, String extensionName) throws java.rmi.RemoteException,EpiSecurityException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      boolean returnValue = service_proxy.shouldFireExtension(extensionType, extensionName);
      return returnValue;

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Implicit and explicit relation changes share one signature; the two methods differ only in
   * which proxy method receives the changes list.
   */
  public void logImplicitRelationChangeAction(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, UnitOfWorkImpl unitOfWork, Record rec, List changes) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.logImplicitRelationChangeAction(transaction, unitOfWork, rec, changes);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Same arguments as logImplicitRelationChangeAction, routed to the explicit variant on the
   * proxy.
   */
  public void logExplicitRelationChangeAction(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, UnitOfWorkImpl unitOfWork, Record rec, List changes) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.logExplicitRelationChangeAction(transaction, unitOfWork, rec, changes);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Commits with only the transaction and the DPConnection; the overload below passes an extra
   * HashMap.
   */
  public void commitTransaction(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, DPConnection connection) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.commitTransaction(transaction, connection);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * The params map is forwarded as is, and the caller chooses between the two overloads.
   */
  public void commitTransaction(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, DPConnection connection, HashMap params) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.commitTransaction(transaction, connection, params);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Like shouldFireExtension, declares only remote and security exceptions and returns the proxy's
   * DataSource unchanged.
   */
  public com.quaretec.shr.metadata.objects.generated.np.DataSource getLoggingDataSource(EpnyUserContext uc) throws java.rmi.RemoteException,EpiSecurityException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      com.quaretec.shr.metadata.objects.generated.np.DataSource returnValue = service_proxy.getLoggingDataSource();
      return returnValue;

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Rollback also declares no DataSyncLoggingException, so a caller has no checked logging failure
   * to handle here.
   */
  public void rollbackTransaction(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction) throws java.rmi.RemoteException,EpiSecurityException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.rollbackTransaction(transaction);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Addresses the transaction by the TXID string rather than by an ISyncTransaction handle.
   */
  public void removeTransactionByID(EpnyUserContext uc, String TXID) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.removeTransactionByID(TXID);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Forwards a single SyncAction to be logged against the given transaction.
   */
  public void logSyncAction(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, SyncAction syncAction) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.logSyncAction(transaction, syncAction);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Requires an SQLDPConnection specifically, not the more general DPConnection that
   * commitTransaction takes.
   */
  public void logSyncTransactionInternal(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction transaction, SQLDPConnection dbConnection) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.logSyncTransactionInternal(transaction, dbConnection);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Takes the UnitOfWork interface and a BioRef, unlike the record-level methods, which take
   * UnitOfWorkImpl and a Record.
   */
  public void logDeployment(EpnyUserContext uc, com.quaretec.shr.sync.services.log.ISyncTransaction iTransaction, UnitOfWork uow, BioRef ref) throws java.rmi.RemoteException,EpiSecurityException,com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.logDeployment(iTransaction, uow, ref);

    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }}

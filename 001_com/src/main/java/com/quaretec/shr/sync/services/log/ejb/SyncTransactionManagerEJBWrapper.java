/*
 * Adapts a remote SyncTransactionManager bean reference to the local service interface, so callers
 * need not pass a user context. Each method reads the current EpnyUserContext from the service
 * manager and calls the bean method of the same name with that context prepended to the original
 * arguments. It returns the bean's result unchanged. EpiSecurityException and RemoteException are
 * both rethrown as EpnyServiceRemoteException, tagged with the service name, while
 * DataSyncLoggingException and runtime exceptions pass through untouched. Several methods throw
 * EpnyServiceRemoteException without declaring it, so it must be an unchecked exception.
 */
package com.quaretec.shr.sync.services.log.ejb;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.util.HashMap;
import java.util.List;

public class SyncTransactionManagerEJBWrapper 
       extends EpnyEJBClient
       implements com.quaretec.shr.sync.services.log.SyncTransactionManager
{
  /**
   * Remote bean reference; the constructor also hands it to the EpnyEJBClient superclass, so both
   * hold the same object.
   */
  private SyncTransactionManager _ejb;
  /**
   * Used only to label the rethrown exceptions; it is null if the factory's setServiceName was
   * never called.
   */
  private String                 _serviceName;

  /**
   * mgr goes only to the superclass; getServiceManager, which every method uses, is inherited from
   * it.
   */
  public SyncTransactionManagerEJBWrapper(String serviceName,
                                          SyncTransactionManager ejb, 
                                          EpnyServiceManagerInternal mgr)
  {
    super(ejb, mgr);
    this._ejb = ejb;
    this._serviceName = serviceName;
  }

  /**
   * The user context is fetched at call time rather than cached, so a context changed between
   * calls applies from the next call on.
   */
  public com.quaretec.shr.sync.services.log.ISyncTransaction beginTransaction() throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      com.quaretec.shr.sync.services.log.ISyncTransaction _retVal_ = _ejb.beginTransaction(getServiceManager().getUserContext());
      return _retVal_;
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Same pattern as beginTransaction, with no return value.
   */
  public void logInsertAction(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, UnitOfWorkImpl unitOfWork, Record record) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.logInsertAction(getServiceManager().getUserContext(), transaction, unitOfWork, record);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Identical to logInsertAction apart from the bean method called.
   */
  public void logUpdateAction(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, UnitOfWorkImpl unitOfWork, Record record) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.logUpdateAction(getServiceManager().getUserContext(), transaction, unitOfWork, record);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Delete logging passes no unit of work.
   */
  public void logDeleteAction(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, Record record) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.logDeleteAction(getServiceManager().getUserContext(), transaction, record);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * The three trailing arrays are named after ignored attributes here, but the bean receives them
   * in the positions it calls keys, values and params.
   */
  public void logExtension(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, String extensionType, String extensionName, List args, String[] ignoredAttributeNameKeys, String[] ignoredAttributeNameValues, Object[] ignoredAttributeValues) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.logExtension(getServiceManager().getUserContext(), transaction, extensionType, extensionName, args, ignoredAttributeNameKeys, ignoredAttributeNameValues, ignoredAttributeValues);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Declares no checked exception, so every failure, including a rejected user context, reaches
   * the caller unchecked.
   */
  public boolean shouldFireExtension(String extensionType, String extensionName)
  {
    try {
      boolean _retVal_ = _ejb.shouldFireExtension(getServiceManager().getUserContext(), extensionType, extensionName);
      return _retVal_;
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Implicit and explicit relation changes take the same arguments and differ only in the bean
   * method they reach.
   */
  public void logImplicitRelationChangeAction(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, UnitOfWorkImpl unitOfWork, Record rec, List changes) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.logImplicitRelationChangeAction(getServiceManager().getUserContext(), transaction, unitOfWork, rec, changes);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Counterpart of logImplicitRelationChangeAction for explicit relation changes.
   */
  public void logExplicitRelationChangeAction(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, UnitOfWorkImpl unitOfWork, Record rec, List changes) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.logExplicitRelationChangeAction(getServiceManager().getUserContext(), transaction, unitOfWork, rec, changes);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Overload without parameters; the next one adds a HashMap that is forwarded unchanged.
   */
  public void commitTransaction(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, DPConnection connection) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.commitTransaction(getServiceManager().getUserContext(), transaction, connection);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * params is passed by reference to the bean call as is.
   */
  public void commitTransaction(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, DPConnection connection, HashMap params) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.commitTransaction(getServiceManager().getUserContext(), transaction, connection, params);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Like shouldFireExtension, declares nothing, so remote and security failures surface only as
   * the unchecked wrapper exception.
   */
  public com.quaretec.shr.metadata.objects.generated.np.DataSource getLoggingDataSource()
  {
    try {
      com.quaretec.shr.metadata.objects.generated.np.DataSource _retVal_ = _ejb.getLoggingDataSource(getServiceManager().getUserContext());
      return _retVal_;
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Rollback declares no checked exception either.
   */
  public void rollbackTransaction(com.quaretec.shr.sync.services.log.ISyncTransaction transaction)
  {
    try {
      _ejb.rollbackTransaction(getServiceManager().getUserContext(), transaction);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * TXID is passed on without checks, so what null or empty identifiers do is decided by the bean.
   */
  public void removeTransactionByID(String TXID) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.removeTransactionByID(getServiceManager().getUserContext(), TXID);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Forwards one SyncAction for the given transaction.
   */
  public void logSyncAction(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, SyncAction syncAction) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.logSyncAction(getServiceManager().getUserContext(), transaction, syncAction);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Requires an SQLDPConnection, not the general DPConnection used by commitTransaction.
   */
  public void logSyncTransactionInternal(com.quaretec.shr.sync.services.log.ISyncTransaction transaction, SQLDPConnection dbConnection) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.logSyncTransactionInternal(getServiceManager().getUserContext(), transaction, dbConnection);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

  /**
   * Takes the UnitOfWork interface and a BioRef rather than UnitOfWorkImpl and a Record.
   */
  public void logDeployment(com.quaretec.shr.sync.services.log.ISyncTransaction iTransaction, UnitOfWork uow, BioRef ref) throws com.quaretec.shr.sync.services.exception.DataSyncLoggingException
  {
    try {
      _ejb.logDeployment(getServiceManager().getUserContext(), iTransaction, uow, ref);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }
}

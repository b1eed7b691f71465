/*
 * Remote EJB interface for the sync transaction manager. Every method takes an EpnyUserContext as
 * its first argument. Every method declares RemoteException, as EJBObject methods must, and
 * EpiSecurityException. Its operations match the calls the proxy forwards, plus logSyncAction,
 * which the proxy does not offer. The ISyncTransaction returned by beginTransaction is the handle
 * that the log, commit and rollback methods take.
 */
package com.quaretec.shr.sync.services.log.ejb;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJBObject;

public interface SyncTransactionManager extends EJBObject {

      /**
       * Returns the transaction handle used by the later calls. Failures in sync logging surface
       * as DataSyncLoggingException.
       */
      public ISyncTransaction beginTransaction(EpnyUserContext p_userContext) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.sync.services.exception.DataSyncLoggingException;

      
      public void logInsertAction(EpnyUserContext p_userContext, ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, DataSyncLoggingException;

      
      public void logUpdateAction(EpnyUserContext p_userContext, ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, DataSyncLoggingException;

      
      /**
       * Unlike insert and update, takes no unit of work, only the record being deleted.
       */
      public void logDeleteAction(EpnyUserContext p_userContext, ISyncTransaction p_trans, Record p_record) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, DataSyncLoggingException;

      public void logExtension(EpnyUserContext userCtx, 
                               ISyncTransaction syncTrans,
                               String extensionType,
                               String extensionInstanceId,
                               List alignments,
                               String[] dataName,
                               String[] dataType,
                               Object[] data) throws RemoteException, EpiSecurityException, DataSyncLoggingException;

      /**
       * Unlike the log methods, declares no DataSyncLoggingException, so only remote and security
       * failures can be thrown.
       */
      public boolean shouldFireExtension(EpnyUserContext userCtx,
                                         String extensionInstanceId,
                                         String syncComponentType) throws RemoteException, EpiSecurityException;

      /**
       * Takes the assertion record and a list of endpoint records. The explicit variant below has
       * the same shape.
       */
      public void logImplicitRelationChangeAction(EpnyUserContext userCtx, 
                                                  ISyncTransaction syncTrans,
                                                  UnitOfWorkImpl uow,
                                                  Record superRelationsAssertion,
                                                  List registeredForImplicitSyncEndpointRecords) throws RemoteException, EpiSecurityException, DataSyncLoggingException;

      public void logExplicitRelationChangeAction(EpnyUserContext userCtx,
                                                  ISyncTransaction syncTrans,
                                                  UnitOfWorkImpl uow,
                                                  Record superAlignmentsAssertion,
                                                  List alignmentEndpointRefs) throws RemoteException, EpiSecurityException, DataSyncLoggingException;

      public void commitTransaction(EpnyUserContext p_userContext, ISyncTransaction p_trans, DPConnection p_conn) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, DataSyncLoggingException;

      /**
       * Same as the overload above, with an extra HashMap passed through to the commit.
       */
      public void commitTransaction(EpnyUserContext p_userContext, ISyncTransaction p_trans, DPConnection p_conn, HashMap p_hm) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, DataSyncLoggingException;

      /**
       * Declares no DataSyncLoggingException, unlike most methods here.
       */
      public DataSource getLoggingDataSource(EpnyUserContext p_userContext) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;

      /**
       * Declares only remote and security exceptions, so a rollback failure cannot surface as
       * DataSyncLoggingException.
       */
      public void rollbackTransaction(EpnyUserContext p_userContext, ISyncTransaction p_trans) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;

      /**
       * Identifies the transaction by a string ID rather than an ISyncTransaction, so it can be
       * called without a live handle.
       */
      public void removeTransactionByID(EpnyUserContext p_userContext, String p_id) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.sync.services.exception.DataSyncLoggingException;

      /**
       * Logs a single SyncAction within the given transaction. The proxy has no matching method.
       */
      public void logSyncAction(EpnyUserContext p_userContext, ISyncTransaction p_trans, SyncAction p_syncAction) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.sync.services.exception.DataSyncLoggingException; 

      /**
       * Takes an SQLDPConnection, where the commit methods accept the broader DPConnection.
       */
      public void logSyncTransactionInternal(EpnyUserContext userCtx, ISyncTransaction syncTrans, SQLDPConnection conn) throws RemoteException, EpiSecurityException, DataSyncLoggingException;


      /**
       * Records a deployment unit, given as a BioRef, together with a UnitOfWork rather than the
       * UnitOfWorkImpl the other log methods take.
       */
      public void logDeployment(EpnyUserContext p_userContext, ISyncTransaction p_syncTrans,
                                UnitOfWork uow, BioRef deploymentUnitBioRef) throws RemoteException, EpiSecurityException, DataSyncLoggingException;


}

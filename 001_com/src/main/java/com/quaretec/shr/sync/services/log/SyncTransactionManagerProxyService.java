/*
 * Forwards sync-transaction logging calls to one process-wide ISyncTransactionManager kept in
 * static fields, so every proxy instance shares the same manager and registration state.
 * registerTransactionManager and loadTransactionManagerService build and init a
 * SyncTransactionManagerBean, and they mark it registered only when that succeeds. Each forwarding
 * method checks the registered flag and a per-thread ThreadLocal switch. When either is off, the
 * call does nothing or returns null, except shouldFireExtension, which returns true.
 * removeTransactionByID checks only the registered flag, so it still forwards on a thread that has
 * disabled the manager.
 */
package com.quaretec.shr.sync.services.log;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Startup service that forwards sync transaction calls to the registered
 * transaction manager, when one is registered and enabled for the current thread.
 */

public class SyncTransactionManagerProxyService implements EpnyStartupService, ISyncTransactionManager {

      public static ILoggerCategory _log = LoggerFactory.getInstance(SyncTransactionManagerProxyService.class);

      /**
       * Read by each forwarding method before it touches _tm. It is set true only after a load
       * succeeds, and set false by unRegisterTransactionManager.
       */
      private static boolean _transactionManagerRegistered = false;
      /**
       * Holds the loaded manager. Unregistering leaves this reference in place, and a later load
       * replaces it with a new bean.
       */
      private static ISyncTransactionManager _tm = null;
      private EpnyServiceContext _ctx;
      
      // Per-thread switch for the transaction manager; enabled by default.
      private static ThreadLocal _tl = new ThreadLocal(){
            // Runs the first time a thread reads _tl without having set it, so each thread starts
            // with the manager enabled.
            protected synchronized Object initialValue(){
                  return new Boolean(true);
            }
            
      };
    
    public void disableTransactionManagerForCurrentThread(){
        // Only the calling thread is affected. Until it calls
        // enableTransactionManagerForCurrentThread, every gated forwarding method except
        // removeTransactionByID does nothing on this thread.
        _tl.set(new Boolean(false));
    }

    public void enableTransactionManagerForCurrentThread(){
        _tl.set(new Boolean(true));
    }

    public boolean isTransactionManagerEnabledForCurrentThread(){
        Boolean b = (Boolean)_tl.get();
        // Never null, because initialValue supplies TRUE to any thread that has not set a value.
        return b.booleanValue();
    }
    
    
      /**
       * Once a manager is registered, further calls do nothing, because the load is skipped while
       * the flag is true.
       */
      public static void registerTransactionManager(){
            loadTransactionManagerService();
      }

    public static void unRegisterTransactionManager(){
        // Clears only the flag, so the gated methods stop forwarding. A later register call then
        // loads and inits a new bean.
        _transactionManagerRegistered = false;
    }


      
      /**
       * Loads and initializes the local SyncTransactionManagerBean
       * if no transaction manager is registered yet.
       **/
      public static void loadTransactionManagerService() {
            // Guards against loading twice. A failed load leaves the flag false, so the next call
            // tries again.
            if(!_transactionManagerRegistered) {
                  try {
                        try{
                              // _tm is assigned before init runs. If init throws, _tm holds this
                              // bean but the flag stays false, so no forwarding method reaches it.
                              _tm = new SyncTransactionManagerBean();
                              ((SyncTransactionManagerBean)_tm).init();
                              _log.info("LOG_STMPROXY_SYNC_TM_LOADED","***** SYNC TRANSACTION MANAGER LOADED BY PROXY...",
                              SuggestedCategory.SYNCHRONIZATION,"");
                              // The flag becomes true only if construction, init and the info log
                              // all completed without throwing.
                              if(_tm != null) _transactionManagerRegistered = true;
                        }
                        catch(Throwable t){
                              // A failed load is logged here and not thrown to the caller, so
                              // registerTransactionManager returns normally even when no manager
                              // was registered.
                              _log.error(new SyncException("EXP_ERROR_LOADING_TMS","Error loading Transaction Manager Service.",t));
                        }
                        
                  }
                  catch(Throwable t){
                        throw t;
                  }
            }
      }
    
    
    
      /** 
       * Returns the DataSource used for the sync log.
       **/
      public DataSource getLoggingDataSource() {
            // Callers get null when no manager is registered or the thread has disabled it, so
            // they must handle a null DataSource.
            if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
                  return(_tm.getLoggingDataSource());
            }
            return null;
      }
    
      /** 
       * Starts a new sync transaction.
       **/
      public ISyncTransaction beginTransaction() throws DataSyncLoggingException{
            // Returns null in the same two cases, not an exception. The caller then holds a null
            // transaction.
            if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
                  return(_tm.beginTransaction());
            }
            return null;
      }
    
    
      /** 
       * Commits the given sync transaction.
       **/
       public void commitTransaction(ISyncTransaction p_trans, DPConnection p_conn) throws DataSyncLoggingException {
            if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
                  _tm.commitTransaction(p_trans, p_conn);
            }
      }


      /** 
       * Commits the given sync transaction.
       **/
      public void commitTransaction(ISyncTransaction p_trans, DPConnection p_conn, HashMap p_hm) throws DataSyncLoggingException {
            if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
                  _tm.commitTransaction(p_trans, p_conn, p_hm);
            }
      }
    
    
    
      /** 
       * Handles deletion-related transaction logs.
       **/
      public void logDeleteAction(ISyncTransaction p_trans, Record p_record) throws DataSyncLoggingException {
            if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
                  _tm.logDeleteAction(p_trans, p_record);
            }
      }
    
    
    
      /** 
       * Handles insertion-related transaction logs.
       **/
      public void logInsertAction(ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record) throws DataSyncLoggingException {
            if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
                  _tm.logInsertAction(p_trans, p_uow, p_record);
            }
      }
    
    
    
      /** 
       * Handles an update to a single record.
       **/
      public void logUpdateAction(ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record) throws DataSyncLoggingException {
            if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
                  _tm.logUpdateAction(p_trans, p_uow, p_record);
            }
      }



    public void logExtension(ISyncTransaction p_trans, String p_extensionType, String p_extensionInstanceID, List p_alignments, String[] p_dataName, String[] p_dataType, Object[] p_data) throws DataSyncLoggingException {
        if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
            _tm.logExtension(p_trans, p_extensionType, p_extensionInstanceID, p_alignments, p_dataName, p_dataType, p_data);
        }
    }



    public void logImplicitRelationChangeAction(ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_assertion, List p_endpointRecords) throws DataSyncLoggingException {
        if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
            _tm.logImplicitRelationChangeAction(p_trans, p_uow, p_assertion, p_endpointRecords);
        }
    }



    public void logExplicitRelationChangeAction(ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_assertion, List p_endpointRecords) throws DataSyncLoggingException {
        if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
            _tm.logExplicitRelationChangeAction(p_trans, p_uow, p_assertion, p_endpointRecords);
        }
    }



    public boolean shouldFireExtension(String p_extensionInstanceID, String p_syncComponentType) {
        if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
            return _tm.shouldFireExtension(p_extensionInstanceID, p_syncComponentType);
        }
        // Defaults to true, so extensions fire when no manager is consulted.
        return true;
    }



    public void rollbackTransaction(ISyncTransaction p_trans){
        if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
            _tm.rollbackTransaction(p_trans);
        }
    }



    public void removeTransactionByID(String p_id) throws DataSyncLoggingException {
        // No per-thread check here, unlike the other forwarding methods, so removal reaches the
        // manager even on a disabled thread.
        if(_transactionManagerRegistered){
            _tm.removeTransactionByID(p_id);
        }
    }



    public void logSyncTransactionInternal(ISyncTransaction p_trans, SQLDPConnection p_conn) throws DataSyncLoggingException {
        if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
            _tm.logSyncTransactionInternal(p_trans, p_conn);
        }
    }


                              
      /**
       * Only logs startup. The manager itself is loaded separately, through
       * registerTransactionManager or loadTransactionManagerService.
       */
      public void init() throws EpiException {
            _log.info("LOG_STMPROXY_PROXY_INIT","***** SYNC PROXY SERVICE STARTED...",
                  SuggestedCategory.SYNCHRONIZATION,"");
      }

    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    }


    public void cleanup() {}

    /**
     * Returns null rather than an empty list.
     */
    public ArrayList getServiceMessages() {
        return null;
    }


    public void logDeployment(ISyncTransaction p_trans, UnitOfWork uow, BioRef deploymentUnitBioRef) throws DataSyncLoggingException {
        // Gated like the other log calls, so nothing is recorded when no manager is registered or
        // this thread has disabled it.
        if(_transactionManagerRegistered && isTransactionManagerEnabledForCurrentThread()){
            _tm.logDeployment(p_trans, uow, deploymentUnitBioRef);
        }      
    }

}

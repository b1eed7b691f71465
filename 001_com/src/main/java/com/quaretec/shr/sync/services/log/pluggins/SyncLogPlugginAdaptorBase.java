/*
 * Supplies a do-nothing default for every sync logging hook, so a plugin overrides only the events
 * it handles. Each log method returns without touching the transaction or the unit of work.
 * shouldFireExtension answers false, so any plugin that leaves it alone reports every extension as
 * not to be fired. logSyncTransactionInternal is the one hook that receives an SQL connection for
 * work across the whole transaction.
 */
package com.quaretec.shr.sync.services.log.pluggins;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerBean;

import java.util.List;

public abstract class SyncLogPlugginAdaptorBase
{
  /**
   * No setup is done here; subclasses that need state can prepare it in an override.
   */
  public void init()
  {
    
  }
  
  public void logInsertAction(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record) throws DataSyncLoggingException
  {
    return;
  }
  
  public void logUpdateAction(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record) throws DataSyncLoggingException
  {
    return;
  }
  
  /**
   * Unlike insert and update, the delete hook receives no unit of work, only the record.
   */
  public void logDeleteAction(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, Record p_record) throws DataSyncLoggingException
  {
    return;
  }
  
  /**
   * Both relation-change hooks also receive the alignments list; this default ignores it.
   */
  public void logImplicitRelationChangeAction(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record, List p_alignments) throws DataSyncLoggingException
  {
    return;
  }
  
  public void logExplicitRelationChangeAction(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record, List p_alignments) throws DataSyncLoggingException
  {
    return;
  }
  public void logExtension(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, String p_extensionType, String p_extensionInstanceID, List p_alignments, String[] p_dataName, String[] p_dataType, Object[] p_data)  throws DataSyncLoggingException
  {
    return;
  }
  public void logDeployment(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans,UnitOfWork uow, BioRef deploymentUnitBioRef)  throws DataSyncLoggingException
  {
    return;
  }

  public boolean shouldFireExtension(SyncTransactionManagerBean p_stm, String p_extensionInstanceID, String p_syncComponentType)
  {
    // Because the default is false, a plugin without an override blocks extensions.
    // SyncLogExtensionPluggin, by contrast, answers true when no component is found.
    return false;
  }
  

  /**
   * This is the three-argument signature. A subclass method that adds a connection parameter is a
   * separate overload and is not reached through this one.
   */
  public void logSyncAction(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, SyncAction p_action) throws DataSyncLoggingException {}

  public void logSyncTransactionInternal(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, SQLDPConnection p_conn) throws DataSyncLoggingException
  {
    return;    
  }
  
}

/*
 * Fills in sync ids for a transaction's actions. logSyncAction appends one action to the
 * transaction and advances the action id through the manager on the given connection.
 * logSyncTransactionInternal later walks the transaction's action list in order: it draws a fresh
 * action id for each action, copies that id onto the action's alignments, and draws ids for the
 * action's values and primary-key entries. All ids come from the SyncTransactionManagerBean. On a
 * mobile replica no ids are drawn; action logging is switched off on the transaction instead.
 */
package com.quaretec.shr.sync.services.log.pluggins;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionAlignment;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerBean;
import com.quaretec.shr.sync.util.SyncSystemProperties;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

/**
 * SyncLogDefaultPluggin
 * Default plugin: adds sync actions to a transaction and assigns the ids of
 * actions, action values and action PKs.
 * 
 */
public class SyncLogDefaultPluggin extends SyncLogPlugginAdaptorBase
{

  
  /**
   * DataSync error logger
   */
  public static ILoggerCategory _log = LoggerFactory.getInstance(SyncLogDefaultPluggin.class);


  /**
   * Constructor
   */
  public SyncLogDefaultPluggin()
  {
  }
  
  /**
   * Log the sync action to the transaction
   * @param p_stm
   * @param p_trans
   * @param p_action
   * @param p_conn
   * @throws DataSyncLoggingException
   */
  public void logSyncAction(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, SyncAction p_action, SQLDPConnection p_conn) throws DataSyncLoggingException
  {
    // This method takes a connection as a fourth argument, so it overloads, rather than overrides,
    // the base class's three-argument logSyncAction. The cast requires a SyncTransaction; any
    // other ISyncTransaction fails with a ClassCastException, which is not wrapped.
    try
    {
      ((SyncTransaction) p_trans).addAction( p_action);
      
      p_stm.incrementActionID(p_trans, p_conn);
    }
    catch (SyncException se)
    {
      // A SyncException from either call is logged here, then rethrown wrapped, so callers only
      // need to handle DataSyncLoggingException.
      _log.error(se);
      throw new DataSyncLoggingException(se);
    }

  }
  /**
   * Assigns action, action value and action PK ids to the actions of the transaction
   * and links their alignments to the action id. On mobile, action logging is disabled instead.
   * 
   * @param p_stm
   * @param p_trans
   * @param p_conn
   */
  public void logSyncTransactionInternal(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, SQLDPConnection p_conn) throws DataSyncLoggingException
  {
    // The list may be null; that case is checked before any action is touched.
    ArrayList sal = ((SyncTransaction) p_trans).getActions();
    boolean isMobile = false;
    try
    {
      // If the metadata cannot be read, the whole pass aborts before any id is drawn.
      isMobile = SyncMetadataUtils.isMobile(Metadata.getInstance());
    }
    catch (EpiException e)
    {
      _log.error(e);
      throw new DataSyncLoggingException(e);
    }
    
    if (isMobile)
    {
      ((SyncTransaction) p_trans).set_disableActionLogging(true);
    }
    else 
    {
      if (sal != null)
      {
       for (int i= 0; i < sal.size(); i++)
       {
         SyncAction sa = (SyncAction) sal.get(i);
         
         // Ids are drawn in list order; for example, three actions draw three consecutive calls,
         // one per action.
         int actionId = p_stm.incrementActionID(p_trans, p_conn);
         
         sa.setActionId(actionId);
         
         ArrayList saal = sa.getSyncActionAlignment();
         if (saal != null)
         {
          for (int j=0; j < saal.size(); j++)
          {
            SyncActionAlignment saa = (SyncActionAlignment) saal.get(j);
            // Each alignment carries the same id as its action, which links it back to that
            // action.
            saa.set_sync_action_id(actionId);
          }
        }
        
        boolean incrementOnce = false;
        // At optimize level 1 or 2, only one value id is drawn per action.
        if (SyncSystemProperties.get_optimizeLevel() == 2 
     || SyncSystemProperties.get_optimizeLevel() == 1)
        {
          incrementOnce = true;
        }
        
        SyncActionValue sav = null;
        
        ArrayList svl = sa.getActionValues();

        if (svl != null)
        {
         if (incrementOnce)
         {  
          // With three values at level 2, only the first value gets a new id and the other two are
          // left as they are. At any other level, all three get their own ids.
          if (svl.size() > 0)
          {
            sav = (SyncActionValue) svl.get(0);
            if (sav != null)
            {
              sav.set_id(p_stm.incrementActionValueID(p_trans, p_conn));
            }
          }
        }
        else
        {
          for (int j = 0; j < svl.size(); j++)
          {
            sav = (SyncActionValue) svl.get(j);
              
            sav.set_id(p_stm.incrementActionValueID(p_trans, p_conn));
          }
        }
      }
      

      ArrayList spkl = sa.getActionPK(); 
      // if there is no pk object, continue
      if (spkl != null)
      {
        // Primary-key entries each get their own id whatever the optimize level; a null list is
        // skipped.
        for (int j = 0; j < spkl.size(); j++)
        {
          SyncActionPK spk = (SyncActionPK) spkl.get(j);
            
          spk.set_id(p_stm.incrementActionPKID(p_trans, p_conn));
        }
      }
    }
        }
  }
}
}

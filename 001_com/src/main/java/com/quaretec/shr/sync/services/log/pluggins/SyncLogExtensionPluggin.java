package com.quaretec.shr.sync.services.log.pluggins;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionAlignment;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerBean;
import com.quaretec.shr.sync.util.SyncSystemProperties;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Date;
import java.util.List;

/**
 * SyncLogExtensionPluggin
 * Helper class for logging extension actions which make it to the plugin level.
 * 
 * Actions: EXTENSION
 * 
 */
public class SyncLogExtensionPluggin extends SyncLogPlugginAdaptorBase
{

  
  /**
   * DataSync error logger
   */
  public static ILoggerCategory _log = LoggerFactory.getInstance(SyncLogExtensionPluggin.class);


  /**
   * Constructor
   */
  public SyncLogExtensionPluggin()
  {
  }

  /**
   * Log extension
   * @param p_stm
   * @param p_trans
   * @param p_extensionType
   * @param p_extensionInstanceID
   * @param p_alignments List of SyncActionAlignment
   * @param p_dataName names of the action values
   * @param p_dataType types of the action values; derived from the data when null
   * @param p_data data of the action values
   */
  public void logExtension(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, String p_extensionType, String p_extensionInstanceID, List p_alignments, String[] p_dataName, String[] p_dataType, Object[] p_data) throws DataSyncLoggingException
  {
    try
    {
      // A skipped extension consumes no action id.
      if (!shouldLogExtension(p_stm, p_extensionInstanceID))
      {
        return;
      }
      
      Date currentUTC = SyncMetadataUtils.getCurrentDateUTC();
  
      // The action id is taken before any value id.
      SyncAction syncAction = new SyncAction((SyncTransaction) p_trans, 
                      p_stm.incrementActionID(p_trans), 
                      SyncMetadataUtils.getSyncMetadataManager().getSyncActionType(p_extensionType),
                      SyncMetadataUtils.getSyncMetadataManager().getSyncComponentType("EXTENSION_INSTANCE"),
                      p_extensionInstanceID, currentUTC);
  
      //Decide datatype based on data
      if (p_dataType == null)
      {
        // Derived types: byte[] becomes BINARY, anything else, null included, becomes STRING.
        p_dataType = new String[p_dataName.length];
        for (int i = 0; i < p_dataName.length; i++)
        {
          if (p_data[i] instanceof byte[])
            p_dataType[i] = "BINARY";
          else
            p_dataType[i] = "STRING";
        }
      }
      
      // -1 tells createSyncActionValues to take a fresh id for each value.
      int actionValueId = -1;
      // At optimize level 1 or 2 all values of this action share one id; three names use one
      // increment instead of three.
      if (SyncSystemProperties.get_optimizeLevel() == 2 
         || SyncSystemProperties.get_optimizeLevel() == 1 )
      {
        actionValueId = p_stm.incrementActionValueID(p_trans);
      }
      
      // p_dataType and p_data must be at least as long as p_dataName.
      for (int i = 0; i < p_dataName.length; i++)
      {
        createSyncActionValues(p_stm, p_trans, syncAction, p_dataName[i], p_dataType[i], p_data[i], actionValueId);
      }
  
      // A null list adds no alignment; an empty list sets the default alignment.
      if (p_alignments != null)
        createSyncActionAlignment(syncAction, p_alignments);
  
      
      
      ((SyncTransaction) p_trans).addAction(syncAction);
    }
    catch (SyncException se)
    {
      _log.error(se);      
      throw new DataSyncLoggingException(se);
    }
    catch (EpiException se)
    {
      _log.error(se);      
      throw new DataSyncLoggingException(se);
    }
  }

 /**
   * Create SyncActionAligments
   * @param p_syncAction
   * @param p_alignments Array list of SyncActionAlignment objects for base instance and return instance
   */
  private void createSyncActionAlignment(SyncAction p_syncAction, List p_alignments) throws DataSyncLoggingException
  {
    try
    {
      // An empty list gives the action a fixed alignment id and uses its component name as
      // alignment bio, without setting the additional alignment flag.
      if(p_alignments.size() == 0){
        p_syncAction.setAlignmentId(new GUID("00000000000000000000000000000001"));
        p_syncAction.setAlignmentBio(p_syncAction.getActionComponentName());
        return;
      }
      
      // The first alignment goes through addFirstActionAlignment and all later ones through
      // addActionAlignment; count is only ever 0 or 1.
      int count = 0;
      for (int i = 0; i < p_alignments.size(); i++) 
      {
        SyncActionAlignment a = (SyncActionAlignment) p_alignments.get(i);
        a.set_sync_action_id(p_syncAction.getActionId());
        // Sequence numbers follow list order starting at 0.
        a.set_seq_number(i);
        if(count > 0)
          p_syncAction.addActionAlignment(a);
        else
        {
          p_syncAction.addFirstActionAlignment(a);
          count++;
        }
      }

      //If there is any additional alignments besides the 0. Set additional alignment flag. 
      if (p_syncAction.getSyncActionAlignment() != null && p_syncAction.getSyncActionAlignment().size() > 0)
        p_syncAction.set_additionalAlignment(1);  
    }
    catch (SyncException se)
    {
      _log.error(se);      
      throw new DataSyncLoggingException(se);
    }
  }  
  
  /**
   * Create a SyncActionValue and add it to the action
   * @param p_syncAction
   * @param p_dataName
   * @param p_dataType "BINARY" or any other value for string data
   * @param p_data
   * @param actionValueId id to use; -1 takes a new one
   */
  private void createSyncActionValues(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, SyncAction p_syncAction, String p_dataName, String p_dataType, Object p_data, int actionValueId) throws DataSyncLoggingException
  {
    try
    {
      // -1 means no shared id was reserved, so this value takes its own.
      if (actionValueId  == -1)
        actionValueId = p_stm.incrementActionValueID(p_trans);
      
      SyncActionValue syncActionValue = null;
      
      // Any type other than "BINARY" is stored as STRING.
      if (p_dataType.equals("BINARY"))
        syncActionValue = new SyncActionValue(actionValueId, p_syncAction, p_dataName, p_data, null, "BINARY");
      else
        syncActionValue = new SyncActionValue(actionValueId, p_syncAction, p_dataName, p_data, null, "STRING");
      
      p_syncAction.addActionValue(syncActionValue);
    }
    catch (SyncException e)
    {
      _log.error(e);
      throw new DataSyncLoggingException(e);
    }
  }
  
  /**
   * Fires by default: a metadata failure is only logged, and a missing component also lets the
   * extension fire.
   */
  public boolean shouldFireExtension(SyncTransactionManagerBean p_stm, String p_extensionInstanceID, String p_syncComponentType)
  {
    boolean shouldFire = true;
    SyncComponent sc = null;
    try
    {
      sc = SyncMetadataUtils.getSyncMetadataManager().getSyncComponent(p_extensionInstanceID, p_syncComponentType);
    }
    catch (EpiException e)
    {
      _log.error(e);
    }
    if (sc != null)
      shouldFire = sc.canFire();
    return shouldFire;
  }
  
  /**
   * Returns false for an extension that is not a syncable EXTENSION_INSTANCE component.
   */
  private boolean shouldLogExtension(SyncTransactionManagerBean p_stm, String p_extensionInstanceID)
  {
    try
    {
      if (!p_stm.isSyncableComponent(new GUID(p_extensionInstanceID), "EXTENSION_INSTANCE"))
      {
        return false;
      }
    
      // Only the MASTER replica checks replay limitation and direction; other replicas log every
      // syncable extension.
      if (SyncMetadataUtils.getCurrentReplicaName(null).equals("MASTER"))
      {
        if ((SyncMetadataUtils.getSyncReplayLimitation(p_extensionInstanceID, "EXTENSION_INSTANCE", null) == 1)
          || (SyncMetadataUtils.getSyncDirection(p_extensionInstanceID, "EXTENSION_INSTANCE") == 1))
        {
          return false;
        }
      }

    }
    catch (Exception e)
    {
      // on any failure, the extension is not logged
      return false;
    }

    return true;

  }  
}

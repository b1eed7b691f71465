/*
 * Records a deployment as one sync action on the transaction. logDeployment loads the
 * deployment-unit record through the given unit of work and uses its e_deployment_unit_id as the
 * action's component id, stamped with the current UTC time. createSyncActionValue then follows the
 * unit's content link to the e_content_data record and attaches that record's data bytes as a
 * single BLOB value. Action and value ids are drawn from the manager as the objects are built, and
 * the action joins the transaction only after its value is attached.
 */
package com.quaretec.shr.sync.services.log.pluggins;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Date;

public class SyncLogDeploymentPluggin extends SyncLogPlugginAdaptorBase
{
  private static ILoggerCategory deploymentSyncLoggingLog = LoggerFactory.getInstance(SyncLogDeploymentPluggin.class);

  public void logDeployment(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, UnitOfWork uow, BioRef deploymentUnitBioRef)
      throws DataSyncLoggingException
  {

    String deploymentUnitId = null;
    Bio deploymentUnitBio = null;
    // The timestamp is taken once, before the fetch, and becomes the action's time.
    Date currentUTC = SyncMetadataUtils.getCurrentDateUTC();
    SyncAction syncAction = null;

    try
    {
      // Only an EpiDataException is caught here. The rethrown exception carries just a fixed code
      // and message, so the cause survives only in the log.
      deploymentUnitBio = uow.fetchBio(deploymentUnitBioRef);
      deploymentUnitId = (String) deploymentUnitBio.get("e_deployment_unit_id");
    }
    catch (EpiDataException ede)
    {
      deploymentSyncLoggingLog.error(ede);
      throw new DataSyncLoggingException("EXP_FAILED_TO_RETRIVE_DEPLOYMENT_UNIT_ID_FROM_BIO", "Failed to retrive the deployment unit id from bio");
    }

    try
    {

      // The action id is drawn here, before the value id. The DEPLOYMENT action type and the
      // DEPLOY component type are looked up in sync metadata, and a lookup failure ends in the
      // EpiException handler below.
      syncAction =
          new SyncAction((SyncTransaction) p_trans, p_stm.incrementActionID(p_trans), SyncMetadataUtils.getSyncMetadataManager().getSyncActionType("DEPLOYMENT"),
              SyncMetadataUtils.getSyncMetadataManager().getSyncComponentType("DEPLOY"), deploymentUnitId, currentUTC);

      if ((syncAction != null) && (deploymentUnitBio != null))
      {
        // add the deployment unit to the action value
        createSyncActionValue(p_stm, p_trans, syncAction, deploymentUnitBio);
      }

      ((SyncTransaction) p_trans).addAction(syncAction);

    }
    catch (EpiException ee)
    {
      deploymentSyncLoggingLog.error(ee);
      throw new DataSyncLoggingException("EXP_FAILED_CREATING_SYNC_ACTION_OBJECT", "Failed creating sync action object");
    }

  }

  private void createSyncActionValue(SyncTransactionManagerBean p_stm, ISyncTransaction p_trans, SyncAction p_syncAction, Bio deploymentUnitBio) throws DataSyncLoggingException
  {
    byte[] deploymentUnit = null;
    try
    {
      Bio contentBio = (Bio) deploymentUnitBio.get("content__e_deployment_content_id");

      GUID contentDataId = (GUID) contentBio.get("content_data_id");

      // The filter matches e_content_data rows whose content_data_id equals the GUID in its insert
      // form, wrapped in single quotes.
      Query contentDataQuery = new Query("e_content_data", new StringBuffer().append("e_content_data.content_data_id='").append(contentDataId.getStringForInsert()).append("'").toString(), null);

      BioCollection contentDataCollection = deploymentUnitBio.getUnitOfWork().findByQuery(contentDataQuery);

      // If no row matches, deploymentUnit stays null and the value is still created, with null
      // data.
      if (contentDataCollection != null && contentDataCollection.size() > 0)
      {
        // When several rows match, only the first one is used.
        Bio contentData = contentDataCollection.elementAt(0);
        deploymentUnit = (byte[]) contentData.get("data");
      }
    }
    catch (EpiDataException ede)
    {
      deploymentSyncLoggingLog.error(ede);
      throw new DataSyncLoggingException("EXP_FAILED_TO_RETRIVE_DEPLOYMENT_UNIT_FROM_BIO", "Failed to retrive the deployment unit from bio");
      
    }

    // The value id is drawn only after the content read succeeds, so a failed read uses up no
    // value id.
    SyncActionValue syncActionValue =
        new SyncActionValue(p_stm.incrementActionValueID(p_trans), p_syncAction, "DEPLOYMENT", deploymentUnit, null, "BLOB");


    try
    {
      p_syncAction.addActionValue(syncActionValue);
    }
    catch (SyncException se)
    {
      deploymentSyncLoggingLog.error(se);
      throw new DataSyncLoggingException("EXP_FAILED_ADDING_SYNC_VALUE_TO_SYNC_ACTION", "Failed adding sync value to sync action");
    }

  }
}

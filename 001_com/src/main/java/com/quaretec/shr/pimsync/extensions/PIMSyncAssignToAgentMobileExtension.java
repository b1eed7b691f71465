/*
 * Moves an appointment's or task's PIM sync entries from a previous owner to the current one,
 * working through its own unit of work from the application's bio service. It fetches the item,
 * clears the syncable flag for the old owner, and lets the auto-add helpers mark the item for the
 * new owner before saving. Its two arguments have the same shape as the bio reference and old
 * owner ID that the auto-add extension places in its event arguments on a mobile server.
 */
package com.quaretec.shr.pimsync.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class PIMSyncAssignToAgentMobileExtension
	extends PIMSyncGeneralExtensionBase
{

	protected static ILoggerCategory _log =
		LoggerFactory.getInstance(PIMSyncAssignToAgentMobileExtension.class);

	private ISyncTransactionManager _syncMgr = null;

	/**
	 * Returns 0 on success or when there is nothing to do, and 1 when an EpiException is caught
	 * and logged.
	 */
	protected int assignItemToAgentMobile(BioRef bioRef, String oldOwnerUserID)
	{
		BioService bioService = null;
		UnitOfWork uow = null;

		try
		{
			EpnyServiceManager ctx = EpnyServiceManagerServer.getInstance();
			
			BioService bs = BioServiceUtil.getBioService(ctx.getAppName());
			bioService = bs;
			
			uow = bioService.getUnitOfWork();
			
			// This check runs after the unit of work is opened, so the finally block still closes
			// it on this early return.
			if (oldOwnerUserID == null)
				{
					return 0;
				}				
					
			String bioType;
			Bio itemBio = uow.fetchBio(bioRef);	
            bioType = itemBio.getTypeName();

			_log.debug(
					"LOG_ENTER_ASSIGN_ITEM_TO_AGENT_MOBILE_EXTENSION",
					"Entering PIMSyncAssignToAgentMobileExtension on bioType {0}",
					0L,
					bioType);

			// Bio types other than e_appointment and workflow_task pass through unchanged and
			// still return 0.
			if (bioType.equals("e_appointment"))
			{
				PIMSyncAutoAddItemExtension
					.removeSyncableForUser(
						uow,
						ctx,
						oldOwnerUserID,
						itemBio);

				PIMSyncAutoAddItemExtension
					.autoAddPIMSyncAppointment(uow, ctx, itemBio);

				uow.save();
			}
			else if (bioType.equals("workflow_task"))
			{
				PIMSyncAutoAddItemExtension
					.removeSyncableForUser(
						uow,
						ctx,
						oldOwnerUserID,
						itemBio);

				PIMSyncAutoAddItemExtension
					.autoAddPIMSyncTask(uow, ctx, itemBio);

				uow.save();
			}

			return 0;
		}
		catch (EpiException e)
		{
			_log.error(e);
			return 1;
		}
		finally
		{
			// Closes the unit of work before cleaning up the bio service that supplied it.
			if (uow != null)
			{
				uow.close();
				uow = null;
			}
			if (bioService != null)
			{
				bioService.cleanup();
				bioService = null;
			}
		}
	}

}

/*
 * Post-replay extension that records the replayed object's sync outcome through
 * SyncObjectRequestManager, using the action's component name and first primary key with the
 * status text and the current time. It opens and closes its own BioService unit of work on each
 * call. It always ends with the base default of 0, so the generator goes on to the type-level
 * extension.
 */
package com.quaretec.shr.sync.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncObjectRequestManager;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;

/**
 * SyncObjectRequestUpdateExt Post Sync Replay extension.
 * Updates the sync object request status after the replay.
 */
public class SyncObjectRequestUpdateExt extends SyncExtensionBase 
{
	public static ILoggerCategory _log			= LoggerFactory.getInstance(SyncObjectRequestUpdateExt.class);

	//////////////////////////////////////////////////////////
	//                       Methods                        //
	//////////////////////////////////////////////////////////
	/**
	 * Perform SHR Sync Object Request Manager Update Post Sync Replay.
	 * 
	 * @param context, action, status
	 * @throws EpiException
	 */
	protected int postSyncReplay(EpnyServiceContext context, SyncContext syncContext, SyncAction action, SyncStatus status, 
			DataSource ds, SyncReplayState replayState) throws EpiException {

		try {
			if(action != null) {
				String name = action.getActionComponentName();
				Object id = action.getActionFirstOnlyPK();
				// Without a component name or key there is nothing to update, so the call just
				// returns the default.
				if(name == null || id == null) {
					return super.postSyncReplay(context, syncContext, action, status, ds, replayState);
				}
				
				//update SOR
				BioService bioService = BioServiceUtil.getBioService();
				UnitOfWork uow = bioService.getUnitOfWork();
				try {
					SyncObjectRequestManager objReq = new SyncObjectRequestManager();
					objReq.updateObjectStatusAfterSync(uow, name, id, status.getStatusCodeText(), Calendar.getInstance());
					
				} finally {
					// Closing in finally releases the unit of work and the BioService even when
					// the update throws.
					uow.close();
					bioService.cleanup();
					uow = null;
					bioService = null;
				}
			}
		} catch(Exception e) {
			// Any Exception, including the NullPointerException from a null status, is logged and
			// swallowed so a failed update does not fail the replay; an Error is not caught here.
			_log.warn("EXP_SYNC_EXT", "Sync {0} extension failed: {1}. Continuing ...", SuggestedCategory.SYNCHRONIZATION, "Post Sync", e.getMessage());
		}

	    return super.postSyncReplay(context, syncContext, action, status, ds, replayState);
	}

}

/*
 * Quartz job that runs the sync purge as super user. It saves the caller's user context, switches
 * to the super-user context, gets the purge service from the sync services manager and runs its
 * three purges in a fixed order. Any exception is wrapped in JobExecutionException, and the saved
 * context is restored in finally.
 */
package com.quaretec.shr.sync.services.purge;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.services.common.SyncServicesManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

public class SyncPurgeJob extends BaseJob implements EpnyJob {
	
	public static String JOB_DESCRIPTION = "Sync Purge Job";
	public static final String SYNCPURGEJOB_ID = "35549042F468117A3513F11C3D38884A";

	public void process(JobExecutionContext context) throws JobExecutionException {
		EpnyUserContext userContext = null;
		try{
				userContext = EpnyServiceManagerServer.getInstance().getUserContext();

				SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
				EpnyServiceManagerServer.getInstance().setSuperUserContext();
				SyncPurgeService purge = (SyncPurgeService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[4]);
				//order is important
				purge.purgeSkippedTransactions();
				// Runs after the skipped logs are cleared because it keeps transactions still
				// listed in e_skipped_transaction_log. Results go last because
				// purgeSkippedTransactions reads e_sync_transaction_results to pick its rows.
				purge.purgeSyncTransactions();
				purge.purgeSyncResults();
		}catch(Exception e){
			throw new JobExecutionException(e);
		}
		finally{
			// A null saved context is not restored, so the super-user context stays in place.
			if(userContext != null){
				EpnyServiceManagerServer.getInstance().setUserContext(userContext);
			}
		}
	}

	public void stop() throws SchedulerException {
		throw new JobExecutionException("This job is not stoppable", null, false);
	}

	public LoadFactor getLoadFactor() {
		return LoadFactor.LOWLOAD;
	}

	public boolean isStopable() {
		return false;
	}

}

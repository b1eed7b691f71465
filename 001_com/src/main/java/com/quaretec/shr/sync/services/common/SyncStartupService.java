package com.quaretec.shr.sync.services.common;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncPendingPkg;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.pkg.results.SyncXMLResultsSQLWriter;
import com.quaretec.shr.sync.services.purge.SyncPurgeJob;
import com.quaretec.shr.sync.services.syncserver.SyncReplayService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * SyncStartupService is a service run as part of the SF startup structure. It replays pending sync packages
 * which are already on the filesystem and schedules the sync purge job.
 */
public class SyncStartupService implements EpnyStartupService {

	// ---------------------------------------------------------------------------------------------
	// Declarations
	// ---------------------------------------------------------------------------------------------

	private EpnyServiceContext _ctx;
	/**
	 * Shared by every instance of this service; the messages below all pass the same 128L value.
	 */
	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncStartupService.class);
	public final static String GC_SYNCPURGE_INTERVAL = "SyncPurgeInterval";

	// ---------------------------------------------------------------------------------------------
	// Initialization
	// ---------------------------------------------------------------------------------------------

	public void setServiceContext(EpnyServiceContext ctx) {
		_ctx = ctx;
	}

	/**
	 * Replays every pending package left from an earlier run, then schedules the purge job. A
	 * record whose path is null or whose file is missing is deleted without a replay. A record
	 * whose replay fails is kept, so the next startup tries it again. An exception stops the loop,
	 * but the purge job is still scheduled.
	 */
	public void init() throws EpiException {
		_log.info("LOG_SYNCSTARTUPSERVICE_STARTED", "***** SyncStartupService started.", SuggestedCategory.SYNCHRONIZATION, "");

		SyncPendingPkg pending = new SyncPendingPkg();
		BioService bio = null;
		UnitOfWork uow = null;

		try {
			bio = BioServiceUtil.getBioService();
			uow = bio.getUnitOfWork();

			BioCollection coll = pending.findSyncPendingPkg(uow, null, null);
			if (coll != null) {
				for (int i = 0; i < coll.size(); i++) {

					Bio pendingItem = coll.elementAt(i);
					String pkgId    = (String) pendingItem.get("e_sync_pending_pkg_id");
					String fromReplica = (String) pendingItem.get("from_replica_id");
					String pkgPath     = (String) pendingItem.get("pkg_file_path");
					// May be null; the context's last transaction id is then left as
					// getSyncContext set it.
					Integer lastId     =  (Integer)pendingItem.get("starting_txn_id");

					if (pkgPath == null) {
						// cannot replay- no pkg name.
						pendingItem.delete();
						continue;
					}

					File file = new File(pkgPath);
					if ((file == null) || !file.exists()) {
						// cannot replay- pkg doesn't exist.
						pendingItem.delete();
						continue;
					}

					// A null or unsuccessful result leaves both the record and the file in place
					// for the next startup.
					ISyncResults ir = performReplay(pkgId, pkgPath, fromReplica, lastId);
					if (ir != null && ir.isSuccess()) {
						// replay completed successfully, so delete the pending record.
						pendingItem.delete();

						// also try to delete the file
						try {
							// File.delete reports failure by returning false, and that result is
							// ignored here, so only a thrown exception reaches the warning.
							file.delete();
						}
						catch (Exception f) {
							_log.warn("LOG_SYNC_PENDING_PKG_DEL", "Could not delete sync package {0}: {1}",
									SuggestedCategory.SYNCHRONIZATION, new String[] { pkgPath, f.getMessage() });
						}

					} // if replay successful
				} // for all pending
			} // if old pending pkgs around

		}
		catch (Exception e) {
			// Any exception ends the loop, so the remaining records wait for the next startup.
			_log.warn("LOG_SYNC_PENDING_PKG_READ", "Could not read sync package(s) from pending list: {0}",
					SuggestedCategory.SYNCHRONIZATION, new String[] { e.getMessage() });
		}
		finally {
			// The unit of work is saved even after an exception, so records deleted before the
			// failure stay deleted.
			if (bio != null) {
				if (uow != null)
					uow.save();
				bio.cleanup();
				uow = null;
				bio = null;
			}
		}

		// now schedule the purge service
		setupSyncPurgeService();
	} // method init()

	/**
	 * Never throws: any exception is logged and turned into a null result. A non-null result can
	 * still report failure.
	 */
	private ISyncResults performReplay(String pkgId, String pkgPath, String fromReplica, Integer lastId) {

		try {
			_log.info("LOG_SYNC_PENDING_PKG_START", "Starting to replay pending sync package {0}",
					SuggestedCategory.SYNCHRONIZATION, new String[] { pkgPath });

			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			EpnyUserContext euc = _ctx.getUserContext();
			// The service and the context must use the same SYNC_SERVICES entry.
			SyncReplayService replay = (SyncReplayService) ssm.getSyncService(euc, SyncConstants.SYNC_SERVICES[1]);
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1], fromReplica, null, null, null);
			sc.setFromStartupFlag(true);
			if (lastId != null)
				 sc.setLastTxnId(lastId);
			// perform the replay
			ISyncResults ir = replay.replay(sc, pkgId, pkgPath);

			// write the results
			processResults(ir);

			if (ir != null) {
				if (!ir.isSuccess()) {
					_log.error("LOG_SYNC_PENDING_PKG_REPLAY_ERROR",
							"Error while replaying sync package {0} from pending list: {1}. Contact Admin",
							SuggestedCategory.SYNCHRONIZATION, new String[] { pkgId,
									ir.getOverallStatusString() });
				}
				else {
					_log.info("LOG_SYNC_PENDING_PKG_END", "Finished replay of pending sync package {0}",
							SuggestedCategory.SYNCHRONIZATION, new String[] { pkgPath });
				}
			}
			// Returned even when unsuccessful; init decides from it whether to delete the pending
			// record.
			return ir;
		}
		catch (Exception e) {
			_log.error("LOG_SYNC_PENDING_PKG_REPLAY",
					"Could not replay sync package {0} from pending list: {1}. Contact admin",
					SuggestedCategory.SYNCHRONIZATION, new String[] { pkgId, e.getMessage() });
				return null;
		}
	}

	/**
	 * Schedules the recurring sync purge job.
	 */
	private void setupSyncPurgeService() {

		// if we cannot access the metadata value, just set the interval to 1: i.e., run it every day
		int tx_commit_threshold = 1;
		JobScheduler jss =null;
		// A constant of 7 schedules the job every 7 days. A negative constant leaves the default
		// of 1, so the job runs daily.
		try {

			// see if we can obtain the metadata value. If we can, reset the interval.
			if (Metadata.getGlobalConstantInt(GC_SYNCPURGE_INTERVAL) >= 0)
				tx_commit_threshold = Metadata.getGlobalConstantInt(GC_SYNCPURGE_INTERVAL);

			if (tx_commit_threshold >= 0) {

				// we have a valid interval, so register the JobScheduler job.
				EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
				// Released in the finally block, even when scheduling fails.
				jss =(JobScheduler) mgr.getLocalService("JobSchedulerService"); 
			

				// fixed job id for the sync purge job
				GUID jobID = new GUID("35549042F468117A3513F11C3D38884A");

				// Create it if job doesn't exist, update it if it does.
				jss.updateJob(
					jobID,
					SyncPurgeJob.JOB_DESCRIPTION,
					ScheduleGroup.SYSTEM,
					SyncPurgeJob.class,
					null);

				// Scheduling errors are swallowed without logging. An updateJob failure still
				// reaches the outer catch and is logged.
				try {
					// remove any existing schedule for the job before rescheduling it.
					try {
						// Ignored so that a job with no current schedule can still be scheduled.
						jss.unscheduleJob(jobID, ScheduleGroup.SYSTEM);
					}
					catch (Exception gonethrough) {
					}

					// schedule the job to recur every tx_commit_threshold days.
					jss.scheduleRecurringInDays(
						jobID,
						ScheduleGroup.SYSTEM,
						jobID,
						ScheduleGroup.SYSTEM,
						new Date(),
						null,
						tx_commit_threshold);
				}
				catch (Exception gridgone) {
					// scheduling failures are ignored
				}
			}
		}
		// catch everything, including errors, and only log it
		catch (Throwable ex) {
			// Errors are caught as well, so a scheduling problem never stops startup.
			EpiException ex1 = new EpiException("EXP_SYNC_CANNOT_SCHEDULE_SYNCPURGESERVICE", "Cannot schedule purge service.", 0L, ex);
			_log.error(ex1);
		}
		finally
		{
			if (jss != null)
				jss.cleanup();
		}

	}

	/**
	 * Process the ISyncResults object, writing it with the results SQL writer.
	 */
	private void processResults(ISyncResults results) throws Exception {
		// sanity
		if (results == null)
			return;
		// Writes one result as a single-element list, tagged with the current replica name and the
		// overall status.
		SyncXMLResultsSQLWriter sxr = new SyncXMLResultsSQLWriter();
		ArrayList syncResults = new ArrayList(1);
		try {
			sxr.init();
			syncResults.add(results);
			String syncStatus = results.getOverallStatusString();
			_log.info(
				"LOG_SYNC_STARTUP_RESULTS",
				"Synchronization has been performed during startup. Results are: {0}\n{1}",
				SuggestedCategory.SYNCHRONIZATION,
				new String[] { syncStatus, results.toString() });
			sxr.write(
				syncResults,
				SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica().getName(),
				syncStatus,
				2);
			sxr.close();
			// Cleared after a successful close so the finally block does not close the writer
			// again.
			sxr = null;
		}
		// a failure to write the results is only logged
		catch (Exception e) {
			_log.warn(
				"LOG_SYNC_STARTUP_RESULTS_ERR",
				"Error writing results during startup {0}",
				SuggestedCategory.SYNCHRONIZATION,
				new String[] { e.getMessage()});
			// The finally block still runs after this return and closes the writer if it is still
			// open.
			return;
		}
		// cleanup in case of exception
		finally
		{
			if (sxr != null)
				sxr.close();
		}
		
	}

	// ---------------------------------------------------------------------------------------------
	// Cleanup
	// ---------------------------------------------------------------------------------------------

	public void cleanup() {

	}

	/**
	 * Always null; this service reports no messages.
	 */
	public ArrayList getServiceMessages() {

		return null;
	}
	
} // class SyncStartupService

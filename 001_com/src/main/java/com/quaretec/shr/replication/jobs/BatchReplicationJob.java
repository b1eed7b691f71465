package com.quaretec.shr.replication.jobs;

import com.quaretec.shr.jobscheduler.beans.LoadFactor;
import com.quaretec.shr.replication.ReplicationService;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * A scheduled replication job that runs a batch replication through the replication service,
 * using the map id, source and target queries, direction and timeout from the job data map.
 */
public class BatchReplicationJob extends ReplicationJob {

	/**
	 * Reported to the job scheduler as a high-load job.
	 */
	public LoadFactor getLoadFactor() {
		return LoadFactor.HIGHLOAD;
	}

	/**
	 * @see com.quaretec.shr.jobscheduler.beans.EpnyJob#process(JobExecutionContext)
	 */
	public void process(final JobExecutionContext context) throws JobExecutionException {
		try {
			ReplicationService repSvc = getReplicationService();
			JobDataMap params = context.getJobDetail().getJobDataMap();
			// The timeout is stored as a string and parsed here, so a missing or non-numeric
			// TIMEOUT throws and is wrapped below.
			repSvc.replicateBatch(params.getString(PARAM_BT_MAP_ID), params.getString(PARAM_SRC_QUERY),
					params.getString(PARAM_TGT_QUERY), params.getString(PARAM_DIRECTION),
					params.getIntFromString(PARAM_TIMEOUT));
		} catch (Exception boo) {
			// The false flag tells Quartz not to refire the job immediately after this failure.
			throw new JobExecutionException("Unexpected exception while running a batch replication job", boo, false);
		}
	}

	/**
	 * A running batch replication reports that it cannot be stopped.
	 */
	public boolean isStopable() {
		return false;
	}
}

package com.quaretec.shr.replication.jobs;

import com.quaretec.shr.jobscheduler.beans.LoadFactor;
import com.quaretec.shr.replication.ReplicationService;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * A scheduled replication job that runs the initial replication batch through the replication service,
 * using the map id, source query and timeout from the job data map.
 */
public class InitialReplicationJob extends ReplicationJob {
	
	/**
	 * Reported to the job scheduler as a high-load job, like the batch job.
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
			// Only the map id, source query and timeout are read; DIRECTION and TGT_QUERY are
			// ignored for the initial batch.
			repSvc.replicateInitialBatch(params.getString(PARAM_BT_MAP_ID),
					params.getString(PARAM_SRC_QUERY),
					params.getIntFromString(PARAM_TIMEOUT));
		} catch (Exception boo) {
			// The false flag tells Quartz not to refire the job immediately after this failure.
			throw new JobExecutionException("Unexpected exception while running a batch replication job", boo, false);
		}
	}

	public boolean isStopable() {
		return false;
	}
}

package com.quaretec.shr.rp;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * The rp offer cleanup job checks the rp in db for older offers
 * and remove them. The timeout is set by the configuration properties:<BR>
 * Offer Timeout<BR>
 *
 */

public class RPOfferCleanupJob extends BaseJob implements EpnyJob {

    protected final static ILoggerCategory _logger =
            LoggerFactory.getInstance(RPOfferCleanupJob.class);

	/**
	 * Runs the rp offer cleanup.
	 */
	public void process(JobExecutionContext context) throws JobExecutionException {		
        // The helper catches and logs Exceptions itself, so this call never turns them into
        // JobExecutionException.
        RPOfferCleanupJobHelper.execute(_logger);
	}

    /* (non-Javadoc)
     * @see com.quaretec.shr.jobscheduler.beans.EpnyJob#isStopable()
     */
    public boolean isStopable() {
        // The job reports that it may be stopped.
        return true;
    }
    
    public LoadFactor getLoadFactor() {
        return LoadFactor.LOWLOAD;
    }
}

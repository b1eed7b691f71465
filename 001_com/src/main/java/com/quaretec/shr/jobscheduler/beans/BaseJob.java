package com.quaretec.shr.jobscheduler.beans;

import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.quartzSupport.HistoryJobListener;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.Date;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

/**
 * This base class should be extended by any class that is intended to be
 * used as a Quartz job.  This class provides support for things such as
 * high load jobs.
 */
public abstract class BaseJob {

    /**
     * Logging
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(BaseJob.class);

    /** Indicates whether this job has been stopped externally */
    private boolean stopped = false;
    
    /** The number of high load jobs currently running */
    private static int currentHighLoadJobs = 0;

    /** A listener that stores job information into a history table. */
    private static HistoryJobListener history = new HistoryJobListener();

    /**
     * Returns the Loadfactor of the job. HIGHLOAD jobs run will have certain
     * system limitations imposed upon them.
     * @returns the load factor of the job.
     */
    public abstract LoadFactor getLoadFactor();

    /**
     * Executes (runs) a job. This method is final - subclasses need to
     * implement the process method instead.
     * @param context - the jobs execution context.
     * @throws JobExecutionException if there is an exception while trying to run
     * the job.
     */
    public final void execute(JobExecutionContext context)
    	throws JobExecutionException
    {
        if(_log.isDebugEnabled()) {
            _log.debug("LOG_JOB_SCHEDULER_BASEJOB2",
                       " Running job (id)({0})",
                       SuggestedCategory.SCHEDULER,
                       context.getJobDetail().getName());
        }
        
        // If this is a high load job, and there are already max_high_load_jobs 
        // running, reschedule it for 1 minute from now, then return
    	if(this.getLoadFactor() == LoadFactor.HIGHLOAD) 
    	{
      	  if(_log.isDebugEnabled()) {
	           _log.debug("LOG_JOB_SCHEDULER_BASEJOB3",
	        		      "This is a high load job (currentHighLoadJobs) ({0})",
	                      SuggestedCategory.SCHEDULER,
						  IntegerConstants.getInteger(currentHighLoadJobs));
			}
			
    		boolean full;
    		synchronized (BaseJob.class) {
    			full = currentHighLoadJobs >= JobSchedulerHelper.MAX_HIGH_LOAD_JOBS;
    			if(!full)
    				currentHighLoadJobs++;
    		}
    		if(full) {
    			// reschedule the job to another time
                String jobid = context.getJobDetail().getName();
                String groupid = context.getJobDetail().getGroup();
                ScheduleGroup group = ScheduleGroup.findScheduleGroup(groupid);
                Date startDate = new Date(System.currentTimeMillis() + 60000); // 1 minute from now

                _log.info("LOG_BASEJOB_MAX_HIGH_LOAD",
                		  "Job will be rescheduled to run later because to many high load jobs are running (jobId, newDate)({0},{1})",
                		  SuggestedCategory.SCHEDULER,
                		  new Object[]{jobid,startDate});
                
                JobScheduler jss = null;
                //try again in a while.
                int count = 6;
                boolean success = false;
                while(count > 0 && !success) {
                	--count;
                	try {
                		success = tryScheduler(jss, startDate, jobid, group);
                	}
                	catch (Exception e) {
                		_log.info("LOG_BASEJOB_FAIL_RETRY","Job Scheduler failed. Retry count = {0}.",SuggestedCategory.SCHEDULER,new Object[] {Integer.toString(count)});
                	}
                	finally {
                		if(jss != null)
                			jss.cleanup();
                	}
                }
                if(!success) {
                	_log.info("LOG_BASEJOB_RETRY_FAILED","Job failed to re-schedule after {0} tries.",SuggestedCategory.SCHEDULER,new Object[] {"6"});
                }
                
                return;
    		}
    	}

        Date startDate = null;
        try {
        	startDate = new Date();
        	EpnyServiceManagerServer.getInstance().setSuperUserContext(); //allow the job to do what it needs to do, without pesky security exceptions.
            process(context);
            history.jobWasExecuted(context, null, startDate);
        }
        catch(JobExecutionException je) {
            history.jobWasExecuted(context, je, startDate);           
            _log.error("LOG_JOB_SCHEDULER_BASEJOB4", "Error executing job", je);
			throw new JobExecutionException("Error running job", je, false);            
        }
        finally {
        	if(this.getLoadFactor() == LoadFactor.HIGHLOAD) {
        		synchronized (BaseJob.class) {
        			currentHighLoadJobs--;
        		}
        	}
            EpnyServiceManagerServer.getInstance().resetUserContext();
        }
    }
    
    /**
     * Stops the job from running.
     * @throws SchedulerException if this job cannot be stopped.
     */
    public void stop() 
    	throws SchedulerException 
    {
	    if (this.isStopable() == false)
	    {
            throw new JobExecutionException("Job is not stopable", null, false);
	    }
	    this.stopped = true;
    }
    
    /**
     * Returns whether or not the job has been stopped.
     * @return true if the stop method has been called on this job.
     */
    public boolean isStopped()
    {
    	return this.stopped;
    }

    /**
     * This method should call the logic to run the job.
     * @param context - the jobs execution context.
     * @throws JobExecutionException if there is an exception while trying to run
     * the job.
     */
    public abstract void process(JobExecutionContext context)
    	throws JobExecutionException;

    /**
     * Returns true if this job is stoppable, false otherwise
     * @return false if this job cannot be stopped.
     */
    public abstract boolean isStopable();
    
    
    /**
     * Stores the job when the user clicks on the "Save Job" button on the UI. 
     * Subclasses needing customization will override this method. This method 
     * should not be used during automatic job creation such as in the Quartz 
     * configuration file.
     * @param context - the UI context.
     * @param jobTypeform - the form being displayed in the UI 
	 * @param jobGUID - The GUID of the job to edit, may be null to create a new job
     * @throws SchedulerException if an error occurs in creating this job.
     */
    public Map storeJobFromUI(UIRenderContext context,
							  RuntimeNormalFormInterface jobTypeform,
							  GUID jobGUID)
    	throws SchedulerException
    {
    	
    	// This class does not take any UI input...
    	return null;
    }
    
    /**
     * Deletes the jobs and any associated objects from the database, usually prior to 
     *  calling job =delete methods in the calling class
     * @param context - the UI context.
     * @throws SchedulerException if an error occurs in deleting this job.
     */
    public void deleteJobFromUI(UIRenderContext context, GUID jobGUID) 
        throws SchedulerException
    {

    }
    /**
     * Tries to schedule a job once.
     * @param jss - previous JobScheduler, cleaned up here if not null
     * @param startDate - date to schedule once for
     * @param jobid - id of job to schedule
     * @param group - group of job to schedule
     * @throws Exception if schedule fails
     * @return true if schedule successful
     */
    public boolean tryScheduler(JobScheduler jss, Date startDate, String jobid, ScheduleGroup group) 
    throws Exception 
    {
		if(jss != null)
			jss.cleanup();
		EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
		jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");
		try {
			jss.scheduleOneTimeJob(new GUID(jobid), group, group, startDate);
		}
		finally {
			jss.cleanup();
		}
		return true;
    }
}

package com.quaretec.shr.jobscheduler.beans;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.quartzSupport.ContainerJobListener;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * This job will run the sub-jobs listed in the job list  
 * sequentially. The UI will display multiselectlist populated with all jobs 
 * in the database in the managed group. 
 */
public class ContainerJob extends BaseJob implements EpnyJob {
					 
    /**
     * Parameter in the job map for the job list from the UI. 
     */
    public static final String WIDGET_JOB_LIST      = "job_in_container";
    
	/**
	 * parameter in the job map for the job list.
	 */
	public static final String JOB_LIST_PARAM   	= "jobList";

	private String currentJobGUID = null;	// the GUID of the currently running sub-job

	/**
	 * Default Constructor
	 */
	public ContainerJob()	{	}

	 /**
	  * Returns the Loadfactor of the job. HIGHLOAD jobs run will have certain
	  * system limitations imposed upon them.
	  * @returns the load factor of the job.
	  */
	public LoadFactor getLoadFactor()
	{
		return LoadFactor.LOWLOAD;
	}


	/**
	 * Performs the jobs logic.
	 * @param context - the jobs execution context.
	 * @throws JobExecutionException if there is an exception while trying to run
	 * the job.
	 */
	public void process(JobExecutionContext context)
		throws JobExecutionException
	{
		try {
			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
	
			Scheduler sched = jh.getScheduler();
	
			List jobList = (List) context.getJobDetail().getJobDataMap().get(JOB_LIST_PARAM);
	
			if (jobList == null) {
				throw new JobExecutionException("Could not find jobList", null, false);
			}
						
			for (int jobCounter=0; jobCounter<jobList.size()&&(isStopped()==false); jobCounter++) {
				String jobGUID = (String) jobList.get(jobCounter);
				sched.getJobDetail(jobGUID, context.getJobDetail().getGroup());
				currentJobGUID = jobGUID;
				jh.runJobNow(new GUID(jobGUID), ScheduleGroup.MANAGED);
				// wait for the sub-job to complete
				Object jobMonitor = new Object();
				ContainerJobListener.waitOnJob(jobGUID,jobMonitor);
			}
		}
		catch (SchedulerException e) {
			 throw new JobExecutionException("Error getting scheduler", e, false);
		}		
	}


	/**
	 * Returns true - ContainterJob's are stopable.
	 * @return true
	 */
	public boolean isStopable()
	{
		return true;
	}


	/**
	 * Stops the job from running.
	 * @throws SchedulerException if this job cannot be stopped.
	 */
	public void stop()
	throws SchedulerException
	{
		super.stop();
		JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
		try {
			if (currentJobGUID != null) {
				jh.stopJobLocal(new GUID(currentJobGUID));
			}
		} catch (SchedulerException e) {
			 throw new JobExecutionException("Error while stopping job", e, false);
	    }
		
	}

	/**
	 * Stores the job when the user clicks on the "Save Job" button on the UI.
	 * This method is used for creating jobs via the UI.
	 * It prepares a job map including the job list. The methods takes the
	 * values of the "Jobs in container" widget from the UI.
	 * @param context - the UI context.
	 * @param form - the form being displayed in the UI
	 * @param jobGUID - The GUID of the job to edit, may be null to create a new job
	 * @throws SchedulerException if an error occurs in creating this job.
	 * @return the job map for this job.
	 */
	public Map storeJobFromUI(UIRenderContext context,
							  RuntimeNormalFormInterface form,
							  GUID jobGUID)
		 throws SchedulerException
	{
		Map jobMap = new HashMap();

		try {
			RuntimeFormWidgetInterface widget =
			  form.getFormWidgetByName(WIDGET_JOB_LIST);
			List list = (List)widget.getValue();
			jobMap.put(JOB_LIST_PARAM, list);
		  }
		  catch(Exception e) {
			  throw new JobExecutionException("Unable to save job from UI", e, false);
		  }
		return jobMap;
	}
}

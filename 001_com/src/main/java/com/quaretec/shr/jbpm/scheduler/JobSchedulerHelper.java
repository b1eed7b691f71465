package com.quaretec.shr.jbpm.scheduler;

import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;

public class JobSchedulerHelper {
	private static Log _log = LogFactory.getLog(JobSchedulerHelper.class);	
	private static JobSchedulerHelper instance = new JobSchedulerHelper();
	public static int MAX_HIGH_LOAD_JOBS = 2;	
		
    private JobSchedulerHelper() {
    	if (_log.isDebugEnabled()) 
    		_log.debug("Initializing JobSchedulerHelper");
    }
    
    public static JobSchedulerHelper getInstance() {
    	return instance;
    }
    
    public Scheduler getScheduler() throws SchedulerException  {
    	// Delegates to the JobSchedulerHelper in com.quaretec.shr.jobscheduler; this class holds
    	// no Scheduler of its own.
    	return com.quaretec.shr.jobscheduler.JobSchedulerHelper.getInstance().getScheduler();
    }
	
    // 'recovery' tells quartz to re-run the job if it was terminated while in an indeterminate state.
	public void scheduleOneTimeNonDurableJob(String jobName, String jobDesc, String groupName, Class jobClass, Map jobMap, Date date, boolean recovery) throws SchedulerException {
		
		Scheduler sched = getScheduler();
		
		//instantiate detail and trigger
		JobDetail detail = new JobDetail(jobName, groupName, jobClass,false, false, recovery);
		// The JobDetail above is non-volatile and non-durable, so Quartz deletes it once its only
		// trigger has fired.
		detail.setDescription(jobDesc);
		// With a null jobMap the detail keeps its default empty data map.
		if (jobMap != null) {
			JobDataMap jdmap = new JobDataMap(jobMap);
			detail.setJobDataMap(jdmap);
		}						
		// Fires once at 'date': no end time, repeat count 0, interval 0. Job and trigger share the
		// same name and group.
		SimpleTrigger trigger = new SimpleTrigger(jobName, groupName, date, null, 0, 0);

		//schedule the job
		sched.scheduleJob(detail, trigger);
	}	
}

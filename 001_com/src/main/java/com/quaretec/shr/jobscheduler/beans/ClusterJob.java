package com.quaretec.shr.jobscheduler.beans;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

/**
 * This base class should be extended by any class that is intended to be
 * used to distribute Quartz jobs in a cluster environment. Subclasses must define a 
 * job implementing BaseJob that will be run by the clusterJob's execute method. 
 *  
 * A unmanaged job will be created in the UNMANAGED group for this cluster job.
 * The constructing constants for it will be stored with the job. 
 * There is a managed job that is handled by the extenders of this job, which passes opens the form 
 * for editing the unmanaged group job.
 * 
 * This allows us to distribute multiple jobs to different servers in a cluster, 
 * with different construction parameters with one general cluster job.
 */
public abstract class ClusterJob extends BaseJob implements EpnyJob
{
    /** The parameter in the JobDataMap for the job GUID in the UNMANAGED group for this job */
    public static final String JOB_PARAM = "jobid";

    /** The job GUID in the UNMANAGED group for this job*/
    private GUID jobGUID = null;
    
    /**
     * Return the class of the job that should run for this job. This is the 
     * job that will be construction parameters will be pushed to.
     * 
     * For Example, a NodeJobTextSearch (extends ClusterJob implements EpnyJob) 
     * would override this method to return the class of the actual
     * search job (extends BaseJob implements EpnyJob) that would compile the text
     * search.
     */
    public abstract Class getNodeJobClass();
    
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
     * This method should call the logic to run the job. 
     * This job calls DistributedInvoker to run the node job through
     * JobSchedulerHelper.runJobNowStatic across the application server cluster.
     * @param context - the jobs execution context.
     * @throws JobExecutionException if there is an exception while trying to run
     * the job.
     */
    public void process(JobExecutionContext context)
        throws JobExecutionException
    {
        try {
            jobGUID = (GUID)context.getJobDetail().getJobDataMap().get(JOB_PARAM);
            DistributedInvokerListener.globalCall(JobSchedulerHelper.class,
                                                  "runJobNowStatic",
                                                  new Object[] {jobGUID, ScheduleGroup.UNMANAGED},
                                                  false);
        }
        catch(Exception e) {
            throw new JobExecutionException("error getting a handle to AEF", e, false);
        }
    }
    
    /**
     * Returns true - ClusterJob's are stopable.
     * No implementation is currently provided for stopping cluster jobs
     * @return true
     */
    public boolean isStopable()
    {
    	return true;
    }
    
    /**
     * Invokes storeJobFromUI in the constructing class for the unmanaged job for this cluster job
     * Stores the job when the user clicks on the "Save Job" button on the UI.
     * This method is used for editing jobs via the UI.
     * @param context - the UI context.
     * @throws SchedulerException if an error occurs in creating this job.
     */
    public Map storeJobFromUI(UIRenderContext context,
							  RuntimeNormalFormInterface form,
							  GUID jobGUID)
		throws SchedulerException
    {
    	JobScheduler jss = null;
    	Map jobMap = null;
    	GUID nodeJobGUID = null;
    	try {
            EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
            jss = (JobScheduler)mgr.getLocalService("JobSchedulerService");
            
            if (jobGUID != null)
            {
                //fetch properties for the node job
                jobMap = jss.retrieveJobMap(jobGUID, ScheduleGroup.MANAGED);
                nodeJobGUID = (GUID)jobMap.get(JOB_PARAM);        
            }
            //get the node job object, invoke it's store form
            BaseJob nodeJob = (BaseJob)getNodeJobClass().newInstance();
            Map nodeJobMap = nodeJob.storeJobFromUI(context, form, nodeJobGUID);
            if (jobGUID == null)
            {
            	//if it is a new job, create a new job that will run the node job
            	
	            jobMap = new HashMap();
	            nodeJobGUID = jss.createJob("node job", ScheduleGroup.UNMANAGED, getNodeJobClass(), nodeJobMap);
	            jobMap.put(JOB_PARAM, nodeJobGUID);
	            
            }
            else
            {
            	//existing job: store the edited parameters in its node job
            	jss.updateJob(nodeJobGUID, "node job", ScheduleGroup.UNMANAGED, getNodeJobClass(), nodeJobMap);
            }
            return jobMap;
    	}
    	catch (Exception et)
		{
    		 throw new SchedulerException("Error storing job",et);
		}
    	finally {
    		if(jss != null)
    			jss.cleanup();
    	}
   }
    
    
    /**
     * Deletes the cluster job, the unmanaged job, and the job details 
     * for the node job Quartz maintains.
     * Invokes deleteJobFromUI in the constructing class.
     * @param context - the UI context.
     * @throws SchedulerException if an error occurs in deleting this job.
     */
    public void deleteJobFromUI(UIRenderContext context, 
    		                  GUID jobGUID)
    	throws SchedulerException
    {
    	JobScheduler jss = null;
    	Map jobMap = null;
    	GUID nodeJobGUID = null;
    	try {
			EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
			jss = (JobScheduler)mgr.getLocalService("JobSchedulerService");
            if (jobGUID != null)
            {
				//fetch properties for the node job
                jobMap = jss.retrieveJobMap(jobGUID, ScheduleGroup.MANAGED);
                
                nodeJobGUID = (GUID) jobMap.get(JOB_PARAM);
            }
			//Ask Node job to do custom internal delete
            BaseJob nodeJob = (BaseJob)getNodeJobClass().newInstance();
            nodeJob.deleteJobFromUI(context, nodeJobGUID);
                
            jss.deleteJob(nodeJobGUID, ScheduleGroup.UNMANAGED);//Delete the unmanaged job
            
    	}
    	catch (Exception et)
	    {
    		 throw new SchedulerException("Error deleting job",et);
	    }
    	finally {
    		if(jss != null)
    			jss.cleanup();
    	}
   }

}

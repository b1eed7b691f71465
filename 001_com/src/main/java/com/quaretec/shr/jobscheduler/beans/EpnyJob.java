package com.quaretec.shr.jobscheduler.beans;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.quartz.StatefulJob;

/**
 * Interface that any job being run in this environment must implement.
 * This is just a wrapper interface around StatefulJob that also has a few
 * utilty methods.
 */
public interface EpnyJob extends StatefulJob {

    /**
     * Returns the Loadfactor of the job. HIGHLOAD jobs run will have certain
     * system limitations imposed upon them.
     * @returns the load factor of the job.
     */
    LoadFactor getLoadFactor();

    /**
     * Stops the job from running.
     * @throws SchedulerException if this job cannot be stopped.
     */
    void stop()
    	throws SchedulerException;

    /**
     * @return true if the stop() method has been called on this job, false 
     * otherwise.
     */
    boolean isStopped();
    
    /**
     * This method should call the logic to run the job.
     * @param context - the jobs execution context.
     * @throws JobExecutionException if there is an exception while trying to run
     * the job.
     */
    void process(JobExecutionContext context)
    	throws JobExecutionException;

    /**
     * Returns true if this job is stoppable, false otherwise
     * @return false if this job cannot be stopped.
     */
    boolean isStopable()
    	throws SchedulerException;
    
    /**
     * Stores the job when the user clicks on the "Save Job" button on the UI. 
     * Subclasses needing customization will override this method. This method 
     * should not be used during automatic job creation such as in the Quartz 
     * configuration file.
     * @param context - the UI context.
     * @param form - the form being displayed in the UI 
	 * @param jobGUID - The GUID of the job to edit, may be null to create a new job
     * @throws SchedulerException if an error occurs in creating this job.
     */
    Map storeJobFromUI(UIRenderContext context,
					   RuntimeNormalFormInterface form,
					   GUID jobGUID)
    	throws SchedulerException;
    
    /**
     * Deletes the jobs and any associated objects from the database, usually prior to 
     *  calling job =delete methods in the calling class
     * @param context - the UI context.
     * @throws SchedulerException if an error occurs in deleting this job.
     */
    void deleteJobFromUI(UIRenderContext context, GUID jobGUID) 
        throws SchedulerException;
    
}

package com.quaretec.shr.jobscheduler.extension.ui.job;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ContainerJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.List;

import org.quartz.JobDetail;

/**
 * Builds a list of jobs that aren't already in the container so that they can be added into the container.
 *
 */
public class ComputedAttributeJobsNotInContainer extends AttributeDomainExtensionBase
{
    /**
     * Offers every non-container job in the managed group that is not already in the list for the
     * container.
     */
    protected int execute(final DropdownContentsContext context,
                          final List value,
                          final List labels) throws EpiException
    {
        try
        {
            //Get state from context
            StateInterface state = context.getState();
            
            // The scheduler_job_list slot hangs off the grandparent of the current runtime form.
            RuntimeFormInterface currentform = state.getCurrentRuntimeForm().getParentForm(state);
            
            RuntimeFormInterface parentform = currentform.getParentForm(state);
            SlotInterface    slot = parentform.getSubSlot("scheduler_job_list");

            //Get the list form so we can find what job is selected
            RuntimeListFormInterface list = (RuntimeListFormInterface)state.getRuntimeForm(slot, null);

            //Get the listTagBucket to find out what job is selected
            StringBucket              stringBucket = (StringBucket)((RuntimeListForm)list).getBucket("listTagBucket");
            JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
            
            List jobList = null;
            
            //If they select a job and hit the edit button or they select the create action
            if (stringBucket != null && stringBucket.getStringValue() != null)
            {
                //Get selected job then get the job data detail map and store the current list in the list field for later processing.
                String selectedValue = stringBucket.getStringValue();
                // A selected job's stored "jobList" takes precedence over the form widgets.
                JobDetail job = jh.retrieveJob(new GUID(selectedValue), ScheduleGroup.MANAGED);
                jobList = (List)job.getJobDataMap().get("jobList");
            }
            //Otherwise take the list from the jobs-in-container widget
            else if (state.getCurrentRuntimeForm().getFormWidgetByName("job_in_container").getValue() != null)
            {
                // The null check above and the list excluded here both use the
                // job_in_container widget.
                RuntimeFormWidgetInterface widget = state.getCurrentRuntimeForm().getFormWidgetByName("job_in_container");
                jobList  = (List)widget.getValue();
            }
        

            // Every managed job is a candidate; the container being edited is itself a
            // ContainerJob and falls to the class check below.
            String[] jobNames = jh.getScheduler().getJobNames(ScheduleGroup.MANAGED.toString());
            
            for (int jobCounter = 0; jobCounter < jobNames.length; jobCounter++)
            {
                JobDetail jobDetail  = jh.getScheduler().getJobDetail(jobNames[jobCounter], ScheduleGroup.MANAGED.toString());
                //Do not let them put a container into another container
                if (jobDetail.getJobClass() == ContainerJob.class)
                {
                    // Containers are skipped so one container can never be put inside another.
                    continue;
                }
                else
                {    
                    // The job name is the GUID string, the same form the list entries hold.
                    String jobGUID = jobDetail.getName();
                    
                    //Make sure we have a job and that it is NOT inside of the list of jobs currently inside the list
                    if ((jobList != null && !jobList.contains(jobGUID) ) || (jobList == null))
                    {
                        //Get the job description
                        String jobDesc = jobDetail.getDescription();
                        //Add the job description to the list of labels
                        labels.add(jobDesc);
                        //Add the job GUID to the list of values
                        value.add(jobGUID);
                    }
                }
            }
        
        }//end try block
        catch (Exception e)
        {
            // Any scheduler failure is reported as this one error.
            throw new UserException("EXP_JOBSCHEDULER_JOBTYPES_CANNOT_RETRIEVE",
                    "Unable retrieve list of job types.", e);
        }//end catch block
        return 0;
    }//end execute method
}//end ComputedAttributeJobsNotInContainer

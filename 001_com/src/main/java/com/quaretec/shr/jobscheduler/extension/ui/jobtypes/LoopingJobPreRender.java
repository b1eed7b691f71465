package com.quaretec.shr.jobscheduler.extension.ui.jobtypes;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;

public class LoopingJobPreRender extends FormExtensionBase {
    private static final String WIDGET_JOB_GUID = "job_guid";
    
    protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws UserException {
        try {
            StateInterface state = context.getState();
            
            // get the main form
            // The form passed in is a sub-form of the main form, so we
            // get the main form here
            RuntimeFormInterface parentform = form.getParentForm(state).getParentForm(state);
            
            // get sub slot
            SlotInterface slot = parentform.getSubSlot("scheduler_job_list");
            
            // get list form reference
            RuntimeListFormInterface list = (RuntimeListFormInterface) state.getRuntimeForm(slot, null);
            
            // get the hidden bucket containing the selected key value,
            // and get the key selected in the group list
            StringBucket stringBucket = (StringBucket) ((RuntimeListForm)list).getBucket("listTagBucket");

            if (stringBucket != null && stringBucket.getStringValue() != null) {
                String selectedValue = stringBucket.getStringValue();
                              
                // get scheduler
                JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
                Scheduler sched = jh.getScheduler();
                
                // get job detail by name
                JobDetail job = sched.getJobDetail(selectedValue, ScheduleGroup.MANAGED.toString());
                
                // get the job data map
                JobDataMap jobData = job.getJobDataMap();

                // set LoopingJob Loop Interval
                RuntimeFormWidgetInterface widget = form.getFormWidgetByName("loop_interval");
                widget.setValue(jobData.get("loop_interval").toString());
            }       
        
            return 0;
        }
        catch (Exception e) {
            throw new UserException("EXP_JOBSCHEDULER_LOOPINGJOB_PRERENDER", "Unable to display looping job.", e);
        }
    }
}

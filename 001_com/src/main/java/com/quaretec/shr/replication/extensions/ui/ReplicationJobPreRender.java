/*
 * Before a replication job form renders, fills its widgets from the Quartz job selected in the
 * scheduler job list. preRenderForm looks up a widget-to-parameter mapping for the form name and
 * finds the selected job ID two form levels up. It then loads that job's data map from the MANAGED
 * group and copies each mapped parameter into the matching widget. Any failure along this path is
 * reported as one UserException.
 */
package com.quaretec.shr.replication.extensions.ui;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.replication.util.UISupport;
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

import java.util.Iterator;
import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 *  This form extension fills the form widgets with the parameters of the
 *  replication job selected in the scheduler job list.
 */
public class ReplicationJobPreRender extends FormExtensionBase 
{
  protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws UserException 
  { 
    try
    {  
      // set the form widget values
      Map wdgParamMap = UISupport.getWidgetParameterMapping(form.getName());
      String selectedJobID = getSelectedJobID(context.getState(), form);
      // With no mapping for this form or no selected job, the widgets are left untouched and
      // rendering continues.
      if(wdgParamMap != null && selectedJobID != null)
      {
        Map jobDataMap = getJobDetails(selectedJobID);
        
        
        for(Iterator widgets = form.getFormWidgets(); widgets.hasNext();)
        {  
           RuntimeFormWidgetInterface widget = (RuntimeFormWidgetInterface)widgets.next();
           Object paramName = wdgParamMap.get(widget.getName()); 
           // Every widget is assigned, including those without a mapping entry. Values are cast to
           // String, so a non-String job parameter throws ClassCastException and ends up in the
           // UserException below.
           widget.setValue((String)jobDataMap.get(paramName));
        }
      }
    }
    catch(Throwable boo)
    {
       throw new UserException("EXP_JOBSCHEDULER_REPLICATIONDJOB_PRERENDER", 
                               "Unable to display the selected replication job.", boo);
    }
    return 0;
  }
  
  /**
   * Return the Quartz ID of the job selected in the scheduler job list.
   * @param state
   */
  private String getSelectedJobID(StateInterface state, RuntimeNormalFormInterface form)
  {
    String selectedJobID = null;
    
    // The job list sits in the grandparent form, under the subslot scheduler_job_list, and its
    // listTagBucket string bucket holds the selected job's Quartz name.
    RuntimeFormInterface parentform = form.getParentForm(state).getParentForm(state);
    SlotInterface slot = parentform.getSubSlot("scheduler_job_list");
    RuntimeListFormInterface list = (RuntimeListFormInterface)state.getRuntimeForm(slot, null);
    StringBucket stringBucket = (StringBucket)((RuntimeListForm)list).getBucket("listTagBucket");
    selectedJobID = stringBucket != null ? stringBucket.getStringValue() : null; 
    return selectedJobID;
  }
  
  /**
   * Return a Map containing the Quartz JobDataMap parameters.
   * @param jobID
   * @throws SchedulerException
   */
  private JobDataMap getJobDetails(String jobID)
    throws SchedulerException
  {
    JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
    Scheduler sched = jh.getScheduler();
    // Jobs are looked up by name only within the MANAGED schedule group, so a job stored under
    // another group is not found here.
    JobDetail job = sched.getJobDetail(jobID, ScheduleGroup.MANAGED.toString());
    return job.getJobDataMap();
  }
}

/*
 * Deletes every job selected in the scheduler job list. For each selected GUID it loads the Quartz
 * JobDetail from the MANAGED group and creates an instance of its job class, so the job can remove
 * its own UI data. It then removes the job through JobSchedulerHelper. If a deleted GUID equals
 * the list's listTagBucket value, the bucket is set to "DELETE" so the default form is displayed.
 * The first failure ends the loop with one UserException, and jobs deleted before it stay deleted.
 */
package com.quaretec.shr.jobscheduler.extension.ui.joblist;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.ArrayList;

import org.quartz.JobDetail;

/**
 * Job Scheduler - Delete job.
 */
public class DeleteJob extends ActionExtensionBase {
   private static final String WIDGET_JOB_GUID = "job_guid";
   private static final String WIDGET_JOB_TYPE = "job_type";
   private static final String WIDGET_JOB_NAME = "job_name";

   /**
    * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext,
    *      com.quaretec.shr.ui.action.ActionResult)
    */
   protected int execute(ActionContext context, ActionResult result)
         throws EpiException {
      StateInterface state = context.getState();
      RuntimeFormInterface currentform = state.getCurrentRuntimeForm();
      RuntimeFormInterface parentform = currentform.getParentForm(state);
      SlotInterface slot = parentform
            .getSubSlot("scheduler_job_list");
      RuntimeListFormInterface list = (RuntimeListFormInterface) state
            .getRuntimeForm(slot, null);

      // Selected values are GUID strings of the chosen rows; an empty selection makes the loop do
      // nothing.
      ArrayList al = list.getSelectedListBucketValue();

      JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
      StringBucket stringBucket = (StringBucket) ((RuntimeListForm) list)
            .getBucket("listTagBucket");
      // Defaults to "" so the equality check in the loop needs no null test.
      String selectedValue = "";
      if (stringBucket != null && stringBucket.getStringValue() != null) {
         selectedValue = stringBucket.getStringValue();
      }

      try {
         for (int counter = 0; counter < al.size(); counter++) {
            GUID jobGUID = new GUID((String) al.get(counter));

            // Instantiate the job class so it can clean up its own UI data
            JobDetail jobDetail = jh.getScheduler().getJobDetail(
                  jobGUID.toString(), ScheduleGroup.MANAGED.toString());
            BaseJob jobInstance = (BaseJob) jobDetail.getJobClass()
                  .newInstance();
            // UI data cleanup runs before the scheduler entry is removed; if it throws, this job
            // and all later selections are not deleted.
            jobInstance.deleteJobFromUI(context, jobGUID);
            jh.deleteJob(jobGUID, ScheduleGroup.MANAGED);
            // The bucket is read once before the loop, so the comparison uses the selection that
            // was current when the action started.
            if (selectedValue.equals(jobGUID.toString())) {
               // Mark the deleted job in the bucket so
               // form displayed will be the default form
               ((StringBucket) ((RuntimeListForm) list)
                     .getBucket("listTagBucket")).setStringValue("DELETE");
            }
         }
      } catch (Exception e) {
         // Any failure, including a missing job detail or a job class without a usable
         // constructor, is reported as this single delete error.
         throw new UserException("EXP_JOBSCHEDULER_CANNOT_DELETE_JOB",
               "Unable to delete job.", e);
      }

      return 0;
   }

}

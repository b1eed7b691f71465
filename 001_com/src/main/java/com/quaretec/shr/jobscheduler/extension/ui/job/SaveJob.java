/*
 * Saves the job being edited in the scheduler job detail form, either updating an existing job or
 * creating a new one in the MANAGED schedule group. It reads the GUID, type and name widgets from
 * the detail form, which sits in a slot of the current form's parent. It then creates an instance
 * of the chosen job class, and that instance turns its type-specific subform into the parameter
 * map passed to the clustered JobSchedulerService. After a create, the new GUID is written back
 * into the GUID widget and into the job list's listTagBucket. Any failure becomes one
 * UserException, and the service is released in the finally block whenever it was obtained.
 */
package com.quaretec.shr.jobscheduler.extension.ui.job;

import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.Map;

/**
 * Job Scheduler - Save job.
 */
public class SaveJob extends ActionExtensionBase {
   /**
    * Widget names in the detail form. The GUID widget is read to choose between update and insert,
    * and is written after an insert.
    */
   private static final String WIDGET_JOB_GUID = "job_guid";
   private static final String WIDGET_JOB_TYPE = "job_type";
   private static final String WIDGET_JOB_NAME = "job_name";

   /**
    * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext,
    *      com.quaretec.shr.ui.action.ActionResult)
    */
   protected int execute(ActionContext context, ActionResult result)
         throws EpiException {
      // Declared outside the try so the finally block can release the service even when a later
      // step throws.
      JobScheduler jss = null;

      try {
         // Initialize variables
         EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
         // The cast assumes the registered service implements JobScheduler; a ClassCastException
         // here is caught below and reported as a save failure.
         jss = (JobScheduler) mgr.getClusteredService("JobSchedulerService");

         StateInterface state = context.getState();
         RuntimeFormInterface currentform = state.getCurrentRuntimeForm();
         RuntimeFormInterface parentform = currentform.getParentForm(state);
         // The detail form is looked up through the parent's sub-slot rather than taken as the
         // current form, so the action works from any form under that parent.
         SlotInterface slot = parentform
               .getSubSlot("scheduler_job_detail_slot");
         RuntimeNormalFormInterface form = (RuntimeNormalFormInterface) state
               .getRuntimeForm(slot, null);
         RuntimeFormWidgetInterface widget = form
               .getFormWidgetByName(WIDGET_JOB_GUID);
         GUID jobGUID = null;

         // A null or empty GUID leaves jobGUID null, and that null later selects the insert
         // branch.
         if (widget.getValue() != null && !widget.getValue().equals("")) {
            jobGUID = new GUID((String) widget.getValue());
         }

         widget = form.getFormWidgetByName(WIDGET_JOB_TYPE);

         String jobValue = (String) widget.getValue();
         // The type value may carry a ";" suffix naming the type-specific form, as ChangeJobType
         // reads it. For example, "a.b.MyJob;myForm" gives "a.b.MyJob". A leading ";" (index 0) or
         // no ";" keeps the whole string.
         int index1 = jobValue.indexOf(";");
         String jobClassStr = null;

         if (index1 > 0) {
            jobClassStr = jobValue.substring(0, index1);
         } else {
            jobClassStr = jobValue;
         }

         // The class is loaded without running its static initializers. The next line throws
         // ClassCastException if it is not a BaseJob, and newInstance needs an accessible
         // no-argument constructor.
         Class jobClass = Class.forName(jobClassStr, false, SaveJob.class.getClassLoader());
         BaseJob jobInstance = (BaseJob) jobClass.asSubclass(BaseJob.class).newInstance();

         widget = form.getFormWidgetByName(WIDGET_JOB_NAME);
         String jobDesc = (String) widget.getValue();
         
         SlotInterface subslot = form.getSubSlot("job_type_specific_slot");
         RuntimeNormalFormInterface job_type_form = (RuntimeNormalFormInterface) state.getRuntimeForm(subslot, null);
         // The job instance converts its own subform into the map stored with the job. jobGUID is
         // null here on an insert.
         Map jobMap = jobInstance.storeJobFromUI(context, job_type_form, jobGUID);

         if (jobGUID != null) {
            // This is an update.
            jss.updateJob(jobGUID, jobDesc, ScheduleGroup.MANAGED, jobClass,
                  jobMap);
         } else {
            // This is an insert.
            GUID newJobGUID = jss.createJob(jobDesc, ScheduleGroup.MANAGED,
                  jobClass, jobMap);

            // Writing the new GUID back means a second save of the same form takes the update
            // branch instead of creating another job.
            widget = form.getFormWidgetByName(WIDGET_JOB_GUID);
            widget.setValue(newJobGUID.toString());

            // After creating the job, set the listTagBucket so the list slot selects the new job.
            SlotInterface listslot = parentform
                  .getSubSlot("scheduler_job_list");
            RuntimeListFormInterface list = (RuntimeListFormInterface) state
                  .getRuntimeForm(listslot, null);

            // The cast to the concrete RuntimeListForm is needed to reach getBucket. DeleteJob
            // compares deleted GUIDs against this same bucket value.
            StringBucket stringBucket = (StringBucket) ((RuntimeListForm) list)
                  .getBucket("listTagBucket");

            stringBucket.setStringValue(newJobGUID.toString());
         }
      } catch (Exception e) {
         // Every failure, including class loading, casting and scheduler errors, surfaces as this
         // one user error, with the original kept as the cause.
         throw new UserException("EXP_JOBSCHEDULER_SAVE_JOB_FAILED",
               "Unable to save job.", e);
      } finally {
         if (jss != null) {
            jss.cleanup();
            jss = null;
         }
      }
      // Returns 0 on success; failures leave only by exception.
      return 0;
   }

}

/*
 * Starts each job selected in the scheduler job list immediately through the local
 * JobSchedulerService. Any job that is already running in the MANAGED group is skipped. The
 * remaining jobs are started in selection order. After the loop and service cleanup, a
 * UserException is raised if at least one selection was skipped, even though the others were
 * started. An error while starting a job ends the loop and is reported as a run failure.
 */
package com.quaretec.shr.jobscheduler.extension.ui.joblist;

import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.ArrayList;

/**
 * Job Scheduler - Run job.
 */
public class RunJobJobList extends ActionExtensionBase {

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

      // Selected values are job GUID strings; an empty selection only gets and releases the
      // service.
      ArrayList al = list.getSelectedListBucketValue();
      JobScheduler jss = null;
      // Recorded instead of thrown at once, so the other selected jobs are still started.
      boolean isJobAlreadyRunning = false;

      try {
         EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
         jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");

         for (int counter = 0; counter < al.size(); counter++) {
            GUID jobId = new GUID((String) al.get(counter));

            // A running job is not started a second time; only the flag records that it was
            // skipped.
            if (jss.isJobRunning(jobId, ScheduleGroup.MANAGED)) {
               isJobAlreadyRunning = true;
               continue;
            }

            try {
               jss.runJobNow(jobId, ScheduleGroup.MANAGED);
            } catch (Exception e) {
               // This exception is itself caught by the outer handler below and wrapped again
               // under the same code.
               throw new UserException("EXP_JOBSCHEDULER_JOBLIST_CANNOT_RUN_JOB", "Unable to run job.", e);
            }
         }
      } catch (Exception e) {
         throw new UserException("EXP_JOBSCHEDULER_JOBLIST_CANNOT_RUN_JOB", "Unable to run job.", e);
      } finally {
         // Released before the concurrent-run error below is raised, so the service is cleaned up
         // on every path that obtained it.
         if (jss != null) {
            jss.cleanup();
            jss = null;
         }
      }

      // Raised only after all other selections were started; those starts are not undone.
      if (isJobAlreadyRunning) {
         // Provide user feedback
         throw new UserException("EXP_JOBSCHEDULER_JOBLIST_CANNOT_RUN_CONCURRENT_JOB", "Unable to run job because it is currently running.");
      }

      return 0;
   }

}

/*
 * Stops, across the cluster, the job behind each trigger selected in the scheduled-jobs list. The
 * selected values are trigger names in the managed group. Each name is resolved through the Quartz
 * scheduler from the helper singleton, and the trigger's job name is parsed as a GUID. That GUID
 * is passed to the helper's cluster-wide stop, which takes no group. Errors are wrapped in one
 * user-facing exception, and no cleanup step is needed because no service is obtained.
 */
package com.quaretec.shr.jobscheduler.extension.ui.jobschedulelist;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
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

import org.quartz.Scheduler;
import org.quartz.Trigger;

/**
 * This action extension stops the specified job.
 */
public class StopJob extends ActionExtensionBase {

    /**
     * Stops the jobs of the selected triggers across the cluster.
     * @param context action context
     * @param result action result
     */
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        StateInterface state = context.getState();
        RuntimeFormInterface currentform = state.getCurrentRuntimeForm();
        RuntimeFormInterface parentform = currentform.getParentForm(state);
        SlotInterface slot = parentform.getSubSlot("scheduled_list_slot");
        RuntimeListFormInterface list = (RuntimeListFormInterface) state.getRuntimeForm(slot, null);
        ArrayList al = list.getSelectedListBucketValue();
        JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
        try {
            Scheduler sched = jh.getScheduler();
            for (int counter = 0; counter < al.size(); counter++) {
                // A trigger deleted since the list was shown comes back null from Quartz, so the
                // next line throws and the action reports the stop error.
                Trigger trig = sched.getTrigger((String) al.get(counter), ScheduleGroup.MANAGED.toString());
                String job_id = trig.getJobName();
                // Stops happen in selection order. A failure leaves earlier jobs stopped and skips
                // the rest, and a job selected through two triggers is stopped twice.
                jh.stopJobCluster(new GUID(job_id));
            }
        } catch (Exception e) {
            throw new UserException("EXP_JOBSCHEDULER_JOBSCHEDULE_CANNOT_STOP_JOB", "Unable to stop " + "job.", e);
        }
        return 0;
    }

}

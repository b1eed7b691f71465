/*
 * Pauses each schedule selected in the scheduled-jobs list, always in the managed group. The list
 * is found by going from the current form to its parent and reading the list form held in the
 * parent's "scheduled_list_slot" sub-slot. Each selected value is parsed as a GUID and passed to
 * the local job scheduler service. Any failure becomes a single user-facing error, and the service
 * is cleaned up afterwards.
 */
package com.quaretec.shr.jobscheduler.extension.ui.jobschedulelist;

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
 * This action extension pauses the specified job schedule.
 */
public class PauseScheduledJob extends ActionExtensionBase {

    /**
     * Pauses the specified job schedule.
     * @param context action context
     * @param result action result
     */
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        StateInterface state = context.getState();
        RuntimeFormInterface currentform = state.getCurrentRuntimeForm();
        RuntimeFormInterface parentform = currentform.getParentForm(state);
        SlotInterface slot = parentform.getSubSlot("scheduled_list_slot");
        RuntimeListFormInterface list = (RuntimeListFormInterface) state.getRuntimeForm(slot, null);
        // The selected values are cast to String and parsed as GUIDs below, so a value that is not
        // a GUID string fails the whole action. With an empty selection the loop does nothing and
        // the method returns 0.
        ArrayList al = list.getSelectedListBucketValue();
        JobScheduler jss = null;
        try {
            EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
            jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");
            for (int counter = 0; counter < al.size(); counter++) {
                // Schedules are paused one at a time. If one fails, the ones before it stay paused
                // and the rest are not attempted.
                jss.pauseScheduledJob(new GUID((String) al.get(counter)), ScheduleGroup.MANAGED);
            }
        } catch (Exception e) {
            throw new UserException("EXP_JOBSCHEDULER_JOBSCHEDULE_CANNOT_PAUSE_JOBSCHEDULE", "Unable to pause " + "job schedule.", e);
        } finally {
            // This runs whether the loop finishes or throws. It is skipped when the lookup threw
            // or returned null, because then there is no service object to clean up.
            if (jss != null) {
                jss.cleanup();
            }
        }
        return 0;
    }

}

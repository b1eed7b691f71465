/*
 * Cancels a reminder identified by the scheduler item id passed as the first event argument. It
 * first probes the local reminder service with getScheduledReminder and treats an EpiException as
 * "not scheduled", returning early. It cancels only when the probe succeeds, and it cleans up the
 * service in finally on every exit.
 */
package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.reminder.ReminderService;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class WfCancelTaskReminderSyncExtension extends ExtensionBaseclass {
    public static ILoggerCategory _log = LoggerFactory.getInstance(WfCancelTaskReminderSyncExtension.class);

    public int fireEvent(int category, int code, Object[] args) throws EpiException {
        ReminderService rm_svc = null;
        try {
            // The first argument is cast to String; an argument of any other type raises
            // ClassCastException out of fireEvent.
            String scheduler_item_id = (String) args[0];

            rm_svc = (ReminderService) EpnyServiceManagerServer.getInstance().getLocalService("ReminderService");
            SchedulerItem si = new SchedulerItem(scheduler_item_id);

            boolean scheduled_already = true;
            try {
                // The returned reminder is discarded; only whether the call throws matters.
                rm_svc.getScheduledReminder(new SchedulerItem(scheduler_item_id));
            } catch (EpiException e) {
                // Any EpiException from the probe counts as absence, not as an error, so fireEvent
                // still returns 0.
                scheduled_already = false;
            }
            if (!scheduled_already) {
                _log.debug("LOG_WF_MOBILESYNC_CANCELTASKREMINDER_NOT_NEEDED", "In mobile enbled environment, task reminder is not cancelled because it is not scheduled. The scheduler item id is {0}.", 0L, new Object[] { scheduler_item_id });
                return 0;
            }

            rm_svc.cancelReminder(si);

            _log.debug("LOG_WF_MOBILESYNC_TASKREMINER_CANCELLED", "In mobie enabled environment, a task reminder is called. The scheduler item is is {0}.", 0L, new Object[] { scheduler_item_id });

        } finally {
            // Runs both after the early return and after a normal cancel.
            if (rm_svc != null) rm_svc.cleanup();
        }
        return 0;
    }
}

/*
 * Event listener that delivers a reminder when its scheduled event arrives. It takes the Reminder
 * from the event property named by REMINDER_FIELD_NAME, looks up the local ReminderService and
 * calls fireReminder on it. Its onEvent body matches ReminderSchedulerListener's, but it has no
 * message-driven bean callbacks and registers no event definition.
 */
package com.quaretec.shr.reminder;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class MobileReminderSchedulerListener extends EventListener {
    private static ILoggerCategory _log = LoggerFactory.getInstance(MobileReminderSchedulerListener.class);

    protected void onEvent(Event event) throws AEFCatchableException {
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_MOBILE_REMINDER_LISTENER_EVENT", "MobileReminder listener called", 0);
        }

        Reminder reminder = (Reminder) event.getEventProperty(ReminderConstants.REMINDER_FIELD_NAME);

        ReminderService reminderService = null;

        try {
            EpnyServiceManager epnyServiceManager = EpnyServiceManagerFactory.getInstance();
            reminderService = (ReminderService) epnyServiceManager.getLocalService(ReminderConstants.REMINDER_SERVICE_JNDI_NAME);
            reminderService.fireReminder(reminder);
        } catch (EpiException e) {
            // Service failures are logged and not rethrown, so the event still counts as handled.
            // cleanup runs in finally whenever a service was obtained.
            _log.error(e);
        } finally {
            if (reminderService != null) {
                reminderService.cleanup();
            }
        }
    }
}

/*
 * Message-driven listener that delivers reminders raised on the reminder topic, plus the static
 * setup that registers the reminder event definition. addReminderEventDefinitions builds a
 * definition with a single REMINDER field typed as the Reminder class and registers it under
 * REMINDER_SCHEDULER_EVENT_DEFINITION. onEvent then reads that field from each incoming event and
 * passes the Reminder to the local ReminderService. The EJB lifecycle callbacks do nothing beyond
 * storing the container's context.
 */
package com.quaretec.shr.reminder;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

public class ReminderSchedulerListener extends EventListener implements MessageDrivenBean {
    private MessageDrivenContext mdbCtx;
    private static ILoggerCategory _log = LoggerFactory.getInstance(ReminderSchedulerListener.class);

    /**
     * Each call builds a fresh definition and registers it under the same key. The field's type
     * string names Reminder's fully qualified class, which is the type onEvent casts the property
     * to.
     */
    public static void addReminderEventDefinitions() {
        EventDefinition reminderSchedulerEventDefinition = new EventDefinition(
                ReminderConstants.REMINDER_SCHEDULER_EVENT_ID,
                ReminderConstants.REMINDER_SCHEDULER_EVENT_DISPLAY_NAME,
                ReminderConstants.REMINDER_SCHEDULER_EVENT_TYPE);

        EventField reminderEventField = new EventField(
                ReminderConstants.REMINDER_FIELD_NAME,
                "Reminder",
                "com.quaretec.shr.reminder.Reminder");

        reminderSchedulerEventDefinition.addEventField(reminderEventField);

        EventDefinitionManager.registerEventDefinition(ReminderConstants.REMINDER_SCHEDULER_EVENT_DEFINITION, reminderSchedulerEventDefinition);
    }

    public ReminderSchedulerListener() {
    }

    public MessageDrivenContext getMessageDrivenContext() {
        return mdbCtx;
    }

    public void setMessageDrivenContext(MessageDrivenContext ctx) {
        mdbCtx = ctx;
    }

    public void ejbCreate() {
    }

    public void ejbRemove() {
    }

    /**
     * Errors from looking up or calling the service are logged and not rethrown, so a failed
     * reminder does not propagate out of the listener. cleanup runs only when the lookup returned
     * a service.
     */
    protected void onEvent(Event event) throws AEFCatchableException {
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_REMINDER_LISTENER_EVENT", "Reminder listener called", 0);
        }

        // The cast relies on the property holding a Reminder, which is how
        // ReminderServiceBean.scheduleReminder stores it.
        Reminder reminder = (Reminder) event.getEventProperty(ReminderConstants.REMINDER_FIELD_NAME);

        ReminderService reminderService = null;

        try {
            EpnyServiceManager epnyServiceManager = EpnyServiceManagerFactory.getInstance();
            reminderService = (ReminderService) epnyServiceManager.getLocalService(ReminderConstants.REMINDER_SERVICE_JNDI_NAME);
            reminderService.fireReminder(reminder);
        } catch (EpiException e) {
            _log.error(e);
        } finally {
            if (reminderService != null) {
                reminderService.cleanup();
            }
        }
    }
}

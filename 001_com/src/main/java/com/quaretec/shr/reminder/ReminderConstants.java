/*
 * Names shared by the reminder service and its listeners: the service lookup name, the topic
 * reminders are raised on, the event definition identifiers, and the property key under which a
 * Reminder travels inside an event.
 */
package com.quaretec.shr.reminder;

public interface ReminderConstants {
    final public static String REMINDER_SERVICE_JNDI_NAME = "ReminderService";
    final public static String REMINDER_SCHEDULER_TOPIC_NAME = "ReminderSchedulerTopic";
    final public static String REMINDER_SCHEDULER_EVENT_ID = "ReminderSchedulerEventID";
    final public static String REMINDER_SCHEDULER_EVENT_DISPLAY_NAME = "Reminder Scheduler Event";
    final public static String REMINDER_SCHEDULER_EVENT_TYPE = "RemindeSchedulerrEvent";
    final public static String REMINDER_SCHEDULER_EVENT_DEFINITION = "ReminderSchedulerTopicEventDefinition";

    final public static String REMINDER_FIELD_NAME = "REMINDER";
}

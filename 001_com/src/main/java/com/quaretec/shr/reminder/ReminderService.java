/*
 * Contract for scheduling reminders through the job scheduler and delivering them when they fire.
 * Each schedule method comes in an e-mail and a pop-up form, and in three timing forms: an
 * absolute Calendar, a RelativeTime, or a RecurringTime. The returned SchedulerItem wraps the
 * trigger ID that the reschedule, cancel and lookup methods take. fireReminder is the delivery
 * end, which the listeners call when the scheduled event arrives.
 */
package com.quaretec.shr.reminder;

import com.quaretec.shr.scheduler.RecurringTime;
import com.quaretec.shr.scheduler.RelativeTime;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Calendar;

public interface ReminderService extends EpnyService {
    SchedulerItem scheduleEmailReminder(String title, String message, boolean isMessageHTML, String senderAddress, String recipientAddressesOrUserId, Calendar absoluteTime) throws EpiException;
    SchedulerItem scheduleEmailReminder(String scheduler_item_id, String title, String message, boolean isMessageHTML, String senderAddress, String recipientAddressesOrUserId, Calendar absoluteTime) throws EpiException;
    SchedulerItem scheduleEmailReminder(String title, String message, boolean isMessageHTML, String senderAddress, String recipientAddressesOrUserId, RelativeTime relativeTime) throws EpiException;
    SchedulerItem scheduleEmailReminder(String title, String message, boolean isMessageHTML, String senderAddress, String recipientAddressesOrUserId, RecurringTime recurringTime) throws EpiException;
    SchedulerItem schedulePopupReminder(String title, String message, String recipientUserId, Calendar absoluteTime) throws EpiException;
    SchedulerItem schedulePopupReminder(String scheduler_item_id, String title, String message, String recipientUserId, Calendar absoluteTime) throws EpiException;
    SchedulerItem schedulePopupReminder(String title, String message, String recipientUserId, RelativeTime relativeTime) throws EpiException;
    SchedulerItem schedulePopupReminder(String title, String message, String recipientUserId, RecurringTime recurringTime) throws EpiException;

    /**
     * In ReminderServiceBean the old trigger is cancelled and a new one is created. Callers must
     * keep the returned item rather than the one they passed in.
     */
    SchedulerItem rescheduleReminder(SchedulerItem scheduledReminderId, Calendar absoluteTime) throws EpiException;
    SchedulerItem rescheduleReminder(SchedulerItem scheduledReminderId, RelativeTime relativeTime) throws EpiException;
    SchedulerItem rescheduleReminder(SchedulerItem scheduledReminderId, RecurringTime recurringTime) throws EpiException;

    void cancelReminder(SchedulerItem scheduledReminderId) throws EpiException;
    Reminder getScheduledReminder(SchedulerItem scheduledReminderId)throws EpiException;
    /**
     * Returns a raw list of SchedulerItem objects, one per scheduling record on the reminder
     * topic.
     */
    ArrayList getScheduledReminderIds()throws EpiException;

    void fireReminder(Reminder reminder) throws EpiException;
}

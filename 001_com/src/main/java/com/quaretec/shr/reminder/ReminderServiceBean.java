/*
 * Implements the reminder service on top of the clustered job scheduler. Each schedule call builds
 * a Reminder and wraps it in an Event. It puts that Event and the reminder topic name in a job
 * data map, then creates a RaiseEventJob in the ALERTS group with a one-time or recurring trigger,
 * returning the trigger ID as a SchedulerItem. Lookup walks back from the trigger to its job's
 * data map to recover the Reminder, and rescheduling reads it, cancels the trigger and schedules a
 * copy. fireReminder hands the Reminder to the extensions registered for this service's ID.
 * setServiceContext must run before fireReminder or getScheduledReminderIds, since both use the
 * stored context.
 */
package com.quaretec.shr.reminder;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.RaiseEventJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.scheduler.RecurringTime;
import com.quaretec.shr.scheduler.RelativeTime;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public class ReminderServiceBean implements EpnyServiceBean, ReminderService {
    private static ILoggerCategory _log = LoggerFactory.getInstance(ReminderServiceBean.class);
    /**
     * Set by setServiceContext. Its app name selects the BioService used to list scheduled
     * reminders.
     */
    private EpnyServiceContext _serviceContext;
    /**
     * ID of this service instance, which fireReminder uses to find the extensions registered for
     * it.
     */
    private GUID _serviceID;

    public ReminderServiceBean() {
    }

    public void setServiceContext(EpnyServiceContext serviceContext) {
        _serviceContext = serviceContext;
        _serviceID = serviceContext.getID();
    }

    /**
     * Nothing to set up or release, though the listeners still call cleanup after each use.
     */
    public void init() {
    }

    public void cleanup() {
    }

    public SchedulerItem scheduleEmailReminder(String title, String message, boolean isMessageHTML, String senderAddress, String recipientAddressesOrUserId, Calendar absoluteTime) throws EpiException {
        return scheduleReminder(Reminder.TYPE_EMAIL, title, message, isMessageHTML, senderAddress, recipientAddressesOrUserId, absoluteTime, null, null);
    }

    public SchedulerItem scheduleEmailReminder(String scheduler_item_id, String title, String message, boolean isMessageHTML, String senderAddress, String recipientAddressesOrUserId, Calendar absoluteTime) throws EpiException {
        // The only e-mail overload that passes its caller's item ID on to the full
        // scheduleReminder.
        return scheduleReminder(scheduler_item_id, Reminder.TYPE_EMAIL, title, message, isMessageHTML, senderAddress, recipientAddressesOrUserId, absoluteTime, null, null);
    }

    public SchedulerItem scheduleEmailReminder(String title, String message, boolean isMessageHTML, String senderAddress, String recipientAddressesOrUserId, RelativeTime relativeTime) throws EpiException {
        return scheduleReminder(Reminder.TYPE_EMAIL, title, message, isMessageHTML, senderAddress, recipientAddressesOrUserId, null, relativeTime, null);
    }

    public SchedulerItem scheduleEmailReminder(String title, String message, boolean isMessageHTML, String senderAddress, String recipientAddressesOrUserId, RecurringTime recurringTime) throws EpiException {
        return scheduleReminder(Reminder.TYPE_EMAIL, title, message, isMessageHTML, senderAddress, recipientAddressesOrUserId, null, null, recurringTime);
    }

    public SchedulerItem schedulePopupReminder(String title, String message, String recipientUserId, Calendar absoluteTime) throws EpiException {
        return scheduleReminder(Reminder.TYPE_POPUP, title, message, false, null, recipientUserId, absoluteTime, null, null);
    }

    public SchedulerItem schedulePopupReminder(String scheduler_item_id, String title, String message, String recipientUserId, Calendar absoluteTime) throws EpiException {
        return scheduleReminder(Reminder.TYPE_POPUP, title, message, false, null, recipientUserId, absoluteTime, null, null);
    }

    public SchedulerItem schedulePopupReminder(String title, String message, String recipientUserId, RelativeTime relativeTime) throws EpiException {
        return scheduleReminder(Reminder.TYPE_POPUP, title, message, false, null, recipientUserId, null, relativeTime, null);
    }

    public SchedulerItem schedulePopupReminder(String title, String message, String recipientUserId, RecurringTime recurringTime) throws EpiException {
        return scheduleReminder(Reminder.TYPE_POPUP, title, message, false, null, recipientUserId, null, null, recurringTime);
    }

    /**
     * Supplies a fresh random GUID string as the item ID and delegates to the full overload. Every
     * public schedule method except the e-mail overload taking an item ID comes through here, and
     * so does rescheduleReminder.
     */
    private SchedulerItem scheduleReminder(
            int type,
            String title,
            String message,
            boolean isMessageHTML,
            String senderAddress,
            String recipientAddressesOrUserId,
            Calendar absoluteTime,
            RelativeTime relativeTime,
            RecurringTime recurringTime) throws EpiException
    {

        return scheduleReminder(GUID.getRandomGuidAsStringForInsert(), type, title, message, isMessageHTML, senderAddress,
                recipientAddressesOrUserId, absoluteTime, relativeTime, recurringTime);
    }

    /**
     * Only one timing form is used, checked in the order absolute, relative, recurring. A non-null
     * absoluteTime wins over the other two, and if all three are null an EpiException is thrown.
     * The type must be TYPE_EMAIL or TYPE_POPUP; any other value is rejected before the scheduler
     * is touched.
     */
    private SchedulerItem scheduleReminder(
            String scheduler_item_id,
            int type,
            String title,
            String message,
            boolean isMessageHTML,
            String senderAddress,
            String recipientAddressesOrUserId,
            Calendar absoluteTime,
            RelativeTime relativeTime,
            RecurringTime recurringTime) throws EpiException
    {
        Reminder reminder = null;

        if (type == Reminder.TYPE_EMAIL) {
            reminder = new Reminder(title, message, isMessageHTML, senderAddress, recipientAddressesOrUserId);
        } else if (type == Reminder.TYPE_POPUP) {
            // The pop-up constructor takes no HTML flag or sender, so any values passed for them
            // are dropped here.
            reminder = new Reminder(title, message, recipientAddressesOrUserId);
        } else {
            throw new EpiException("EXP_REMINDER_UNKNOWN_SEND_TYPE", "The reminder send type is unknown");
        }

        JobScheduler jss = null;
        GUID triggerID = null;
        HashMap m = null;
        // The job data map holds this Event under the key event, which getScheduledReminder reads
        // back, and holds the reminder topic name under destinationName. The Reminder itself sits
        // in the Event's REMINDER property, where the listeners look for it.
        Event event = new Event();
        event.setEventProperty(ReminderConstants.REMINDER_FIELD_NAME, reminder);
        m = new HashMap();
        m.put("event", event);
        m.put("destinationName", ReminderConstants.REMINDER_SCHEDULER_TOPIC_NAME);

        try {
            EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
            // Scheduling goes through the clustered scheduler service, which is released in
            // finally whether or not scheduling succeeds.
            jss = (JobScheduler) mgr.getClusteredService("JobSchedulerService");

            if (absoluteTime != null) {
                triggerID = jss.scheduleOneTimeNonDurableJob(new GUID(),
                        "One-time reminder",
                        ScheduleGroup.ALERTS,
                        RaiseEventJob.class,
                        m,
                        ScheduleGroup.ALERTS,
                        absoluteTime.getTime(),
                        true);
            } else if (relativeTime != null) {
                // The relative offset is resolved to an absolute instant at scheduling time, then
                // scheduled exactly like an absolute reminder.
                triggerID = jss.scheduleOneTimeNonDurableJob(new GUID(),
                        "One-time reminder",
                        ScheduleGroup.ALERTS,
                        RaiseEventJob.class,
                        m,
                        ScheduleGroup.ALERTS,
                        relativeTime.getAbsoluteTime().getTime(),
                        true);
            } else if (recurringTime != null) {
                // A job is created first, and its ID is handed to a separate recurring trigger.
                // That trigger runs from the next occurrence until the expiration time.
                GUID subscriptionID = jss.createJob(
                        "Recurring reminder subscription",
                        ScheduleGroup.ALERTS,
                        RaiseEventJob.class,
                        m,
                        false);

                // Repeating field 23 repeats in days; 3 and 4 repeat in hours and minutes
                if (recurringTime.getRepeatingField() == 23) {
                    triggerID = jss.scheduleRecurringInDays(
                            subscriptionID,
                            ScheduleGroup.ALERTS,
                            ScheduleGroup.ALERTS,
                            recurringTime.getNextOccurringTime().getTime(),
                            recurringTime.getExpirationTime().getTime(),
                            recurringTime.getRepeatingPeriod());
                } else {
                    // Hours are converted to minutes for the minute-based trigger. Field 3 with a
                    // period of 2 gives 2 * 60 = 120 minutes, while field 4 with a period of 15
                    // stays 15.
                    int repeatPeriodMinutes = 0;
                    if (recurringTime.getRepeatingField() == 3) {
                        repeatPeriodMinutes = recurringTime.getRepeatingPeriod() * 60;
                    } else if (recurringTime.getRepeatingField() == 4) {
                        repeatPeriodMinutes = recurringTime.getRepeatingPeriod();
                    }

                    triggerID = jss.scheduleRecurringInMinutes(
                            subscriptionID,
                            ScheduleGroup.ALERTS,
                            ScheduleGroup.ALERTS,
                            recurringTime.getNextOccurringTime().getTime(),
                            recurringTime.getExpirationTime().getTime(),
                            repeatPeriodMinutes);
                }
            } else {
                throw new EpiException("EXP_REMINDER_TIME_UNDEFINED", "The reminder time condition was not defined");
            }
        } catch (SchedulerException e) {
            // A Quartz SchedulerException reaches callers as an EpiException.
            throw new EpiException("EXP_REMINDER_SCHEDULE_JOBSCHEDULER_THREW", "The job scheduler threw an unexpected exception");
        } finally {
            if (jss != null) {
                jss.cleanup();
            }
        }

        // If the scheduler returns a null trigger ID, the result is null rather than an exception.
        SchedulerItem rescheduledSchedulerItem = triggerID != null ? new SchedulerItem(triggerID.toString()) : null;

        return rescheduledSchedulerItem;
    }


    public SchedulerItem rescheduleReminder(SchedulerItem scheduledReminderId, Calendar absoluteTime) throws EpiException {
        return rescheduleReminder(scheduledReminderId, absoluteTime, null, null);
    }

    public SchedulerItem rescheduleReminder(SchedulerItem scheduledReminderId, RelativeTime relativeTime) throws EpiException {
        return rescheduleReminder(scheduledReminderId, null, relativeTime, null);
    }

    public SchedulerItem rescheduleReminder(SchedulerItem scheduledReminderId, RecurringTime recurringTime) throws EpiException {
        return rescheduleReminder(scheduledReminderId, null, null, recurringTime);
    }

    /**
     * The reminder is read before cancelReminder because the lookup goes through the trigger that
     * cancellation unschedules. If the lookup fails, the exception is thrown before anything is
     * cancelled. The copy gets a new trigger, so the returned SchedulerItem replaces the one
     * passed in.
     */
    private SchedulerItem rescheduleReminder(SchedulerItem scheduledReminderId, Calendar absoluteTime, RelativeTime relativeTime, RecurringTime recurringTime) throws EpiException {
        Reminder reminder = getScheduledReminder(scheduledReminderId);

        cancelReminder(scheduledReminderId);

        SchedulerItem rescheduledSchedulerItem = scheduleReminder(reminder.getType(),
                reminder.getTitle(),
                reminder.getMessage(),
                reminder.isMessageHTML(),
                reminder.getSenderAddress(),
                reminder.getRecipientAddressesOrUserId(),
                absoluteTime,
                relativeTime,
                recurringTime);

        return rescheduledSchedulerItem;
    }

    /**
     * A SchedulerException while unscheduling is logged and not rethrown. Callers, including
     * rescheduleReminder, carry on as if the cancel had succeeded.
     */
    public void cancelReminder(SchedulerItem scheduledReminderId) throws EpiException {
        JobScheduler jss = null;

        try {
            EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
            jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");

            // The item ID is the trigger ID string returned when the reminder was scheduled,
            // parsed back into a GUID.
            jss.unscheduleJob(new GUID(scheduledReminderId.getItemId()), ScheduleGroup.ALERTS);
        } catch (SchedulerException e) {
            _log.error(new EpiException("EXP_REMAINDER_CANCEL",
                    "Cannot cancel the existing remainder before rescheduling (trigger ID)({0})",
                    SuggestedCategory.SCHEDULER,
                    e,
                    new Object[]{scheduledReminderId}));
        } finally {
            if (jss != null) {
                jss.cleanup();
            }
        }
    }

    public Reminder getScheduledReminder(SchedulerItem scheduledReminderId) throws EpiException {
        Reminder reminder = null;

        try {
            JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

            // Walks from trigger to job. The trigger is found by item ID in the ALERTS group, and
            // its job name is parsed as a GUID. That job's data map holds the Event stored by
            // scheduleReminder.
            Trigger myTrigger = jsh.getScheduler().getTrigger(scheduledReminderId.getItemId(), ScheduleGroup.ALERTS.getName());
            GUID jobID = new GUID(myTrigger.getJobName());
            JobDetail myJob  = jsh.retrieveJob(jobID, ScheduleGroup.ALERTS);

            Map jobMap = myJob.getJobDataMap();
            Event evnt = (Event) jobMap.get("event");
            reminder = (Reminder) evnt.getEventProperty(ReminderConstants.REMINDER_FIELD_NAME);
        } catch (Throwable e) {
            throw new EpiException("EXP_REMAINDER_GETREMAINDER",
                    "Unexpected exception while trying to retrieve a scheduled reminder (trigger ID)({0})",
                    SuggestedCategory.ALERTS,
                    e,
                    new Object[]{scheduledReminderId.getItemId()});
        }

        return reminder;
    }

    /**
     * Reads scheduling records through the BioService, selecting those whose event link targets
     * the reminder topic. If none match, the list comes back empty. Query failures propagate, and
     * the BioService is cleaned up in finally either way.
     */
    public ArrayList getScheduledReminderIds() throws EpiException {
        ArrayList schedulerItems = new ArrayList();

        BioService bioService = null;
        UnitOfWork uow = null;

        try {
            bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
            uow = bioService.getUnitOfWork();

            Query query = new Query("scheduler_scheduling_info", "scheduler_scheduling_info.event_link.destination_name = '" + ReminderConstants.REMINDER_SCHEDULER_TOPIC_NAME + "'", null);
            BioCollection collection = uow.findByQuery(query);

            for (int index = 0; index < collection.size(); index++)
            {
                Bio schedulingBio = collection.elementAt(index);
                String itemId = schedulingBio.getString("scheduling_id");

                schedulerItems.add(new SchedulerItem(itemId));
            }
        } finally {
            if (bioService != null) {
                bioService.cleanup();
            }

            uow = null;
        }

        return schedulerItems;
    }


    /**
     * Passes the Reminder as the only parameter to the extensions registered for this service's
     * ID. A non-zero return code is only logged at debug level with the reminder's text, and no
     * exception is raised.
     */
    public void fireReminder(Reminder reminder) throws EpiException {
        IExtension extensions = ExtensionManager.getExtensions(_serviceID, false);
        Object[] extensionParams = new Object[1];

        extensionParams[0] = reminder;

        int returnCode = extensions.fireEvent(23,
                1,
                extensionParams);

        if (returnCode != 0) {
            _log.debug("LOG_REMINDER_FAILED", "The reminder failed for: {0}", 0, reminder.toString());
        }
    }
}

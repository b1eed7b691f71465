/*
 * Declares the remote business interface for reminders, which ReminderServiceHome.create() returns
 * and ReminderServiceEJBWrapper calls. It covers scheduling email and popup reminders,
 * rescheduling, cancelling, lookup and firing a reminder. Every method takes the caller's
 * EpnyUserContext as its first argument and declares RemoteException, EpiSecurityException and
 * EpiException, so the caller's identity travels with each call across the remote boundary.
 * Scheduling and rescheduling are overloaded on the trigger type: java.util.Calendar, RelativeTime
 * or RecurringTime. Each of these returns a SchedulerItem, the kind of value that cancelReminder
 * and getScheduledReminder take.
 */
package com.quaretec.shr.reminder.ejb;

import com.quaretec.shr.reminder.Reminder;
import com.quaretec.shr.scheduler.RecurringTime;
import com.quaretec.shr.scheduler.RelativeTime;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.util.EpnyUserContext;

public interface ReminderService extends javax.ejb.EJBObject {

    /**
     * Unlike the other email overloads, this one takes subject before toHtml and adds a contactId.
     * Both orders begin with two Strings, so a caller must follow the exact parameter order of the
     * overload it means to reach.
     */
    public SchedulerItem scheduleEmailReminder(EpnyUserContext userContext,
            String to, String from, String subject, boolean toHtml,
            String body, String contactId, java.util.Calendar triggerTime)
            throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    /**
     * Takes the same email fields as the Calendar overload further down, but the time is a
     * RelativeTime. The overload is picked by the static type of triggerTime.
     */
    public SchedulerItem scheduleEmailReminder(EpnyUserContext userContext,
            String to, String from, boolean toHtml, String subject,
            String body, RelativeTime triggerTime)
            throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    /**
     * RecurringTime form of the email call; the parameter order is the same as in the RelativeTime
     * form above.
     */
    public SchedulerItem scheduleEmailReminder(EpnyUserContext userContext,
            String to, String from, boolean toHtml, String subject,
            String body, RecurringTime triggerTime)
            throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    /**
     * Calendar form without a contactId. A caller that passes a Calendar with toHtml before
     * subject reaches this method, not the contactId overload.
     */
    public SchedulerItem scheduleEmailReminder(EpnyUserContext userContext,
            String to, String from, boolean toHtml, String subject,
            String body, java.util.Calendar triggerTime)
            throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    /**
     * The popup overloads mirror the email ones. This Calendar form also takes an itemId, while
     * the Calendar form without itemId is a separate overload, so leaving itemId out selects a
     * different method rather than passing null.
     */
    public SchedulerItem schedulePopupReminder(EpnyUserContext userContext,
            String title, String message, String typeName, String itemId,
            java.util.Calendar triggerTime) throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    public SchedulerItem schedulePopupReminder(EpnyUserContext userContext,
            String title, String message, String typeName,
            RelativeTime triggerTime) throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    public SchedulerItem schedulePopupReminder(EpnyUserContext userContext,
            String title, String message, String typeName,
            java.util.Calendar triggerTime) throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    /**
     * RecurringTime popup form; like the others it declares a return of SchedulerItem and the same
     * three exceptions.
     */
    public SchedulerItem schedulePopupReminder(EpnyUserContext userContext,
            String title, String message, String typeName,
            RecurringTime triggerTime) throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    /**
     * Takes the SchedulerItem from an earlier schedule call plus a new trigger of one of the three
     * time types, and returns a SchedulerItem.
     */
    public SchedulerItem rescheduleReminder(EpnyUserContext userContext,
            SchedulerItem item, RelativeTime triggerTime)
            throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    public SchedulerItem rescheduleReminder(EpnyUserContext userContext,
            SchedulerItem item, RecurringTime triggerTime)
            throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    public SchedulerItem rescheduleReminder(EpnyUserContext userContext,
            SchedulerItem item, java.util.Calendar triggerTime)
            throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    /**
     * Returns nothing, so the only sign that cancellation failed is one of the declared
     * exceptions.
     */
    public void cancelReminder(EpnyUserContext userContext, SchedulerItem item)
            throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    public Reminder getScheduledReminder(EpnyUserContext userContext,
            SchedulerItem item) throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    /**
     * Returns a raw java.util.ArrayList whose element type this interface does not fix, so callers
     * must cast each element.
     */
    public java.util.ArrayList getScheduledReminderIds(
            EpnyUserContext userContext) throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;

    /**
     * Takes a Reminder rather than a SchedulerItem, so it works on the reminder object itself,
     * such as one obtained from getScheduledReminder.
     */
    public void fireReminder(EpnyUserContext userContext, Reminder rem)
            throws java.rmi.RemoteException,
            com.quaretec.shr.util.exceptions.EpiSecurityException,
            com.quaretec.shr.util.exceptions.EpiException;
}

/*
 * Client-side implementation of com.quaretec.shr.reminder.ReminderService, whose methods take no
 * user context. It forwards each call to the remote ReminderService EJB that
 * ReminderServiceEJBServiceFactory creates through the home interface. Every method reads the
 * current user context from the service manager at call time and passes it as the extra first
 * argument the remote interface requires, so callers never pass the context themselves. Each
 * method catches EpiSecurityException and RemoteException from the remote call and rethrows them
 * as EpnyServiceRemoteException, tagged with the service name. Any other EpiException from the
 * remote side propagates unchanged. This class adds no state beyond the two references set in its
 * constructor.
 */
package com.quaretec.shr.reminder.ejb;

import com.quaretec.shr.reminder.Reminder;
import com.quaretec.shr.scheduler.RecurringTime;
import com.quaretec.shr.scheduler.RelativeTime;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;

/**
 *
 * This is the wrapper Proxy that extends EpnyEJBClient. 
 * Generally we do not have to manipulate this functionality, and it gives 
 * location independency to client.
 *
 * @see EpnyEJBClient
 */
public class ReminderServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.reminder.ReminderService
{
    /**
     * Remote reference typed as this package's ReminderService, so the methods that take a context
     * can be called without casting the object held by the base class.
     */
    private ReminderService _ejb;
    /**
     * Name supplied by the factory from its setServiceName value, and null if that was never
     * called. It is used only to label the EpnyServiceRemoteException thrown on security or remote
     * failures.
     */
    private String _serviceName;

    /**
     * Constructor of Wrapper Proxy, which get instances of remote EJB 
     * Object.
     * @param ejb Remote Reference of EJB Object
     * @param serviceManager Instance of EpnyServiceManagerInternal
     */
    public ReminderServiceEJBWrapper(String serviceName, ReminderService ejb, EpnyServiceManagerInternal serviceManager) {
        // The same remote reference goes to EpnyEJBClient and is also kept in _ejb. The
        // getServiceManager() used by every method below is backed by the serviceManager given
        // here.
        super(ejb, serviceManager);
    	_ejb = ejb;
        _serviceName = serviceName;
    }

    public SchedulerItem scheduleEmailReminder(String to, String from, String subject, boolean toHtml, String body, String contactId, java.util.Calendar triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // The context is read on each call, not once in the constructor, so each call carries
             // whatever context the service manager holds at that moment. Subject comes before
             // toHtml to match the remote overload that has contactId.
             return _ejb.scheduleEmailReminder(getServiceManager().getUserContext(), to, from, subject, toHtml, body, contactId, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             // The security failure is caught before RemoteException, and both become
             // EpnyServiceRemoteException. Callers therefore get one exception type for an
             // authentication rejection and for a transport failure, and can tell them apart only
             // by the wrapped cause.
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             // A RemoteException never reaches the caller as such, because this interface's
             // methods declare only EpiException.
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem scheduleEmailReminder(String to, String from, boolean toHtml, String subject, String body, RelativeTime triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // RelativeTime email form; toHtml precedes subject, matching the remote signature.
             return _ejb.scheduleEmailReminder(getServiceManager().getUserContext(), to, from, toHtml, subject, body, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem scheduleEmailReminder(String to, String from, boolean toHtml, String subject, String body, RecurringTime triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // RecurringTime email form; the context handling and exception mapping are the same
             // as above.
             return _ejb.scheduleEmailReminder(getServiceManager().getUserContext(), to, from, toHtml, subject, body, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem scheduleEmailReminder(String to, String from, boolean toHtml, String subject, String body, java.util.Calendar triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // Calendar email form without contactId. It reaches the remote six-field overload, so
             // a caller who needs contactId must use the first method.
             return _ejb.scheduleEmailReminder(getServiceManager().getUserContext(), to, from, toHtml, subject, body, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem schedulePopupReminder(String title, String message, String typeName, String itemId, java.util.Calendar triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // Popup with itemId. The context is prepended, and the five caller arguments follow
             // in their original order.
             return _ejb.schedulePopupReminder(getServiceManager().getUserContext(), title, message, typeName, itemId, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem schedulePopupReminder(String title, String message, String typeName, RelativeTime triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // RelativeTime popup form; the remote call and wrapping are as in the email methods.
             return _ejb.schedulePopupReminder(getServiceManager().getUserContext(), title, message, typeName, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem schedulePopupReminder(String title, String message, String typeName, java.util.Calendar triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // Calendar popup form without itemId. It is a distinct remote overload from the one
             // that takes an itemId.
             return _ejb.schedulePopupReminder(getServiceManager().getUserContext(), title, message, typeName, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem schedulePopupReminder(String title, String message, String typeName, RecurringTime triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // RecurringTime popup form, with the same exception mapping.
             return _ejb.schedulePopupReminder(getServiceManager().getUserContext(), title, message, typeName, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem rescheduleReminder(SchedulerItem item, RelativeTime triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // Reschedule passes the caller's SchedulerItem through unchanged along with the new
             // trigger, and returns whatever the remote call returns.
             return _ejb.rescheduleReminder(getServiceManager().getUserContext(), item, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem rescheduleReminder(SchedulerItem item, RecurringTime triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // RecurringTime reschedule; only the trigger type differs from the method above.
             return _ejb.rescheduleReminder(getServiceManager().getUserContext(), item, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public SchedulerItem rescheduleReminder(SchedulerItem item, java.util.Calendar triggerTime) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // Calendar reschedule, with the same exception mapping.
             return _ejb.rescheduleReminder(getServiceManager().getUserContext(), item, triggerTime);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public void cancelReminder(SchedulerItem item) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // Void call: on success nothing comes back, and a failure shows up only as the
             // wrapped or propagated exception.
             _ejb.cancelReminder(getServiceManager().getUserContext(), item);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public Reminder getScheduledReminder(SchedulerItem item) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // Returns the remote Reminder as received; no conversion is done here.
             return _ejb.getScheduledReminder(getServiceManager().getUserContext(), item);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public java.util.ArrayList getScheduledReminderIds() throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // The raw ArrayList from the remote call is returned as it is, with its elements
             // unchecked.
             return _ejb.getScheduledReminderIds(getServiceManager().getUserContext());
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               

    public void fireReminder(Reminder rem) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try {
             // Sends the Reminder with the current context. As with the other methods, an
             // EpiSecurityException and a RemoteException both surface as
             // EpnyServiceRemoteException.
             _ejb.fireReminder(getServiceManager().getUserContext(), rem);
        } catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) {
             throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
        } 
    }                                                                               




}

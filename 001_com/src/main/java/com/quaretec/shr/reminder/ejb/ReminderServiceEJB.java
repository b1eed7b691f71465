/*
 * Server-side stateless session bean whose public methods mirror the ReminderService remote
 * interface one for one and delegate to a ReminderServiceBean. The constructor creates that bean
 * in the inherited _service field, and doEjbCreate wraps it with getProxy into service_proxy, so
 * every business method depends on doEjbCreate having run first. Each business method runs the
 * same sequence on the shared service manager. It checks the caller's authentication, stores the
 * user context and sets the container flag to true. It then calls the proxy without the context
 * argument and sets the flag back to false, also in a finally block. Results and exceptions from
 * the proxy reach the caller unchanged.
 */
package com.quaretec.shr.reminder.ejb;

import com.quaretec.shr.reminder.Reminder;
import com.quaretec.shr.reminder.ReminderServiceBean;
import com.quaretec.shr.scheduler.RecurringTime;
import com.quaretec.shr.scheduler.RelativeTime;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;

import javax.ejb.SessionBean;

/**
 * This is a class "ReminderServiceEJB", which extends 
 * EpnyStatelessBean. The actual implementation of business methods
 * and logic can be found in ReminderServiceBean.java, which this bean
 * delegates to through a service proxy.
 *    
 * @see EpnyStatelessBean for coding details
 */
public class ReminderServiceEJB extends EpnyStatelessBean implements SessionBean {

    /**
     * Proxy around the ReminderServiceBean, typed as com.quaretec.shr.reminder.ReminderService,
     * whose methods take no user context, rather than as this package's remote interface. It stays
     * null until doEjbCreate assigns it, so a business call made before that point fails with a
     * NullPointerException.
     */
    private com.quaretec.shr.reminder.ReminderService service_proxy = null;

    /**
    * Constructor
    */
    public ReminderServiceEJB() {
        super();
        // _service is inherited from EpnyStatelessBean. It holds the bare bean that doEjbCreate
        // later hands to getProxy; the business methods in this class call only the proxy, never
        // _service itself.
        _service = new ReminderServiceBean();
    }

    protected void doEjbCreate() {
        // The cast requires getProxy to return an object implementing
        // com.quaretec.shr.reminder.ReminderService. If it does not, a ClassCastException is
        // thrown here at creation time rather than on the first business call.
        service_proxy = (com.quaretec.shr.reminder.ReminderService)super.getProxy(_service);
    }



    public SchedulerItem scheduleEmailReminder(EpnyUserContext uc, String to, String from, String subject, boolean toHtml, String body, String contactId, java.util.Calendar triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        // Authentication is checked before the context is stored and outside the try block. A
        // rejected caller therefore never reaches the proxy, and the container flag is not changed
        // on that path.
        getServiceManager().checkUserAuthentication(uc);
        // The proxy call below takes no user context argument, so the context must be placed on
        // the service manager before that call, not after it.
        getServiceManager().setUserContext(uc);
        try {
            // The flag is true only while the proxy call runs; it is set inside the try so that
            // the finally block always covers it.
            getServiceManager().setIsEJBContainer(true);
            // Arguments are passed on positionally and unchanged, with subject before toHtml as in
            // the contactId overload. Swapping them would select a different bean overload or fail
            // to compile.
            SchedulerItem r = service_proxy.scheduleEmailReminder(to, from, subject, toHtml, body, contactId, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            // The finally block resets the flag when the proxy throws as well. Without it, an
            // EpiException or runtime error would leave the service manager's flag true after this
            // call.
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Same sequence as above. The bean overload is chosen by the RelativeTime type and by toHtml
     * coming before subject.
     */
    public SchedulerItem scheduleEmailReminder(EpnyUserContext uc, String to, String from, boolean toHtml, String subject, String body, RelativeTime triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.scheduleEmailReminder(to, from, toHtml, subject, body, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * RecurringTime form; authentication, context and flag handling are identical, and only the
     * trigger type passed on differs.
     */
    public SchedulerItem scheduleEmailReminder(EpnyUserContext uc, String to, String from, boolean toHtml, String subject, String body, RecurringTime triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.scheduleEmailReminder(to, from, toHtml, subject, body, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Calendar form without a contactId. It forwards to the six-argument bean overload, not the
     * seven-argument contactId one.
     */
    public SchedulerItem scheduleEmailReminder(EpnyUserContext uc, String to, String from, boolean toHtml, String subject, String body, java.util.Calendar triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.scheduleEmailReminder(to, from, toHtml, subject, body, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Popup form with itemId. The five proxy arguments keep the caller's order, and the returned
     * SchedulerItem is handed back unchanged.
     */
    public SchedulerItem schedulePopupReminder(EpnyUserContext uc, String title, String message, String typeName, String itemId, java.util.Calendar triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.schedulePopupReminder(title, message, typeName, itemId, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * RelativeTime popup form. As in every method here, a failure in checkUserAuthentication
     * leaves the flag untouched because it runs before the try.
     */
    public SchedulerItem schedulePopupReminder(EpnyUserContext uc, String title, String message, String typeName, RelativeTime triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.schedulePopupReminder(title, message, typeName, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Calendar popup form without itemId. The four-argument call reaches the bean's overload
     * without an item, distinct from the one above that has itemId.
     */
    public SchedulerItem schedulePopupReminder(EpnyUserContext uc, String title, String message, String typeName, java.util.Calendar triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.schedulePopupReminder(title, message, typeName, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * RecurringTime popup form, following the same sequence.
     */
    public SchedulerItem schedulePopupReminder(EpnyUserContext uc, String title, String message, String typeName, RecurringTime triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.schedulePopupReminder(title, message, typeName, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Rescheduling forwards only item and triggerTime. The caller's context reaches the bean
     * through the service manager, as in the scheduling methods.
     */
    public SchedulerItem rescheduleReminder(EpnyUserContext uc, SchedulerItem item, RelativeTime triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.rescheduleReminder(item, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * RecurringTime reschedule; the bean's returned SchedulerItem is handed back unchanged.
     */
    public SchedulerItem rescheduleReminder(EpnyUserContext uc, SchedulerItem item, RecurringTime triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.rescheduleReminder(item, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Calendar reschedule, with the same authentication-then-context-then-flag order.
     */
    public SchedulerItem rescheduleReminder(EpnyUserContext uc, SchedulerItem item, java.util.Calendar triggerTime) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            SchedulerItem r = service_proxy.rescheduleReminder(item, triggerTime); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Void method: the reset inside the try runs only when the proxy returns normally, and the
     * finally block covers the exception path.
     */
    public void cancelReminder(EpnyUserContext uc, SchedulerItem item) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.cancelReminder(item); 
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Returns the Reminder the bean produces for the given item, without any conversion in this
     * class.
     */
    public Reminder getScheduledReminder(EpnyUserContext uc, SchedulerItem item) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            Reminder r = service_proxy.getScheduledReminder(item); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Passes back the bean's raw ArrayList as it is. This class neither copies it nor checks its
     * elements.
     */
    public java.util.ArrayList getScheduledReminderIds(EpnyUserContext uc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            java.util.ArrayList r = service_proxy.getScheduledReminderIds(); 
            getServiceManager().setIsEJBContainer(false);
            return r;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Fires the given Reminder through the proxy. As with cancelReminder, nothing is returned and
     * failures arrive only as exceptions.
     */
    public void fireReminder(EpnyUserContext uc, Reminder rem) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.fireReminder(rem); 
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }



}

/*
 * Manages alert events and subscriptions and delivers alerts for application bios. Create, update
 * and time-setting calls hand their work to AlertsDataUtil. Query methods read scheduled alerts,
 * fired alerts and action logs. Firing an alert records a fired-alert row, runs a service-level
 * hook and then executeSubscriptions, which checks each matching subscription's ownership and
 * filter and then either schedules it through AlertsTimeUtil or runs its action extensions at
 * once. Scheduled deliveries are handled by deliverScheduledEvent and are cancelled or moved
 * through the job scheduler. Methods that open a BioService, evaluate filters or fire hooks read
 * the service context, so setServiceContext must be called before them.
 */
package com.quaretec.shr.alerts;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.alerts.exceptions.EpiAlertEventDoesNotExistException;
import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.alerts.util.AlertsTimeUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.dbl.DBL2Category;
import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2Factory;
import com.quaretec.shr.dbl.DBL2FactorySingleton;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.RaiseEventJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.quartz.SchedulerException;

/**
 * Holds no state besides the injected service context. Most public methods either work inside a
 * unit of work supplied by the caller, leaving the save to that caller, or open their own
 * BioService and unit of work and release the service in a finally block. The private helpers
 * share one filter evaluator and one hook dispatcher, so immediate, scheduled and manual
 * processing all follow the same hook order.
 */
public class AlertsServiceBean implements EpnyServiceBean,
                                          AlertsService
{
    /**
     * A static logger shared by all instances. Debug calls in this class are wrapped in
     * isDebugEnabled checks, so their argument arrays and subscription-name lookups are only built
     * when debug logging is on.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(AlertsServiceBean.class);
    /**
     * Stays null until setServiceContext runs. Once set, it supplies the application name used to
     * get the BioService, the ID under which service-level hook extensions are looked up, and the
     * configuration handle. It is also passed to filter expressions and hooks as an argument.
     */
    private EpnyServiceContext _serviceContext;
    
    
    public void setServiceContext(EpnyServiceContext serviceContext)
    {
        // Stores the context as given. A later call replaces it for every method that runs
        // afterwards on this instance.
        _serviceContext = serviceContext;
    }
    
    /**
     * Both lifecycle methods are empty because the bean opens BioService and scheduler handles per
     * call and releases them before returning.
     */
    public void init()
    {
    }
    
    public void cleanup()
    {
    }


    public Bio createAlertEvent(UnitOfWork uow, String name, String description,
        int alertEventType, GUID ownerId, GUID triggerExprId, String appBioType, int priority,
        boolean isEnabled, GUID appModuleId) throws EpiDataException
    {
        // Builds the alert event entirely in AlertsDataUtil. No save is issued in this method, so
        // whether the new bio reaches the database depends on that utility and on the caller's
        // unit of work.
        return AlertsDataUtil.createAlertEvent(uow, name, description, alertEventType, ownerId,
                   triggerExprId, appBioType, priority, isEnabled, appModuleId);
    }
    
    public Bio createAlertEvent(UnitOfWork uow, String name, String description,
        int alertEventType, GUID ownerId, GUID triggerExprId, String appBioType, int priority,
        boolean isEnabled, boolean edgeTriggered, GUID appModuleId) throws EpiDataException
    {
        // Same as the overload above but forwards the edgeTriggered flag. The shorter overload
        // leaves that choice to AlertsDataUtil's own default.
        return AlertsDataUtil.createAlertEvent(uow, name, description, alertEventType, ownerId,
                   triggerExprId, appBioType, priority, isEnabled, edgeTriggered, appModuleId);
    }

    public Bio createSubscription(UnitOfWork uow, String name, String description,
        int subscriptionType, GUID alertEventId, GUID filterExprId, BioRef applicationBioRef,
        String appBioType, Bio userDataBio, int priority, boolean isEnabled,
        boolean isDeployed, boolean isAutomated, boolean applyToExistingData)
        throws EpiDataException
    {
        // Passes null for the two slots after userDataBio; the second of them is where
        // createChildSubscription puts the parent bio. It also fixes false for the flag before
        // isEnabled and for the last flag. These positional booleans must line up with
        // AlertsDataUtil.createSubscription, because swapping two of them still compiles.
        return AlertsDataUtil.createSubscription(uow, name, description, subscriptionType, alertEventId,
                   filterExprId, applicationBioRef, appBioType, userDataBio,
                   null, null, priority, false, isEnabled, isDeployed, isAutomated, applyToExistingData, false);
    }
    
    public Bio createChildSubscription(UnitOfWork uow, String name, String description,
        int subscriptionType, Bio parentSubscriptionBio, GUID filterExprId, 
        String appBioType, Bio userDataBio, int priority, boolean isEnabled)
        throws EpiDataException
    {
        // A child subscription gets no alert event id and no application bio reference of its own.
        // The parent bio fills the slot that top-level creation leaves null. Deployed is fixed to
        // true, and automated and apply-to-existing-data are fixed to false, whatever the caller
        // wants.
        return AlertsDataUtil.createSubscription(uow, name, description, subscriptionType, null,
                   filterExprId, null, appBioType, userDataBio,
                   null, parentSubscriptionBio, priority, false, isEnabled, true, false, false, false);
    }
    
    public Bio updateSubscription(UnitOfWork               uow,
                                  Bio                      subscriptionBio,
                                  String                   name,
                                  String                   description,
                                  int                      subscriptionType,
                                  GUID                     filterExprId,
                                  BioRef                   applicationBioRef,
                                  Bio                      userDataBio,
                                  int                      priority,
                                  boolean                  isEnabled,
                                  boolean                  isDeployed,
                                  boolean                  isAutomated,
                                  boolean                  applyToExistingData)
        throws EpiException
    {
        // Forwards the caller's flags unchanged, with false fixed for the flag before isEnabled
        // and for the last flag. The order must match AlertsDataUtil.updateSubscription position
        // by position.
        return AlertsDataUtil.updateSubscription(uow, subscriptionBio, name, description,
                   subscriptionType, filterExprId, applicationBioRef, userDataBio,
                   priority, false, isEnabled, isDeployed, isAutomated, applyToExistingData, false);
    }
    
    public Bio updateChildSubscription(UnitOfWork               uow,
                                       Bio                      subscriptionBio,
                                       String                   name,
                                       String                   description,
                                       int                      subscriptionType,
                                       GUID                     filterExprId,
                                       Bio                      userDataBio,
                                       int                      priority,
                                       boolean                  isEnabled,
                                       boolean                  applyToExistingData)
        throws EpiException
    {
        // Child updates pass a null application bio reference and always keep the child deployed
        // and non-automated. Unlike child creation, they do forward the caller's
        // applyToExistingData.
        return AlertsDataUtil.updateSubscription(uow, subscriptionBio, name, description,
                   subscriptionType, filterExprId, null, userDataBio,
                   priority, false, isEnabled, true, false, applyToExistingData, false);
    }

    /**
     * Deletes a subscription in a unit of work of its own. The bio is fetched by reference and
     * handed to AlertsDataUtil.deleteSubscription. No save is called in this method, so the
     * deletion is persisted only if deleteSubscription saves the unit of work itself.
     */
    public void cancelSubscription(BioRef subscriptionBioRef)
        throws EpiException
    {
        BioService bioService = null;
        UnitOfWork uow = null;
        
        try
        {
            bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
            uow = bioService.getUnitOfWork();
            Bio bio = uow.fetchBio(subscriptionBioRef);
            AlertsDataUtil.deleteSubscription(uow, bio);
        }
        finally
        {
            // The BioService is released even when the fetch or the delete throws. Setting uow to
            // null only drops the local reference.
            if (bioService != null)
                bioService.cleanup();
            uow = null;
        }
    }
    
    public Bio setSubscriptionAbsoluteTime(UnitOfWork uow, Bio subscriptionBio,
        Calendar dateScheduled, Bio businessCalendarBio) throws EpiDataException
    {
        // Each setSubscription*Time method builds a fresh alert-time bio through createAlertTime
        // and links it to the subscription. This one passes time type 3 with only the scheduled
        // date and the business calendar set. Percent and offset are zero, no attribute names are
        // given and there is no recurrence bio.
        Bio alertTimeBio = AlertsDataUtil.createAlertTime(uow, 
            3,
            null, dateScheduled, businessCalendarBio, 0, 0, null, 0, null, false);
        
        // The new bio replaces the e_alert_time link on the subscription, and the change is
        // persisted only when the caller saves the unit of work. Any previously linked alert-time
        // bio is not deleted here.
        subscriptionBio.set("e_alert_time", alertTimeBio);
        return alertTimeBio;
    }


    public Bio setSubscriptionRelativeTime(UnitOfWork uow, Bio subscriptionBio,
        int offsetUnits, int offsetUnitsType, Bio businessCalendarBio) throws EpiDataException
    {
        // Time type 2 with a constant offset: offsetUnits goes in the offset slot and
        // offsetUnitsType in the units-type slot, for example 5 and whatever units code the caller
        // uses. No attribute name is given, so every application bio gets the same offset.
        Bio alertTimeBio = AlertsDataUtil.createAlertTime(uow,
            2,
            null, null, businessCalendarBio, 0, offsetUnits, null, offsetUnitsType, null, false);
        
        subscriptionBio.set("e_alert_time", alertTimeBio);
        return alertTimeBio;
    }


    public Bio setSubscriptionRelativeTime(UnitOfWork uow, Bio subscriptionBio,
        String appBioOffsetAttr, int offsetUnitsType, Bio businessCalendarBio)
        throws EpiDataException
    {
        // Same time type as the constant-offset overload, but the offset slot stays 0. The offset
        // is read from each application bio's attribute named by appBioOffsetAttr.
        Bio alertTimeBio = AlertsDataUtil.createAlertTime(uow,
            2,
            null, null, businessCalendarBio, 0, 0, appBioOffsetAttr, offsetUnitsType,
            null, false);
        
        subscriptionBio.set("e_alert_time", alertTimeBio);
        return alertTimeBio;
    }


    public Bio setSubscriptionBioTimePercent(UnitOfWork uow, Bio subscriptionBio,
        String appBioTimeAttr, int attrUnitsType, int timePercent, Bio businessCalendarBio)
        throws EpiDataException
    {
        // Time type 1: appBioTimeAttr names the time attribute on the application bio, and
        // timePercent fills the percent slot. attrUnitsType goes in the same units-type slot the
        // offset setters use, and both offset slots stay empty.
        Bio alertTimeBio = AlertsDataUtil.createAlertTime(uow,
            1,
            appBioTimeAttr, null, businessCalendarBio, timePercent, 0, null, attrUnitsType, null, false);
        
        subscriptionBio.set("e_alert_time", alertTimeBio);
        return alertTimeBio;
    }


    public Bio setSubscriptionBioTimeOffset(UnitOfWork uow, Bio subscriptionBio,
        String appBioTimeAttr, int offsetUnits, int offsetUnitsType,
        Bio businessCalendarBio) throws EpiDataException
    {
        // Time type 0, anchored on the application bio's appBioTimeAttr, with a constant offset of
        // offsetUnits in offsetUnitsType units.
        Bio alertTimeBio = AlertsDataUtil.createAlertTime(uow,
            0,
            appBioTimeAttr, null, businessCalendarBio, 0, offsetUnits, null, offsetUnitsType, null, false);
        
        subscriptionBio.set("e_alert_time", alertTimeBio);
        return alertTimeBio;
    }


    public Bio setSubscriptionBioTimeOffset(UnitOfWork uow, Bio subscriptionBio,
        String appBioTimeAttr, String appBioOffsetAttr, int offsetUnitsType,
        Bio businessCalendarBio) throws EpiDataException
    {
        // Time type 0 with both the anchor time and the offset read from application-bio
        // attributes. The constant offset slot stays 0.
        Bio alertTimeBio = AlertsDataUtil.createAlertTime(uow,
            0,
            appBioTimeAttr, null, businessCalendarBio, 0, 0, appBioOffsetAttr, offsetUnitsType,
            null, false);
        
        subscriptionBio.set("e_alert_time", alertTimeBio);
        return alertTimeBio;
    }


    public Bio setSubscriptionRecurringTime(UnitOfWork uow, Bio alertTimeBio,
        int periodUnits, int periodUnitsType, Calendar dateExpired) throws EpiDataException
    {
        // Unlike the other setters, this one receives the alert-time bio rather than the
        // subscription. Call one of the setSubscription*Time methods first and pass the bio it
        // returns, so the recurrence hangs off the right time record.
        Bio alertRecurTime = AlertsDataUtil.createAlertRecurTime(uow, periodUnits, 
            periodUnitsType, dateExpired, false);
               
        // The link is set on the alert-time bio only, and it is stored when the caller saves the
        // unit of work.
        alertTimeBio.set("e_alert_recur_time", alertRecurTime);
        return alertRecurTime;
    }


    public BioCollection fetchScheduledAlertsForSubscription(UnitOfWork uow,
        Bio subscriptionBio) throws EpiDataException
    {
        // The subscription id is read from the bio and placed between single quotes in the query
        // text. The result holds every scheduled-event row for that subscription, across all
        // application bios.
        Query query = new Query(
            "e_alert_subscr_event",
            "e_alert_subscr_event.e_alert_subscription_id = '" +
            subscriptionBio.get("e_alert_subscription_id") + "'",
            null);
        
        return uow.findByQuery(query);
    }


    public BioCollection fetchScheduledAlertsForAppBio(UnitOfWork uow,
        Bio applicationBio) throws EpiDataException
    {
        // Matches on the application bio's reference as rendered by QueryHelper.getBioRefString,
        // with no quotes added here. Rows from every subscription that scheduled something for
        // that bio are returned.
        Query query = new Query(
            "e_alert_subscr_event",
            "e_alert_subscr_event.app_bio_ref = " +
            QueryHelper.getBioRefString(applicationBio.getBioRef()),
            null);
        
        return uow.findByQuery(query);
    }

    public BioCollection fetchScheduledAlertsForAppBio(
        UnitOfWork uow,
        Bio        applicationBio,
        int        subscriptionType)
        throws EpiDataException
    {
        String subscriptionTypeString;
        
        // Maps the numeric type to a lookup value: 1 gives reminder, 2 gives slo, and any other
        // number, including 0 or a negative value, falls back to alert.
        switch (subscriptionType)
        {
            case 1:
                subscriptionTypeString = "reminder";
                break;
            case 2:
                subscriptionTypeString = "slo";
                break;
            default:
                subscriptionTypeString = "alert";
                break;
        }
        
        // Turns the lookup value into its id. The id is appended without quotes and compared
        // through the scheduled event's related subscription, so only rows whose subscription has
        // that type are returned.
        String subscriptionTypeId =
            AlertsDataUtil.getLookupIDFromValue(
                "e_alert_subscription",
                "subscription_type_lkp",
                subscriptionTypeString);
                
        Query query = new Query(
            "e_alert_subscr_event",
            "e_alert_subscr_event.app_bio_ref = " +
            QueryHelper.getBioRefString(applicationBio.getBioRef()) +
            " AND e_alert_subscr_event.e_alert_subscription.subscription_type_lkp = " +
            subscriptionTypeId,
            null);
        
        return uow.findByQuery(query);
    }
    
    public BioCollection fetchScheduledAlerts(UnitOfWork uow, Bio subscriptionBio,
        Bio applicationBio) throws EpiDataException
    {
        // Joins the subscription condition and the application-bio condition with AND. The result
        // is the scheduled alerts of one subscription for one application bio, usually zero or a
        // few rows.
        Query query = new Query(
            "e_alert_subscr_event",
            "e_alert_subscr_event.e_alert_subscription_id = '" +
            subscriptionBio.get("e_alert_subscription_id") +
            "' AND e_alert_subscr_event.app_bio_ref = " +
            QueryHelper.getBioRefString(applicationBio.getBioRef()),
            null);

        return uow.findByQuery(query);
    }

    /**
     * Cancels one scheduled alert in a unit of work of its own. The stored trigger is unscheduled
     * first, and only when that succeeds is the row deleted and the unit of work saved, so a
     * scheduler failure leaves both the trigger and the row in place.
     */
    public void cancelScheduledAlert(BioRef scheduledAlertEventBioRef)
        throws EpiException
    {
        logDebug("LOG_ALERTS_CANCEL_SCHEDULED_ALERT",
            "Cancelling a scheduled alert.",
            null);

        BioService bioService = null;
        UnitOfWork uow = null;
        
        try
        {
            String applicationName = _serviceContext.getAppName();
            bioService = BioServiceUtil.getBioService(applicationName);
          
            uow = bioService.getUnitOfWork();
            Bio scheduledAlertEventBio = uow.fetchBio(scheduledAlertEventBioRef);

            // The scheduler trigger id is stored as a string on the row and is turned back into a
            // GUID for the scheduler call.
            GUID triggerID = new GUID((String) scheduledAlertEventBio.get("scheduler_item_id"));
            
            JobScheduler jss = null;
            
            try
            {
                // The job scheduler is looked up as a local service on every call. It is released
                // in the inner finally, separately from the BioService cleanup.
                EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
                jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");
                jss.unscheduleJob(triggerID, ScheduleGroup.ALERTS);
            }
            catch (SchedulerException boo)
            {
                // Turns the scheduler failure into an EpiException carrying the trigger id.
                // Because the exception leaves the method here, the delete and save below are
                // skipped.
                throw new EpiException("EXP_ALERTS_CANCEL_SCHEDULED_ALERTS",
                                       "Scheduler threw an exception while unscheduling job (trigger)({0}",
                                       SuggestedCategory.ALERTS,
                                       boo,
                                       new Object[]{triggerID});
            }
            finally
            {
                if (jss != null) jss.cleanup();
            }

            // delete only marks the bio; the save on the next line removes it from the database.
            scheduledAlertEventBio.delete();

            uow.save();
        }
        finally
        {
            if (bioService != null)
                bioService.cleanup();
            uow = null;
        }
    }
    
    
    /**
     * Opens its own unit of work and calls the four-argument overload with deletion turned on. It
     * saves once at the end, so the rows deleted across the whole subscription tree are committed
     * together.
     */
    public void cancelScheduledAlertsForSubscription(BioRef subscriptionBioRef,
        boolean isRecursiveForChildSubscriptions)
        throws EpiException
    {
        logDebug("LOG_ALERTS_CANCEL_SCHEDULED_ALERT",
            "Cancelling a scheduled alert.",
            null);

        BioService bioService = null;
        UnitOfWork uow = null;
        
        try
        {
            String applicationName = _serviceContext.getAppName();
            bioService = BioServiceUtil.getBioService(applicationName);
          
            uow = bioService.getUnitOfWork();
            Bio subscriptionBio = uow.fetchBio(subscriptionBioRef);
            
            cancelScheduledAlertsForSubscription(uow, subscriptionBio, 
                isRecursiveForChildSubscriptions, true);
            
            uow.save();  //this actually deletes the scheduled alerts
        }
        finally
        {
            if (bioService != null)
                bioService.cleanup();
            uow = null;
        }
    }
    
    /**
     * Unschedules each scheduled alert linked through e_alert_subscr_events and, when
     * deleteScheduledAlertBios is true, marks it for deletion. When asked, it then walks
     * e_child_alert_subscrs depth first with the same flags. Errors on one scheduled alert are
     * logged and the loop goes on, so the caller gets no exception for them. Nothing is saved
     * here.
     */
    public void cancelScheduledAlertsForSubscription(UnitOfWork uow, Bio subscriptionBio,
        boolean isRecursiveForChildSubscriptions, boolean deleteScheduledAlertBios) throws EpiException
    {
        logDebug("LOG_ALERTS_CANCEL_SCHEDULED_ALERT",
            "Cancelling a scheduled alert.",
            null);

        BioCollection scheduledAlertEventBios = subscriptionBio.getBioCollection(
            "e_alert_subscr_events");
            
        // A null or empty collection skips the scheduler lookup entirely. The recursion into child
        // subscriptions further down still runs.
        if (scheduledAlertEventBios != null && scheduledAlertEventBios.size() > 0)
        {
            // The count is read once before the loop starts.
            int size = scheduledAlertEventBios.size();
            JobScheduler jss = null;
            GUID triggerID = null;
            
            try
            {
                EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
                jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");
                
                for (int index = 0; index < size; index++)
                {
                    // triggerID is reset on each pass so that an error logged for this element
                    // does not report the previous element's trigger.
                    triggerID = null;
                    try
                    {
                        Bio scheduledAlertEventBio = scheduledAlertEventBios.elementAt(index);
                        triggerID = new GUID((String) scheduledAlertEventBio.get("scheduler_item_id"));
                   
                        jss.unscheduleJob(triggerID, ScheduleGroup.ALERTS);
                   
                        // the actual deleting is done when the unit of work is saved
                        if (deleteScheduledAlertBios)
                        {
                            // The delete is reached only after unscheduling succeeded, so a row
                            // whose trigger could not be unscheduled is kept.
                            scheduledAlertEventBio.delete();
                        }
                    }
                    catch (SchedulerException boo)
                    {
                        // Scheduler errors are logged with the trigger id and the subscription
                        // reference instead of being thrown, so the remaining scheduled alerts are
                        // still processed.
                        _log.error(new EpiException("EXP_ALERTS_CANCEL_SCHEDULED_ALERTS_FORSUB",
                                       "Scheduler threw an exception while unscheduling job for subscription (trigger, subscription)({0}",
                                       SuggestedCategory.ALERTS,
                                       boo,
                                       new Object[]{triggerID, subscriptionBio.getBioRef().
                                           getBioRefString()}));
                    }
                    catch (EpiException e1)
                    {
                        //eat the exception and proceed with the rest of the alerts.
                        _log.error(e1);
                    }
                    catch (EpiRuntimeException e2)
                    {
                        //eat the exception and proceed with the rest of the alerts.
                        _log.error(e2);
                    }
                } // end of for loop
            } // end of outer try block
            
            finally
            {
                // The scheduler service is released once, after the whole loop, even if an
                // unexpected runtime error escapes it.
                if (jss != null) jss.cleanup();
            }
            
        } // end of if-block for scheduledAlertEventBios.size() > 0
        
        // Recursion does not depend on the parent having scheduled alerts. For example, a parent
        // with 0 scheduled alerts and a child with 2 still gets both of the child's triggers
        // unscheduled.
        if (isRecursiveForChildSubscriptions)
        {
            BioCollection childSubscriptions = subscriptionBio.getBioCollection("e_child_alert_subscrs");
            
            if (childSubscriptions != null && childSubscriptions.size() > 0)
            {
                int size = childSubscriptions.size();
                
                for (int index = 0; index < size; index++)
                {
                    Bio childSubscriptionBio = childSubscriptions.elementAt(index);
                    cancelScheduledAlertsForSubscription(uow, childSubscriptionBio,
                        isRecursiveForChildSubscriptions, deleteScheduledAlertBios);
                }
            }
        }
    }
    
    
    
    /**
     * Moves a scheduled alert to a new fire time. It removes the current trigger, builds an event
     * carrying the row's ids and the application bio reference, schedules a one-time job that
     * raises that event at newFireTime, and stores the new trigger id on the same row before
     * saving.
     */
    public void rescheduleScheduledAlert(BioRef alertSubscrEventBioRef, Calendar newFireTime)
        throws EpiException
    {
        logDebug("LOG_ALERTS_RESCHEDULE_SCHEDULED_ALERT",
            "Rescheduling a scheduled alert.",
            null);

        BioService bioService = null;
        JobScheduler jss = null;
        UnitOfWork uow = null;
        GUID triggerID =null;
        
        try
        {
            String applicationName = _serviceContext.getAppName();
            bioService = BioServiceUtil.getBioService(applicationName);
            uow = bioService.getUnitOfWork();

            EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
            jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");
            Bio alertSubscrEventBio = uow.fetchBio(alertSubscrEventBioRef);
            triggerID = new GUID((String) alertSubscrEventBio.get("scheduler_item_id"));

            // The old trigger is removed before the replacement exists. A scheduler failure here
            // or in the scheduling call below is reported with whichever id triggerID holds at
            // that moment.
            jss.unscheduleJob(triggerID, ScheduleGroup.ALERTS);

            Event evnt = new Event();
                
            // The event properties carry the row's ids as stored, and the application bio
            // reference is sent in its string form.
            evnt.setEventProperty("ALERTS_SUBSCR_EVENT_ID",
                alertSubscrEventBio.get("e_alert_subscr_event_id"));
            evnt.setEventProperty("ALERTS_SUBSCRIPTION_ID",
                alertSubscrEventBio.get("e_alert_subscription_id"));
            // app_bio_ref must be set on the row, since its string form is taken without a null
            // check.
            BioRef applicationBioRef = (BioRef) alertSubscrEventBio.get("app_bio_ref");
            evnt.setEventProperty("ALERTS_APPLICATION_BIOREF", applicationBioRef.getBioRefString());

            // The job map pairs the event with the destination name. It is passed to the scheduler
            // together with RaiseEventJob.class.
            HashMap jobMap = new HashMap();
            jobMap.put("event", evnt);
            jobMap.put("destinationName", "AlertsSchedulerTopic");

            // A newly created GUID names the job. The call returns the trigger id, which replaces
            // triggerID, and the cancel methods later read that id back from scheduler_item_id.
            triggerID = jss.scheduleOneTimeNonDurableJob(
                            new GUID(),
                            "One-time alert subscription",
                            ScheduleGroup.ALERTS,
                            RaiseEventJob.class,
                            jobMap,
                            ScheduleGroup.ALERTS,
                            newFireTime.getTime(), 
                            true);
   
            // Persisted by the save below, so the row points at the new trigger only after that
            // save succeeds.
            alertSubscrEventBio.set("scheduler_item_id", triggerID);

            uow.save();
        }
        catch (SchedulerException boo)
        {
            // Only SchedulerException is wrapped here; EpiException from the bio layer passes
            // through unchanged. In both cases the finally block releases the BioService and the
            // scheduler.
            throw new EpiException("EXP_ALERTS_RESCHEDULE_ALERT",
                                   "Scheduler threw an exception while rescheduling job (trigger)({0}",
                                   SuggestedCategory.ALERTS,
                                   boo,
                                   new Object[]{triggerID});
        }
        finally
        {
            if (bioService != null)
                bioService.cleanup();
            if (jss != null) jss.cleanup();
            uow = null;
        }
    }
    
    
    /**
     * Deliver a scheduled alert by calling the action extension.
     * @param alertsSubscrEventId
     *  The GUID of the alert that has been scheduled.
     * @param alertsSubscriptionId
     *  GUID of the subscription for which the alert has been scheduled.
     * @param applicationBioRef
     *  BioRef of the application Bio for which the scheduled alert
     *  is being delivered.
     * @throws EpiException
     *  Any error in the operation is reported via an EpiException
     */
    public void deliverScheduledEvent(GUID alertsSubscrEventId, GUID alertsSubscriptionId,
        BioRef applicationBioRef)
        throws EpiException
    {
        BioService bioService = null;
        UnitOfWork uow = null;
        
        try
        {
            bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
	        uow = bioService.getUnitOfWork();
	        
	        // The subscription must still exist: the first element of the query result is taken
	        // without a size check.
	        Bio subscriptionBio = uow.findByQuery(new Query
	            ("e_alert_subscription",
	             "e_alert_subscription.e_alert_subscription_id = '" +
	             alertsSubscriptionId.toString() + "'",
	             null)).elementAt(0);
                 
            if (_log.isDebugEnabled())
            {
                logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT",
                    "Delivering a scheduled alert for subscriptionName={0}, appBioRef={1}",
                    new Object[] {
                    subscriptionBio.getString("alert_subscription_name"),
                    applicationBioRef.getBioRefString()});
            }
            
            // The filter XML is read at delivery time, so any change made to the filter after
            // scheduling applies to pending deliveries.
            String expressionXML = (String) subscriptionBio.get(
                "filter_ibr_expression");
            
            if (_log.isDebugEnabled())
            {
                logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT_EVALUATING_FILTER",
                    "Delivering a scheduled alert: Evaluating subscription filter for "
                    + "subscriptionName={0}, appBioRef={1}",
                    new Object[] {
                    subscriptionBio.getString("alert_subscription_name"),
                    applicationBioRef.getBioRefString()});
            }
            
            // This overload looks the subscription up again by id and fetches the application bio
            // through the same unit of work before running the shared evaluator.
            if (evaluateSubscriptionFilter(uow, alertsSubscriptionId, expressionXML,
                    applicationBioRef))
            {
                if (_log.isDebugEnabled())
                {
                    logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT_EVALUATING_FILTER_SUCCESS",
                        "Delivering a scheduled alert: Evaluating subscription filter "
                        + "suceeded for subscriptionName={0}, appBioRef={1}",
                        new Object[] {
                        subscriptionBio.getString("alert_subscription_name"),
                        applicationBioRef.getBioRefString()});
                }
                
                // Fetched here for the hooks and actions; the filter evaluation used its own fetch
                // of the same reference.
                Bio applicationBio = uow.fetchBio(applicationBioRef);
                
                // Service hook code 2 runs first, and any non-zero result turns success false. A
                // failure skips the subscription's action extensions but not hook 3 below.
                boolean success =
                    fireEvent(2,
                        new Object[] {subscriptionBio, applicationBio, _serviceContext});
                
                if (! success)
                {
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT_BEFORE_ACTION_EXECUTION_FAILED",
                            "Delivering a scheduled alert: Before subscription action execution "
                            + "failed for subscriptionName={0}, appBioRef={1}",
                            new Object[] {
                            subscriptionBio.getString("alert_subscription_name"),
                            applicationBioRef.getBioRefString()});
                    }
                }
                else
                {
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT_BEFORE_ACTION_EXECUTION_SUCCESS",
                            "Delivering a scheduled alert: Before subscription action execution "
                            + "suceeded for subscriptionName={0}, appBioRef={1}",
                            new Object[] {
                            subscriptionBio.getString("alert_subscription_name"),
                            applicationBioRef.getBioRefString()});
                    }
                }
                
                if (success)
                {
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT_EXECUTING_SUBSCRIPTION_ACTIONS",
                            "Delivering a scheduled alert: Executing subscription actions for "
                            + "subscriptionName={0}, appBioRef={1}",
                            new Object[] {
                            subscriptionBio.getString("alert_subscription_name"),
                            applicationBioRef.getBioRefString()});
                    }
                    
                    // Action extensions are registered against the subscription's BioRef under
                    // codes 23 and 0 by attachSubscriptionAction, and this call fires the same
                    // code pair.
                    IExtension ie = ExtensionManager.getExtensions(subscriptionBio.getBioRef());
                    ie.fireEvent(23, 0,
                        new Object[] {subscriptionBio, applicationBio});
                    
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT_EXECUTING_SUBSCRIPTION_ACTIONS_FINISHED",
                            "Delivering a scheduled alert: Finished executing subscription actions for "
                            + "subscriptionName={0}, appBioRef={1}",
                            new Object[] {
                            subscriptionBio.getString("alert_subscription_name"),
                            applicationBioRef.getBioRefString()});
                    }
                }
                
                // Hook 3 runs whether or not hook 2 succeeded and the actions ran.
                success = fireEvent(3,
                                new Object[] {subscriptionBio, applicationBio, _serviceContext});
                                
                if (! success)
                {
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT_AFTER_ACTION_EXECUTION_FAILED",
                            "Delivering a scheduled alert: After subscription action execution "
                            + "failed for subscriptionName={0}, appBioRef={1}",
                            new Object[] {
                            subscriptionBio.getString("alert_subscription_name"),
                            applicationBioRef.getBioRefString()});
                    }
                }
                else
                {
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT_AFTER_ACTION_EXECUTION_SUCCESS",
                            "Delivering a scheduled alert: After subscription action execution "
                            + "suceeded for subscriptionName={0}, appBioRef={1}",
                            new Object[] {
                            subscriptionBio.getString("alert_subscription_name"),
                            applicationBioRef.getBioRefString()});
                    }
                }
            }
            else
            {
                if (_log.isDebugEnabled())
                {
                    logDebug("LOG_ALERTS_DELIVER_SCHEDULED_ALERT_FALSE_FILTER",
                        "Delivering a scheduled alert: Evaluating subscription filter failed "
                        + "for subscriptionName={0}, appBioRef={1}",
                        new Object[] {
                        subscriptionBio.getString("alert_subscription_name"),
                        applicationBioRef.getBioRefString()});
                }
            }
            
            
            // Whatever the filter result, the scheduled-event row is then looked up by id and
            // deleted, so it does not remain after delivery. When the query finds nothing, the
            // method returns without saving.
            Query q = new Query("e_alert_subscr_event",
                             "e_alert_subscr_event.e_alert_subscr_event_id = '" +
                             alertsSubscrEventId.toString() + "'",
                              null);
            BioCollection coll = uow.findByQuery(q);
            // A null result also falls through without a save.
            if (coll != null)
            {
                if (coll.size() == 0)
                    return;   // assume it has been deleted
                // delete it from the database
                Bio b = coll.elementAt(0);
                b.delete();
                // The save commits the deletion. Any unsaved change made earlier in this unit of
                // work by hooks or actions is committed with it.
                uow.save();
            }    
        }
        catch (EpiException e)
        {
            // Rethrown unchanged; the finally block still releases the BioService.
            throw e;
        }
        
        finally
        {
            if (bioService != null)
                bioService.cleanup();
            uow = null;
        }
    }
    

    /**
     * Evaluates and executes the enabled subscriptions of an alert event
     * with the given automated flag against the application bio.
     */
    private void executeSubscriptions(UnitOfWork uow, GUID alertEventId, Bio appBio,
    int automated)
        throws EpiException
    {
        if (_log.isDebugEnabled())
        {
            logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS",
                "Executing subscriptions for alertEventId={0}",
                new Object[] {alertEventId.toString()});
        }

        try
        {
            // Selects enabled subscriptions of this event whose automated_flag equals the
            // argument, highest priority first. Within one call, higher-priority subscriptions are
            // therefore checked, scheduled or acted on earlier.
            Query q = new Query("e_alert_subscription",
                             "e_alert_subscription.alert_event_id = '" +
                             alertEventId.toString() + 
                             "' and e_alert_subscription.enabled_flag = 1 and e_alert_subscription.automated_flag = " + automated,
                             "e_alert_subscription.priority DESC");
    
            BioCollection b = uow.findByQuery(q);
            // A null result returns without processing; an empty collection just makes the loops
            // below run zero times.
            if (b == null)
                return;
                
            // Returns one Object[] per subscription in collection order, holding the id, the
            // filter XML and the alert-time id at indexes 0, 1 and 2. The loop indexes this array
            // with the same i as the collection, so both must stay in the same order.
            Object[] subscriptions = b.getAttributes(
                new String[] {"e_alert_subscription_id", "filter_ibr_expression",
                              "e_alert_time_id"});

            if (_log.isDebugEnabled())
            {
                logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_GOT_SUBSCRIPTIONS",
                    "Executing subscriptions: Got {0} subscriptions for alertEventId={0}",
                    new Object[] {new Integer(b.size()), alertEventId.toString()});
            }

            //------------------------------------------------------------------------------------
            int foundSubTypes = findOwnedSubscription(b);
            // findOwnedSubscription returns a bit mask: 0x1 if some subscription filters on owner
            // and 0x2 if some filters on team. The owner id and team set are loaded once per call,
            // and only when needed. For example, a mask of 0x1 loads the owner and leaves
            // teamUserDataIDs null.
            String ownerUserDataID = null;
            if ((foundSubTypes & 0x1) > 0)
            {
                ownerUserDataID = getOwnerUserDataID(uow, appBio);
            }
            Set teamUserDataIDs = null;
            if ((foundSubTypes & 0x2) > 0)
            {
                teamUserDataIDs = getTeamUserDataIDs(uow,appBio);
            }
            //------------------------------------------------------------------------------------
            
            for (int i = 0; i < b.size(); i++)
            {
                try
                {
                    Bio subscriptionBio = b.elementAt(i);

                    //---------------------------------------------------------------------------------
                    //This is for dispatching alerts to N number of users.....
                    //---------------------------------------------------------------------------------
                    
                    Object oUMSGroup = subscriptionBio.get("ums_user_group_id");

                    // Only a single placeholder user entry is dispatched for now.
                    HashMap hmUsers = new HashMap();
                    // With a single entry in the map, the inner loop runs once per subscription.
                    hmUsers.put("single user","single user");
                    
                    
                    if (!hmUsers.isEmpty()) {
	                    Collection colUsers = hmUsers.values();
	                    for(Iterator j= colUsers.iterator();j.hasNext(); )
	                    {
	                        Object user = j.next();
	                        // When the subscription names a user group, the current entry is
	                        // written to user_data and saved before processing. That save is
	                        // inside the per-subscription try, so a failure only skips this
	                        // subscription.
	                        if (oUMSGroup != null)
	                        {
	                            subscriptionBio.set("user_data", user);
	                            uow.save();
	                        }      
	                        //--------------------------------------------------------------------------------
                    
	                        if (_log.isDebugEnabled())
	                        {
	                            logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION",
	                                "Executing subscriptions: Executing a single subscription for alertEventId={0}, subscriptionName={1}",
	                                new Object[] {alertEventId.toString(),
	                                subscriptionBio.getString("alert_subscription_name")});
	                        }
	        
	                        // Hook code 1 runs before ownership and filter checks. On failure,
	                        // continue ends this user entry and, with one entry, moves on to the
	                        // next subscription.
	                        boolean success = fireEvent(1,
	                                            new Object[] {subscriptionBio, appBio, _serviceContext});
	                        if(!success)
	                        {
	                            if (_log.isDebugEnabled())
	                            {
	                                logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_BEFORE_EACH_PROCESSING_FAILED",
	                                    "Executing subscriptions: Executing a single subscription before each subscription processing failed for alertEventId={0}, subscriptionName={1}",
	                                    new Object[] {alertEventId.toString(),
	                                    subscriptionBio.getString("alert_subscription_name")});
	                            }                
	                            continue;
	                        }
	        
	                        
	        
	                        if (_log.isDebugEnabled())
	                        {
	                            logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_BEFORE_EACH_PROCESSING_SUCCESS",
	                                "Executing subscriptions: Executing a single subscription before each subscription processing suceeded for alertEventId={0}, subscriptionName={1}",
	                                new Object[] {alertEventId.toString(),
	                                subscriptionBio.getString("alert_subscription_name")});
	                        }                
	                        
	                        // Uses the owner id and team set loaded once above. A subscription
	                        // that fails the check is skipped with only debug logging.
	                        if (!verifyOwnership(subscriptionBio, ownerUserDataID, teamUserDataIDs))
	                        {
	                            continue;
	                        }
	                        
	                        
	        
	                        // The filter XML comes from the attribute snapshot taken before the
	                        // loop, at the same index as the bio being processed.
	                        String expressionXML = (String) ((Object[]) subscriptions[i])[1];
	                        
	                        if (_log.isDebugEnabled())
	                        {
	                            logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_EVALUATING_FILTER",
	                                "Executing subscriptions: Executing a single subscription: Evaluating filter for "
	                                + "alertEventId={0}, subscriptionName={1}",
	                                new Object[] {alertEventId.toString(),
	                                subscriptionBio.getString("alert_subscription_name")});
	                        }
	                            
	                        // Passes the subscription read from the collection at the same index,
	                        // which the shared evaluator uses for its key and for the app_bio_ref
	                        // match.
	                        if (evaluateSubscriptionFilter(b.elementAt(i), expressionXML, appBio))
	                        {
	                            if (_log.isDebugEnabled())
	                            {
	                                logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_EVALUATING_FILTER_SUCCESSFULL",
	                                    "Executing subscriptions: Executing a single subscription: Evaluating filter sucessfull for "
	                                    + "alertEventId={0}, subscriptionName={1}",
	                                    new Object[] {alertEventId.toString(),
	                                    subscriptionBio.getString("alert_subscription_name")});
	                            }
	                            
	                            String subscription = ((String) ((Object[]) subscriptions[i])[0]);
	                            String alert_time_id = ((String) ((Object[]) subscriptions[i])[2]);
	                            
	                            // A non-empty alert-time id defers the subscription:
	                            // AlertsTimeUtil.schedule gets the ids and the application bio,
	                            // and no action hook runs now. An empty string is treated the same
	                            // as null and takes the immediate path.
	                            if ((alert_time_id != null) && (alert_time_id.length() > 0))
	                            {
	                                if (_log.isDebugEnabled())
	                                {
	                                    logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_SCHEDULE_ALERT",
	                                        "Executing subscriptions: Executing a single subscription: scheduling subscription alert for "
	                                        + "alertEventId={0}, subscriptionName={1}",
	                                        new Object[] {alertEventId.toString(),
	                                        subscriptionBio.getString("alert_subscription_name")});
	                                }
	                                
	                                AlertsTimeUtil.schedule(uow, subscription, alert_time_id, appBio);
	                                
	                                if (_log.isDebugEnabled())
	                                {
	                                    logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_SCHEDULE_ALERT_FINISHED",
	                                        "Executing subscriptions: Executing a single subscription: scheduling subscription alert finished "
	                                        + "for alertEventId={0}, subscriptionName={1}",
	                                        new Object[] {alertEventId.toString(),
	                                        subscriptionBio.getString("alert_subscription_name")});
	                                }
	                            }
	                            else
	                            {
	                                // Immediate path: hook 2, then the subscription's action
	                                // extensions, then hook 3. Here hook 3 runs only when hook 2
	                                // succeeded, whereas deliverScheduledEvent and
	                                // processSubscription always run it.
	                                success =
	                                    fireEvent(2,
	                                        new Object[] {subscriptionBio, appBio, _serviceContext});
	                                if(!success)
	                                {
	                                    if (_log.isDebugEnabled())
	                                    {
	                                        logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_BEFORE_ACTION_EXECUTION_FAILED",
	                                            "Executing subscriptions: Executing a single subscription: Before subscription action execution "
	                                            + "failed for alertEventId={0}, subscriptionName={1}",
	                                            new Object[] {alertEventId.toString(),
	                                            subscriptionBio.getString("alert_subscription_name")});
	                                    }                
	                                }
	                                else
	                                {
	                                    if (_log.isDebugEnabled())
	                                    {
	                                        logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_BEFORE_ACTION_EXECUTION_SUCCESS",
	                                            "Executing subscriptions: Executing a single subscription: Before subscription action execution "
	                                            + "suceeded for alertEventId={0}, subscriptionName={1}",
	                                            new Object[] {alertEventId.toString(),
	                                            subscriptionBio.getString("alert_subscription_name")});
	                                    }
	                                    
	                                    if (_log.isDebugEnabled())
	                                    {
	                                        logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_EXECUTING_ACTIONS",
	                                            "Executing subscriptions: Executing a single subscription: Executing subscription actions for "
	                                            + "alertEventId={0}, subscriptionName={1}",
	                                            new Object[] {alertEventId.toString(),
	                                            subscriptionBio.getString("alert_subscription_name")});
	                                    }
	                                    
	                                    // Reads the same element from the collection again before
	                                    // firing the actions and hook 3.
	                                    subscriptionBio = b.elementAt(i);
	                                    
	                                    IExtension ie = ExtensionManager.getExtensions(subscriptionBio.getBioRef());
	                                    ie.fireEvent(23, 0,
	                                        new Object[] {subscriptionBio, appBio});
	                                    
	                                    if (_log.isDebugEnabled())
	                                    {
	                                        logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_EXECUTING_ACTIONS_FINISHED",
	                                            "Executing subscriptions: Executing a single subscription: Finished executing subscription "
	                                            + "actions for alertEventId={0}, subscriptionName={1}",
	                                            new Object[] {alertEventId.toString(),
	                                            subscriptionBio.getString("alert_subscription_name")});
	                                    }
	                                    
	                                    success = fireEvent(3,
	                                                    new Object[] {subscriptionBio, appBio, _serviceContext});
	                                    if(!success)
	                                    {
	                                        if (_log.isDebugEnabled())
	                                        {
	                                            logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_AFTER_ACTION_EXECUTION_FAILED",
	                                                "Executing subscriptions: Executing a single subscription: After subscription action execution "
	                                                + "failed for alertEventId={0}, subscriptionName={1}",
	                                                new Object[] {alertEventId.toString(),
	                                                subscriptionBio.getString("alert_subscription_name")});
	                                        }                
	                                    }
	                                    else
	                                    {
	                                        if (_log.isDebugEnabled())
	                                        {
	                                            logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_AFTER_ACTION_EXECUTION_SUCCESS",
	                                                "Executing subscriptions: Executing a single subscription: After subscription action execution "
	                                                + "suceeded for alertEventId={0}, subscriptionName={1}",
	                                                new Object[] {alertEventId.toString(),
	                                                subscriptionBio.getString("alert_subscription_name")});
	                                        }
	                                    }
	                                }
	                            }
	                        }
	                        else
	                        {
	                            if (_log.isDebugEnabled())
	                            {
	                                logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_EVALUATING_FILTER_FAILED",
	                                    "Executing subscriptions: Executing a single subscription: Evaluating filter failed for "
	                                    + "alertEventId={0}, subscriptionName={1}",
	                                    new Object[] {alertEventId.toString(),
	                                    subscriptionBio.getString("alert_subscription_name")});
	                            }
	                        }
	        
	                    }//for loop for user_list...
                    } // if condition
                }
                catch (Exception ine)
                {
                    // catch per subscription error and log it, so that
                    // the other subscriptions are still processed
                    
                    _log.error("EXP_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_SUBSCRIPTION_ERROR",
                        "Executing subscriptions: Executing a single subscription: Got error processing subscription", ine);
                }
            }  // end for
        }
        catch (EpiException e)
        {
            // Only EpiException from the query or attribute read gets here. Failures inside one
            // subscription are caught by the loop's own Exception handler.
            throw e;  // just pass this up...
        }
    }
    
    /**
     * Executes the non-automated subscriptions of an alert event against
     * the application bio.
     * @param uow
     *  The unit of work in which the current transation is to be executed
     * @param alertEventId
     *  The GUID of the alert event for which subscriptions are to be evaluated.
     * @param applicationBio
     *  The application Bio the subscriptions are evaluated against.
     * @throws EpiException
     *  Any errors thrown by the operation are reported with an EpiException.
     */

    public void evalSubscriptions(UnitOfWork uow, GUID alertEventId, Bio applicationBio)
        throws EpiException
    {
          // Passes an automated flag of 0. fireAlert passes 1, so the two entry points pick
          // disjoint sets of subscriptions.
          executeSubscriptions(uow, alertEventId, applicationBio, 0);
    }
    
    /**
     * Fires an alert for a saved application bio in a unit of work of its own. It checks that the
     * event exists, saves a fired-alert record, runs hook 0, and runs the automated subscriptions
     * only if that hook succeeds. A missing event raises EpiAlertEventDoesNotExistException.
     */
    public void fireAlert(GUID alertEventId, BioRef applicationBioRef)
        throws EpiException
    {
        if (_log.isDebugEnabled())
        {
            logDebug("LOG_ALERTS_FIRE_ALERT_EJB_API_CALL",
                "Fire alert called for alertEventId={0}, applicationBioRef={1}",
                new Object[] {alertEventId.toString(), applicationBioRef.toString()});
        }
        BioService bioService = null;
        UnitOfWork uow = null;

        try
        {
            bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
            uow = bioService.getUnitOfWork();

            // The alert event only has to exist; the returned row is not used otherwise.
            BioCollection alertEventBios = uow.findByQuery(new Query(
                "meta_alert_event", "meta_alert_event.alert_event_id = '" +
                    alertEventId + "'", null));
            
            if (alertEventBios != null && alertEventBios.size() > 0)
            {
                // Both dates start at the current time, and add rolls over month ends. For
                // example, an alert fired on the 15th of a 31-day month expires on the 14th of the
                // next month.
                GregorianCalendar firedDate = new GregorianCalendar();
                GregorianCalendar expireDate = new GregorianCalendar();
                expireDate.add(Calendar.DAY_OF_MONTH, 30);
                
                AlertsDataUtil.createFiredAlert(uow, alertEventId,
                    applicationBioRef, firedDate, expireDate);
                
                // Saved before any hook or subscription runs, so the fired-alert record stays even
                // if later processing throws.
                uow.save();
                
                // Fetched after the save through the same unit of work. This one object is shared
                // by hook 0 and every subscription processed below.
                final Bio appBio = uow.fetchBio(applicationBioRef);
                
                // Hook 0 gets null in the subscription slot because it runs once per alert rather
                // than per subscription. A failure suppresses all automated subscriptions, but the
                // fired-alert record is already saved.
                boolean success =
                    fireEvent(0,
                        new Object[] {null, appBio, _serviceContext});
                
                if (! success)
                {
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_FIRE_ALERT_AFTER_ALERT_EVENT_PROCESSING_FAILED",
                            "Fire alert: After alert event processing failed for alertEventId={0}, applicationBioRef={1}",
                            new Object[] {alertEventId.toString(), applicationBioRef.toString()});
                    }
                }
                else
                {
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_FIRE_ALERT_AFTER_ALERT_EVENT_PROCESSING_SUCCESS",
                            "Fire alert: After alert event processing suceeded for alertEventId={0}, applicationBioRef={1}",
                            new Object[] {alertEventId.toString(), applicationBioRef.toString()});
                    }
                }
                
                if (success)
                {
                    executeSubscriptions(uow, alertEventId, appBio, 1);
                }
            }
            else
            {
                if (_log.isDebugEnabled())
                {
                    logDebug("LOG_ALERTS_FIRE_ALERT_FAILED_ALERT_EVENT_DOES_NOT_EXIST",
                        "Fire alert failed: alert event with id = {0} does not exist in the database.",
                        new Object[] { alertEventId });
                }
                
                // Thrown inside the try: the catch rethrows it and the finally still releases the
                // BioService.
                throw new EpiAlertEventDoesNotExistException(
                    "EXP_ALERTS_FIRE_ALERT_FAILED_ALERT_EVENT_DOES_NOT_EXIST",
                    "Failed to fire an alert event for the work item. The alert event does not exist in the database."); 
            }
        }
        catch (EpiException e)
        {
            throw e;
        }
        finally
        {
            if (bioService != null)
                bioService.cleanup();
            uow = null;
        }
    }
    
    /**
     * Variant for an application bio the caller already holds, which may not be saved yet. The
     * caller's object, not a refetched copy, is passed to hooks and subscriptions, so they see its
     * unsaved state.
     */
    public void fireAlert(GUID alertEventId, Bio applicationBio)
        throws EpiException
    {
        BioService bioService = null;
        UnitOfWork uow = null;

        try
        {
            if (_log.isDebugEnabled())
            {
                logDebug("LOG_ALERTS_FIRE_ALERT_EJB_API_CALL",
                    "Fire alert called for alertEventId={0}, applicationBioRef={1}",
                    new Object[] {alertEventId.toString(), applicationBio.getBioRef().toString()});
            }

            bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
            uow = bioService.getUnitOfWork();

            BioCollection alertEventBios = uow.findByQuery(new Query(
                "meta_alert_event", "meta_alert_event.alert_event_id = '" +
                    alertEventId + "'", null));
            
            if (alertEventBios != null && alertEventBios.size() > 0)
            {
                GregorianCalendar firedDate = new GregorianCalendar();
                GregorianCalendar expireDate = new GregorianCalendar();
                expireDate.add(Calendar.DAY_OF_MONTH, 30);
                
                // Only the unsaved-bio exception is absorbed. Other failures in createFiredAlert
                // or save propagate and stop the alert before any hook runs.
                try
                {
                    AlertsDataUtil.createFiredAlert(uow, alertEventId,
                        applicationBio.getBioRef(), firedDate, expireDate);
                    uow.save();
                }
                catch (EpiDataRefOnUnsavedBioException e)
                {
                    // application bio not saved yet: no fired alert is recorded
                }
               
                // Runs even when no fired alert was recorded, so hooks and automated subscriptions
                // still work for a bio that has not been saved.
                boolean success =
                    fireEvent(0,
                        new Object[] {null, applicationBio, _serviceContext});
                
                if (! success)
                {
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_FIRE_ALERT_AFTER_ALERT_EVENT_PROCESSING_FAILED",
                            "Fire alert: After alert event processing failed for alertEventId={0}, applicationBioRef={1}",
                            new Object[] {alertEventId.toString(), applicationBio.getBioRef().toString()});
                    }
                }
                else
                {
                    if (_log.isDebugEnabled())
                    {
                        logDebug("LOG_ALERTS_FIRE_ALERT_AFTER_ALERT_EVENT_PROCESSING_SUCCESS",
                            "Fire alert: After alert event processing suceeded for alertEventId={0}, applicationBioRef={1}",
                            new Object[] {alertEventId.toString(), applicationBio.getBioRef().toString()});
                    }
                }
                
                if (success)
                {
                    // Passes the unsaved-capable bio on. A subscription that filters on a specific
                    // app_bio_ref cannot match it while it has no key.
                    executeSubscriptions(uow, alertEventId, applicationBio, 1);
                }
            }
            else
            {
                if (_log.isDebugEnabled())
                {
                    logDebug("LOG_ALERTS_FIRE_ALERT_FAILED_ALERT_EVENT_DOES_NOT_EXIST",
                        "Fire alert failed: alert event with id = {0} does not exist in the database.",
                        new Object[] { alertEventId });
                }
                
                throw new EpiAlertEventDoesNotExistException(
                    "EXP_ALERTS_FIRE_ALERT_FAILED_ALERT_EVENT_DOES_NOT_EXIST",
                    "Failed to fire an alert event for the work item. The alert event does not exist in the database."); 
            }
        }
        finally
        {
            if (bioService != null)
                bioService.cleanup();
            uow = null;
        }
    }
    
    public BioCollection fetchFiredAlerts(UnitOfWork uow, GUID alertEventId)
        throws EpiDataException
    {
        // Returns every fired-alert row for the event across application bios. No date condition
        // is applied, so rows past their expire date are included.
        Query query = new Query(
            "e_fired_alert",
            "e_fired_alert.alert_event_id = '" + alertEventId + "'",
            null);
        
        return uow.findByQuery(query);
    }


    public BioCollection fetchAlertActionLogsForSubscription(UnitOfWork uow,
        Bio subscriptionBio) throws EpiDataException
    {
        // Action-log rows for one subscription across all application bios, matched on the quoted
        // subscription id.
        Query query = new Query(
            "e_alert_action_log",
            "e_alert_action_log.e_alert_subscription_id = '" + subscriptionBio.get("e_alert_subscription_id") + "'",
            null);
        
        return uow.findByQuery(query);
    }


    public BioCollection fetchAlertActionLogsForAppBio(UnitOfWork uow, Bio applicationBio)
        throws EpiDataException
    {
        // Action-log rows for one application bio across all subscriptions, matched on the
        // unquoted reference string.
        Query query = new Query(
            "e_alert_action_log",
            "e_alert_action_log.app_bio_ref = " +
            QueryHelper.getBioRefString(applicationBio.getBioRef()),
            null);
        
        return uow.findByQuery(query);
    }

    public BioCollection fetchAlertActionLogsForAppBio(
        UnitOfWork uow,
        Bio        applicationBio,
        int        subscriptionType)
        throws EpiDataException
    {
        String subscriptionTypeString;
        
        // Same mapping as for scheduled alerts: 1 gives reminder, 2 gives slo, and anything else
        // gives alert.
        switch (subscriptionType)
        {
            case 1:
                subscriptionTypeString = "reminder";
                break;
            case 2:
                subscriptionTypeString = "slo";
                break;
            default:
                subscriptionTypeString = "alert";
                break;
        }
        
        String subscriptionTypeId =
            AlertsDataUtil.getLookupIDFromValue(
                "e_alert_subscription",
                "subscription_type_lkp",
                subscriptionTypeString);
        
        // Filters through the log's related subscription on the unquoted lookup id, mirroring the
        // scheduled-alert query.
        Query query = new Query(
            "e_alert_action_log",
            "e_alert_action_log.app_bio_ref = " +
            QueryHelper.getBioRefString(applicationBio.getBioRef()) +
            " AND e_alert_action_log.e_alert_subscription.subscription_type_lkp = " +
            subscriptionTypeId,
            null);
        
        return uow.findByQuery(query);
    }


    public BioCollection fetchAlertActionLogs(UnitOfWork uow, Bio subscriptionBio,
        Bio applicationBio) throws EpiDataException
    {
        // Action-log rows for one subscription and one application bio combined with AND.
        Query query = new Query(
            "e_alert_action_log",
            "e_alert_action_log.e_alert_subscription_id = '" + subscriptionBio.get("e_alert_subscription_id") +
            "' AND e_alert_action_log.app_bio_ref = " +
            QueryHelper.getBioRefString(applicationBio.getBioRef()),
            null);
        
        return uow.findByQuery(query);
    }


    public void attachSubscriptionAction(BioRef subscriptionBioRef, String actionTypeName,
        int priority, HashMap propertyValues) throws EpiException
    {
        // Registers the action type as an extension keyed by the subscription's BioRef under codes
        // 23 and 0, the pair that action delivery fires. A null property map is replaced by an
        // empty one.
        ExtensionManager.registerExtension(subscriptionBioRef, actionTypeName,
            23, 0,
            priority, (propertyValues != null)? propertyValues : new HashMap());
    }


    public void detachAllSubscriptionActions(BioRef subscriptionBioRef) throws EpiException
    {
        // Removes every extension registered against the subscription's BioRef, not only those
        // under the action codes.
        ExtensionManager.unregisterAllExtensions(subscriptionBioRef);
    }
    

    public void detachSubscriptionAction(BioRef subscriptionBioRef, String actionTypeName)
        throws EpiException
    {
        // Removes one action type from the same code pair that attachSubscriptionAction registers
        // under.
        ExtensionManager.unregisterExtension(subscriptionBioRef, actionTypeName,
            23, 0);
    }


    public void processSubscription(Bio subscriptionBio, Bio applicationBio) throws EpiException
    {
        // enabled_flag must be present, since a null would fail on intValue; a value of 0 means
        // nothing is processed.
        Integer isEnabled = (Integer) subscriptionBio.get("enabled_flag");
        if (isEnabled.intValue() == 0) return; // if disabled, do not process the subscription
        
        final Metadata metadata = Metadata.getInstance();
        
        String filterIBRExprId = (String) subscriptionBio.get("filter_ibr_expr_id");
        
        DBLExpression expr = null;
        // The metadata expression is looked up only when filter_ibr_expr_id is set; otherwise null
        // is passed on.
        if (filterIBRExprId != null)
        {
            expr = metadata.getDBLExpression(new GUID(filterIBRExprId));
        }
        
        processSubscription(subscriptionBio, applicationBio, expr);
    }
    


    /**
     * Processes one subscription directly, with no hook 1, no ownership check and no enabled check
     * in this overload. The filter is evaluated, and then the subscription is either scheduled
     * through AlertsTimeUtil in the subscription bio's own unit of work or its hooks and actions
     * run at once.
     */
    public void processSubscription(Bio subscriptionBio, Bio applicationBio,
        DBLExpression filterIbrExpr) throws EpiException
    {
        String expressionXML = (String)
            subscriptionBio.get("filter_ibr_expression");

        if (evaluateSubscriptionFilter(subscriptionBio, 
            expressionXML,
            applicationBio))
        {
            if (_log.isDebugEnabled())
            {
                _log.debug("LOG_ALERTS_PROCESSING_SUBSCRIPTION",
                           "Processing subscription: scheduling or firing action extensions",
                           0L);
            }
            
            String subscriptionId = (String) subscriptionBio.get("e_alert_subscription_id");
            String alertTimeId = (String) subscriptionBio.get("e_alert_time_id");
            
            // An empty alert-time id takes the immediate path, as in executeSubscriptions.
            if ((alertTimeId != null) && (alertTimeId.length() > 0))
            {
                AlertsTimeUtil.schedule(subscriptionBio.getUnitOfWork(),
                    subscriptionId, alertTimeId, applicationBio);
            }
            else
            {
                boolean success =
                    fireEvent(2,
                        new Object[] {subscriptionBio, applicationBio, _serviceContext});
                
                if(!success)
                {
                    _log.debug("LOG_EPI_ALERT_SERVICE_BEFORE_ACTION_EXECUTION_FAILED",
                               "Before Subscription Action Execution Failed.",
                               0L);
                }
                
                if (success)
                {
                    IExtension ie = ExtensionManager.getExtensions(subscriptionBio.getBioRef());
                    
                    ie.fireEvent(23, 0,
                        new Object[] {subscriptionBio, applicationBio});
                }
                
                // Hook 3 runs even when hook 2 failed and the actions were skipped.
                success = fireEvent(3,
                                new Object[] {subscriptionBio, applicationBio, _serviceContext});
                                
                if(!success)
                {
                    _log.debug("LOG_EPI_ALERT_SERVICE_AFTER_ACTION_EXECUTION_FAILED",
                               "After Subscription Action Execution Failed.",
                               SuggestedCategory.ALERTS);
                }
            }
        }
    }
    
    
    
    
    /**
     * General form of the time setters: every alert-time field comes from the AlertTime value.
     * When it has a recurrence, the recurrence bio is created first so it can be passed into
     * createAlertTime and linked from the new alert-time bio.
     */
    public Bio setSubscriptionBioTime(UnitOfWork uow, Bio subscriptionBio,
        AlertTime alertSubscriptionTime, Bio businessCalendarBio) throws EpiDataException
    {
        Bio alertRecurTimeBio = null;

        AlertRecurringTime alertRecurTime = alertSubscriptionTime.getAlertRecurringTime();
        if (alertRecurTime != null)
        {
            alertRecurTimeBio = AlertsDataUtil.createAlertRecurTime(uow, 
                alertRecurTime.getPeriodValue(),
                alertRecurTime.getPeriodUnitsType(),
                alertRecurTime.getDateExpired(), false);
        }
        
        Bio alertTimeBio = AlertsDataUtil.createAlertTime(
            uow,
            alertSubscriptionTime.getTimeType(),
            alertSubscriptionTime.getAppBioTimeAttr(), 
            alertSubscriptionTime.getDateScheduled(), 
            businessCalendarBio,
            alertSubscriptionTime.getTimePercent(),
            alertSubscriptionTime.getOffsetUnits(),
            alertSubscriptionTime.getAppBioOffsetAttr(),
            alertSubscriptionTime.getOffsetUnitsType(), 
            alertRecurTimeBio, false);
        
        subscriptionBio.set("e_alert_time", alertTimeBio);
        return alertTimeBio;
    }
    
    
    /**
     * Combines two tests with AND: the DBL filter, evaluated only when the XML is non-empty, and
     * the subscription's optional app_bio_ref, which must have the same key string as the
     * application bio. With no XML and no app_bio_ref the result is true.
     */
    private boolean evaluateSubscriptionFilter(
        Bio subscriptionBio,
        String expressionXML,
        Bio applicationBio)
        throws EpiException
    {
        if (_log.isDebugEnabled())
        {
            logDebug("LOG_ALERTS_EVALUATE_SUBSCRIPTION_FILTER",
                "Evaluating subscription filter for subscriptionName={0}",
                new Object[] {subscriptionBio.getString("alert_subscription_name")});
        }
        
        boolean ret = true;
        
        if ((expressionXML != null) && (expressionXML.length() > 0))
        {
            // The subscription id is passed as the key when the expression is prepared.
            Serializable exprKey = (Serializable) subscriptionBio.get("e_alert_subscription_id");
            
            DBL2Factory factory = DBL2FactorySingleton.getInstance();
            DBL2Evaluatable eval = factory.prepareEvaluatable(exprKey, expressionXML, true);
            // These parameters are the context the expression sees: no extension, the service
            // context, and the application bio as the in-focus bio.
            HashMap params = new HashMap();
            params.put("ParamExtension", null);
            params.put("ParamEpnyServiceContext", _serviceContext);
            params.put("ParamInFocusBio", applicationBio);
            DBL2Context ctx = factory.getContext(DBL2Category.ALERT_SUBSCRIPTION_EXPRESSION, eval, params, false);
            // Only a result identical to Boolean.TRUE counts as true. Boolean.FALSE or null gives
            // false, and a non-Boolean result fails the cast.
            ret = (Boolean) factory.evaluate(eval, ctx) == Boolean.TRUE;
        }
        
        try
        {
            Object filterAppBioRefObject = subscriptionBio.get("app_bio_ref");
            
            if (filterAppBioRefObject != null)
            {
                BioRef filterAppBioRef = (BioRef) filterAppBioRefObject;
                
                try
                {
                    // && short-circuits: a false filter stays false without comparing keys. When
                    // the filter passes, the result is true only if both key strings are equal.
                    ret = ret &&
                    filterAppBioRef.getKeyString().equals(
                        applicationBio.getBioRef().getKeyString());
                }
                catch (EpiDataRefOnUnsavedBioException e)
                {
                    // An unsaved application bio has no key, so a subscription tied to a specific
                    // bio cannot match it.
                    ret = false;
                }
            }
        }
        catch (EpiDataException ede)
        {
            // app filter BioRef was not set, nothing to do
        }
            
        return ret;
    }
    
    
    private boolean evaluateSubscriptionFilter(UnitOfWork uow, GUID subscriptionId,
        String expressionXML, BioRef applicationBioRef) throws EpiException
    {
        // Used by deliverScheduledEvent with ids taken from the scheduled event. The subscription
        // has to exist, because the first query element is taken without a size check.
        Bio subscriptionBio = uow.findByQuery(new Query(
            "e_alert_subscription",
            "e_alert_subscription.e_alert_subscription_id = '" +
                subscriptionId.toString() + "'",
            null)).elementAt(0);
        
        Bio applicationBio = uow.fetchBio(applicationBioRef);
        return evaluateSubscriptionFilter(subscriptionBio, expressionXML, applicationBio);
    }
    
    public String getStringProperty(String name) throws EpiException
    {
        // Both property readers delegate to the configuration handle of the current service
        // context.
        return _serviceContext.getConfigHandle().getStringProperty(name);
    }
    
    public Object getProperty(String name) throws EpiException
    {
        return _serviceContext.getConfigHandle().getProperty(name);
    }


    /**
     * Dispatches a service-level hook. Extensions registered under this service context's ID
     * receive code 39 with the given event code and arguments. A return code of 0 means success,
     * and any other value, such as 1 or -1, means failure. Callers use event codes 0 to 3 at
     * different stages of alert processing.
     */
    private boolean fireEvent(int eventCode, Object[] args) throws EpiException
    {
        boolean success = true;
        
        IExtension extensions = ExtensionManager.getExtensions(_serviceContext.getID(),
            false);
        int returnCode = extensions.fireEvent(39,
            eventCode, args);         
        if (returnCode != 0)
        {
            success = false;
        }
        
        return success;
    }
    
    
    /**
     * Sends the message code, text and arguments to the logger with a fixed 0L argument. Callers
     * check isDebugEnabled first so the argument arrays are only built when debug is on.
     */
    private void logDebug(String messageCode, String message, Object[] args)
    {
        _log.debug(messageCode, message, 0L, args);
    }


    /**
     * ORs in 0x1 for an owner subscription and 0x2 for a team one, so a collection holding both
     * kinds gives 0x3. Any other lookup value adds nothing. getValueFromLookupID must return
     * non-null, since equals is called on its result.
     */
    private int findOwnedSubscription(BioCollection bcSubs)
        throws EpiDataException
    {
        int retV = 0x0;
        for (int i=0; i<bcSubs.size(); i++)
        {
            Bio subBio = bcSubs.elementAt(i);
            String value = AlertsDataUtil.getValueFromLookupID(
                "alert_ownership_choice_ad", 
                (String)subBio.get("ownership_filter_type_lkp"));
            if (value.equals("owner"))
            {
                retV |= 0x1;
            }
            else if (value.equals("team"))
            {
                retV |= 0x2;
            }
        }
        return retV;
    }

    /**
     * Returns the user_data_id of the agent named by the application bio's owner_agent_id. It
     * returns null when that attribute is absent, when no agent matches, or when any Throwable is
     * caught and logged.
     */
    private String getOwnerUserDataID(UnitOfWork uow, Bio appBio)
    {
        String retV = null;
        try
        {
            Object ownerAgentId = appBio.get("owner_agent_id");
            BioCollection agents = null;
            if (ownerAgentId != null)
            {
                Query query = new Query(
                    "agent",
                    "agent.agent_id = '" + ownerAgentId + "'",
                    null);

                agents = uow.findByQuery(query);
            }
            
            if (agents != null && agents.size() > 0)
            {
                Bio agentBio = agents.elementAt(0);
                retV = (String)agentBio.get("user_data_id");           
            }
        }
        catch (Throwable boo)
        {
            _log.error(new EpiException("EXP_ALERTS_GETOWNERUSERDATA",
                                        "Unexpected exception in AlertServiceBean.getOwnerUserDataID()",
                                        SuggestedCategory.ALERTS));
        }
        
        return retV;
    }


    /**
     * Collects the user_data_id of each bio in project_team_members into a set. It returns null
     * rather than an empty set when the collection is missing or empty, or after a logged error,
     * and verifyOwnership treats null as no membership.
     */
    private Set getTeamUserDataIDs(UnitOfWork uow, Bio appBio)
    {
        Set retV = null;
        try
        {
            String attr = "project_team_members";
            BioCollection bcTeam = appBio.getBioCollection(attr);
            
            if (bcTeam != null && bcTeam.size() > 0)
            {
                retV = new HashSet();
                for (int i=0; i<bcTeam.size(); i++)
                {
                    Bio cBio = bcTeam.elementAt(i);
                    retV.add((String)cBio.get("user_data_id"));
                }
            }            
        }
        catch (Throwable boo)
        {
            _log.error(new EpiException("EXP_ALERTS_GETTEAMUSERDATA",
                                        "Unexpected exception in AlertServiceBean.getTeamUserDataIDs()",
                                        SuggestedCategory.ALERTS));
        }
        
        return retV;
    }
    

    private boolean verifyOwnership(Bio subscriptionBio, String ownerUserDataID,
                                    Set teamUserDataIDs)
        throws EpiDataException
    {
        /*
         * The subscription's ownership_filter_type_lkp decides the check:
         *   owner -> the subscription user must own the application bio
         *   team  -> the subscription user must be a team member
         *   other -> no check
         */
        boolean bContinue = true;
        String value =
            AlertsDataUtil.getValueFromLookupID(
                "alert_ownership_choice_ad",
                (String) subscriptionBio.get("ownership_filter_type_lkp"));
        
        if (value.equals("owner"))
        {
            // The owner check needs a non-null owner id equal to the subscription's user_data_id.
            // An application bio without a resolvable owner therefore fails every owner
            // subscription.
            String subUserDataId = (String) subscriptionBio.get("user_data_id");
            if (ownerUserDataID != null && ownerUserDataID.equals(subUserDataId))
            {
                if (_log.isDebugEnabled())
                {
                    logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_CHECKING_OWNERSHIP_SUCCEEDED",
                        "Executing subscriptions: Executing a single subscription: Checking application bio ownership suceeded for "
                        + "subscriptionName={0}, subscriptionUserName={1}, applicationUserName={2}",
                        new Object[] {subscriptionBio.getString("alert_subscription_name"),
                        subUserDataId, ownerUserDataID});
                }  
            }
            else
            {
                if (_log.isDebugEnabled())
                {
                    logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_CHECKING_OWNERSHIP_FAILED",
                        "Executing subscriptions: Executing a single subscription: Checking application bio ownership failed for "
                        + "subscriptionName={0}, subscriptionUserName={1}, applicationUserName={2}",
                        new Object[] {subscriptionBio.getString("alert_subscription_name"),
                        subUserDataId, ownerUserDataID});
                }   
                bContinue = false;  
            }
        }
        else if (value.equals("team"))
        {
            String subUserDataId = (String) subscriptionBio.get("user_data_id");
            // Passes only if the subscription's user_data_id is in the team set. A null set, from
            // an empty team or an error, fails every team subscription.
            if (teamUserDataIDs != null && teamUserDataIDs.contains(subUserDataId))
            {
                if (_log.isDebugEnabled())
                {
                    logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_CHECKING_TEAM_SUCCEEDED",
                        "Executing subscriptions: Executing a single subscription: Checking application bio team membership suceeded for "
                        + "subscriptionName={0}, subscriptionUserName={1}",
                        new Object[] {subscriptionBio.getString("alert_subscription_name"),
                        subUserDataId});
                }       
            }
            else
            {
                if (_log.isDebugEnabled())
                {
                    logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_CHECKING_TEAM_FAILED",
                        "Executing subscriptions: Executing a single subscription: Checking application bio team membership failed for "
                        + "subscriptionName={0}, subscriptionUserName={1}",
                        new Object[] {subscriptionBio.getString("alert_subscription_name"),
                        subUserDataId});
                }           
                bContinue = false;
            }
        }
        else
        {
            if (_log.isDebugEnabled())
            {
                logDebug("LOG_ALERTS_EXECUTE_SUBSCRIPTIONS_EXECUTE_SINGLE_SUBSCRIPTION_NOT_CHECKING_OWNERSHIP",
                    "Executing subscriptions: Executing a single subscription: Not checking application bio ownership for subscriptionName={0}",
                    new Object[] {subscriptionBio.getString("alert_subscription_name")});
            }                
        }
        
        // true lets executeSubscriptions go on to the filter; false makes it skip the subscription
        // with continue.
        return bContinue;
    }
}

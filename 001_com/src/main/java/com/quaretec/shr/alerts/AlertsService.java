package com.quaretec.shr.alerts;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.HashMap;

/**
 *  AlertsService
 *
 * AlertsService interface is a service interface that is meant to be
 * consumed by other components for using the Alerts services.
 */

public interface AlertsService extends EpnyService {
	
	
	//event category (used for AEF event registration)
	static final int ALERT_EVENT_CATEGORY_CODE = 23;
	
	//event code (used for AEF event registration)
	static final int ALERT_EVENT_CODE = 0;
	
	// event types
	static final int ALERT_EVENT_TYPE_AFTER_INSERT = 0;
	/**
	 * Fields in an interface are implicitly public static final, and these are compile-time
	 * constants. The compiler copies their values into every class that uses them, so a changed
	 * value only reaches those classes once they are recompiled.
	 */
	static final int ALERT_EVENT_TYPE_AFTER_UPDATE = 1;
	/**
	 * Each JUST_TRUE variant is its own code, one above its plain counterpart: AFTER_UPDATE 1 goes
	 * to 2, and AFTER_INSERT_AND_UPDATE 3 goes to 4.
	 */
	static final int ALERT_EVENT_TYPE_AFTER_UPDATE_JUST_TRUE = 2;
	/**
	 * Event types are distinct codes, not bit flags, and each combined type has its own value. For
	 * example, AFTER_INSERT (0) | AFTER_UPDATE (1) gives 1, which is AFTER_UPDATE, not
	 * AFTER_INSERT_AND_UPDATE (3). Test a combined type by comparing with its own constant.
	 */
	static final int ALERT_EVENT_TYPE_AFTER_INSERT_AND_UPDATE = 3;
	/**
	 * Codes from different groups share one int space. This 4 equals
	 * TIME_UNITS_TYPE_BUSINESS_SECONDS, and AFTER_INSERT's 0 equals SUBSCRIPTION_TYPE_ALERT and
	 * TIME_UNITS_TYPE_SECONDS. A constant from the wrong group passed to an int parameter compiles
	 * and is read with a different meaning.
	 */
	static final int ALERT_EVENT_TYPE_AFTER_INSERT_AND_UPDATE_JUST_TRUE = 4;
	/**
	 * NONE is the highest code, not zero. An int left at Java's default of 0 therefore reads as
	 * AFTER_INSERT rather than NONE, so NONE has to be set explicitly when no event type applies.
	 */
	static final int ALERT_EVENT_TYPE_NONE = 5;
	
	
	// subscription types
	static final int SUBSCRIPTION_TYPE_ALERT = 0;
	/**
	 * SUBSCRIPTION_TYPE_ALERT is 0, so a subscription type int left at its default counts as an
	 * alert. The subscriptionType parameters of createSubscription, createChildSubscription,
	 * updateSubscription and updateChildSubscription are plain ints. Any value compiles, and only
	 * convention ties them to these three codes.
	 */
	static final int SUBSCRIPTION_TYPE_REMINDER = 1;
	/**
	 * Values 0 to 2 are all taken. A new type given one of them could not be told apart from the
	 * existing type with that value.
	 */
	static final int SUBSCRIPTION_TYPE_SLO = 2;
	
	// subscription time profile time unit types
	static final int TIME_UNITS_TYPE_SECONDS = 0;
	/**
	 * The time unit codes come in two blocks of four in the same order (seconds, minutes, hours,
	 * days): 0 to 3 for calendar time and 4 to 7 for business time. Each business code is its
	 * calendar code plus 4, for example HOURS 2 and BUSINESS_HOURS 6.
	 */
	static final int TIME_UNITS_TYPE_MINUTES = 1;
	static final int TIME_UNITS_TYPE_HOURS = 2;
	static final int TIME_UNITS_TYPE_DAYS = 3;
	/**
	 * Inserting a unit in the middle of either block would shift the later codes and break the
	 * plus-4 pairing between calendar and business units.
	 */
	static final int TIME_UNITS_TYPE_BUSINESS_SECONDS = 4;
	static final int TIME_UNITS_TYPE_BUSINESS_MINUTES = 5;
	static final int TIME_UNITS_TYPE_BUSINESS_HOURS = 6;
	/**
	 * DAYS 3 and BUSINESS_DAYS 7 close their blocks, so the defined time unit codes span 0 to 7.
	 * The timeOffsetUnits parameters are plain ints, so values outside that span still compile.
	 */
	static final int TIME_UNITS_TYPE_BUSINESS_DAYS = 7;
	
	
	/**
	 * Create an alert event.
	 */
	Bio createAlertEvent(
			UnitOfWork uow,
			String bioId,
			String eventProcId,
			int eventCategoryCode,
			GUID eventId,
			GUID eventDefObjId,
			String applicationName,
			int eventType,
			boolean isActive,
			GUID ownerId)
		throws EpiDataException;
	
	/**
	 * Create an alert event deletable after firing.
	 */
	Bio createAlertEvent(
			UnitOfWork uow,
			String bioId,
			String eventProcId,
			int eventCategoryCode,
			GUID eventId,
			GUID eventDefObjId,
			String applicationName,
			int eventType,
			boolean isActive,
			boolean deleteAfterFire,
			GUID ownerId)
		throws EpiDataException;
	
	/**
	 * Create an alert subscription.
	 */
	Bio createSubscription(
			UnitOfWork uow,
			String bioId,
			String stateId,
			int subscriptionType,
			GUID timeProfileId,
			GUID timeProfileDefObjId,
			BioRef parentEvent,
			String processedAlert,
			Bio alertBio,
			int startTime,
			boolean enabled,
			boolean logToFile,
			boolean notifyUserWithAlert,
			boolean reinitA)
		throws EpiDataException;

	/**
	 * Create a child subscription.
	 */
	Bio createChildSubscription(
			UnitOfWork uow,
			String parentBioId,
			String bioId,
			int subscriptionType,
			Bio parentBio,
			GUID timeProfileId,
			String processedAlert,
			Bio alertBio,
			int startTime,
			boolean reinitA)
		throws EpiDataException;

	/**
	 * Update an alert subscription.
	 */
	Bio updateSubscription(
			UnitOfWork uow,
			Bio subscriptionBio,
			String bioId,
			String stateId,
			int subscriptionType,
			GUID timeProfileId,
			BioRef parentEvent,
			Bio alertBio,
			int startTime,
			boolean enabled, 
			boolean logToFile,
			boolean notifyUserWithAlert,
			boolean reinitA)
		throws EpiException;
	
	/**
	 * Update a child subscription.
	 */
	Bio updateChildSubscription(
			UnitOfWork uow,
			Bio childSubscription,
			String bioId,
			String stateId,
			int subscriptionType,
			GUID timeProfileId,
			Bio parentBio,
			int startTime,
			boolean logToFile,
			boolean reinitA)
		throws EpiException;
	
	/**
	 * Cancel all alerts for an alert subscription
	 * @param subscriptionRef a BioRef to the subscription to cancel
	 */
	void cancelSubscription(BioRef subscriptionRef) 
		throws EpiException;
	
	/**
	 * Set absolute time offset for a subscription
	 */
	Bio setSubscriptionAbsoluteTime(
			UnitOfWork uow,
			Bio object,
			java.util.Calendar absoluteTimeOffset,
			Bio timeProfileBio)
		throws EpiDataException;
	
	/**
	 * Set relative time offset for a subscription
	 */
	Bio setSubscriptionRelativeTime(
			UnitOfWork uow,
			Bio object,
			int relativeTimeOffset,
			int timeOffsetUnits,
			Bio timeProfileBio)
		throws EpiDataException;
	
	/**
	 * Set relative BioTime offset for a subscription
	 */
	Bio setSubscriptionRelativeTime(
			UnitOfWork uow,
			Bio object,
			String relativeBioTimeOffset,
			int timeOffsetUnits,
			Bio timeProfileBio)
		throws EpiDataException;

	/**
	 * Set relative BioTime percent offset for a subscription
	 */
	Bio setSubscriptionBioTimePercent(
			UnitOfWork uow,
			Bio object,
			String bioTime,
			int percentOffset,
			int timeOffsetUnits,
			Bio timeProfileBio)
		throws EpiDataException;

	/**
	 * Set relative BioTime offset for a subscription
	 */
	Bio setSubscriptionBioTimeOffset(
			UnitOfWork uow,
			Bio object,
			String bioTime,
			int timeOffset,
			int timeOffsetUnits,
			Bio timeProfileBio)
		throws EpiDataException;

	/**
	 * Set relative BioTime offset for a subscription based on another
	 * BioTime
	 */
	Bio setSubscriptionBioTimeOffset(
			UnitOfWork uow,
			Bio object,
			String bioTime1,
			String bioTime2,
			int timeOffsetUnits,
			Bio timeProfileBio)
		throws EpiDataException;
	
	/**
	 * Set recurring absolute time for a subscription
	 */
	Bio setSubscriptionRecurringTime(
			UnitOfWork uow,
			Bio object,
			int recurringTimeOffset,
			int timeOffsetUnits,
			java.util.Calendar absoluteStartTimeOffset)
		throws EpiDataException;
	
	/**
	 * Fetch all scheduled alerts for an alert subscription
	 * @param uow an open UnitOfWork
	 * @param selfSubscription the subscription for which to search for related alerts
	 */
	 com.quaretec.shr.data.bio.BioCollection fetchScheduledAlertsForSubscription(
			UnitOfWork uow,
			Bio selfSubscription)
		throws EpiDataException;
	 
	 /**
	 * Fetch all scheduled alerts for an alert application context business object
	 * @param uow an open UnitOfWork
	 * @param appObject the application context business object for which to search for
	 *        related alerts
	 */
	 com.quaretec.shr.data.bio.BioCollection fetchScheduledAlertsForAppBio(
			UnitOfWork uow,
			Bio appObject)
		throws EpiDataException;
	 
	 /**
	 * Fetch all scheduled alerts for an alert application context business object of a
	 * specific type
	 * @param uow an open UnitOfWork
	 * @param appObject the application context business object for which to search for
	 *        related alerts
	 * @param scheduleType the scheduledAlert.scheduleType to filter on
	 */
	 com.quaretec.shr.data.bio.BioCollection fetchScheduledAlertsForAppBio(
			UnitOfWork uow,
			Bio appObject,
			int scheduleType)
		throws EpiDataException;
	 
	 /**
	 * Fetch all scheduled alerts for an alert subscription meant to work on a
	 * specific application context business object
	 * @param uow an open UnitOfWork
	 * @param selfSubscription the subscription for which to search for related alerts
	 * @param appObject the application context business object on which to filter the results
	 */
	 com.quaretec.shr.data.bio.BioCollection fetchScheduledAlerts(
			UnitOfWork uow,
			Bio selfSubscription,
			Bio appObject)
		throws EpiDataException;
	 
	/**
	 * Fetch all fired alerts for an alert subscription
	 * @param uow an open UnitOfWork
	 * @param selfSubscriptionId the id of the subscription for which to search for fired alerts
	 */
	com.quaretec.shr.data.bio.BioCollection fetchFiredAlerts(
			UnitOfWork uow,
			GUID selfSubscriptionId)
		throws EpiDataException;
	
	/**
	 * Cancel a scheduled alert
	 * @param alertRef a BioRef to the scheduled alert to cancel
	 */
	void cancelScheduledAlert(BioRef alertRef) 
		throws EpiException;
	
	/**
	 * Cancel all scheduled alerts for an alert subscription
	 * @param subscriptionRef a BioRef to the subscription for which to cancel all 
	 *         unfired alerts
	 * @param createAlertActionLog - indicates whether an alertActionLog entry should be made in the DB
	 *         for this cancellation
	 */
	 void cancelScheduledAlertsForSubscription(
			 BioRef subscriptionRef,
			 boolean createAlertActionLog) 
		 throws EpiException;
	 
	 /**
	 * Cancel all scheduled alerts for an alert subscription
	 * @param uow an open UnitOfWork
	 * @param subscription the subscription for which to cancel all unfired alerts
	 * @param createAlertActionLog - indicates whether an alertActionLog entry should be made in the DB
	 *         for this cancellation
	 */
	 void cancelScheduledAlertsForSubscription(
			 UnitOfWork uow,
			 Bio subscription,
			 boolean createAlertActionLog,
			 boolean reinitA) 
		 throws EpiException;
	
	/**
	 * Reschedule a scheduled alert
	 * @param alertRef a BioRef to the scheduled alert to reschedule
	 * @param newFireDate the new date when this alert should be fired
	 */
	void rescheduleScheduledAlert(BioRef alertRef, java.util.Calendar newFireDate) 
		throws EpiException;
	
	/**
	 * This method delivers a subscription event to the event bus.
	 * @param alertsSubscrEventId the Alerts scheduled event to deliver to the event bus
	 * @param alertsSubscriptionId the Alerts subscription to be evaluated when the event is received
	 * @param applicationBioRef a BioRef to the application business object associated with this alert
	 */
	void deliverScheduledEvent(GUID alertsSubscrEventId, GUID alertsSubscriptionId,  BioRef applicationBioRef)
		throws EpiException;
	
	/**
	 * This method processes an alert
	 * @param alertEventId an alerts event
	 * @param applicationBioRef a BioRef to the application business object used to evaluate the alert
	 */
	void fireAlert(GUID alertEventId, BioRef applicationBioRef)
		throws EpiException;

	/**
	 * This method processes an alert
	 * @param alertEventId an alerts event
	 * @param applicationBio the application business object used to evaluate the alert
	 */
	void fireAlert(GUID alertEventId, Bio applicationBio)
		throws EpiException;

	/**
	 * This method evaluates the subscriptions of an alert event
	 * @param uow a valid UnitOfWork
	 * @param alertEventId an alerts event
	 * @param applicationBio the application business object used to evaluate the alert
	 */
	 void evalSubscriptions(
			 UnitOfWork uow,
			 GUID alertEventId,
			 Bio applicationBio)
		 throws EpiException;
	
	/**
	 * This method retrieves the alertActionLog entries of a subscription
	 *  @param uow a valid UnitOfWork
	 *  @param selfSubscription the subscription used to filter results against
	 */	
	com.quaretec.shr.data.bio.BioCollection fetchAlertActionLogsForSubscription(
			UnitOfWork uow,
			Bio selfSubscription)
		throws EpiDataException;
	
	/**
	 * This method retrieves the alertActionLog entries of an application business object
	 *  @param uow a valid UnitOfWork
	 *  @param appObject the application business object used to filter results against
	 */	
	com.quaretec.shr.data.bio.BioCollection fetchAlertActionLogsForAppBio(
			UnitOfWork uow,
			Bio appObject)
		throws EpiDataException;
	
	/**
	 * This method retrieves a list of all alertActionLog that match the passed in conditions
	 *  @param uow a valid UnitOfWork
	 *  @param appObject the application business object used to filter results against
	 *  @param action the action to filter on
	 */	
	com.quaretec.shr.data.bio.BioCollection fetchAlertActionLogsForAppBio(
			UnitOfWork uow,
			Bio appObject,
			int action)
		throws EpiDataException;
	
	/**
	 * This method retrieves a list of all alertActionLog that match the passed in conditions
	 *  @param uow a valid UnitOfWork
	 *  @param selfSubscription the subscription used to filter results against
	 *  @param appObject the application business object used to filter results against
	 */	
	com.quaretec.shr.data.bio.BioCollection fetchAlertActionLogs(
			UnitOfWork uow,
			Bio selfSubscription,
			Bio appObject)
		throws EpiDataException;
	
	/**
	 * Attach an ACLSubscriptionAction to a parent ACLSubscription.
	 * @param subscriptionRef a BioRef to the parent ACLSubscription
	 * @param actionId the stateId of the ACLSubscriptionAction to attach
	 * @param priority the priority of the attached action
	 * @param collectionMap a HashMap containing additional properties of the action
	 */
	 void attachSubscriptionAction(
			 BioRef subscriptionRef,
			 String actionId,
			 int priority,
			 java.util.HashMap collectionMap) 
		 throws EpiException;
	
	 /**
	 * Detach all ACLSubscriptionAction's from an ACLSubscription
	 * @param subscriptionRef a BioRef to the parent ACLSubscription
	 */
	void detachAllSubscriptionActions(BioRef subscriptionRef) 
		throws EpiException;
	
	 /**
	 * Remove an ACLSubscriptionAction linked to an ACLSubscription.
	 * @param subscriptionRef a BioRef to the parent ACLSubscription
	 * @param actionId the stateId of the ACLSubscriptionAction to detach
	 */
	 void detachSubscriptionAction(
			 BioRef subscriptionRef,
			 String actionId) 
		throws EpiException;
	 
	 /**
	 * This method performs the evaluation of a subscription.
	 * @param reminderBio the subscription to evaluate
	 * @param appObject the application business object used to evaluate the subscription
	 */
	 void processSubscription(
			 Bio reminderBio,
			 Bio appObject)
		 throws EpiException;

	/**
	 * This method performs the evaluation of a subscription with a filter expression.
	 * @param reminderBio the subscription to evaluate
	 * @param appObject the application business object used to evaluate the subscription
	 * @param filterExpr the filter expression to apply
	 */
	 void processSubscription(
			 Bio reminderBio,
			 Bio appObject,
			 DBLExpression filterExpr )
		 throws EpiException;


	/**
	 * This method allow to schedule a reminder to be triggered
	 * whenever a BioTime of the application is reached.
	 *
	 * @param uow is an object of type UnitOfWork used for the database work
	 * @param subscriptionActionBio represents the reminder that will have to be
	 *        instantiated.
	 * @param time is used by the Alerts Service to determine the
	 *        reminder fire date.
	 * @param timeProfileBio the time profile of the subscription
	 */
		Bio setSubscriptionBioTime(UnitOfWork uow,
				Bio subscriptionActionBio,
				AlertTime time, 
				Bio timeProfileBio)
		throws EpiDataException;

	/**
	 * This method allow to access at a property value
	 * @param propertyName represents the name of a property stored in the resource bundle
	 * @return a String representing the property value
	 */
	 public String getStringProperty(String propertyName)
		throws EpiException;
	
	/**
	 * This method allow to access at a property value
	 * @param propertyName represents the name of a property stored in the resource bundle
	 * @return an Object representing the property value
	 */
	 public Object getProperty(String propertyName)
		throws EpiException;	
}

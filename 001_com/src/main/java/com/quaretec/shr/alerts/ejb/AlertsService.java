package com.quaretec.shr.alerts.ejb;

import com.quaretec.shr.alerts.AlertTime;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * <P>This interface defines a means of creating alerts on objects in BioSphere.</P>
 */
public interface AlertsService extends EJBObject {

    /**
     * Retrieve an object for a given key. (used for Diagnostic purposes)
     * 
     * @param userContext caller context info (user, app, and Bio context)
     * @param key The key for which we want to retrieve the value.
     * @return Object, The Object that was retrieved.
     */
    public java.lang.Object getProperty(EpnyUserContext userContext, java.lang.String key) throws RemoteException, EpiSecurityException, EpiException;
    

    /**
     * Creates an alert type event. This only needs to be done once per event for each source requiring the event.
     * 
     * @param userContext  caller context info (user, app, and Bio context)
     * @param unitOfWork   This is a transactional parameter. If specified, alert event will only be created once
     *                     <code>unitOfWork</code> is committed.
     * @param name         Name of the event
     * @param description  A brief description of the event
     * @param type         The level of the alert event.
     * @param srcID        The local-id for the unit associated with the event
     * @param srcServerID  The originator Id where the event is defined
     * @param key          Application defined identifier for the event type
     * @param days         Number of business days to schedule the event for
     * @param ack          Acknowledgement flag for the event
     * @param wait         Identifier associated with the alert event.
     * @throws             com.quaretec.shr.data.error.EpiDataException Thrown if a data error occurs
     * @throws             com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *                     object's history
     */
    public Bio createAlertEvent(EpnyUserContext userContext, UnitOfWork unitOfWork, String name, String description, int type, GUID srcID, GUID srcServerID, String key, int days, boolean ack, GUID wait)
            throws RemoteException, EpiSecurityException, EpiDataException;


    /**
     * Creates an alert type event. This only needs to be done once per event for each source requiring the event.
     * 
     * @param userContext
     * @param unitOfWork
     * @param name
     * @param description
     * @param type
     * @param srcID
     * @param srcServerID
     * @param key
     * @param days
     * @param ack
     * @param strategy
     * @param wait
     * @throws RemoteException
     * @throws EpiSecurityException
     * @throws EpiDataException
     */
    public Bio createAlertEvent(EpnyUserContext userContext, UnitOfWork unitOfWork, String name, String description, int type, GUID srcID, GUID srcServerID, String key, int days, boolean ack, boolean strategy, GUID wait)
            throws RemoteException, EpiSecurityException, EpiDataException;


    /**
     * Creates a new subscription for an application Bio.
     * 
     * @param userContext  Caller context info (user, app, and Bio context)
     * @param unitOfWork   This is a transactional parameter. If specified, subscription will only be created once
     *                     unitOfWork is committed.
     * @param name         Name of the subscription
     * @param description  A brief description of the subscription
     * @param type         The level of alerts to subscribe to.
     * @param userID       The user who subscribed to the event.
     * @param sourceID     The local Id of the unit of work that caused the subscription to be created.
     * @param appBioRef    Reference to the application Bio to which the subscription applies.
     * @param key          This is an additional identifying string to differentiate user subscriptions.
     * @param obpoint      Application specific information for the subscription, passed through as an object parameter.
     * @param priority     The priorty level.
     * @param active       If the subscription should be active. true == active
     * @param cancelFired  Should we cancel all fired alerts in the subscription
     * @param fireUnique Only evaluate the aec if it was evaluated previously
     * @param fireOnAbsTying If absolute time is set, fire on any changes that may tie to the subscription.
     * @throws             com.quaretec.shr.data.error.EpiDataException Thrown if a data error occurs
     * @throws             com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *                     object's history
     */
    public Bio createSubscription(EpnyUserContext userContext,
                                  UnitOfWork unitOfWork,
                                  String name,
                                  String description,
                                  int type,
                                  GUID userID,
                                  GUID sourceID,
                                  BioRef appBioRef,
                                  String key,
                                  Bio obpoint,
                                  int priority,
                                  boolean active,
                                  boolean cancelFired,
                                  boolean fireUnique,
                                  boolean fireOnAbsTying)
        throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * Creates subscription with a parent to an existing subscription.
     * 
     * @param name           name of the subscription
     * @param description    A brief description of the subscription
     * @param type           The level of alerts to subscribe to.
     * @param parentSub      The parent subscription to the new subscription
     * @param sourceID       The local Id of the unit of work that caused the subscription to be created.
     * @param key            This is an additional identifying string to differentiate user subscriptions.
     * @param unitOfWork     If specified, then the changes will be saved when unitOfWork is committed. This is a transactional
     *                       parameter.
     * @param obpoint        Application specific information for the subscription.
     * @param priority       The priorty level.
     * @param defer          true == deferred
     * @throws EpiSecurityException - If user does not have authorization to change some object's history.
     * @throws EpiDataException
     */
    public Bio createChildSubscription(EpnyUserContext userContext,
            UnitOfWork unitOfWork,
            String name,
            String description,
            int type,
            Bio parentSub,
            GUID sourceID,
            String key,
            Bio obpoint,
            int priority,
            boolean defer) throws RemoteException, EpiSecurityException, EpiDataException;


    /**
     * Updates an existing subscription.
     * 
     * @param userContext
     * @param unitOfWork         If specified, then the changes will be saved when unitOfWork is committed. This is a transactional
     *                           parameter.
     * @param subscription       BioDescriptor for subscription to be updated
     * @param subscriptionName   Name of the subscription
     * @param description        A brief description of the subscription
     * @param type               The level of alerts to subscribe to.
     * @param sourceID           The unitOfWork which caused the subscription to be created.
     * @param appBioRef          Reference to the application Bio to which the subscription applies.
     * @param obpoint            Application specific information for the subscription.
     * @param priority           The priorty level.
     * @param active             If the subscription should be active. true == active
     * @param cancelFired        Should we cancel all fired alerts in the subscription
     * @param fireUnique         Only evaluate the aec if it was fired previously
     * @param fireOnAbsTying     If absolute time is set, fire on any changes that may tie to the subscription.
     * @return                   BioDescriptor for updated subscription
     * @exception                com.quaretec.shr.util.exceptions.EpiException
     * @exception                com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *                           object's history
     */
    public Bio updateSubscription(EpnyUserContext userContext,
                                  UnitOfWork unitOfWork,
                                  Bio subscription,
                                  String subscriptionName,
                                  String description,
                                  int type,
                                  GUID sourceID,
                                  BioRef appBioRef,
                                  Bio obpoint,
                                  int priority,
                                  boolean active,
                                  boolean cancelFired,
                                  boolean fireUnique,
                                  boolean fireOnAbsTying)
        throws RemoteException, EpiSecurityException, EpiException;

    /**
     * Updates a child subscription. Does not update parent subscription
     * 
     * @param userContext
     * @param unitOfWork      If specified, then the changes will be saved when unitOfWork is committed. This is a transactional
     *                        parameter.
     * @param subscription    BioDescriptor for subscription to be updated
     * @param subscriptionName Name of the subscription
     * @param description     A brief description of the subscription
     * @param type            The level of alerts to subscribe to.
     * @param sourceID        The unitOfWork which caused the subscription to be created.
     * @param obpoint         Application specific information for the subscription.
     * @param priority        The priorty level.
     * @param active          If the subscription should be active. true == active
     * @param cancelFired     Should we cancel all fired alerts in the subscription
     * @return BioDescriptor for updated subscription
     * @exception com.quaretec.shr.util.exceptions.EpiException
     * @exception com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *            object's history
     */
    public Bio updateChildSubscription(EpnyUserContext userContext,
                                       UnitOfWork unitOfWork,
                                       Bio subscription,
                                       String subscriptionName,
                                       String description,
                                       int type,
                                       GUID sourceID,
                                       Bio obpoint,
                                       int priority,
                                       boolean active,
                                       boolean cancelFired)
        throws RemoteException, EpiSecurityException, EpiException;

    /**
     * Cancels all unfired alerts in a subscription
     * 
     * @param userContext
     * @param subscriptionRef Reference to a subscription
     * @exception com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *            object's history
     */
    public void cancelSubscription(EpnyUserContext userContext, BioRef subscriptionRef) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * This method configures an subscription to use AbsoluteTime alert strategy for the subscription.
     * 
     * @param userContext
     * @param unitOfWork           If specified, then the changes will be saved when unitOfWork is committed. This is a
     *                             transactional parameter.
     * @param subscription         Subscription Bio descriptor
     * @param time                 The point in time to alert on.
     * @param period               The Bio attribute and time units to use relative to the alert point in time.
     * @exception                  com.quaretec.shr.data.error.EpiDataException
     * @exception                  com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *                             object's history
     */
    public Bio setSubscriptionAbsoluteTime(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio subscription, Calendar time, Bio period) throws RemoteException, EpiSecurityException, EpiDataException;


    /**
     * This method configures a relative alert policy for the subscription.
     * 
     * @param userContext
     * @param unitOfWork          If specified, then the changes will be saved when unitOfWork is committed. This is a
     *                            transactional parameter.
     * @param subscription        BioDescriptor to the subscription
     * @param time_attribute_key  Bio attribute to use for next alert scheduling.
     * @param offset              The time value to add to the Bio attribute.
     * @param period              The Bio attribute and time units to use relative to the alert point in time.
     * @exception                 com.quaretec.shr.data.error.EpiDataException
     * @exception                 com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *                            object's history
     */
    public Bio setSubscriptionRelativeTime(EpnyUserContext userContext,
            UnitOfWork unitOfWork,
            Bio subscription,
            String time_attribute_key,
            int offset,
            Bio period) throws RemoteException,
            EpiSecurityException, EpiDataException;


    /**
     * This method configures a relative alert policy for the subscription.
     * 
     * @param userContext
     * @param unitOfWork     If specified, then the changes will be saved when unitOfWork is committed. This is a transactional
     *                       parameter.
     * @param subscription   BioDescriptor to the subscription
     * @param offset         The time offset from now to schedule the alert at. This value combined with the unit parameter below
     *                       is used to determine the scheduled time.
     * @param unit           The Calendar constant to use for the period to schedule the alert
     * @param period         The Bio attribute and time units to use relative to the alert point in time.
     * @exception            com.quaretec.shr.data.error.EpiDataException
     * @exception            com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *                       object's history
     */
    public Bio setSubscriptionRelativeTime(EpnyUserContext userContext,
            UnitOfWork unitOfWork,
            Bio subscription,
            int offset,
            int unit,
            Bio period)
        throws RemoteException, EpiSecurityException, EpiDataException;


    /**
     * This method configures a relative alert policy for the subscription.
     * 
     * @param userContext
     * @param unitOfWork           If specified, then the changes will be saved when unitOfWork is committed. This is a
     *                             transactional parameter.
     * @param subscription         BioDescriptor to the subscription
     * @param time_attribute_key   Bio attribute to use for next alert scheduling.
     * @param percent              The percent to use for an adjusted time value by taking percent * current time value.
     * @param offset               The time value to add to the adjusted value from percent.
     * @param period         The Bio attribute and time units to use relative to the alert point in time.
     * @exception                  com.quaretec.shr.data.error.EpiDataException
     * @exception                  com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *                             object's history
     */
    public Bio setSubscriptionBioTimePercent(EpnyUserContext userContext,
            UnitOfWork unitOfWork,
            Bio subscription,
            String time_attribute_key,
            int percent,
            int offset,
            Bio period)
        throws RemoteException, EpiSecurityException, EpiDataException;


    /**
     * This method configures a relative alert policy for the subscription.
     * 
     * @param userContext
     * @param unitOfWork            If specified, then the changes will be saved when unitOfWork is committed. This is a
     *                              transactional parameter.
     * @param subscription          BioDescriptor to the subscription
     * @param time_attribute_key    Bio attribute to use for next alert scheduling.
     * @param offset_attribute_key  The Bio attribute to use as the amount to add for the new scheduled time. (Relative to the
     *                              time_attribute_key).
     * @param unit                  Identifies the Calendar units to use for the added time
     * @param period          The Bio attribute and time units to use relative to the alert point in time.
     * @exception                   com.quaretec.shr.data.error.EpiDataException
     * @exception                   com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change
     *                              some object's history
     */
    public Bio setSubscriptionBioTimeOffset(EpnyUserContext userContext,
            UnitOfWork unitOfWork,
            Bio subscription,
            String time_attribute_key,
            String offset_attribute_key,
            int unit,
            Bio period)
        throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * This method configures a relative alert policy for the subscription.
     * 
     * @param userContext
     * @param unitOfWork             If specified, then the changes will be saved when unitOfWork is committed. This is a
     *                               transactional parameter.
     * @param subscription           BioDescriptor to the subscription
     * @param time_attribute_key     Bio attribute to use for next alert scheduling.
     * @param offset                 The amount to add for the new scheduled time. (Relative to the
     *                               time_attribute_key).
     * @param unit                   Identifies the Calendar units to use for the added time parameter (e.g.
     *                               Calendar.HOUR_OF_DAY)
     * @param period           The Bio attribute and time units to use relative to the alert point in time.
     * @exception          com.quaretec.shr.data.error.EpiDataException
     * @exception          com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change
     *                             some object's history
     */
    public Bio setSubscriptionBioTimeOffset(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio subscription, String time_attribute_key, int offset, int unit, Bio period) throws RemoteException, EpiSecurityException, EpiDataException;


    /**
     * This method configures a reoccurring relative alert policy for the subscription.
     * 
     * @param userContext
     * @param unitOfWork          If specified, then the changes will be saved when unitOfWork is committed. This is a
     *                            transactional parameter.
     * @param subscription        BioDescriptor to the subscription
     * @param unit                Identifies the Calendar units to use for the added time parameter (e.g. Calendar.HOUR_OF_DAY)
     * @param offset              The amount to add for each successive scheduled time.
     * @param period        The point in time the recurrence is relative to.
     * @exception            com.quaretec.shr.data.error.EpiDataException
     * @exception            com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change some
     *                       object's history
     */
    public Bio setSubscriptionRecurringTime(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio subscription, int unit, int offset, Calendar period) throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * Returns a list of scheduled, unfired alert events for a particular subscription.
     * 
     * @param userContext       Caller context info (user, app, and Bio context)
     * @param unitOfWork        Transactional parameter
     * @param subscription      App Bio subscription to retrieve alerts for
     * @return                  list of scheduled, unfired alert events
     * @exception  com.quaretec.shr.data.error.EpiDataException   Thrown if a data error occurs
     */
    public BioCollection fetchScheduledAlertsForSubscription(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio subscription) throws RemoteException, EpiSecurityException, EpiDataException;


    /**
     * Returns a list of scheduled, unfired alert events for a particular app Bio.
     * 
     * @param userContext      Caller context info (user, app, and Bio context)
     * @param unitOfWork       Transactional parameter
     * @param appBio           bio of AEC subscription
     * @return                 list of scheduled, unfired alert events
     * @exception com.quaretec.shr.data.error.EpiDataException Thrown if a data error occurs
     */
    public BioCollection fetchScheduledAlertsForAppBio(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio appBio) throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * Returns a list of scheduled, unfired alert events for a particular app Bio, that fall before a given date
     * 
     * @param userContext      Caller context info (user, app, and Bio context)
     * @param unitOfWork       Transactional parameter
     * @param appBio           bio of AEC subscription
     * @param daysAfter        Number of days limiting the alerts returned
     * @return  list of scheduled, unfired alert events
     * @exception com.quaretec.shr.data.error.EpiDataException      Thrown if a data error occurs
     */
    public BioCollection fetchScheduledAlertsForAppBio(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio appBio, int daysAfter) throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * Returns all alerts for a given subscription and app Bio.
     * 
     * @param userContext               Caller context info (user, app, and Bio context)
     * @param unitOfWork                Transactional parameter
     * @param subscription              BioDescriptor for source subscription.
     * @param appBio                    BioDescriptor for app Bio to retrieve alerts for
     * @return                          list of scheduled, unfired alert events
     * @exception com.quaretec.shr.data.error.EpiDataException          Thrown if a data error occurs
     */
    public BioCollection fetchScheduledAlerts(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio subscription, Bio appBio) throws RemoteException, EpiSecurityException, EpiDataException;

    
    /**
     * Cancels a scheduled, unfired alert.
     * 
     * @param userContext
     * @param alertRef          Alert to be cancelled
     * @exception EpiException Thrown if an alert error occurs
     */
    public void cancelScheduledAlert(EpnyUserContext userContext, BioRef alertRef) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * Cancels all scheduled, unfired alerts for a subscription. All related Fired alerts will also be cancelled if
     * flag is set.
     * 
     * @param userContext
     * @param unitOfWork
     * @param subscription		Application Subscription object
     * @param deleteFired		If true, delete all alerts that have fired
     * @param deleteSubscriptions	If true, delete the subscriptions as well
     * @exception com.quaretec.shr.util.exceptions.EpiException                                   Thrown if an alert error occurs
     * @exception com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change
     *            some object's history
     */
    public void cancelScheduledAlertsForSubscription(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio subscription, boolean deleteFired, boolean deleteSubscriptions) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * Cancels all scheduled, unfired alerts for a subscription.
     * 
     * @param userContext
     * @param subscriptionRef	Reference to the application subscription
     * @param deleteFired		If true, delete all alerts that have fired for the sub.
     * @exception com.quaretec.shr.util.exceptions.EpiException                                   Thrown if an alert error occurs
     * @exception com.quaretec.shr.util.exceptions.EpiSecurityException If user does not have authorization to change
     *            some object's history
     */
    public void cancelScheduledAlertsForSubscription(EpnyUserContext userContext, BioRef subscriptionRef, boolean deleteFired) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * Reschedules  a scheduled, unfired alert.
     * 
     * @param userContext
     * @param scheduledAlertRef  Alert reference
     * @param time				Time to reschedule the alert
     * @exception EpiException Thrown if an alert error occurs
     */
    public void rescheduleScheduledAlert(EpnyUserContext userContext, BioRef scheduledAlertRef, Calendar time) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * Override default delivery.
     * 
     * @param userContext
     * @param unitOfWork		Identifier of the unit of work
     * @param appBio			Identifier of the app Bio
     * @param subscriptionRef	App Bio subscription
     * @exception EpiException   Thrown if an alert error occurs
     */
    public void deliverScheduledEvent(EpnyUserContext userContext, GUID unitOfWork, GUID appBio, BioRef subscriptionRef) throws RemoteException, EpiSecurityException, EpiException;

    /**
     *  This method processes scheduled alert events on app bios. It is used to override default processing of scheduled alerts.
     * 
     * @param userContext
     * @param sourceID
     * @param appBio
     * @exception  EpiSecurityException
     * @exception  EpiException  
     */
    public void fireAlert(EpnyUserContext userContext, GUID sourceID, Bio appBio) throws RemoteException, EpiSecurityException, EpiException;

    /**
     *  This method processes scheduled alert events on app bios. It is used to override default processing of scheduled alerts.
     * 
     * @param userContext
     * @param sourceID
     * @param appBio
     * @exception  EpiSecurityException
     * @exception  EpiException  
     */
    public void fireAlert(EpnyUserContext userContext, GUID sourceID, BioRef appBio) throws RemoteException, EpiSecurityException, EpiException;

    /**
     *  This method processes active subscriptions for app bios. It is used to override default processing of subscriptions.
     * @param userContext
     * @param unitOfWork
     * @param sourceGUID
     * @param appBio
     * @exception EpiException
     */
    public void evalSubscriptions(EpnyUserContext userContext, UnitOfWork unitOfWork, GUID sourceGUID, Bio appBio) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * Retrieve all the Fired alerts for a particular source bio.
     * 
     * @param userContext     Caller context info (user, app, and Bio context)
     * @param unitOfWork      The local-id for the unit associated with the subscription
     * @param sourceID        The source Id.
     * @return Collection     The resulting subscriptions.
     * @exception com.quaretec.shr.data.error.EpiDataException Thrown if a data error occurs
     */
    public BioCollection fetchFiredAlerts(EpnyUserContext userContext, UnitOfWork unitOfWork, GUID sourceID) throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * Retrieve all the alert action logs for a particular subscription.
     * 
     * @param userContext     Caller context info (user, app, and Bio context)
     * @param unitOfWork      The local-id for the unit associated with the subscription
     * @param subscription    Subscription that we are fetching the alert logs for.
     * @return Collection     The resulting logs.
     * @exception com.quaretec.shr.data.error.EpiDataException    Thrown if a data error occurs
     */
    public BioCollection fetchAlertActionLogsForSubscription(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio subscription) throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * 
     * @param userContext       Caller context info (user, app, and Bio context)
     * @param unitOfWork        The local-id for the unit associated with the subscription
     * @param appBio            The application bio we are fetching the alert logs for.
     * @param age               Specifies age in days. To be used to exclude alerts older than a number of days.
     * @return                  list of fired alerts
     * @exception com.quaretec.shr.data.error.EpiDataException      Thrown if a data error occurs
     */
    public BioCollection fetchAlertActionLogsForAppBio(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio appBio, int age) throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * 
     * @param userContext        Caller context info (user, app, and Bio context)
     * @param unitOfWork         The local-id for the unit associated with the subscription
     * @param appBio             The application bio we are fetching the alert logs for.
     * @return                   list of fired alerts
     * @exception com.quaretec.shr.data.error.EpiDataException     Thrown if a data error occurs
     */
    public BioCollection fetchAlertActionLogsForAppBio(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio appBio) throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * Retrieve the alert action logs for a subscription and app Bio.
     * 
     * @param userContext     Caller context info (user, app, and Bio context)
     * @param unitOfWork      The local-id for the unit associated with the subscription
     * @param subscription    Subscription that we are fetching the alert logs for.
     * @param appBio          The application Bio that an alert was fired for.
     * @return                The resulting logs.
     * @exception com.quaretec.shr.data.error.EpiDataException     Thrown if a data error occurs
     */
    public BioCollection fetchAlertActionLogs(EpnyUserContext userContext, UnitOfWork unitOfWork, Bio subscription, Bio appBio) throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * Attaches an action to an existing subscription in the datastore. More than 1 action can be associated with a
     * particular subscription.
     * 
     * @param userContext
     * @param subscriptionRef   Reference to the subscription
     * @param action            The action to be added to the subscription.
     * @param priority          The order to perform the action
     * @param parms             The parameters which should be passed to the action as arguments.
     */
    public void attachSubscriptionAction(EpnyUserContext userContext, BioRef subscriptionRef, String action, int priority, HashMap parms) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * Detaches all the actions from the Subscription instance in the datastore.
     * 
     * @param userContext         Caller context info (user, app, and Bio context)
     * @param subscriptionRef     Reference to the subscription
     */
    public void detachAllSubscriptionActions(EpnyUserContext userContext, BioRef subscriptionRef) throws RemoteException, EpiSecurityException, EpiException;


    /**
     * Detaches an action from the Subscription instance in the datastore.
     * 
     * @param userContext         Caller context info (user, app, and Bio context)
     * @param subscriptionRef     Reference to the subscription
     * @param action              The action to be removed from the subscription.
     */
    public void detachSubscriptionAction(EpnyUserContext userContext, BioRef subscriptionRef, String action) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * This is the failsafe method of processing scheduled alerts. It is used to evaluate alerts missed by default
     * processing.
     * 
     * @param userContext      Caller context info (user, app, and Bio context)
     * @param subscriptionRef  Subscription that we are evaluating for firing
     * @param appBio           Alert source object
     * @param dbl              Expression used in evaluating the subscription
     */
    public void processSubscription(EpnyUserContext userContext, Bio subscriptionRef, Bio appBio, DBLExpression dbl) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * This is the failsafe method of processing scheduled alerts. It is used to evaluate alerts missed by default
     * processing.
     * 
     * @param userContext        Caller context info (user, app, and Bio context)
     * @param subscription   Subscription that we are evaluating for firing
     * @param appBio         Alert source object
     */
    public void processSubscription(EpnyUserContext userContext, Bio subscription, Bio appBio) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * This method configures an alert time policy for the subscription.
     * 
     * @param userContext
     * @param unitOfWork         If specified, then the changes will be saved when unitOfWork is committed. This is a
     *                           transactional parameter.
     * @param subscription       BioDescriptor to the subscription
     * @param time               The alert time to use.
     * @param period             The Bio attribute and time units to use relative to the alert point in time.
     */
    public Bio setSubscriptionBioTime(com.quaretec.shr.sf.util.EpnyUserContext userContext, UnitOfWork unitOfWork, Bio subscription, AlertTime time, Bio period) throws RemoteException, EpiSecurityException, EpiDataException;


    /**
     * Retrieve an object string for a given key. (used for Diagnostic purposes)
     * 
     * @param userContext caller context info (user, app, and Bio context)
     * @param key The key for which we want to retrieve the value.
     * @return String, The value that was retrieved.
     */
    public String getStringProperty(EpnyUserContext userContext, java.lang.String key) throws RemoteException, EpiSecurityException, EpiException;
}

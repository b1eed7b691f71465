package com.quaretec.shr.alerts.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.AlertEvent;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.math.IntegerConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

/**
 * Static helpers that build and edit alert bios inside a caller's unit of work: events,
 * subscriptions, times, recurrences, logs, fired alerts and push messages. Only the
 * deleteSubscription methods and createPushMessage call save, so callers commit their own unit of
 * work for everything else.
 */
public class AlertsDataUtil {
    // Global types
    
    public interface AlertEventType {
        /**
         * The codes are 0, 1, 3 and 5, not consecutive. They are used only through the switch
         * statements below, so callers must use these names rather than count through the values.
         */
        public final static int AFTER_INSERT = 0;
        public final static int AFTER_UPDATE = 1;
        public final static int AFTER_INSERT_AND_UPDATE = 3;
        public final static int NONE = 5;
    }
    
    /**
     * Stored as the lookup codes "alert", "reminder" and "slo".
     */
    public interface SubscriptionType {
        public final static int ALERT = 0;
        public final static int REMINDER = 1; 
        public final static int SLO = 2;
    }
	
	public interface AlertTimeType {
        public final static int BIO_TIME_OFFSET = 0;
        public final static int BIO_TIME_PERCENT = 1;
        public final static int RELATIVE_TIME = 2;
        public final static int ABSOLUTE_TIME = 3;
	}

	
	public interface TimeUnitsType {
        public final static int SECONDS = 0;
        public final static int MINUTES = 1;
        public final static int HOURS = 2;
        public final static int DAYS = 3;
        public final static int BUSINESS_SECONDS = 4;
        public final static int BUSINESS_MINUTES = 5;
        public final static int BUSINESS_HOURS = 6;
        public final static int BUSINESS_DAYS = 7;
	}

	/**
	 * Stored as the lookup codes "email", "popup" and "log".
	 */
	public interface ActionType {
        public final static int EMAIL = 0;
        public final static int POPUP = 1;
        public final static int LOG = 2;
	} 

	// AlertEvent methods
	
	
	/**
	 * Method createAlertEvent -
	 * 
	 * @param uow
	 * @param alertEventName
	 * @param alertEventDescription
	 * @param alertEventType - enum type, use AlertsDataUtil.AlertEventType static interface
	 * @param ownerID - GUID, user/owner id 
	 * @param triggerIBRExprID - GUID of trigger expression
	 * @param appBioName -
	 * @param alertPriority - int, alert priority
	 * @param alertEnabledFlag - boolean, enable or disable alert
	 * @param applicationModuleID - GUID, application module id <br>
     * @return Bio - AlertEvent object
     */    
    public static Bio createAlertEvent(
    		UnitOfWork uow,
    		String alertEventName,
    		String alertEventDescription,
    		int alertEventType,
    		GUID ownerID,
    		GUID triggerIBRExprID,
    		String appBioName,
    		int alertPriority,
    		boolean alertEnabledFlag,
    		GUID applicationModuleID
    		) throws EpiDataException {
    	// This shorter overload always marks the event as edge triggered.
    	return createAlertEvent(
        		uow, alertEventName,
        		alertEventDescription,
        		alertEventType,
        		ownerID,
        		triggerIBRExprID,
        		appBioName,
        		alertPriority,
        		alertEnabledFlag,
        		true,
        		applicationModuleID
        );

    }

    
	/**
	 * Method createAlertEvent -
	 * 
	 * @param uow
	 * @param alertEventName
	 * @param alertEventDescription
	 * @param alertEventType - enum type, use AlertsDataUtil.AlertEventType static interface
	 * @param ownerID - GUID, user/owner id 
	 * @param triggerIBRExprID - GUID of trigger expression
	 * @param appBioName -
	 * @param alertPriority - int, alert priority
	 * @param alertEnabledFlag - boolean, enable or disable alert
	 * @param edgeTriggerFlag - boolean, mark value changes in data to trigger (set to true) or all update activity (set to false)
	 * @param applicationModuleID - GUID, application module id <br>
     * @return Bio - AlertEvent object
     */    
	public static Bio createAlertEvent(
            UnitOfWork uow,
            String alertEventName,
            String alertEventDescription,
            int alertEventType,
            GUID ownerID,
            GUID triggerIBRExprID,
            String appBioName,
            int alertPriority,
            boolean alertEnabledFlag,
            boolean edgeTriggerFlag,
            GUID applicationModuleID
            ) throws EpiDataException {
        
        // The name, type, priority and both flags are always written. Description, owner, trigger
        // expression, application bio name and module are written only when non-null.
        Bio alertEventBio = uow.createBio("meta_alert_event");
        alertEventBio.set("alert_event_name", alertEventName);
        
        if (alertEventDescription != null)
            alertEventBio.set("description", alertEventDescription);
        
        String alertEventTypeString;
        
        // The int is translated to a code string and then to a lookup ID from alert_event_type_ad;
        // the constant itself is never stored. Any value other than the three listed cases is
        // stored as "none".
        switch (alertEventType) {
        case AlertEventType.AFTER_INSERT:
            alertEventTypeString = "after_insert";
            break;
        case AlertEventType.AFTER_UPDATE:
            alertEventTypeString = "after_update";
            break;
        case AlertEventType.AFTER_INSERT_AND_UPDATE:
            alertEventTypeString = "after_insert_and_update";
            break;
        default: //  AlertEventType.NONE:
            alertEventTypeString = "none";
            break;
        }

        // The event type domain is resolved by its global lookup name, not through an attribute of
        // meta_alert_event.
        alertEventBio.set("event_type_id", getLookupIDFromValue("alert_event_type_ad", alertEventTypeString));

        if (ownerID != null)
        	alertEventBio.set("owner_id", ownerID);
        
        if (triggerIBRExprID != null)
            alertEventBio.set("trigger_ibr_expr_id", triggerIBRExprID);
        
        if (appBioName != null)
            alertEventBio.set("app_bio_name", appBioName);
        
        alertEventBio.set("priority", new Integer(alertPriority));
        
        alertEventBio.set("enabled_flag", new Integer(alertEnabledFlag ? 1 : 0));
        
    	// Stored as 1 or 0, like enabled_flag.
    	alertEventBio.set("edge_triggered", IntegerConstants.getInteger(edgeTriggerFlag ? 1 : 0)); 
    	
    	if (applicationModuleID != null)
            alertEventBio.set("app_module_id", applicationModuleID);
        
        return (alertEventBio);
    }

    /**
     * Method getAlertEventType -
     * 
     * @param alertEvent
     * @return AlertsDataUtil.AlertEventType static interface constant
     * @throws EpiDataException
     */
    public static int getAlertEventType(AlertEvent alertEvent) throws EpiDataException {
        int result = AlertEventType.NONE;
        
        // Reverses the mapping in createAlertEvent by turning the stored lookup ID back into its
        // code string. Any code string other than the three listed yields NONE.
        String value = getValueFromLookupID("alert_event_type_ad", alertEvent.getEventTypeId());
  
        if (value.equals("after_insert")) 
            result = AlertEventType.AFTER_INSERT;
        else if (value.equals("after_update"))
            result = AlertEventType.AFTER_UPDATE;
        else if (value.equals("after_insert_and_update"))
            result = AlertEventType.AFTER_INSERT_AND_UPDATE;
        else
            result = AlertEventType.NONE;

        return (result);
    }

	/**
	 * Method getAlertEventType -
	 * 
	 * @param alertEventBio
	 * @return AlertsDataUtil.AlertEventType static interface constant
     * @throws EpiDataException
	 */
	public static int getAlertEventType(Bio alertEventBio) throws EpiDataException {
		int result = AlertEventType.NONE;
		
		// Same mapping as the AlertEvent overload, with the lookup ID read from the bio's
		// event_type_id.
		String value = getValueFromLookupID("alert_event_type_ad", alertEventBio.getString("event_type_id"));
		 
		if (value.equals("after_insert")) 
		    result = AlertEventType.AFTER_INSERT;
		else if (value.equals("after_update"))
		    result = AlertEventType.AFTER_UPDATE;
		else if (value.equals("after_insert_and_update"))
		    result = AlertEventType.AFTER_INSERT_AND_UPDATE;
		else
		    result = AlertEventType.NONE;

		return (result);
	}

    // AlertSubscription methods
    
		
	/**
	 * Method createSubscription -
	 * 
	 * @param uow
	 * @param subscriptionName
	 * @param subscriptionDescription
	 * @param subscriptionType - enum type, use AlertsDataUtil.SubscriptionType static interface
	 * @param alertEventID - GUID of alert event
	 * @param filterIBRExprID - GUID of filter expression
	 * @param appBioRef - Ref of root application business object for this subscription
	 * @param appBioName -
	 * @param userData - Bio, user data object
	 * @param alertTime - Bio, AlertTime object
	 * @param parentAlertSubscriptionBio - Bio, AlertSubscription object
	 * @param alertPriority - int, alert priority
	 * @param markedForDeleteFlag - boolean, logical deletion of alerts from data layer
	 * @param alertEnabledFlag - boolean, enable or disable alert
	 * @param alertDeployedFlag - boolean, alert is deployed as a scheduler item
	 * @param alertAutomatedConfigFlag - boolean, alert is automated (vs. requiring manual interaction to initiate alert)
	 * @param alertApplyToExistingDataFlag - boolean, should alert be applied to existing data or simply to created/updated data
	 * @param obsoletedFlag - boolean, alert is marked as obsoleted by the data layer
	 * @return Bio - AlertSubscription object <br>
     */
    public static Bio createSubscription(
    		UnitOfWork uow,
    		String subscriptionName,
    		String subscriptionDescription,
    		int subscriptionType,
    		GUID alertEventID,
    		GUID filterIBRExprID,
    		BioRef appBioRef,
    		String appBioName,
    		Bio userData,
    		Bio alertTime,
    		Bio parentAlertSubscriptionBio,
    		int alertPriority,
    		boolean markedForDeleteFlag,
    		boolean alertEnabledFlag,
    		boolean alertDeployedFlag,
    		boolean alertAutomatedConfigFlag,
    		boolean alertApplyToExistingDataFlag,
    		boolean obsoletedFlag
    		) throws EpiDataException {
    	
        // Null as the existing bio makes doSubscription create a new subscription.
        return (
        		doSubscription(
		        		uow,
		        		null,
		        		subscriptionName,
		        		subscriptionDescription,
		        		subscriptionType,
		        		alertEventID,
		        		filterIBRExprID,
		        		appBioRef,
		        		appBioName,
		        		userData,
		        		alertTime,
		        		parentAlertSubscriptionBio,
		        		alertPriority,
		        		markedForDeleteFlag,
		        		alertEnabledFlag,
		        		alertDeployedFlag,
		        		alertAutomatedConfigFlag,
		        		alertApplyToExistingDataFlag,
		        		obsoletedFlag     			
        				)		        		
    			);
    }

	/**
	 * Method updateSubscription
	 * 
	 * @param uow
	 * @param alertSubscriptionBio - Bio, AlertSubscription object to update
	 * @param subscriptionName
	 * @param subscriptionDescription
	 * @param subscriptionType - enum type, use AlertsDataUtil.SubscriptionType static interface
	 * @param filterIBRExprID - GUID of filter expression
	 * @param appBioRef - Ref of root application business object for this subscription
	 * @param userData - Bio, user data object
	 * @param alertPriority - int, alert priority
	 * @param markedForDeleteFlag - boolean, logical deletion of alerts from data layer
	 * @param alertEnabledFlag - boolean, enable or disable alert
	 * @param alertDeployedFlag - boolean, alert is deployed as a scheduler item
	 * @param alertAutomatedConfigFlag - boolean, alert is automated (vs. requiring manual interaction to initiate alert)
	 * @param alertApplyToExistingDataFlag - boolean, should alert be applied to existing data or simply to created/updated data
	 * @param obsoletedFlag - boolean, alert is marked as obsoleted by the data layer
	 * @return Bio - AlertSubscription object <br>
     */
    public static Bio updateSubscription(
    		UnitOfWork uow,
    		Bio alertSubscriptionBio,
    		String subscriptionName,
    		String subscriptionDescription,
    		int subscriptionType,
    		GUID filterIBRExprID,
    		BioRef appBioRef,
    		Bio userData,
    		int alertPriority,
    		boolean markedForDeleteFlag,
    		boolean alertEnabledFlag,
    		boolean alertDeployedFlag,
    		boolean alertAutomatedConfigFlag,
    		boolean alertApplyToExistingDataFlag,
    		boolean obsoletedFlag
    		) throws EpiDataException {

    	// Update passes null for the alert event, application bio name, alert time and parent.
    	// Those links keep whatever the subscription already has and cannot be changed through
    	// this method.
    	return (
        		doSubscription(
		        		uow,
		        		alertSubscriptionBio,
		        		subscriptionName,
		        		subscriptionDescription,
		        		subscriptionType,
		        		null,
		        		filterIBRExprID,
		        		appBioRef,
		        		null,
		        		userData,
		        		null,
		        		null,
		        		alertPriority,
		        		markedForDeleteFlag,
		        		alertEnabledFlag,
		        		alertDeployedFlag,
		        		alertAutomatedConfigFlag,
		        		alertApplyToExistingDataFlag,
		        		obsoletedFlag     			
        				)		        		
    			);
    }

    /**
     * Method doSubscription - creates a subscription, or updates the given one, and
     * propagates inherited settings to parent/child subscriptions.
     * 
     * @param uow
     * @param subscriptionBio - existing subscription, or null to create a new one
     * @return Bio - AlertSubscription object
     */
    private static Bio doSubscription(
    		UnitOfWork uow,
    		Bio subscriptionBio,
    		String subscriptionName,
    		String subscriptionDescription,
    		int subscriptionType,
    		GUID alertEventID,
    		GUID filterIBRExprID,
    		BioRef appBioRef,
    		String appBioName,
    		Bio userData,
    		Bio alertTime,
    		Bio parentAlertSubscriptionBio,
    		int alertPriority,
    		boolean markedForDeleteFlag,
    		boolean alertEnabledFlag,
    		boolean alertDeployedFlag,
    		boolean alertAutomatedConfigFlag,
    		boolean alertApplyToExistingDataFlag,
    		boolean obsoletedFlag
    		) throws EpiDataException {
    	
    	// Null creates a new e_alert_subscription; otherwise the given bio is edited in place.
    	// Every later step runs in both cases, so the fields written unconditionally below are
    	// overwritten on update too.
    	Bio alertSubscriptionBio = (subscriptionBio == null ?
        		uow.createBio("e_alert_subscription") :  
        		subscriptionBio
        	);
    	
        if (subscriptionName != null)
            alertSubscriptionBio.set("alert_subscription_name", subscriptionName); 

        if (subscriptionDescription != null)
        	alertSubscriptionBio.set("description", subscriptionDescription);

        // -1 leaves the stored subscription type untouched. ALERT and any code not listed below
        // are stored as "alert".
        if (subscriptionType != -1) {
	        String subscriptionTypeString;
	        
	        switch (subscriptionType) {
	        case SubscriptionType.REMINDER:
	        	subscriptionTypeString = "reminder";
	            break;
	        case SubscriptionType.SLO:
	        	subscriptionTypeString = "slo";
	            break;
	        default: //  SubscriptionType.ALERT:
	        	subscriptionTypeString = "alert";
	            break;
	        }
	        alertSubscriptionBio.set("subscription_type_lkp", getLookupIDFromValue("e_alert_subscription", "subscription_type_lkp", subscriptionTypeString));
        }
        
        // The ownership filter is always set to "always", on update as well as create. No
        // parameter lets a caller choose another value.
        alertSubscriptionBio.set("ownership_filter_type_lkp", getLookupIDFromValue("e_alert_subscription", "ownership_filter_type_lkp", "always"));

        if (alertEventID != null)
        	alertSubscriptionBio.set("alert_event_id", alertEventID);

        if (filterIBRExprID != null)
            alertSubscriptionBio.set("filter_ibr_expr_id", filterIBRExprID);
        
        if (appBioRef != null)
            alertSubscriptionBio.set("app_bio_ref", appBioRef);
        
        if (appBioName != null)
            alertSubscriptionBio.set("app_bio_name", appBioName);
        
        if (userData != null)
            alertSubscriptionBio.set("user_data", userData);
        
        if (alertTime != null)
            alertSubscriptionBio.set("e_alert_time", alertTime);
        
        // parent subscription support; an uninitialized parent reference is explicitly set to null
        if (parentAlertSubscriptionBio != null) {
            alertSubscriptionBio.set("parent_alert_subscr", parentAlertSubscriptionBio);
        }
        else {
        	// On a new subscription the parent attribute has never been written, so reading it
        	// throws EpiDataReadUninitializedException. Writing null here initializes it, which
        	// keeps the getBio call after the flags from throwing. An existing parent link is read
        	// and left unchanged.
        	try {
        		alertSubscriptionBio.getBio("parent_alert_subscr");
        	}
        	catch (EpiDataReadUninitializedException eduEx) {
        		alertSubscriptionBio.set("parent_alert_subscr", null);
        	}
        }
        
        // -1 leaves the stored priority untouched, so -1 itself can never be stored as a priority.
        if (alertPriority != -1)
        	alertSubscriptionBio.set("priority", new Integer(alertPriority));
        
        // revision_number is reset to 0 on every call, including updates of an existing
        // subscription.
        alertSubscriptionBio.set("revision_number", new Integer(0));
        
        // The six flags are written from the booleans on every call, so an update cannot leave a
        // flag unchanged. Callers must pass the current value to keep it.
        alertSubscriptionBio.set("marked_for_delete_flag", new Integer(markedForDeleteFlag ? 1 : 0));
        
        alertSubscriptionBio.set("enabled_flag", new Integer(alertEnabledFlag ? 1 : 0));
        
        alertSubscriptionBio.set("deployed_flag", new Integer(alertDeployedFlag ? 1 : 0));
        
        alertSubscriptionBio.set("automated_flag", new Integer(alertAutomatedConfigFlag ? 1 : 0));
        
        alertSubscriptionBio.set("apply_existing_data_flag", new Integer(alertApplyToExistingDataFlag ? 1 : 0));
        
        alertSubscriptionBio.set("obsolete_flag", new Integer(obsoletedFlag ? 1 : 0));
        
        // This runs after the flags are written, so the parent's deployed_flag, automated_flag and
        // app_bio_ref overwrite the values just set for this subscription. A child therefore never
        // keeps settings that differ from its parent.
        Bio parentBio = alertSubscriptionBio.getBio("parent_alert_subscr");
        if (parentBio != null)
        	doChildSubscriptionInheritance(uow, parentBio, alertSubscriptionBio); 

        // Pushes this subscription's final values down to every descendant. If it ran before the
        // flag writes, the old values would be propagated.
        doChildSubscriptionInheritance(uow, alertSubscriptionBio);
        
        return (alertSubscriptionBio);
    }
    
    /**
     * Method doChildSubscriptionInheritance - recursively applies inherited settings
     * to all child subscriptions.
     * 
     * @param uow
     * @param parentSubscriptionBio
     */
    private static void doChildSubscriptionInheritance(
    		UnitOfWork uow,
    		Bio parentSubscriptionBio) throws EpiDataException {

    	// Walks the subscription tree depth first. Each child first takes its parent's inherited
    	// values, then hands them on to its own children. There is no visited set, so the child
    	// links must form a tree without cycles or the recursion never ends.
    	BioCollection childSubscriptionBios = parentSubscriptionBio.getBioCollection("e_child_alert_subscrs");
        
        if ((childSubscriptionBios != null) && (childSubscriptionBios.size() > 0)) {
        	for (int i=0; i < childSubscriptionBios.size(); i++) {
        		Bio childSubscriptionBio = childSubscriptionBios.elementAt(i);
        		doChildSubscriptionInheritance(
        				uow,
        				parentSubscriptionBio,
        				childSubscriptionBio
        		);

        		doChildSubscriptionInheritance(uow, childSubscriptionBio);
        	}
        }
    }
    
    /**
     * Method doChildSubscriptionInheritance -
     * 
     * @param uow
     * @param parentSubscriptionBio
     * @param childSubscriptionBio
     */
    private static void doChildSubscriptionInheritance(
    		UnitOfWork uow,
    		Bio parentSubscriptionBio,
    		Bio childSubscriptionBio) throws EpiDataException {

        // inherit deployed, automated and application bio ref
    	childSubscriptionBio.set("deployed_flag", parentSubscriptionBio.get("deployed_flag"));
    	childSubscriptionBio.set("automated_flag", parentSubscriptionBio.get("automated_flag"));
        try {
        	// If the parent's app_bio_ref was never written, reading it throws and the child keeps
        	// its own app_bio_ref. The deployed and automated flags above are copied without such
        	// a guard.
        	childSubscriptionBio.set("app_bio_ref", parentSubscriptionBio.get("app_bio_ref"));
        }
        catch (EpiDataReadUninitializedException edruie) { /* parent app bio ref not set; nothing to inherit */ }

    }

    /**
     * Method deleteSubscription
     * @param parentSubscriptionBioRef
     * @throws EpiException
     */
    public static void deleteSubscription(BioRef parentSubscriptionBioRef) throws EpiException {
        BioService bioService = null;
        UnitOfWork uow = null;

        // Opens its own bio service and unit of work from the application.name system property.
        // The finally block cleans up the service whether or not the delete succeeds.
        try {
	        // get bio service
	        bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
	
	        // create a new unit of work
	        uow = bioService.getUnitOfWork();
	
	        Bio parentSubscriptionBio = uow.fetchBio(parentSubscriptionBioRef);
	        
	        deleteSubscription(uow, parentSubscriptionBio);
        }
        catch (EpiException e) {
        	throw e;
        }
        finally {
	        // clean-up Bio service
	        if (bioService != null)
	            bioService.cleanup();
	
	        uow = null;
        }
    }

    /**
     * Method deleteSubscription
     * @param uow
     * @param parentSubscriptionBio
     * @throws EpiDataException
     */
    public static void deleteSubscription(UnitOfWork uow, Bio parentSubscriptionBio) throws EpiDataException {
    	// Children are deleted before their parent, depth first, and uow.save() runs after each
    	// single delete. For example, a parent with two childless children gives three deletes and
    	// three saves, with the children first.
    	BioCollection childSubscriptions = parentSubscriptionBio.getBioCollection("e_child_alert_subscrs");
        
        if ((childSubscriptions != null) && (childSubscriptions.size() > 0)) {
	        // The child count is read once, before any child is deleted.
	        int size = childSubscriptions.size();
	        
	        for (int index=0; index < size; index++) {
	        	Bio childSubscription = childSubscriptions.elementAt(index);
	            deleteSubscription(uow, childSubscription);
	        }
        }
        parentSubscriptionBio.delete();
        uow.save();
    }       



	// AlertTime methods
	
	/**
	 * Method createAlertTime -
	 * 
	 * @param uow
	 * @param alertTimeType
	 * @param appTimeBioAttribute
	 * @param alertDate
	 * @param businessCalendarBio
	 * @param timePercent
	 * @param timeOffSet
	 * @param appBioOffsetAttribute
	 * @param timeOffSetUnitsType
	 * @param alertRecurTimeBio
	 * @param obsoleted
	 * @return Bio - AlertTime object
	 */
	public static Bio createAlertTime(
	        UnitOfWork uow,
	        int alertTimeType,
	        String appTimeBioAttribute,
	        Calendar alertDate,
	        Bio businessCalendarBio,
	        int timePercent,
	        int timeOffSet,
	        String appBioOffsetAttribute,
	        int timeOffSetUnitsType,
	        Bio alertRecurTimeBio,
	        boolean obsoleted
	        ) throws EpiDataException {
	    return (
        	doAlertTime(
            		uow,
            		null,
            		alertTimeType,
            		appTimeBioAttribute,
            		alertDate,
            		businessCalendarBio,
            		timePercent,
            		timeOffSet,
            		appBioOffsetAttribute,
            		timeOffSetUnitsType,
            		alertRecurTimeBio,
            		obsoleted
            		)
            	);
	}

    
	/**
	 * Method updateAlertTime -
	 * 
	 * @param uow
	 * @param alertTimeBio
	 * @param alertTimeType
	 * @param appTimeBioAttribute
	 * @param alertDate
	 * @param businessCalendarBio
	 * @param timePercent
	 * @param timeOffSet
	 * @param appBioOffsetAttribute
	 * @param timeOffSetUnitsType
	 * @param alertRecurTimeBio
	 * @param obsoleted
	 * @return Bio - AlertTime object
	 */
	public static Bio updateAlertTime(
	        UnitOfWork uow,
	        Bio alertTimeBio,
	        int alertTimeType,
	        String appTimeBioAttribute,
	        Calendar alertDate,
	        Bio businessCalendarBio,
	        int timePercent,
	        int timeOffSet,
	        String appBioOffsetAttribute,
	        int timeOffSetUnitsType,
	        Bio alertRecurTimeBio,
	        boolean obsoleted
	        ) throws EpiDataException {
	    return (
	    	doAlertTime(
    				uow,
    				alertTimeBio,
    				alertTimeType,
    				appTimeBioAttribute,
    				alertDate,
    				businessCalendarBio,
    				timePercent,
    				timeOffSet,
    				appBioOffsetAttribute,
    				timeOffSetUnitsType,
    				alertRecurTimeBio,
    				obsoleted     			
    			)		        		
    	);
	}
		
	/**
	 * Method doAlertTime
	 * 
	 * @param uow
	 * @param alertTimeBio
	 * @param alertTimeType
	 * @param appTimeBioAttribute
	 * @param alertDate
	 * @param businessCalendarBio
	 * @param timePercent
	 * @param timeOffSet
	 * @param appBioOffsetAttribute
	 * @param timeOffSetUnitsType
	 * @param alertRecurTimeBio
	 * @param obsoleted
	 * @return Bio - AlertTime object
	 * @throws EpiDataException
	 */
	private static Bio doAlertTime(
	        UnitOfWork uow,
	        Bio alertTimeBio,
	        int alertTimeType,
	        String appTimeBioAttribute,
	        Calendar alertDate,
	        Bio businessCalendarBio,
	        int timePercent,
	        int timeOffSet,
	        String appBioOffsetAttribute,
	        int timeOffSetUnitsType,
	        Bio alertRecurTimeBio,
	        boolean obsoleted) throws EpiDataException {
	
	    // Same create-or-update pattern as doSubscription: null creates a new e_alert_time,
	    // otherwise the given bio is edited in place.
	    Bio alertTimeResultBio = (alertTimeBio == null ?
    		uow.createBio("e_alert_time") :  
    		alertTimeBio
    	);
	
        // For every int argument in this method, -1 leaves the stored value untouched. As a
        // result, a time percent or time offset of -1 is never written.
        if (alertTimeType != -1) {
	        String alertTimeTypeString;
	        
	        switch (alertTimeType) {
	        case AlertTimeType.BIO_TIME_OFFSET:
	        	alertTimeTypeString = "bio_time_offset";
	            break;
	        case AlertTimeType.BIO_TIME_PERCENT:
	        	alertTimeTypeString = "bio_time_percent";
	            break;
	        case AlertTimeType.RELATIVE_TIME:
	        	alertTimeTypeString = "relative_time";
	            break;
	        // ABSOLUTE_TIME and any unlisted code are stored as "absolute_time".
	        default: //  AlertTimeType.ABSOLUTE_TIME:
	        	alertTimeTypeString = "absolute_time";
	            break;
	        }
	        alertTimeResultBio.set("alert_time_type_lkp", getLookupIDFromValue("e_alert_time", "alert_time_type_lkp", alertTimeTypeString));
	    }
	    
        if (appTimeBioAttribute != null)
	        alertTimeResultBio.set("app_bio_time_attr", appTimeBioAttribute);
	    
        if (alertDate != null)
	        alertTimeResultBio.set("date_scheduled", alertDate);
	    
        if (businessCalendarBio != null)
	        alertTimeResultBio.set("business_calendar", businessCalendarBio);
	    
        if (timePercent != -1)
	        alertTimeResultBio.set("time_percent", new Integer(timePercent));
	        
        if (appBioOffsetAttribute != null)
	        alertTimeResultBio.set("app_bio_offset_attr", appBioOffsetAttribute);
	
        if (timeOffSet != -1)
	        alertTimeResultBio.set("time_offset", new Integer(timeOffSet));
	
        // SECONDS and any unlisted unit code fall to the default and are stored as "seconds".
        if (timeOffSetUnitsType != -1) {
	        String timeOffSetUnitsTypeString;
	        
	        switch (timeOffSetUnitsType) {
	        case TimeUnitsType.MINUTES:
	            timeOffSetUnitsTypeString = "minutes";
	            break;
	        case TimeUnitsType.HOURS:
	            timeOffSetUnitsTypeString = "hours";
	            break;
	        case TimeUnitsType.DAYS:
	            timeOffSetUnitsTypeString = "days";
	            break;
	        case TimeUnitsType.BUSINESS_SECONDS:
	            timeOffSetUnitsTypeString = "business_seconds";
	            break;
	        case TimeUnitsType.BUSINESS_MINUTES:
	            timeOffSetUnitsTypeString = "business_minutes";
	            break;
	        case TimeUnitsType.BUSINESS_HOURS:
	            timeOffSetUnitsTypeString = "business_hours";
	            break;
	        case TimeUnitsType.BUSINESS_DAYS:
	            timeOffSetUnitsTypeString = "business_days";
	            break;
	        default: //  TimeUnitsType.SECONDS:
	            timeOffSetUnitsTypeString = "seconds";
	            break;
	        }
	
	        alertTimeResultBio.set("time_offset_type_lkp", getLookupIDFromValue("e_alert_time", "time_offset_type_lkp", timeOffSetUnitsTypeString));
	    }
	    
        if (alertRecurTimeBio != null)
	        alertTimeResultBio.set("e_alert_recur_time", alertRecurTimeBio);
	
        // obsolete_flag is written on every call, so an update must pass the current flag to keep
        // it.
        alertTimeResultBio.set("obsolete_flag", new Integer(obsoleted ? 1 : 0));
	    
	    return (alertTimeResultBio);
	}
	
    
    // AlertRecurTime methods
	
    /**
	 * Method createAlertRecurTime -
     * 
     * @param uow
     * @param periodValue
     * @param periodValueUnitsType
     * @param expirationDate
     * @param obsoleted
     * @return Bio - AlertRecurTime object
     */
    public static Bio createAlertRecurTime(
            UnitOfWork uow,
            int periodValue,
            int periodValueUnitsType,
            Calendar expirationDate,
            boolean obsoleted
            ) throws EpiDataException {
        
        return (
            	doAlertRecurTime(
	            	    uow,
	            	    null,
	            	    periodValue,
	        	        periodValueUnitsType,
	        	        expirationDate,
	        	        obsoleted
	            		)
	        	);

    }
    
    /**
	 * Method updateAlertRecurTime -
	 * 
     * @param uow
     * @param alertRecurTimeBio
     * @param periodValue
     * @param periodValueUnitsType
     * @param expirationDate
     * @param obsoleted
     * @return Bio - AlertRecurTime object
     */
    public static Bio updateAlertRecurTime(
            UnitOfWork uow,
            Bio alertRecurTimeBio,
            int periodValue,
            int periodValueUnitsType,
            Calendar expirationDate,
            boolean obsoleted
            ) throws EpiDataException {
        
        return (doAlertRecurTime(
		        uow,
		        alertRecurTimeBio,
		        periodValue,
		        periodValueUnitsType,
		        expirationDate,
		        obsoleted
				)
        );
    }

	/**
	 * Method doAlertRecurTime
	 * 
     * @param uow
     * @param alertRecurTimeBio
     * @param periodValue
     * @param periodValueUnitsType
     * @param expirationDate
     * @param obsoleted
     * @return Bio - AlertRecurTime object
     * @throws EpiDataException
	 */
	public static Bio doAlertRecurTime(
			UnitOfWork uow,
			Bio alertRecurTimeBio,
            int periodValue,
            int periodValueUnitsType,
            Calendar expirationDate,
            boolean obsoleted) throws EpiDataException {
	    // Public, unlike the other do helpers. Null creates a new e_alert_recur_time; otherwise
	    // the given bio is edited in place.
	    Bio alertRecurTimeResultBio = (alertRecurTimeBio == null ?
	    		uow.createBio("e_alert_recur_time") :  
    			alertRecurTimeBio
    	);
	    
        // -1 leaves period_value, and in the next block its units, untouched. So -1 is never
        // stored as a period.
        if (periodValue != -1)
	        alertRecurTimeResultBio.set("period_value", new Integer(periodValue));
	    
        if (periodValueUnitsType != -1) {
	        String periodValueUnitsTypeString;
	        
	        switch (periodValueUnitsType) {
	        case TimeUnitsType.MINUTES:
	            periodValueUnitsTypeString = "minutes";
	            break;
	        case TimeUnitsType.HOURS:
	            periodValueUnitsTypeString = "hours";
	            break;
	        case TimeUnitsType.DAYS:
	            periodValueUnitsTypeString = "days";
	            break;
	        case TimeUnitsType.BUSINESS_SECONDS:
	            periodValueUnitsTypeString = "business_seconds";
	            break;
	        case TimeUnitsType.BUSINESS_MINUTES:
	            periodValueUnitsTypeString = "business_minutes";
	            break;
	        case TimeUnitsType.BUSINESS_HOURS:
	            periodValueUnitsTypeString = "business_hours";
	            break;
	        case TimeUnitsType.BUSINESS_DAYS:
	            periodValueUnitsTypeString = "business_days";
	            break;
	        // SECONDS and any unlisted code are stored as "seconds".
	        default: //  TimeUnitsType.SECONDS:
	            periodValueUnitsTypeString = "seconds";
	            break;
	        }
	
	        alertRecurTimeResultBio.set("period_value_type_lkp", getLookupIDFromValue("e_alert_recur_time", "period_value_type_lkp", periodValueUnitsTypeString));
	    }
	    
        if (expirationDate != null)
	        alertRecurTimeResultBio.set("date_expired", expirationDate);
        
        // Written on every call, including updates.
        alertRecurTimeResultBio.set("obsolete_flag", new Integer(obsoleted ? 1 : 0));
	    
	    return (alertRecurTimeResultBio);
	}
	
	// AlertSubscriptionEvent methods
	
	
	public static Bio createAlertSubscrEvent(
            UnitOfWork uow,
            Bio subscriptionBio,
            GUID schedulerItemID,
            BioRef appBioRef
            ) throws EpiDataException {
	    Bio alertEventBio = uow.createBio("e_alert_subscr_event");
	    // The subscription link is always written. The scheduler item and the application
	    // reference are optional.
	    alertEventBio.set("e_alert_subscription", subscriptionBio);
	    
	    if (schedulerItemID != null)
	    	alertEventBio.set("scheduler_item_id", schedulerItemID);

	    if (appBioRef != null)
	    	alertEventBio.set("app_bio_ref", appBioRef);
	
	    return (alertEventBio);
	}
	   
	
	// AlertActionLogEvent methods
	
	public static Bio createAlertActionLog(
            UnitOfWork uow,
			Bio alertSubscriptionBio,
			GUID actionInstanceID,
			boolean alertExecutedFlag,
			BioRef appBioRef,
			Calendar logDate,
			Calendar expiredDate,
			BioRef actionBioRef,
			int actionType
			) throws EpiDataException {
	    Bio alertActionLogResultBio = uow.createBio("e_alert_action_log");
	    alertActionLogResultBio.set("e_alert_subscription", alertSubscriptionBio);
	    // action_instance_id is written even when null, unlike the optional references below.
	    alertActionLogResultBio.set("action_instance_id", actionInstanceID);
    	alertActionLogResultBio.set("executed_flag", new Integer(alertExecutedFlag ? 1 : 0));

	    if (appBioRef != null)
	    	alertActionLogResultBio.set("app_bio_ref", appBioRef);
	    
	    if (logDate != null)
	    	alertActionLogResultBio.set("date_logged", logDate);
	    
	    if (expiredDate != null)
	    	alertActionLogResultBio.set("date_expired", expiredDate);
	    
	    if (actionBioRef != null)
	    	alertActionLogResultBio.set("action_bio_ref", actionBioRef);
	    
	    // -1 leaves the action type unset. EMAIL and POPUP map to their own codes; anything else,
	    // including LOG, is stored as "log".
	    if (actionType != -1) {
	        String actionTypeString;
	        
	        switch (actionType) {
	        case ActionType.EMAIL:
	            actionTypeString = "email";
	            break;
	        case ActionType.POPUP:
	            actionTypeString = "popup";
	            break;
	        default: // ActionType.LOG
	        	 actionTypeString = "log";
	            break;
	        }
	        alertActionLogResultBio.set("action_type_lkp", getLookupIDFromValue("e_alert_action_log", "action_type_lkp", actionTypeString));
	    }

	    // if we have user data, tie action log entry back to data
	    Bio userData = (Bio)alertSubscriptionBio.get("user_data");
	    
	    // user_data_id is copied only when the subscription's user_data link is set.
	    if (userData != null)
	    	alertActionLogResultBio.set("user_data_id", userData.get("user_data_id"));
	    
	    return (alertActionLogResultBio);
	}


	// FiredAlertEvent methods
	
	public static Bio createFiredAlert(
			UnitOfWork uow,
			GUID alertEventID,
			BioRef appBioRef,
			Calendar dateFired,
			Calendar expireDate) throws EpiDataException {
		Bio alertEventResultBio = uow.createBio("e_fired_alert");
		// The event ID is always written, even when null.
		alertEventResultBio.set("alert_event_id", alertEventID);
		
		if (appBioRef != null)
			alertEventResultBio.set("app_bio_ref", appBioRef);
		// Both dates are written unconditionally, so nulls are stored as given. Only app_bio_ref
		// is optional here.
		alertEventResultBio.set("date_fired", dateFired);
		alertEventResultBio.set("date_expired", expireDate);

		return (alertEventResultBio);
	}

	// PushMessage
    
    public Bio createPushMessage(UnitOfWork uow, String title, String message, String userName, Bio applicationBio) throws EpiDataException {
        // create an alert push message bio
        Bio alertPushMessageBio = uow.createBio("e_alert_push_message");
        // This is an instance method, unlike the rest of the class, so callers need an
        // AlertsDataUtil object.
        alertPushMessageBio.set("subject", title);
        alertPushMessageBio.set("message", message);
        alertPushMessageBio.set("obsolete_flag", new Integer(0));
        if (applicationBio != null)
            alertPushMessageBio.set("app_bio_ref", applicationBio.getBioRef());
        
        // Saves the unit of work, so the alert push message is stored before the push message that
        // refers to it is built. The push message created below is not saved here; the caller must
        // save for it to persist.
        uow.save();
        
        // create a push message bio
        Bio pushMessageBio = uow.createBio("e_push_message");
        pushMessageBio.set("user_name", userName);
        // Every push message built here names the AlertPopup form and starts as not delivered and
        // not obsolete.
        pushMessageBio.set("form_name", "AlertPopup");
        pushMessageBio.set("obsolete_flag", new Integer(0));
        pushMessageBio.set("delivered_flag", new Integer(0));
        pushMessageBio.set("push_app_bio_ref", alertPushMessageBio.getBioRef());
        
        return (pushMessageBio);
    }


    // utility methods
    //
    public static String getLookupIDFromValue(String bioTypeName, String attributeTypeName, String value) throws EpiDataException {
    	try {
    		// Resolves the lookup through an attribute of a named bio type. If the domain is not a
    		// LookupAttributeDomain, the cast throws ClassCastException; that is not an
    		// EpiException, so it leaves this method unwrapped. An EpiException from the metadata
    		// is rethrown as EpiDataException naming the bio type, attribute and value.
    		BioType bioType = Metadata.getInstance().getBioType(bioTypeName);
    		AttributeType attributeType = bioType.getAttributeType(attributeTypeName);
    		LookupAttributeDomain attributeDomain = (LookupAttributeDomain)attributeType.getAttributeDomain();
    		if (attributeDomain == null)
    			throw new EpiDataException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN_BY_BIO_TYPE",
    					"No attribute lookup domain for bio={0} attribute={1} value={2}",
    					new Object[]{bioTypeName, attributeTypeName, value});
    		return (attributeDomain.getLookupID(value));
    	}
    	catch (EpiException epiEx) {
    		throw new EpiDataException("EXP_UNABLE_TO_FIND_LOOKUP_VALUE_BY_BIO",
    				"Cannot locate lookup value for bio={0} attribute={1} value={2}",
    				new Object[]{bioTypeName, attributeTypeName, value},
    				epiEx);
    	}
    }

    public static String getLookupIDFromValue(String lookupName, String value) throws EpiDataException {
    	try {
    		// Finds the domain by its global name rather than through a bio attribute, as used for
    		// alert_event_type_ad. Failures are wrapped the same way as in the three-argument
    		// overload.
    		LookupAttributeDomain attributeDomain = (LookupAttributeDomain)Metadata.getInstance().getAttributeDomain(lookupName);
    		if (attributeDomain == null)
    			throw new EpiDataException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN_BY_LOOKUP",
    					"No attribute lookup domain for lookup={0} value={1}",
    					new Object[]{lookupName, value});
    		return (attributeDomain.getLookupID(value));
    	}
    	catch (EpiException epiEx) {
    		throw new EpiDataException("EXP_UNABLE_TO_FIND_LOOKUP_VALUE_BY_LOOKUP",
    				"Cannot locate lookup value for lookup={0} value={1}",
    				new Object[]{lookupName, value},
    				epiEx);
    	}
    }

    public static String getValueFromLookupID(String lookupName, String lookupID) throws EpiDataException {
    	try {
    		LookupAttributeDomain attributeDomain = (LookupAttributeDomain)Metadata.getInstance().getAttributeDomain(lookupName);
    		if (attributeDomain == null)
    			throw new EpiDataException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN_BY_LOOKUP_FOR_VALUE",
    					"No attribute lookup domain for lookup={0} lookupValueId={1}",
    					new Object[]{lookupName, lookupID});
    		// Reverse lookup that returns the code string stored under a lookup ID.
    		return (attributeDomain.getCodeString(lookupID));
    	}
    	catch (EpiException epiEx) {
    		throw new EpiDataException("EXP_UNABLE_TO_FIND_LOOKUP_VALUE_ID",
    				"Cannot locate lookup value for lookup={0} lookupValueId={1}",
    				new Object[]{lookupName, lookupID},
    				epiEx);
    	}
    }

    /**
     * Gets the bytes representing a serialized Object Instance Review.
     */
    public static byte[] toBytes(
    		Serializable obj) {
    	
        byte[] bytes = null;
        try {
            // Uses standard Java serialization. The bytes can be read back with fromBytes only
            // while the classes in the serialized graph stay compatible. Any failure, including an
            // Error, becomes an EpiRuntimeException.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(obj);
            
            bytes = baos.toByteArray();
        }
        catch (Throwable t) {
            throw new EpiRuntimeException("EXP_ALERTS_IBR_TO_STRING_ERROR", "Error on converting object {0} to a string.", 0L, t, new String[] {obj.toString()});
        }
        
        return bytes;
    }

    /**
     * Reconstitutes an Object Instance Review from a byte array.
     */
    public static Serializable fromBytes(
    		byte[] bytes) {
    	
        Serializable result = null;
        try {
	        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
	        // Deserializes whatever class the stream names and casts it to Serializable. Any
	        // failure, including a class that cannot be found, is rethrown as EpiRuntimeException.
	        ObjectInputStream in = new ObjectInputStream(bais);
			result = (Serializable) in.readObject();
        }
        catch (Throwable t) {
            throw new EpiRuntimeException("EXP_ALERTS_IBR_TO_STRING_ERROR", "Error on converting object {0} to a string.", 0L, t, new String[] {bytes.toString()});
        }
        
        return result;
    }
}

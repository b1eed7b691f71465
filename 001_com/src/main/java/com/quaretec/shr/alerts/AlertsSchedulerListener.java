package com.quaretec.shr.alerts;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

/** 
 *
 * AlertsSchedulerListener
 *
 * Message driven listener that receives alert scheduler events and hands
 * them to the AlertsService for delivery.
 */
public class AlertsSchedulerListener
     extends com.quaretec.shr.aef.subscription.listener.EventListener
     implements MessageDrivenBean {

	/**
	 * Set by the EJB container through setMessageDrivenContext; this class only stores it and
	 * returns it.
	 */
	private MessageDrivenContext mdbCtx;
	
	/**
	 * Logger for this listener.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(
			AlertsListener.class);

	/**
	 * create the listener bean
	 * @ejbgen:ejb-create view-type="local" 
	 */	
	public void ejbCreate() {}
	
	/**
	 * delete the listener bean
	 * @ejbgen:ejb-remove view-type="local" 
	 */	
	public void ejbRemove() {}

	/**
	 * Registers the topic event definition for listening to alerts scheduler
	 * topic events.
	 */
	public static void addAlertsEventDefinitions()
	{
		//make an EventDefinition for an AlertsSchedulerTopicEventDefinition
		EventDefinition eventDefinition = new EventDefinition(
				"AlertSchedulerEventID",
		        "Alert Scheduler Event", "AlertSchedulerEvent");
       
        //
        // make EventFields for the properties of the scheduler event
        //
        EventField field = new EventField(
        				"ALERTS_SUBSCR_EVENT_ID",
						"Alerts Subscr Event Id",
        				java.lang.String.class.getName());
        // The three field names registered here are the property keys onEvent reads back, so a
        // rename on either side breaks that match. Each field is declared with the String type,
        // which is why onEvent casts every property to String.
        eventDefinition.addEventField(field);
    
        field = new EventField(
        				"ALERTS_SUBSCRIPTION_ID",
        				"Alerts Subscription Id",
        				java.lang.String.class.getName());
        eventDefinition.addEventField(field);

        field = new EventField(
        				"ALERTS_APPLICATION_BIOREF",
        				"Alerts Application BioRef",
        				java.lang.String.class.getName());
        eventDefinition.addEventField(field);

        //
        //add the EventDefinition to the EventDefinitionManager
        //
        EventDefinitionManager.registerEventDefinition(
				"AlertsSchedulerTopicEventDefinition", eventDefinition);	
	}
  
    /**
     * Return the message driven context.
     * @return the message driven context.
     * @ejbgen:ejb-interface-method
     */
    public MessageDrivenContext getMessageDrivenContext() {
        return mdbCtx;
    }
    
    /**
     * Set the message driven context.
     * @param ctx the message driven context to set.
     * @ejbgen:ejb-interface-method
     */
    public void setMessageDrivenContext(MessageDrivenContext ctx) {
        mdbCtx = ctx;
    }
 
	/**
	 * Delivers the scheduled event carried by the given event through the AlertsService.
	 * @param event the event that needs to be processed by the listener
	 */
	protected void onEvent(Event event) throws AEFCatchableException {
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_ALERT_LISTENER_EVENT", "AlertListener called", 0);
		}

		// retrieve the object ID of the alert event stored on the Event
		String alertsSubscrEventIdStr = (String)event.getEventProperty("ALERTS_SUBSCR_EVENT_ID");
		// The ids are parsed before the try, so anything the GUID or BioRef parsing throws is not
		// caught by the EpiException handler below, and no service is looked up.
		GUID alertsSubscrEventId = new GUID(alertsSubscrEventIdStr);

		// retrieve the object ID of the alert subscription stored on the Event
		String alertsSubscriptionIdStr = (String)event.getEventProperty("ALERTS_SUBSCRIPTION_ID");
		GUID alertsSubscriptionId = new GUID(alertsSubscriptionIdStr);

		// retrieve the object ID of the application business object stored on the Event
		String applicationBioRefStr = (String)event.getEventProperty("ALERTS_APPLICATION_BIOREF");
		BioRef applicationBioRef = BioRef.createBioRefFromString(applicationBioRefStr);
		
		// Declared outside the try so the finally block can see it. It stays null if the factory
		// or the lookup throws, and then cleanup is skipped.
		AlertsService alerts = null;
		
		try {
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			alerts = (AlertsService) mgr.getLocalService("AlertsService");
			
			alerts.deliverScheduledEvent(
					alertsSubscrEventId,
					alertsSubscriptionId,
					applicationBioRef);
		}
		catch (EpiException e) {
			// An EpiException is logged and swallowed, so onEvent returns normally instead of
			// throwing AEFCatchableException. The finally block still runs cleanup before the
			// return.
			_log.error(e);
			return;
		}
		finally {
			if (alerts != null)
				alerts.cleanup();
		}
		
	}

}

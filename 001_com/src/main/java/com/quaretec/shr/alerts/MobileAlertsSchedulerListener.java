package com.quaretec.shr.alerts;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This class listens for alert scheduler events and calls
 * AlertsService.deliverScheduledEvent with the ids and application BioRef
 * they carry.
 */
public class MobileAlertsSchedulerListener extends EventListener {

	/**
	 * Logger for this listener.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(
			MobileAlertsListener.class);
	
	/**
	 * Delivers the scheduled event carried by the given event through the AlertsService.
	 * @param event the event that needs to be processed by the listener
	 */
	protected void onEvent(Event event) throws AEFCatchableException {
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_MOBILE_ALERT_LISTENER_EVENT", "MobileAlertListener called", 0);
		}

		// retrieve the object ID of the alert event stored on the Event
		String alertsSubscrEventIdStr = (String)event.getEventProperty("ALERTS_SUBSCR_EVENT_ID");
		// The three property keys match the event fields registered in
		// AlertsSchedulerListener.addAlertsEventDefinitions, so renaming a field there breaks the
		// match here. Parsing runs before the try, so its exceptions bypass the EpiException
		// handler.
		GUID alertsSubscrEventId = new GUID(alertsSubscrEventIdStr);

		// retrieve the object ID of the alert subscription stored on the Event
		String alertsSubscriptionIdStr = (String)event.getEventProperty("ALERTS_SUBSCRIPTION_ID");
		GUID alertsSubscriptionId = new GUID(alertsSubscriptionIdStr);

		// retrieve the object ID of the application business object stored on the Event
		String applicationBioRefStr = (String)event.getEventProperty("ALERTS_APPLICATION_BIOREF");
		BioRef applicationBioRef = BioRef.createBioRefFromString(applicationBioRefStr);
		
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
			// throwing. Cleanup in finally still runs whenever the lookup assigned alerts.
			_log.error(e);
			return;
		}
		finally {
			if (alerts != null)
				alerts.cleanup();
		}
		
	}

}

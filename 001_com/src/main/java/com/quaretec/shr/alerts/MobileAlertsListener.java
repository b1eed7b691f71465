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
 * This class listens for alert events and calls AlertsService.fireAlert
 * with the alert event id and application BioRef they carry.
 */
public class MobileAlertsListener extends EventListener {

	/**
	 * Logger for this listener.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(
			MobileAlertsListener.class);
	
	/**
	 * Fires the alert carried by the given event through the AlertsService.
	 * @param event the event that needs to be processed by the listener
	 */
	protected void onEvent(Event event) throws AEFCatchableException {
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_MOBILE_ALERT_LISTENER_EVENT", "MobileAlertListener called", 0);
		}

		// retrieve the object ID of the alert event stored on the Event
		String alertEventIdStr = (String)event.getEventProperty("ALERT_EVENT_ID");
		// The ids are parsed before the try, so anything the GUID or BioRef parsing throws is not
		// caught by the EpiException handler below, and no service is looked up.
		GUID alertEventId = new GUID(alertEventIdStr);

		// retrieve the object ID of the application business object stored on the Event
		String applicationBioRefStr = (String)event.getEventProperty("APPLICATION_BIOREF");
		BioRef applicationBioRef = BioRef.createBioRefFromString(applicationBioRefStr);
		
		AlertsService alerts = null;
		
		try {
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			alerts = (AlertsService) mgr.getLocalService("AlertsService");
			
			alerts.fireAlert(
					alertEventId,
					applicationBioRef);
		}
		catch (EpiException e) {
			// An EpiException is logged and swallowed, so onEvent returns normally instead of
			// throwing. The finally block still runs cleanup, which is skipped only when the
			// lookup never assigned alerts.
			_log.error(e);
			return;
		}
		finally {
			if (alerts != null)
				alerts.cleanup();
		}
		
	}

}

package com.quaretec.shr.alerts.extensions.action;

import com.quaretec.shr.alerts.AlertsService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Action that processes the child subscriptions of a subscription through the alerts service.
 */
public class ProcessChildSubscriptionsAction extends AlertsActionExtensionBase {

	private static ILoggerCategory _log = LoggerFactory.getInstance(ProcessChildSubscriptionsAction.class);

	/**
	 * Executes the action for the given subscription bio.
	 *
	 * @param subscriptionBio The subscription whose children are processed.
	 * @param applicationBio The application bio passed on to each child subscription.
	 *
	 * @return int The status of the action.
	 *
	 * @throws EpiException Thrown in case of failure.
	 */
	protected int execute(Bio subscriptionBio, Bio applicationBio) throws EpiException {
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_ALERTS_EXECUTE_PROCESS_CHILD_SUBSCRIPTIONS_ACTION",
				"Executing alert service process child subscriptions action",
				0L );
		}
		// Returns 0 on success. Exceptions from the alerts service are not caught, so a failing
		// child stops the remaining ones and reaches the caller after cleanup.
		AlertsService alertsService = null;
		try {
			EpnyServiceManager epnyServiceManager = EpnyServiceManagerFactory.getInstance();
			alertsService = (AlertsService)epnyServiceManager.getLocalService("AlertsService");
			//	fetch the child subscriptions
			BioCollection childSubscriptions = subscriptionBio.getBioCollection("e_child_alert_subscrs");
			// A subscription with no child collection does nothing.
			if (childSubscriptions != null) {
				for (int i = 0; i < childSubscriptions.size(); i++) {
					Bio childSubscriptionBio = childSubscriptions.elementAt(i);
					alertsService.processSubscription(childSubscriptionBio, applicationBio);
				}
			}
	    } finally {
			// Runs whether or not a child failed; the service is null if the lookup itself threw.
			if (alertsService != null) {
		    	alertsService.cleanup();
		    }
		}
		return 0;
	}

}

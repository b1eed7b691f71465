/*
 * Records an alert action log entry for a subscription and for each of its child subscriptions,
 * with no message attached. The entry carries the subscription's user_data_id when the
 * subscription has user data. Each subscription's log is saved on its own, and failures are
 * logged, not thrown.
 */
package com.quaretec.shr.alerts.extensions.action;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This extension can be used to log an alert as the result of generating an alert.
 */
public class LogNotificationAction extends AlertsActionExtensionBase {

    private static ILoggerCategory _log =
        LoggerFactory.getInstance(LogNotificationAction.class);
    
    /* (non-Javadoc)
     * @see com.quaretec.shr.alerts.extensions.action.AlertsActionExtensionBase#execute(com.quaretec.shr.data.bio.Bio, com.quaretec.shr.data.bio.Bio)
     */
    protected int execute(Bio subscriptionBio, Bio applicationBio) throws EpiException {
        // Unlike the email action, this debug line does not include the subscription name.
        if (_log.isDebugEnabled()) {
            _log.debug(
                    "LOG_ALERTS_EXECUTE_LOG_ACTION", //$NON-NLS-1$
                    "Executing alert service log action", //$NON-NLS-1$ 
                    SuggestedCategory.ALERTS);
        }
        
        // Uses the subscription's own unit of work, so each save below commits within that unit of
        // work.
        try {
            UnitOfWork unitOfWork = subscriptionBio.getUnitOfWork();

            processSubscription(unitOfWork, subscriptionBio, applicationBio);
            
            // Process child subscriptions
            BioCollection childSubscriptions =
                subscriptionBio.getBioCollection("e_child_alert_subscrs");
            
            // The parent is logged first; an empty child collection means only the parent gets an
            // entry.
            for (int c = 0; c < childSubscriptions.size(); c++) {

                Bio childSubscriptionBio = childSubscriptions.elementAt(c);

                processSubscription(unitOfWork, childSubscriptionBio, applicationBio);
            }

            
        } catch (Throwable boo) {

            // Errors are logged and swallowed, so the caller always gets 0.
            _log.error(new EpiException("EXP_ALERTS_LOG_ACTION_SETUP_FAILURE", //$NON-NLS-1$
                    "Failure during execution setup of alert service log action", //$NON-NLS-1$
                    boo));
        }

        return 0;
    }
    
    /**
     * 
     * @param unitOfWork
     * @param alertSubscriptionBio
     * @param applicationBio
     */
    private void processSubscription(
            UnitOfWork unitOfWork,
            Bio alertSubscriptionBio,
            Bio applicationBio) {

        // No message reference is passed, because this action records the log entry without
        // sending anything.
        try {
            // Log the alert action
            Bio alertActionLogBio = createAlertActionLog(unitOfWork, alertSubscriptionBio, true,
                applicationBio.getBioRef(), null,
                this.getExtensionInstanceID(), 2);

            Bio userDataBio = (Bio) alertSubscriptionBio.get("user_data"); //$NON-NLS-1$

            // The entry is left without a user_data_id when the subscription has no user data.
            if (userDataBio != null) {
                alertActionLogBio.set("user_data_id", userDataBio
                        .get("user_data_id")); //$NON-NLS-1$
            }
            
            // SAVE
            unitOfWork.save();
        } catch (Throwable boo) {

            // Catching per subscription lets the remaining children still be logged after one
            // fails.
            _log.error(new EpiException("EXP_ALERTS_LOG_ACTION_FAILURE", //$NON-NLS-1$
                    "Failure during execution of alert service log action for subscription", //$NON-NLS-1$
                    boo));
        }

    }

}

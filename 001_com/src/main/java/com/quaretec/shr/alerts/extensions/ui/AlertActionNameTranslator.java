/*
 * Maps the internal extension names of the alert actions to localized display labels. The list
 * renderers pass each row's stored name through this class, and names it does not know pass
 * through unchanged.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.Locale;

/**
 * This util class translate the internal name of actions to the external which user are more familiar with
 * 
 */
public class AlertActionNameTranslator {
    /**
     * These four names are compared with case-sensitive equals, so they must match the stored
     * extension_name exactly.
     */
    public static String ACTION_SENDEMAIL = "EmailNotificationAction";
    public static String ACTION_CREATEALERT = "LogNotificationAction";
    public static String ACTION_SENDPOPUP = "PopupNotificationAction";
    public static String ACTION_PROCESSCHILDSUB = "ProcessChildSubscriptionsAction";

    public AlertActionNameTranslator() {

    }

    /**
     * Each known name is looked up as a localized text key, with the English text as its default;
     * any other name is returned as given. extensionName must not be null, since equals is called
     * on it.
     */
    public static String translateExtName2ActName(String extensionName, Locale loc) {
        String retV = extensionName;
        StringDisplay sd = new StringDisplay(loc);

        if (extensionName.equals(ACTION_SENDEMAIL)) {
            retV = sd.getText("TXT_ALERT_ACTION_SENDEMAIL", "Send E-mail");
        } else if (extensionName.equals(ACTION_CREATEALERT)) {
            retV = sd.getText("TXT_ALERT_ACTION_CREATEALERT", "Create Alert");
        } else if (extensionName.equals(ACTION_SENDPOPUP)) {
            retV = sd.getText("TXT_ALERT_ACTION_SENDPOPUP", "Send Popup");
        } else if (extensionName.equals(ACTION_PROCESSCHILDSUB)) {
            retV = sd.getText("TXT_ALERT_ACTION_PROCESSCHILDSUB", "Process Child Subscription");
        }

        return retV;
    }
}

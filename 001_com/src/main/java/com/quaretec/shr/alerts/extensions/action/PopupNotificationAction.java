package com.quaretec.shr.alerts.extensions.action;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.reminder.Reminder;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.message.MessageTemplateUtil;

import java.util.HashMap;

/**
 * Alert action that sends popup messages through the push service.
 */
public class PopupNotificationAction extends AlertsActionExtensionBase {


	private static ILoggerCategory _log = LoggerFactory.getInstance(PopupNotificationAction.class);

	/**
	 * paramType selects how processSubscription treats the bio. 0 means a template that is
	 * resolved again for each subscription; 1 means a finished message that is sent as is.
	 */
	public static final int PARAM_TYPE_PUSH_MESSAGE_TEMPLATE_BIO	= 0;
	public static final int PARAM_TYPE_PUSH_MESSAGE_BIO				= 1;

	/**
	 * Executes the popup message notification action for the given subscription bio
	 * and its child subscriptions.
	 *
	 * @param subscriptionBio The subscription used for this notification.
	 * @param applicationBio The application bio the alert was raised for.
	 * @return int status code.
	 *
	 * @throws EpiException Thrown in case of failure.
	 */
	protected int execute(Bio subscriptionBio, Bio applicationBio) throws EpiException {

		// Always returns 0, because setup failures are logged, not thrown. The message source is
		// chosen in this order: template parameter, saved message parameter, then the subject and
		// message arguments.
		if (_log.isDebugEnabled()) {
			logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION",
					"Executing alert service popup action for subscriptionName = {0}",
					new Object[] {subscriptionBio.getString("alert_subscription_name")});
		}
		PushService pushService = null;
		try {
			UnitOfWork uow = subscriptionBio.getUnitOfWork();
			EpnyServiceManager epnyServiceManager = EpnyServiceManagerFactory.getInstance();
			pushService = (PushService)epnyServiceManager.getLocalService("PushService");
			Bio pushMessageOrTemplateBio = null;
			// Starts at the template value; every branch below either reassigns it or returns.
			int paramType = 0;

			// Fetch the push message template
			BioRef pushMessageTemplateBioRef = (BioRef)getParameter("e_alert_push_msg_tmpl");
			if (pushMessageTemplateBioRef != null) {
				if (_log.isDebugEnabled()){
					logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_USE_MESSAGE_TEMPLATE",
							"Executing alert service popup action: Using saved message template for subscriptionName = {0}",
							new Object[] {subscriptionBio.getString("alert_subscription_name")});
				}
				pushMessageOrTemplateBio = uow.fetchBio(pushMessageTemplateBioRef);
				// Set the paramtype
				paramType = PARAM_TYPE_PUSH_MESSAGE_TEMPLATE_BIO;

			} else { // Check whether saved message is used
				BioRef pushMessageBioRef = (BioRef)getParameter("e_push_message");
				if (pushMessageBioRef != null) { // saved message is used
					if (_log.isDebugEnabled()){
						logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_USE_MESSAGE",
								"Executing alert service popup action: Using saved message for subscriptionName = {0}",
								new Object[] {subscriptionBio.getString("alert_subscription_name")});
					}
					pushMessageOrTemplateBio = uow.fetchBio(pushMessageBioRef);
					// Set the param type
					paramType = PARAM_TYPE_PUSH_MESSAGE_BIO;
				} else { // No MessageTemplate nor saved push message
					if (_log.isDebugEnabled()){
						logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_USE_MESSAGE_ARGS",
								"Executing alert service popup action: Using saved message arguments for subscriptionName = {0}",
								new Object[] {subscriptionBio.getString("alert_subscription_name")});
					}
					// get the message args
					String subject = (String)getParameter("subject");
					String message = (String)getParameter("message");
					String recipient = null;

					// The subscriber's user name takes precedence over the
					// user name parameter of the action.
					Bio subscribers = (Bio)subscriptionBio.get("user_data");
					if (subscribers != null) {
						recipient = subscribers.getString("user_name");
					}
					// The action's own user_name is used only when the subscription has no user
					// data, or its user data has no user name.
					if (recipient == null) {
						recipient = (String)getParameter("user_name");
					}
					// Keys are bio type names. If both bios share a type name, the application bio
					// replaces the subscription entry.
					HashMap bioParamsForSP = new HashMap();
					bioParamsForSP.put(subscriptionBio.getTypeName(), subscriptionBio);
					bioParamsForSP.put(applicationBio.getTypeName(), applicationBio);

					// With no recipient nothing is sent, not even to child subscriptions. The
					// finally block still cleans up the push service.
					if (recipient==null) { // No recipient available
						_log.error("LOG_ALERTS_EXECUTE_POPUP_ACTION_FAILED",
								"Failed to execute alert service popup action. No parameters defined for subscriptionName = {0}.",
								SuggestedCategory.ALERTS,
								new Object[] {subscriptionBio.getString("alert_subscription_name")});
						return 0;
					} else { // create the bios for push message
						// Built once from the parent's bios, so the parent and every child
						// subscription are sent this same message bio.
						pushMessageOrTemplateBio = createPushMessage(uow, subject, message, recipient, applicationBio, bioParamsForSP);
						// Set the paramtype
						paramType = PARAM_TYPE_PUSH_MESSAGE_BIO;
					}
				}
			}

			if (_log.isDebugEnabled()){
				logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_SEND_MESSAGES_FOR_PARENT_SUB",
						"Executing alert service popup action: Sending messages for parent subscription for subscriptionName = {0}",
						new Object[] {subscriptionBio.getString("alert_subscription_name")});
			}
			// Process the parent subscription
			processSubscription(uow, subscriptionBio, applicationBio, pushService,
					pushMessageOrTemplateBio, paramType);

			// fetch the child subscriptions
			BioCollection childSubscriptions = subscriptionBio.getBioCollection("e_child_alert_subscrs");
			// The parent has already been sent by now. An exception while reading the children
			// ends in the catch below, and the parent's message stays sent.
			for (int i = 0; i < childSubscriptions.size(); i++){
				Bio childSubscriptionBio = childSubscriptions.elementAt(i);

				if (_log.isDebugEnabled()){
					logDebug("OG_ALERTS_EXECUTE_POPUP_ACTION_SEND_MESSAGES_FOR_CHILD_SUB",
							"Executing alert service popup action: Sending messages for child subscription for subscriptionName = {0}",
							new Object[] {childSubscriptionBio.getString("alert_subscription_name")});
				}
				// Process the child subscriptions
				processSubscription(uow, childSubscriptionBio, applicationBio, pushService,
						pushMessageOrTemplateBio, paramType);
			}
		}catch (Throwable th) {
			// Catches Throwable so that no failure from this action reaches the caller.
			_log.error( new EpiException("EXP_ALERTS_POPUP_ACTION_SETUP_FAILURE",
					"Failure during execution setup of alert service popup action", th) );
			return 0;
		} finally {
			// Runs on every exit, including the early return for a missing recipient. A cleanup
			// failure is logged and the result stays 0.
			try {
				if (pushService != null) {
					pushService.cleanup();
				}
			} catch (Exception cle) {
				_log.error( new EpiException("EXP_ALERTS_POPUP_ACTION_CLEANUP_FAILURE",
						"Failure during execution cleanup of alert service popup action", cle) );
			}
		}
		return 0;
	}


	/**
	 * Processes a reminder for sending popup message.
	 *
	 * @param reminder The reminder that triggered this Action.
	 * @return the status code of the method
	 *
	 * @throws EpiException Thrown in case of failure.
	 */
	public int execute(Reminder reminder) throws EpiException {

		// Only reminders of type 1 produce a popup; any other type returns 0 without touching a
		// service. Unlike the alert execute, failures here reach the caller after cleanup.
		if (reminder.getType() == Reminder.TYPE_POPUP){

			BioService bioService = null;
			UnitOfWork uow = null;
			PushService pushService = null;
			try {
				bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
				uow = bioService.getUnitOfWork();
				EpnyServiceManager epnyServiceManager = EpnyServiceManagerFactory.getInstance();
				pushService = (PushService)epnyServiceManager.getLocalService("PushService");
				// There is no application bio and the parameter map is empty, so tokens in the
				// title or message have nothing to resolve against.
				Bio popupMsgBio = createPushMessage(uow, reminder.getTitle(),
						reminder.getMessage(), reminder.getRecipientAddressesOrUserId(), null,
						new HashMap());

				// Saves the new message first, so the reference pushed below points at a stored
				// bio.
				uow.save();

				pushService.pushPersistentPopup(popupMsgBio.getBioRef());
			} finally {
				try {
					if (pushService != null) {
						pushService.cleanup();
					}
					if (bioService != null) {
						bioService.cleanup();
					}
				} catch (Exception cle) {
					_log.error( new EpiException("EXP_ALERTS_REMINDER_POPUP_ACTION_CLEANUP_FAILURE",
							"Failure during execution cleanup of alert service popup action", cle) );
				}
			}
		}
		return 0;
	}

	/**
	 * Sends the popup message for one subscription and logs the action.
	 *
	 * @param uow the unit of work
	 * @param subscriptionBio the subscription to process
	 * @param applicationBio the application bio
	 * @param pushService the push service used to send the popup
	 * @param pushMessageBio the push message, or the template when paramType is PARAM_TYPE_PUSH_MESSAGE_TEMPLATE_BIO
	 * @param paramType the mode to process the request
	 */
	private void processSubscription(UnitOfWork uow, Bio subscriptionBio,
			Bio applicationBio, PushService pushService, Bio pushMessageBio, int paramType) {
		// Every failure is caught and logged, so one failing subscription does not stop the loop
		// over child subscriptions in execute.
		try {
			if (_log.isDebugEnabled()){
				logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_PROCESS_SUBSCRIPTION",
						"Executing alert service popup action: Processing subscription for subscriptionName = {0}",
						new Object[] {subscriptionBio.getString("alert_subscription_name")});
			}
			// if the paramtype is PUSH_MESSAGE_TEMPLATE_BIO
			if (paramType == PARAM_TYPE_PUSH_MESSAGE_TEMPLATE_BIO) {
				HashMap bioParams = new HashMap();
				// Resolved against this subscription's own bio, so each child can get its own
				// recipient and text.
				bioParams.put(subscriptionBio.getTypeName(), subscriptionBio);
				bioParams.put(applicationBio.getTypeName(), applicationBio);
				Bio popupMessage = createPopupMessageFromTemplate(uow, pushMessageBio, bioParams, applicationBio);
				// Check whether its resolved completely or not
				if (isPopupMessageResolved(popupMessage)) {
					if (_log.isDebugEnabled()){
						logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_PROCESS_SUBSCRIPTION_SEND_MESSAGES_FOR_TEMPLATE",
								"Executing alert service popup action: Processing subscription: Sending messages for template for subscriptionName = {0}",
								new Object[] {subscriptionBio.getString("alert_subscription_name")});
					}
					// Save the resolved popup message
					uow.save();
					// send the alert with resolved message
					pushService.pushPersistentPopup(popupMessage.getBioRef());
					// create the log
					createAlertActionLog(uow, subscriptionBio, true, applicationBio.getBioRef(), popupMessage.getBioRef(), getExtensionInstanceID(), 1);
					// save the log
					uow.save();
				} else {
					if (_log.isDebugEnabled()){
						logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_PROCESS_SUBSCRIPTION_FAILED_TO_RESOLVE",
								"Executing alert service popup action: Processing subscription: Failed to resolve messages for subscriptionName = {0}",
								new Object[] {subscriptionBio.getString("alert_subscription_name")});
					}
					// delete the alert push popup message
					BioRef alertPushMessageBioRef = (BioRef)popupMessage.get("push_app_bio_ref");
					// Fetches the referenced alert push message before the push message that
					// points to it is deleted.
					Bio alertPopupMessage = uow.fetchBio(alertPushMessageBioRef);
					// The referencing push message is deleted and saved first, then the alert push
					// message it points to.
					popupMessage.delete();
					// Save the deletes
					uow.save();
					alertPopupMessage.delete();
					// Save the deletes
					uow.save();
				}
			} else {
				if (_log.isDebugEnabled()) {
					logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_PROCESS_SUBSCRIPTION_SEND_MESSAGES_FOR_ARGS_OR_BIO",
							"Executing alert service popup action: Processing subscription: Sending messages for arguements or message bio for subscriptionName = {0}",
							new Object[] {subscriptionBio.getString("alert_subscription_name")});
				}
				// Save the resolved popup message
				uow.save();
				// send the alert
				 pushService.pushPersistentPopup(pushMessageBio.getBioRef());
				 // create the log
				 createAlertActionLog(uow, subscriptionBio, true, applicationBio.getBioRef(), pushMessageBio.getBioRef(), getExtensionInstanceID(), 1);
				 // Save the log
				uow.save();
			}
		} catch (Throwable th) {
			_log.error( new EpiException("EXP_ALERTS_POPUP_ACTION_FAILURE",
					"Failure during execution of alert service popup action for subscription", th) );
		}
	}

	/*
	 * Creates the popup message from the given template, resolving its attributes
	 * against bioParams, and stores the content in a new e_alert_push_message bio.
	 * @param popupTemplateBio
	 * @param HashMap bioParams
	 * @return Bio popupMessage
	 * @throws EpiException
	 */
	private Bio createPopupMessageFromTemplate(UnitOfWork uow, Bio popupTemplateBio,
			HashMap bioParams, Bio applicationBio) throws EpiException {
		// Saves the alert push message so its reference can be stored on the push message. The
		// push message itself is left unsaved; the caller either saves or deletes it.
		if (_log.isDebugEnabled()){
			logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_CREATE_MESSAGE_FROM_TEMPLATE",
					"Executing alert service popup action: Creating message from template", null);
		}
		// Get all attributes from template
		String recipient = popupTemplateBio.getString("user_name");
		String subject = popupTemplateBio.getString("subject");
		String message = popupTemplateBio.getString("message");
		// Create the e_alert_push_message bio
		Bio alertPushMessage = uow.createBio("e_alert_push_message");
		// Resolve the subject attribute
		alertPushMessage.set("subject", MessageTemplateUtil.resolveStatement(subject, bioParams, null));
		// Resolve the message attribute
		String resolvedMessage = MessageTemplateUtil.resolveStatement(message, bioParams, null);
		alertPushMessage.set("message", getHTMLText(resolvedMessage));
		alertPushMessage.set("obsolete_flag", new Integer(0));
		if (applicationBio != null) {
			alertPushMessage.set("app_bio_ref", applicationBio.getBioRef());
		}
		// Save the AlertPushMessage
		uow.save();
		// Create the push message bio
		Bio pushMessage = uow.createBio("e_push_message");
		// Unresolved tokens here are detected later by isPopupMessageResolved.
		pushMessage.set("user_name", MessageTemplateUtil.resolveStatement(recipient, bioParams, null));
		pushMessage.set("form_name", "AlertPopup");
		pushMessage.set("obsolete_flag", new Integer(0));
		pushMessage.set("delivered_flag", new Integer(0));
		pushMessage.set("push_app_bio_ref", alertPushMessage.getBioRef());

		return pushMessage;
	}

	/*
	 * Checks whether the recipient of the push message is fully resolved
	 */
	private boolean isPopupMessageResolved(Bio pushMessageBio) throws EpiDataException {
		// Only user_name is checked; an unresolved subject or message does not block sending.
		boolean isMessageResolved = true;
		String recipient = pushMessageBio.getString("user_name");
		if(!MessageTemplateUtil.isStatementFullyResolved(recipient)) {
			return  isMessageResolved = false;
		}
		return isMessageResolved;
	}

	/*
	 * Creates the push message from the given subject, message and recipient.
	 */
	private Bio createPushMessage(UnitOfWork uow, String subjectInput, String messageInput, String recipientInput, Bio applicationBio, HashMap bioParams) throws EpiException {
		// Create alert push message bio
		if (_log.isDebugEnabled()) {
			logDebug("LOG_ALERTS_EXECUTE_POPUP_ACTION_CREATE_MESSAGE_FROM_ARGS",
				"Executing alert service popup action: Creating message from arguments", null);
		}
		Bio alertPushMessage = uow.createBio("e_alert_push_message");
		// A null or empty subject is stored as a single space and is not resolved.
		String resolvedSubject = " ";
		if(subjectInput != null && subjectInput.length() > 0) {
			resolvedSubject = MessageTemplateUtil.resolveStatement(subjectInput, bioParams, null);
		}
		alertPushMessage.set("subject", resolvedSubject);
		String resolvedMsg = " ";
		if(messageInput != null && messageInput.length() > 0){
			resolvedMsg = MessageTemplateUtil.resolveStatement(messageInput, bioParams, null);
		}
		alertPushMessage.set("message", getHTMLText(resolvedMsg));
		alertPushMessage.set("obsolete_flag", new Integer(0));
		// app_bio_ref stays unset when no application bio is given, as in the reminder path.
		if (applicationBio != null) {
			alertPushMessage.set("app_bio_ref", applicationBio.getBioRef());
		}
		// Save the bio
		uow.save();

		// Create the push message bio
		Bio pushMessage = uow.createBio("e_push_message");
		// The recipient is stored as given, without template resolution.
		pushMessage.set("user_name", recipientInput);
		pushMessage.set("form_name", "AlertPopup");
		pushMessage.set("obsolete_flag", new Integer(0));
		pushMessage.set("delivered_flag", new Integer(0));
		pushMessage.set("push_app_bio_ref", alertPushMessage.getBioRef());

		return pushMessage;
	}

	/*
	 * Will replace the \n with <BR> for message
	 */
	private String getHTMLText(String text) {
		// Example: "Line one\nLine two" becomes "Line one<BR>Line two".
		String textWithHTMLBreaks = replaceAll(text, "\n", "<BR>");
		return textWithHTMLBreaks;
	}

	/**
	 * Replaces all occurences.
	 *
	 * @param source The source string.
	 * @param token The string to be updated.
	 * @param tokenValue The string to use as replacement.
	 * @return The new string.
	 */
	public String replaceAll(String source, String token, String tokenValue) {
		// An empty source is returned unchanged; a null source throws NullPointerException.
		if (source.length() == 0) {
			return source;
		}
		// Created only on the first match, so a source with no match is returned as the same
		// instance.
		StringBuffer sb = null;
		int n = 0;
		n = 0;
		while (n < source.length()) {
			int pos = source.indexOf(token, n);
			if (pos == -1) {
				break;
			}
			if (sb == null) {
				sb = new StringBuffer();
			}
			sb.append(source.substring(n, pos));
			sb.append(tokenValue);
			n = pos + token.length();
		}
		// n stays 0 only when no match was found, and then sb is still null.
		if (n == 0) {
			return source;
		}
		// Appends the tail after the last match. For example, "a\nb" gives "a", then "<BR>", then
		// the tail "b".
		sb.append(source.substring(n));
		return (sb.toString());
	}

	/**
	 * Logs a localized debug message.
	 */
	private void logDebug(String msgID, String msg, Object [] params) {
		_log.debug(msgID, msg, SuggestedCategory.ALERTS, params);
	}
}

/*
 * Sends the email for one alert to a subscription and to each of its child subscriptions, and also
 * sends one email per email-type reminder. The alert path picks a message source: a message
 * template, then a saved message, then a message built from the action's subject, body and address
 * parameters. It then hands that source to processSubscription once for the parent and once for
 * each child. For a template, processSubscription resolves a new message for each subscription,
 * appends application links and sends it only if the sender and recipients resolve. For the other
 * two sources, the same message bio is sent for every subscription. Each send saves the unit of
 * work, sends the message by reference and records an alert action log. The email service is
 * looked up from the service manager at the start of each execute and cleaned up in its finally
 * block.
 */
package com.quaretec.shr.alerts.extensions.action;

import com.quaretec.shr.alerts.util.AppLinkParser;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.reminder.Reminder;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ReplicaType;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.message.MessageTemplateUtil;

import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * This extension can be used to send an email as the result of generating an alert.
 */
public class EmailNotificationAction extends AlertsActionExtensionBase {

    /**
     * One logger shared by all instances; logDebug and the error paths write through it.
     */
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(EmailNotificationAction.class);

    /** The message_template parameter is of this type */
    public static final int PARAM_TYPE_MESSAGE_TEMPLATE_BIO = 0;

    /** The message parameter is of this type */
    public static final int PARAM_TYPE_MESSAGE_BIO = 1;

    /* (non-Javadoc)
     * @see com.quaretec.shr.alerts.extensions.action.IAlertsActionExtension#execute(com.quaretec.shr.data.bio.Bio, com.quaretec.shr.data.bio.Bio)
     */
    protected int execute(Bio subscriptionBio, Bio applicationBio) throws EpiException {
        // Checking the level first avoids building the Object[] argument array when debug output
        // is off.
        if (_log.isDebugEnabled()) {
            logDebug("LOG_ALERTS_EXECUTE_EMAIL_ACTION", //$NON-NLS-1$
                    "Executing alert service email action for subscriptionName = {0}", //$NON-NLS-1$ 
                    new Object[] {subscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$
        }

        // Declared outside the try so the finally block can clean up whatever service was
        // obtained, even if setup fails midway.
        EmailService emailService = null;
        try {
            UnitOfWork unitOfWork = subscriptionBio.getUnitOfWork();

            // Get the email service
            EpnyServiceManager serviceManager = EpnyServiceManagerFactory.getInstance();
            // Obtained by service name and cast; a lookup or cast failure goes to the Throwable
            // catch below, where emailService is still null and cleanup is skipped.
            emailService = (EmailService) serviceManager.getLocalService("EmailService");

            // The template type is the default, so processSubscription resolves per subscription
            // unless a branch below switches to PARAM_TYPE_MESSAGE_BIO.
            int messageOrTemplateType = PARAM_TYPE_MESSAGE_TEMPLATE_BIO; // reset to the default
            Bio messageOrTemplateBio = null; // an outgoing message or a message template

            // Sources are tried in a fixed order: message_template wins over message, and message
            // wins over the individual subject/body/address parameters.
            BioRef messageTemplateBioRef = (BioRef) getParameter("message_template"); //$NON-NLS-1$
            if (messageTemplateBioRef != null) {

                // MESSAGE TEMPLATE 
                if (_log.isDebugEnabled()) {
                    logDebug("LOG_ALERTS_EXECUTE_EMAIL_ACTION_USE_MESSAGE_TEMPLATE", //$NON-NLS-1$
                            "Executing alert service email action: Using saved message template for subscriptionName = {0}", //$NON-NLS-1$ 
                            new Object[] {subscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$
                }
                messageOrTemplateType = PARAM_TYPE_MESSAGE_TEMPLATE_BIO; // this shouldn't be necessary, but...
                // The template is fetched once and shared by the parent and all children;
                // processSubscription resolves a separate message from it for each subscription.
                messageOrTemplateBio = unitOfWork.fetchBio(messageTemplateBioRef);

            } else {
                BioRef messageBioRef = (BioRef) getParameter("message"); //$NON-NLS-1$
                if (messageBioRef != null) {

                    // MESSAGE INSTANCE 
                    if (_log.isDebugEnabled()) {
                        logDebug("LOG_ALERTS_EXECUTE_EMAIL_ACTION_USE_MESSAGE", //$NON-NLS-1$
                                "Executing alert service email action: Using saved message for subscriptionName = {0}", //$NON-NLS-1$ 
                                new Object[] {subscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$
                    }

                    messageOrTemplateType = PARAM_TYPE_MESSAGE_BIO;
                    // A saved message is sent as stored, with no expression resolution and no
                    // links appended.
                    messageOrTemplateBio = unitOfWork.fetchBio(messageBioRef);
                    
                } else {

                    // ARGUMENTS - ultimately create a message instance
                    if (_log.isDebugEnabled()) {
                        logDebug("LOG_ALERTS_EXECUTE_EMAIL_ACTION_USE_MESSAGE_ARGS", //$NON-NLS-1$
                                "Executing alert service email action: Using message arguments for subscriptionName = {0}", //$NON-NLS-1$ 
                                new Object[] {subscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$
                    }

                    // Obtain action extension parameters
                    String subject = (String) getParameter("subject");

                    // CC and BCC are optional and stay null when not configured; createMessage
                    // skips null values.
                    String body = (String) getParameter("body");
                    String senderAddress = (String) getParameter("sender_address");
                    String recipientCcAddress = (String) getParameter("recipient_cc_address");
                    String recipientBccAddress = (String) getParameter("recipient_bcc_address");

                    String recipientAddress = null;
                    
                    // The recipient comes from the subscription's user_data email address when
                    // there is one, otherwise from the recipient_address parameter.
                    Bio userDataBio = (Bio) subscriptionBio.get("user_data"); //$NON-NLS-1$
                    if (userDataBio != null) {
                        recipientAddress = userDataBio.getString("email_address"); //$NON-NLS-1$
                    }
                    
                    if (recipientAddress == null) {
                        recipientAddress = (String) getParameter("recipient_address");
                    }

                    // Messages built from arguments use a text body
                    boolean isBodyHtml = false;

                    // Subscription and application bio in a map keyed by type name
                    HashMap bioTypeMap = new HashMap();
                    // Keyed by type name so message expressions can reference either bio; if both
                    // bios had the same type name, the application bio would replace the
                    // subscription bio.
                    bioTypeMap.put(
                            subscriptionBio.getTypeName(), subscriptionBio);
                    bioTypeMap.put(applicationBio.getTypeName(), applicationBio);

                    // Only subject, body, sender and recipient are required. If any is missing,
                    // nothing is sent to the parent or any child, and the return still passes
                    // through the finally block, so the email service is cleaned up.
                    if (subject == null || body == null ||
                            senderAddress == null || recipientAddress == null) {

                        // Note that recipient CC and BCC values will be null if they were not defined
                        _log.error("LOG_ALERTS_EXECUTE_EMAIL_ACTION_FAILED", //$NON-NLS-1$
                                "Executing alert service email action: Failed to execute alert service email action. No parameters defined for subscriptionName = {0}", //$NON-NLS-1$
                                SuggestedCategory.ALERTS,
                                new Object[] {subscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$
                        // Returns the same value as success; the failure is visible only in the
                        // error log.
                        return 0;
                    }

                    AppLinkParser appLinkParser =
                        new AppLinkParser((String) subscriptionBio.get("application_name"));
                    // Links are appended before createMessage resolves the body, so the link text
                    // also goes through expression resolution.
                    body += getMessageLinksForBio(applicationBio, appLinkParser);

                    // CREATE an email message bio
                    messageOrTemplateBio = createMessage(
                            unitOfWork,
                            subject,
                            body,
                            senderAddress,
                            recipientAddress,
                            recipientCcAddress,
                            recipientBccAddress,
                            isBodyHtml,
                            bioTypeMap);
                    // Here the message is resolved once, against the parent subscription only, and
                    // that one message is then sent for the parent and for every child.
                    messageOrTemplateType = PARAM_TYPE_MESSAGE_BIO;
                }
            }

            // CREATE AND SEND EMAILS
            if (_log.isDebugEnabled()) {
                logDebug("LOG_ALERTS_EXECUTE_EMAIL_ACTION_SEND_MESSAGES_FOR_PARENT_SUB", //$NON-NLS-1$
                        "Executing alert service email action: Sending messages for parent subscription for subscriptionName = {0}", //$NON-NLS-1$ 
                        new Object[] {subscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$
            }

            // The parent is handled before any child; a failure inside processSubscription is
            // logged there and does not stop the children.
            processSubscription(unitOfWork, subscriptionBio, applicationBio, emailService,
                    messageOrTemplateBio, messageOrTemplateType);

            // Process child subscriptions
            BioCollection childSubscriptions =
                subscriptionBio.getBioCollection("e_child_alert_subscrs");
            
            // An empty collection means only the parent is processed. A null collection would
            // throw, be caught below and be logged after the parent has already been sent.
            for (int c = 0; c < childSubscriptions.size(); c++) {

                Bio childSubscriptionBio = childSubscriptions.elementAt(c);

                if (_log.isDebugEnabled()) {
                    logDebug("LOG_ALERTS_EXECUTE_EMAIL_ACTION_SEND_MESSAGES_FOR_CHILD_SUB", //$NON-NLS-1$
                            "Executing alert service email action: Sending messages for child subscription for subscriptionName = {0}", //$NON-NLS-1$ 
                            new Object[] {childSubscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$
                }

                processSubscription(unitOfWork, childSubscriptionBio, applicationBio, emailService,
                        messageOrTemplateBio, messageOrTemplateType);
            }
        } catch (Throwable boo) {

            // Any Throwable, including errors, is logged and not rethrown, so the caller gets 0
            // whether or not setup succeeded.
            _log.error(new EpiException("EXP_ALERTS_EMAIL_ACTION_SETUP_FAILURE", //$NON-NLS-1$
                    "Executing alert service email action: Failure during execution setup of alert service email action", //$NON-NLS-1$
                    boo));
        } finally {
            //Stop the email service if it was created.
            try {
                // This runs on every exit path, including the early return for missing parameters.
                if (emailService != null) {
                    emailService.cleanup();
                }
            } catch (Exception e) {
                _log.error(new EpiException("EXP_ALERTS_EMAIL_ACTION_CLEANUP_FAILURE", //$NON-NLS-1$
                        "Executing alert service email action: Failure during execution cleanup of alert service email action", //$NON-NLS-1$
                        e));
            }
        }

        // The return value is always 0; this method gives no success or failure code.
        return 0;
    }
    
    
    /*
     * @see com.quaretec.shr.alerts.extensions.action.IAlertsActionExtension#execute(com.quaretec.shr.reminder.Reminder)
     */  
    public int execute(Reminder reminder) throws EpiException {
        
        // Only email reminders are handled; any other type returns 0 without doing anything.
        if (reminder.getType() == Reminder.TYPE_EMAIL) {
            BioService bioService = null;
            UnitOfWork uow = null;
            EmailService emailService = null;

            try {
                // The bio service is looked up by the application.name system property, not from a
                // subscription, because a reminder has no unit of work of its own.
                bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
                uow = bioService.getUnitOfWork();
                
                // GET MANAGER
                EpnyServiceManager serviceManager = EpnyServiceManagerFactory.getInstance();
                emailService = (EmailService) serviceManager.getLocalService("EmailService");

                
                // An empty type map means no subscription or application bio is available to the
                // expressions in the reminder's fields. The reminder's own HTML flag chooses
                // between the html and text body.
                Bio messageBio = createMessage(uow, reminder.getTitle(), reminder.getMessage(),
                    reminder.getSenderAddress(), reminder.getRecipientAddressesOrUserId(), null, null, reminder.isMessageHTML(), new HashMap());
                // The message is saved before sending because the email service receives only its
                // BioRef.
                uow.save();
                // Unlike the alert path, this method has no catch, so failures here propagate to
                // the caller once the finally block has run.
                emailService.sendMessage(messageBio.getBioRef());
            } finally {
                // CLEANUP
                try {
                    if (emailService != null) {
                        emailService.cleanup();
                    }
                } catch (Exception e) {
                    _log.error(new EpiException("EXP_ALERTS_REMINDER_EMAIL_ACTION_CLEANUP_FAILURE", //$NON-NLS-1$
                            "Failure during execution cleanup of alert service email action", //$NON-NLS-1$
                            e));
                }
                // Cleanup order is email service first, then bio service, and the bio service is
                // cleaned up even if email cleanup failed.
                if (bioService != null) {
                    bioService.cleanup();
                }
            }
            
        }
        
        return 0;
    }
    
    
    /**
     * 
     * @param unitOfWork
     * @param alertSubscriptionBio
     * @param applicationBio
     * @param emailService
     * @param messageOrTemplateBio
     * @param messageOrTemplateType
     */
    private void processSubscription(
            UnitOfWork unitOfWork,
            Bio alertSubscriptionBio,
            Bio applicationBio,
            EmailService emailService,
            Bio messageOrTemplateBio,
            int messageOrTemplateType) {

        try {
            // Each subscription gets its own parser from its own application_name, so a child's
            // links can differ from the parent's.
            AppLinkParser appLinkParser =
                new AppLinkParser((String) alertSubscriptionBio.get("application_name"));
            if (_log.isDebugEnabled()) {
                logDebug("LOG_ALERTS_EXECUTE_EMAIL_ACTION_PROCESS_SUBSCRIPTION", //$NON-NLS-1$
                        "Executing alert service email action: Processing subscription for subscriptionName = {0}", //$NON-NLS-1$ 
                        new Object[] {alertSubscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$

            }
            // The template type resolves a fresh message here for each subscription. Any other
            // type sends the shared messageOrTemplateBio unchanged.
            if (messageOrTemplateType == PARAM_TYPE_MESSAGE_TEMPLATE_BIO) {

                HashMap bioTypeMap = new HashMap();
                // Holds this subscription, not the parent, so template expressions resolve against
                // the subscription being processed.
                bioTypeMap.put(alertSubscriptionBio.getTypeName(), alertSubscriptionBio);
                bioTypeMap.put(applicationBio.getTypeName(), applicationBio);

                // RESOLVE MESSAGE
                Bio messageBio = createMessageFromTemplate(unitOfWork, messageOrTemplateBio, bioTypeMap);

                // The importance of the message is that of the template
                Object messageImportanceLkp = messageOrTemplateBio.getLabel("importance_lkp"); //$NON-NLS-1$

                // The template's importance is copied onto the resolved message, with "normal" as
                // the fallback.
                if (messageImportanceLkp != null) {
                    messageBio.setLabel("importance_lkp",
                            messageImportanceLkp);
                } else {
                    // Use normal as default importance if the template doesn't specify one
                    messageBio.setLabel("importance_lkp",
                            "normal");
                }

                // Include link if message body is text body
                String textBody = (String) messageBio.get("text_body");
                // A template may yield a text body, an HTML body or both; links are added to each
                // body that is present.
                if (textBody != null) {
                    textBody += getMessageLinksForBio(applicationBio, appLinkParser);
                    messageBio.set("text_body", textBody);
                }

                // Include link if message body is html body
                String htmlBody = (String) messageBio.get("html_body");
                if (htmlBody != null) {
                    // The lowercase tag is tried first, then uppercase. Mixed case such as
                    // "</Body>" matches neither, and the HTML body is left without links.
                    int bodySectionEnd = htmlBody.indexOf("</body>");
                    if (bodySectionEnd == -1) {
                        bodySectionEnd = htmlBody.indexOf("</BODY>");
                    }
                    // Links go just before the closing tag. For example, in
                    // "<html><body>Hi</body></html>" the tag is at index 14, so the links land
                    // between "Hi" and "</body>".
                    if (bodySectionEnd != -1) {
                        StringBuffer htmlBodyBuffer = new StringBuffer(htmlBody);
                        String bodyLinks = getMessageLinksForBio(applicationBio, appLinkParser);
                        htmlBodyBuffer.insert(bodySectionEnd,
                            "<BR><BR>" + bodyLinks + "<BR>");
                        htmlBody = htmlBodyBuffer.toString();
                        messageBio.set("html_body", htmlBody);
                    }
                }

                // A template that resolves no sender falls back to the action's sender_address
                // parameter.
                if (messageBio.get("sender_address") == null) {
                    messageBio.set("sender_address", getParameter("sender_address"));
                }

                // A message is sent only if its recipient and sender contain no unresolved
                // expressions; otherwise it is deleted instead of saved.
                if (isMessageResolved(messageBio)) {

                    if (_log.isDebugEnabled()) {
                        logDebug(
                                "LOG_ALERTS_EXECUTE_EMAIL_ACTION_PROCESS_SUBSCRIPTION_SEND_MESSAGES_FOR_TEMPLATE", //$NON-NLS-1$
                                "Executing alert service email action: Processing subscription: Sending messages for template for subscriptionName = {0}", //$NON-NLS-1$ 
                                new Object[] {alertSubscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$
                    }

                    // SAVE MESSAGE
                    unitOfWork.save();

                    // SEND MESSAGE
                    emailService.sendMessage(messageBio.getBioRef());

                    // Log the alert action message(s)
                    createAlertActionLog(unitOfWork, alertSubscriptionBio, true,
                        applicationBio.getBioRef(), messageBio.getBioRef(),
                        this.getExtensionInstanceID(), 0);

                    // SAVE
                    unitOfWork.save();

                } else {
                    if (_log.isDebugEnabled()) {
                        logDebug(
                                "LOG_ALERTS_EXECUTE_EMAIL_ACTION_PROCESS_SUBSCRIPTION_FAILED_TO_RESOLVE", //$NON-NLS-1$
                                "Executing alert service email action: Processing subscription: Failed to resolve messages for subscriptionName = {0}, sender = {1}, recipients = {2}", //$NON-NLS-1$ 
                                new Object[] {alertSubscriptionBio.getString("alert_subscription_name"),
                                    messageBio.getString("sender_address"),
                                    messageBio.getString("recipient_address")}); //$NON-NLS-1$
                    }
                    // Only this unresolved branch deletes the message, and no alert action log is
                    // recorded for it.
                    messageBio.delete();
                }
            } else {

                // The same message bio is saved, sent and logged again for each subscription that
                // reaches this branch.
                if (_log.isDebugEnabled()) {
                    logDebug(
                            "LOG_ALERTS_EXECUTE_EMAIL_ACTION_PROCESS_SUBSCRIPTION_SEND_MESSAGES_FOR_ARGS_OR_BIO", //$NON-NLS-1$
                            "Executing alert service email action: Processing subscription: Sending messages for arguements or message bio for subscriptionName = {0}", //$NON-NLS-1$ 
                            new Object[] {alertSubscriptionBio.getString("alert_subscription_name")}); //$NON-NLS-1$
                }

                // Args provided or message instance provided

                unitOfWork.save();

                // SEND MESSAGE
                emailService.sendMessage(messageOrTemplateBio.getBioRef());

                // Log the alert action message
                createAlertActionLog(unitOfWork, alertSubscriptionBio, true,
                    applicationBio.getBioRef(), messageOrTemplateBio.getBioRef(),
                    this.getExtensionInstanceID(), 0);

                // SAVE
                unitOfWork.save();
            }
        } catch (Throwable boo) {

            // Catching per subscription keeps one subscription's failure from stopping the rest of
            // the loop in execute.
            _log.error(new EpiException("EXP_ALERTS_EMAIL_ACTION_FAILURE", //$NON-NLS-1$
                    "Failure during execution of alert service email action for subscription", //$NON-NLS-1$
                    boo));
        }

    }

    /**
     * Create a new message bio and populate it using a message template. The message template
     * expressions that are resolved are those that reference the alert subscription and the
     * alert application (e.g., "alert_subscription.alert_text").
     * <p>
     * @param unitOfWork
     * @param messageTemplateBio
     * @param bioTypeMap
     * @return outgoingMessageBio
     * @throws EpiException
     */
    private Bio createMessageFromTemplate(
            UnitOfWork unitOfWork,
            Bio messageTemplateBio,
            HashMap bioTypeMap) throws EpiException
    {
        // This is a thin wrapper; the resolution itself is done in MessageTemplateUtil, using the
        // type map built by processSubscription.
        if (_log.isDebugEnabled()) {
            logDebug("LOG_ALERTS_EXECUTE_EMAIL_ACTION_CREATE_MESSAGE_FROM_TEMPLATE", //$NON-NLS-1$
                    "Executing alert service email action: Creating message from template", //$NON-NLS-1$ 
                    null);
        }
        
        return MessageTemplateUtil.createResolvedMessageFromTemplate(
                unitOfWork,
                messageTemplateBio,
                bioTypeMap,
                null,
                false);
    }

    /**
     * Wrapper around the logging method.
     * 
     * @param messageCode
     * @param message
     * @param params
     */
    private void logDebug(String messageCode, String message, Object[] params) {
        // Every debug line from this class goes to the ALERTS category.
        _log.debug(
                messageCode,
                message,
                SuggestedCategory.ALERTS,
                params);
    }

    /**
     * @param messageBio
     * @return true is resolved
     * @throws EpiDataException
     */
    private boolean isMessageResolved(Bio messageBio) throws EpiDataException {

        // Both addresses are read as strings and checked for leftover, unresolved expressions.
        String recipientList = messageBio.getString("recipient_address"); //$NON-NLS-1$
        String messageSender = messageBio.getString("sender_address"); //$NON-NLS-1$
        boolean statementFullyResolved;

        statementFullyResolved = MessageTemplateUtil.isStatementFullyResolved(recipientList);
        // Because of short-circuiting, the sender is not checked once the recipient list fails.
        statementFullyResolved =
                statementFullyResolved && MessageTemplateUtil.isStatementFullyResolved(messageSender);

        // True only when both the recipient list and the sender are fully resolved.
        return statementFullyResolved;
    }

    /**
     * @param unitOfWork
     * @param subject
     * @param body
     * @param senderAddress
     * @param recipientAddress
     * @param recipientBccAddress
     * @param recipientCcAddress
     * @param isBodyHtml
     * @param bioTypeMap 
     * @return outgoingMessageBio
     */
    private Bio createMessage(UnitOfWork unitOfWork, String subject, String body,
            String senderAddress, String recipientAddress, String recipientCcAddress,
            String recipientBccAddress, boolean isBodyHtml, HashMap bioTypeMap) throws EpiException
    {
        if (_log.isDebugEnabled()) {
            logDebug("LOG_ALERTS_EXECUTE_EMAIL_ACTION_CREATE_MESSAGE_FROM_ARGS", //$NON-NLS-1$
                    "Executing alert service email action: Creating message from arguments", //$NON-NLS-1$ 
                    null);
        }
        
        // CREATE MESSAGE
        Bio messageBio = unitOfWork.createBio("message");
        // The message is marked outgoing; it is not saved here, so the caller must save the unit
        // of work before sending it by reference.
        messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);

        // Each text field is resolved against the given type map; the reminder path passes an
        // empty map.
        messageBio.set("subject",
                MessageTemplateUtil.resolveStatement(subject, bioTypeMap, null));

        // The body goes into exactly one field, html_body or text_body, and the other stays unset.
        if (isBodyHtml) {
            messageBio.set("html_body",
                    MessageTemplateUtil.resolveStatement(body, bioTypeMap, null));
        } else {
            messageBio.set("text_body",
                    MessageTemplateUtil.resolveStatement(body, bioTypeMap, null));
        }

        messageBio.set("sender_address",
                MessageTemplateUtil.resolveStatement(senderAddress, bioTypeMap, null));

        messageBio.set("recipient_address",
                MessageTemplateUtil.resolveStatement(recipientAddress, bioTypeMap, null));

        // CC and BCC are set only when given, so a null value leaves the field unset instead of
        // resolving null.
        if (recipientCcAddress != null) {
            messageBio.set("recipient_cc_address",
                    MessageTemplateUtil.resolveStatement(recipientCcAddress, bioTypeMap, null));
        }

        if (recipientBccAddress != null) {
            messageBio.set("recipient_bcc_address",
                    MessageTemplateUtil.resolveStatement(recipientBccAddress, bioTypeMap, null));
        }

        // Date entered is local time
        messageBio.set("date_entered", new GregorianCalendar());

        // Importance of the message is normal as default
        messageBio.setLabel("importance_lkp",
                "normal");
        // The message stays in the caller's unit of work and has not been saved yet.
        return messageBio;
    }
    
    
    /**
     * @param applicationBio
     * @param appLinkParser
     */
    private String getMessageLinksForBio(Bio applicationBio, AppLinkParser appLinkParser) throws EpiException {

        // Stays empty when the replica type is none of standalone, master or mobile, so callers
        // then append nothing.
        String url = "";
        SyncMetadataManager smm = SyncMetadataUtils.getSyncMetadataManager();

        // Get the replica type
        ReplicaType replicaType = 
            smm.getCurrentReplica().getCurrentReplica().getReplicaType();

        // Now construct the URL(s)
        if (replicaType.isStandalone()) {
            // No legacy link if stand alone
            url += "\n\n" + MessageTemplateUtil
                    .resolveBioInstanceLink(
                            0,
                            "####link####", 
                            applicationBio.getBioRef(),
                            appLinkParser);               
        } else  if (replicaType.isMaster()) {
            // A master replica gets two links, from link types 0 and 2, each preceded by two
            // newlines.
            url += "\n\n" + MessageTemplateUtil
                .resolveBioInstanceLink(
                        0,
                        "####link####", 
                        applicationBio.getBioRef(),
                        appLinkParser);
            // The second link uses type 2, the same type that mobile replicas use for their second
            // link.
            url += "\n\n" + MessageTemplateUtil
                    .resolveBioInstanceLink(
                            2,
                            "####link####", 
                            applicationBio.getBioRef(),
                            appLinkParser);
        } else if (replicaType.isMobile()) {
            // A mobile replica gets link types 1 and 2; a standalone replica gets only type 0.
            url += "\n\n" + MessageTemplateUtil
                .resolveBioInstanceLink(
                        1,
                        "####link####", 
                        applicationBio.getBioRef(),
                        appLinkParser);
            url += "\n\n" + MessageTemplateUtil
                .resolveBioInstanceLink(
                        2,
                        "####link####", 
                        applicationBio.getBioRef(),
                        appLinkParser);
        }

        // This debug call is made without an isDebugEnabled check, unlike the other debug calls in
        // the class.
        _log.debug("LOG_ALERTS_EMAIL_URLS", //$NON-NLS-1$
            "The url(s) for email alert is {0}", //$NON-NLS-1$
            SuggestedCategory.ALERTS,
            url);
        
        // Plain-text newlines separate the links, including when they are inserted into an HTML
        // body.
        return url;
    }    
    
    
}

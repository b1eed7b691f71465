/*
 * Stores one incoming email for an agent as a message record and runs the shared header and body
 * processing on it. EmailParser first looks for a stored message with the same tracking number,
 * and if it finds one it asks the push service to select that message's interaction on the agent's
 * client and stops. Otherwise it parses the raw text as MIME, creates and saves a message Bio in
 * the incoming_raw state, and hands it to EmailProcessorUtil for headers, then body. After a body
 * result other than 1 it moves the message to in_inbox_queue and fires a CTI extension with the
 * message and agent user ID. The unit of work and Bio service are released in a finally block on
 * every path.
 */
package com.quaretec.shr.cti.middleware.avaya.provider;

import com.quaretec.shr.cti.ctimanager.CtiManagerStartup;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailprocessor.EmailProcessorUtil;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayInputStream;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

//=================================================================
// AvayaEmailProcessor
//
// This email processor stores an incoming email message and 
// processes its headers and body.
//=================================================================
public class AvayaEmailProcessor {

    //-------------------------------------------------------------
    // Local Variables
    //-------------------------------------------------------------
    private static ILoggerCategory _log = 
        LoggerFactory.getInstance(AvayaEmailProcessor.class);
    
    public static final String INTERACTION_FOOTER_NAME = "Interaction Footer";
	
    //-------------------------------------------------------------
    // EmailParser
    //
    // This is the main method that is called to 
    // process the incoming message.  It is sent the agent ID, 
    // user ID, a generated email ID and the message string.
    //-------------------------------------------------------------
    public int EmailParser(String inAgentID, String inAgentUserID, 
            String inEmailID, String inMessage) 
                throws EpiException {
        // These are declared outside the try so that the finally block can close whatever was
        // opened before a return or an exception.
        BioService bioService = null;
        UnitOfWork uow = null;
        Bio messageBio = null;

        _log.info("LOG_CTI_AVAYA_EMAIL_PROCESSOR",
            "AvayaEmailProcessor entered",
            SuggestedCategory.CTI);
        //---------------------------------------------------------
        // Look up the process states used for the message.
        //---------------------------------------------------------
        String processStateIncomingRaw = 
            EmailUtil.getLookupIDFromValue("message", "process_state_lkp",
                "incoming_raw");
        // The lookups run before the try block, so an EpiException thrown here reaches the caller
        // without the processor-specific wrapping below.
        String processStateInInboxQueue = 
            EmailUtil.getLookupIDFromValue("message", "process_state_lkp",
                "in_inbox_queue");
        EmailUtil.getLookupIDFromValue("message", "process_state_lkp",
                "processed");
        EmailUtil.getLookupIDFromValue("message", "process_state_lkp",
                "post_processed");

        try {
            // The service is chosen by the application.name system property and uses a transaction
            // unit of work; a null service or unit of work returns 0, the same value as a
            // completed run.
            bioService = BioServiceUtil.getBioService(
                System.getProperty("application.name"),
                UnitOfWork.TRANSACTION_UOW);
            if (bioService == null) return 0;
        
            uow = bioService.getUnitOfWork();
            if (uow == null) return 0;
        
            BioCollection bc = null;
            
            //---------------------------------------------------------
            // Do a quick query to see if a message with this ID exists.
            // If it does, only select its interaction for the agent.
            //---------------------------------------------------------
            Query query = new Query("message", 
               "message.tracking_number = '"
                   + (inEmailID == null ? null : inEmailID.replace("'", "''")) + "'", "");
            // The query above doubles each single quote in the email ID, so a'b is matched as
            // 'a''b'; a null ID is concatenated as the text null, so it matches the tracking
            // number 'null'.
            bc = uow.findByQuery(query);
            int existingMessageSize = 0;
            // A null collection is treated the same as an empty result, so a new message is
            // created.
            if (bc != null)
               existingMessageSize = bc.size();

            if (existingMessageSize != 0) {
               _log.info("LOG_CTI_AVAYA_EMAIL_PROCESSOR_FOUND_MATCHING",
                    "Found a matching message id in the system", 
                    SuggestedCategory.CTI);
                // If several messages share the tracking number, only the first one returned is
                // used.
                messageBio = bc.elementAt(0);
                
                //----------------------------------------------------------
                // Select the interaction on the client.  If the tab is not
                // displayed then simply skip the displaying.
                //----------------------------------------------------------
                String messageID = (String)messageBio.get("message_id");
                String interactionID = (String)messageBio.get("interaction_id");
                EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
                PushService _pushSvc = (PushService)mgr.getLocalService(
                    "PushService");
                // Any failure of the push, such as the interaction tab not being shown, is only
                // logged as a warning; the duplicate path still returns 0 and creates nothing.
                try { _pushSvc.pushSelectInteraction(inAgentUserID, interactionID); }
                catch (Throwable thr) {
                    _log.warn("LOG_CTI_AVAYA_EMAIL_PROCESSOR_NO_DISPLAYED_TAB",
                        "Interaction tab for received message is not currently " +
                            "displayed (interaction ID) ({0})",
                        SuggestedCategory.CTI, interactionID
                    );
                }
                return 0;
            }
            
            //---------------------------------------------------------
            // Create a message Bio with the incoming message.
            //---------------------------------------------------------
            messageBio = uow.createBio("message");
            if (messageBio == null) return 0;
        
            Properties properties = new Properties();
            // The empty Properties and null authenticator give a Session that is only used to
            // parse the message text, not to connect anywhere.
            javax.mail.Session session =
            javax.mail.Session.getInstance(properties, null);

            // The raw text is turned into bytes with the platform default charset; a malformed
            // message throws MessagingException, which is rewrapped in the catch below.
            MimeMessage message = new MimeMessage(session, new ByteArrayInputStream(inMessage.getBytes()));
            
            //-------------------------------------------------------------------------------
            // Set up default fields for the Message bio.
            //-------------------------------------------------------------------------------
            messageBio.set("message_id", new GUID());
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_INCOMING);
            messageBio.set("process_state_lkp", 
               EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "incoming_raw"));
            messageBio.set("draft_flag", new Boolean(false));
            messageBio.set("date_entered", new GregorianCalendar());
        
            messageBio.set("raw_message", inMessage);
            messageBio.set("tracking_number", inEmailID);

            // This overwrites the value set a few lines above with the same lookup result, so the
            // stored state is incoming_raw.
            messageBio.set("process_state_lkp", processStateIncomingRaw);

            // Saving here keeps the raw message stored even if header or body processing later
            // returns early.
            uow.save();
            _log.info("LOG_CTI_AVAYA_EMAIL_PROCESSOR_SAVE",
                "Saved raw message", SuggestedCategory.CTI);
            //-------------------------------------------------------------------------------
            // Process the message headers and body
            //-------------------------------------------------------------------------------
            com.quaretec.shr.email.emailprocessor.EmailProcessorUtil epu = new com.quaretec.shr.email.emailprocessor.EmailProcessorUtil();
        
            int retVal = epu.processHeaders(uow, message, messageBio, null);
            // A nonzero header result is passed straight back, leaving the message saved in the
            // incoming_raw state.
            if (retVal != 0) return retVal;
        
            _log.info("LOG_CTI_AVAYA_EMAIL_PROCESSOR_HEADERS_DONE",
               "Processed message headers", SuggestedCategory.CTI);
    
            retVal = epu.processBody(uow, message, messageBio, null);
            // Only a body result of 1 skips the inbox step and is returned as is; for example, 0
            // or 2 moves the message to in_inbox_queue and returns 0.
            if (retVal != 1) {
                /* Mark the message as in the inbox queue. */
                messageBio.set("process_state_lkp", processStateInInboxQueue);
                uow.save();
                _log.info("LOG_CTI_AVAYA_EMAIL_PROCESSOR_BODY_DONE",
                    "Processed message body", SuggestedCategory.CTI);
                       
                com.quaretec.shr.cti.ctimanager.CtiManagerStartup.fireExtension
                    (0,
                    "Error while firing client monitor extension",
                    new Object[]{messageBio, inAgentUserID});
                // The unit of work is saved a second time after the extension call, within the
                // same transaction unit of work.
                uow.save();
                       
                return 0;
            }
            return retVal;
        }
        catch (EpiException re)
        {
            // The original exception is kept as the cause, but it is rethrown under this
            // processor's own code.
            throw new EpiException("EXP_AVAYA_EMAIL_PROCESSOR", 
                "Exception while AvayaEmailProcessor was parsing an " +
                    "incoming email message", SuggestedCategory.CTI, re);
        }
        catch (javax.mail.MessagingException me)
        {
            throw new EpiException("EXP_AVAYA_EMAIL_PROCESSOR_MESSAGING_EXCEPTION",
                "Exception while processing incoming email message", 
                SuggestedCategory.CTI, me);
        }
        finally {
            // Close and cleanup share one try block, so if close throws, cleanup is skipped; any
            // Throwable here is swallowed so that it does not replace the method's return value or
            // exception.
            try {
                if (uow != null) {
                    uow.close();
                    uow = null;
                }
                if (bioService != null) {
                    bioService.cleanup();
                    bioService = null;
                }
            }
            catch (Throwable thr) { }
        }
       
        
    }
    
}

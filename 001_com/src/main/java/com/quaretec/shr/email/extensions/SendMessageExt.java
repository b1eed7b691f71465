/*
 * Gives two email extension events real work. The send-message event passes the application,
 * outbox queue, service ID, redirect address and load-balancing flag to the sender bean's
 * queue-sending call. The wrap-and-send event looks up the local EmailService and hands it the
 * message reference. Each returns 0 on success, or logs the failure's stack trace and returns 1,
 * and fireEvent passes that code back to the event's caller.
 */
package com.quaretec.shr.email.extensions;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.email.emailsender.EmailSenderBean;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class SendMessageExt extends EmailExtensionBase {

  /**
   * Logger object for this class
   */
  protected static ILoggerCategory _log = LoggerFactory.getInstance(SendMessageExt.class);

  /**
   * Method to override default implementation of initiation of Send Message event.
   */
  @Override
  protected int SendMessage( String appName, String outboxQueueName, String serviceID,
                           String redirectAddress, boolean loadBalanced){

    try {
      EmailSenderBean.sendMessagesFromQueueAsync(appName, outboxQueueName, serviceID, redirectAddress, loadBalanced);
    } catch (EmailException ex) {
      // The error is logged rather than rethrown, so the caller learns of the failure only through
      // the return code.
      _log.error("EXP_SEND_MESSAGE_EXT", "{0}", 0l, ex.getStackTraceAsString());
      return new Integer(1).intValue();
    }

    return new Integer(0).intValue();
  }

  @Override
  protected int wrapAndSendMsg( BioRef msgBioRef){

    EmailService emailService = null;

    try {
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      // The service is looked up on each event rather than cached.
      emailService = (EmailService)mgr.getLocalService("EmailService");
      emailService.wrapAndSendMsg(msgBioRef);
    } catch (EpiException ex) {
      _log.error("EXP_WRAPANDSEND_MESSAGE_EXT", "{0}", 0l, ex.getStackTraceAsString());
      return new Integer(1).intValue();
    }

    return new Integer(0).intValue();
  }

}

package com.quaretec.shr.email.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.extensions.ServiceExtension;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.mail.Message;

/**
 * Default handler for email events. fireEvent routes each code of CAT_EMAIL_EVENTS to a protected
 * method, and subclasses override those methods. Every default here only logs at debug level and
 * returns a status.
 */
public class EmailExtensionBase extends ServiceExtension {

  public static final int CAT_EMAIL_EVENTS = 4;

  /**
   * These codes must match the cases in fireEvent. Each code fixes the count, order and types of
   * the entries in the parameters array.
   */
  public static final int CODE_EMAIL_PREPROCESSMSG = 0;
  public static final int CODE_EMAIL_ATTACHMENT_DETECTED = 1;
  public static final int CODE_EMAIL_UNKNOWN_CODEPAGE = 2;
  public static final int CODE_EMAIL_HEADER = 3;
  public static final int CODE_EMAIL_REPLY_MSG_DETECTED = 4;
  public static final int CODE_EMAIL_BOUNCE_DETECTED = 5;
  public static final int CODE_EMAIL_PROCESS_MSG = 6;
  public static final int CODE_EMAIL_SENDING_BOUNCED = 7;
  public static final int CODE_EMAIL_POST_PROCESS_MSG = 8;
  public static final int CODE_EMAIL_SEND_MSG = 9;
  public static final int CODE_EMAIL_WRAPANDSEND_MSG = 10;

  /**
   * Logger object for this class
   */
  private static ILoggerCategory _log = LoggerFactory.getInstance(EmailExtensionBase.class);

  @Override
  public int fireEvent(int category, int code, Object[ ] parameters) throws EpiException {
    // Other categories, and codes not listed in the switch, go to the parent's fireEvent.
    if (category == CAT_EMAIL_EVENTS) {
      switch (code) {
        case CODE_EMAIL_PREPROCESSMSG:
          // Each case casts by position. An entry of the wrong type throws ClassCastException, and
          // an array that is too short throws ArrayIndexOutOfBoundsException.
          return processPreProcessMsg((Bio)parameters[0]);
        case CODE_EMAIL_ATTACHMENT_DETECTED:
          return processAttachmentDetected((Bio)parameters[0], (Bio)parameters[1], (Bio)parameters[2]); 
        case CODE_EMAIL_UNKNOWN_CODEPAGE:
          return processUnknownCodePage((Bio)parameters[0]);
        case CODE_EMAIL_HEADER:
          return processHeader((Bio)parameters[0]);
        case CODE_EMAIL_REPLY_MSG_DETECTED:
          return processReplyMsgDetected((Bio)parameters[0]);
        case CODE_EMAIL_BOUNCE_DETECTED:
          return processBounceDetected((Bio)parameters[0], (Message)parameters[1]);
        case CODE_EMAIL_PROCESS_MSG:
          return processMessage((Bio)parameters[0], (String)parameters[1]);
        case CODE_EMAIL_SENDING_BOUNCED:
          return processSendingBounced( (Bio)parameters[0], (String[]) parameters[1],
                                        (String[]) parameters[2]);
        case CODE_EMAIL_POST_PROCESS_MSG:
          return postProcessMessage((Bio)parameters[0], (String)parameters[1]);
        case CODE_EMAIL_SEND_MSG:
          // parameters[4] must be a non-null Boolean; it is unboxed here and a null entry throws
          // NullPointerException.
          return SendMessage( (String) parameters[0], (String) parameters[1], (String) parameters[2],
                            (String) parameters[3], ( (Boolean) parameters[4]).booleanValue());
        case CODE_EMAIL_WRAPANDSEND_MSG:
          return wrapAndSendMsg( (BioRef) parameters[0]);
      }
    }
    return super.fireEvent(category, code, parameters);
  }

  protected int SendMessage( String appName, String outboxQueueName, String serviceID,
                           String redirectAddress, boolean loadBalanced) throws EpiException
  {
    _log.debug("LOG_SEND_MSG_EVENT", "Got Send Msg Event",
                0L);

    return 0;

  }

  protected int wrapAndSendMsg( BioRef msgBioRef) throws EpiException
  {
    _log.debug("LOG_WRAPANDSEND_MSG_EVENT", "Got Wrap and Send Msg Event",
                0L);

    return 0;

  }

  protected int processPreProcessMsg(Bio messageBio) throws EpiException {
    _log.debug("LOG_GOT_PRE_PROCESS_MSG_EVENT", "Got Pre-Process Msg Event",
               0L);

    return 0;
  }

  /**
   * This method function is called when the Receipient has responded with some attachment
   * to the mail.
   */

  protected int processAttachmentDetected(Bio messageBio, Bio messageContentBio, Bio contentBio)
    throws EpiException {
    _log.debug("LOG_GOT_ATTACHMENT_DETECTED_EVENT", "Got Attachment Detected Event",
               0L);

    return 0;
  }


  /*
   * This method function is called by specific Email Extension/Handler with the detection of
   * unknown Codepage.
   */

  protected int processUnknownCodePage(Bio messageBio) throws EpiException {
    _log.debug("LOG_GOT_UNKNOWN_CODEPAGE_EVENT", "Got Unknown Codepage Event",
               0L);

    // Returns 1 here, whereas most other defaults return 0. A subclass that overrides this changes
    // that result.
    return 1;
  }


  /*
   * This method function is called by specific Email Extension/Handler after fetching the header.
   */

  protected int processHeader(Bio messageBio) throws EpiException {
    _log.debug("LOG_GOT_HEADERS_EVENT", "Got Headers Event",
               0L);

    return 0;
  }

  /*
   * This method function is called by the specific Email Extension/Handler with the detection of
   * the reply message.
   */

  protected int processReplyMsgDetected(Bio messageBio) throws EpiException {
    _log.debug("LOG_GOT_REPLY_MSG_DETECTED_EVENT", "Got Reply Msg Event",
               0L);

    return 0;
  }

  /*
   * This method function is called by specific Email Handler with the detection of Bounce Message.
   */

  protected int processBounceDetected(Bio messageBio, Message emailMsg) throws EpiException {
    _log.debug("LOG_GOT_BOUNCE_DETECTED_EVENT", "Got Bounce Detected Event",
               0L);

    // Returns 1 by default, like processUnknownCodePage. The remaining defaults return 0.
    return 1;
  }

  /*
   * This method function is called by the specific Email Handler/Extensions.
   */

  protected int processMessage(Bio messageBio, String queueName) throws EpiException {
    _log.debug("LOG_GOT_PROCESS_MESSAGE_EVENT", "Got Process Message Event",
               0L);

    return 0;
  }

  /*
   * This method function is called by the specific Email Sender on detection of sending errors.
   */

  protected int processSendingBounced(Bio messageBio, String[] invalidAddresses, String[] validUnsentAddresses) throws EpiException {
    _log.debug("LOG_GOT_SENDING_BOUNCED_EVENT", "Got Sending Bounced Event",
               0L);

    return 0;
  }

  /*
   * This method function is called after a message has been processed.
   */

  protected int postProcessMessage(Bio messageBio, String queueName) throws EpiException {
    _log.debug("LOG_GOT_POST_PROCESS_MESSAGE_EVENT", "Got Post Process Message Event",
               0L);

    return 0;
  }


}

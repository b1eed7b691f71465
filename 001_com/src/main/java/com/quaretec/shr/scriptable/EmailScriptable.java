/*
 * Sends plain text email from scripts through an email service held in a static field shared by
 * every instance. send calls init on first use, so the service lookup happens once and is reused
 * afterwards. Because a failed lookup leaves the field null, the next send retries it. A null
 * sender or recipient is replaced by default_email_addr before the message goes out.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import org.mozilla.javascript.ScriptableObject;

public class EmailScriptable extends ScriptableObject 
{
  // ----------------------------------------------------------------------
  // private members
  // ----------------------------------------------------------------------
  private static EmailService _svc = null;


  // ----------------------------------------------------------------------
  // public static members
  // ----------------------------------------------------------------------
  public static final String default_email_addr = "emailscriptable@mailer.example";

  public static ILoggerCategory log = LoggerFactory.getInstance(EmailScriptable.class);

  public static String[] js_methods = {
    "send"
  };
    
  public EmailScriptable()
  {
  }
	
	
  public String getClassName()
  {
    return "EmailScriptable";
  }

  
  /**
   * On failure the static field keeps its previous value, so a null field stays null and the
   * lookup is retried later.
   */
  public void init() throws EpiJSException
  {
    String msg = "";
		
    if (log.isDebugEnabled())
    {
      msg = "Connecting to email service.";
      log.debug("LOG_EJBSCRIPTABLE_CONNECTING_TO_EMAILSERVICE", msg, 0);
    }
	
    try
    {
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      _svc = (EmailService)mgr.getLocalService("EmailService");
    }
    catch (Throwable t)
    {
      msg = "Can not connect to the email service.";
  	  
      EpiJSException ex = new EpiJSException("EXP_EMAILSERVICE_NOT_FOUND", msg, t);
      throw ex;
    }
	
    if (log.isDebugEnabled())
    {
      msg = "Connected to email service.";
      log.debug("LOG_EJBSCRIPTABLE_CONNECTED_TO_EMAILSERVICE", msg, 0);
    }
  }
	
	
  public void send(String from, String to, String subject, String message) throws EpiJSException
  {
    try
    {
      // An init failure is caught below and wrapped as EXP_JAVASCRIPT_SEND_TEXT_MESSAGE_FAILED,
      // with the lookup error as its cause.
      if (_svc == null)
        init();

      // For example, send(null, null, "s", "m") sends from and to default_email_addr.
      if (from == null)
        from = default_email_addr;

      if (to == null)
        to = default_email_addr;

      // CC, BCC and reply-to are always passed as null.
      _svc.sendTextMessage(from, to, null, null, null, subject, message);
    }
    catch (Throwable t)
    {
      throw new EpiJSException("EXP_JAVASCRIPT_SEND_TEXT_MESSAGE_FAILED",
				"Can not send text message. From address: {0}.\nRecipient Address: {1}.\n"
				+ "Subject: {2}.\nBody:{3}.\n",
			0L,
			t,
			new Object[]{from, to, subject, message});
    }

  }
}

/*
 * Rhino host object that gives scripts access to the local email service. The script constructor
 * looks up "EmailService" and keeps it in an instance field. sendTextMessage, sendMessage,
 * createReplyMessage and createForwardMessage each convert their script arguments, then forward
 * them to that service. Failures come back as EpiJSException with the inputs as message arguments.
 * None of these methods checks the service for null, so the constructor must have succeeded first;
 * cleanup hands the service to WfUtil.cleanupService.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;

import org.mozilla.javascript.ScriptableObject;

public class EmailHelper extends ScriptableObject 
{
  // ----------------------------------------------------------------------
  // public static members
  // ----------------------------------------------------------------------
  public static ILoggerCategory log = LoggerFactory.getInstance(EmailHelper.class);


  // ----------------------------------------------------------------------
  // protected instance memebrs
  // ----------------------------------------------------------------------
  protected EmailService _svc = null;
   
    
  public EmailHelper()
  {
  }
	
	
  public String getClassName()
  {
    return "EmailHelper";
  }

  
  public void jsConstructor() throws EpiJSException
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
      // The cast is inside the try, so a service of the wrong type is also reported as
      // EXP_EMAILSERVICE_NOT_FOUND.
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
	
	
  public void jsFunction_cleanup()
  {
    WfUtil.cleanupService(_svc);
  }

  
  public Object jsFunction_sendTextMessage(String from_addr, String rcpt_addr, String cc_addr, String bcc_addr, String replyto_addr,
				String subject, String body) throws EpiJSException
  {
    try
    {
      // The parameters themselves are reassigned, so the error message below shows the processed
      // values for every field converted before a failure.
      from_addr = JavaScriptUtil.processNullValue(from_addr);
      rcpt_addr = JavaScriptUtil.processNullValue(rcpt_addr);
      cc_addr = JavaScriptUtil.processNullValue(cc_addr);
      bcc_addr = JavaScriptUtil.processNullValue(bcc_addr);
      replyto_addr = JavaScriptUtil.processNullValue(replyto_addr);
      subject = JavaScriptUtil.processNullValue(subject);
      body = JavaScriptUtil.processNullValue(body);

      Object result = _svc.sendTextMessage(from_addr, rcpt_addr, cc_addr, bcc_addr, replyto_addr, subject, body);

      return result;
    }
    catch (Throwable t)
    {
      // The seven arguments fill placeholders {0} to {6} in order, and 0L is the suggested
      // category.
      throw new EpiJSException("EXP_JAVASCRIPT_SENDTEXTMESSAGE_FAILED",
				"Can not send text message. From address: {0}.\nRecipient Address: {1}.\nCC address: {2}.\n"
				+ "BCC address: {3}.\nReply to address: {4}.\nSubject: {5}.\nBody:{6}.\n",
			0L,
			t,
			new Object[]{from_addr, rcpt_addr, cc_addr, bcc_addr, replyto_addr, subject, body});
    }
  }

  
  public void jsFunction_sendMessage(Object in_msg_bioref) throws EpiJSException
  {
    BioRef msg_bioref = null;

    try
    {
      // The cast means a script value of another type fails with ClassCastException, which the
      // generic catch below wraps.
      msg_bioref = (BioRef)JavaScriptUtil.getDataAsType(in_msg_bioref, 1);

      _svc.sendMessage(msg_bioref);
    }
    catch (EpiJSException ex)
    {
      // Conversion errors are already EpiJSException and are rethrown as is, keeping their own
      // name instead of being wrapped as EXP_JAVASCRIPT_SENDMESSAGE_FAILED.
      throw ex;
    }
    catch (Throwable t)
    {
      // msg_bioref is still null if the cast failed before assignment, and then an empty string is
      // reported.
      throw new EpiJSException("EXP_JAVASCRIPT_SENDMESSAGE_FAILED",
			"Can not send email message {0}.",
			0L,
			t,
			new Object[]{msg_bioref == null ? "" : msg_bioref.getBioRefString()});
    }
  }

  
  public Object jsFunction_createReplyMessage(Object in_uow, Object in_msg_bio, Object in_reply_to_all)
				throws EpiJSException
  {
    Bio msg_bio = null;
    
    UnitOfWork uow = null;
    
    Boolean reply_to_all = null;

    try
    {
      // The message is converted first, so it stays set for the error message even if a later
      // conversion or the service call fails.
      msg_bio = (Bio)JavaScriptUtil.getDataAsType(in_msg_bio, 2);
      uow = (UnitOfWork)JavaScriptUtil.getDataAsType(in_uow, 5);
      reply_to_all = (Boolean)JavaScriptUtil.getDataAsType(in_reply_to_all, 4);
 
      Object result = _svc.createReplyMessage(uow, msg_bio, reply_to_all); 

      return result;
    }
    catch (EpiJSException ex)
    {
      throw ex;
    }
    catch (Throwable t)
    {     
      String msg_bioref_str = null;

      try
      {
        // msg_bio may be null here, or its reference lookup may throw; that secondary failure is
        // swallowed so the original cause t is the one reported.
        msg_bioref_str = msg_bio.getBioRef().getBioRefString();
      }
      catch (Throwable t1)
      {
      }

      throw new EpiJSException("EXP_JAVASCRIPT_CREATEREPLYMESSAGE_FAILED",
			"Can not create reply message for {0}.",
			0L,
			t,
			new Object[]{msg_bioref_str == null ? "" : msg_bioref_str});
    }
  }

  /**
   * Follows the same conversion and error pattern as createReplyMessage, without the reply-to-all
   * flag.
   */
  public Object jsFunction_createForwardMessage(Object in_uow, Object in_msg_bio)
				throws EpiJSException
  {
    Bio msg_bio = null;
    
    UnitOfWork uow = null;
    
    try
    {
      msg_bio = (Bio)JavaScriptUtil.getDataAsType(in_msg_bio, 2);
      uow = (UnitOfWork)JavaScriptUtil.getDataAsType(in_uow, 5);

      Object result = _svc.createForwardMessage(uow, msg_bio);

      return result;
    }
    catch (EpiJSException ex)
    {
      throw ex;
    }
    catch (Throwable t)
    {
      String msg_bioref_str = null;
      
      try
      {
        msg_bioref_str = msg_bio.getBioRef().getBioRefString();
      }
      catch (Throwable t1)
      {
      }

      throw new EpiJSException("EXP_JAVASCRIPT_CREATEFORWARDMESSAGE_FAILED",
			"Can not create forward message for {0}.",
			0L,
			t,
			new Object[]{msg_bioref_str == null ? "" : msg_bioref_str});
    }
  }

}

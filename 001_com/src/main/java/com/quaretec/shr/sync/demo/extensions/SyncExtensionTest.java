/*
 * Sync extension that mails a notice before replay and then lets the base class continue. The
 * notice names the action, or Global when there is none, along with the replica id and type read
 * from global constants. The mail goes through the static sendMail helper, which builds a
 * plain-text message for one SMTP host. Any failure while building or sending the mail is rethrown
 * as an EpiException, and the base preSyncReplay is then not reached.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SyncExtensionTest extends SyncExtensionBase
{

    public static ILoggerCategory	_log  =	LoggerFactory.getInstance(SyncExtensionTest.class); // logger for this class

   protected int preSyncReplay(EpnyServiceContext context, SyncContext syncCtx,
         SyncAction action) throws EpiException 
   {
      try
      {

          // Both values come from global metadata constants and only feed the mail body.
          String 	   repName 		= Metadata.getGlobalConstantString("ReplicaId");//This is the replica's name
          String		   repType 		= Metadata.getGlobalConstantString("ReplicaType");//This is the replica's scope
          _log.info("LOG_SYNCEXTENSIONTEST_ENTERED","SyncExtensionTest: pre Sync ", SuggestedCategory.SYNCHRONIZATION, "");

          String txt = "Global";
          // With a null action the body reads Before any Replay (Global) ! followed by the replica
          // id and type in brackets.
          if(action != null)
             txt = action.getActionComponentText();
          sendMail(
              "smtp.mail.example", // smtp server
              null, // auth
              new InternetAddress[]{ new   InternetAddress("qa.user1@mail.example")}, // from
              new InternetAddress[]{ new   InternetAddress("qa.user1@mail.example") }, // to
              null, // cc
              null, // bcc
              "Pre-Sync Replay Event Fired ...",// subject
              "Before any Replay ("+ txt + ") ! (" +repName + ", " + repType + ")"); // body        
          

      }
      catch(Exception e)
      {
         // Mail errors such as an unreachable host or a bad address end the hook here with code
         // EXP_EXT_TEST.
         throw new EpiException("EXP_EXT_TEST", "Test Extension failed", e);
      }

      // Delegates to the base overload that takes a fourth argument, passing null for it.
      return super.preSyncReplay(context, syncCtx, action, null);
   }


   //sends a plain text mail through the given smtp host
    
   	public static void sendMail(
   		String mail_server_host,
   	    Authenticator authenticator,
        InternetAddress[] addresses_from,
        InternetAddress[] addresses_to,
        InternetAddress[] addresses_cc,
        InternetAddress[] addresses_bcc,
        String subject,
        String message) throws MessagingException{

          // Only the SMTP host is configured; a null authenticator gives a session with no
          // authenticator.
          Properties properties=new Properties();
          properties.put("mail.smtp.host", mail_server_host);
       
          MimeMessage msg=new MimeMessage(Session.getInstance(properties,authenticator));
       
          msg.addFrom(addresses_from);
          msg.setRecipients(Message.RecipientType.TO,addresses_to);
          // Passing null for cc or bcc, as preSyncReplay does, leaves that recipient header off
          // the message.
          msg.setRecipients(Message.RecipientType.CC,addresses_cc);
          msg.setRecipients(Message.RecipientType.BCC,addresses_bcc);
          msg.setSubject(subject);
          msg.setText(message);
       
          // Sends synchronously through the host set above; a MessagingException propagates to the
          // caller.
          Transport.send(msg);
    }    

}

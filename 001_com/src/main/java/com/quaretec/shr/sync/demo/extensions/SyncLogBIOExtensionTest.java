/*
 * Bio extension that only logs updates and deletes. On an insert, it fetches the new bio through a
 * unit of work, reads its type name and mails a notice with the replica id and type. Each hook
 * ends by returning the base class's result. The insert path closes its unit of work and cleans up
 * the service in a finally block, and turns any failure into an EpiException before the base hook
 * runs. sendMail is the same plain-text SMTP helper used by the pre-replay extension.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceContext;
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

public class SyncLogBIOExtensionTest extends BioExtensionBase {
    public static ILoggerCategory	_log  =	LoggerFactory.getInstance(SyncLogBIOExtensionTest.class); // logger for this class
	/**
	 * Logs only, then returns the base class result unchanged.
	 */
	protected int bioAfterUpdate(EpnyServiceContext context, BioRef bioChanged) throws EpiException {
		_log.debug("LOG_SYNCLOGBIOEXTENSIONTEST_ENTERED","***** SyncLogBIOExtensionTest: after update ...", SuggestedCategory.SYNCHRONIZATION, "");   
		return super.bioAfterUpdate(context, bioChanged);
	}

	protected int bioAfterInsert(EpnyServiceContext context,
			BioRef bioInserted) throws EpiException {
		     // Declared outside the try block so the finally block can release them.
		     UnitOfWork uow = null;
		     BioService service = null;
		try{
			   //Fetch it as a BIO from the DB..
			   service = BioServiceUtil.getBioService();
			   // The inserted bio is read back from this unit of work using the reference passed
			   // in.
			   uow = service.getUnitOfWork();
			     
			   Bio bio = uow.fetchBio(bioInserted);

          String 	   repName 		= Metadata.getGlobalConstantString("ReplicaId");//This is the replica's name
          String		   repType 		= Metadata.getGlobalConstantString("ReplicaType");//This is the replica's scope

          //Get the Object's name.. like Contact etc  
          String bioName = bio.getTypeName();
          
           // For a bio of type Contact, the mail body reads New Contact Inserted! followed by the
           // replica id and type in brackets.
           _log.info("LOG_SYNCLOGBIOEXTENSIONTEST_AFTERINSERT","***** SyncLogBIOExtensionTest: after insert of " + bioName + "...", SuggestedCategory.SYNCHRONIZATION, "");  
           
			  sendMail(
              "smtp.mail.example", // smtp server
              null, // auth
              new InternetAddress[]{ new   InternetAddress("qa.user2@mail.example")}, // from
              new InternetAddress[]{ new   InternetAddress("qa.user2@mail.example") }, // to
              null, // cc
              null, // bcc
              "after insert extension fired...",// subject
              "New " +bioName + " Inserted! (" +repName + ", " + repType + ")"); // body        	            
           
	     
		}
		catch(Exception e){
			// Any failure in the lookup, fetch or mail is rethrown with code EXP_EXT_TEST, so the
			// base bioAfterInsert is not called.
			throw new EpiException("EXP_EXT_TEST", "Test Extension failed", e);
		}
		finally{
			// Release runs on both the success and failure paths, but only once a unit of work was
			// obtained; uow is closed before the service is cleaned up.
			if(uow != null){
				uow.close();
				service.cleanup();
			}
		}		
		return super.bioAfterInsert(context, bioInserted);
	}

	/**
	 * Logs only; this hook receives no bio reference.
	 */
	protected int bioAfterDelete(EpnyServiceContext context)
			throws EpiException {
    _log.info("LOG_SYNCLOGBIOEXTENSIONTEST_AFTERDELETE","***** SyncLogBIOExtensionTest: after delete ...", SuggestedCategory.SYNCHRONIZATION, "");    	
		return super.bioAfterDelete(context);
	}
	
      public static void sendMail(
   		String mail_server_host,
   	    Authenticator authenticator,
        InternetAddress[] addresses_from,
        InternetAddress[] addresses_to,
        InternetAddress[] addresses_cc,
        InternetAddress[] addresses_bcc,
        String subject,
        String message) throws MessagingException{

          // Works like the helper in the pre-replay extension: only the SMTP host is set, and null
          // cc or bcc arrays leave those headers off.
          Properties properties=new Properties();
          properties.put("mail.smtp.host", mail_server_host);
       
          MimeMessage msg=new MimeMessage(Session.getInstance(properties,authenticator));
       
          msg.addFrom(addresses_from);
          msg.setRecipients(Message.RecipientType.TO,addresses_to);
          msg.setRecipients(Message.RecipientType.CC,addresses_cc);
          msg.setRecipients(Message.RecipientType.BCC,addresses_bcc);
          msg.setSubject(subject);
          msg.setText(message);
       
          Transport.send(msg);
    }
}

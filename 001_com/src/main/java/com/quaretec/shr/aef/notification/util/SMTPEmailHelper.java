package com.quaretec.shr.aef.notification.util;

import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;

/**
* This is a static class that helps us send out emails through the
* local EmailService, with specific toList, bccList, and ccList.
*
*/
public class SMTPEmailHelper {
    /**
    * Handles the sending of a simple text message to a single recipient.
    * No support for binary data currently.
    * Not for sending split text bodies currently either.
    *
    * @param host the mail host; not used
    * @param recipient the TO: list
    * @param bccList the BCC: list
    * @param senderAddress the FROM:
    * @param replyToAddress the REPLY-TO:, so the recipient knows where to send them return mail
    * @param subject the SUBJECT:
    * @param body the message
    *
    */
	public static void sendMessage(String host,
	                               String recipient,
	                               String[] bccList,
	                               String senderAddress,
	                               String replyToAddress,
	                               String subject,
									String body) throws EpiException {
		sendMessage(host,
                    new String[] { recipient },
                    null,
                    bccList,
                    senderAddress,
                    replyToAddress,
                    subject,
                    body);
	}
	
    /**
    * Handles the sending of a simple text message.
    * No support for binary data currently.
    * Not for sending split text bodies currently either.
    *
    * @param host the mail host; not used
    * @param toList the TO: list
    * @param ccList the CC: list
    * @param bccList the BCC: list
    * @param senderAddress the FROM:
    * @param replyToAddress the REPLY-TO:, so the recipient knows where to send them return mail
    * @param subject the SUBJECT:
    * @param body the message
    *
    */
	public static void sendMessage(String host,
	                               String[] toList,
                                   String[] ccList,
	                               String[] bccList,
	                               String senderAddress,
	                               String replyToAddress,
	                               String subject,
	                               String body) throws EpiException {

		// Initialize the service to null so we know if
		// it is in use or not.
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        EmailService emailService = null;

		try {
			emailService =
				(EmailService) mgr.getLocalService("EmailService");
                
            String rcptAddress = null ;
            String ccAddress   = null ;
            String bccAddress  = null ;
            
            // Parse the ccList, toList and bcclist and create 
            // the appropriate strings
            if (toList != null)
            {
                StringBuffer buf = new StringBuffer(256) ;
                
                for(int i=0; i < toList.length ; i++)
                {
                    if( i != 0)
                    {
                        buf.append(",") ;                    
                    }
                    buf.append(toList[i]) ;                                    
                }
                
                rcptAddress = buf.toString() ;
            }
            
            if (ccList != null)
            {
                StringBuffer buf = new StringBuffer(256) ;
                
                for(int i=0; i < ccList.length ; i++)
                {
                    if( i != 0)
                    {
                        buf.append(",") ;                    
                    }
                    buf.append(ccList[i]) ;                                    
                }
                
                ccAddress = buf.toString() ;
            }
            
            if (bccList != null)
            {
                StringBuffer buf = new StringBuffer(256) ;
                
                for(int i=0; i < bccList.length ; i++)
                {
                    if( i != 0)
                    {
                        buf.append(",") ;                    
                    }
                    buf.append(bccList[i]) ;                            
                }
                
                bccAddress = buf.toString() ;
            }            
        
			emailService.sendTextMessage(senderAddress,
                                         rcptAddress,
                                         ccAddress,
                                         bccAddress,
                                         replyToAddress,
                                         subject,
                                         body);

		} finally {
			if (emailService != null)
				emailService.cleanup();
		}
	}
  
}

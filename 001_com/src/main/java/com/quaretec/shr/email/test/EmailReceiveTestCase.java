/*
 * Integration test that mails two stored .eml files through an SMTP host and then polls a data
 * store until the receiving side has recorded them. Before each test, setUp looks up and creates
 * the remote email service bean, then sends both messages with subjects made unique by a GUID;
 * tearDown removes the bean. Each test opens a unit of work, queries "message" rows by subject up
 * to five times, checks what was recorded, and closes the unit of work in a finally block.
 * Failures are reported through fail rather than thrown to the caller.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.email.emailservice.ejb.EmailService;
import com.quaretec.shr.email.emailservice.ejb.EmailServiceHome;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.rmi.PortableRemoteObject;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EmailReceiveTestCase extends ServerSideEpnyTestCase
{
	public static final String _filePath = "S:\\Shared\\Services\\src\\com\\epiphany\\shr\\email\\test\\testemails";
	public static final String _emailAddress = "testuser@mail.example";
	public static final String _host = "mail.example";

	private EmailService _emailService;
	
	private static final String msgWithAttachmentFile = "msgwithattachment.eml";
	/**
	 * Computed once when the class loads, so every setUp in one run resends under the same
	 * subject, while the GUID keeps these subjects apart from messages left by earlier runs.
	 */
	private static final String msgWithAttachmentSubject = msgWithAttachmentFile + " " + new GUID();
	private static final String japaneseMsg = "japanese.eml";
	private static final String japaneseMsgSubject = japaneseMsg + " " + new GUID();
	
	/**
	 * Constructor for EmailReceiveTestCase.
	 */
	public EmailReceiveTestCase(String name) {
		super(name);
	}
 
	//  Called before each test
	public void setUp() throws Exception
	{
		super.setUp();
		
		//Locate the email Service
		try
		{
			Object objref = NamingService.lookup("EmailService");
			EmailServiceHome svcHome = (EmailServiceHome)PortableRemoteObject.narrow(objref,
								EmailServiceHome.class);
			// A bean is created for each test and released again in tearDown.
			_emailService = svcHome.create();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// assertTrue with false fails at once, so setUp stops here and sends no messages when
			// the lookup or create fails.
			assertTrue("error finding the Email Service", false);
		}
		
		sendTestMessage(msgWithAttachmentFile, msgWithAttachmentSubject);
		sendTestMessage(japaneseMsg, japaneseMsgSubject);
	}

	//  called after each test
	public void tearDown() throws Exception
	{
		super.tearDown();
		
		try
		{
			// The null check covers a setUp that failed before create returned.
			if (_emailService != null)
				_emailService.remove();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void sendTestMessage(String fileName, String subject)
	{
		try
		{
			Properties properties = new Properties();
			properties.put("mail.smtp.host", _host);
			// The session carries only the SMTP host, with no authenticator.
			Session session = Session.getInstance(properties, null);

			File f = new File(_filePath + File.separator + fileName);
			FileInputStream iStream = new FileInputStream(f);
			// The constructor parses the whole message from the stream, so the stream can be
			// closed right after.
			MimeMessage emailMsg = new MimeMessage(session, iStream);
			iStream.close();

    		// The subject is overwritten so the tests' queries can find exactly this message.
    		emailMsg.setSubject(subject);
    		emailMsg.setFrom(new InternetAddress(_emailAddress));
    		
    		//  Readdress the first TO recipient of the test email
    		Address [] toAddresses = emailMsg.getRecipients(Message.RecipientType.TO);
    		// The file must hold at least one TO recipient; otherwise this line throws and the
    		// catch below reports it through fail.
    		InternetAddress toAddress = (InternetAddress)toAddresses[0];
    		toAddress.setAddress(_emailAddress);
    		// setRecipient replaces every TO recipient with this single address, so any further TO
    		// addresses in the file are dropped.
    		emailMsg.setRecipient(Message.RecipientType.TO, toAddress);
    						    
			Transport.send(emailMsg);
			System.out.println("MIME Msg " + f.getName() + " sent");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}
	
    public void testReceiveMsgWithAttachment() 
    {
    	String attachmentName = "myattachment.zip";
    	
    	UnitOfWork uow = null;
    	
    	try
    	{
    		uow = getUOW();
    		
        	//  Poll for the message up to 5 times, 5 seconds apart.
        	for (int wait = 0; wait < 5; ++wait)
    		{
    			// With five misses the loop sleeps after each one, so a test waits about 25
    			// seconds before failing.
    			BioCollection bioCollection =
    				uow.findByQuery(
    					new Query("message",
    							"message.subject = '" + msgWithAttachmentSubject + "'",
    							null));

        		if (bioCollection.size() != 0)
        		{
        			// Because setUp resends before each test under the same subject, more than one
        			// row can match; only the first is checked.
        			Bio messageBio = bioCollection.elementAt(0);
        			
        			BioCollection messageContentBios = uow.findByQuery(
        				new Query("message_content",
        						"message_content.message_id = '" + messageBio.get("message_id") + "'",
						  null));
        			
        			// fail throws, so the else branch runs only when exactly one content row
        			// exists.
        			if (messageContentBios.size() != 1)
        				fail("message " + msgWithAttachmentSubject + " has " + messageContentBios.size() + " attachments, should be 1");
        			else
        			{
        				// The content row links through ContentLink to the bio that holds the file
        				// name.
        				Bio contentBio = (Bio)messageContentBios.elementAt(0).get("ContentLink");
            			String name = (String)contentBio.get("file_name");

            			if (name == null)
            				fail("content has not name");
            			else if (!name.equals(attachmentName))
            				fail("content has name " + name + ", was expecting " + attachmentName);
        			}
        			
    				// A fail in the checks above throws before this return and is caught by the
    				// Throwable handler, which reports it again.
    				return;
    			}
        		
    			Thread.sleep(5000);
    		}
    		
			fail("Error: did not receive message " + msgWithAttachmentSubject);
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
			fail("Error: " + e.toString());
    	}
    	finally
    	{
    		try
    		{
	    		// Errors from close are swallowed so they do not replace the test's own outcome.
	    		if (uow != null)
	    			uow.close();
    		}
    		catch (Exception e2) {}
    	}
    }

    public void testReceiveJapaneseMsg() 
    {
    	UnitOfWork uow = null;
    	
    	try
    	{
    		uow = getUOW();
    		
        	//  Poll for the message up to 5 times, 5 seconds apart.
        	for (int wait = 0; wait < 5; ++wait)
    		{
    			BioCollection bioCollection =
    				uow.findByQuery(
    					new Query("message",
    							"message.subject = '" + japaneseMsgSubject + "'",
    							null));

        		if (bioCollection.size() != 0)
        		{
        			Bio messageBio = bioCollection.elementAt(0);
        			
        			// A null charset_id makes trim throw, which the catch reports; otherwise the
        			// comparison ignores case and surrounding spaces.
        			String codePage = ((String)messageBio.get("charset_id")).trim();
        			if (!codePage.equalsIgnoreCase("ISO-2022-JP"))
        				fail("Code page of message is " + codePage + " was expecting " + "ISO-2022-JP");
        				
    				return;
    			}
        		
    			Thread.sleep(5000);
    		}
    		
			fail("Error: did not receive message " + japaneseMsgSubject);
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
			fail("Error: " + e.toString());
    	}
    	finally
    	{
    		try
    		{
	    		if (uow != null)
	    			uow.close();
    		}
    		catch (Exception e2) {}
    	}
    }
    
    public UnitOfWork getUOW()
    {
		try
		{
			// Opens an optimistic unit of work under a dummy context holding one role; the return
			// null below never runs, since fail throws.
			return new UnitOfWorkImpl("SERENGETI_DEFAULT", UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
			return null;
		}
    }

	public static Test suite() 
	{
		// TestSuite built from the class runs each public test method, each with its own setUp and
		// tearDown.
		return new TestSuite(EmailReceiveTestCase.class);
	}
}

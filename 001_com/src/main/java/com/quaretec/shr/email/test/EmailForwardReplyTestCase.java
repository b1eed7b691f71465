/*
 * Exercises the email service's reply and forward builders against a running server-side data
 * layer. setUp looks up the local EmailService and reads the configured address of mailbox
 * accounts account1 and account2, failing if either is missing. Each simple test builds an
 * incoming message record, links a 256-byte binary attachment to it, asks the service for a reply
 * or forward, and passes both records to checkReplyFwdMessage. That method runs the address,
 * subject, quoted-body/attachment and copied-attribute checks in turn. testForwardReceiveSend
 * instead sends real mail between the two accounts and waits for each delivery by tracking number.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EmailForwardReplyTestCase extends ServerSideEpnyTestCase
{
	public static final String ACCOUNT1 = "account1";
	public static final String ACCOUNT2 = "account2";
	
	boolean _manualCheck = false;
	private EmailService _emailService;
	private String _emailAddress1;
	private String _emailAddress2;
	/**
	 * Sender of the original message in the simple tests; those tests never send mail, so this
	 * address need not belong to a configured account.
	 */
	private String _emailAddressSender = "test.reply@mail.example";
	
	public static final String NEWLINE = "\r\n";
	public static final String _defaultContentType = "text/plain";
	public static final String _defaultEncoding = "IS0-8859-1";
	public static final String _defaultReplyPrefix = "Re: " ;
	public static final String _defaultForwardPrefix = "Fwd: " ;
	/**
	 * The quote and header markers are matched literally, spaces included, against the generated
	 * body: with sender a@x the body must contain "> From : a@x".
	 */
	public static final String _defaultQuoteBegin = "> ";
	public static final String _defaultFrom = "From : ";
	public static final String _defaultTo = "To : ";
	public static final String _defaultSubject = "Subject : ";
	/**
	 * Computed once at class load from the JVM default; createMessageBio stores it and
	 * checkOtherAttributes expects the reply or forward to carry the same value.
	 */
	public static final String _defaultLocale = java.util.Locale.getDefault().toString();

	/**
	 * Constructor.
	 */
	public EmailForwardReplyTestCase(String name)
	{
		super(name);
	}

	/**
	 * setUp() method.
	 */
	public void setUp() throws Exception
	{
		super.setUp();
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		try
		{
			// Any lookup failure ends setUp through fail, so no test runs without a service.
			_emailService = (EmailService) mgr.getLocalService("EmailService");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail("error finding the Email Service");
		}
		
		try
		{
			// A null map gives a NullPointerException, caught below as a missing account; a
			// missing "emailaddress" fails the assertTrue, whose AssertionFailedError is not an
			// Exception and so passes the catch unchanged.
			HashMap accountProperties1 = _emailService.getMailboxAccount(ACCOUNT1);
			_emailAddress1 = (String)accountProperties1.get("emailaddress");
			assertTrue("No recipient email address set up", _emailAddress1 != null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail("You need to set up an account with name account1");
		}
		
		try
		{
			HashMap accountProperties2 = _emailService.getMailboxAccount(ACCOUNT2);
			_emailAddress2 = (String)accountProperties2.get("emailaddress");
			assertTrue("No sender email address set up", _emailAddress2 != null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail("You need to set up an account with name account2");
		}
	}

	/**
	 * tearDown() method.
	 */
	public void tearDown() throws Exception
	{
		super.tearDown();

		// Cleanup errors are only printed so they cannot hide the test's own result.
		try
		{
			if (_emailService != null)
				_emailService.cleanup();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The payload row is created and saved through a separate non-transactional unit of work,
	 * while the content record and the message_content link go into the caller's uow and are saved
	 * there; the payload and content rows are tied only by the shared GUID contentID.
	 */
	protected void addAttachment(UnitOfWork uow, Bio messageBio, String fileName)
	{		
		UnitOfWork uow2 = null;
		SafeUnitOfWork suow2 = null;
		
		// Bytes run 0..255; byteValue wraps 128..255 to -128..-1, so every byte value appears
		// once.
		int bsize = 256;
		byte[] bdata = new byte[bsize];
		for (int i = 0; i < bsize; i++)
		{
			bdata[i] = new Integer(i).byteValue();
		}		
		
		try 
		{
			suow2 = EmailTestUtil.getUOW( UnitOfWork.TRANSACTION_NONE );
			uow2 = suow2.getUnitOfWork();
			
			GUID contentID = new GUID();
			Bio content_dataBio = uow2.createBio("content_data");
			content_dataBio.set("content_data_id", contentID);
			content_dataBio.set("data", bdata);
			uow2.save();
			
			Bio contentBio = uow.createBio("content");
			contentBio.set("content_id", contentID);
			// The content name is the GUID read back from content_id.
			contentBio.set("content_name", contentBio.get("content_id"));
			contentBio.set("file_name", fileName);
			String contentType = "application/octet-stream";
			contentBio.set("mime_type", contentType); 
			contentBio.set("data_source", "SQLDS"); 
			contentBio.set("is_url_flag", new Boolean(false));		
			
			Bio messageContentBio = uow.createBio("message_content");
			messageContentBio.set("message_content_id", new GUID());
			messageContentBio.set("inline_disposition_flag", new Boolean(false));
			messageContentBio.set("message", messageBio);
			messageContentBio.set("content", contentBio);
			uow.save();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			// The second unit of work is always released, and errors from that release are
			// ignored.
			try { if (suow2 != null) suow2.cleanup(); } catch (Exception ex) { }
		}
	}
		
	/**
	 * Builds, but does not save, an incoming text/plain message in mailbox account1; callers save
	 * it once attachments are added.
	 */
	protected Bio createMessageBio(
		UnitOfWork uow,
		GUID messageID,
		String subject,
		String textBody,
		String senderAddress,
		String toAddress) throws EpiDataException, EmailException
	{
		Bio messageBio = uow.createBio("message");

		messageBio.set("message_id", messageID);
		messageBio.set("subject", subject);
		messageBio.set("text_body", textBody);
		messageBio.set("sender_address", senderAddress);
		messageBio.set("recipient_address", toAddress);
		messageBio.set("mailbox_name", ACCOUNT1);
		// date_sent and date_entered are both taken from the current time.
		Calendar dateSent = java.util.Calendar.getInstance();
		messageBio.set("date_sent", dateSent);
		messageBio.set("date_entered", new java.util.GregorianCalendar());
		messageBio.setLabel("importance_lkp", "high");
		messageBio.set("outbound_flag", MessageBio.OUTBOUND_INCOMING);
		messageBio.set("charset_id", "ISO-8859-1");
		// The transfer encoding is stored as a lookup ID resolved from its value, not as the
		// string itself.
		messageBio.set("transfer_encoding_lkp", EmailUtil.getLookupIDFromValue(
			"message", "transfer_encoding_lkp", "IS0-8859-1"));
		messageBio.set("content_type", "text/plain");    
		messageBio.set("locale_id", _defaultLocale);

		return messageBio;
	}

	protected void checkAddresses(Bio messageBio, Bio replyForwardBio, boolean isReply) throws EpiDataException
	{
		String messageAddress = null;
		String replyForwardAddress = null;
		
		// For a reply type the reply to addresses and send from addresses should match up.
		messageAddress = null;
		replyForwardAddress = null;
		if (isReply)
		{
			messageAddress = (String)messageBio.get("sender_address");
			replyForwardAddress = (String)replyForwardBio.get("recipient_address");
			if (!messageAddress.equals(replyForwardAddress))
			{
				fail("Reply To (" + replyForwardAddress + ") and Message Sender (" + messageAddress + ") don't match");
			}
		}
		// The reply send from address and reply to addresses should match up
		messageAddress = (String)messageBio.get("recipient_address");
		replyForwardAddress = (String)replyForwardBio.get("sender_address");
		if (!messageAddress.equals(replyForwardAddress))
		{
			fail("Reply Sender (" + replyForwardAddress + ") and Message To (" + messageAddress + ") don't match");
		}
	}

	/**
	 * Example: subject "SimpleReply" gives "Re: SimpleReply", which passes both the prefix test
	 * and the containment test; extra text after the prefix is allowed.
	 */
	protected void checkSubject(Bio messageBio, Bio replyForwardBio, boolean isReply) throws EpiDataException
	{
		String messageSubject = null;
		String replyForwardSubject = null;
		String prefix = null;
		
		// The reply subject line should start with a Re: or Fwd: prefix and should include the message subject
		if (isReply)
		{
			prefix = EmailForwardReplyTestCase._defaultReplyPrefix;
		}
		else
		{
			prefix = EmailForwardReplyTestCase._defaultForwardPrefix;
		}	
		messageSubject = (String)messageBio.get("subject");
		replyForwardSubject = (String)replyForwardBio.get("subject");
		if (!replyForwardSubject.startsWith(prefix))
		{
			fail("Reply subject doesn't start with " + prefix);	
		}
		if (replyForwardSubject.indexOf(messageSubject) < 0)
		{
			fail("Reply subject does not include message subject - " + replyForwardSubject);	
		}
	}

	/**
	 * Each search starts at the index of the previous match, so From, To, Subject and body must
	 * appear in that order; a later piece may begin at the earlier match's start but not before
	 * it.
	 */
	protected void checkAppendedMessageAndAttachment(Bio messageBio, Bio replyForwardBio, String attachedFile, boolean isReply) 
		throws EpiDataException
	{
		String messageBody = null;
		String replyForwardBody = null;
		int indx = 0;
		
		// There should be a quoted message text and appropriate attachment depending on reply or forward
		messageBody = (String)messageBio.get("text_body");
		replyForwardBody = (String)replyForwardBio.get("text_body");

		// The reply should have the original message body quoted.
		indx = 0;
		indx = replyForwardBody.indexOf(EmailForwardReplyTestCase._defaultQuoteBegin 
			+ EmailForwardReplyTestCase._defaultFrom 
			+ (String)messageBio.get("sender_address"), indx);
		if (indx < 0)
		{
			fail("Reply doesn't include quoted From - " + replyForwardBody);
		}
		indx = replyForwardBody.indexOf(EmailForwardReplyTestCase._defaultQuoteBegin 
			+ EmailForwardReplyTestCase._defaultTo 
			+ (String)messageBio.get("recipient_address"), indx);
		if (indx < 0)
		{
			fail("Reply doesn't include quoted To - " + replyForwardBody);
		}
		indx = replyForwardBody.indexOf(EmailForwardReplyTestCase._defaultQuoteBegin 
			+ EmailForwardReplyTestCase._defaultSubject 
			+ (String)messageBio.get("subject"), indx);
		if (indx < 0)
		{
			fail("Reply doesn't include quoted Subject - " + replyForwardBody);
		}
		// The body is matched only as one quoted line, so a multi-line original body would need
		// each line quoted the same way.
		indx = replyForwardBody.indexOf(EmailForwardReplyTestCase._defaultQuoteBegin 
			+ (String)messageBio.get("text_body"), indx);
		if (indx < 0)
		{
			fail("Reply doesn't include quoted body - " + replyForwardBody);
		}

		if (isReply)
		{
			// Check that the attachment is appended in a non-delimited section
			indx = replyForwardBody.indexOf("<< " + attachedFile + " >>", indx);
			if (indx < 0)
			{
				fail("Reply doesn't include attached file name - " + replyForwardBody);
			}
		}
		else
		{
			checkForwardAttachment(replyForwardBio, attachedFile);
		}
	}

	/**
	 * Finds message_content rows by the forward's message_id, embedded in quotes in the query
	 * text; exactly one row is required, and its content's file_name must equal attachedFile.
	 */
	protected void checkForwardAttachment(Bio replyBio, String attachedFile) throws EpiDataException
	{
		UnitOfWork uow = replyBio.getUnitOfWork();
		// Check that the forward is copied on to the outgoing message bio
		BioCollection messageContentBios =
			uow.findByQuery(new Query(
				"message_content",
				"message_content.message_id = " + "'" + replyBio.get("message_id") + "'",
					null));
		assertTrue("Incorrect # of message content bios " + messageContentBios.size(), messageContentBios.size() == 1);
		Bio messageContentBio = messageContentBios.elementAt(0);
		Bio contentBio = (Bio) messageContentBio.get("content");
		assertTrue(
			"Filename in content is not correct",
			attachedFile.equals((String) contentBio.get("file_name")));
	}

	/**
	 * Compares charset, locale and content type between the original and the reply or forward; a
	 * null on the original side throws NullPointerException.
	 */
	protected void checkOtherAttributes(Bio messageBio, Bio replyForwardBio) throws EpiDataException
	{
		String s1 = null;
		String s2 = null;
		
		// Check Other Attributes that should have been copied into the reply / forward bio
		
		// No date should be set in the date sent
		try
		{
			// A date_sent that cannot be read counts as unset; the fail call's
			// AssertionFailedError is an Error, so the catch below does not swallow it.
			Calendar dateSent = (Calendar) replyForwardBio.get("date_sent");
			if (dateSent != null)
			{
				fail("Date Sent is not empty");
			}
		}
		catch (Exception e)
		{
			// date sent is not valid so no value is set yet 
		}
		
		// The original charset is carried over
		s1 = (String)messageBio.get("charset_id");
		s2 = (String)replyForwardBio.get("charset_id");
		// Both charsets are trimmed so leading or trailing blanks in either stored value do not
		// cause a mismatch.
		s1 = s1.trim();
		s2 = s2.trim();
		assertTrue((s1.equals(s2)));	
		
		// The original locale is carried over
		s1 = (String)messageBio.get("locale_id");
		s2 = (String)replyForwardBio.get("locale_id");
		System.out.println("s1 = " + s1 + ", s2 = " + s2);
		assertTrue((s1.equals(s2)));
		
		// The original contentType is carried over
		s1 = (String)messageBio.get("content_type");
		s2 = (String)replyForwardBio.get("content_type");
		assertTrue((s1.equals(s2)));
		
		// All other info should be filled by the sender 
	}

	/**
	 * Runs the four checks in order; the first failing check ends the test.
	 */
	protected void checkReplyFwdMessage(Bio messageBio, Bio replyForwardBio, String attachedFile, boolean isReply)
		throws EpiDataException
	{
		checkAddresses(messageBio, replyForwardBio, isReply);
		checkSubject(messageBio, replyForwardBio, isReply);

		checkAppendedMessageAndAttachment(messageBio, replyForwardBio, attachedFile, isReply);

		checkOtherAttributes(messageBio, replyForwardBio);
	}

	// For TestingOnly
	protected void printMessageBio(Bio messageBio) throws EpiDataException
	{
		System.out.println("MessageID = " + messageBio.get("message_id") + "++");
		System.out.println("Outbound = " + messageBio.get("outbound_flag") + "++");
		System.out.println("Subject = " + messageBio.get("subject") + "++");
		System.out.println("TextBody = " + messageBio.get("text_body") + "++");
		System.out.println("Sender Address = " + messageBio.get("sender_address") + "++");
		System.out.println("To Address = " + messageBio.get("recipient_address")+ "++");
		System.out.println("Importance = " + messageBio.get("importance_lkp") + "++");
	}

	/**
	 * Method to test building of a simple reply message.
	 */
	public void testReplySimple()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		
		String subject= "SimpleReply";
		String textBody = "Hello Reply";
		String fileName = "attachment1.bin";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork(); 
			
			GUID messageID = new GUID();
			Bio messageBio = createMessageBio(uow, messageID, subject, textBody, _emailAddressSender, _emailAddress1);
			addAttachment(uow, messageBio, fileName);
			// Saves the message and its link records before the service reads them.
			uow.save();

			Bio replyBio = _emailService.createReplyMessage(uow, messageBio, false);

			checkReplyFwdMessage(messageBio, replyBio, fileName, true);
		}	
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			try { if (suow != null) suow.cleanup(); } catch (Exception ex) { }
		}
	}

	/**
	 * Method to test building of a simple forward message.
	 */
	public void testForwardSimple()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "SimpleForward";
		String textBody = "Hello Forward";
		String fileName = "attachment1.bin";

		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork(); 
			
			GUID messageID = new GUID();
			Bio messageBio = createMessageBio(uow, messageID, subject, textBody, _emailAddressSender, _emailAddress1);
			addAttachment(uow, messageBio, fileName);
			uow.save();

			Bio forwardBio = _emailService.createForwardMessage(uow, messageBio);
			// The forward is saved before the checks, which query message_content rows by the
			// forward's message_id.
			uow.save();

			checkReplyFwdMessage(messageBio, forwardBio, fileName, false);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			try { if (suow != null) suow.cleanup(); } catch (Exception ex) { }
		}

	}

	/**
	 * Reply receive/send test; it has no test steps and only releases the (unset) unit of work.
	 */
	public void testReplyReceiveSend() 
	{
		UnitOfWork uow = null;
		String subject = "ReplyReceiveSend";
		String textBody = "Hello Receive Send";
		
		try { if (uow != null) uow.close(); } catch (Exception ex) { }
	}
		
	/**
	 * Method to test the forward received from one account to another and sent.
	 */
	public void testForwardReceiveSend() 
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "ReplyForwardSend";
		String textBody = "Hello Forward Send";
		
		try
		{			

			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork(); 
						
			GUID messageID = new GUID();
			// A real message goes from account2 to account1 so that an actual delivery can be
			// awaited.
			Bio messageBio = createMessageBio(uow, messageID, subject, textBody, _emailAddress2, _emailAddress1);
			// The tracking number is how waitForIncomingMessage later finds the delivered copy.
			String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);
			uow.save();
			// Sending works on the saved record's reference, so the save above must come first.
			_emailService.sendMessage(messageBio.getBioRef());

			System.out.println("Simple Message sent");
			
			BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
			// The delivered incoming copy, not the outgoing record, becomes the source of the
			// forward.
			messageBio = uow.fetchBio(messageBioRef);
			
			Bio forwardBio = _emailService.createForwardMessage(uow, messageBio);
			messageID = new GUID((String)forwardBio.get("message_id"));
			// The forward is addressed back to account1 so that its delivery can be awaited the
			// same way.
			forwardBio.set("recipient_address", this._emailAddress1);
			trackingNum = EmailTestUtil.applyTrackingNumber(forwardBio);
			uow.save();
			_emailService.sendMessage(forwardBio.getBioRef());
			
			System.out.println("Forward Message sent");			
			// No fields of the received forward are checked; the test passes when both deliveries
			// arrive without an exception.
			messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
			messageBio = uow.fetchBio(messageBioRef);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			try { if (suow != null) suow.cleanup(); } catch (Exception ex) { }
		}
	}

	/**
	 * Builds a suite from every public test method of this class.
	 */
	public static Test suite()
	{
		TestSuite suite = new TestSuite(EmailForwardReplyTestCase.class) ;
		return suite ;
	}
}

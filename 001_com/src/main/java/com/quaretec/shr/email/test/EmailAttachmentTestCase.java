/*
 * Sends outbound email messages with binary or message/rfc822 attachments through the local
 * EmailService and, unless manual checking is on, waits for the delivered copy and checks that its
 * attachment records match what was sent. setUp looks up the service and reads the addresses of
 * two configured mailbox accounts; the second is used as sender and the first as recipient.
 * tearDown calls cleanup on the service. Each test builds a chain of message, content_data,
 * content and message_content records in one unit of work, saves it, sends the message by
 * reference, then waits for the incoming copy by tracking number. testRFC822Attachment needs a
 * stored message with subject "Attachment Test", such as the one testAttachment saves.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.mail.internet.ContentType;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * A test to make sure that attachment works.  
 * Enable "manual" checking so that we can do validation manually
 * 
 */
public class EmailAttachmentTestCase extends ServerSideEpnyTestCase {
	/**
	 * Set in setUp and stays null if the lookup fails, which is why tearDown checks it before
	 * calling cleanup.
	 */
	private EmailService _emailService = null;
	/**
	 * Recipient address, taken from the "emailaddress" property of ACCOUNT1.
	 */
	private String _emailAddress1;
	/**
	 * Sender address, taken from the "emailaddress" property of ACCOUNT2.
	 */
	private String _emailAddress2;
	public static final String ACCOUNT1 = "account1";
	public static final String ACCOUNT2 = "account2";
	public static final String NEWLINE = "\r\n";
	
	/**
	 * When true, each test only sends its message and skips waiting for and verifying the incoming
	 * copy, so a person can check the mailbox instead.
	 */
	protected boolean _manualCheck = false;

	/**
	 * Constructor
	 * 
	 * @param name test name
	 */
	public EmailAttachmentTestCase(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();

		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		try {
			// fail throws, so setUp ends here if the service cannot be found.
			_emailService = (EmailService)mgr.getLocalService("EmailService");
		} catch (Exception e) {
			e.printStackTrace();
			fail("error finding the Email Service");
		}
		
		// An exception from either account lookup ends in the same failure message; a failed
		// assertTrue throws an error rather than an Exception, so it passes through this catch
		// with its own message.
		try {

			HashMap accountProperties1 = _emailService.getMailboxAccount(ACCOUNT1);
			_emailAddress1 = (String) accountProperties1.get("emailaddress");
			assertTrue("No recipient email address set up", (_emailAddress1 != null));
			HashMap accountProperties2 = _emailService.getMailboxAccount(ACCOUNT2);
			_emailAddress2 = (String) accountProperties2.get("emailaddress");
			assertTrue("No sender email address set up", (_emailAddress2 != null));
		} catch (Exception e) {
			e.printStackTrace();
			fail("You need to set up an account with name " + ACCOUNT1);
		}
	}

	public void tearDown() throws Exception {
		super.tearDown();
		try {
			if (_emailService != null) {
				// Runs after super.tearDown, and any exception is only printed so it cannot
				// replace the test's own outcome.
				_emailService.cleanup();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares lengths first and then byte by byte, so two empty arrays compare equal; a null
	 * argument would throw.
	 */
	private boolean binaryCompare(byte[] s1, byte[] s2) {
		if (s1.length != s2.length)
			return false;
		for (int i = 0; i < s1.length; i++) {
			if (s1[i] != s2[i])
				return false;
		}
		return true;
	}

	public void testAttachment() {
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "Attachment Test";
		String textBody = "Message with attachment";
		String fileName = "attachment1.bin";
		int bsize = 256;
		byte[] bdata = new byte[bsize];
		// byteValue truncates each int to a signed byte, so i from 0 to 255 yields every byte
		// value once, with 128 becoming -128 and 255 becoming -1; the payload therefore includes
		// non-ASCII bytes.
		for (int i = 0; i < bsize; i++) {
			bdata[i] = (new Integer(i)).byteValue();
		}

		try {

			// The wrapper owns the unit of work and is cleaned up in the finally block whatever
			// the outcome.
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();

			// create a new message (except for the html body)
			GUID messageID = new GUID();
			Bio messageBio = uow.createBio("message");
			messageBio.set("message_id", messageID);
			messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			messageBio.set("subject", subject);
			messageBio.set("text_body", textBody);
			messageBio.set("sender_address", _emailAddress2);
			messageBio.set("recipient_address", _emailAddress1);
			messageBio.set("date_entered", new GregorianCalendar());
			messageBio.setLabel("importance_lkp", "high");
			// The returned tracking number is the only key used later to find the delivered copy
			// of this message.
			String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);

			GUID contentDataID = new GUID();
			Bio content_dataBio = uow.createBio("content_data");
			content_dataBio.set("content_data_id", contentDataID);
			content_dataBio.set("data", bdata);

			GUID contentID = new GUID();
			Bio contentBio = uow.createBio("content");
			contentBio.set("content_id", contentID);
			// content_name is given the same GUID as content_id.
			contentBio.set("content_name", contentBio.get("content_id"));
			contentBio.set("file_name", fileName);
			String contentType = "application/octet-stream";
			contentBio.set("mime_type", contentType);
			contentBio.set("data_source", "SQLDS");
			contentBio.set("is_url_flag", new Boolean(false));
			contentBio.set("content_data", content_dataBio);

			// The message_content row is the link between the message and its attachment, and it
			// is what the query on the incoming side counts.
			Bio messageContentBio = uow.createBio("message_content");
			messageContentBio.set("message_content_id", new GUID());
			messageContentBio.set("inline_disposition_flag", new Boolean(false));
			messageContentBio.set("message", messageBio);
			messageContentBio.set("content", contentBio);

			// All new records are saved together before sending, because sendMessage receives only
			// a reference to the stored message.
			uow.save();

			// OK, we have the multipart message on the server - we should be able to send it now
			_emailService.sendMessage(messageBio.getBioRef());

			if (!_manualCheck) {
				BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
				// messageBio now refers to the incoming message, so the query below uses the
				// incoming message_id rather than the outbound one.
				messageBio = uow.fetchBio(messageBioRef);

				BioCollection messageContentBios = uow.findByQuery(new Query("message_content", "message_content.message_id = '" + messageBio.get("message_id")+ "'", null));
				// Exactly one attachment row must arrive for the single attachment sent.
				assertTrue("Incorrect # of message content bios " + messageContentBios.size(), (messageContentBios.size() == 1));

				messageContentBio = messageContentBios.elementAt(0);
				contentBio = (Bio) messageContentBio.get("content");
				Bio contentDataBio = (Bio) contentBio.get("content_data");

				assertTrue("Filename in content is not correct", fileName.equals((String)contentBio.get("file_name")));

				byte[] incomingBdata = (byte[]) contentDataBio.get("data");
				assertTrue("Binary data does not match original size. incomingSize="+incomingBdata.length, (incomingBdata.length == bsize));
				assertTrue("Binary data differs from original", binaryCompare(bdata, incomingBdata));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		} finally {
			try {
				if (suow != null) {
					// Cleanup errors are ignored so they do not hide the test result.
					suow.cleanup();
				}
			} catch (Exception e2) {
			}
		}
	}

	//test to see if you can send a message with multiple attachments
	public void testMultipleAttachments() {
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "Multiple Attachment Test";
		String textBody = "Message with attachment";
		String htmlBody = "<HTML><BODY>Message with multiple attachments</BODY></HTML>";
		int bsize = 256;
		// All five attachments share the same byte array but get distinct names attachment0.bin
		// through attachment4.bin.
		int numAttachments = 5;
		ArrayList filenames = new ArrayList();

		byte[] bdata = new byte[bsize];
		for (int i = 0; i < bsize; i++) {
			bdata[i] = (new Integer(i)).byteValue();
		}

		try {
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();

			// create a new message with text and html bodies
			GUID messageID = new GUID();
			Bio messageBio = uow.createBio("message");
			messageBio.set("message_id", messageID);
			messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			messageBio.set("subject", subject);
			messageBio.set("text_body", textBody);
			messageBio.set("html_body", htmlBody);
			messageBio.set("sender_address", _emailAddress2);
			messageBio.set("recipient_address", _emailAddress1);
			messageBio.set("date_entered", new GregorianCalendar());
			messageBio.setLabel("importance_lkp", "normal");
			String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);

			// Each pass creates its own content_data, content and message_content records, all
			// pointing at the same message.
			for (int i = 0; i < numAttachments; i++) {
				String fileName = "attachment" + i + ".bin";
				filenames.add(fileName);
				GUID contentDataID = new GUID();
				Bio content_dataBio = uow.createBio("content_data");
				content_dataBio.set("content_data_id", contentDataID);
				content_dataBio.set("data", bdata);

				GUID contentID = new GUID();
				Bio contentBio = uow.createBio("content");
				contentBio.set("content_id", contentID);
				contentBio.set("content_name", contentBio.get("content_id"));
				contentBio.set("file_name", fileName);
				String contentType = "application/octet-stream";
				contentBio.set("mime_type", contentType);
				contentBio.set("data_source", "SQLDS");
				contentBio.set("is_url_flag", new Boolean(false));
				contentBio.set("content_data", content_dataBio);

				Bio messageContentBio = uow.createBio("message_content");
				messageContentBio.set("message_content_id", new GUID());
				messageContentBio.set("inline_disposition_flag", new Boolean(false));
				messageContentBio.set("message", messageBio);
				messageContentBio.set("content", contentBio);
			}
			uow.save();

			// OK, we have the multipart message on the server - we should be able to send it now
			_emailService.sendMessage(messageBio.getBioRef());

			if (!_manualCheck) {
				BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
				messageBio = uow.fetchBio(messageBioRef);

				BioCollection messageContentBios = uow.findByQuery(new Query("message_content", "message_content.message_id = '" + messageBio.get("message_id")+ "'", null));
				// The count must equal numAttachments, here 5, before the rows are examined one by
				// one.
				assertTrue("Incorrect # of message content bios " + messageContentBios.size(), (messageContentBios.size() == numAttachments));

				// Row order is not assumed; each file name is looked up in the list and then
				// removed, so if two rows carried attachment0.bin the second lookup would fail.
				for (int i = 0; i < numAttachments; i++) {
					Bio messageContentBio = messageContentBios.elementAt(i);
					Bio contentBio = (Bio) messageContentBio.get("content");
					String filename = (String) contentBio.get("file_name");
					boolean fileExist = filenames.contains(filename);
					filenames.remove(filename);
					assertTrue("attachment doesn't exist", fileExist);
					Bio contentDataBio = (Bio) contentBio.get("content_data");

					byte[] incomingBdata = (byte[]) contentDataBio.get("data");
					assertTrue("Binary data does not match original size. incomingSize="+incomingBdata.length, (incomingBdata.length == bsize));
					assertTrue("Binary data differs from original", binaryCompare(bdata, incomingBdata));
				}

				// After all rows are matched the list must be empty, meaning every name sent came
				// back.
				assertTrue("Not all attachment is returned", filenames.isEmpty());

				// The comparison is left to EmailTestUtil rather than plain equality, since the
				// received body may be reformatted in transit.
				if (!EmailTestUtil.checkTextBody(textBody, (String) messageBio.get("text_body"))) {
					fail("The incoming text body does not match.  Incoming text body=" + messageBio.get("text_body"));
				}

				if (!EmailTestUtil.checkHTMLBody(htmlBody, (String) messageBio.get("html_body"))) {
					fail("The incoming HTML body does not match.  Incoming HTML body=" + messageBio.get("html_body"));
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		} finally {
			try {
				if (suow != null) {
					suow.cleanup();
				}
			} catch (Exception e2) {
			}
		}
	}

	//test to see if you can send a message with an earlier message attached as message/rfc822
	public void testRFC822Attachment() {
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "RFC822 Attachment Test";
		String attachmentSubject = "Attachment Test";
		String textBody = "Message with RFC822 attachment";

		try {
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();

			// find a previously received message to use as the attachment
			BioCollection bioCollection = uow.findByQuery(new Query("message", "message.subject = '" + attachmentSubject + "'", null));
			// Fails when no message with that subject is stored yet, for example when
			// testAttachment has never run.
			assertTrue("Cannot find message with subject " + attachmentSubject, (bioCollection.size() > 0));
			Bio attachMessageBio = bioCollection.elementAt(0);
			byte[] rawAttachMessageBio = (byte[]) attachMessageBio.get("raw_message");

			// create a new message (except for the html body)
			GUID messageID = new GUID();
			Bio messageBio = uow.createBio("message");
			messageBio.set("message_id", messageID);
			messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			messageBio.set("subject", subject);
			messageBio.set("text_body", textBody);
			messageBio.set("sender_address", _emailAddress2);
			messageBio.set("recipient_address", _emailAddress1);
			messageBio.set("date_entered", new GregorianCalendar());
			messageBio.setLabel("importance_lkp", "high");
			String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);

			GUID contentDataID = new GUID();
			Bio content_dataBio = uow.createBio("content_data");
			content_dataBio.set("content_data_id", contentDataID);
			content_dataBio.set("data", rawAttachMessageBio);

			GUID contentID = new GUID();
			Bio contentBio = uow.createBio("content");
			contentBio.set("content_id", contentID);
			contentBio.set("content_name", contentBio.get("content_id"));
			contentBio.set("file_name", "attachedmessage");
			// Parsing through ContentType stores the type in its normalized string form and keeps
			// the parsed object for the comparison at the end.
			ContentType contentType = new ContentType("message/rfc822");
			contentBio.set("mime_type", contentType.toString());
			contentBio.set("data_source", "SQLDS");
			contentBio.set("is_url_flag", new Boolean(false));
			contentBio.set("content_data", content_dataBio);

			Bio messageContentBio = uow.createBio("message_content");
			messageContentBio.set("message_content_id", new GUID());
			messageContentBio.set("inline_disposition_flag", new Boolean(false));
			messageContentBio.set("message", messageBio);
			messageContentBio.set("content", contentBio);

			uow.save();

			_emailService.sendMessage(messageBio.getBioRef());

			if (!_manualCheck) {
				BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
				messageBio = uow.fetchBio(messageBioRef);

				BioCollection messageContentBios = uow.findByQuery(new Query("message_content", "message_content.message_id = '" + messageBio.get("message_id")+ "'", null));
				assertTrue("Incorrect # of message content bios " + messageContentBios.size(), (messageContentBios.size() == 1));

				messageContentBio = messageContentBios.elementAt(0);
				contentBio = (Bio) messageContentBio.get("content");
				// JavaMail's ContentType.match compares only primary type and subtype, ignoring
				// case and parameters, so an incoming "message/rfc822" with extra parameters still
				// passes.
				ContentType incomingContentType = new ContentType((String) contentBio.get("mime_type"));
				assertTrue("Incorrect incoming mime type", contentType.match(incomingContentType));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		} finally {
			try {
				if (suow != null) {
					suow.cleanup();
				}
			} catch (Exception e2) {
			}
		}
	}

	public static Test suite() {
		TestSuite suite = new TestSuite();
		return suite;
	}


}

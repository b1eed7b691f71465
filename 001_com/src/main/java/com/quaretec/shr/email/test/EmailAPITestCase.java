/*
 * Exercises an email service end to end by building outbound messages in a unit of work and
 * handing them to the service to send. setUp looks up the service and the sender and recipient
 * addresses of two named mailbox accounts, and every test then reads those fields. Tests that
 * build a message from nothing create message bios, link any GIF content through message_content
 * bios, save the unit of work and only then call sendMessage with the saved bio's reference. The
 * reply and forward tests instead wait for an incoming message, derive a new message from it, and
 * insert their own body text with insertReplyText before saving and sending.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.TrackingNumber;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EmailAPITestCase extends ServerSideEpnyTestCase
{
	/**
	 * Looked up in setUp and released in tearDown; every test calls sendMessage on it, so a test
	 * cannot run if setUp failed to assign it.
	 */
	private EmailService _emailService;
	/**
	 * Sender address for built messages, read from the "emailaddress" property of the ACCOUNT1
	 * mailbox account.
	 */
	private String _emailAddress1;
	/**
	 * Recipient address for built messages, read the same way from the ACCOUNT2 mailbox account.
	 */
	private String _emailAddress2;
	public static final String ACCOUNT1 = "account1"; // an account named account1 must be created
	public static final String ACCOUNT2 = "account2"; // an account named account2 must be created
    public static final String NEWLINE = "\r\n";

	/**
	 * JUnit 3 uses the name to choose which test method this instance runs.
	 */
	public EmailAPITestCase(String name)
	{
		super(name);
	}
    
	/**
	 * Runs before each test; any failure here calls fail, so no test body runs without a service
	 * and both addresses.
	 */
	public void setUp() throws Exception 
	{
        super.setUp();
		EpnyServiceManager mgr=EpnyServiceManagerFactory.getInstance();
		try
		{
			// The service manager returns an untyped service, so the cast assumes the
			// "EmailService" name is bound to an EmailService; a wrong binding raises
			// ClassCastException, which the catch turns into a failure.
			_emailService = (EmailService)mgr.getLocalService("EmailService");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail("error finding the Email Service");
		}
		// account1 and account2
		try
		{
			// Each account is read as a property map; a missing account that makes this or the get
			// below throw an Exception lands in the catch and reports the setup hint.
			HashMap accountProperties = _emailService.getMailboxAccount(ACCOUNT1);
			_emailAddress1 = (String)accountProperties.get("emailaddress");
			// assertTrue throws a JUnit assertion error, which is not an Exception, so it escapes
			// the catch below and fails with this message instead of the account hint.
			assertTrue("No sender email address set up",_emailAddress1 != null);	

			accountProperties = _emailService.getMailboxAccount(ACCOUNT2);
			_emailAddress2 = (String)accountProperties.get("emailaddress");
			assertTrue("No sender email address set up",_emailAddress2 != null);	


		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Both account names appear in the message because either lookup may have been the one
			// that failed.
			fail("You need to set up an account with name "+ACCOUNT1+" and "+ACCOUNT2);
		}
	}

	/**
	 * The superclass teardown runs first; the service cleanup that follows only prints its
	 * exceptions, so a cleanup failure never fails a test that otherwise passed.
	 */
	public void tearDown() throws Exception
	{
        super.tearDown();
		try
		{
			// The guard covers a setUp that failed before the service was assigned.
			if (_emailService != null)
				_emailService.cleanup();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Interactive test: it prints a prompt for an operator to send a message in, blocks until an
	 * incoming message arrives, and replies to it with text inserted ahead of the quoted original.
	 */
	public void testManualReply()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String textBody = "This is a manual reply message";
		String htmlBody = "This is a manual reply message";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			// The tracking number comes from a fresh GUID, so each run prints a different value
			// for the operator to put in the subject.
			String trackingNum = TrackingNumber.generateTrackingNumber(null,new GUID());

			// Being the test....
			
			System.out.println("Please send a message to an active mailbox with subject that contains ["+trackingNum+"]");

			// Blocks until the test utility reports an incoming message; the returned reference is
			// then resolved in this test's own unit of work.
			BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(null);
			
			// The original must be fetched as a Bio because createReplyMessage takes the Bio, not
			// its reference.
			Bio messageBio = uow.fetchBio(messageBioRef);
			
			// Create a reply to the base message
			
			Bio replyMessageBio = _emailService.createReplyMessage(uow, messageBio, false);

			// Manually created body here
			EmailAPITestCase.this.insertReplyText(replyMessageBio,textBody,htmlBody);

			// Saving comes before sending because sendMessage receives only a reference to the
			// reply, not the in-memory bio with its new body.
			uow.save();
            
			// send the reply
			
			_emailService.sendMessage(replyMessageBio.getBioRef());

		}
		catch (Throwable e)
		{
			// Throwable is caught so that errors and assertion failures alike end the test through
			// fail with their text.
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				// Cleanup errors are swallowed so they cannot replace the outcome already set by
				// the try block.
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}

	/**
	 * Puts new text ahead of the quoted body of a derived message, for both the plain text and the
	 * HTML body. Each body is handled on its own: a body that was never set is not treated as an
	 * error, and the text part is written before the HTML part is read.
	 */
	protected void insertReplyText(Bio replyMessageBio, String textBody, String htmlBody) throws EpiDataException
	{
		String text;

		try
		{
			// get the quoted part of the text body and insert our reply textBody infront of it
			text = (String)replyMessageBio.get("text_body");
			// For example, textBody "Hi" and a quoted text "> old" give "Hi\r\n> old".
			text = textBody+"\r\n"+text;
		}
		catch (EpiDataReadUninitializedException e)
		{
			// When the derived message has no text body, the new text becomes the whole body, with
			// no separator added.
			text = textBody;
		}

		// Written before the HTML step, so the text body is kept even if the HTML part throws.
		replyMessageBio.set("text_body",text);

		try
		{
			// get the quoted part of the htmlBody and insert our html text after the <BODY> tag
			String html = (String)replyMessageBio.get("html_body");
			
			// The search runs on an upper-cased copy so that "<body", "<BODY" and mixed case all
			// match, and the indices found are then applied to the original string to keep its
			// case.
			String upperHTML = html.toUpperCase();
			// The match is on "<BODY" without ">" so that a body tag with attributes is still
			// found.
			int beginBodyStart = upperHTML.indexOf("<BODY");
			if (beginBodyStart != -1)
			{
				// The search for ">" starts at the tag so it finds the end of the body tag, not of
				// an earlier tag.
				int endBodyStart = upperHTML.indexOf(">",beginBodyStart);
				if (endBodyStart != -1)
				{
					// For "<html><body bgcolor=x>Quoted</body></html>", "<BODY" is at 6 and ">" at
					// 21, so substring(0,22) keeps "<html><body bgcolor=x>", then htmlBody,
					// "<BR>", CRLF and "Quoted</body></html>" follow; with no body tag or no
					// closing ">", the HTML stays unchanged.
					html = html.substring(0,endBodyStart+1)+htmlBody+"<BR>"+"\r\n"+html.substring(endBodyStart+1,html.length());
					replyMessageBio.set("html_body",html);
				}
			}
		}
		catch (EpiDataReadUninitializedException e)
		{
			// there is no html to append
		}

	}


	/**
	 * Interactive like testManualReply, but it derives a forward from the incoming message and
	 * sends it back to the original sender.
	 */
	public void testManualForward()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String textBody = "This is a manual forwarded message";
		String htmlBody = "This is a manual forwarded message";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			String trackingNum = TrackingNumber.generateTrackingNumber(null,new GUID());

			// Being the test....
			
			System.out.println("Please send a message to an active mailbox with subject that contains ["+trackingNum+"]");

			BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(null);
			
			Bio messageBio = uow.fetchBio(messageBioRef);
			
			// Create a forward of the base message
			
			Bio forwardMessageBio = _emailService.createForwardMessage(uow, messageBio);

			// Manually created body here
			EmailAPITestCase.this.insertReplyText(forwardMessageBio,textBody,htmlBody);
			// The forward is addressed to whoever sent the original, so the operator who sent the
			// message receives the forward.
			forwardMessageBio.set("recipient_address",messageBio.get("sender_address"));

			uow.save();
            
			// send the forward
			
			_emailService.sendMessage(forwardMessageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}

	/**
	 * Builds a plain text outbound message with no HTML body and no content links; the message bio
	 * is the only bio saved.
	 */
	public void testTextOnly()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "Text only message";
		String textBody = "This is a text only message";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			// A fresh GUID keeps each run's message_id distinct.
			messageBio.set( "message_id", messageID );
			// Marks the bio as an outgoing message, the direction given to every message these
			// tests build.
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "text_body", textBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			// The entry date is the moment the test builds the bio.
			messageBio.set( "date_entered", new GregorianCalendar());
			// setLabel takes the lookup's label text, not a stored value, to pick the importance.
			messageBio.setLabel( "importance_lkp", "low");

			// Saving comes before sendMessage, which is given only the bio reference.
			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}

	/**
	 * Same as testTextOnly but with only html_body set, so the message has no text_body value at
	 * all.
	 */
	public void testHTMLOnly()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "HTML only message";
		String htmlBody = "<HTML><BODY>This is a <B>HTML</B> only message</BODY></HTML>";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			messageBio.set( "message_id", messageID );
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "html_body", htmlBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			messageBio.set( "date_entered", new GregorianCalendar());
			messageBio.setLabel( "importance_lkp", "low");

			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}


	/**
	 * Sets both text_body and html_body on one message, so the service receives both forms of the
	 * same message.
	 */
	public void testTextAndHTML()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "Text and HTML message";
		String textBody = "This is the text part of a multipart message";
		String htmlBody = "<HTML><BODY>This is the <B>HTML</B> part of a multipart message</BODY></HTML>";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			messageBio.set( "message_id", messageID );
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "text_body", textBody );
			messageBio.set( "html_body", htmlBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			messageBio.set( "date_entered", new GregorianCalendar());
			messageBio.setLabel( "importance_lkp", "low");

			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}

	/**
	 * Attaches the GIF with the inline flag set while the message has only a text body, so no HTML
	 * part refers to the cid.
	 */
	public void testTextWithGIFInline()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "Text only with GIF inline";
		// Content-ID style value: a fresh GUID followed by "@testhost.example", unique per run.
		String cid = new GUID()+"@testhost.example";
		String textBody = "Text only message with a GIF as an inline.";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			messageBio.set( "message_id", messageID );
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "text_body", textBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			messageBio.set( "date_entered", new GregorianCalendar());
			messageBio.setLabel( "importance_lkp", "low");

			// Create the content data Bio
			GUID contentDataID = new GUID();
			// The image bytes live in a content_data bio of their own, which the content bio below
			// refers to through its content_data field.
			Bio content_dataBio = uow.createBio( "content_data" );
			content_dataBio.set( "content_data_id", contentDataID );
			// happyFaceGIF may return null if decoding fails, in which case null is stored as the
			// data.
			content_dataBio.set( "data", happyFaceGIF() );
			
			// Create the content bio
			GUID contentID = new GUID();
			Bio contentBio = uow.createBio("content");
			contentBio.set( "content_id", contentID );
			// For inline tests the content name is set to the cid, so an HTML body can point to it
			// as "cid:" plus this value.
			contentBio.set( "content_name", cid);	
			contentBio.set( "file_name", "happyface.gif");	
			String contentType = "image/gif";
			contentBio.set( "mime_type", contentType );
			contentBio.set( "data_source", "SQLDS" );
			contentBio.set( "is_url_flag", new Boolean(false));
			// The content bio refers to its data bio; the message is linked only through the
			// message_content bio below.
			contentBio.set( "content_data", content_dataBio);

			// Create a message content between the message and content
			Bio messageContentBio = uow.createBio( "message_content" );
			messageContentBio.set( "message_content_id", new GUID() );
			// True asks for an inline part; the attachment tests set false on an otherwise
			// identical link.
			messageContentBio.set( "inline_disposition_flag", new Boolean(true));
			
			// Connect 'em
			messageContentBio.set( "message", messageBio );
			messageContentBio.set( "content", contentBio );

			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}

	/**
	 * Attaches the GIF as a regular attachment to a text only message, with the inline flag set to
	 * false.
	 */
	public void testTextWithGIFAttachment()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "Text only with GIF attachment";
		String textBody = "There should be a GIF as an attachment";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			messageBio.set( "message_id", messageID );
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "text_body", textBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			messageBio.set( "date_entered", new GregorianCalendar());
			messageBio.setLabel( "importance_lkp", "low");

			// Create the content data Bio
			GUID contentDataID = new GUID();
			Bio content_dataBio = uow.createBio( "content_data" );
			content_dataBio.set( "content_data_id", contentDataID );
			content_dataBio.set( "data", happyFaceGIF() );
			
			// Create the content bio
			GUID contentID = new GUID();
			Bio contentBio = uow.createBio("content");
			contentBio.set( "content_id", contentID );
			// With no cid used, the content name is the content_id GUID itself, read back from the
			// bio just set.
			contentBio.set( "content_name", contentBio.get("content_id"));	
			contentBio.set( "file_name", "happyface.gif");	
			String contentType = "image/gif";
			contentBio.set( "mime_type", contentType );
			contentBio.set( "data_source", "SQLDS" );
			contentBio.set( "is_url_flag", new Boolean(false));
			contentBio.set( "content_data", content_dataBio);

			// Create a message content between the message and content
			Bio messageContentBio = uow.createBio( "message_content" );
			messageContentBio.set( "message_content_id", new GUID() );
			// False marks this link as an attachment rather than an inline part.
			messageContentBio.set( "inline_disposition_flag", new Boolean(false));
			
			// Connect 'em
			messageContentBio.set( "message", messageBio );
			messageContentBio.set( "content", contentBio );

			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}

	/**
	 * HTML only message whose body embeds the GIF by Content-ID, linked with the inline flag set
	 * to true.
	 */
	public void testHTMLWithGIFInline()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "HTML only with GIF inline";
		String cid = new GUID()+"@testhost.example";
		// The IMG SRC uses "cid:" plus the same cid stored as content_name below; the two must
		// match for the image reference to point at this content.
		String htmlBody = "<HTML><BODY>There should be a <B>GIF</B> <IMG SRC=\"cid:"+cid+"\"> as an inline.</BODY></HTML>";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			messageBio.set( "message_id", messageID );
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "html_body", htmlBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			messageBio.set( "date_entered", new GregorianCalendar());
			messageBio.setLabel( "importance_lkp", "low");

			// Create the content data Bio
			GUID contentDataID = new GUID();
			Bio content_dataBio = uow.createBio( "content_data" );
			content_dataBio.set( "content_data_id", contentDataID );
			content_dataBio.set( "data", happyFaceGIF() );
			
			// Create the content bio
			GUID contentID = new GUID();
			Bio contentBio = uow.createBio("content");
			contentBio.set( "content_id", contentID );
			// Must equal the cid in htmlBody above; a different value would leave the image
			// reference with nothing to match.
			contentBio.set( "content_name", cid);	
			contentBio.set( "file_name", "happyface.gif");	
			String contentType = "image/gif";
			contentBio.set( "mime_type", contentType );
			contentBio.set( "data_source", "SQLDS" );
			contentBio.set( "is_url_flag", new Boolean(false));
			contentBio.set( "content_data", content_dataBio);

			// Create a message content between the message and content
			Bio messageContentBio = uow.createBio( "message_content" );
			messageContentBio.set( "message_content_id", new GUID() );
			messageContentBio.set( "inline_disposition_flag", new Boolean(true));
			
			// Connect 'em
			messageContentBio.set( "message", messageBio );
			messageContentBio.set( "content", contentBio );

			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}

	/**
	 * HTML only message with the GIF linked as an attachment and not referenced from the HTML.
	 */
	public void testHTMLWithGIFAttachment()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "HTML only with GIF attachment";
		String htmlBody = "<HTML><BODY>There should be a <B>GIF</B> as an attachment</BODY></HTML>";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			messageBio.set( "message_id", messageID );
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "html_body", htmlBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			messageBio.set( "date_entered", new GregorianCalendar());
			messageBio.setLabel( "importance_lkp", "low");

			// Create the content data Bio
			GUID contentDataID = new GUID();
			Bio content_dataBio = uow.createBio( "content_data" );
			content_dataBio.set( "content_data_id", contentDataID );
			content_dataBio.set( "data", happyFaceGIF() );
			
			// Create the content bio
			GUID contentID = new GUID();
			Bio contentBio = uow.createBio("content");
			contentBio.set( "content_id", contentID );
			contentBio.set( "content_name", contentBio.get("content_id"));	
			contentBio.set( "file_name", "happyface.gif");	
			String contentType = "image/gif";
			contentBio.set( "mime_type", contentType );
			contentBio.set( "data_source", "SQLDS" );
			contentBio.set( "is_url_flag", new Boolean(false));
			contentBio.set( "content_data", content_dataBio);

			// Create a message content between the message and content
			Bio messageContentBio = uow.createBio( "message_content" );
			messageContentBio.set( "message_content_id", new GUID() );
			messageContentBio.set( "inline_disposition_flag", new Boolean(false));
			
			// Connect 'em
			messageContentBio.set( "message", messageBio );
			messageContentBio.set( "content", contentBio );

			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}

	/**
	 * Text and HTML bodies together with one GIF linked as an attachment, named by its content_id.
	 */
	public void testTextAndHTMLWithGIFAttachment()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "Text and HTML with GIF attachment";
		String htmlBody = "<HTML><BODY>There should be a <B>GIF</B> attachment.</BODY></HTML>";
		String textBody = "This is the text part with a GIF attachment.";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			messageBio.set( "message_id", messageID );
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "text_body", textBody );
			messageBio.set( "html_body", htmlBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			messageBio.set( "date_entered", new GregorianCalendar());
			messageBio.setLabel( "importance_lkp", "low");

			// Create the content data Bio
			GUID contentDataID = new GUID();
			Bio content_dataBio = uow.createBio( "content_data" );
			content_dataBio.set( "content_data_id", contentDataID );
			content_dataBio.set( "data", happyFaceGIF() );
			
			// Create the content bio
			GUID contentID = new GUID();
			Bio contentBio = uow.createBio("content");
			contentBio.set( "content_id", contentID );
			contentBio.set( "content_name", contentBio.get("content_id"));	
			contentBio.set( "file_name", "happyface.gif");	
			String contentType = "image/gif";
			contentBio.set( "mime_type", contentType );
			contentBio.set( "data_source", "SQLDS" );
			contentBio.set( "is_url_flag", new Boolean(false));
			contentBio.set( "content_data", content_dataBio);

			// Create a message content between the message and content
			Bio messageContentBio = uow.createBio( "message_content" );
			messageContentBio.set( "message_content_id", new GUID() );
			messageContentBio.set( "inline_disposition_flag", new Boolean(false));
			
			// Connect 'em
			messageContentBio.set( "message", messageBio );
			messageContentBio.set( "content", contentBio );

			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}

	/**
	 * Text and HTML bodies where the HTML part embeds the GIF by cid and the link is flagged
	 * inline.
	 */
	public void testTextAndHTMLWithGIFInline()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "Text and HTML with GIF inline";
		String cid = new GUID()+"@testhost.example";
		String htmlBody = "<HTML><BODY>There should be a <B>GIF</B> <IMG SRC=\"cid:"+cid+"\"> as an inline.</BODY></HTML>";
		String textBody = "This is the text part.  There should be a GIF as an inline in the HTML part.";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			messageBio.set( "message_id", messageID );
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "text_body", textBody );
			messageBio.set( "html_body", htmlBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			messageBio.set( "date_entered", new GregorianCalendar());
			messageBio.setLabel( "importance_lkp", "low");

			// Create the content data Bio
			GUID contentDataID = new GUID();
			Bio content_dataBio = uow.createBio( "content_data" );
			content_dataBio.set( "content_data_id", contentDataID );
			content_dataBio.set( "data", happyFaceGIF() );
			
			// Create the content bio
			GUID contentID = new GUID();
			Bio contentBio = uow.createBio("content");
			contentBio.set( "content_id", contentID );
			contentBio.set( "content_name", cid);	
			contentBio.set( "file_name", "happyface.gif");	
			String contentType = "image/gif";
			contentBio.set( "mime_type", contentType );
			contentBio.set( "data_source", "SQLDS" );
			contentBio.set( "is_url_flag", new Boolean(false));
			contentBio.set( "content_data", content_dataBio);

			// Create a message content between the message and content
			Bio messageContentBio = uow.createBio( "message_content" );
			messageContentBio.set( "message_content_id", new GUID() );
			messageContentBio.set( "inline_disposition_flag", new Boolean(true));
			
			// Connect 'em
			messageContentBio.set( "message", messageBio );
			messageContentBio.set( "content", contentBio );

			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}


	/**
	 * Links one content bio to the same message twice, once inline and once as an attachment, so a
	 * single stored GIF is meant to appear both ways.
	 */
	public void testTextAndHTMLWithGIFInlineAndAttachment()
	{
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		String subject = "Text and HTML with GIF inline and as an attachment";
		String cid = new GUID()+"@testhost.example";
		String htmlBody = "<HTML><BODY>There should be a <B>GIF</B> <IMG SRC=\"cid:"+cid+"\"> as an inline and as an attachment.</BODY></HTML>";
		String textBody = "This is the text part.  There should be a GIF as an inline in the HTML part and an GIF attachment";
		
		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			GUID messageID = new GUID();
			
			// Create the message bio
			Bio messageBio = uow.createBio("message");
			messageBio.set( "message_id", messageID );
			messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
			messageBio.set( "subject", subject );
			messageBio.set( "text_body", textBody );
			messageBio.set( "html_body", htmlBody );
			messageBio.set( "sender_address", _emailAddress1 );
			messageBio.set( "recipient_address", _emailAddress2 );
			messageBio.set( "date_entered", new GregorianCalendar());
			messageBio.setLabel( "importance_lkp", "low");

			// Create the content data Bio
			GUID contentDataID = new GUID();
			Bio content_dataBio = uow.createBio( "content_data" );
			content_dataBio.set( "content_data_id", contentDataID );
			content_dataBio.set( "data", happyFaceGIF() );
			
			// Create the content bio
			GUID contentID = new GUID();
			Bio contentBio = uow.createBio("content");
			contentBio.set( "content_id", contentID );
			contentBio.set( "content_name", cid);	
			contentBio.set( "file_name", "happyface.gif");	
			String contentType = "image/gif";
			contentBio.set( "mime_type", contentType );
			contentBio.set( "data_source", "SQLDS" );
			contentBio.set( "is_url_flag", new Boolean(false));
			contentBio.set( "content_data", content_dataBio);

			// Create a message content between the message and content
			Bio messageContentBio = uow.createBio( "message_content" );
			messageContentBio.set( "message_content_id", new GUID() );
			messageContentBio.set( "inline_disposition_flag", new Boolean(true));
			
			// Connect 'em
			messageContentBio.set( "message", messageBio );
			messageContentBio.set( "content", contentBio );

			// Create a message content between the message and content
			Bio messageContentBio2 = uow.createBio( "message_content" );
			// A second message_content bio with its own GUID; the content and its data bio are
			// shared, not copied.
			messageContentBio2.set( "message_content_id", new GUID() );
			// The only difference from the first link is this flag, which makes this link an
			// attachment.
			messageContentBio2.set( "inline_disposition_flag", new Boolean(false));
			
			// Connect 'em
			messageContentBio2.set( "message", messageBio );
			messageContentBio2.set( "content", contentBio );

			uow.save();
			
			_emailService.sendMessage(messageBio.getBioRef());

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		finally
		{
			try
			{
				if (suow != null)
					suow.cleanup();
			}
			catch (Exception e)
			{
			}
		}
			
	}


	/**
	 * Returns the image bytes used by every content_data bio here, decoded from a Base64 string
	 * held in this method.
	 */
	protected byte[] happyFaceGIF()
	{
		String b64Data = "R0lGODlhIAAgAPMPAAAAAAAA/wD/AAD///8AAP8A////AP///////////////////////////////////yH/C05FVFNDQVBFMi4wAwEAAAAh/h9HaWZCdWlsZGVyIDAuMy4yIGJ5IFl2ZXMgUGlndWV0ACH5BAWQAQ8ALAAAAAAgACAAAAR88MlJJbj41s0nNmAIYl13iSiqlR6QvuFaunA9znZuAByt2zzK6QcMWog6ow8JPDJzweXzxZOOrEOo9boTnbYx8C57FY+nSTP6vK6R2yo1ugpPResqJ/6mjy8/VEJgGRkwMn12gIY9cEYbcossb1osLUSHlQ+KfpkzhJgcEQAh+QQEyAD/ACwHAAcAEQAKAAAEItDISasF4OaKMe2b5BljGYak+E2Zt7UtC77z19mjrVk8HwEAIfkEBPQB/wAsBwAHABIAFAAABDfQyEmrNQDYfDOfnkZxnkR+pvmJJTimLsjOahWOrS3iV+//wKCwt/MVUZ0iRilLHpG6ENTJHFYiADs=";
		try
		{
			// The string's default-charset bytes are handed to the Base64 decoder.
			return Base64.decode(b64Data.getBytes());
		}
		catch (UnsupportedEncodingException e)
		{
			// On UnsupportedEncodingException the method returns null instead of throwing, so
			// callers store null as the data.
			return null;
		}
	}


    public static Test suite()
    {
	    TestSuite suite = new TestSuite();
	    return suite;
    }
}

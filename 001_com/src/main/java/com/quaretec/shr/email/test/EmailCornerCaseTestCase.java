/*
 * Sends email through the locally deployed EmailService between two configured mailbox accounts.
 * Unless _manualCheck is set, each test then waits for the message to come back in and checks how
 * it was stored. setUp looks up the service and reads the emailaddress property of account1 and
 * account2. Each test builds or loads a message, sends it from the second address to the first,
 * and finds the incoming copy by its tracking number with EmailTestUtil.waitForIncomingMessage.
 * Bios are created and fetched through one SafeUnitOfWork per test, which is cleaned up in
 * finally, while tearDown cleans up the service.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.TrackingNumber;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EmailCornerCaseTestCase extends ServerSideEpnyTestCase
{
    /**
     * Account names passed to getMailboxAccount; setUp fails if either account is missing or has
     * no emailaddress.
     */
    public static final String ACCOUNT1 = "account1";  
    public static final String ACCOUNT2 = "account2";  

    /**
     * When true, the tests only send and skip waiting for and checking the incoming message;
     * nothing in this class sets it to true.
     */
    boolean _manualCheck = false;
    private EmailService _emailService;
    private String _emailAddress1;
    private String _emailAddress2;
    /**
     * CRLF line break used inside the HTML body.
     */
    public static final String NEWLINE = "\r\n";

    /**
     * Constructor for EmailCornerCaseTestCase.
     * @param name
     */
    public EmailCornerCaseTestCase(String name)
    {
        super(name);
    }

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	public void setUp() throws Exception
	{
        super.setUp();
        
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        try
        {
            // The service reference found here is shared by the test method and released in
            // tearDown.
            _emailService = (EmailService)mgr.getLocalService("EmailService");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail("error finding the Email Service");
        }

        try
        {
            // Only the "emailaddress" entry of the returned property map is read. A null address
            // fails the assertTrue inside the try, and that assertion error is not an Exception,
            // so it propagates with its own message instead of the account hint below.
            HashMap accountProperties = _emailService.getMailboxAccount(ACCOUNT1);
            _emailAddress1 = (String) accountProperties.get("emailaddress");
            assertTrue("No sender email address set up", (_emailAddress1!=null));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail("You need to set up an account with name " + ACCOUNT1);
        }        
        
        try
        {
            HashMap accountProperties = _emailService.getMailboxAccount(ACCOUNT2);
            _emailAddress2 = (String) accountProperties.get("emailaddress");
            assertTrue("No sender email address set up", (_emailAddress2!=null));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail("You need to set up an account with name " + ACCOUNT2);
        }                
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	public void tearDown() throws Exception
	{
        // Errors from service cleanup are only printed, so tearDown itself does not fail on them.
        super.tearDown();
        
        try
        {
            if (_emailService != null) _emailService.cleanup();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}

    /**
     * test html message that contains inlined attachments
     */
    public void testInlineHTML()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;

        // Create the text and html bodies
        String subject = "Inline message Test";
        // The same string appears as the cid: reference in the HTML body and as the content bio's
        // content_name, so the two match.
        GUID imgID = new GUID();
        String imgIDStr = imgID.toString();
        String textBody = "This is a text message with a inline picture";
        String htmlBody = "<HTML><BODY>" + NEWLINE
                        + "<B>This is the HTML with a inline picture <IMG align=\"baseline\" border=0 src=\"cid:" + imgID.toString() + "\"></B>" + NEWLINE
                        + "</HTML></BODY>";               

        try
        {
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
        
            // Create a message bio
            GUID messageID = new GUID();
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", messageID);
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            messageBio.set("subject", subject);
            messageBio.set("text_body", textBody);
            messageBio.set("html_body", htmlBody);
            messageBio.set("sender_address", _emailAddress2); // Note that the senders and recipients are reversed
            messageBio.set("recipient_address", _emailAddress1);
            messageBio.setLabel("importance_lkp", "normal");
            messageBio.set("date_entered", new GregorianCalendar());
            
            // Creating the message content data
            // Create a picture for the content_data
            byte[] bdata = happyFaceGIF();
            String fileName = "happyface.gif";
            String contentType = "image/gif";
            GUID contentDataID = new GUID();
            Bio content_dataBio = uow.createBio("content_data");
            content_dataBio.set("content_data_id", contentDataID);
            content_dataBio.set("data", bdata);

            // Create the content bio
            GUID contentID = new GUID();
            Bio contentBio = uow.createBio("content");
            contentBio.set("content_id", contentID);
            contentBio.set("file_name", fileName);
            contentBio.set("content_name", imgIDStr);
            contentBio.set("mime_type", contentType);
            contentBio.set("data_source", "SQLDS");
            contentBio.set("is_url_flag", new Boolean(false));
            // content_data hangs off content, and content hangs off the message through
            // message_content flagged inline, so one save stores the whole chain.
            contentBio.set("content_data", content_dataBio);    // Set the 1 to M relationship

            // Create the message_content bio
            Bio  messageContentBio = uow.createBio("message_content");
            messageContentBio.set("message_content_id", new GUID());
            messageContentBio.set("inline_disposition_flag", new Boolean(true));
            messageContentBio.set("message", messageBio);   // Set the 1 to M relationship 
            messageContentBio.set("content", contentBio);   // Set the 1 to M relationship
            
            //Add a tracking number to the message
            String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);
            
            uow.save();
            // The service receives only the BioRef, which is why the message and its attachments
            // are saved just before it.
            _emailService.sendMessage(messageBio.getBioRef());
            
            //Find the message in the inbox to ensure test is successful (optional)
            if( !_manualCheck )
            {
                //if the test is run unattended, verify the email on the server
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                // The reference points at the received copy; fetching it through the same unit
                // replaces messageBio with that copy.
                messageBio = uow.fetchBio(messageBioRef);
                if( !EmailTestUtil.checkHTMLBody(htmlBody,(String)messageBio.get("html_body")) )
                {
                    fail("The incoming HTML body does not match.  Incoming HTML body=" + messageBio.get("html_body"));
                }                    
                BioCollection messageContentBioList = (BioCollection) messageBio.get("attachments");
                
                // Exactly one attachment must come back, matching the single message_content
                // created above.
                assertTrue("The number of attachments does not match", messageContentBioList.size() == 1);
                
                messageContentBio = messageContentBioList.elementAt(0);
                // The flag was set as Boolean true but is read back as an Integer, which must be
                // 1.
                assertTrue("The inline disposition is not correct", ((Integer)messageContentBio.get("inline_disposition_flag")).intValue() == 1);
                contentBio = (Bio)messageContentBio.get("content");
                // The check compares file_name with "happyface.gif".
                assertTrue("The content ID does not match", fileName.equals(contentBio.get("file_name")));
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (suow != null) 
                    suow.cleanup();
            }
            catch(Exception e)
            {
                // Stifle me!
            }
        }
    }
    
    /**
     * Decodes the embedded Base64 text with the project's Base64 class and returns null if
     * decoding throws UnsupportedEncodingException.
     */
    protected byte[] happyFaceGIF()
    {
        //The GIF bitmap is a 32x32 happy face
        String b64Data = "R0lGODlhIAAgAPMPAAAAAAAA/wD/AAD///8AAP8A////AP///////////////////////////////////yH/C05FVFNDQVBFMi4wAwEAAAAh/h9HaWZCdWlsZGVyIDAuMy4yIGJ5IFl2ZXMgUGlndWV0ACH5BAWQAQ8ALAAAAAAgACAAAAR88MlJJbj41s0nNmAIYl13iSiqlR6QvuFaunA9znZuAByt2zzK6QcMWog6ow8JPDJzweXzxZOOrEOo9boTnbYx8C57FY+nSTP6vK6R2yo1ugpPResqJ/6mjy8/VEJgGRkwMn12gIY9cEYbcossb1osLUSHlQ+KfpkzhJgcEQAh+QQEyAD/ACwHAAcAEQAKAAAEItDISasF4OaKMe2b5BljGYak+E2Zt7UtC77z19mjrVk8HwEAIfkEBPQB/wAsBwAHABIAFAAABDfQyEmrNQDYfDOfnkZxnkR+pvmJJTimLsjOahWOrS3iV+//wKCwt/MVUZ0iRilLHpG6ENTJHFYiADs=";
        try
        {
            // Base64 text is ASCII, so getBytes with the platform charset yields the same bytes on
            // common platforms.
            return Base64.decode(b64Data.getBytes());
        }
        catch (UnsupportedEncodingException uee)
        {
            return null;
        }
    }   
    
    /**
     * Sends a canned message with a large attachment and waits for it to arrive.
     */
    public void testLargeAttachment()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        // Relative path, resolved through EmailTestUtil.getTestFilePath.
        String fileName = "testemails/large_attachment.eml";

        try
        {
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            
            //Attach the tracking number (i.e. the GUID message ID) to the subject line
            //for tracking the email
            GUID messageID = new GUID();
            // No message bio is created in this test; the GUID only feeds the tracking number, and
            // the subject is that number in brackets.
            String trackingNum = TrackingNumber.generateTrackingNumber(null, messageID);
            String subject = "[" + trackingNum + "]";
            
            //Send the message
            EmailTestUtil.sendCannedMessage(_emailService, EmailTestUtil.getTestFilePath(fileName), subject, _emailAddress2, _emailAddress1);
        
            //Find the message in the inbox to ensure test is successful (optional)
            BioRef messageBioRef;

            if( !_manualCheck )
            {
                //if the test is run unattended, verify the email on the server
                messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                // Success here means only that the message arrived and can be fetched; its content
                // is not asserted.
                uow.fetchBio(messageBioRef);
                
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (suow != null) 
                    suow.cleanup();
            }
            catch(Exception e)
            {
                // Stifle me!
            }
        }
    }
    
    /**
     * The test exercises the MIME parsing scheme surrounding "nested attachments"
     * in the MIME RFCs. Nested attachments are emails that are themselves
     * attached to other emails.
     */
    public void testNestedAttachment()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        // Relative path, resolved through EmailTestUtil.getTestFilePath like the large attachment
        // file.
        String fileName = "testemails/nested_attachment.eml";
        
        try
        {
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            
            //Attach the tracking number (i.e. the GUID message ID) to the subject line
            //for tracking the email
            GUID messageID = new GUID();
            String trackingNum = TrackingNumber.generateTrackingNumber(null, messageID);
            String subject = "[" + trackingNum + "]";
            
            //Send the message
            EmailTestUtil.sendCannedMessage(_emailService, EmailTestUtil.getTestFilePath(fileName), subject, _emailAddress2, _emailAddress1);
        
            //Find the message in the inbox to ensure test is successful (optional)
            BioRef messageBioRef;
            Bio messageBio;

            if( !_manualCheck )
            {
                //if the test is run unattended, verify the email on the server
                messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);
                BioCollection messageContentBioList = (BioCollection) messageBio.get("attachments");
                
                assertTrue("The number of attachments does not match", messageContentBioList.size() == 1);
                
                Bio messageContentBio = messageContentBioList.elementAt(0);
                // Here the flag must be 0: the enclosed email is stored as a regular, not inline,
                // attachment.
                assertTrue("The inline disposition is not correct", ((Integer)messageContentBio.get("inline_disposition_flag")).intValue() == 0);
                Bio contentBio = (Bio)messageContentBio.get("content");

                String mimeType = (String)contentBio.get("mime_type");
                // The single attachment must be the enclosed email itself, typed message/rfc822.
                assertTrue("The mime type is not message/rfc822", mimeType.equals("message/rfc822"));

                //Get the content data and parse out the email message in the data
                Bio contentDataBio = (Bio)contentBio.get("content_data");
                byte[] message = (byte[])contentDataBio.get("data");
                // The bytes are turned into a String with the platform charset and read back by
                // StringBufferInputStream, which keeps the low byte of each char; ASCII message
                // text round-trips unchanged.
                String raw = new String(message);

                StringBufferInputStream iStream = new StringBufferInputStream(raw);
                Properties properties=new Properties();
                // A Session with empty properties and no authenticator is enough for MimeMessage
                // to parse the stream; no server is contacted.
                Session session = Session.getInstance(properties, null);
                MimeMessage emailMsg = new MimeMessage(session, iStream);
                subject = emailMsg.getSubject();
                // The expected subject must match the enclosed message inside
                // nested_attachment.eml, so editing that file means updating this value.
                assertTrue("Subject does not match subject = " + subject, subject.equals("Another test"));
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (suow != null) 
                    suow.cleanup();
            }
            catch(Exception e)
            {
                // Stifle me!
            }
        }
    }
   
    /**
     * Registers the three tests in the order inline HTML, large attachment, nested attachment.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
		suite.addTest(new EmailCornerCaseTestCase("testInlineHTML"));
		suite.addTest(new EmailCornerCaseTestCase("testLargeAttachment"));
        suite.addTest(new EmailCornerCaseTestCase("testNestedAttachment"));

        return suite;
    }

}

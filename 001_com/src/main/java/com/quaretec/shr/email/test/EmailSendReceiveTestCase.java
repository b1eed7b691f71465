/*
 * Exercises the email service end to end against real mailboxes. Each test builds an outgoing
 * "message" bio in its own unit of work, saves it and passes its reference to the EmailService to
 * send. Unless _manualCheck is set, the test then fetches the matching incoming message and
 * compares fields such as subject, bodies, addresses, custom headers and importance. setUp must
 * run first: it looks up the service and reads the two test addresses from the ACCOUNT1 and
 * ACCOUNT2 mailbox accounts. tearDown then calls the service's cleanup, and suite fixes the order
 * in which the seven tests run.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.EmailHeaderUtil;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.mail.internet.InternetAddress;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Built on ServerSideEpnyTestCase, so every test runs against the service manager returned by
 * EpnyServiceManagerFactory and depends on mail actually arriving back in the configured accounts.
 */
public class EmailSendReceiveTestCase extends ServerSideEpnyTestCase
{
    public static final String ACCOUNT1 = "account1";       //Used for testing.  These accounts should be set up to go to your real-life email accounts that you can check for verification
    /**
     * Mailbox account name whose "emailaddress" property becomes _emailAddress2, the sender in
     * every test that uses the plain configured addresses.
     */
    public static final String ACCOUNT2 = "account2";
    boolean _manualCheck = false;                                    //Set to true to just send messages (for manual checking), false for doing the check automatically

    /**
     * Set in setUp from the local service named "EmailService". If that lookup throws, it stays
     * null, which is why tearDown checks it before calling cleanup.
     */
    private EmailService _emailService;
    private String _emailAddress1;                                  //The email address of the person to email to accounts 1
    /**
     * Address of ACCOUNT2. It is used as the sender and also as the second recipient, the CC
     * target or the BCC target, depending on the test.
     */
    private String _emailAddress2;
    /**
     * CRLF, the line break used in mail messages, used to build the multi-line bodies in
     * testSendingTextAndHTML.
     */
    public static final String NEWLINE = "\r\n";

    public EmailSendReceiveTestCase(String name)
    {
        super(name);
    }

    /**
     * Runs super.setUp, then the service lookup, then the account reads. The account reads need
     * _emailService, so a failed lookup ends the test through fail before they run.
     */
    public void setUp() throws Exception
    {
        super.setUp();
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        try
        {
            // getLocalService is looked up by name and the result is cast. A lookup exception or a
            // ClassCastException is caught below and reported as a missing Email Service.
            _emailService = (EmailService) mgr.getLocalService("EmailService");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("error finding the Email Service");
        }

        try
        {
            // Only the "emailaddress" key of the returned account property map is read. A missing
            // key gives null, which the following assertTrue rejects.
            HashMap accountProperties = _emailService.getMailboxAccount(ACCOUNT1);
            _emailAddress1 = (String)accountProperties.get("emailaddress");        //Get the real-life email address to email to
            // An assertTrue failure throws an Error, not an Exception, so it escapes the catch
            // below and keeps its own message instead of the "set up an account" message.
            assertTrue("No recipient email address set up", _emailAddress1 != null);
            accountProperties = _emailService.getMailboxAccount(ACCOUNT2);
            _emailAddress2 = (String)accountProperties.get("emailaddress");        //Get the real-life email address to email from
            assertTrue("No sender email address set up", _emailAddress2 != null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("You need to set up an account with name account1");
        }
        // Reads ACCOUNT2's address again and overwrites _emailAddress2 with the result. An
        // exception from this lookup is reported as a missing account2.
        try
        {
            HashMap accountProperties = _emailService.getMailboxAccount(ACCOUNT2);
            _emailAddress2 = (String)accountProperties.get("emailaddress");        //Get the real-life email address to email from
            assertTrue("No sender email address set up", _emailAddress2 != null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("You need to set up an account with name account2");
        }
    }

    /**
     * Errors from the service cleanup are printed and swallowed, so a teardown problem does not
     * replace the outcome of the test that just ran.
     */
    public void tearDown()
    {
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
     * Sends a plain-text, high-importance message from address2 to address1, then checks the
     * received subject and text body. Here sendMessage sits inside the _manualCheck guard, so when
     * _manualCheck is true this test builds and saves the message but does not send it.
     */
    public void testSendingSimple()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String subject = "SimpleTest";
        String textBody = "Hello";
        try
        {
            // getUOW returns a SafeUnitOfWork wrapper. Its inner UnitOfWork creates, saves and
            // fetches the bios, and suow is kept so the finally block can clean it up.
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            // A new GUID gives each run's message a distinct message_id.
            GUID messageID = new GUID();

            //Build up the message bio for simple messages
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", messageID);
            // OUTBOUND_OUTGOING marks the bio as a message to be sent rather than one that was
            // received.
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            messageBio.set("subject", subject);
            messageBio.set("text_body", textBody);
            messageBio.set("sender_address", _emailAddress2);
            messageBio.set("recipient_address", _emailAddress1);
            messageBio.set("date_entered", new GregorianCalendar());
            // The importance lookup is set by its label here. testSendingHeaders sets the same
            // field through the id returned by getLookupIDFromValue instead.
            messageBio.setLabel("importance_lkp", "high");

            //Apply tracking number to this message.  Not necessary unless you need to later re-fetch the message
            String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);

            // The bio is saved before sending because sendMessage receives only its BioRef, not
            // the in-memory bio.
            uow.save();

            if (!_manualCheck)
            {
                //Send and wait for message
                _emailService.sendMessage(messageBio.getBioRef());
                System.out.println("Simple Message sent");

                // The tracking number stamped on the outgoing bio is the key used to find its
                // incoming copy. The fetched bio then replaces messageBio, so every check below
                // reads the received message.
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                //Verify this message came in with the same attributes as the outgoing message
                if (!subject.equals((String) messageBio.get("subject")))
                {
                    fail("The incoming subject does not match.  Incoming subject=" + messageBio.get("subject"));
                }

                // Bodies are compared through checkTextBody, with the expected text first and the
                // received text second, rather than through String.equals.
                String incomingTextBody = (String) messageBio.get("text_body");
                if(!EmailTestUtil.checkTextBody(textBody, incomingTextBody))
                {
                    fail("The incoming Text body does not match.  Incoming Text body=" + incomingTextBody);
                }
            }
        }
        catch (Throwable e)
        {
            // This also catches the AssertionFailedError thrown by the fail calls above. A
            // mismatch is therefore reported again as "Error: " followed by that error's toString.
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                // Cleanup exceptions are ignored so that they cannot mask the test's own pass or
                // fail result.
                if (suow != null) suow.cleanup();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Sends a message carrying both a text body and an HTML body at normal importance, and checks
     * that each part comes back. Here sendMessage runs outside the _manualCheck guard, so manual
     * mode still sends the message.
     */
    public void testSendingTextAndHTML()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String subject = "Text and HTML Test";
        // Produces "This is the text body", "Line2" and "Line3", each ending in CRLF. This
        // exercises a multi-line body that ends with a line break.
        String textBody = "This is the text body" + NEWLINE + "Line2" + NEWLINE + "Line3" + NEWLINE;
        // The HTML body also contains CRLF breaks, so line endings are part of what checkHTMLBody
        // has to compare.
        String htmlBody = "<HTML><BODY>" + NEWLINE + "<B>This is the HTML body</B>" + NEWLINE
                                                             + "</HTML></BODY>";
        try
        {
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            GUID messageID = new GUID();

            //Build up the message bio for simple messages
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", messageID);
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            messageBio.set("subject", subject);
            messageBio.set("text_body", textBody);
            messageBio.set("html_body", htmlBody);
            messageBio.set("sender_address", _emailAddress2);
            messageBio.set("recipient_address", _emailAddress1);
            messageBio.setLabel("importance_lkp", "normal");
            messageBio.set("date_entered", new GregorianCalendar());
            //Apply tracking number to this message.
            String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);
            uow.save();

            //Send and wait for message
            _emailService.sendMessage(messageBio.getBioRef());
            if (!_manualCheck)
            {

                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                //Verify this message came in with the same attributes as the outgoing message
                if (!subject.equals((String) messageBio.get("subject")))
                {
                    fail("The incoming subject does not match.  Incoming subject=" + messageBio.get("subject"));
                }
                // The text and HTML parts are verified separately, each by its own helper, and
                // each failure names the part that differed.
                if (!EmailTestUtil.checkTextBody(textBody, (String) messageBio.get("text_body")))
                {
                    fail("The incoming text body does not match.  Incoming text body=" + messageBio.get("text_body"));
                }
                if (!EmailTestUtil.checkHTMLBody(htmlBody, (String) messageBio.get("html_body")))
                {
                    fail("The incoming HTML body does not match.  Incoming HTML body=" + messageBio.get("html_body"));
                }
            }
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
                if (suow != null) suow.cleanup();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Sends to and from addresses that carry display names, with an empty subject. It then checks
     * that both addresses parse back equal and that the subject arrives empty or absent.
     */
    public void testPersonalNamesAndEmptySubject()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String textBody = "Empty subject test";
        String personalFromName = "Personal From";
        String personalToName = "Personal To";
        try
        {
            //Set the personal fields for both the to and from addresses
            InternetAddress fromAddr = EmailUtil.parseAddress(_emailAddress2);
            // setPersonal attaches a display name to the parsed address. createAddressString then
            // renders the address together with that name into the string stored on the bio.
            fromAddr.setPersonal(personalFromName);
            InternetAddress toAddr = EmailUtil.parseAddress(_emailAddress1);
            toAddr.setPersonal(personalToName);

            String fromAddress = EmailUtil.createAddressString(fromAddr, 100);
            String toAddress = EmailUtil.createAddressString(toAddr, 500);
            // The formatted strings are printed so they can be inspected when checking mail
            // manually.
            System.out.println("From address " + fromAddress);
            System.out.println("To address " + toAddress);

            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            GUID messageID = new GUID();

            //Build up the message bio for simple messages
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", messageID);
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            // The empty string is deliberately stored as the subject, which is the case this test
            // covers.
            messageBio.set("subject", "");
            messageBio.set("text_body", textBody);
            messageBio.set("sender_address", fromAddress);
            messageBio.set("recipient_address", toAddress);
            messageBio.set("date_entered", new GregorianCalendar());
            messageBio.setLabel("importance_lkp", "normal");

            // No tracking number is applied in this test, so the wait below is given null instead
            // of a tracking number.
            uow.save();

            //Send and wait for message
            _emailService.sendMessage(messageBio.getBioRef());
            if (!_manualCheck)
            {

                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(null);
                messageBio = uow.fetchBio(messageBioRef);

                //Verify this message came in with the same attributes as the outgoing message
                String incomingFromAddress = (String) messageBio.get("sender_address");
                String incomingToAddress = (String) messageBio.get("recipient_address");
                InternetAddress incomingFromAddr = EmailUtil.parseAddress(incomingFromAddress);
                InternetAddress incomingToAddr = EmailUtil.parseAddress(incomingToAddress);
                if (!fromAddr.equals(incomingFromAddr))
                {
                    fail("The incoming from address does not match.  Incoming fromaddress=" + incomingFromAddress);
                }
                if (!toAddr.equals(incomingToAddr))
                {
                    fail("The incoming to address does not match.  Incoming toaddress=" + incomingToAddress);
                }

                String incomingSubject = (String) messageBio.get("subject");
                // A null subject and an empty-string subject are both accepted as an empty
                // subject. Any other value fails the test.
                if ((incomingSubject != null) && (!incomingSubject.equals("")))
                {
                    fail("The incoming subject is not empty subject=" + incomingSubject);
                }
            }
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
                if (suow != null) suow.cleanup();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Sends one message to two recipients in a single address field and checks that the received
     * recipient list matches the sent list entry by entry.
     */
    public void testSendingMultipleRecipients()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String subject = "MultipleRecipientTest";
        String textBody = "Multiple Recipient Test";
        try
        {
            //Build a list of the to recipients
            String recipientAddress = _emailAddress1;
            // Joins the two configured addresses with a comma into a single list. parseAddressList
            // splits this into a two-element InternetAddress array.
            recipientAddress += "," + _emailAddress2;
            InternetAddress[] recipientAddrs = EmailUtil.parseAddressList(null, recipientAddress);

            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            GUID messageID = new GUID();

            //Build up the message bio for simple messages
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", messageID);
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            messageBio.set("subject", subject);
            messageBio.set("text_body", textBody);
            messageBio.set("sender_address", _emailAddress2);
            // The parsed array is rendered back into one string for recipient_address.
            // recipientAddrs is kept for the comparison after receipt.
            messageBio.set("recipient_address", EmailUtil.createAddressString(recipientAddrs, 500));
            messageBio.setLabel("importance_lkp", "high");
            messageBio.set("date_entered", new GregorianCalendar());

            //Apply tracking number to this message.  Not necessary unless you need to later re-fetch the message
            String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);

            uow.save();
            //Send and wait for message
            _emailService.sendMessage(messageBio.getBioRef());
            if (!_manualCheck)
            {

                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                //Verify this message came in with the same attributes as the outgoing message
                InternetAddress[] incomingAddrs = EmailUtil.parseAddressList(null, (String)messageBio.get("recipient_address"));
                // The loop compares entries position by position, walking the length of the
                // received list. The received list must therefore keep the order in which the
                // addresses were sent.
                for(int j=0; j<incomingAddrs.length; j++)
                {
                    if(!recipientAddrs[j].equals(incomingAddrs[j]))
                        fail("Incoming recipient list does not match sending list.  Incoming list=" + messageBio.get("recipient_address"));
                }
            }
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
                if (suow != null) suow.cleanup();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Sends to address1 with address2 in CC, then checks that both the recipient field and the CC
     * field come back with the same addresses.
     */
    public void testSendingCC()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String subject = "CCTest";
        String textBody = "CC Test";
        try
        {
            InternetAddress rcptAddress = EmailUtil.parseAddress(_emailAddress1);
            InternetAddress ccAddress = EmailUtil.parseAddress(_emailAddress2);

            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            GUID messageID = new GUID();

            //Build up the message bio for simple messages
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", messageID);
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            messageBio.set("subject", subject);
            messageBio.set("text_body", textBody);
            messageBio.set("sender_address", _emailAddress2);
            messageBio.set("recipient_address", EmailUtil.createAddressString(rcptAddress, 500));
            // recipient_cc_address is the CC field that the check below reads from the received
            // message.
            messageBio.set("recipient_cc_address", EmailUtil.createAddressString(ccAddress, 500));
            messageBio.setLabel("importance_lkp", "normal");
            messageBio.set("date_entered", new GregorianCalendar());

            //Apply tracking number to this message.  Not necessary unless you need to later re-fetch the message
            String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);

            uow.save();

            //Send and wait for message
            _emailService.sendMessage(messageBio.getBioRef());
            if (!_manualCheck)
            {
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                //Verify this message came in with the same attributes as the outgoing message
                InternetAddress incomingRcptAddress = EmailUtil.parseAddress((String) messageBio.get("recipient_address"));
                if (!rcptAddress.equals(incomingRcptAddress))
                {
                    fail("Incoming recipient address does not match outgoing.  Incoming address=" + messageBio.get("recipient_address"));
                }
                // The CC string is parsed the same way as the recipient string, so both
                // comparisons use InternetAddress.equals.
                InternetAddress incomingCCAddress = EmailUtil.parseAddress((String) messageBio.get("recipient_cc_address"));
                if (!ccAddress.equals(incomingCCAddress))
                {
                    fail("Incoming recipient cc address does not match outgoing.  Incoming ccaddress=" + messageBio.get("recipient_cc_address"));
                }
            }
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
                if (suow != null) suow.cleanup();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Sends to address1 with address2 in BCC. It checks that the recipient comes back and that the
     * received bio carries no BCC address.
     */
    public void testSendingBCC()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String subject = "BCCTest";
        String textBody = "BCC Test";
        try
        {
            InternetAddress rcptAddress = EmailUtil.parseAddress(_emailAddress1);
            InternetAddress bccAddress = EmailUtil.parseAddress(_emailAddress2);

            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            GUID messageID = new GUID();

            //Build up the message bio for simple messages
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", messageID);
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            messageBio.set("subject", subject);
            messageBio.set("text_body", textBody);
            messageBio.set("sender_address", _emailAddress2);
            messageBio.set("recipient_address", EmailUtil.createAddressString(rcptAddress, 500));
            messageBio.set("recipient_bcc_address", EmailUtil.createAddressString(bccAddress, 500));
            messageBio.set("date_entered", new GregorianCalendar());
            messageBio.setLabel("importance_lkp", "normal");

            //Apply tracking number to this message.  Not necessary unless you need to later re-fetch the message
            String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);

            uow.save();

            //Send and wait for message
            _emailService.sendMessage(messageBio.getBioRef());
            if (!_manualCheck)
            {
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                //Verify this message came in with the same attributes as the outgoing message
                InternetAddress incomingRcptAddress = EmailUtil.parseAddress((String) messageBio.get("recipient_address"));
                if (!rcptAddress.equals(incomingRcptAddress))
                {
                    fail("Incoming recipient address does not match outgoing.  Incoming address=" + messageBio.get("recipient_address"));
                }
                //The BCC'd address should not be put into the incoming message
                String incomingBccAddress = (String) messageBio.get("recipient_bcc_address");
                // A null value and an empty string both count as "not populated". Any other
                // content fails the test.
                if ((incomingBccAddress != null) && (incomingBccAddress.length() > 0))
                {
                    fail("BCC address should not be populated for incoming messages. Incoming bccaddress=" + incomingBccAddress);
                }
            }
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
                if (suow != null) suow.cleanup();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Adds the custom header x-testheader and sets high importance through a lookup id. It then
     * checks that both come back on the received message.
     */
    public void testSendingHeaders()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String subject = "Headers Test";
        String textBody = "Headers Test";
        String customHeader = "x-testheader";
        String customHeaderVal = "abcdefg";

        try
        {
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            GUID messageID = new GUID();

            //Build up the message bio for simple messages
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", messageID);
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            messageBio.set("subject", subject);
            messageBio.set("text_body", textBody);
            messageBio.set("sender_address", _emailAddress2);
            messageBio.set("recipient_address", _emailAddress1);

            //Add a custom header and set high importance
            EmailHeaderUtil.add(customHeader, customHeaderVal, messageBio);
            // The importance field is set to the lookup id for "high". The same id is recomputed
            // below and compared with the received value.
            messageBio.set("importance_lkp", EmailUtil.getLookupIDFromValue("message", "importance_lkp", "high"));
            messageBio.set("date_entered", new GregorianCalendar());

            //Apply tracking number to this message.  Not necessary unless you need to later re-fetch the message
            String trackingNum = EmailTestUtil.applyTrackingNumber(messageBio);

            uow.save();

            //Send and wait for message
            _emailService.sendMessage(messageBio.getBioRef());
            if (!_manualCheck)
            {
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                //Verify this message came in with the same attributes as the outgoing message
                String incomingHeaderVal = EmailHeaderUtil.get(customHeader, messageBio);
                if (!customHeaderVal.equals(incomingHeaderVal))
                    fail("Unable to find custom headers in incoming message.  incomingheaders=" + incomingHeaderVal);

                String incomingImportance = (String)messageBio.get("importance_lkp");
                // Comparing the received importance with the recomputed lookup id means both sides
                // use the same id form rather than a label.
                String highImportance = EmailUtil.getLookupIDFromValue("message", "importance_lkp", "high");
                if(!highImportance.equals(incomingImportance)) {
                    fail("Incoming importance does not match.  incomingimportance=" + incomingImportance);
                }
            }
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
                if (suow != null) suow.cleanup();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Builds the suite explicitly, so the tests run in the order listed here rather than in
     * reflection order. Each instance is constructed with a method name and runs that one test
     * method with its own setUp and tearDown.
     */
    public static Test suite()
    {
        TestSuite suite = new TestSuite();

        suite.addTest(new EmailSendReceiveTestCase("testSendingSimple"));
        suite.addTest(new EmailSendReceiveTestCase("testSendingTextAndHTML"));
        suite.addTest(new EmailSendReceiveTestCase("testPersonalNamesAndEmptySubject"));
        suite.addTest(new EmailSendReceiveTestCase("testSendingCC"));
        suite.addTest(new EmailSendReceiveTestCase("testSendingBCC"));
        suite.addTest(new EmailSendReceiveTestCase("testSendingMultipleRecipients"));
        suite.addTest(new EmailSendReceiveTestCase("testSendingHeaders"));

        return suite;
    }
}

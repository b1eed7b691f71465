/*
 * Runs one end-to-end email send as a test: it reads sender and recipient addresses from two
 * configured mailbox accounts, builds and saves an outbound message record in a unit of work, and
 * hands that record's reference to the email service. Assertions and any other throwable end in a
 * test failure. The unit-of-work wrapper is cleaned up in the finally block on every path.
 */
package com.quaretec.shr.sync.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.test.EmailTestUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.GregorianCalendar;
import java.util.HashMap;

public class SyncExtensionTest extends ServerSideEpnyTestCase
{

    public SyncExtensionTest(String p_name)
    {
        super(p_name);
    }

    /**
     * Simple test - Builds a very simple email message and attempts to send it. Test passes if the message is sent
     * without exception.
     */
    public void testEmailExtension()
    {

        UnitOfWork uow = null;
        // Only this wrapper is cleaned up at the end; the plain unit of work below is taken from
        // it, so it is released through the wrapper.
        SafeUnitOfWork suow = null;

        String subject = "SimpleTest";
        String textBody = "Hello";

        // Both names must exist as mailbox accounts in the email service; account1 supplies the
        // recipient address and account2 the sender address.
        String ACCOUNT1 = "account1";
        String ACCOUNT2 = "account2";

        try
        {
            // Load the email addresses for our accounts
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            EmailService emailService = (EmailService)mgr.getLocalService("EmailService");

            // If the account has no "emailaddress" property the assertion fails, and a null map
            // would throw here; both cases are reported by the catch block below.
            HashMap accountProperties1 = emailService.getMailboxAccount(ACCOUNT1);
            String emailAddress1 = (String)accountProperties1.get("emailaddress");
            assertTrue("No recipient email address set up",emailAddress1 != null);

            HashMap accountProperties2 = emailService.getMailboxAccount(ACCOUNT2);
            String emailAddress2 = (String)accountProperties2.get("emailaddress");
            assertTrue("No sender email address set up",emailAddress2 != null);

            HashMap accountProperties = emailService.getMailboxAccount(ACCOUNT2);
            emailAddress2 = (String)accountProperties.get("emailaddress");
            assertTrue("No sender email address set up",emailAddress2 != null);

            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();

            // Create the message
            GUID messageID = new GUID();

            // The message fields are filled in before the single save, so the record is persisted
            // complete.
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", messageID);
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            messageBio.set("subject", subject);
            messageBio.set("text_body", textBody);
            messageBio.set("sender_address", emailAddress2);
            messageBio.set("recipient_address", emailAddress1);
            messageBio.set("date_entered", new GregorianCalendar());
            messageBio.setLabel("importance_lkp", "high");

            // Saving happens before sending because the send call receives only the bio reference,
            // not the in-memory bio object.
            uow.save();
            // Send the message
            emailService.sendMessage(messageBio.getBioRef());
            System.out.println("Simple Message sent");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // Because Throwable is caught, assertion failures from the checks above also land here
            // and are reported again through fail with the "Error: " prefix.
            fail("Error: " + e.toString());
        }
        finally
         {
            // An exception thrown from a finally block would replace the pending test result, so
            // cleanup errors are swallowed here.
            try
            { if (suow != null) suow.cleanup(); }
            catch (Exception e2) {}
         }

        return;
    }
}

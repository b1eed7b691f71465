/*
 * Exercises the email bio model in three units of work: a content_data row is saved first, then a
 * message, a content bio and a message_content row linking the two, and finally the message is
 * re-fetched and its message_content rows are queried. Each linked content must keep the sample
 * file's name. Each phase gets a fresh SafeUnitOfWork from EmailTestUtil and cleans it up before
 * the next, so the final checks read stored data rather than bios still held by an earlier unit.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.util.GUID;

import java.io.File;
import java.util.GregorianCalendar;

import javax.activation.FileTypeMap;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class EmailBioTestCase extends TestCase
{

    /**
     * Constructor for EmailBioTestCase.
     * @param name
     */
    public EmailBioTestCase(String name)
    {
        super(name);
    }

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	public void setUp()
	{
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	public void tearDown()
	{
	}
    
    public void testMessageBios()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        try
        {
            // Only this first unit asks for UnitOfWork.TRANSACTION_NONE; the later units use the
            // default from EmailTestUtil.getUOW().
            suow = EmailTestUtil.getUOW(UnitOfWork.TRANSACTION_NONE);
            uow = suow.getUnitOfWork();
            
            // Creating the message content data
            // Create a picture for the content_data
            File f = EmailTestUtil.getSampleBinaryFile();
            byte[] bdata = EmailTestUtil.loadBinaryFile(f);
            GUID contentID = new GUID();
            Bio content_dataBio = uow.createBio("content_data");
            // The same GUID is reused below as the content bio's content_id.
            content_dataBio.set("content_data_id", contentID);
            content_dataBio.set("data", bdata);
            uow.save();
            suow.cleanup();

            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            // Create a message bio
            Bio messageBio = uow.createBio("message");
            messageBio.set("message_id", new GUID());
            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
            messageBio.set("subject", "MessageBio Test");
            messageBio.set("text_body", "MessageBio Test");
            messageBio.set("html_body", "<HTML><BODY><B>MessageBio Test</B></BODY></HTML>");
            messageBio.set("sender_address", EmailTestUtil.getSenderEmailAddress());
            // Sender and recipient are both the sender address from EmailTestUtil.
            messageBio.set("recipient_address", EmailTestUtil.getSenderEmailAddress());
            messageBio.set("date_entered", new GregorianCalendar());
            
            // Create the content bio
            Bio contentBio = uow.createBio("content");
            contentBio.set("content_id", contentID);
            // content_name copies back the value just stored in content_id, so both hold
            // contentID.
            contentBio.set("content_name", contentBio.get("content_id"));
            contentBio.set("file_name", f.getName());
           
            // Finding the mimetype of the file
            FileTypeMap fileTypeMap = FileTypeMap.getDefaultFileTypeMap();
            // The default activation FileTypeMap picks the type from the file name; an unknown
            // extension yields application/octet-stream.
            String contentType = fileTypeMap.getContentType(f);

            contentBio.set("mime_type", contentType);
            contentBio.set("data_source", "SQLDS");
            contentBio.set("is_url_flag", new Boolean(false));

            // Create the message_content bio
            Bio  messageContentBio = uow.createBio("message_content");
            messageContentBio.set("message_content_id", new GUID());
            messageContentBio.set("inline_disposition_flag", new Boolean(false));
            // message_content joins message and content, so this single save stores all three new
            // bios together.
            messageContentBio.set("message", messageBio);   // Set the 1 to M relationship
            messageContentBio.set("content", contentBio);   // Set the 1 to M relationship
            
            uow.save();
            suow.cleanup();
            
            // Fetch the data from the database
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();
            // The BioRef comes from the bio created in the unit that was just cleaned up, and
            // fetchBio reloads it through the new unit.
            BioRef bioRef = messageBio.getBioRef();
            messageBio = uow.fetchBio(bioRef);
            // The where clause matches join rows by the reloaded message's message_id. The loop
            // checks however many rows come back, so if none are found it makes no assertion.
            BioCollection messageContentBios = uow.findByQuery(new Query("message_content",
                                                               "message_content.message_id = '"+messageBio.get("message_id")+"'",
                                                               null));
            for (int i = 0; i < messageContentBios.size(); i++)
            {
                // Following the content relationship from each join row loads the linked content
                // bio, whose file_name must equal the sample file's name.
                contentBio = (Bio)messageContentBios.elementAt(i).get("content");
                assertTrue("Filename in content is not correct", f.getName().equals((String)contentBio.get("file_name")));
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            // Catching Throwable also takes in failed assertions from the loop, which are reported
            // again through fail with their text.
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                // suow refers to whichever unit was opened last; errors during cleanup are ignored
                // so they cannot replace the test's own result.
                if (suow != null) suow.cleanup();
            }
            catch(Exception e)
            {
                // Stifle me!
            }
        }

        
    }	 

    /**
     * Only testMessageBios is registered.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new EmailBioTestCase("testMessageBios"));

        return suite;
    }

}

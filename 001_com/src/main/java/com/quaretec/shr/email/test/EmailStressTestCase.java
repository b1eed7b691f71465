package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.GregorianCalendar;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EmailStressTestCase extends ServerSideEpnyTestCase {
    //========================================================================
    // Static Members
    //========================================================================
    public static final int NUM_EMAILS = 100;
    /**
     * setUp fails unless mailbox accounts with these names exist and have an "emailaddress"
     * property.
     */
    public static final String ACCOUNT1 = "account1";
    public static final String ACCOUNT2 = "account2";
    
    //========================================================================
    // Instance Members
    //========================================================================
    boolean _manualCheck = false;
    private EmailService _emailService = null;    
    private String _emailAddress1 = null;
    private String _emailAddress2 = null;
    
    // Line Break
    public static final String NEWLINE = "\r\n";
    /**
     * One round of polling lasts at most 18 * 10 = 180 seconds.
     */
    public static final int NUM_INTERVALS_TO_WAIT = 18; // 18 * 10 sec = 3 min
    public static final int NUM_SECONDS_TO_SLEEP = 10;
    /**
     * Static so the id set by testSendN is still there for testReceiveAll, which runs on another
     * test instance. It stays null until testSendN has run in this JVM.
     */
    protected static String _run_id = null;
    
    /** Constructor.
        @param name name of the test case 
     */
    public EmailStressTestCase(String name) {
	super(name);
    }
    
    /**
       Sets up the test environment.
       @exception Exception the subclass may throw an exception,
       which the superclass will catch and report as an error
    */
    public void setUp() throws Exception
    {   
        super.setUp();
        
        // Find the services we need
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        
        try {
            _emailService = (EmailService) mgr.getLocalService("EmailService");
        } catch (Exception e) {
            e.printStackTrace();
            fail("error finding the Email Service");
        }
        // set up account1
        try {
            HashMap accountProperties = _emailService.getMailboxAccount(ACCOUNT1);
            _emailAddress1 = (String)accountProperties.get("emailaddress");
            // AssertionFailedError is an Error, so the catch below does not swallow it and its own
            // message is reported.
            assertTrue("No sender email address set up", _emailAddress1 != null);        
        } catch (Exception e) {
            e.printStackTrace();
            fail("You need to set up an account with name " + ACCOUNT1);
            
        }
        // set up account2
        try {
            HashMap accountProperties = _emailService.getMailboxAccount(ACCOUNT2);
            _emailAddress2 = (String)accountProperties.get("emailaddress");
            assertTrue("No sender email address set up", _emailAddress2 != null);        
        } catch (Exception e) {
            e.printStackTrace();
            fail("You need to set up an account with name " + ACCOUNT2);
            
        }
        
    }
    
    /**
     * Service cleanup runs after super.tearDown. Its errors are only printed.
     */
    public void tearDown() throws Exception {
        super.tearDown();
        try {
            if (_emailService != null) {
                _emailService.cleanup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
    * Sends NUM_EMAILS messages from account1's address to itself,
    * tagged with a random id for this run.
    */
    public void testSendN() {
        
        // create random id for this run
        _run_id = GUID.getRandomGuidAsStringForInsert().substring(26,31);
        
        //SAFE UOW settings
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        
        String subject = "SimpleTest";
        
        String textBody = "Hello";
        
        try {           
        	//obtain the UnitOfWork
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			
			// send out NUM_EMAILS messages.
			for (int i=0; i< NUM_EMAILS; ++i) {
	            // Create the message
	            GUID messageID = new GUID();
	            Bio messageBio = uow.createBio("message");
	            messageBio.set("message_id", messageID);
	            messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
	            // The subject embeds the run id, so testReceiveAll's query matches only this run's
	            // messages. For example, message 7 becomes "SimpleTest 7**abcde**".
	            messageBio.set("subject", subject + " " + i + "**" + _run_id + "**");
	            messageBio.set("text_body", textBody + " " + i);
	            
	            // setup the sender and recipient
	            messageBio.set("sender_address", _emailAddress1);
	            // Sent to its own address, so the messages come back to account1.
	            messageBio.set("recipient_address", _emailAddress1);
	            
	            // set the date entered
	            messageBio.set("date_entered", new GregorianCalendar());
	            
	            // set the process state
	            String processStateDraft = EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "draft");
	            messageBio.set("process_state_lkp", processStateDraft);
	            
	            // set the importance
	            messageBio.setLabel("importance_lkp", "high");
	            
	            // Applied before save so the tracking number is stored with the message.
	            EmailTestUtil.applyTrackingNumber(messageBio);
	            
	            // The message is saved before its reference is passed to sendMessage.
	            uow.save();
	            
	            // send the message
	            _emailService.sendMessage(messageBio.getBioRef());
	            System.out.println("Simple Message sent");
			}
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
			// Errors from cleanup are ignored so they do not replace the test result.
			try {if (suow != null) suow.cleanup();} catch (Exception e) {}
		}
    }
    
        
    /**
     * Waits until all NUM_EMAILS messages of this run are found in the ready state,
     * giving up when a full round of waiting finds no new ones
     */
    public void testReceiveAll() {
	
	int emailsFound = 0;
	// Starting at -1 makes sure the first round always runs, even when nothing is found yet.
	int lastEmailsFound = -1;
	
        // SAFE UOW settings
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        
        try {           
            // keep waiting while the count still grows
	    while (lastEmailsFound < emailsFound && emailsFound != NUM_EMAILS) {	        
		// A new round starts only if the previous round raised the count. The wait ends when all
		// messages are found or a full round finds no new ones.
		lastEmailsFound = emailsFound;
		// The wait will time out every NUM_SECONDS_TO_SLEEP seconds, then check again.
		for (int i=0; i<NUM_INTERVALS_TO_WAIT; ++i) {
		    	// obtain the UnitOfWork
		    	suow = EmailTestUtil.getUOW();
		    	uow = suow.getUnitOfWork();
		    
		    	// Search for the emails
			BioCollection emails = uow.findByQuery(new Query("message", 
							"message.subject ~= '%%" + _run_id + "%%' AND " +
							"message.process_state_lkp = 'ProcessStateLkp4'", 
							null));
			    
			if (emails != null) {
			    // A null result keeps the count from the previous poll.
			    emailsFound = emails.size();
			}
			
			// if there are more emails to find, sleep and check again
			if (emailsFound < NUM_EMAILS) { 
			    // cleanup and wait
			    suow.cleanup();
			    // The unit of work is cleaned up before sleeping, and the next poll gets a fresh
			    // one.
			    Thread.sleep(NUM_SECONDS_TO_SLEEP * 1000);
			} else {
			    // found all, get out
			    break;
			}
		}
		
		System.out.println("Found " + emailsFound + " total emails.");
		
	    }
	    
            // Reached either with all messages found or after a round that added none.
            if (emailsFound < NUM_EMAILS) { 
                fail("Only found " + emailsFound + " emails. Expected: " + NUM_EMAILS);
            }
        } catch (Throwable e) {
	    System.out.println("Detected failure.");
	    e.printStackTrace();
	    System.out.println("Only processed " + emailsFound + " emails.");
            fail("Error: " + e.toString());
        } finally {
			// Cleans up the unit of work still open after the loop. Errors are ignored.
			try {if (suow != null) suow.cleanup();} catch (Exception e) {}
		}
    }
    
    
    
    
    
    
    
    //========================================================================
    // test setup
    //========================================================================
    public static Test suite()
    {
        TestSuite suite = new TestSuite();
	// testSendN must run before the receive check, because the run id it sets is what the query
	// searches for.
	suite.addTest(new EmailStressTestCase("testSendN"));
	suite.addTest(new EmailStressTestCase("testReceiveAll"));
	return suite;
    }
    
}

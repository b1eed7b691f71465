package com.quaretec.shr.reminder.test;

import com.quaretec.shr.reminder.ReminderService;
import com.quaretec.shr.scheduler.RelativeTime;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/** A JUnit TestCase for testing the Reminder APIs.
 *  This class extends ServerSideEpnyTestCase to hook itself into the framework.
*/
public class ReminderAPITest extends ServerSideEpnyTestCase {

    public ReminderAPITest(String name) {
        super(name);
    }

    /** Set up the test fixture. */
    public void setUp() throws Exception {
        super.setUp();
    }

    /** Tear down the test fixture. */
    public void tearDown() throws Exception {
        super.tearDown();
    }

    /** Return a suite of tests for this class. */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        try {
            // The suite holds only testAPI. If building it throws, the trace is printed and
            // whatever was added so far is still returned, so class loading never fails here.
            suite.addTest(new ReminderAPITest("testAPI"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return suite;
    }

    /** Test the Reminder APIs. */
    public void testAPI() {
        ReminderService reminderService = null;
        try {

            // create the relative time at which the reminders trigger
            RelativeTime relativeTime = new RelativeTime(5, 60);

            // get a local reference to the Reminder Service
            EpnyServiceManager sm = EpnyServiceManagerFactory.getInstance();
            // The cast requires the service registered as "ReminderService" to implement
            // ReminderService. The finally block cleans up whatever this returns.
            reminderService = (ReminderService) sm.getLocalService("ReminderService");

            // create a popup reminder
            reminderService.schedulePopupReminder("Reminder One", "This is reminder one.", "EXAMPLE\\demo", relativeTime);

            // create an email reminder
            reminderService.scheduleEmailReminder("Reminder Two", "This is reminder two.", false, "tester@mail.example", "tester@mail.example", relativeTime);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception from lookup or scheduling fails the test. The trace is printed first
            // so the cause shows in the output.
            fail("Error: " + ex.toString());
        } finally {
            // Cleanup runs on success and failure. Its own exceptions are swallowed so they cannot
            // replace the fail() result. The null check covers a failed lookup.
            try { if (null != reminderService) reminderService.cleanup(); } catch (Exception ex1) {}
        }
    }
}

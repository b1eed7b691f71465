/*
 * Runs the alerts service's timed subscriptions end to end against a running server. A first test
 * builds an alert event, one subscription to it, and an action whose task_name property is test1.
 * Each middle test attaches a different timing rule to that subscription and saves an interaction,
 * and a last test removes the fixtures. The static BioRefs carry the event and subscription from
 * the first test to the later ones, so the tests work only in the order suite() adds them. Every
 * timed test ends in helperEnd, which asserts no test1 task exists yet, sleeps 75 seconds, then
 * asserts one does and deletes it.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.AlertsService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Unit Tests to Test Timed Alerts Subscriptions
 */
public class AlertsTimedSubscriptionTest extends ServerSideEpnyTestCase {

    /**
     * These refs are static because JUnit builds a new instance for each test method. testSetup
     * fills this ref and the subscription ref below, every timed test reads the subscription ref,
     * and testCleanup deletes what both point to. If testSetup fails, they stay null and the later
     * tests have no fixture to work on.
     */
    private static BioRef _alertEventBioRef = null;
    private static BioRef _subscriptionBioRef = null;
    private static BioRef _taskBioRef = null;

    public AlertsTimedSubscriptionTest(String name) {
        super(name);
    }

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }
    
    /**
     * Fixes the run order by hand. testSetup must run first to create the shared fixtures, the
     * seven timed tests reuse the single subscription one after another, and testCleanup must run
     * last. Every timed test looks for the same task name, so running them out of this sequence or
     * overlapping them would let one test's task satisfy or break another's checks.
     */
    public static Test suite() {
        TestSuite testSuite = new TestSuite();
        try {
            testSuite.addTest(new AlertsTimedSubscriptionTest("testSetup"));
            testSuite.addTest(new AlertsTimedSubscriptionTest("testAbsoluteTime"));
            testSuite.addTest(new AlertsTimedSubscriptionTest("testRelativeTime1"));
            testSuite.addTest(new AlertsTimedSubscriptionTest("testRelativeTime2"));
            testSuite.addTest(new AlertsTimedSubscriptionTest("testBioTimePercent"));
            testSuite.addTest(new AlertsTimedSubscriptionTest("testBioTimeOffset1"));
            testSuite.addTest(new AlertsTimedSubscriptionTest("testBioTimeOffset2"));
            testSuite.addTest(new AlertsTimedSubscriptionTest("testRecurringTime"));
            testSuite.addTest(new AlertsTimedSubscriptionTest("testCleanup"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return testSuite;
    }        


    /**************************************** SETUP TEST ********************************************/
    public void testSetup() {
        // Builds the shared fixtures: an alert event on e_alert_interaction with the always-true
        // trigger expression, a subscription to that event with the same expression as its filter,
        // and a TestAction carrying task_name test1. Any exception fails this test, and the later
        // tests depend on the refs stored here.
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        try {
            // Get connection to BioService
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
 
            // Get UnitOfWork used for persisting/fetching business objects
            uow = bioService.getUnitOfWork();
 
            // fetch bean to access service
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");
 
            // Get needed MD properties to create alert event
            Metadata metadata = Metadata.getInstance();
            GUID triggerIbrExprId = metadata.getDBLExpression("alertsTrueExpr").getID();   // get native expr "true"
            GUID filterIbrExprId = triggerIbrExprId;                         // filter is also "true", so anything passes
            GUID appModuleId = metadata.getApplicationModule("Alerts").getID();
 
            // Create alert event
            Bio alertEventBio = alertsService.createAlertEvent(uow, 
                                                               "Test_Alert_Event_Timed",
                                                               "This is alert event timed",
                                                                0,
                                                                null,                             // no context relationship BE
                                                                triggerIbrExprId,                 // trigger IBR_Expression id
                                                               "e_alert_interaction",             // trigger BE
                                                                100,
                                                                true,                             // has associated interactions
                                                                appModuleId);                     // use Alerts app module
            // The event is saved before its BioRef is kept, before the metadata reload, and before
            // the subscription step reads its alert_event_id, so all three run against a persisted
            // event.
            uow.save();
            _alertEventBioRef = alertEventBio.getBioRef();
            // reload metadata
            Metadata.reloadMetadata(System.getProperty("application.name"));
 
            // create subscription
            Bio subscriptionBio = alertsService.createSubscription(uow,
                                                                   "SubTimed",
                                                                   "SubTimed",
                                                                   0,
                                                                   new GUID((String)alertEventBio.get("alert_event_id")),
                                                                   filterIbrExprId,
                                                                   null,                             // no context bio
                                                                  "e_alert_interaction",             // interaction BE referenced by context_relationship_BE
                                                                   null,                             // not using start date ibr expression string
                                                                   100,
                                                                   true,                             // is active
                                                                   true,                             // has associated interactions
                                                                   true,                             // is internal
                                                                   false);                           // does not subscribe to future release data

            // Saved before the ref is taken because attachSubscriptionAction below receives only
            // the BioRef, not the Bio or this unit of work.
            uow.save();
            _subscriptionBioRef = subscriptionBio.getBioRef();
 
            // add action to subscription
            HashMap propertyValues = new HashMap();
            // test1 is the exact value helperEnd searches e_alert_task for, so changing it here
            // means changing both queries there.
            propertyValues.put("task_name", "test1");       // property name / value
            alertsService.attachSubscriptionAction(_subscriptionBioRef,
                                                   "TestAction",
                                                   100,
                                                   propertyValues);

        } catch (Exception e) {
            e.printStackTrace();
            // fail turns the exception into an assertion failure after the stack trace is printed;
            // the finally block still runs, so the services are released either way.
            fail("Error: " + e.toString());
        } finally {
            try {
                // Cleanup failures are swallowed so an exception here cannot replace a real
                // assertion failure thrown from the try block.
                if (bioService != null) bioService.cleanup();
            } catch (Exception se) {}
            uow = null;
            try {
                if (alertsService != null) alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }


    /**************************************** ABSOLUTE TIME TEST ********************************************/
    public void testAbsoluteTime() {
        // Checks a fixed fire time 60 seconds ahead. helperEnd's first check runs right after the
        // saves, well before that point, and its 75-second sleep ends about 15 seconds after it.
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        Bio alertTimeBio = null;
        Bio applicationBio = null;
        try {
            // Get connection to BioService
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            // Get UnitOfWork used for persisting/fetching business objects
            uow = bioService.getUnitOfWork();

            // fetch bean to access service
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");

            // Set absolute time for subscription here
            Calendar fireTime = Calendar.getInstance();
            fireTime.setTime(new Date());               // currentTime + 1 minutes
            // 60 seconds is sized against helperEnd's 75-second wait. Raising it past about 75
            // makes the "has not fired" assertion fail, and lowering it toward zero risks the
            // "fired prematurely" one.
            fireTime.add(Calendar.SECOND, 60);

            Bio subscriptionBio = uow.fetchBio(_subscriptionBioRef);
            // The returned alert-time Bio is kept so the finally block can delete it; it is saved
            // before the interaction is created.
            alertTimeBio = alertsService.setSubscriptionAbsoluteTime(uow, subscriptionBio, fireTime, null);
            uow.save();

            // Create an application interaction Bio
            applicationBio = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(),
                                   false, // is_significant_interaction,
                                   50,    // event_type_id
                                   false);// is_summary 
            // The interaction is saved only after the timing rule has been saved, so the
            // subscription already carries that rule when the interaction is stored.
            uow.save();

            // check action results
            helperEnd(bioService, uow, "Absolute Time Test");


        } catch (Exception e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            // Called before the services are cleaned up because it still needs the unit of work.
            // It removes this test's timing Bio and interaction so the next test does not inherit
            // them.
            unitTestCleanup(uow, alertTimeBio, applicationBio);
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception se) {}
            uow = null;
            try {
                if (alertsService != null) alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**************************************** RELATIVE TIME1 TEST ********************************************/
    public void testRelativeTime1() {
        // Same flow as the absolute test, but the delay is given to setSubscriptionRelativeTime as
        // the literal 60 instead of a computed Calendar. The same 60-versus-75-second margin
        // applies.
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        Bio alertTimeBio = null;
        Bio applicationBio = null;
        try {
            // Get connection to BioService
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            // Get UnitOfWork used for persisting/fetching business objects
            uow = bioService.getUnitOfWork();

            // fetch bean to access service
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");

            // Set relative time for subscription here
            Bio subscriptionBio = uow.fetchBio(_subscriptionBioRef);
            alertTimeBio = alertsService.setSubscriptionRelativeTime(uow, subscriptionBio, 60, 0, null);
            uow.save();

            // Create an application interaction Bio
            applicationBio = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(),
                                          false, // is_significant_interaction,
                                          50,    // event_type_id
                                          false);// is_summary
            uow.save();

            // check action results
            helperEnd(bioService, uow, "Relative Time Test");


        } catch (Exception e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            unitTestCleanup(uow, alertTimeBio, applicationBio);
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception se) {}
            uow = null;
            try {
                if (alertsService != null) alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }


    /**************************************** RELATIVE TIME2 TEST ********************************************/
    public void testRelativeTime2() {
        // Variant of the relative test that passes the attribute name duration instead of a
        // number, so the delay is read from the interaction created below.
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        Bio alertTimeBio = null;
        Bio applicationBio = null;
        try {
            // Get connection to BioService
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            // Get UnitOfWork used for persisting/fetching business objects
            uow = bioService.getUnitOfWork();

            // fetch bean to access service
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");

            // Set relative time for subscription here
            Bio subscriptionBio = uow.fetchBio(_subscriptionBioRef);
            alertTimeBio = alertsService.setSubscriptionRelativeTime(uow, subscriptionBio, "duration", 0, null);
            uow.save();

            // Create an application interaction Bio
            applicationBio = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(),
                                          false, // is_significant_interaction,
                                          50,    // event_type_id
                                          false);// is_summary
            // Must be set before the save below so the value is stored with the interaction. 60
            // reproduces the delay of testRelativeTime1 and keeps the fire point inside
            // helperEnd's wait.
            applicationBio.set("duration", new Integer(60));
            uow.save();

            // check action results
            helperEnd(bioService, uow, "Relative Time Offset Attribute Test");


        } catch (Exception e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            unitTestCleanup(uow, alertTimeBio, applicationBio);
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception se) {}
            uow = null;
            try {
                if (alertsService != null) alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }


    /**************************************** BIO TIME PERCENT TEST ********************************************/
    public void testBioTimePercent() {
        // Ties the fire point to the interaction's duration attribute together with the 0 and 50
        // arguments. A duration of 120 with 50 lines up with the 60 seconds the other tests use,
        // since 50 percent of 120 is 60.
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        Bio alertTimeBio = null;
        Bio applicationBio = null;
        try {
            // Get connection to BioService
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            // Get UnitOfWork used for persisting/fetching business objects
            uow = bioService.getUnitOfWork();

            // fetch bean to access service
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");

            // Set bio time percent for subscription here
            Bio subscriptionBio = uow.fetchBio(_subscriptionBioRef);
            alertTimeBio = alertsService.setSubscriptionBioTimePercent(uow, subscriptionBio, "duration", 0, 50, null);
            uow.save();

            // Create an application interaction Bio
            applicationBio = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(),
                                          false, // is_significant_interaction,
                                          50,    // event_type_id
                                          false);// is_summary
            // Set before the save so the stored interaction carries it. Changing 120 or the 50
            // above moves the fire point relative to helperEnd's 75-second window.
            applicationBio.set("duration", new Integer(120));
            uow.save();

            // check action results
            helperEnd(bioService, uow, "Bio Time Percent Test");


        } catch (Exception e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            unitTestCleanup(uow, alertTimeBio, applicationBio);
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception se) {}
            uow = null;
            try {
                if (alertsService != null) alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**************************************** BIO TIME OFFSET1 TEST ********************************************/
    public void testBioTimeOffset1() {
        // Uses the interaction's date_entered attribute as the base and the literal 60 as the
        // offset, rather than measuring from when the rule is saved.
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        Bio alertTimeBio = null;
        Bio applicationBio = null;
        try {
            // Get connection to BioService
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            // Get UnitOfWork used for persisting/fetching business objects
            uow = bioService.getUnitOfWork();

            // fetch bean to access service
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");

            // Set bio time offset for subscription here
            Bio subscriptionBio = uow.fetchBio(_subscriptionBioRef);
            alertTimeBio = alertsService.setSubscriptionBioTimeOffset(uow, subscriptionBio, "date_entered", 60, 0, null);
            uow.save();

            // Create an application interaction Bio
            applicationBio = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(),
                                          false, // is_significant_interaction,
                                          50,    // event_type_id
                                          false);// is_summary
            uow.save();

            // check action results
            helperEnd(bioService, uow, "Bio Time Offset Test");


        } catch (Exception e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            unitTestCleanup(uow, alertTimeBio, applicationBio);
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception se) {}
            uow = null;
            try {
                if (alertsService != null) alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }


    /**************************************** BIO TIME OFFSET 2 TEST ********************************************/
    public void testBioTimeOffset2() {
        // Combines the two previous ideas: the base is date_entered and the offset comes from the
        // duration attribute. Duration is set to 60 below, so the expected timing matches
        // testBioTimeOffset1.
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        Bio alertTimeBio = null;
        Bio applicationBio = null;
        try {
            // Get connection to BioService
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            // Get UnitOfWork used for persisting/fetching business objects
            uow = bioService.getUnitOfWork();

            // fetch bean to access service
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");

            // Set bio time offset for subscription here
            Bio subscriptionBio = uow.fetchBio(_subscriptionBioRef);
            alertTimeBio = alertsService.setSubscriptionBioTimeOffset(uow, subscriptionBio, "date_entered", "duration", 0, null);
            uow.save();

            // Create an application interaction Bio
            applicationBio = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(),
                                          false, // is_significant_interaction,
                                          50,    // event_type_id
                                          false);// is_summary
            // Set before the save, as in testRelativeTime2, so the offset attribute is present on
            // the stored interaction.
            applicationBio.set("duration", new Integer(60));
            uow.save();

            // check action results
            helperEnd(bioService, uow, "Bio Time Offset Attribute Test");

        } catch (Exception e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            unitTestCleanup(uow, alertTimeBio, applicationBio);
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception se) {}
            uow = null;
            try {
                if (alertsService != null) alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }


    /**************************************** RECURRING TEST ********************************************/
    public void testRecurringTime() {
        // Chains a recurring rule onto an absolute first firing at +60 s, repeating with the 60
        // passed below and expiring at +200 s. Taking t=0 at the saves, helperEnd runs three times
        // back to back with windows ending near 75, 150 and 225 s. The fires at 60, 120 and 180 s
        // each fall inside one window, and each window's opening check comes before its fire.
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        Bio alertTimeBio = null;
        Bio alertRecurTimeBio = null;
        Bio applicationBio = null;
        try {
            // Get connection to BioService
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            // Get UnitOfWork used for persisting/fetching business objects
            uow = bioService.getUnitOfWork();

            // fetch bean to access service
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");

            Bio subscriptionBio = uow.fetchBio(_subscriptionBioRef);

            // Get timer for alertTimeBio
            Calendar fireTime = Calendar.getInstance();
            fireTime.setTime(new Date());
            fireTime.add(Calendar.SECOND, 60);
            // Get expiration in 200 seconds
            Calendar expireTime = Calendar.getInstance();
            expireTime.setTime(new Date());
            // 200 seconds allows the fires at 60, 120 and 180 but not one at 240. That keeps
            // nothing firing after the last window, which ends near 225 seconds.
            expireTime.add(Calendar.SECOND, 200);   // this should prevent extra recursion

            alertTimeBio = alertsService.setSubscriptionAbsoluteTime(uow, subscriptionBio, fireTime, null);
            // The recurring rule is built on the absolute-time Bio, not on the subscription, so
            // both Bios are kept for deletion in the finally block.
            alertRecurTimeBio = alertsService.setSubscriptionRecurringTime(uow, alertTimeBio, 60, 0, expireTime);
            uow.save();

            // Create an application interaction Bio
            applicationBio = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(),
                                          false, // is_significant_interaction,
                                          50,    // event_type_id
                                          false);// is_summary
            uow.save();

            // check action results
            helperEnd(bioService, uow, "Recurring Time Test");
            // Each helperEnd deletes the task it found, which lets the next call's "fired
            // prematurely" check pass. The calls must stay back to back, because any pause between
            // them shifts the windows against the 60-second period.
            helperEnd(bioService, uow, "Recurring Time Test - Recurring 1");
            helperEnd(bioService, uow, "Recurring Time Test - Recurring 2");

        } catch (Exception e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            try {
                // Deleted before unitTestCleanup removes alertTimeBio, the Bio this rule was built
                // from. The Throwable catch also absorbs the NullPointerException when the test
                // failed before creating it.
                alertRecurTimeBio.delete();
                uow.save();
            } catch (Throwable e2) {}
            
            unitTestCleanup(uow, alertTimeBio, applicationBio);
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception se) {}
            uow = null;
            try {
                if (alertsService != null) alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**************************************** CLEANUP TEST ********************************************/
    public void testCleanup() {
        // Removes the fixtures in reverse order of creation: actions, then the subscription, then
        // the alert event, then a metadata reload. Each step has its own try so a failure, such as
        // a null ref after a failed testSetup, does not stop the later steps. Unlike the other
        // tests, an error here is only printed and never reported as a failure.
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        try {
            // Get connection to BioService
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            // Get UnitOfWork used for persisting/fetching business objects
            uow = bioService.getUnitOfWork();

            // fetch bean to access service
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");

            try { alertsService.detachAllSubscriptionActions(_subscriptionBioRef); } catch (Exception e) {}
            try { uow.fetchBio(_subscriptionBioRef).delete(); uow.save(); } catch (Exception e) {}
            try { uow.fetchBio(_alertEventBioRef).delete(); uow.save(); } catch (Exception e) {}
            // Reloaded last so the reload comes after the event is deleted, mirroring the reload
            // testSetup does after creating it.
            try { Metadata.reloadMetadata(System.getProperty("application.name")); } catch (Exception e) {}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception se) {}
            uow = null;
            try {
                if (alertsService != null) alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }


    /*************************************************************************************************/
    //                                        Helper Methods
    /*************************************************************************************************/

    private void helperEnd(BioService bioService, UnitOfWork uow, String testName)throws Exception {
        // check action results
        BioCollection taskBios = uow.findByQuery(new Query("e_alert_task","e_alert_task.task_name = 'test1'", null));
        // Two-phase check shared by every timed test. A null result or an empty collection both
        // count as no task, proving the action waited. After the 75-second sleep at least one task
        // must exist, and the first match is deleted so the next check, in this test or the next,
        // starts from none. Exceptions propagate to the caller, which turns them into a failure.
        assertTrue("(" + testName + ") Action has fired prematurely",
                   taskBios == null || 
                   taskBios.size() <= 0);
        // wait up to 75 seconds for the alert to fire
        Thread.sleep(75000);
        
        uow.save();
        taskBios = uow.findByQuery(new Query("e_alert_task","e_alert_task.task_name = 'test1'", null));
        assertTrue("(" + testName + ") Action has not fired",
                    taskBios != null && 
                    taskBios.size() > 0);
        // Clean up
        Bio taskBio = taskBios.elementAt(0);
        taskBio.delete(2);
        uow.save();
    }

    /**
     * Deletes each Bio in its own try and saves after each delete, so a failure on the first does
     * not block the second. Catching Throwable also absorbs the NullPointerException raised when a
     * test failed before creating either Bio.
     */
    private void unitTestCleanup(UnitOfWork uow, Bio alertTimeBio, Bio applicationBio) {
        // Clean up
        try {
            alertTimeBio.delete();
            uow.save();
        } catch (Throwable e1) {}
        try {
            applicationBio.delete();
            uow.save();
        } catch (Throwable e2) {}
    }

}

/*
 * Builds a chain of linked alert Bio records in the data store and checks that each can be
 * fetched. It then deletes them, checks that they are gone, and finally sweeps up anything left.
 * The static BioRef fields carry record identities from testCreateBios into testDeleteBios and
 * testCleanup, so the three must run in that order; testAll runs them that way within one test
 * instance. Each phase gets its own BioService, named by the application.name system property, and
 * works through a UnitOfWork whose save() persists the pending changes. Each phase releases the
 * service with cleanup() in a finally block. Both checking phases read through a second unit of
 * work from a freshly obtained service, not the one that made the changes.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AlertsBioTest extends ServerSideEpnyTestCase {

    /**
     * Static, so the refs outlive one test instance. Each stays null until testCreateBios reaches
     * the save for its record, so a run that stops early leaves the later refs null for the delete
     * and cleanup phases.
     */
    private static BioRef _applicationBioRef = null;
    private static BioRef _alertEventBioRef = null;
    private static BioRef _subscriptionBioRef_Parent = null;
    private static BioRef _subscriptionBioRef_Child = null;
    private static BioRef _alertTimeBioRef = null;
    private static BioRef _alertRecurTimeBioRef = null;
    /**
     * There are two subscriber-event/action-log pairs so that testDeleteBios can delete pair 1
     * directly, leave pair 2 to go with the parent subscription, and then check both pairs.
     */
    private static BioRef _alertSubscrEventBioRef_1 = null;
    private static BioRef _alertActionLogBioRef_1 = null;
    private static BioRef _alertSubscrEventBioRef_2 = null;
    private static BioRef _alertActionLogBioRef_2 = null;
    private static BioRef _firedAlertBioRef = null;

    public AlertsBioTest(String name) {
        super(name);
    }

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }
    
    /**
     * Only testAll is registered, so a runner that uses suite() runs the three phases as one test
     * in a fixed order. Running testDeleteBios or testCleanup alone finds null refs unless an
     * earlier run in the same JVM set them. If construction throws, the trace is printed and an
     * empty suite is returned.
     */
    public static Test suite() {
        TestSuite testSuite = new TestSuite();
        
        try {			
            testSuite.addTest(new AlertsBioTest("testAll"));                    
        } catch(Exception e) {
            e.printStackTrace();
        }
        return testSuite;
    }
    
    /**
     * A failed assertion throws AssertionFailedError, which is not an Exception, so the catch
     * blocks in each phase let it pass. It leaves testAll at once and the later phases,
     * testCleanup included, do not run.
     */
    public void testAll() {
        this.testCreateBios();
        this.testDeleteBios();
        this.testCleanup();
    }
    
    public void testCreateBios() {
        
        BioService bioService = null;
        UnitOfWork uow1 = null;
        UnitOfWork uow2 = null;
        try {

            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            uow1 = bioService.getUnitOfWork();
            
            Metadata metadata = Metadata.getInstance();
            // The trigger expression is optional here: without an alertsTrueExpr entry,
            // triggerIbrExprId stays null and is passed as null to createAlertEvent. The Alerts
            // module lookup has no such check, so a missing module throws NullPointerException,
            // which the outer catch turns into a test failure.
            GUID triggerIbrExprId = null;
            if (metadata.getDBLExpression("alertsTrueExpr") != null)
                triggerIbrExprId = (metadata.getDBLExpression("alertsTrueExpr")).getID();
            GUID appModuleId = (metadata.getApplicationModule("Alerts")).getID();

            /*
             * Setup the Application bio instance.
             */
            Bio applicationBio = AlertsTestUtil.createTask(uow1);
            // Each create is followed by save() before its BioRef is copied into a static field,
            // so a field is set only for records whose save returned without throwing.
            uow1.save();
            _applicationBioRef = applicationBio.getBioRef();
            
            /*
             * Setup the Alert Event bio instance.
             */
            Bio alertEventBio = AlertsDataUtil.createAlertEvent(uow1, "Test_Alert_Event_2", "This is alert event 2", 1, new GUID(), triggerIbrExprId, "e_alert_task", 100, false, appModuleId);
            uow1.save();
            _alertEventBioRef = alertEventBio.getBioRef();
            
            /*
             * Setup the Subscription bio instance for the parent, implicit subscription.
             */
            Bio subscriptionBio_Parent = AlertsDataUtil.createSubscription(uow1, "SubParent", "SubParent", 0, new GUID((String)alertEventBio.get("alert_event_id")), new GUID(), null, "e_alert_task", null, null, null, 100, false, true, true, false, false, false);
            // The parent subscription created above is tied to the event by reading the event's
            // alert_event_id as a String and wrapping it in a new GUID. The child created later
            // passes null in that position and names this parent Bio instead.
            uow1.save();
            _subscriptionBioRef_Parent = subscriptionBio_Parent.getBioRef();
            
            /*
             * Setup the Alert Time bio instance for this subscription.
             */
            Bio alertTimeBio = AlertsDataUtil.createAlertTime(uow1, 0, "date_entered", null, null, 0, 10, null, 0, null, false);
            uow1.save();
            _alertTimeBioRef = alertTimeBio.getBioRef();
            
            /*
             * Update the Parent Subscription with the associated Alert Time.
             */
            subscriptionBio_Parent.set("e_alert_time", alertTimeBio);

            /*
             * Setup the Alert Recurring Time bio instance for this implicit subscription.
             */
            Bio alertRecurTimeBio = AlertsDataUtil.createAlertRecurTime(uow1, 10, 1, Calendar.getInstance(), false);
            // No save was made after the e_alert_time link was set on the parent subscription, so
            // that pending change is carried by this save of the unit of work.
            uow1.save();
            _alertRecurTimeBioRef = alertRecurTimeBio.getBioRef();

            /*
             * Update the Alert Time instance with the associated Alert Recur Time.
             */
            alertTimeBio.set("e_alert_recur_time", alertRecurTimeBio);

            /*
             * Setup the Subscription bio instance for a child of the parent subscription.
             */
            Bio subscriptionBio_Child = AlertsDataUtil.createSubscription(uow1, null, null, 0, null, new GUID(), null, "e_alert_interaction", null, null, subscriptionBio_Parent, 100, false, true, true, false, false, false);
            // Likewise, this save carries the e_alert_recur_time link set on the alert time
            // record, which had no save of its own.
            uow1.save();
            _subscriptionBioRef_Child = subscriptionBio_Child.getBioRef();
            
            /*
             * Setup the Alert Subscriber Event bio instance.
             */
            Bio alertSubscrEventBio_1 = AlertsDataUtil.createAlertSubscrEvent(uow1, subscriptionBio_Parent, null, _applicationBioRef);
            // Both subscriber events and both action logs point at the parent subscription and at
            // the application record through _applicationBioRef, which was set at the start of
            // this method.
            uow1.save();
            _alertSubscrEventBioRef_1 = alertSubscrEventBio_1.getBioRef();
            
            /*
             * Setup the Alert Action Log bio instance.
             */
            Bio alertActionLogBio_1 = AlertsDataUtil.createAlertActionLog(uow1, subscriptionBio_Parent, new GUID(), true, _applicationBioRef, Calendar.getInstance(), Calendar.getInstance(), null, 2);
            uow1.save();
            _alertActionLogBioRef_1 = alertActionLogBio_1.getBioRef();

            /*
             * Setup the Alert Subscriber Event bio instance.
             */
            Bio alertSubscrEventBio_2 = AlertsDataUtil.createAlertSubscrEvent(uow1, subscriptionBio_Parent, null, _applicationBioRef);
            uow1.save();
            _alertSubscrEventBioRef_2 = alertSubscrEventBio_2.getBioRef();
            
            /*
             * Setup the Alert Action Log bio instance.
             */
            Bio alertActionLogBio_2 = AlertsDataUtil.createAlertActionLog(uow1, subscriptionBio_Parent, new GUID(), true, _applicationBioRef, Calendar.getInstance(), Calendar.getInstance(), null, 2);
            uow1.save();
            _alertActionLogBioRef_2 = alertActionLogBio_2.getBioRef();
            
            /*
             * Setup the Fired Alert bio instance.
             */
            Bio firedAlertBio = AlertsDataUtil.createFiredAlert(uow1, new GUID((String)alertEventBio.get("alert_event_id")), _applicationBioRef, Calendar.getInstance(), Calendar.getInstance());
            // The fired alert reuses the event's alert_event_id, converted to a GUID the same way
            // as for the parent subscription.
            uow1.save();
            _firedAlertBioRef = firedAlertBio.getBioRef();

            /*
             * Cleanup the Bio Service and its objects.
             */
            bioService.cleanup();
            
            /*
             * Get a Bio Service, and obtain a new Unit of work to fetch the bio
             * instances with.
             */
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Every check below goes through uow2, because uow1 belonged to the service that
            // cleanup() has just released.
            uow2 = bioService.getUnitOfWork();
            
            /*
             * Verify that all of the Bio instances created above are findable.
             */
            try {
                // A BioNotFoundException becomes a failure that names the missing record. Any
                // other exception falls to the outer catch, which fails with the exception text.
                uow2.fetchBio(_alertEventBioRef);
            } catch(BioNotFoundException e) {
                fail("Alert Event bio not created");
            }
            try {
                uow2.fetchBio(_subscriptionBioRef_Parent);
            } catch(BioNotFoundException e) {
                fail("Subscription Parent bio not created");
            }
            try {
                uow2.fetchBio(_alertTimeBioRef);
            } catch(BioNotFoundException e) {
                fail("Alert Time bio not created");
            }
            try {
                uow2.fetchBio(_alertRecurTimeBioRef);
            } catch(BioNotFoundException e) {
                fail("Alert Recur Time bio not created");
            }
            try {
                uow2.fetchBio(_subscriptionBioRef_Child);
            } catch(BioNotFoundException e) {
                fail("Subscription Child bio not created");
            }
            try {
                uow2.fetchBio(_alertSubscrEventBioRef_1);
            } catch(BioNotFoundException e) {
                fail("Alert Subscriber Event 1 bio not created");
            }
            try {
                uow2.fetchBio(_alertActionLogBioRef_1);
            } catch(BioNotFoundException e) {
                fail("Alert Action Log 1 bio not created");
            }
            try {
                uow2.fetchBio(_alertSubscrEventBioRef_2);
            } catch(BioNotFoundException e) {
                fail("Alert Subscriber Event 2 bio not created");
            }
            try {
                uow2.fetchBio(_alertActionLogBioRef_2);
            } catch(BioNotFoundException e) {
                fail("Alert Action Log 2 bio not created");
            }
            try {
                uow2.fetchBio(_firedAlertBioRef);
            } catch(BioNotFoundException e) {
                fail("Fired Alert bio not created");
            }
            
        } catch(Exception e) {
            e.printStackTrace();
            // The trace is printed first, then fail() throws out of the method. The finally block
            // still runs.
            fail("Error: " + e.toString());
        } finally {            
            try {
                // Errors from cleanup are swallowed so that they cannot replace the outcome of the
                // try block.
                if (bioService != null) bioService.cleanup();
            } catch (Exception e1) {
            }
            uow1 = null;
            uow2 = null;
        }
    }
    
    public void testDeleteBios() {
        BioService bioService = null;
        UnitOfWork uow1 = null;
        UnitOfWork uow2 = null;
        try {
            
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            uow1 = bioService.getUnitOfWork();
            
            // All eleven records are fetched before anything is deleted. If any cannot be found,
            // fetchBio throws, nothing is deleted, and the outer catch fails the test.
            Bio applicationBio = uow1.fetchBio(_applicationBioRef);
            Bio alertEventBio = uow1.fetchBio(_alertEventBioRef);
            Bio subscriptionBio_Parent = uow1.fetchBio(_subscriptionBioRef_Parent);
            Bio alertTimeBio = uow1.fetchBio(_alertTimeBioRef);
            Bio alertRecurTimeBio = uow1.fetchBio(_alertRecurTimeBioRef);
            Bio subscriptionBio_Child = uow1.fetchBio(_subscriptionBioRef_Child);
            Bio alertSubscrEventBio_1 = uow1.fetchBio(_alertSubscrEventBioRef_1);
            Bio alertActionLogBio_1 = uow1.fetchBio(_alertActionLogBioRef_1);
            Bio alertSubscrEventBio_2 = uow1.fetchBio(_alertSubscrEventBioRef_2);
            Bio alertActionLogBio_2 = uow1.fetchBio(_alertActionLogBioRef_2);
            Bio firedAlertBio = uow1.fetchBio(_firedAlertBioRef);
            
            /*
             * Delete the first Alert Subscriber Event and Alert Action Log instances.
             */
            alertSubscrEventBio_1.delete();
            alertActionLogBio_1.delete();
            // Pair 1 is deleted and saved on its own before the subscription is deleted. The
            // checks below therefore cover records removed directly as well as records removed
            // along with the subscription.
            uow1.save();
            
            /*
             * Delete the Subscription, ensuring that all of its explicit and implicit
             * children and dependent bio instances are also deleted.
             */
            AlertsDataUtil.deleteSubscription(uow1, subscriptionBio_Parent);
            uow1.save();
            
            /*
             * Delete the Fired Alert, ensuring that all dependent instances are also
             * deleted.
             */
            firedAlertBio.delete();
            /*
             * Delete the Alert Event, ensuring that all dependent instances are also
             * deleted.
             */
            alertEventBio.delete();
            
            /*
             * Delete the Application bio instance. 
             */
            applicationBio.delete();
            
            // One save persists the three deletes made just above: the fired alert, the alert
            // event and the application.
            uow1.save();

            /*
             * Cleanup the Bio Service and its objects.
             */
            bioService.cleanup();
            
            /*
             * Get a Bio Service, and obtain a new Unit of work to fetch the bio
             * instances with.
             */
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // As in testCreateBios, the checks use a unit of work from a newly obtained service.
            uow2 = bioService.getUnitOfWork();
            
            /*
             * Verify that all of the Bio instances deleted above are no longer 
             * findable -- either not found or marked as deleted. 
             */
            try {
                // A check passes when fetchBio throws BioNotFoundException, which is swallowed, or
                // when it returns a Bio whose isDeleted() is true. Any other exception reaches the
                // outer catch and fails the test.
                Bio bio = uow2.fetchBio(_alertEventBioRef);
                assertTrue("Alert Event bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            try {
                Bio bio = uow2.fetchBio(_subscriptionBioRef_Parent);
                assertTrue("Subscription Parent bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            try {
                Bio bio = uow2.fetchBio(_alertTimeBioRef);
                assertTrue("Alert Time bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            try {
                Bio bio = uow2.fetchBio(_alertRecurTimeBioRef);
                assertTrue("Alert Recur Time bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            try {
                Bio bio = uow2.fetchBio(_subscriptionBioRef_Child);
                assertTrue("Subscription Child bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            try {
                Bio bio = uow2.fetchBio(_alertSubscrEventBioRef_1);
                assertTrue("Alert Subscriber Event 1 bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            try {
                Bio bio = uow2.fetchBio(_alertActionLogBioRef_1);
                assertTrue("Alert Action Log 1 bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            try {
                Bio bio = uow2.fetchBio(_alertSubscrEventBioRef_2);
                assertTrue("Alert Subscriber Event 2 bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            try {
                Bio bio = uow2.fetchBio(_alertActionLogBioRef_2);
                assertTrue("Alert Action 2 Log bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            try {
                Bio bio = uow2.fetchBio(_firedAlertBioRef);
                assertTrue("Fired Alert bio not deleted", bio.isDeleted());
            } catch(BioNotFoundException e) {
            }
            
        } catch(Exception e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {            
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception e1) {
            }
            uow1 = null;
            uow2 = null;
        }
    }
    
    /**
     * Each record that holds a link is deleted before the record it links to: subscriber events
     * and action logs, then the fired alert, then the child before the parent subscription, then
     * alert time before recur time, then the alert event, and the application last. Each delete is
     * saved at once, so one failure does not block the rest. After a full testDeleteBios run, most
     * fetches here throw or return records already deleted, and any exception is swallowed.
     */
    public void testCleanup() {
        BioService bioService = null;
        UnitOfWork uow = null;
        try {
            
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            uow = bioService.getUnitOfWork();
            
            // Each of the next 11 calls deletes its Bio if it still exists;
            // failures are ignored.
            try {
                Bio bio = uow.fetchBio(_alertSubscrEventBioRef_1);
                bio.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio1 = uow.fetchBio(_alertActionLogBioRef_1);
                bio1.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio2 = uow.fetchBio(_alertSubscrEventBioRef_2);
                bio2.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio3 = uow.fetchBio(_alertActionLogBioRef_2);
                bio3.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio4 = uow.fetchBio(_firedAlertBioRef);
                bio4.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio5 = uow.fetchBio(_subscriptionBioRef_Child);
                bio5.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio6 = uow.fetchBio(_subscriptionBioRef_Parent);
                bio6.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio7 = uow.fetchBio(_alertTimeBioRef);
                bio7.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio8 = uow.fetchBio(_alertRecurTimeBioRef);
                bio8.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio9 = uow.fetchBio(_alertEventBioRef);
                bio9.delete();
                uow.save();
            } catch (Exception e) {
            }
            try {
                Bio bio10 = uow.fetchBio(_applicationBioRef);
                bio10.delete();
                uow.save();
            } catch (Exception e) {
            }
            
        } catch(Exception e) {
            // Reached only if getting the service or the unit of work fails. The trace is printed
            // and the test still passes.
            e.printStackTrace();
        } finally {            
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception e1) {
            }
            uow = null;
        }		
    }
}

/*
 * Runs the alerts flow from data setup to a triggering event. It creates an interaction alert
 * event and reloads metadata, then creates two individuals with email addresses and user data.
 * Through AlertsService it builds a parent subscription with one child subscription per user,
 * attaches an EmailNotificationAction carrying a message template to the parent, then saves an
 * interaction Bio and waits five seconds. testEndToEnd asserts nothing about the alerts produced,
 * so it fails only when a step throws. testCleanup, added after it in the suite, runs on a
 * separate test instance and deletes what was created, with the static BioRef fields passing
 * identities between the two.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.AlertsService;
import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AlertsEndToEndTest extends ServerSideEpnyTestCase {

    /**
     * Static, because testEndToEnd and testCleanup run on different instances of this class. A ref
     * stays null if testEndToEnd stopped before setting it, and testCleanup swallows whatever its
     * fetch for that ref then throws.
     */
    private static BioRef _alertEventBioRef = null;
    private static BioRef _applicationBioRef = null;
    private static BioRef _subscriptionBioRef_Parent = null;
    private static BioRef _subscriptionBioRef_Child_1 = null;
    private static BioRef _subscriptionBioRef_Child_2 = null;
    private static BioRef _messageTemplateBioRef = null;

    private static BioRef _individualBioRef_1 = null;
    private static BioRef _emailAddressBioRef_1 = null;
    private static BioRef _userDataBioRef_1 = null;

    private static BioRef _individualBioRef_2 = null;
    private static BioRef _emailAddressBioRef_2 = null;
    private static BioRef _userDataBioRef_2 = null;
    
    public AlertsEndToEndTest(String name) {
        super(name);
    }

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }
    
    public static Test suite() {
        TestSuite testSuite = new TestSuite();

        try {
            testSuite.addTest(new AlertsEndToEndTest("testEndToEnd"));
            testSuite.addTest(new AlertsEndToEndTest("testCleanup"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return testSuite;
    }
    
    public void testEndToEnd() {
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        try {

            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            uow = bioService.getUnitOfWork();

            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            alertsService = (AlertsService) manager.getLocalService("AlertsService");

            Metadata metadata = Metadata.getInstance();
            // No null check here: if alertsTrueExpr is missing, getID() throws
            // NullPointerException and the outer catch fails the test.
            GUID triggerIbrExprId = (metadata.getDBLExpression("alertsTrueExpr")).getID();
            GUID appModuleId = (metadata.getApplicationModule("Alerts")).getID();

            /*
             * Create an Alert Event bio instance for "interaction" events.
             */
            Bio alertEventBio = AlertsDataUtil.createAlertEvent(uow, "Test_Alert_Event_EtoE", "This is alert event EtoE", 0, new GUID(), triggerIbrExprId, "e_alert_interaction", 50, true, appModuleId);
            // The event is saved before the metadata reload below, so it is already stored when
            // metadata is read again.
            uow.save();
            _alertEventBioRef = alertEventBio.getBioRef();

            /*
             * Reload the metadata with the new alert event instance.
             */
            Metadata.reloadMetadata(System.getProperty("application.name"));

            /*
             * Create Individual bio instances for two users (individuals), along
             * with associated UserData and EmailAddress bio instances.
             */
            Bio individualBio_1 = AlertsTestUtil.createIndividual(uow, "Lisa", "Simpson", Calendar.getInstance(), "en_us", true, true, false);
            Bio emailAddressBio_1 = AlertsTestUtil.createEmailAddress(uow, "qa-alerts@mail.example", individualBio_1, true, false);
            Bio userDataBio_1 = AlertsTestUtil.createUserData(uow, "lisa_simpson", individualBio_1, "en_US", false);

            Bio individualBio_2 = AlertsTestUtil.createIndividual(uow, "Magie", "Simpson", Calendar.getInstance(), "en_us", true, true, false);
            Bio emailAddressBio_2 = AlertsTestUtil.createEmailAddress(uow, "qa-alerts@mail.example", individualBio_2, true, false);
            Bio userDataBio_2 = AlertsTestUtil.createUserData(uow, "magie_simpson", individualBio_2, "en_US", false);

            // One save persists both individuals with their email addresses and user data. All six
            // refs are read only after it returns.
            uow.save();
            _individualBioRef_1 = individualBio_1.getBioRef();
            _emailAddressBioRef_1 = emailAddressBio_1.getBioRef();
            _userDataBioRef_1 = userDataBio_1.getBioRef();
            
            _individualBioRef_2 = individualBio_2.getBioRef();
            _emailAddressBioRef_2 = emailAddressBio_2.getBioRef();
            _userDataBioRef_2 = userDataBio_2.getBioRef();

            /*
             * Create the parent, explicit subscription.
             */
            Bio subscriptionBio_Parent = alertsService.createSubscription(uow, "SubParent", "SubParent", 0, new GUID((String)alertEventBio.get("alert_event_id")), triggerIbrExprId, null, "e_alert_interaction", null, 100, true, true, true, false);

            /*
             * Create the child explicit subscriptions, one for each user (individual).
             */
            Bio subscriptionBio_Child_1 = alertsService.createChildSubscription(uow, null, null, 0, subscriptionBio_Parent, null, "e_alert_interaction", userDataBio_1, 99, true);
            // Each child gets the parent Bio and one user's UserData Bio. The template's
            // %%e_alert_subscription.user_data.individual...%% paths start from such a
            // subscription and follow user data to its individual.
            Bio subscriptionBio_Child_2 = alertsService.createChildSubscription(uow, null, null, 0, subscriptionBio_Parent, null, "e_alert_interaction", userDataBio_2, 98, true);

            /*
             * Create a Message Template to be associated with the Email Notification Action 
             * for the parent, explicit subscription.
             */
            Bio messageTemplateBio = AlertsTestUtil.createMessageTemplate(uow,
                    "Title: Hello %%e_alert_subscription.user_data.individual.first_name%% %%e_alert_subscription.user_data.individual.last_name%%",
                    "Body: This is an e-mail alert, %%e_alert_subscription.user_data.individual.first_name%%.",
                    null,
                    "%%e_alert_subscription.user_data.individual.primary_email_address.address%%",
                    "qa-alerts@mail.example",
                    false);
            // This save comes before the subscription and template refs are read, and
            // attachSubscriptionAction below needs the parent's ref.
            uow.save();
            
            _subscriptionBioRef_Parent = subscriptionBio_Parent.getBioRef();
            _subscriptionBioRef_Child_1 = subscriptionBio_Child_1.getBioRef();
            _subscriptionBioRef_Child_2 = subscriptionBio_Child_2.getBioRef();
            _messageTemplateBioRef = messageTemplateBio.getBioRef();
            
            /*
             * Associate the parent, explicit subscription with an
             * Email Notification Action and the custom message template.
             */
            HashMap propertyValues = new HashMap();
            propertyValues.put("message_template",_messageTemplateBioRef);
            alertsService.attachSubscriptionAction(_subscriptionBioRef_Parent, "EmailNotificationAction", 100, propertyValues);
            
            /*
             * Setup the Application bio instance.  This will cause the various
             * watchers to evaluate the subscriptions.
             */
            Bio applicationBio = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(), false, 50, false);
            // The interaction is created only after the action is attached, so the subscriptions
            // are complete when this save reaches the watchers.
            uow.save();
            _applicationBioRef = applicationBio.getBioRef();
            
            /*
             * Sleep for a period of time before continuing on, in order to allow the 
             * Alerts agents to kickoff and perform processing. 
             */
            Thread.sleep(5000);
            
        } catch(Exception e) {
            e.printStackTrace();
            // Any exception from setup fails the test here after the trace is printed. With no
            // exception the test passes, because nothing is asserted after the sleep.
            fail("Error: " + e.toString());
        } finally {
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Exception e) {
            }
            uow = null;
            
            /*
             * Detach the actions attached to the parent subscription by this test.
             */
            try {
                // This runs even when setup failed. If alertsService is null, the
                // NullPointerException is swallowed, as is any error from an unset parent ref. It
                // runs before alertsService.cleanup() because it uses that service.
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_Parent);
            } catch (Exception e) {
            }
            try {
                if (alertsService != null) alertsService.cleanup();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Catches Throwable throughout, so no step here can fail the test. The interaction is deleted
     * first, then both children before the parent subscription, the alert event after the
     * subscriptions, then the message template. The user data, email addresses and individuals are
     * deleted with delete(2). Each delete is saved on its own.
     */
    public void testCleanup() {
        BioService bioService = null;
        UnitOfWork uow = null;

        try {
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            uow = bioService.getUnitOfWork();

            try {
                Bio bio = uow.fetchBio(_applicationBioRef);            
                bio.delete();
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_subscriptionBioRef_Child_1);            
                bio.delete();
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_subscriptionBioRef_Child_2);            
                bio.delete();
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_subscriptionBioRef_Parent);            
                bio.delete();
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_alertEventBioRef);            
                bio.delete();
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_messageTemplateBioRef);            
                bio.delete();
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_userDataBioRef_1);            
                bio.delete(2);
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_userDataBioRef_2);            
                bio.delete(2);
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_emailAddressBioRef_1);            
                bio.delete(2);
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_emailAddressBioRef_2);            
                bio.delete(2);
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_individualBioRef_1);            
                bio.delete(2);
                uow.save();
            } catch (Throwable e) {
            }
            try {
                Bio bio = uow.fetchBio(_individualBioRef_2);            
                bio.delete(2);
                uow.save();
            } catch (Throwable e) {
            }
            
            /*
             * Reload the metadata without the previous alert event instance, since
             * it has been deleted.
             */
            try {
                // The reload runs after the alert event delete above, so the metadata is read
                // without that event.
                Metadata.reloadMetadata(System.getProperty("application.name"));
            } catch (Throwable e) {
            }
            
        } catch (Throwable e) {
            // Reached only if getting the service or the unit of work throws. The error is
            // printed, not turned into a failure.
            e.printStackTrace();
        } finally {
            try {
                if (bioService != null) bioService.cleanup();
            } catch (Throwable e) {
            }
            uow = null;
        }
    }
}

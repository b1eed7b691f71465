package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.AlertsService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * suite() builds a new AlertsActionsTest for each method name, so every test runs in its own
 * instance. That is why the BioRefs that testCleanup deletes are kept in static fields. A field
 * stays null when its test stops before the assignment, and testCleanup allows for this by
 * wrapping each delete on its own.
 */
public class AlertsActionsTest extends ServerSideEpnyTestCase
{
    /**
     * The suffixes tie each subscription ref to the test that sets it. Parent, Child_1 and Child_2
     * come from testEmailNotificationAction1. Parent_2 and Child_2_1 come from
     * testProcessChildSubscriptionsAction. T1 and T2 come from the second and third email tests, 2
     * from testChangeBioAttributeAction, 3 from testRouteAction and 4 from testWorkflowAction.
     */
    private static BioRef _subscriptionBioRef_Parent = null;
    private static BioRef _subscriptionBioRef_Child_1 = null;
    private static BioRef _subscriptionBioRef_Child_2 = null;
    private static BioRef _subscriptionBioRef_Parent_2 = null;
    private static BioRef _subscriptionBioRef_Child_2_1 = null;
    private static BioRef _subscriptionBioRef_2 = null;
    private static BioRef _subscriptionBioRef_3 = null;
    private static BioRef _subscriptionBioRef_4 = null;
    private static BioRef _subscriptionBioRef_T1 = null;
    private static BioRef _subscriptionBioRef_T2 = null;

    /**
     * Application bios follow the same scheme: the unsuffixed ref comes from
     * testEmailNotificationAction1, 22 from testChangeBioAttributeAction, 33 from testRouteAction
     * and 44 from testWorkflowAction. _applicationBioRef_2, declared further down, belongs to
     * testProcessChildSubscriptionsAction.
     */
    private static BioRef _applicationBioRef = null;
    private static BioRef _applicationBioRef_22 = null;
    private static BioRef _applicationBioRef_33 = null;
    private static BioRef _applicationBioRef_44 = null;
    private static BioRef _applicationBioRef_T1 = null;
    private static BioRef _applicationBioRef_T2 = null;

    /**
     * Set by testEmailNotificationAction1; _messageTemplateBioRef_2 is set by
     * testProcessChildSubscriptionsAction. Each of the two tests makes its own template.
     */
    private static BioRef _messageTemplateBioRef = null;
    private static BioRef _applicationBioRef_2 = null;
    private static BioRef _messageTemplateBioRef_2 = null;

    private static BioRef _individualBioRef_1 = null;
    private static BioRef _emailAddressBioRef_1 = null;
    private static BioRef _userDataBioRef_1 = null;

    private static BioRef _individualBioRef_2 = null;
    private static BioRef _emailAddressBioRef_2 = null;
    private static BioRef _userDataBioRef_2 = null;

    private static BioRef _individualBioRef_3 = null;
    private static BioRef _emailAddressBioRef_3 = null;
    private static BioRef _userDataBioRef_3 = null;

    private static BioRef _messageBioRef_T1 = null;

    /**
     * The routing rule created by testRouteAction. testCleanup deletes it through this ref.
     */
    private static BioRef _groupQueueConfigRuleBioRef = null;

    /**
     * P1, P2 and P3 belong to the three popup tests. Only P1 has a push message template. P2
     * creates its push bios itself, while P1 and P3 record the ones found after the action ran.
     */
    private static BioRef _subscriptionBioRef_P1 = null;
    private static BioRef _applicationBioRef_P1 = null;
    private static BioRef _pushMessageTemplateBioRef_P1 = null;
    private static BioRef _alertPushMessageBioRef_P1 = null;
    private static BioRef _pushMessageBioRef_P1 = null;

    private static BioRef _subscriptionBioRef_P2 = null;
    private static BioRef _applicationBioRef_P2 = null;
    private static BioRef _alertPushMessageBioRef_P2 = null;
    private static BioRef _pushMessageBioRef_P2 = null;

    private static BioRef _subscriptionBioRef_P3 = null;
    private static BioRef _applicationBioRef_P3 = null;
    private static BioRef _alertPushMessageBioRef_P3 = null;
    private static BioRef _pushMessageBioRef_P3 = null;

    /**
     * JUnit runs the method whose name is passed here, so the names given in suite() must match
     * the method names exactly.
     */
    public AlertsActionsTest(String name)
    {
        super(name);
    }

    public void setUp() throws Exception
    {
        super.setUp();
    }

    public void tearDown() throws Exception
    {
        super.tearDown();
    }

    /**
     * Return a suite of tests
     * @return the suite
     */
    public static Test suite()
    {
        // The tests run in the order they are added. testCleanup must stay last, because it
        // deletes what the earlier tests recorded in the static fields.
        TestSuite testSuite = new TestSuite();

        try
        {
            // Add as many tests as you want here.
            testSuite.addTest(new AlertsActionsTest("testEmailNotificationAction1"));
            testSuite.addTest(new AlertsActionsTest("testEmailNotificationAction2"));
            testSuite.addTest(new AlertsActionsTest("testEmailNotificationAction3"));
            testSuite.addTest(new AlertsActionsTest("testPopupNotificationAction1"));
            testSuite.addTest(new AlertsActionsTest("testPopupNotificationAction2"));
            testSuite.addTest(new AlertsActionsTest("testPopupNotificationAction3"));
            testSuite.addTest(new AlertsActionsTest("testProcessChildSubscriptionsAction"));
            testSuite.addTest(new AlertsActionsTest("testChangeBioAttributeAction"));
            testSuite.addTest(new AlertsActionsTest("testRouteAction"));
            testSuite.addTest(new AlertsActionsTest("testCleanup"));
        }
        catch(Exception e)
        {
            // A failure while building the suite is only printed. The suite returned then holds
            // the tests added before the failure.
            e.printStackTrace();
        }

        return testSuite;
    }

    /**
     * Test the "Email Notification" action.
     * In this scenario, attach the action directly to the parent subscription.
     *
     */
    public void testEmailNotificationAction1()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        // Every test follows the same steps: look up the services, create and save bios, record
        // their refs, attach actions, then fire event 23 with the subscription first and the
        // application bio second. Any exception fails the test through fail(), and the finally
        // block still detaches the actions.
        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Create an arbitrary Individual Bio.
            Bio individualBio_1 = AlertsTestUtil.createIndividual(uow, "Homer", "Simpson",
                    Calendar.getInstance(), "en_us", true, true, false);
            // Create an arbitrary Email Address Bio.
            Bio emailAddressBio_1 = AlertsTestUtil.createEmailAddress(uow, "alerts.qa@mailhost.example", individualBio_1, true, false);
            // Create an arbitrary User Data Bio.
            Bio userDataBio_1 = AlertsTestUtil.createUserData(uow, "homer_simpson", individualBio_1, "en_US", false);

            // Create another Individual Bio.
            Bio individualBio_2 = AlertsTestUtil.createIndividual(uow, "Marge", "Simpson",
                    Calendar.getInstance(), "en_us", true, true, false);
            // Create an arbitrary Email Address Bio.
            Bio emailAddressBio_2 = AlertsTestUtil.createEmailAddress(uow, "alerts.qa@mailhost.example", individualBio_2, true, false);
            // Create an arbitrary User Data Bio.
            Bio userDataBio_2 = AlertsTestUtil.createUserData(uow, "marge_simpson", individualBio_2, "en_US", false);
            // Save the Bios.
            uow.save();

            // Keep the BioRefs so that testCleanup can delete them.
            _individualBioRef_1 = individualBio_1.getBioRef();
            _emailAddressBioRef_1 = emailAddressBio_1.getBioRef();
            _userDataBioRef_1 = userDataBio_1.getBioRef();
            _individualBioRef_2 = individualBio_2.getBioRef();
            _emailAddressBioRef_2 = emailAddressBio_2.getBioRef();
            _userDataBioRef_2 = userDataBio_2.getBioRef();

            // Create a Parent Subscription and two Child Subscriptions
            Bio subscriptionBio_Parent = alertsService.createSubscription(uow, "Sub1", "Sub1", 0, null, null, null,
                    "e_alert_interaction", null, 100, true, true, false, false);
            // Both children are created under subscriptionBio_Parent, and each takes one of the
            // two user data bios. The email action is attached to the parent only, and the event
            // is fired on the parent.
            Bio subscriptionBio_Child_1 = alertsService.createChildSubscription(uow, null, null, 0, subscriptionBio_Parent,
                    null, "e_alert_interaction", userDataBio_1, 100, true);
            Bio subscriptionBio_Child_2 = alertsService.createChildSubscription(uow, null, null, 0, subscriptionBio_Parent,
                    null, "e_alert_interaction", userDataBio_2, 100, true);
            // Create an arbitrary Application Bio.
            Bio applicationBio = AlertsTestUtil.createTask(uow);
            // Create an arbitrary E Alert Message Template Bio.
            Bio messageTemplateBio = AlertsTestUtil.createMessageTemplate(uow, "Title: Hello %%e_alert_subscription.user_data.individual.first_name%% %%e_alert_subscription.user_data.individual.last_name%%", "Body: This is an e-mail alert, %%e_alert_subscription.user_data.individual.first_name%%.",
                    null, "%%e_alert_subscription.user_data.individual.primary_email_address.address%%",
                    "alerts.qa@mailhost.example", false);
            // Check the Unit Of Work in for changes.
            uow.save();

            // As with the people above, these refs are recorded right after the save that stores
            // the bios and before any action is attached. A failure in attach or fire therefore
            // still leaves them for testCleanup.
            _subscriptionBioRef_Parent = subscriptionBio_Parent.getBioRef();
            _subscriptionBioRef_Child_1 = subscriptionBio_Child_1.getBioRef();
            _subscriptionBioRef_Child_2 = subscriptionBio_Child_2.getBioRef();
            _applicationBioRef = applicationBio.getBioRef();
            _messageTemplateBioRef = messageTemplateBio.getBioRef();

            // Create a map for the parameters of the "Email Notification Action".
            HashMap propertyValues = new HashMap();
            // Set the message template attribute of the action.
            propertyValues.put("message_template", _messageTemplateBioRef);
            // Attach the Action directly to Parent Subscription.
            alertsService.attachSubscriptionAction(_subscriptionBioRef_Parent,
                    "EmailNotificationAction", 100, propertyValues);

            // Find the Extensions that are attached to the Parent Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_Parent);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_Parent, applicationBio });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // fail() throws, so it is the finally block that detaches the action. The bios stay
            // stored until testCleanup deletes them.
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                // alertsService is not checked for null here. If the lookup failed, the exception
                // is swallowed and the next block still runs. Each cleanup step has its own try,
                // so one failing step never skips the others.
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_Parent);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Test the "Email Notification" action.
     * In this scenario, the action is given a Message bio.
     *
     */
    public void testEmailNotificationAction2()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Create an arbitrary Subscription Bio.
            Bio subscriptionBio_T1 = alertsService.createSubscription(uow, "Sub2", "Sub2", 0, null, null, null,
                    "e_alert_interaction", null, 100, true, true, false, false);
            // Create an arbitrary Application Bio.
            Bio applicationBio_T1 = AlertsTestUtil.createTask(uow);
            // Create an arbitrary Message Bio.
            Bio messageBio_T1 = AlertsTestUtil.createMessage(uow, "Title: Hello Moe Slizlack",
                                "Body: This is an e-mail alert, Moe.", "alerts.qa@mailhost.example", "alerts.qa@mailhost.example");
            // Check the Unit Of Work in for changes.
            uow.save();

            // The refs are taken after the save. The "message" property below holds the BioRef of
            // the saved message bio, not the bio itself, so the bio must be saved before the
            // action is attached.
            _subscriptionBioRef_T1 = subscriptionBio_T1.getBioRef();
            _applicationBioRef_T1 = applicationBio_T1.getBioRef();
            _messageBioRef_T1 = messageBio_T1.getBioRef();

            // Create a map for the parameters of the "Email Notification Action".
            HashMap propertyValues = new HashMap();
            // Set the message attribute of the action.
            propertyValues.put("message", _messageBioRef_T1);
            // Attach the Action directly to Subscription Bio.
            alertsService.attachSubscriptionAction(_subscriptionBioRef_T1,
                    "EmailNotificationAction", 100, propertyValues);

            // Find the Extensions that are attached to the Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_T1);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_T1, applicationBio_T1 });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_T1);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Test the "Email Notification" action.
     * In this scenario, the subject, body, sender and recipient are given as property values.
     *
     */
    public void testEmailNotificationAction3()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Create an arbitrary Subscription Bio.
            Bio subscriptionBio_T2 = alertsService.createSubscription(uow, "Sub3", "Sub3", 0, null, null, null,
                    "e_alert_interaction", null, 100, true, true, false, false);
            // Create an arbitrary Application Bio.
            Bio applicationBio_T2 = AlertsTestUtil.createTask(uow);
            // Check the Unit Of Work in for changes.
            uow.save();

            // No content bio is made here. Subject, body, sender and recipient all go in the
            // property map as strings, so only the subscription and the task are recorded for
            // cleanup.
            _subscriptionBioRef_T2 = subscriptionBio_T2.getBioRef();
            _applicationBioRef_T2 = applicationBio_T2.getBioRef();

            // Create a map for the parameters of the "Email Notification Action".
            HashMap propertyValues = new HashMap();
            // Set the subject of the final message that is to be sent as the result of the action.
            propertyValues.put("subject", "Title: Hello Krusty The Clown");
            // Set the body of the final message that is to be sent as the result of the action.
            propertyValues.put("body", "Body: This is an e-mail alert, Krusty.");
            // Set the sender of the final message that is to be sent as the result of the action.
            propertyValues.put("sender_address", "alerts.qa@mailhost.example");
            // Set the recipient of the final message that is to be sent as the result of the action.
            propertyValues.put("recipient_address", "alerts.qa@mailhost.example");
            // Attach the Action directly to Subscription Bio.
            alertsService.attachSubscriptionAction(_subscriptionBioRef_T2,
                    "EmailNotificationAction", 100, propertyValues);

            // Find the Extensions that are attached to the Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_T2);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_T2, applicationBio_T2 });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_T2);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Test the "Popup Notification" action, using an "e_alert_push_msg_tmpl" bio.
     *
     */
    public void testPopupNotificationAction1()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Find "demo" user's User Data bio.
            Query query = new Query("user_data", "user_data.user_name = 'EPIPHANY\\\\demo'", null);
            // The test requires the "demo" user to exist, and elementAt(0) takes the first match.
            // The Java literal "\\\\" puts two backslashes into the query text. The user_name set
            // on bios below, "EPIPHANY\\demo", has one backslash. Keep both forms as they are when
            // editing either one.
            BioCollection userDataBios = uow.findByQuery(query);
            Bio userDataBio = userDataBios.elementAt(0);
            
            // Create an arbitrary Subscription Bio.
            Bio subscriptionBio_P1 = alertsService.createSubscription(uow, "SubPush1", "SubPush1", 0, null, null, null,
                    "e_alert_interaction", userDataBio, 100, true, true, false, false);
            // Create an arbitrary Application Bio.
            Bio applicationBio_P1 = AlertsTestUtil.createTask(uow);

            // Next, create an "e_alert_push_msg_tmpl" bio.
            Bio pushMessageTemplateBio_P1 = uow.createBio("e_alert_push_msg_tmpl");
            // Set the "subject" attribute.
            pushMessageTemplateBio_P1.set("subject", "Popup Alert Title #1");
            // Set the "message" attribute, with a placeholder for the subscription's user name.
            pushMessageTemplateBio_P1.set("message", "Popup Alert Message for %%e_alert_subscription.user_data.user_name%%");
            // Set the user name.
            pushMessageTemplateBio_P1.set("user_name", "EPIPHANY\\demo");
            // obsolete_flag is set to 0 on every bio that these tests create directly: the
            // template, both push bios and the routing rule.
            pushMessageTemplateBio_P1.set("obsolete_flag", new Integer(0));
            // Save the bios.
            uow.save();

            // Keep the BioRefs so that testCleanup can delete them.
            _subscriptionBioRef_P1 = subscriptionBio_P1.getBioRef();
            _applicationBioRef_P1 = applicationBio_P1.getBioRef();
            _pushMessageTemplateBioRef_P1 = pushMessageTemplateBio_P1.getBioRef();

            // Pass the push message template to the action.
            HashMap propertyValues = new HashMap();
            // Set the "e_alert_push_msg_tmpl" attribute.
            propertyValues.put("e_alert_push_msg_tmpl", _pushMessageTemplateBioRef_P1);

            // Attach the Action directly to Subscription Bio.
            alertsService.attachSubscriptionAction(_subscriptionBioRef_P1,
                    "PopupNotificationAction", 100, propertyValues);

            // Find the Extensions that are attached to the Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_P1);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_P1, applicationBio_P1 });
            
            // Sleep for 5 seconds.
            Thread.sleep(5000);

            // Find "demo" user's push messages.
            query = new Query("e_push_message", "e_push_message.user_name = 'EPIPHANY\\\\demo'", null);
            // The lookup runs only after the 5 second pause. A push message written later than
            // that is not in this collection, and the loop below cannot find it.
            BioCollection pushMessageBios = uow.findByQuery(query);

            Bio pushMessageBio_P1 = null;
            Bio alertPushMessageBio_P1 = null;
            String subject = null;
            
            // Find the push message bio with the one that we've sent before.
            for (int index = 0; ; ++index)
            {
                // The loop has no end condition. It ends only through the break or through an
                // exception, which then fails the test.
                pushMessageBio_P1 = pushMessageBios.elementAt(index);
                
                // Each push message points, through push_app_bio_ref, at the alert push message
                // that holds the subject. All of "demo"'s push messages are scanned, including
                // ones left by other tests and earlier runs, and the first one whose subject
                // matches wins.
                alertPushMessageBio_P1 = uow.fetchBio((BioRef)pushMessageBio_P1.get("push_app_bio_ref"));
                
                // If getString returns null for a linked bio, the equals call below throws and the
                // test fails.
                subject = alertPushMessageBio_P1.getString("subject");
                
                // This must equal the "subject" set on the template above, so change both
                // together. The three popup tests use three different subjects, so their loops do
                // not pick up each other's messages.
                if (subject.equals("Popup Alert Title #1"))
                {
                	// Assign them so that they may be deleted later on in testCleanup.
                    _pushMessageBioRef_P1 = pushMessageBio_P1.getBioRef();
                    _alertPushMessageBioRef_P1 = alertPushMessageBio_P1.getBioRef();
                    
                	break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_P1);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }
    
    /**
     * Test the "Popup Notification" action, using an "e_push_message" bio.
     *
     */
    public void testPopupNotificationAction2()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Find "demo" user's User Data bio.
            Query query = new Query("user_data", "user_data.user_name = 'EPIPHANY\\\\demo'", null);
            // The same "demo" lookup as in testPopupNotificationAction1, with the same backslash
            // forms.
            BioCollection userDataBios = uow.findByQuery(query);
            Bio userDataBio = userDataBios.elementAt(0);
            
            // Create an arbitrary Subscription Bio.
            Bio subscriptionBio_P2 = alertsService.createSubscription(uow, "SubPush21", "SubPush2", 0, null, null, null,
                    "e_alert_interaction", userDataBio, 100, true, true, false, false);
            // Create an arbitrary Application Bio.
            Bio applicationBio_P2 = AlertsTestUtil.createTask(uow);
            // The application bio is saved before its BioRef goes into app_bio_ref of the alert
            // push message.
            uow.save();

            // Next, create an "e_alert_push_message" bio for the application bio.
            Bio alertPushMessageBio_P2 = uow.createBio("e_alert_push_message");
            alertPushMessageBio_P2.set("subject", "Alert Popup Title #2");
            // Set the "message" attribute.
            alertPushMessageBio_P2.set("message", "Popup Alert Message for demo");
            alertPushMessageBio_P2.set("obsolete_flag", new Integer(0));
            alertPushMessageBio_P2.set("app_bio_ref", applicationBio_P2.getBioRef());
            // Saved before pushMessageBio_P2 stores this BioRef in push_app_bio_ref. Each bio in
            // the chain (push message, then alert push message, then application) exists before it
            // is referenced.
            uow.save();
            
            // Next, create an "e_push_message" bio for the "demo" user.
            Bio pushMessageBio_P2 = uow.createBio("e_push_message");
            // One backslash here, as in the template of testPopupNotificationAction1.
            pushMessageBio_P2.set("user_name", "EPIPHANY\\demo");
            pushMessageBio_P2.set("form_name", "AlertPopup");
            pushMessageBio_P2.set("obsolete_flag", new Integer(0));
            pushMessageBio_P2.set("delivered_flag", new Integer(0));
            pushMessageBio_P2.set("push_app_bio_ref", alertPushMessageBio_P2.getBioRef());
            uow.save();
            
            // Keep the BioRefs so that testCleanup can delete them.
            _subscriptionBioRef_P2 = subscriptionBio_P2.getBioRef();
            _applicationBioRef_P2 = applicationBio_P2.getBioRef();
            _alertPushMessageBioRef_P2 = alertPushMessageBio_P2.getBioRef();
            _pushMessageBioRef_P2 = pushMessageBio_P2.getBioRef();

            // Pass the push message to the action.
            HashMap propertyValues = new HashMap();
            // The action is given an existing push message ref. This test does not wait for or
            // look up any push messages afterwards.
            propertyValues.put("e_push_message", _pushMessageBioRef_P2);

            // Attach the Action directly to Subscription Bio.
            alertsService.attachSubscriptionAction(_subscriptionBioRef_P2,
                    "PopupNotificationAction", 100, propertyValues);

            // Find the Extensions that are attached to the Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_P2);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_P2, applicationBio_P2 });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_P2);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Test the "Popup Notification Action", but this time the popup content is given
     * directly as property values.
     *
     */
    public void testPopupNotificationAction3()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Find "demo" user's User Data bio.
            Query query = new Query("user_data", "user_data.user_name = 'EPIPHANY\\\\demo'", null);
            BioCollection userDataBios = uow.findByQuery(query);
            Bio userDataBio = userDataBios.elementAt(0);
            
            // Create an arbitrary Subscription Bio.
            Bio subscriptionBio_P3 = alertsService.createSubscription(uow, "SubPush1", "SubPush1", 0, null, null, null,
                    "e_alert_interaction", userDataBio, 100, true, true, false, false);
            // Create an arbitrary Application Bio.
            Bio applicationBio_P3 = AlertsTestUtil.createTask(uow);
            // Save the bios.
            uow.save();

            // Keep the BioRefs so that testCleanup can delete them.
            _subscriptionBioRef_P3 = subscriptionBio_P3.getBioRef();
            _applicationBioRef_P3 = applicationBio_P3.getBioRef();

            // Pass the subject, message and user name to the action.
            HashMap propertyValues = new HashMap();
            // Set the subject attribute.
            propertyValues.put("subject", "Alert Popup Title #3");
            // Set the message attribute.
            propertyValues.put("message", "Popup Alert Message for demo user");
            // Set the user name attribute.
            propertyValues.put("user_name", "EPIPHANY\\demo");

            // Attach the Action directly to Subscription Bio.
            alertsService.attachSubscriptionAction(_subscriptionBioRef_P3,
                    "PopupNotificationAction", 100, propertyValues);

            // Find the Extensions that are attached to the Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_P3);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_P3, applicationBio_P3 });
            
            // Sleep for 5 seconds.
            Thread.sleep(5000);

            // Find "demo" user's push messages.
            query = new Query("e_push_message", "e_push_message.user_name = 'EPIPHANY\\\\demo'", null);
            // As in testPopupNotificationAction1, only push messages written within the 5 second
            // pause are found.
            BioCollection pushMessageBios = uow.findByQuery(query);

            Bio pushMessageBio_P3 = null;
            Bio alertPushMessageBio_P3 = null;
            String subject = null;
            
            // Find the push message bio with the one that we've sent before.
            for (int index = 0; ; ++index)
            {
                pushMessageBio_P3 = pushMessageBios.elementAt(index);
                
                alertPushMessageBio_P3 = uow.fetchBio((BioRef)pushMessageBio_P3.get("push_app_bio_ref"));
                
                subject = alertPushMessageBio_P3.getString("subject");
                
                // This must equal the "subject" property given to the action above, so change both
                // together.
                if (subject.equals("Alert Popup Title #3"))
                {
                	// Assign them so that they may be deleted later on in testCleanup.
                    _pushMessageBioRef_P3 = pushMessageBio_P3.getBioRef();
                    _alertPushMessageBioRef_P3 = alertPushMessageBio_P3.getBioRef();
                    
                	break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_P3);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }
    
    /**
     * Test the "Process Child Subscriptions" action. The Child Subscription that is
     * attached to the Parent has the "Email Notification" action.
     *
     */
    public void testProcessChildSubscriptionsAction()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Create an arbitrary Individual Bio.
            Bio individualBio_3 = AlertsTestUtil.createIndividual(uow, "Bart", "Simpson",
                    Calendar.getInstance(), "en_us", true, true, false);
            // Create an arbitrary Email Address Bio.
            Bio emailAddressBio_3 = AlertsTestUtil.createEmailAddress(uow, "alerts.qa@mailhost.example", individualBio_3, true, false);
            // Create an arbitrary User Data Bio.
            Bio userDataBio_3 = AlertsTestUtil.createUserData(uow, "bart_simpson", individualBio_3, "en_US", false);
            // Save the bios.
            uow.save();

            // Keep the BioRefs so that testCleanup can delete them.
            _individualBioRef_3 = individualBio_3.getBioRef();
            _emailAddressBioRef_3 = emailAddressBio_3.getBioRef();
            _userDataBioRef_3 = userDataBio_3.getBioRef();

            // Create an arbitrary Application Bio.
            Bio applicationBio_2 = AlertsTestUtil.createTask(uow);
            // Create an arbitrary E Alert Message Template Bio.
            Bio messageTemplateBio_2 = AlertsTestUtil.createMessageTemplate(uow, "Title: Hello %%e_alert_subscription.user_data.individual.first_name%% %%e_alert_subscription.user_data.individual.last_name%%", "Body: This is an e-mail alert, %%e_alert_subscription.user_data.individual.first_name%%.",
                    null, "%%e_alert_subscription.user_data.individual.primary_email_address.address%%",
                    "alerts.qa@mailhost.example", false);
            // Save the bios.
            uow.save();

            // The task and the template are saved before the subscriptions are created. The child
            // subscription takes userDataBio_3, which was stored by the first save.
            _applicationBioRef_2 = applicationBio_2.getBioRef();
            _messageTemplateBioRef_2 = messageTemplateBio_2.getBioRef();

            // Create a Parent Subscription.
            Bio subscriptionBio_Parent_2 = alertsService.createSubscription(uow, "Sub2", "Sub2", 0, null, null, null, "e_alert_interaction",
                    null, 100, true, true, false, false);
            // Create one Child Subscription.
            Bio subscriptionBio_Child_2_1 = alertsService.createChildSubscription(uow, null, null, 0, subscriptionBio_Parent_2,
            		null, "e_alert_interaction", userDataBio_3, 100, true);
            // Save the Bios.
            uow.save();

            // Both subscriptions are saved before any action is attached. The parent gets
            // ProcessChildSubscriptionsAction with an empty map, and the child gets the email
            // action. The event is fired on the parent only, so the child's action is reached only
            // through the parent's.
            _subscriptionBioRef_Parent_2 = subscriptionBio_Parent_2.getBioRef();
            _subscriptionBioRef_Child_2_1 = subscriptionBio_Child_2_1.getBioRef();

            // Create and attach the "Process Child Subscriptions" action to the Parent Subscription.
            // Create empty properties map.
            HashMap propertyValues = new HashMap();
            // Attach the action to Parent Subscription.
            alertsService.attachSubscriptionAction(_subscriptionBioRef_Parent_2,
                    "ProcessChildSubscriptionsAction", 100, propertyValues);

            // Create a map for the parameters of the "Email Notification Action".
            propertyValues = new HashMap();
            // Set the message template attribute of the action.
            propertyValues.put("message_template", _messageTemplateBioRef_2);

            // Attach the action to the Child Subscription.
            alertsService.attachSubscriptionAction(_subscriptionBioRef_Child_2_1,
                    "EmailNotificationAction", 100, propertyValues);

            // Find the Extensions that are attached to the Parent Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_Parent_2);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_Parent_2, applicationBio_2 });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                // Both subscriptions carry an action, so both are detached, each in its own try.
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_Parent_2);
            }
            catch (Exception e) {}

            try
            {
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_Child_2_1);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Test the "Change Bio Attribute" action.
     *
     */
    public void testChangeBioAttributeAction()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Create an arbitrary Subscription Bio.
            Bio subscriptionBio_2 = alertsService.createSubscription(uow, "Subscr2", "Subscr2", 0, null, null, null,
                    "e_alert_interaction", null, 100, true, true, false, false);
            // Create an arbitrary task Bio. The "task_name" will be set to "LOW" first to show that
            // it will change to "HIGH" after the action is fired.
            Bio applicationBio_22 = AlertsTestUtil.createTask(uow);
            // The starting value differs from the "HIGH" given to the action, so the assertion
            // below can pass only if the action changed it.
            applicationBio_22.set("task_name", "LOW");
            // Check in the transaction.
            uow.save();

            _subscriptionBioRef_2 = subscriptionBio_2.getBioRef();
            _applicationBioRef_22 = applicationBio_22.getBioRef();

            // Create a map for the parameters of the "Change Bio Attribute" action.
            HashMap propertyValues = new HashMap();
            // Set the bio attribute to be changed.
            propertyValues.put("attribute_name", "task_name");
            // Set the bio attribute value.
            propertyValues.put("attribute_value", "HIGH");
            // Attach the Action directly to Subscription Bio.
            alertsService.attachSubscriptionAction(_subscriptionBioRef_2,
                    "changeBioAttributeAction", 100, propertyValues);

            // Find the Extensions that are attached to the Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_2);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_2, applicationBio_22 });

            // The bio is fetched again by ref after the event, so the assertion reads it as the
            // unit of work returns it at that point rather than through the earlier local
            // variable.
            applicationBio_22 = uow.fetchBio(_applicationBioRef_22);
            // A failed assertEquals throws AssertionFailedError, which is not an Exception. The
            // catch below therefore does not turn it into fail(), but the finally block still
            // runs.
            assertEquals("The task name has not been changed.", "HIGH", applicationBio_22.getString("task_name"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_2);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Test the "Route" action.
     *
     */
    public void testRouteAction()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Create an arbitrary Subscription Bio.
            Bio subscriptionBio_3 = alertsService.createSubscription(uow, "Subscr3", "Subscr3", 0, null, null, null,
                    "e_alert_interaction", null, 100, true, true, false, false);
            // Create an arbitrary task Bio.
            Bio applicationBio_33 = AlertsTestUtil.createTask(uow);
            // Initialize the group queue configuration rule for the "Unassigned Task" Group Queue.
            BioCollection groupQueueBios = uow.findByQuery(new Query("group_queue",
                "group_queue.group_queue_name = 'Unassigned Task'", null));
            // The test requires a group queue named "Unassigned Task". The first match is used
            // both for the rule and as the route target.
            Bio groupQueueBio = groupQueueBios.elementAt(0);
            // Create a new rule.
            Bio groupQueueConfigRuleBio = uow.createBio("group_queue_config_rule");
            // The rule is tied to that group queue by copying its group_queue_id. It is saved
            // together with the subscription and the task before the event fires, and its ref is
            // recorded so that testCleanup deletes it.
            groupQueueConfigRuleBio.set("algorithm", null);
            groupQueueConfigRuleBio.set("bio_type_name", "e_alert_task");
            groupQueueConfigRuleBio.set("config_rule_type", new Integer(1));
            groupQueueConfigRuleBio.set("dispatch_mode", new Integer(2));
            groupQueueConfigRuleBio.set("group_queue_id", groupQueueBio.get("group_queue_id"));
            groupQueueConfigRuleBio.set("obsolete_flag", new Integer(0));
            // Check in the transaction.
            uow.save();

            _subscriptionBioRef_3 = subscriptionBio_3.getBioRef();
            _applicationBioRef_33 = applicationBio_33.getBioRef();
            _groupQueueConfigRuleBioRef = groupQueueConfigRuleBio.getBioRef();

            // Create a map for the parameters of the "Route" action.
            HashMap propertyValues = new HashMap();
            // Route to the group queue found above.
            propertyValues.put("route_method", "routeToGroup");
            // The group is passed as a BioRef string, not as a BioRef object as the other tests do
            // with bios.
            propertyValues.put("group", groupQueueBio.getBioRef().getBioRefString());
            alertsService.attachSubscriptionAction(_subscriptionBioRef_3,
                    "RouteAction", 100, propertyValues);

            // Find the Extensions that are attached to the Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_3);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_3, applicationBio_33 });

            // Find the queue of the "Unassigned Task" group.
            BioCollection queueBios = uow.findByQuery(new Query("queue", "queue.queue_name = 'GRPQ_UNASSIGNED_TASK'", null));
            // The queue is found by its own name, not through groupQueueBio, so the two names must
            // be kept in step. queue_id is read as a String and wrapped in GUID to build the query
            // text. The task ref goes through QueryHelper.getBioRefString.
            Bio queueBio = queueBios.elementAt(0);

            // Find the queue item for the task in that queue.
            BioCollection queueItemBios = uow.findByQuery(
                    new Query("queue_item", "queue_item.queue_id = '" + new GUID((String)queueBio.get("queue_id")) + "' " +
                    		"AND queue_item.item_bioref = " + QueryHelper.getBioRefString(applicationBio_33.getBioRef()) + "", null));

            // Assert that there is at least one!
            assertTrue("The task was not routed to queue.", queueItemBios != null && queueItemBios.size() > 0);
            
            // Delete the "queue_item".
            if (queueItemBios != null && queueItemBios.size() > 0)
            {
            	// The queue item is not recorded in a static field, so it is removed here, and
            	// only when it is found. If the assertion above fails, this step is skipped and
            	// the item remains.
            	queueItemBios.elementAt(0).delete();
            	// Save!
                uow.save();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_3);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Test the "workflow" action.
     *
     */
    public void testWorkflowAction()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;
        // Variable for Alerts Service.
        AlertsService alertsService = null;

        try
        {
            // Get the BioService.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // Create the Unit Of Work.
            uow = bioService.getUnitOfWork();
            // Get the service manager.
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            // Look up the local Alerts Service.
            alertsService = (AlertsService)manager.getLocalService("AlertsService");

            // Create an arbitrary Subscription Bio.
            Bio subscriptionBio_4 = alertsService.createSubscription(uow, "Subscr4", "Subscr4", 0, null, null, null,
                    "e_alert_interaction", null, 100, true, true, false, false);
            // Create an arbitrary task Bio.
            Bio applicationBio_44 = AlertsTestUtil.createTask(uow);
            // Check the Unit Of Work in for changes.
            uow.save();

            _subscriptionBioRef_4 = subscriptionBio_4.getBioRef();
            _applicationBioRef_44 = applicationBio_44.getBioRef();

            // Create a map for the parameters of the "Workflow" action.
            HashMap propertyValues = new HashMap();
            // Set the process to start.
            propertyValues.put("process_name", "alert_request_process");
            alertsService.attachSubscriptionAction(_subscriptionBioRef_4,
                    "WorkflowAction", 100, propertyValues);

            // Find the Extensions that are attached to the Subscription.
            IExtension extensions = ExtensionManager.getExtensions(_subscriptionBioRef_4);
            // Fire event 23 with the subscription and the application bio.
            extensions.fireEvent(23, 0, new Object[] { subscriptionBio_4, applicationBio_44 });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;

            try
            {
                alertsService.detachAllSubscriptionActions(_subscriptionBioRef_4);
            }
            catch (Exception e) {}

            try
            {
                if (null != alertsService)
                    alertsService.cleanup();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Clean up all the bios created during the tests.
     *
     */
    public void testCleanup()
    {
        // Variable for BioService.
        BioService bioService = null;
        // Variable for Unit Of Work.
        UnitOfWork uow = null;

        // Each delete has its own try and its own save, so a null ref from a test that stopped
        // early, or a bio that is already gone, skips only that one bio. Throwable is caught, so
        // the per-bio blocks never fail this test.
        try
        {
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            uow = bioService.getUnitOfWork();

            try
            {
                // Deletion order: task bios first; then subscriptions, children before their
                // parent; then push messages before the alert push messages they point to; then
                // templates; then user data and email addresses before the individuals they were
                // created for; last, the message and the routing rule.
                uow.fetchBio(_applicationBioRef).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_applicationBioRef_2).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_applicationBioRef_22).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_applicationBioRef_33).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_applicationBioRef_T1).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_applicationBioRef_T2).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
            	uow.fetchBio(_applicationBioRef_P1).delete();
                uow.save();
            }
            catch (Throwable t) {}
            
            try
            {
            	uow.fetchBio(_applicationBioRef_P2).delete();
                uow.save();
            }
            catch (Throwable t) {}
            
            try
            {
            	uow.fetchBio(_applicationBioRef_P3).delete();
                uow.save();
            }
            catch (Throwable t) {}
            
            try
            {
                // Child subscriptions go before the parent they were created under.
                uow.fetchBio(_subscriptionBioRef_Child_1).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_subscriptionBioRef_Child_2).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_subscriptionBioRef_Parent).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_subscriptionBioRef_Child_2_1).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_subscriptionBioRef_Parent_2).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_subscriptionBioRef_2).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_subscriptionBioRef_3).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_subscriptionBioRef_T1).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_subscriptionBioRef_T2).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_subscriptionBioRef_P1).delete();
                uow.save();
            }
            catch (Throwable t) {}
            
            try
            {
                uow.fetchBio(_subscriptionBioRef_P2).delete();
                uow.save();
            }
            catch (Throwable t) {}
            
            try
            {
                uow.fetchBio(_subscriptionBioRef_P3).delete();
                uow.save();
            }
            catch (Throwable t) {}
            
            // Each e_push_message points at its alert push message through push_app_bio_ref, so it
            // is deleted first.
            try
            {
            	uow.fetchBio(_pushMessageBioRef_P1).delete();
                uow.save();            	
            }
            catch (Throwable t) {}
            
            try
            {
            	uow.fetchBio(_alertPushMessageBioRef_P1).delete();
                uow.save();            	
            }
            catch (Throwable t) {}
            
            try
            {
            	uow.fetchBio(_pushMessageBioRef_P2).delete();
                uow.save();            	
            }
            catch (Throwable t) {}
            
            try
            {
            	uow.fetchBio(_alertPushMessageBioRef_P2).delete();
                uow.save();            	
            }
            catch (Throwable t) {}
            
            try
            {
            	uow.fetchBio(_pushMessageBioRef_P3).delete();
                uow.save();            	
            }
            catch (Throwable t) {}
            
            try
            {
            	uow.fetchBio(_alertPushMessageBioRef_P3).delete();
                uow.save();            	
            }
            catch (Throwable t) {}
            
            try
            {
                uow.fetchBio(_messageTemplateBioRef).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_messageTemplateBioRef_2).delete();
                uow.save();
            }
            catch (Throwable t) {}
            
            try
            {
            	uow.fetchBio(_pushMessageTemplateBioRef_P1).delete();
                uow.save();            	
            }
            catch (Throwable t) {}

            try
            {
                // The people bios use delete(2), unlike the rest. User data and email addresses,
                // created with an individual, are removed before that individual.
                uow.fetchBio(_userDataBioRef_1).delete(2);
                uow.save();
            }
            catch (Throwable t) {}

			try
			{
                uow.fetchBio(_userDataBioRef_2).delete(2);
                uow.save();
			}
			catch (Throwable t) {}

            try
            {
                uow.fetchBio(_userDataBioRef_3).delete(2);
                uow.save();
            }
            catch (Throwable t) {}

			try
			{
                uow.fetchBio(_emailAddressBioRef_1).delete(2);
                uow.save();
			}
			catch (Throwable t) {}

			try
			{
                uow.fetchBio(_emailAddressBioRef_2).delete(2);
                uow.save();
			}
			catch (Throwable t) {}

            try
            {
                uow.fetchBio(_emailAddressBioRef_3).delete(2);
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_individualBioRef_1).delete(2);
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_individualBioRef_2).delete(2);
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_individualBioRef_3).delete(2);
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_messageBioRef_T1).delete();
                uow.save();
            }
            catch (Throwable t) {}

            try
            {
                uow.fetchBio(_groupQueueConfigRuleBioRef).delete();
                uow.save();
            }
            catch (Throwable t) {}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != bioService)
                    bioService.cleanup();
            }
            catch (Exception e) {}

            uow = null;
        }
    }
}

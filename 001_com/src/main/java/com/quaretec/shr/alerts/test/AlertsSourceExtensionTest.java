/*
 * Server-side JUnit tests that check when alert subscription actions fire, by counting
 * e_alert_action_log rows after data changes. Each test builds its fixture in the same order: find
 * the admin user_data, create and save an alert event, reload metadata, create and save a
 * subscription to that event, then attach one or more actions. After a change is saved, the test
 * sleeps five seconds and queries the logs by subscription name. Both tests keep the created event
 * and subscription in shared static refs. Their finally blocks release the services, open fresh
 * ones, delete every created record step by step and reload metadata again.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.AlertsService;
import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AlertsSourceExtensionTest extends
                                       ServerSideEpnyTestCase {
    /**
     * Set just after each save, and read by the cleanup in both finally blocks to fetch and delete
     * the records. They are static, so a value set by one test stays visible to the next until
     * that test overwrites it.
     */
    private static BioRef _alertEventBioRef = null;
    private static BioRef _subscriptionBioRef = null;

    /**
     * Public constructor - call super
     */
    public AlertsSourceExtensionTest(String name) {
        super(name);
    }

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Generates a TestSuite for all these tests.
     * 
     * @return A TestSuite containing these tests
     */
    public static Test suite() {
        // Only the two named methods are added. The catch covers the test constructors, so any
        // exception there is printed and the suite is still returned, possibly with fewer tests.
        TestSuite suite = new TestSuite();

        try {
            suite.addTest(new AlertsSourceExtensionTest(
                    "testJustBecameTrueExpr"));
            suite.addTest(new AlertsSourceExtensionTest(
                    "testMultipleAlertsNotFired"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return suite;
    }

    /**
     * Tests that the LogNotificationAction gets updates from the
     * just_became_true external source
     */
    public void testJustBecameTrueExpr() {
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;

        try {
            // The application.name system property chooses the bio service here. The same property
            // is passed to every metadata reload, so both must name the same application.
            bioService = BioServiceUtil.getBioService(System
                    .getProperty("application.name"));
            uow = bioService.getUnitOfWork();
            EpnyServiceManager serviceManager = EpnyServiceManagerFactory
                    .getInstance();
            alertsService = (AlertsService) serviceManager
                    .getLocalService("AlertsService");
            Metadata metadata = Metadata.getInstance();
            // The ID of this DBL expression becomes the trigger of the edge-triggered event below.
            // Per the test's comments, setting the subscription description to "test_TRUE" or
            // "test_FALSE" switches that condition.
            GUID triggerIbrExprId = metadata.getDBLExpression(
                    "labelEqualsTestString").getID();
            GUID appModuleId = metadata.getApplicationModule("alerts_test")
                    .getID();

            // First, retrieve our admin user data
            BioCollection userDatas = uow.findByQuery(new Query("user_data",
                    "user_data.user_name = 'EPIPHANY\\\\admin'", null));
            // The Java literal holds four backslashes, so the query text contains two. Exactly one
            // matching user is required, because that bio becomes the subscription's owner.
            assertTrue("Test requires the user 'EPIPHANY\\admin'", userDatas
                    .size() == 1);
            Bio userData = userDatas.elementAt(0);

            //
            // Create an edge-triggered alert event tied to the condition expression
            //
            Bio alertEventBio = AlertsDataUtil.createAlertEvent(uow,
                    "Test_Edge_Triggered_Alert_Event",
                    "This is an edge-triggered alert event",
                    1, new GUID(),
                    triggerIbrExprId, "e_alert_subscription", 50, true,
                    appModuleId);
            // The event must be saved before its ref is taken and before metadata is reloaded, so
            // the reload runs with the new event already stored.
            uow.save();
            _alertEventBioRef = alertEventBio.getBioRef();

            // reload metadata
            Metadata.reloadMetadata(System.getProperty("application.name"));

            //
            // Create a subscription to the alert event
            //
            Bio subscriptionBio = alertsService.createSubscription(uow,
                    "Test_Edge_Triggered_Alert_Subscription",
                    "Test_Edge_Triggered_Alert_Subscription", 0, new GUID(
                            (String) alertEventBio.get("alert_event_id")),
                    null, // no criteria expression
                    null, // no alert criteria fcn
                    "e_alert_subscription", userData, 100,
                    true, // active
                    true, // keep logs
                    true, // notify
                    false); // delete_after_firing
            // A second save persists the subscription, and its ref is then used to attach the
            // action and, later, to clean up.
            uow.save();
            _subscriptionBioRef = subscriptionBio.getBioRef();

            // Attach an action to the subscription
            alertsService.attachSubscriptionAction(_subscriptionBioRef,
                    "LogNotificationAction", 100, null);

            //
            // Test updates
            //

            // check that no alert has fired before any update
            BioCollection actionLogs = uow.findByQuery(new Query(
                    "e_alert_action_log",
                    "e_alert_action_log.alert_subscription_name = "
                            + "'Test_Edge_Triggered_Alert_Subscription'", null));
            // Both a null result and an empty collection count as "no log yet".
            assertTrue(
                    "Action has fired prematurely: Before update",
                    (actionLogs == null || actionLogs.size() <= 0));

            // condition goes from false to true; check that we DID fire an alert
            subscriptionBio.set("description", "test_TRUE");
            // The watched bio type is e_alert_subscription, so updating the subscription record
            // itself is the change the event sees. This step is the false-to-true edge.
            uow.save();
            // Firing is checked after a fixed 5000 ms wait, with no polling. If an action logs
            // more slowly than that, the assertion below fails even though the alert may fire
            // later.
            Thread.sleep(5000);
            actionLogs = uow.findByQuery(new Query("e_alert_action_log",
                    "e_alert_action_log.alert_subscription_name = "
                            + "'Test_Edge_Triggered_Alert_Subscription'", null));
            // Exactly one row is required, so a duplicate firing for a single edge also fails the
            // test.
            assertTrue(
                    "Action didn't fire when edge-triggered condition went from false to true",
                    (actionLogs != null && actionLogs.size() == 1));
            // The log row is deleted and saved so that the next step's query starts from zero
            // rows. Without this, each later "didn't fire" check would see this row and fail.
            actionLogs.elementAt(0).delete();
            uow.save();

            // condition stays true; check that we DIDN'T fire an alert
            subscriptionBio.set("priority", new Integer(101));
            // Only the priority changes (100 to 101), and the description stays "test_TRUE". This
            // is an update while the condition is still true, so no row is expected.
            uow.save();
            Thread.sleep(5000);
            // The quote has moved across the string concatenation, but the query text is identical
            // to the other queries.
            actionLogs = uow.findByQuery(new Query("e_alert_action_log",
                    "e_alert_action_log.alert_subscription_name = '"
                            + "Test_Edge_Triggered_Alert_Subscription'", null));
            assertTrue(
                    "Action fired when edge-triggered condition went from true to true",
                    (actionLogs == null || actionLogs.size() <= 0));

            // condition goes from true to false; check that we DIDN'T fire an alert
            subscriptionBio.set("description", "test_FALSE");
            // This is the true-to-false change, which must not fire because only rising edges log.
            uow.save();
            Thread.sleep(5000);
            actionLogs = uow.findByQuery(new Query("e_alert_action_log",
                    "e_alert_action_log.alert_subscription_name = "
                            + "'Test_Edge_Triggered_Alert_Subscription'", null));
            assertTrue(
                    "Action fired when edge-triggered condition went from true to false",
                    (actionLogs == null || actionLogs.size() <= 0));

            // condition stays false; check that we DIDN'T fire an alert
            subscriptionBio.set("priority", new Integer(100));
            // The priority goes back to 100 while the description stays "test_FALSE", so the
            // condition stays false. The assertion message below reuses the true-to-false text.
            uow.save();
            Thread.sleep(5000);
            actionLogs = uow.findByQuery(new Query("e_alert_action_log",
                    "e_alert_action_log.alert_subscription_name = "
                            + "'Test_Edge_Triggered_Alert_Subscription'", null));
            assertTrue(
                    "Action fired when edge-triggered condition went from true to false",
                    (actionLogs == null || actionLogs.size() <= 0));

            // condition goes from false to true again; check that we DID fire an alert
            subscriptionBio.set("description", "test_TRUE");
            // A second false-to-true change shows the edge can fire again after a falling edge.
            uow.save();
            Thread.sleep(5000);
            actionLogs = uow.findByQuery(new Query("e_alert_action_log",
                    "e_alert_action_log.alert_subscription_name = "
                            + "'Test_Edge_Triggered_Alert_Subscription'", null));
            assertTrue(
                    "Action didn't fire when edge-triggered condition went from false to true",
                    (actionLogs != null && actionLogs.size() == 1));
            // This row is removed too, leaving no log rows from this test behind.
            actionLogs.elementAt(0).delete();
            uow.save();
        } catch (Exception e) {
            // Any exception turns into a test failure, and the finally block below still runs the
            // cleanup.
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            // These services come from the body of the test. Errors while releasing them are
            // swallowed so the data cleanup below still runs.
            try {
                if (bioService != null) {
                    bioService.cleanup();
                }
            } catch (Exception e) {
            }
            uow = null;

            try {
                if (alertsService != null) {
                    alertsService.cleanup();
                }
            } catch (Exception e) {
            }

            // remove the test data using fresh services
            try {
                // Fresh services are fetched so that deletion does not depend on the state left by
                // a failed test. Each deletion step has its own try, so one failure does not skip
                // the rest.
                bioService = BioServiceUtil.getBioService(System
                        .getProperty("application.name"));
                uow = bioService.getUnitOfWork();
                EpnyServiceManager serviceManager = EpnyServiceManagerFactory
                        .getInstance();
                alertsService = (AlertsService) serviceManager
                        .getLocalService("AlertsService");

                // try to detach the subscription actions
                try {
                    // The actions are detached before the subscription itself is deleted.
                    alertsService
                            .detachAllSubscriptionActions(_subscriptionBioRef);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // try to delete the subscription
                try {
                    // The subscription is deleted before the event it points to.
                    uow.fetchBio(_subscriptionBioRef).delete();
                    uow.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // try to delete the alert event
                try {
                    uow.fetchBio(_alertEventBioRef).delete();
                    uow.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // reload metadata
                try {
                    // Metadata is reloaded after the event is deleted, matching the reload done
                    // after it was created.
                    Metadata.reloadMetadata(System
                            .getProperty("application.name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The fresh services are released in a nested finally. Unlike the first release,
                // errors here are printed.
                try {
                    if (bioService != null) {
                        bioService.cleanup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uow = null;

                try {
                    if (alertsService != null) {
                        alertsService.cleanup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tests that only one alert is logged when a request enters a fired
     * state while LogNotificationAction and changeBioAttributeAction are
     * both attached
     */
    public void testMultipleAlertsNotFired() {
        BioService bioService = null;
        UnitOfWork uow = null;
        AlertsService alertsService = null;
        BioCollectionRef actionLogsRef = null;
        // Stays null until the request is saved, so the cleanup deletes a request only if one was
        // actually stored.
        BioRef requestRef = null;

        try {
            bioService = BioServiceUtil.getBioService(System
                    .getProperty("application.name"));
            uow = bioService.getUnitOfWork();
            EpnyServiceManager serviceManager = EpnyServiceManagerFactory
                    .getInstance();
            alertsService = (AlertsService) serviceManager
                    .getLocalService("AlertsService");
            Metadata metadata = Metadata.getInstance();
            GUID appModuleId = metadata.getApplicationModule("alerts_test")
                    .getID();

            // First, retrieve our admin user data
            BioCollection userDatas = uow.findByQuery(new Query("user_data",
                    "user_data.user_name = 'EPIPHANY\\\\admin'", null));
            assertTrue("Test requires the user 'EPIPHANY\\admin'", userDatas
                    .size() == 1);
            Bio userData = userDatas.elementAt(0);

            //
            // Create an alert event on the request bio
            //
            Bio alertEventBio = AlertsDataUtil.createAlertEvent(uow,
                    "Test_multiple_alerts_shouldnt_fire",
                    "Multiple alerts want to fire but shouldn't",
                    3, new GUID(), null,
                    "request", 50, true, appModuleId);
            // Unlike the first test, this event has no trigger expression and watches the request
            // bio type.
            uow.save();
            _alertEventBioRef = alertEventBio.getBioRef();

            // reload metadata
            Metadata.reloadMetadata(System.getProperty("application.name"));

            //
            // Create a subscription to the alert event
            //
            Bio subscriptionBio = alertsService.createSubscription(uow,
                    "Test_multiple_alerts_shouldnt_fire",
                    "Multiple alerts want to fire but shouldn't", 0, new GUID(
                            (String) alertEventBio.get("alert_event_id")),
                    null, // no criteria expression
                    null, // no alert criteria fcn
                    "request", userData, 100,
                    true, // active
                    true, // keep logs
                    true, // notify
                    false); // delete_after_firing
            uow.save();
            _subscriptionBioRef = subscriptionBio.getBioRef();

            // Attach the actions to the subscription
            alertsService.attachSubscriptionAction(_subscriptionBioRef,
                    "LogNotificationAction", 100, null);
            // These parameters are passed to changeBioAttributeAction and name the attribute to
            // set and its new value. The action is attached with priority 99, next to
            // LogNotificationAction at 100.
            HashMap paramList = new HashMap();
            paramList.put("attribute_name", "description");
            paramList.put("attribute_value", "Changed by Alert Action");
            alertsService.attachSubscriptionAction(_subscriptionBioRef,
                    "changeBioAttributeAction", 99, paramList);

            //
            // Check that no alerts fired
            //
            BioCollection actionLogs = uow.findByQuery(new Query(
                    "e_alert_action_log",
                    "e_alert_action_log.alert_subscription_name = "
                            + "'Test_multiple_alerts_shouldnt_fire'", null));
            // Confirms that no log row exists for this subscription name before any request is
            // created.
            assertTrue(
                    "Action has fired prematurely: Before update",
                    (actionLogs == null || actionLogs.size() <= 0));

            //
            // Create a request, check that exactly one alert was logged
            //
            Bio requestBio = uow.createBio("request");
            // The request gets newly constructed GUIDs for customer_id and perceived_priority_lkp,
            // and priority 0.
            requestBio.set("customer_id", new GUID());
            requestBio.set("perceived_priority_lkp", new GUID());
            requestBio.set("priority", new Integer(0));
            // Saving the new request is the change the event watches. The ref is taken only after
            // this save succeeds.
            uow.save();
            requestRef = requestBio.getBioRef();
            // Same fixed five-second wait as in the first test before the logs are counted.
            Thread.sleep(5000);
            actionLogs = uow.findByQuery(new Query("e_alert_action_log",
                    "e_alert_action_log.alert_subscription_name = "
                            + "'Test_multiple_alerts_shouldnt_fire'", null));
            // Set only from the query made after the request is saved; if the test fails earlier
            // it stays null and cleanup deletes no logs. Cleanup fetches the logs to delete
            // through this ref.
            if (actionLogs != null) {
                actionLogsRef = actionLogs.getBioCollectionRef();
            }
            // Exactly one row is required. The changeBioAttributeAction also updates the request's
            // description, and that update must not log a second alert.
            assertTrue(
                    "Action fired wrong number of alerts, should be 1, but instead is: "
                            + actionLogs.size(), (actionLogs.size() == 1));

        } catch (Exception e) {
            // Failures are reported through fail, and cleanup still follows in the finally block.
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            try {
                if (bioService != null) {
                    bioService.cleanup();
                }
            } catch (Exception e) {
            }
            uow = null;

            try {
                if (alertsService != null) {
                    alertsService.cleanup();
                }
            } catch (Exception e) {
            }

            // remove the test data using fresh services
            try {
                // Cleanup follows the same pattern as the first test, plus deletion of the request
                // and of the action log rows.
                bioService = BioServiceUtil.getBioService(System
                        .getProperty("application.name"));
                uow = bioService.getUnitOfWork();
                EpnyServiceManager serviceManager = EpnyServiceManagerFactory
                        .getInstance();
                alertsService = (AlertsService) serviceManager
                        .getLocalService("AlertsService");

                // try to detach the subscription actions
                try {
                    alertsService
                            .detachAllSubscriptionActions(_subscriptionBioRef);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // try to delete the subscription
                try {
                    uow.fetchBio(_subscriptionBioRef).delete();
                    uow.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // try to delete the alert event
                try {
                    uow.fetchBio(_alertEventBioRef).delete();
                    uow.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // try to delete the request object
                try {
                    // The request is deleted only if its save earlier in the test succeeded.
                    if (requestRef != null) {
                        Bio request = uow.fetchBio(requestRef);
                        request.delete();
                        uow.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // try to delete the action logs
                try {
                    if (actionLogsRef != null) {
                        // The log rows are fetched again through the saved collection ref. All of
                        // them are deleted, then committed with one save.
                        BioCollection actionLogs = uow
                                .fetchBioCollection(actionLogsRef);
                        for (int i = 0; i < actionLogs.size(); i++) {
                            actionLogs.elementAt(i).delete();
                        }
                        uow.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // reload metadata
                try {
                    // Metadata is reloaded once the event has been removed.
                    Metadata.reloadMetadata(System
                            .getProperty("application.name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The fresh services are released last, even if one of the cleanup steps above
                    // failed.
                    if (bioService != null) {
                        bioService.cleanup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uow = null;

                try {
                    if (alertsService != null) {
                        alertsService.cleanup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

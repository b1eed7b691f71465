/*
 * Exercises the alerts service API as an ordered JUnit 3 suite that writes real bios through the
 * BioService named by the "application.name" system property. The tests share state only through
 * the static BioRef fields: testCreateAlertEvent stores the event reference,
 * testCreateSubscriptions builds subscriptions on that event, testUpdateSubscriptions changes two
 * of them, testCancelSubscriptions builds and cancels its own hierarchy, and testCleanup deletes
 * whatever is left. The first four tests create or change bios in one unit of work, save, clean up
 * the BioService, then fetch the results through a unit of work from a newly obtained BioService.
 * Because of the shared fields, the tests only work in the order that suite() sets, within one JVM
 * run.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.AlertsService;
import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This class implements the test cases for the Alerts Service API.
 *
 */
public class AlertsServiceAPITest extends ServerSideEpnyTestCase
{
	/**
	 * Static because JUnit 3 builds a separate test instance for each method, so instance fields
	 * would not carry a reference from one test to the next. Set by testCreateAlertEvent, read by
	 * testCreateSubscriptions, deleted in testCleanup.
	 */
	private static BioRef _alertEventBioRef_1 = null;

	/**
	 * Group 1: a subscription with a 30-minute relative time and a recurrence attached to that
	 * time bio.
	 */
	private static BioRef _subscriptionBioRef_1 = null;
	private static BioRef _alertTimeBioRef_1 = null;
	private static BioRef _alertRecurTimeBioRef_1 = null;

	/**
	 * Group 2: the same shape as group 1, but with an absolute alarm time.
	 */
	private static BioRef _subscriptionBioRef_2 = null;
	private static BioRef _alertTimeBioRef_2 = null;
	private static BioRef _alertRecurTimeBioRef_2 = null;

	/**
	 * Group 3: time derived from a percentage of a span measured from the "date_entered" field.
	 */
	private static BioRef _subscriptionBioRef_3 = null;
	private static BioRef _alertTimeBioRef_3 = null;
	private static BioRef _alertRecurTimeBioRef_3 = null;

	/**
	 * Group 4: time given as an offset of 5 minutes from "date_entered".
	 */
	private static BioRef _subscriptionBioRef_4 = null;
	private static BioRef _alertTimeBioRef_4 = null;
	private static BioRef _alertRecurTimeBioRef_4 = null;

	/**
	 * Group 5: a parent with two child subscriptions. testUpdateSubscriptions rewrites the parent
	 * and C1.
	 */
	private static BioRef _subscriptionBioRef_5 = null;
	private static BioRef _subscriptionBioRef_5_C1 = null;
	private static BioRef _subscriptionBioRef_5_C2 = null;

	/**
	 * Group 6 is created and cancelled entirely inside testCancelSubscriptions: a subscription,
	 * its child (C), the child's child (C_C), an alert time and a subscription event.
	 */
	private static BioRef _subscriptionBioRef_6 = null;
	private static BioRef _subscriptionBioRef_6_C = null;
	private static BioRef _subscriptionBioRef_6_C_C = null;
	private static BioRef _alertTimeBioRef_6 = null;
	private static BioRef _alertSubscrEventBioRef_6 = null;

	/**
	 * Group 7: like group 4, but the offset argument is the String "interaction_offset".
	 */
	private static BioRef _subscriptionBioRef_7 = null;
	private static BioRef _alertTimeBioRef_7 = null;
	private static BioRef _alertRecurTimeBioRef_7 = null;

	/**
	 * Group 8: like group 1, but the relative-time argument is the String "interaction_offset".
	 */
	private static BioRef _subscriptionBioRef_8 = null;
	private static BioRef _alertTimeBioRef_8 = null;
	private static BioRef _alertRecurTimeBioRef_8 = null;

	/**
	 * The constructor of the class.
	 * Passes the test case name to the super constructor.
	 *
	 * @param	caseName		test case name
	 */
	public AlertsServiceAPITest(String caseName)
	{
		// JUnit 3 uses this name to find, by reflection, the test method that the instance will
		// run.
		super(caseName);
	}

	/**
	 * This method is invoked before test methods are called.
	 */
	public void setUp() throws Exception
	{
		// No per-test fixture is built here; each test obtains its own services.
		super.setUp();
	}

	/**
	 * This method is invoked after test methods are called.
	 */
	public void tearDown() throws Exception
	{
		super.tearDown();
	}

	/**
	 * Builds the suite by hand because the tests depend on one another through the static
	 * references.
	 */
	public static Test suite()
	{
        // A TestSuite runs its tests in the order they are added, which is what makes the
        // dependencies below hold.
        TestSuite suite = new TestSuite();

		try
		{
			// Must run first: it produces _alertEventBioRef_1.
			suite.addTest( new AlertsServiceAPITest("testCreateAlertEvent"));

			// Reads the event reference and fills the group 1–5, 7 and 8 references.
			suite.addTest( new AlertsServiceAPITest("testCreateSubscriptions"));

			// Needs the group 5 references left by the previous test.
			suite.addTest( new AlertsServiceAPITest("testUpdateSubscriptions"));

			// Creates its own data, so it does not depend on earlier tests.
			suite.addTest( new AlertsServiceAPITest("testCancelSubscriptions"));

			// Last, so it can delete every bio the earlier tests left behind.
			suite.addTest( new AlertsServiceAPITest("testCleanup"));
			
		} 
		catch (Exception e)
		{
			// A failure while building is only printed, and the partly filled suite is still
			// returned.
			e.printStackTrace();
		}

		return suite;
	}

	/**
	 * Test Case - Create Alert Event
	 */
	public void testCreateAlertEvent()
	{
		// Declared outside the try so the finally block can clean up whatever was obtained before
		// a failure.
		BioService bioService = null;
		UnitOfWork uow_createEvent = null;
		UnitOfWork uow_checkEvent = null;
		AlertsService alertsService = null;
		Bio alertEventBio_new;

		try
		{
			// Populate data
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			// New bios stay in this unit of work until save() writes them.
			uow_createEvent = bioService.getUnitOfWork();
			
			// Create AlertsService component
			EpnyServiceManager espnyServiceManager = EpnyServiceManagerFactory.getInstance();
			// The service is looked up by name from the manager singleton, not constructed.
			alertsService = (AlertsService)espnyServiceManager.getLocalService("AlertsService");

			// Figure out the ids of the always true expression and the application module
			Metadata singleton = Metadata.getInstance();
			// The expression and module are looked up by name in the loaded metadata, so both must
			// already exist there.
			GUID trueExprId = singleton.getDBLExpression("alertsTrueExpr").getID();
			GUID moduleId = singleton.getApplicationModule("Alerts").getID();

			// Put data in the bio. Call createAlertEvent with some VALID data.
			alertEventBio_new = alertsService.createAlertEvent(uow_createEvent, "Test_Alert_Event_5", "This is alert event 5",
								1/*_alertType*/, null /*_window_id*/, trueExprId, "e_alert_interaction"/*_lifecycleId*/, 100/*_priority*/, true, moduleId);
			// Persists the new event bio.
			uow_createEvent.save();

			// Kept in a static field so the next tests can reach the event from their own units of
			// work.
			_alertEventBioRef_1 = alertEventBio_new.getBioRef();

			// Reset BioService
			bioService.cleanup();

			// Check if the bio was created or is found in this new unit of work
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			// The fetch goes through a unit of work from the newly obtained BioService, not
			// through uow_createEvent.
			uow_checkEvent = bioService.getUnitOfWork();

			// try to fetch the bio back
			try
			{
				// The returned bio is discarded; only a BioNotFoundException matters here.
				uow_checkEvent.fetchBio(_alertEventBioRef_1);
			}
			catch(BioNotFoundException bnfe)
			{
				// fail throws an AssertionFailedError, an Error rather than an Exception, so the
				// catch below does not absorb it and the test is reported as failed.
				fail("Alert Event bio not created");
			}
			
			// Force load the metadata from database afresh (only for testing)
			Metadata.reloadMetadata(System.getProperty("application.name"));
		}
		catch (Exception e)
		{
			// Any other exception also ends as a test failure, with the exception text as the
			// message.
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			// Runs on success and on failure alike; cleanup errors are swallowed so they cannot
			// replace the test's own result.
			try { if ( bioService != null ) bioService.cleanup(); } catch ( Exception e ) { }
			uow_createEvent = null;
			uow_checkEvent = null;
			// The service is released separately from the BioService.
			try { if ( alertsService != null ) alertsService.cleanup(); } catch ( Exception e ) { }
		}
	}

	/**
	 * Test Case - Create Event Subscriptions
	 */
	public void testCreateSubscriptions()
	{
		BioService bioService = null;
		UnitOfWork uow_createSubs = null;
		UnitOfWork uow_checkSubs = null;
		AlertsService alertsService = null;
		// Reused for each group in turn; the references are copied into the static fields after
		// each save.
		Bio subscriptionBio_new, alertTimeBio_new, alertRecTime_new;

		try
		{
			// Populate data
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			// One unit of work serves all seven groups, with a save after each group.
			uow_createSubs = bioService.getUnitOfWork();
			
			// Create AlertsService component
			EpnyServiceManager espnyServiceManager = EpnyServiceManagerFactory.getInstance();
			alertsService = (AlertsService)espnyServiceManager.getLocalService("AlertsService");

			// Fetch the event bio and use its id
			Bio alertEventBio_1 = uow_createSubs.fetchBio(_alertEventBioRef_1);

			// Figure out the id of the always true expression
			GUID trueExprId = Metadata.getInstance().getDBLExpression("alertsTrueExpr").getID();

			// Call the API createSubscription
			// 1. Create a Subscription
			subscriptionBio_new = alertsService.createSubscription (	uow_createSubs,
												"Sub1",
												"Sub1",//_subscriptionDesc,
												0, //subsType
												new GUID((String)alertEventBio_1.get("alert_event_id")),
												trueExprId,
												null, //_parentId,
												"e_alert_interaction", //_lifecycleId,
												null, //_alert_alias,
												100, //_priority
												true, //_email
												true, //_desktop
												false, //_mobile_device
												false  // _no_deploy
											);

			// Hangs the timing off the new subscription: 30 minutes relative, with _isStartTime 0.
			// The returned alert time bio is what the recurrence is attached to.
			alertTimeBio_new = alertsService.setSubscriptionRelativeTime (
												uow_createSubs,
												subscriptionBio_new,
												30, //_relMinutes
												0, //_isStartTime
												null //_parentId
											);

			// The recurrence takes the time bio, not the subscription: every 60, with an until
			// count of 0 and an until date of now.
			alertRecTime_new = alertsService.setSubscriptionRecurringTime (
												uow_createSubs,
												alertTimeBio_new,
												60, // _recPeriod
												0,  // _recUntilCount
												Calendar.getInstance() // _recUntilDate
											);
			
			// Saving per group persists that group before its references are recorded.
			uow_createSubs.save();

			_subscriptionBioRef_1 = subscriptionBio_new.getBioRef();
			_alertTimeBioRef_1 = alertTimeBio_new.getBioRef();
			_alertRecurTimeBioRef_1 = alertRecTime_new.getBioRef();
			
			// 2. Another subscription
			subscriptionBio_new = alertsService.createSubscription (	uow_createSubs,
												"Sub2",
												"Sub2",//_subscriptionDesc,
												0, //subsType
												new GUID((String)alertEventBio_1.get("alert_event_id")),
												trueExprId,
												null, //_parentId,
												"e_alert_interaction", //_lifecycleId,
												null, //_alert_alias,
												100, //_priority
												true, //_email
												true, //_desktop
												false,  //_mobile_device
												false   //_no_deploy
											);

			// An absolute alarm at the current moment replaces the relative time used in group 1.
			alertTimeBio_new = alertsService.setSubscriptionAbsoluteTime (
												uow_createSubs,
												subscriptionBio_new,
												Calendar.getInstance(), //_absAlarmDate
												null //_parentId
											);

			alertRecTime_new = alertsService.setSubscriptionRecurringTime (
												uow_createSubs,
												alertTimeBio_new,
												60, // _recPeriod
												0,  // _recUntilCount
												Calendar.getInstance() // _recUntilDate
											);
			
			uow_createSubs.save();

			_subscriptionBioRef_2 = subscriptionBio_new.getBioRef();
			_alertTimeBioRef_2 = alertTimeBio_new.getBioRef();
			_alertRecurTimeBioRef_2 = alertRecTime_new.getBioRef();

			// 3.
			subscriptionBio_new = alertsService.createSubscription (	uow_createSubs,
												"Sub3",
												"Sub3",//_subscriptionDesc,
												0, //subsType
												new GUID((String)alertEventBio_1.get("alert_event_id")),
												trueExprId,
												null, //_parentId,
												"e_alert_interaction", //_lifecycleId,
												null, //_alert_alias,
												100, //_priority
												true, //_email
												true, //_desktop
												false,  //_mobile_device
												false  // _no_deploy
											);

			// Arguments: field "date_entered", percent 0, total 10 minutes.
			alertTimeBio_new = alertsService.setSubscriptionBioTimePercent (
												uow_createSubs,
												subscriptionBio_new,
												"date_entered", // __dateFieldName,
												0, // _percent
												10, // _totalMinutes
												null // _parentId
											);

			alertRecTime_new = alertsService.setSubscriptionRecurringTime (
												uow_createSubs,
												alertTimeBio_new,
												60, // _recPeriod
												0,  // _recUntilCount
												Calendar.getInstance() // _recUntilDate
											);
			
			uow_createSubs.save();

			_subscriptionBioRef_3 = subscriptionBio_new.getBioRef();
			_alertTimeBioRef_3 = alertTimeBio_new.getBioRef();
			_alertRecurTimeBioRef_3 = alertRecTime_new.getBioRef();

			// 4.
			subscriptionBio_new = alertsService.createSubscription (	uow_createSubs,
												"Sub4",
												"Sub4",//_subscriptionDesc,
												0, //subsType
												new GUID((String)alertEventBio_1.get("alert_event_id")),
												trueExprId,
												null, //_parentId,
												"e_alert_interaction", //_lifecycleId,
												null, //_alert_alias,
												100, //_priority
												true, //_email
												true, //_desktop
												false,  //_mobile_device
												false  // _no_deploy
											);

			// The int 5 is passed as _totalMinutes, with reference type 1.
			alertTimeBio_new = alertsService.setSubscriptionBioTimeOffset (
												uow_createSubs,
												subscriptionBio_new,
												"date_entered", // __dateFieldName,
												5, // _totalMinutes
												1, // _refEventBioType
												null // _parentId
											);

			alertRecTime_new = alertsService.setSubscriptionRecurringTime (
												uow_createSubs,
												alertTimeBio_new,
												60, // _recPeriod
												0,  // _recUntilCount
												Calendar.getInstance() // _recUntilDate
											);
			
			uow_createSubs.save();

			_subscriptionBioRef_4 = subscriptionBio_new.getBioRef();
			_alertTimeBioRef_4 = alertTimeBio_new.getBioRef();
			_alertRecurTimeBioRef_4 = alertRecTime_new.getBioRef();

			// 5. Parent and 2 children
			subscriptionBio_new = alertsService.createSubscription (	uow_createSubs,
												"Sub5",
												"Sub5",//_subscriptionDesc,
												0, //subsType
												new GUID((String)alertEventBio_1.get("alert_event_id")),
												trueExprId,
												null, //_parentId,
												"e_alert_interaction", //_lifecycleId,
												null, //_alert_alias,
												100, //_priority
												true, //_email
												true, //_desktop
												false,  //_mobile_device
												false  // _no_deploy
											);

			// A child takes the parent bio itself plus nulls for name and description, and passes
			// true for _no_deploy. Both children share the same parent.
			Bio subscriptionBio_child_1 = alertsService.createChildSubscription (
												uow_createSubs,
												null, // _subscriptionName
												null, // __subscriptionDesc
												0, // _useParentEmail
												subscriptionBio_new, // _parentBio
												trueExprId, // __trueExprId
												"e_alert_interaction", //_lifecycleId
												null, // _alert_alias
												100, // _priority
												true // _no_deploy
											);

			Bio subscriptionBio_child_2 = alertsService.createChildSubscription (
												uow_createSubs,
												null, // _subscriptionName
												null, // __subscriptionDesc
												0, // _useParentEmail
												subscriptionBio_new, // _parentBio
												trueExprId, // __trueExprId
												"e_alert_interaction", //_lifecycleId
												null, // _alert_alias
												100, // _priority
												true // _no_deploy
											);
			
			// One save stores the parent and both children together.
			uow_createSubs.save();

			_subscriptionBioRef_5 = subscriptionBio_new.getBioRef();
			_subscriptionBioRef_5_C1 = subscriptionBio_child_1.getBioRef();
			_subscriptionBioRef_5_C2 = subscriptionBio_child_2.getBioRef();

			// 7.
			subscriptionBio_new = alertsService.createSubscription (	uow_createSubs,
												"Sub7",
												"Sub7",//_subscriptionDesc,
												0, //subsType
												new GUID((String)alertEventBio_1.get("alert_event_id")),
												trueExprId,
												null, //_parentId,
												"e_alert_interaction", //_lifecycleId,
												null, //_alert_alias,
												100, //_priority
												true, //_email
												true, //_desktop
												false,  //_mobile_device
												false  // _no_deploy
											);

			// Same method as group 4, but with a String where group 4 passes the int 5, so a
			// different overload is used.
			alertTimeBio_new = alertsService.setSubscriptionBioTimeOffset (
												uow_createSubs,
												subscriptionBio_new,
												"date_entered", // __dateFieldName,
												"interaction_offset", // _refEventBioId
												1, // _refEventBioType
												null // _parentId
											);

			alertRecTime_new = alertsService.setSubscriptionRecurringTime (
												uow_createSubs,
												alertTimeBio_new,
												60, // _recPeriod
												0,  // _recUntilCount
												Calendar.getInstance() // _recUntilDate
											);
			
			uow_createSubs.save();

			_subscriptionBioRef_7 = subscriptionBio_new.getBioRef();
			_alertTimeBioRef_7 = alertTimeBio_new.getBioRef();
			_alertRecurTimeBioRef_7 = alertRecTime_new.getBioRef();

			// 8.
			subscriptionBio_new = alertsService.createSubscription (	uow_createSubs,
												"Sub8",
												"Sub8",//_subscriptionDesc,
												0, //subsType
												new GUID((String)alertEventBio_1.get("alert_event_id")),
												trueExprId,
												null, //_parentId,
												"e_alert_interaction", //_lifecycleId,
												null, //_alert_alias,
												100, //_priority
												true, //_email
												true, //_desktop
												false,  //_mobile_device
												false  // _no_deploy
											);

			// Same method as group 1, but with the String "interaction_offset" where group 1
			// passes 30.
			alertTimeBio_new = alertsService.setSubscriptionRelativeTime (
												uow_createSubs,
												subscriptionBio_new,
												"interaction_offset", // _refEventBioId
												0, //_isStartTime
												null //_parentId
											);

			alertRecTime_new = alertsService.setSubscriptionRecurringTime (
												uow_createSubs,
												alertTimeBio_new,
												60, // _recPeriod
												0,  // _recUntilCount
												Calendar.getInstance() // _recUntilDate
												);
			
			uow_createSubs.save();

			_subscriptionBioRef_8 = subscriptionBio_new.getBioRef();
			_alertTimeBioRef_8 = alertTimeBio_new.getBioRef();
			_alertRecurTimeBioRef_8 = alertRecTime_new.getBioRef();

			// Reset BioService
			bioService.cleanup();

			// Check if the bio was created or is found in this new unit of work
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			// A fresh unit of work from a new BioService, as in testCreateAlertEvent.
			uow_checkSubs = bioService.getUnitOfWork();

			// try to fetch the bio back
			try
			{
				// Each reference is checked in its own try so the failure message names the exact
				// bio. fail throws, so the first missing bio ends the test and the later checks do
				// not run.
				uow_checkSubs.fetchBio(_subscriptionBioRef_1);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Subscription bio 1 not created");
			}
			try
			{
				// The time and recurrence bios are checked separately from their subscription,
				// because they are distinct bios.
				uow_checkSubs.fetchBio(_alertTimeBioRef_1);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Time bio 1 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertRecurTimeBioRef_1);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Recurring Time bio 1 not created");
			}

			try
			{
				uow_checkSubs.fetchBio(_subscriptionBioRef_2);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Subscription bio 2 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertTimeBioRef_2);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Time bio 2 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertRecurTimeBioRef_2);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Recurring Time bio 2 not created");
			}

			try
			{
				uow_checkSubs.fetchBio(_subscriptionBioRef_3);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Subscription bio 3 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertTimeBioRef_3);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Time bio 3 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertRecurTimeBioRef_3);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Recurring Time bio 3 not created");
			}

			try
			{
				uow_checkSubs.fetchBio(_subscriptionBioRef_4);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Subscription bio 4 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertTimeBioRef_4);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Time bio 4 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertRecurTimeBioRef_4);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Recurring Time bio 4 not created");
			}


			// Group 5 has no time bios, only the parent and its two children.
			try
			{
				uow_checkSubs.fetchBio(_subscriptionBioRef_5);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Subscription bio 5 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_subscriptionBioRef_5_C1);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Subscription bio 5 C1 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_subscriptionBioRef_5_C2);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Subscription bio 5 C2 not created");
			}

			// Numbering jumps from 5 to 7 because group 6 belongs to testCancelSubscriptions.
			try
			{
				uow_checkSubs.fetchBio(_subscriptionBioRef_7);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Subscription bio 7 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertTimeBioRef_7);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Time bio 7 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertRecurTimeBioRef_7);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Recurring Time bio 7 not created");
			}

			try
			{
				uow_checkSubs.fetchBio(_subscriptionBioRef_8);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Subscription bio 8 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertTimeBioRef_8);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Time bio 8 not created");
			}
			try
			{
				uow_checkSubs.fetchBio(_alertRecurTimeBioRef_8);
			}
			catch(BioNotFoundException bnfe)
			{
				fail("Alert Recurring Time bio 8 not created");
			}
		}
		catch (Exception e)
		{
			// Runtime problems, including a null static reference left by a failed earlier test,
			// end here as failures.
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			// The same release sequence as in the other tests.
			try { if ( bioService != null ) bioService.cleanup(); } catch ( Exception e ) { }
			uow_createSubs = null;
			uow_checkSubs = null;
			try { if ( alertsService != null ) alertsService.cleanup(); } catch ( Exception e ) { }
		}
	}

	/**
	 * Test Case - Update Subscriptions
	 *
	 * Uses subscriptions 5 and 5_C1
	 */
	public void testUpdateSubscriptions()
	{
		BioService bioService = null;
		UnitOfWork uow_updateSubs = null;
		UnitOfWork uow_checkSubs = null;
		AlertsService alertsService = null;
		Bio subscriptionBio_5, subscriptionBio_5_C1;

		try
		{
			// Populate data
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			uow_updateSubs = bioService.getUnitOfWork();

			// Create AlertsService component
			EpnyServiceManager espnyServiceManager = EpnyServiceManagerFactory.getInstance();
			alertsService = (AlertsService)espnyServiceManager.getLocalService("AlertsService");

			// Fetch the subscriptions for update
			subscriptionBio_5 = uow_updateSubs.fetchBio (_subscriptionBioRef_5);
			subscriptionBio_5_C1 = uow_updateSubs.fetchBio (_subscriptionBioRef_5_C1);

			// Type 2, priority 75, email on, desktop off. The returned bio replaces the local
			// reference.
			subscriptionBio_5 = alertsService.updateSubscription	( uow_updateSubs,
																	subscriptionBio_5,
																	null, //_subscriptionName
																	null, // _subscriptionDesc
																	2, // _subscriptionType 2- SLO
																	null,
																	null, // __trueExprId
																	null, // _dblFilterExpression
																	75, // _priority
																	true, // _email
																	false, // _desktop
																	false, // _mobile
																	false // _no_deploy
																);

			// Child update: type 2, priority 30, email on, and false for _no_deploy, which the
			// deployed_flag assertion below checks.
			subscriptionBio_5_C1 = alertsService.updateChildSubscription (	uow_updateSubs,
																			subscriptionBio_5_C1,
																			null, // _subscriptionName
																			null, // _subscriptionDesc
																			2, // _subscriptionType
																			null, // _alert_alias
																			null, // _dblFilterExpression
																			30, // _priority
																			true, // _email
																			false // _no_deploy
																		);

			// A single save stores both updates.
			uow_updateSubs.save();
			
			// Reset BioService
			bioService.cleanup();

			// Fetch the updated bios in a new unit of work
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			uow_checkSubs = bioService.getUnitOfWork();

			// The values are read back through a new BioService, so the assertions check stored
			// data.
			Bio subscriptionBio_5_New = uow_checkSubs.fetchBio (_subscriptionBioRef_5);
			Bio subscriptionBio_5_C1_New = uow_checkSubs.fetchBio (_subscriptionBioRef_5_C1);

			// subscription_type_lkp holds a lookup id string. AlertsDataUtil resolves it against
			// "alert_subscription_type_ad", where type 2 is expected to resolve to "slo".
			String subscriptionTypeId_SLO = (String)subscriptionBio_5_New.get ("subscription_type_lkp");
			String subscriptionTypeId_SLO_CHILD = (String)subscriptionBio_5_C1_New.get ("subscription_type_lkp");

			// Verify that the bios were indeed updated
			assertEquals ("The subscription type was not updated", "slo", AlertsDataUtil.getValueFromLookupID("alert_subscription_type_ad", subscriptionTypeId_SLO));
			// assertEquals compares with equals(), so an Integer 75 read from the bio matches by
			// value. A failed assertion is an Error and passes through the catch below.
			assertEquals ("The subscription priority was not updated", new Integer(75), (Integer)subscriptionBio_5_New.get("priority"));
			assertEquals ("The child subscription type was not updated", "slo", AlertsDataUtil.getValueFromLookupID("alert_subscription_type_ad", subscriptionTypeId_SLO_CHILD));
			assertEquals ("The child subscription priority was not updated", new Integer(30), (Integer)subscriptionBio_5_C1_New.get("priority"));
			// The expected deployed_flag is 0 after the child update passed false for _no_deploy.
			assertEquals ("The child subscription deployed_flag was not updated", new Integer(0), (Integer)subscriptionBio_5_C1_New.get("deployed_flag"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			try { if ( bioService != null ) bioService.cleanup(); } catch ( Exception e ) { }
			uow_updateSubs = null;
			uow_checkSubs = null;
			try { if ( alertsService != null ) alertsService.cleanup(); } catch ( Exception e ) { }
		}
	}

	/**
	 * Test Case - Cancel Subscriptions
	 *
	 * Uses a new subscription 6
	 */
	public void testCancelSubscriptions()
	{
		BioService bioService = null;
		UnitOfWork uow_cancelSubs = null;
		UnitOfWork uow_checkSubs = null;
		AlertsService alertsService = null;
		
		// Group 6 is local to this test; only its references go to static fields, for testCleanup.
		Bio subscriptionBio_6;
		Bio alertTimeBio_6; 
		Bio subscriptionBio_6_C;
		Bio subscriptionBio_6_C_C;
		Bio alertSubscrEventBio_6;

		try
		{
			// Populate data
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			uow_cancelSubs = bioService.getUnitOfWork();
			
			// Create AlertsService component
			EpnyServiceManager espnyServiceManager = EpnyServiceManagerFactory.getInstance();
			alertsService = (AlertsService)espnyServiceManager.getLocalService("AlertsService");

			// Create a Subscription
			subscriptionBio_6 = alertsService.createSubscription (	uow_cancelSubs,
												"Sub6",
												"Sub6",//_subscriptionDesc,
												0, //subsType
												null, // event id
												null, //trueExprId,
												null, //_parentId,
												"e_alert_interaction", //_lifecycleId,
												null, //_alert_alias,
												100, //_priority
												true, //_email
												true, //_desktop
												false,  //_mobile_device
												false  // _no_deploy
											);

			// Unlike groups 1–8, no event id or expression id was passed to createSubscription.
			// The alert time is set to the current moment.
			alertTimeBio_6 = alertsService.setSubscriptionAbsoluteTime (
												uow_cancelSubs,
												subscriptionBio_6,
												Calendar.getInstance(), //_absAlarmDate
												null //_parentId
											);

			// Create a child subscription
			subscriptionBio_6_C = alertsService.createChildSubscription (	uow_cancelSubs,
																	null, // _subscriptionName
																	null, // __subscriptionDesc
																	0, // _useParentEmail
																	subscriptionBio_6, // _parentBio
																	null, // __trueExprId
																	"e_alert_interaction", //_lifecycleId
																	null, // _alert_alias
																	100, // _priority
																	true // _no_deploy
																);
			// Create a child of the child
			subscriptionBio_6_C_C = alertsService.createChildSubscription (	uow_cancelSubs,
																			null, // _subscriptionName
																			null, // __subscriptionDesc
																			0, // _useParentEmail
																			subscriptionBio_6_C, // _parentBio
																			null, // __trueExprId
																			"e_alert_interaction", //_lifecycleId
																			null, // _alert_alias
																			100, // _priority
																			true // _no_deploy
																		);
			
			// Create an Alert Subscription Event
			alertSubscrEventBio_6 = AlertsDataUtil.createAlertSubscrEvent ( uow_cancelSubs,
																			subscriptionBio_6,
																			null, // _activationMobileDevice
																			null // _deactivationMobileDevice
																			);
			
			// One save stores the subscription, time, child, grandchild and subscription event
			// before cancellation. cancelSubscription takes only a BioRef, so it needs data
			// already in the store.
			uow_cancelSubs.save();

			_subscriptionBioRef_6 = subscriptionBio_6.getBioRef();
			_alertTimeBioRef_6 = alertTimeBio_6.getBioRef();
			_subscriptionBioRef_6_C = subscriptionBio_6_C.getBioRef();
			_subscriptionBioRef_6_C_C = subscriptionBio_6_C_C.getBioRef();
			// These references let testCleanup remove anything that cancellation leaves.
			_alertSubscrEventBioRef_6 = alertSubscrEventBio_6.getBioRef();

			// Cancel the subscription
			alertsService.cancelSubscription(_subscriptionBioRef_6);

			// Reset BioService
			bioService.cleanup();
			
			// The cancelled state is read through a new BioService, as in the other tests.
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			uow_checkSubs = bioService.getUnitOfWork();

			// try to fetch the bios back; a bio that is not found counts as deleted
			try
			{
				// Two outcomes pass: the bio cannot be found (empty catch), or it is returned
				// marked as deleted.
				Bio subscriptionBio = uow_checkSubs.fetchBio (_subscriptionBioRef_6);
				// An assertTrue failure is an Error, so it escapes the empty BioNotFoundException
				// catch and the outer Exception catch.
				assertTrue ("Subscription bio 6 not deleted", subscriptionBio.isDeleted());
			}
			catch(BioNotFoundException bnfe)
			{
			}
			try
			{
				Bio alertTimeBio = uow_checkSubs.fetchBio (_alertTimeBioRef_6);
				assertTrue ("Alert Time bio 6 not deleted", alertTimeBio.isDeleted());
			}
			catch(BioNotFoundException bnfe)
			{
			}
			try
			{
				// Cancelling the parent is expected to reach the child as well.
				Bio subscriptionChildBio = uow_checkSubs.fetchBio (_subscriptionBioRef_6_C);
				assertTrue ("Subscription Child bio 6 not deleted", subscriptionChildBio.isDeleted());
			}
			catch(BioNotFoundException bnfe)
			{
			}
			try
			{
				// The subscription event was created through AlertsDataUtil, not the service, but
				// is still expected to go with the subscription.
				Bio alertSubscEventBio = uow_checkSubs.fetchBio (_alertSubscrEventBioRef_6);
				assertTrue ("Alert Subscription Event bio 6 not deleted", alertSubscEventBio.isDeleted());
			}
			catch(BioNotFoundException bnfe)
			{
			}
			try
			{
				// Checked last: the grandchild is two levels below the cancelled subscription.
				Bio subscriptionChildCBio = uow_checkSubs.fetchBio (_subscriptionBioRef_6_C_C);
				assertTrue ("Subscription Child's Child bio 6 not deleted", subscriptionChildCBio.isDeleted());
			}
			catch(BioNotFoundException bnfe)
			{
			}
		}
		catch (Exception e)
		{
			// Unexpected exceptions become failures, as in the other tests.
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			try { if ( bioService != null ) bioService.cleanup(); } catch ( Exception e ) { }
			uow_cancelSubs = null;
			uow_checkSubs = null;
			try { if ( alertsService != null ) alertsService.cleanup(); } catch ( Exception e ) { }
		}
	}

	/** 
	 * Test Case - cleanup: deletes all bios created by previous test cases
	 */
	public void testCleanup()
	{
		BioService bioService = null;
		UnitOfWork uow = null;
		Bio bio = null;

		try
		{
			// Populate data
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			// A single unit of work serves every delete below.
			uow = bioService.getUnitOfWork();

			// Each delete has its own try and save, so a missing bio or a null reference from a
			// failed earlier test skips only that bio. Each delete is stored before the next
			// begins.
			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_1); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertTimeBioRef_1); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertRecurTimeBioRef_1); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }

			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_2); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertTimeBioRef_2); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertRecurTimeBioRef_2); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }

			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_3); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertTimeBioRef_3); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertRecurTimeBioRef_3); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }

			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_4); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertTimeBioRef_4); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertRecurTimeBioRef_4); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }

			// delete the event created
			try
			{
				// The event is deleted after groups 1–4 but before groups 5, 7 and 8, whose
				// subscriptions were also built on it.
				bio = uow.fetchBio (_alertEventBioRef_1); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }


			// delete all 5's subscription children
			try
			{
				// Children are removed before their parent.
				bio = uow.fetchBio (_subscriptionBioRef_5_C1); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_5_C2); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			
			// delete all 5's subscriptions
			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_5); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }

			// delete 6's subscription event and subscription children (2)
			try
			{
				// For group 6, the subscription event, then the grandchild, then the child go
				// before the subscription and its time.
				bio = uow.fetchBio (_alertSubscrEventBioRef_6); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_6_C_C); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_6_C); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			// delete all 6's subscription & time (if it was not already deleted in its test case)
			try
			{
				// Normally already gone after cancellation. Either the fetch throws or delete acts
				// on a deleted bio, and both paths are swallowed.
				bio = uow.fetchBio (_subscriptionBioRef_6); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertTimeBioRef_6); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }

			
			// delete 7
			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_7); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertTimeBioRef_7); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertRecurTimeBioRef_7); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }

			// delete 8
			try
			{
				bio = uow.fetchBio (_subscriptionBioRef_8); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertTimeBioRef_8); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }
			try
			{
				bio = uow.fetchBio (_alertRecurTimeBioRef_8); 
				bio.delete();
				uow.save();
			} catch (Exception e) { }

			// Force load the metadata from database afresh (only for testing) 
			try
			{
				// Mirrors the reload done after creating the event, so the metadata is read again
				// from the database after the deletions.
				Metadata.reloadMetadata(System.getProperty("application.name"));
			} catch (Exception e) { }
		}
		catch (Exception e)
		{
			// This test never calls fail, so even an error obtaining the BioService is only
			// printed.
			e.printStackTrace();
		}
		finally
		{
			// Releases the BioService whether or not the deletes succeeded.
			try { if ( bioService != null ) bioService.cleanup(); } catch ( Exception e ) { }
			uow = null;
		}
	}
}

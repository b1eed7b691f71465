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
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <b>Description</b><br/>
 * <code>AlertsSubscriptionBioRefTest</code> tests subscriptions with bio refs
 */
public class AlertsSubscriptionBioRefTest extends ServerSideEpnyTestCase {

	/**
	 * These refs are static because testSubscriptionBioRef and testCleanup run on separate
	 * instances built in suite().
	 */
	private static BioRef _alertEventBioRef = null;
	private static BioRef _subscriptionBioRef = null;
	private static BioRef _applicationBioRef1 = null;
	private static BioRef _applicationBioRef2 = null;

	public AlertsSubscriptionBioRefTest(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
	}
	public void tearDown() throws Exception {
		super.tearDown();
	}

	public static Test suite() {
		TestSuite suite = new TestSuite();
		try {
			// Registration order matters: testCleanup deletes what the first test saved.
			suite.addTest(new AlertsSubscriptionBioRefTest("testSubscriptionBioRef"));
			suite.addTest(new AlertsSubscriptionBioRefTest("testCleanup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suite;
	}

	/**
	 * Tests a subscription with the action fired by an event Bio and the filter
	 * expression also has an event Bio backing.
	 */
	public void testSubscriptionBioRef()
	{
		BioService		bs 			= null;
		UnitOfWork		uow 		= null;
		AlertsService	as			= null;

		try 
		{
			//-------------------------------------------
			// Get what we need to get started
			//-------------------------------------------
			bs = BioServiceUtil.getBioService(System.getProperty("application.name"));
			uow = bs.getUnitOfWork();
			// AlertsService is obtained as a local service and cast. A null result surfaces as an
			// exception and fails the test.
			EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
			as = (AlertsService)esm.getLocalService("AlertsService");

			// create application Bio
			Bio app = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(), false, 50, false);
			uow.save();
			// Two interactions are saved. Only the first is bound to the subscription; the second
			// is the negative case.
			_applicationBioRef1 = app.getBioRef();
			Bio app2 = AlertsTestUtil.createInteraction(uow, Calendar.getInstance(), false, 50, false);
			uow.save();
			_applicationBioRef2 = app2.getBioRef();


			// Create alert event using a Bio Trigger, AlertEvent will have a TriggerID
			Metadata md = Metadata.getInstance();
			
			// One expression id serves as both the event trigger and the subscription filter. A
			// missing expression throws and fails the test.
			GUID expressionId = md.getDBLExpression("alertsTrueExpr").getID();
			GUID triggerIbrExprId = expressionId;
			GUID filterIbrExprId = expressionId;
			GUID alertEventModuleID = md.getApplicationModule("Alerts").getID();

			Bio alertEventBio = as.createAlertEvent
			(
					uow,
					"Test_Alert_Event_Bio_Ref",  //AlertEvent Name
					"This is alert event bio ref", //AlertEvent Description
					1, //AlertEvent Priority
					null, //TASK ID = NULL
					triggerIbrExprId, //If this were non-null, would result in use of IBR when processing AlertEvent
					"e_alert_interaction", //Application Class Name, basically a table name
					100,
					true,
					alertEventModuleID
			);
			uow.save();
			_alertEventBioRef = alertEventBio.getBioRef();

			// Metadata is reloaded after the event is saved, so the subscription created next can
			// resolve it.
			Metadata.reloadMetadata(System.getProperty("application.name"));

			//-------------------------------------------
			// Step 0. Add an event and a filter to
			// a subscription
			//-------------------------------------------
			Bio epnySubscriptionBio = as.createSubscription
			(
					uow, 
					"Sub", 
					"Sub",
					0, 
					new GUID((String)alertEventBio.get("alert_event_id")), 
					filterIbrExprId,
					_applicationBioRef1, 
					"e_alert_interaction", 
					null, 
					100, 
					true, 
					true, 
					true, 
					false
			);
			// The subscription must be saved before actions are attached, because attachment takes
			// its BioRef.
			uow.save();
			_subscriptionBioRef = epnySubscriptionBio.getBioRef();

			// -----------------------------------------
			// Step 1. Bind the subscription Ibr
			// -----------------------------------------

			// Add an action
			HashMap parmValues = new HashMap<>();
			// The task name given here is the value the later queries search for, so the two
			// strings must match.
			parmValues.put("task_name", "test_bio_ref");
			as.attachSubscriptionAction(_subscriptionBioRef, "TestAction", 100, parmValues);

			// at this point, an 'e_alert_task' should NOT be there
			BioCollection tasks = uow.findByQuery(new Query("e_alert_task", "e_alert_task.task_name = 'test_bio_ref'", null));
			// Before any interaction changes, no task may exist. A null result or an empty
			// collection both count as none.
			assertTrue("Action has fired prematurely", (tasks == null || tasks.size() <= 0));

			// Fire the subscription Bio
			app.set("duration", new Integer(33));
			// Saving a change to the bound interaction is what fires the subscription.
			uow.save();

			// Wait for processing
			Thread.sleep(5000);


			// at this point, an 'e_alert_task' should now be there
			tasks = uow.findByQuery(new Query("e_alert_task", "e_alert_task.task_name = 'test_bio_ref'", null));
			// Firing is checked only after the fixed five-second wait. A task created later than
			// that fails this assertion.
			assertTrue("Action has not fired", (tasks != null && tasks.size() > 0));
			Bio task = tasks.elementAt(0);
			// The fired task is deleted so the next check starts from zero tasks.
			task.delete();
			uow.save();

			// Update the second application Bio, which the subscription does not reference
			app2.set("duration", new Integer(22));
			// The second interaction is not referenced by the subscription, so this save must not
			// create a task.
			uow.save();

			// Wait for processing
			Thread.sleep(5000);

			// at this point, an 'e_alert_task' should NOT be there
			tasks = uow.findByQuery(new Query("e_alert_task", "e_alert_task.task_name = 'test_bio_ref'", null));
			assertTrue("Action has erroneously fired", (tasks == null || tasks.size() <= 0));

		} catch (Exception e) {
			e.printStackTrace();
			fail ("Error: " + e.toString());
		}
		finally
		{
			// Actions are detached even when the test fails. If as is null, the resulting
			// exception is swallowed.
			try { if (bs 			!= null) bs.cleanup(); } catch (Exception se) {}
			uow 		= null;

			try { as.detachAllSubscriptionActions(_subscriptionBioRef); } catch (Exception e) {}

			try { if (as	 != null) as.cleanup(); } catch (Exception e) {}
		}
	}

	/**
	 * Application Bios are deleted first, then the subscription, then the event. Each failure,
	 * even an Error, is ignored.
	 */
	public void testCleanup()
	{     
		BioService		bs 			= null;
		UnitOfWork		uow 		= null;
		AlertsService	as			= null;

		try {

			//-------------------------------------------
			// Get what we need to get started
			//-------------------------------------------
			bs 			= BioServiceUtil.getBioService(System.getProperty("application.name"));
			uow        	= bs.getUnitOfWork();

			//---------------------------------
			// Delete the the saved Bio tasks
			// delete subscription first so that AlertEvent no longer has ContainedBios (subscriptions) associated with it
			//---------------------------------
			try { uow.fetchBio(_applicationBioRef1).delete(); uow.save();} catch (Throwable se) {}
			try { uow.fetchBio(_applicationBioRef2).delete(); uow.save();} catch (Throwable se) {}
			try { uow.fetchBio(_subscriptionBioRef).delete(); uow.save();} catch (Throwable se) {}
			try { uow.fetchBio(_alertEventBioRef).delete(); uow.save();} catch (Throwable se) {}

			//------------------------------------------------
			// Perform a complete refresh, this will reset other tests if run multiple times
			//------------------------------------------------
			try{Metadata.reloadMetadata(System.getProperty("application.name"));} catch (Throwable e) {}


		} catch (Exception e)  {
			e.printStackTrace();
		}
		finally
		{
			try { if (bs 			!= null) bs.cleanup(); } catch (Exception se) {}
			uow 		= null;
		}
	}

}

/*
 * Checks that a subscription saved for a new alert event can be found by querying on that event's
 * ID. testAll runs the query test and then cleanup, and the two share the static BioRefs set after
 * each save. The query test creates the event and saves it, refreshes alert event metadata across
 * the cluster, creates a subscription keyed by the event's alert_event_id and saves it. It then
 * resolves the event by name through Metadata and queries e_alert_subscription through a fresh
 * BioService. Cleanup deletes the subscription before the event and refreshes the metadata again.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.AlertEvent;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <b>Description</b><br/>
 * <code>AlertsQueryTest</code> tests subscription queries
 */
public class AlertsQueryTest extends ServerSideEpnyTestCase {

	/**
	 * Assigned just after each save and read by testCleanup; they stay null if the query test
	 * stops before its save.
	 */
	private static BioRef _alertEventBioRef = null;
	private static BioRef _subscriptionBioRef = null;


	//-- Meta Info --//
	public interface TEST_META_AE
	{
		/**
		 * The same name creates the event and later looks it up through metadata.getAlertEvent, so
		 * both uses must agree.
		 */
		static final String NAME = "Test_Alert_Event_3";
	}

	public AlertsQueryTest(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
	}
	public void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Only testAll is registered, so testCleanup runs only as the second step of testAll.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();
		try {
			suite.addTest(new AlertsQueryTest("testAll"));		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suite;
	}

	/**
	 * Cleanup depends on the BioRefs set by the first call, so the order is fixed; fail throws an
	 * Error that the catch blocks do not trap, so cleanup runs only when the query test returns
	 * normally.
	 */
	public void testAll()
	{
		testAlertEventSubscriptionQuery();
		testCleanup();
	}

	public void testAlertEventSubscriptionQuery()
	{
		BioService		bs 			= null;
		UnitOfWork		uow 		= null;
		UnitOfWork		uow2 		= null;
		Metadata		metadata	= null;

		try 
		{
			//-------------------------------------------
			// Get what we need to get started
			//-------------------------------------------
			bs 			= BioServiceUtil.getBioService(System.getProperty("application.name"));
			uow        	= bs.getUnitOfWork();

			//------------------------------------------------
			// Create alert event with no subscriptions
			//------------------------------------------------
			GUID alertEventModuleID = null;
			Bio epnyTaskBio = AlertsDataUtil.createAlertEvent
			(
					uow, 
					TEST_META_AE.NAME, 
					"This is alert event 3", 
					1, 
					null,
					null,
					"e_alert_task",
					100,
					false,
					alertEventModuleID
			);
			// Saving here lets getBioRef point at a stored row and lets the metadata refresh below
			// see the new event.
			uow.save();
			_alertEventBioRef = epnyTaskBio.getBioRef();

			//------------------------------------------------
			// Reload
			//------------------------------------------------
			Metadata.RefreshInfo ri = new Metadata.RefreshInfo(
					false, //refresh enums
					false, //refresh lkps
					false, //refresh expr
					false  //refresh roles
			);
			// All four RefreshInfo flags are false, so this call limits the cluster-wide refresh
			// to alert event metadata.
			ri.refreshAlertEventMetadata();
			Metadata.triggerClusterWideMetadataRefresh(System.getProperty("application.name"), ri);


			//------------------------------------------------
			// Add subscription for that alert event
			//------------------------------------------------
			Bio subscriptionBio = AlertsDataUtil.createSubscription
			(
					uow, 
					"Sub1", 
					"Sub1",
					0,
					new GUID((String)epnyTaskBio.get("alert_event_id")),
					null,
					null,
					"e_alert_task",
					null, 
					null, 
					null, 
					100, 
					false, 
					true, 
					true, 
					false, 
					false, 
					false
			);
			// The subscription links to the event through the event's alert_event_id column, which
			// is read as a String and wrapped in a GUID.
			uow.save();
			_subscriptionBioRef = subscriptionBio.getBioRef();


			//------------------------------------------------
			// Reload to so refreshed metadata is cached for later lookups
			//------------------------------------------------
			metadata = Metadata.getInstance();

			//-------------------------------------------
			// Verify we can query for the saved Bio
			//-------------------------------------------
			AlertEvent ae = metadata.getAlertEvent(TEST_META_AE.NAME);
			// A null here means the refreshed metadata has no event under TEST_META_AE.NAME.
			if (ae == null)
			{
				fail ("Alert Event '" + TEST_META_AE.NAME + "' not found");
			}
			else
			{
				// The first service is released and a new one obtained, so the query runs through
				// a UnitOfWork other than the one that created the rows.
				bs.cleanup();
				bs 			= BioServiceUtil.getBioService(System.getProperty("application.name"));
				uow2        = bs.getUnitOfWork();

				// The filter text embeds the event's ID in single quotes; it is built by string
				// concatenation.
				Query q = new Query("e_alert_subscription", "e_alert_subscription.alert_event_id = '" + ae.getAlertEventId() + "'", null);

				BioCollection sub = uow2.findByQuery(q);
				
				// Any non-empty result passes, so two or more matching subscriptions also count as
				// success.
				if (sub.size() == 0)
				{ 
					fail("Subscription not found");
				}
			} // end else


		} catch (Exception e)  {
			e.printStackTrace();
			fail ("Error: " + e.toString());
		}
		finally
		{
			// Release errors are swallowed so they cannot replace the test's own result.
			try { if (bs 			!= null) bs.cleanup(); } catch (Exception se) {}
			uow 		= null;
			uow2 		= null;
			// Metadata is closed only if getInstance was reached.
			try { if (metadata		!= null) metadata.close(); } catch (Exception e) {}
		}
	}


	public void testCleanup()
	{     
		BioService		bs 			= null;
		UnitOfWork		uow 		= null;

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
			try { uow.fetchBio(_subscriptionBioRef).delete(); uow.save();} catch (Exception se) {}
			// Each delete and save has its own try, so a failed fetch or delete, such as one with
			// a null BioRef, does not block the other.
			try { uow.fetchBio(_alertEventBioRef).delete(); uow.save();} catch (Exception se) {}


			//------------------------------------------------
			// Perform a complete refresh, this will reset other tests if run multiple times
			//------------------------------------------------
			try
			{
				Metadata.RefreshInfo ri = new Metadata.RefreshInfo(
						false, //refresh enums
						false, //refresh lkps 
						false, //refresh expr
						false  //refresh roles
				);
				ri.refreshAlertEventMetadata();
				// This refresh drops the deleted event from cached alert event metadata, so a
				// repeat run can create it again under the same name.
				Metadata.triggerClusterWideMetadataRefresh(System.getProperty("application.name"), ri);
			} catch (Exception e) {}


		} catch (Exception e)  {
			// Errors are only printed, so cleanup never fails the run.
			e.printStackTrace();
		}
		finally
		{
			try { if (bs 			!= null) bs.cleanup(); } catch (Exception se) {}
			uow 		= null;
		}
	}

}

/*
 * Runs an alert event metadata test through its full life cycle inside one JUnit test, testAll.
 * testAll creates an alert event bio from fixed constants, then reads it back through the Metadata
 * cache and compares each field, then deletes it from the store. A final cleanup step then removes
 * the created bio by its saved reference. The create and delete steps work through a BioService
 * unit of work and then trigger a cluster-wide metadata refresh, so that later steps reading
 * Metadata see the change. The static bio reference is the state shared between the create step
 * and the cleanup step, so the steps depend on being called in this order.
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
 * This class contains JUnit Tests for the alert event section of meta data
 */
public class AlertsMetaTest extends ServerSideEpnyTestCase {
	/**
	 * Set by testCreateMeta once the new event is saved and read by testCleanup. It stays null if
	 * creation fails before that point, and the fetch in testCleanup then fails quietly.
	 */
	private static BioRef _alertEventBioRef = null;

	/**
	 * Fixture values for the one alert event this test creates. testFetchMeta compares the stored
	 * fields against these same constants.
	 */
	public interface TEST_META_AE1 {
		public final static String NAME = "Test_Alert_Event_1"; 
		public final static String DESCRIPTION = "This is test alert event one";
		public final static int TYPE = 1; 
		/**
		 * Owner and trigger are null, so testFetchMeta expects null back for both.
		 */
		public final static GUID OWNER_ID = null; 
		public final static GUID TRIGGER_ID = null;
		public final static String APP_BIO_TYPE = "e_alert_interaction";
		public final static int PRIORITY = 100;
		public final static boolean IS_ENABLED = false;
		public final static boolean EDGE_TRIGGERED = true;
		/**
		 * The module is found by this GUID, and testFetchMeta compares it with the ID of the
		 * stored event's module.
		 */
		public final static GUID MODULE_ID = new GUID("BC939B236B6D479AA6108325AB6CC6B6");
	}

	/**
	 * Constructor
	 * @param s
	 */
	public AlertsMetaTest(String s) {
		// The name selects the test method to run. suite() passes "testAll".
		super(s);
	}

	/**
	 * Prepares the class for testing
	 */
	public void setUp() throws Exception {
		
		// Call the superclass implementation
		super.setUp();
		
	}
	
	/**
	 * Cleans up the class after testing
	 */
	public void tearDown() throws Exception {
				
		// Call the superclass implementation
		super.tearDown();
		
	}

	/**
	 * Adds tests to the TestSuite, in order
	 * @return
	 */
	public static Test suite() {

		// Only testAll is added, because the individual steps depend on each other's order and
		// shared state.
		TestSuite suite = new TestSuite();

		try {

			// Create the tests in order
			suite.addTest(new AlertsMetaTest("testAll"));

		} catch (Exception x) {

			// A construction error is printed and an empty suite is returned instead.
			x.printStackTrace();

		}

		return suite;

	}

	/**
	 * Represents the entire set of tests
	 */
	public void testAll() {
		
		// Execute the steps
		testCreateMeta();
		// Fetch must follow create, because it reads the Metadata cache that testCreateMeta
		// refreshes.
		testFetchMeta();
		// Delete runs after the fetch so the event still exists while its fields are checked.
		testDeleteMeta();
		
		// Cleanup
		testCleanup();
		
	}	

	/**
	 * Tests meta creation
	 */
	public void testCreateMeta()	{
	
		BioService service = null;
		UnitOfWork uow = null;
		
		try {

			// Obtain the bio service
			service = BioServiceUtil.getBioService(System.getProperty("application.name"));						
			// The unit of work gathers the new bio until save() writes it.
			uow = service.getUnitOfWork();
	
			// Create an alert event
			Bio bio = AlertsDataUtil.createAlertEvent(uow, TEST_META_AE1.NAME, TEST_META_AE1.DESCRIPTION, TEST_META_AE1.TYPE, TEST_META_AE1.OWNER_ID, TEST_META_AE1.TRIGGER_ID, TEST_META_AE1.APP_BIO_TYPE, TEST_META_AE1.PRIORITY, TEST_META_AE1.IS_ENABLED, TEST_META_AE1.EDGE_TRIGGERED, TEST_META_AE1.MODULE_ID);
			// The event is saved before its reference is kept and before the query, so both see
			// the stored row.
			uow.save();
			
			// Retain the bioref
			_alertEventBioRef = bio.getBioRef();
			
			// Query for the alert event
			Query query = new Query("meta_alert_event", "meta_alert_event.alert_event_name = '" + TEST_META_AE1.NAME + "'", null);
			// The stored event is looked up again by name to confirm the save reached the store.
			BioCollection coll = uow.findByQuery(query);
			// No match means the create did not persist, and the method stops after the failure.
			if (coll.size(false) == 0) {
				fail("Alert Event '" + TEST_META_AE1.NAME + "' not created");
				return;
			}
			
			// Refresh the metadata cache
			Metadata.RefreshInfo _info = new Metadata.RefreshInfo(false, false, false, false);
			// Marks only the alert event section for refresh before the cluster-wide refresh is
			// triggered.
			_info.refreshAlertEventMetadata();
			// Needed because testFetchMeta reads Metadata.getInstance() instead of querying the
			// store, so the new event must reach that cache first.
			Metadata.blockAndTriggerClusterWideMetadataRefresh(System.getProperty("application.name"), _info);

		} catch (Exception x) {
		
			x.printStackTrace();
			fail("Error: " + x.toString());
			return;

		} finally {
			
			try {
				// The service is cleaned up whether the step passed, failed or threw.
				if (service != null)
					service.cleanup();
			} catch (Exception x2) {
				// Ignore;
			}
			uow = null;
			
		}
				
	}
	
	/**
	 * Tests meta fetch
	 */
	public void testFetchMeta()	{
	
		// Kept outside the try so the finally block can close it.
		Metadata metadata = null;
		
		try {

			// Obtain the metadata
			metadata = Metadata.getInstance();
	
			// Obtain the alert event metadata
			AlertEvent alertEvent = metadata.getAlertEvent(TEST_META_AE1.NAME);
			// The other checks would dereference alertEvent, so a missing event stops the method
			// here.
			if (alertEvent == null) {
				fail("Alert Event '" + TEST_META_AE1.NAME + "' not found");
				return;
			}
			
			assertEquals("The alert event name does not match.", TEST_META_AE1.NAME, alertEvent.getAlertEventName());
			assertEquals("The alert event description does not match.", TEST_META_AE1.DESCRIPTION, alertEvent.getDescription());
			// The event type is compared by its lookup value, converted from the stored ID, rather
			// than against the integer TYPE constant.
			assertEquals("The alert event type does not match.", "after_update", AlertsDataUtil.getValueFromLookupID("alert_event_type_ad", alertEvent.getEventTypeId()));
			assertEquals("The alert event owner id does not match.", TEST_META_AE1.OWNER_ID, alertEvent.getOwnerId());
			// The trigger ID is wrapped in a GUID only when present, so a null stored value
			// compares equal to the null constant.
			assertEquals("The alert event trigger id does not match.", TEST_META_AE1.TRIGGER_ID, alertEvent.getTriggerIbrExprId() == null ? null : new GUID(alertEvent.getTriggerIbrExprId()));
			assertEquals("The alert event app bio type does not match.", TEST_META_AE1.APP_BIO_TYPE, alertEvent.getAppBioName());
			// The int and boolean constants are boxed so assertEquals compares them as objects
			// with the getter results.
			assertEquals("The alert event priority does not match.", new Integer(TEST_META_AE1.PRIORITY), alertEvent.getPriority());
			assertEquals("The alert event enabled flag does not match.", new Boolean(TEST_META_AE1.IS_ENABLED), alertEvent.getEnabledFlag());
			assertEquals("The alert event edge_triggered flag does not match.", new Boolean(TEST_META_AE1.EDGE_TRIGGERED), alertEvent.getEdgeTriggered());
			// The module is compared by its ID only.
			assertEquals("The alert event module id does not match.", TEST_META_AE1.MODULE_ID, alertEvent.getAppModule().getID());
			
		} catch (Exception x) {
		
			x.printStackTrace();
			fail("Error: " + x.toString());
			return;

		} finally {
			
			try {
				// The metadata instance is closed on every path, and errors while closing are
				// ignored.
				if (metadata != null) {
					metadata.close();
				}
			} catch (Exception x) {
				// Ignore
			}
		}
				
	}

	/**
	 * Tests meta delete
	 */
	public void testDeleteMeta()	{
	
		BioService service = null;
		UnitOfWork uow = null;
		
		try {

			// Obtain the bio service
			service = BioServiceUtil.getBioService(System.getProperty("application.name"));						
			uow = service.getUnitOfWork();
	
			// Query for the alert event
			Query query = new Query("meta_alert_event", "meta_alert_event.alert_event_name = '" + TEST_META_AE1.NAME + "'", null);
			// Looks up by name rather than by the saved reference, so every event with this name
			// is found.
			BioCollection coll = uow.findByQuery(query);
			if (coll.size(false) == 0) {
				fail("Alert Event '" + TEST_META_AE1.NAME + "' not found");
				return;
			}
			
			// Delete alert event
			for (int i=0; i<coll.size(); i++) {
				Bio alertEvent = coll.elementAt(i);
				alertEvent.delete();
			}
			// The deletes take effect only when saved, before the check that follows.
			uow.save();
			
			// Verify that it's been deleted
			coll = uow.findByQuery(query);
			// Any remaining match means the delete did not persist.
			if (coll.size(false) != 0) {
				fail("Alert Event '" + TEST_META_AE1.NAME + "' not deleted");
				return;
			}

			// Refresh the metadata cache
			Metadata.RefreshInfo _info = new Metadata.RefreshInfo(false, false, false, false);
			// This RefreshInfo is passed without a call to refreshAlertEventMetadata, unlike the
			// one in testCreateMeta.
			Metadata.blockAndTriggerClusterWideMetadataRefresh(System.getProperty("application.name"), _info);

		} catch (Exception x) {
		
			x.printStackTrace();
			fail("Error: " + x.toString());
			return;

		} finally {
			
			try {
				if (service != null)
					service.cleanup();
			} catch (Exception x2) {
				// Ignore;
			}
			uow = null;
			
		}
				
	}

	/**
	 * Cleans up the item created in testCreateMeta
	 */
	public void testCleanup() {
		
		BioService service = null;
		UnitOfWork uow = null;
		
		try {
			
			// Obtain the bio service
			service = BioServiceUtil.getBioService(System.getProperty("application.name"));						
			uow = service.getUnitOfWork();
	
			// Remove the test alert event
			try {
				// Uses the reference saved by testCreateMeta. If testDeleteMeta already removed
				// the row, or the reference is null, the exception is swallowed so cleanup still
				// goes on.
				Bio alertEvent = uow.fetchBio(_alertEventBioRef);
				alertEvent.delete();
				uow.save();
			} catch (Exception x2) {
				// Ignore;
			}

			// Refresh the metadata cache
			try {
				Metadata.RefreshInfo _info = new Metadata.RefreshInfo(false, false, false, false);
				_info.refreshAlertEventMetadata();
				// Refresh errors are ignored, so cleanup never fails the run.
				Metadata.triggerClusterWideMetadataRefresh(System.getProperty("application.name"), _info);
			} catch (Exception e) { }

		} catch (Exception x) {
			
			// Errors here are only printed; cleanup does not call fail().
			x.printStackTrace();
			return;

		} finally {
			
			try {
				if (service != null)
					service.cleanup();
			} catch (Exception x2) {
				// Ignore;
			}
			uow = null;
			
		}

	}
	
}

package com.quaretec.shr.alerts.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This class contains JUnit Tests for alert popup messages
 */
public class AlertsPopupTest extends ServerSideEpnyTestCase {

	public AlertsPopupTest(String s) {
		super(s);
	}

	/**
	 * Prepares the class for testing
	 */
	public void setUp() {
	}
	
	/**
	 * Cleans up the class after testing
	 */
	public void tearDown() {		
	}

	/**
	 * Adds tests to the TestSuite, in order
	 * @return
	 */
	public static Test suite() {

		TestSuite suite = new TestSuite();

		try {

			// Create the tests in order
			suite.addTest(new AlertsPopupTest("testPopup"));

		} catch (Exception x) {

			x.printStackTrace();

		}

		return suite;

	}

	/**
	 * Tests pushing a persistent alert popup
	 */
	public void testPopup() {
		
		BioService bioService = null;
		UnitOfWork uow = null;
		PushService pushService = null;
		Bio pushMessageBio = null;
		Bio alertPushMessageBio = null;

		try {

			EpnyServiceManager svcManager = EpnyServiceManagerFactory.getInstance();
			// Obtained as a local service under the name "PushService"; the cast assumes that
			// registration.
			pushService = (PushService) svcManager.getLocalService("PushService");
			
			// Obtain the bio service
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));						
			uow = bioService.getUnitOfWork();
	
			// Create a popup message
			pushMessageBio = uow.createBio("e_push_message");
			pushMessageBio.set("form_name", "AlertPopup");
			// The doubled backslash is a Java escape, so the stored user name contains a single
			// backslash.
			pushMessageBio.set("user_name", "EPIPHANY\\demo");
			pushMessageBio.set("obsolete_flag", new Integer(0));
			pushMessageBio.set("delivered_flag", new Integer(0));

			// Create an alert push message
			alertPushMessageBio = uow.createBio("e_alert_push_message");
			alertPushMessageBio.set("subject", "Popup Alert Subject");
			alertPushMessageBio.set("message", "Popup Alert Message");
			alertPushMessageBio.set("obsolete_flag", new Integer(0));
			uow.save();

			// Give the pushMessage an alertPushMessageRef
			pushMessageBio.set("push_app_bio_ref", alertPushMessageBio.getBioRef());
			// The link to the alert message is written in a second save, after both bios were
			// first saved. The popup is then pushed and held for 30 seconds before the finally
			// block deletes both bios.
			uow.save();
			
			// Push the popup
			pushService.pushPersistentPopup(pushMessageBio.getBioRef());
			
			// Wait for 30 seconds
			Thread.sleep(30 * 1000);
			
		} catch (Exception x) {
		
			x.printStackTrace();
			fail("Error: " + x.toString());
			return;

		} finally {
			
			// Each cleanup step has its own try so that one failure does not skip the rest. The
			// push message is deleted before the alert message it refers to.
			try {
				if (pushMessageBio != null)
					pushMessageBio.delete();
				uow.save();
			} catch (Exception x2) {
				// Ignore;
			}
			
			try {
				if (alertPushMessageBio != null)
					alertPushMessageBio.delete();
				uow.save();
			} catch (Exception x2) {
				// Ignore;
			}
			
			try {
				if (pushService != null)
					pushService.cleanup();
			} catch (Exception x2) {
				// Ignore;
			}
			
			try {
				if (bioService != null)
					bioService.cleanup();
			} catch (Exception x2) {
				// Ignore;
			}			
			
		}
		
	}

}

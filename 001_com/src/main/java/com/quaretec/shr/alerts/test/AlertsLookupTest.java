/*
 * Checks that the alerts lookup tables map values to IDs and back again without loss. For each
 * group of lookup codes it first resolves every value to its ID through AlertsDataUtil, then
 * converts each ID back and asserts that the original value returns. Two forms of ID lookup are
 * used: one takes a lookup name, and the other takes a bio type plus attribute name. The reverse
 * lookup always takes a lookup name. suite() runs only the single method it names, and any
 * exception during the checks becomes a test failure.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This class contains JUnit Tests for the alerts lookup values
 */
public class AlertsLookupTest extends ServerSideEpnyTestCase {

	/**
	 * Constructor
	 * @param s
	 */
	public AlertsLookupTest(String s) {
		// The string is the name of the test method to run, as suite() passes it
		// ("testFetchLookups").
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

		// The suite is built by hand so that only the listed method runs, in the order it is
		// added, rather than every public test method being picked up.
		TestSuite suite = new TestSuite();

		try {

			// Create the tests in order
			suite.addTest(new AlertsLookupTest("testFetchLookups"));

		} catch (Exception x) {

			// A failure while building the suite is printed rather than thrown, so the suite may
			// come back with fewer tests than listed.
			x.printStackTrace();

		}

		return suite;

	}

	/**
	 * Tests that lookup IDs map back to their lookup values
	 */
	public void testFetchLookups()	{
	
		// One try block covers every lookup group, so the first exception ends the whole method
		// and later groups are not checked.
		try {

			// -- TEST: Alert Event
			String aeTypeId_none = AlertsDataUtil.getLookupIDFromValue("alert_event_type_ad", "none");
			// All the IDs in a group are resolved before any assertion, so an unknown value
			// surfaces as an exception here rather than as a mismatch below.
			String aeTypeId_afterInsert = AlertsDataUtil.getLookupIDFromValue("alert_event_type_ad", "after_insert");
			String aeTypeId_afterUpdate = AlertsDataUtil.getLookupIDFromValue("alert_event_type_ad", "after_update");
			String aeTypeId_afterInsertAndUpdate = AlertsDataUtil.getLookupIDFromValue("alert_event_type_ad", "after_insert_and_update");
	
			// Round trip for each value: for example "none" goes to its ID and back, and anything
			// other than "none" fails with the message naming that code.
			assertEquals("The alert event 'none' lookup code string does not match.", "none", AlertsDataUtil.getValueFromLookupID("alert_event_type_ad", aeTypeId_none));
			assertEquals("The alert event 'after_insert' lookup code string does not match.", "after_insert", AlertsDataUtil.getValueFromLookupID("alert_event_type_ad", aeTypeId_afterInsert));
			assertEquals("The alert event 'after_update' lookup code string does not match.", "after_update", AlertsDataUtil.getValueFromLookupID("alert_event_type_ad", aeTypeId_afterUpdate));
			assertEquals("The alert event 'after_insert_and_update' lookup code string does not match.", "after_insert_and_update", AlertsDataUtil.getValueFromLookupID("alert_event_type_ad", aeTypeId_afterInsertAndUpdate));
			
			// -- TEST: Alert Subscription
			String subscrTypeId_alert = AlertsDataUtil.getLookupIDFromValue("e_alert_subscription", "subscription_type_lkp", "alert");
			// These IDs come from the three-argument form, which names the bio type
			// "e_alert_subscription" and its attribute "subscription_type_lkp" rather than a
			// lookup name.
			String subscrTypeId_reminder = AlertsDataUtil.getLookupIDFromValue("e_alert_subscription", "subscription_type_lkp", "reminder");
			String subscrTypeId_slo = AlertsDataUtil.getLookupIDFromValue("e_alert_subscription", "subscription_type_lkp", "slo");
		
			// The reverse lookup uses the lookup name "alert_subscription_type_ad", so these
			// assertions check that the attribute's lookup and that named lookup agree on the same
			// IDs.
			assertEquals("The subscription 'alert' lookup code string does not match.", "alert", AlertsDataUtil.getValueFromLookupID("alert_subscription_type_ad", subscrTypeId_alert));
			assertEquals("The subscription reminder' lookup code string does not match.", "reminder", AlertsDataUtil.getValueFromLookupID("alert_subscription_type_ad", subscrTypeId_reminder));
			assertEquals("The subscription 'slo' lookup code string does not match.", "slo", AlertsDataUtil.getValueFromLookupID("alert_subscription_type_ad", subscrTypeId_slo));
			
			// -- TEST: Alert Time
			String alertTimeTypeId_bioTimeOffset = AlertsDataUtil.getLookupIDFromValue("e_alert_time", "alert_time_type_lkp", "bio_time_offset");
			// These values are resolved through the "alert_time_type_lkp" attribute of
			// "e_alert_time".
			String alertTimeTypeId_relativeTime = AlertsDataUtil.getLookupIDFromValue("e_alert_time", "alert_time_type_lkp", "relative_time");
			String alertTimeTypeId_absoluteTime = AlertsDataUtil.getLookupIDFromValue("e_alert_time", "alert_time_type_lkp", "absolute_time");
			
			// Reverse lookups for alert times go through "alert_time_type_ad", so the attribute's
			// lookup and that named lookup must return the same codes.
			assertEquals("The alert time 'bio_time_offset' lookup code string does not match.", "bio_time_offset", AlertsDataUtil.getValueFromLookupID("alert_time_type_ad", alertTimeTypeId_bioTimeOffset));
			assertEquals("The alert time 'relative_time' lookup code string does not match.", "relative_time", AlertsDataUtil.getValueFromLookupID("alert_time_type_ad", alertTimeTypeId_relativeTime));
			assertEquals("The alert time 'absolute_time' lookup code string does not match.", "absolute_time", AlertsDataUtil.getValueFromLookupID("alert_time_type_ad", alertTimeTypeId_absoluteTime));

			// -- TEST: Alert Time Units
			String alertTimeUnitsTypeId_seconds = AlertsDataUtil.getLookupIDFromValue("e_alert_recur_time", "period_value_type_lkp", "seconds");
			// Time units are read from the "period_value_type_lkp" attribute of
			// "e_alert_recur_time", which is a different bio type from the alert time group above.
			String alertTimeUnitsTypeId_minutes = AlertsDataUtil.getLookupIDFromValue("e_alert_recur_time", "period_value_type_lkp", "minutes");
			String alertTimeUnitsTypeId_hours = AlertsDataUtil.getLookupIDFromValue("e_alert_recur_time", "period_value_type_lkp", "hours");
			String alertTimeUnitsTypeId_days = AlertsDataUtil.getLookupIDFromValue("e_alert_recur_time", "period_value_type_lkp", "days");
			
			// The units are converted back through "alert_time_units_type_ad"; all four values,
			// seconds to days, must return unchanged.
			assertEquals("The alert time units 'seconds' lookup code string does not match.", "seconds", AlertsDataUtil.getValueFromLookupID("alert_time_units_type_ad", alertTimeUnitsTypeId_seconds));
			assertEquals("The alert time units 'minutes' lookup code string does not match.", "minutes", AlertsDataUtil.getValueFromLookupID("alert_time_units_type_ad", alertTimeUnitsTypeId_minutes));
			assertEquals("The alert time units 'hours' lookup code string does not match.", "hours", AlertsDataUtil.getValueFromLookupID("alert_time_units_type_ad", alertTimeUnitsTypeId_hours));
			assertEquals("The alert time units 'days' lookup code string does not match.", "days", AlertsDataUtil.getValueFromLookupID("alert_time_units_type_ad", alertTimeUnitsTypeId_days));
				
		} catch (Exception x) {
		
			x.printStackTrace();
			// The exception is turned into a JUnit failure whose message carries the exception
			// text, so a lookup error shows up as a failed test rather than an error.
			fail("Error: " + x.toString());
			return;

		}
				
	}
	
}

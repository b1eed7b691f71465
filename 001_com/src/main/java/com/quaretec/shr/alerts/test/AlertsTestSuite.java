package com.quaretec.shr.alerts.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <b>Description</b><br/>
 * <code>AlertsTestSuite</code> is convenience class that runs a set of the junit
 * test cases in the current package 
 */
public class AlertsTestSuite extends TestSuite {

	/**
	 * Builds a suite of the setup, lookup, meta, bio and query test cases.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();
		// The setup suite runs first, and the query suite runs last among these.
		suite.addTest(AlertTestSetup.suite());
		suite.addTest(AlertsLookupTest.suite());
		suite.addTest(AlertsMetaTest.suite());
		suite.addTest(AlertsBioTest.suite());
		suite.addTest(AlertsQueryTest.suite());
		return suite;
	}
	
}

package com.quaretec.shr.data.dp.cm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * A test suite for all the CMSDP test cases.
 */
public class CMSDPTestSuite extends TestSuite {

	/**
	 * This suite() method is required by junit's test runner
	 * @return Test
	 */
	public static Test suite()
	{
		// Wraps CMSDPTestCase.suite() so a runner can load every CMSDP test from this one class.
		TestSuite suite = new TestSuite();
		suite.addTest(CMSDPTestCase.suite());
		return suite;
	}
}

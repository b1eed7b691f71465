package com.quaretec.shr.data.dp.eai.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The test suite to run all the EAI test cases
 *
 */
public class EAITestSuite extends TestSuite
{
	/**
	 * suite method
	 *
	 * @return the suite containing the EAI test cases
	 */
    public static Test suite()
	{
		TestSuite suite = new TestSuite();
		// Only the EAITestCase suite runs; any other EAI test class must be added here to be
		// included.
		suite.addTest( EAITestCase.suite() );
		return suite;
	}
}

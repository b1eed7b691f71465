package com.quaretec.shr.util.threadpool;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Determines the thread pool test classes.
 */
public class ThreadPoolTestSuite extends TestSuite
{
	/**
	 * Returns the suite of thread pool tests.
	 * @return Test the completed test suite
	 */
	public static Test suite ()
	{
		TestSuite	suite = new TestSuite ();

		// This runs the case's own suite, so the test list and its order are defined in
		// ThreadPoolTestCase.
		suite.addTest (ThreadPoolTestCase.suite());
		return suite;
	}
}

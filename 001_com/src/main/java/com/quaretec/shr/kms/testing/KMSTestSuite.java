package com.quaretec.shr.kms.testing;

import com.quaretec.shr.data.util.PerfUtil;
import com.quaretec.shr.kms.search.test.SearchTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 Runs the KMS search accuracy test.

 @see junit.framework.TestSuite
 */
public class KMSTestSuite extends TestSuite
{
	/**
	 Static method which defines what TestCase to run. Turns off the use of EJBs first.

	 @return Test TestSuite object of the single TestCase run.
	 */
	public static Test suite()
	{
		// This is a static flag, set before the test is built. It stays off for everything else
		// run in the same JVM afterwards.
		PerfUtil._useEjbs = false;
		TestSuite suite = new TestSuite();
		suite.addTest(new SearchTestCase("testAccuracyAllServices"));
		return suite;
	}
}

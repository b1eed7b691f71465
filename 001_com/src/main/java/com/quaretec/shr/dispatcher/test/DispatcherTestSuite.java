package com.quaretec.shr.dispatcher.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <b>This class contains a suite of tests for this jar file.</b>
 */

public class DispatcherTestSuite extends TestSuite 
{

    /**
     * Build up the test suite for the Dispatcher.
     *
     */
    public static Test suite()
    {
        // Each test class contributes its own suite(), and the suites run in the order added. The
        // service configuration tests therefore run after the router, ASM and qHelper suites.
        TestSuite suite = new TestSuite();
        suite.addTest(DispatcherRouterTests.suite());
        suite.addTest(DispatcherASMTests.suite());
        suite.addTest(qHelperTests.suite());
        suite.addTest(DispatcherServiceConfigurationTests.suite());
        suite.addTest(DispatcherAgentGroupConfigurationTests.suite());
        return(suite);
	   
    }
	
  	/**
  	 * Set up for the test suite; does nothing.
	*/
	public static void setUpSuite() 
	{
	}
}

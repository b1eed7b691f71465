/*
 * Nests the suites of CMSDPTestCase and CMSTestCase in one JUnit suite so that a single runner
 * executes both.
 */
package com.quaretec.shr.cm.test;

import com.quaretec.shr.data.dp.cm.test.CMSDPTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * @description test suite for cms
 */
public class CMSTestSuite extends TestSuite 
{
	public static boolean _initialized = false;
	
    public static synchronized void setUpSuite() {

	}
    
    public static Test suite() {
    	TestSuite suite= new TestSuite();
    	// A TestSuite runs tests in the order they were added, so every CMSDPTestCase test runs
    	// before any CMSTestCase test.
    	suite.addTest(CMSDPTestCase.suite());
        suite.addTest(CMSTestCase.suite());
        return suite;
    }

}

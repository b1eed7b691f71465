package com.quaretec.shr.router.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/** 
 * A Suite of all the Router JUnit tests.
 * 
 * This is a JUnit TestSuite containing all of the Router JUnit tests.
 *      
 */
public class RouterTestSuite extends TestSuite
{

    /**
     * Builds a suite that holds only the RouterBioTest cases.
     */
    public static Test suite()
    {
        TestSuite suite= new TestSuite();
		suite.addTest(RouterBioTest.suite());
        return suite;
    }
}

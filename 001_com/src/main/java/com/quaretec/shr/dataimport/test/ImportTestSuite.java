package com.quaretec.shr.dataimport.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Adds ImportTestCase.suite(), so exactly the tests listed there run.
 */
public class ImportTestSuite extends TestSuite {

    /*
    ** Constructor
    */
    public ImportTestSuite() {
    }

    /* 
     *
     * @return The suite of import tests.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();

	suite.addTest(ImportTestCase.suite());
        return suite;
    } // end suite
}  // end ImportTestSuite

package com.quaretec.shr.ui.controller.field;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 *
 * This is a test suite for the field tests. The suite
 * uses all the tests that run for all Field tests.
 */
public class FieldTestSuite extends TestSuite {
    /**
     * Default constructor
     */
    public FieldTestSuite() {
        super();
    }

    /**
     * Gets the test suite
     * @return the Test
     */
    public static Test suite() {
        TestSuite suite= new TestSuite();
        // Each Field test class must be added here to run in this suite. At present only FieldTest
        // runs.
        suite.addTest(com.quaretec.shr.ui.controller.field.FieldTest.suite());
        return suite;
    }


}

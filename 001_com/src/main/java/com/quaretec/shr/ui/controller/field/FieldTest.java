package com.quaretec.shr.ui.controller.field;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * This is a test class for the Field base class.
 * TODO: Add Tests and determine if this is the right approarch.
 */
public class FieldTest extends TestCase {
    /**
     * Creates FieldTest object
     * @param testName the name of the test
     */
    public FieldTest(String testName) {
        // JUnit 3 uses the test name to pick which test method runs.
        super(testName);
    }

    public void setUp() {

    }

    /**
     * tests the creation of fields
     */
    public void testFieldCreation() {
        String prefix = "I_FOO_";
        String parameterName = "foo";
        String value = "bar";
    }

    /** @return the suite for this class.
     */
    public static Test suite() {
        return new TestSuite(FieldTest.class);
    }

}

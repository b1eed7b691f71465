/*
 * Wraps the EAIEventListenerTestCase suite in one TestSuite so both listener tests run as a unit.
 */
package com.quaretec.shr.eai.event.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EAIEventListenerTestSuite
    extends TestSuite {
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(EAIEventListenerTestCase.suite());
        return suite;
    }
}

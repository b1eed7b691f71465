/*
 * Wraps QueueHelperTest's suite in a single JUnit suite so it can run as one group.
 */
package com.quaretec.shr.util.qhelper;

import junit.framework.Test;
import junit.framework.TestSuite;

public class QueueHelperTestSuite extends TestSuite {
    public static Test suite() {
        TestSuite suite = new TestSuite();

        suite.addTest(QueueHelperTest.suite());

        return suite;
    }
}

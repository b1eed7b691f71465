/*
 * Builds a JUnit suite that holds only the TestCaseQueuingEJB suite; setUpSuite performs no
 * preparation.
 */
package com.quaretec.shr.util.queue.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class QueueTestSuite extends TestSuite {
    public QueueTestSuite() {
    }

    public static Test suite() {

        TestSuite suite = new TestSuite();

        suite.addTest(TestCaseQueuingEJB.suite());

        return(suite);
    }

    public static void setUpSuite() {

    }
}

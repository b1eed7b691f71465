/*
 * Wraps ReminderAPITest.suite() in a fresh TestSuite, giving runners one entry point for the
 * reminder API tests.
 */
package com.quaretec.shr.reminder.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/** Suite of tests for Reminder APIs. */
public class ReminderTestSuite extends TestSuite {

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(ReminderAPITest.suite());
        return suite;
    }

}

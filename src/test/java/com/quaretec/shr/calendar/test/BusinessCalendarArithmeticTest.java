package com.quaretec.shr.calendar.test;

import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.util.testing.SimpleMockObject;

import java.util.TimeZone;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Working-time arithmetic of the business calendar service (Monday to Friday, 9 to 5), run
 * through the product's own calendar tests on their mock metadata and bios, with no database:
 * adding time from after the end of Friday's shift over the weekend, over the Christmas holidays,
 * counting back, and the business time elapsed between two dates.
 */
public class BusinessCalendarArithmeticTest extends TestCase
{
    /** The application the mock metadata runs under ("mock"); it has no database. */
    public static class MockApplication
    {
        public String getName()
        {
            return "mock";
        }
    }

    public static Test suite()
    {
        TestSuite suite = new TestSuite("business calendar working-time arithmetic");
        suite.addTest(new BusinessCalendarTests("test_1d"));
        suite.addTest(new BusinessCalendarTests("test_6a"));
        suite.addTest(new BusinessCalendarTests("test_7a"));
        suite.addTest(new BusinessCalendarTests("test_9a"));

        return new TestSetup(suite) {
            private TimeZone _zone;

            protected void setUp()
            {
                // MockMetadata registers its mock application only after it has built a first
                // instance, which already looks the application up; register it beforehand.
                ApplicationManager.registerApplication(
                    (Application) SimpleMockObject.getMockObject(Application.class, new MockApplication()));
                // The expected dates of these tests are wall-clock times of a JVM running in the
                // calendars' zone.
                _zone = TimeZone.getDefault();
                TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
            }

            protected void tearDown()
            {
                TimeZone.setDefault(_zone);
            }
        };
    }
}

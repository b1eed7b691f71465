package com.quaretec.shr.calendar.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CalendarTestSuite extends TestSuite
{
	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		// Only BusinessCalendarTests is registered, so new test classes must be added here to run in the
		// suite.
		suite.addTest(new TestSuite(BusinessCalendarTests.class));
		return suite;
	}

	/**
	 * One time startup setup
	 */
	public static void setUpSuite()
	{
	}
}

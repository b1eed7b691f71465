/*
 * Runs the three scenario suites back to back, starting with offers that have offer bios and
 * ending with no offers; each suite sets up and removes its own data.
 */
package com.quaretec.shr.rp.test.performance;

import junit.framework.Test;
import junit.framework.TestSuite;

public class RPPerformanceTestSuite extends TestSuite
{
  public static Test suite()
  {
    TestSuite testSuite = new TestSuite();

    testSuite.addTest(RPOffersOfferBiosExpectedTests.suite());
    testSuite.addTest(RPOffersNoOfferBiosExpectedTests.suite());
    testSuite.addTest(RPNoOffersExpectedTests.suite());

    return testSuite;  
  }
}

package com.quaretec.shr.cti.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * CtiUtilTestSuite is the JUnit test suite for CTI Util module.
 */
public class CtiUtilTestSuite extends TestSuite {

  /**
   * Construct the CtiUtilTestSuite
   *
   * @return    the generated suite
   */
  public static Test suite() {
    // Config tests are added before work item tests, so JUnit runs them in that order.
    TestSuite suite = new TestSuite();
    //  Util module tests
    suite.addTest(ConfigTest.suite());
    suite.addTest(WorkItemTest.suite());
    
    return suite;
  }
}

package com.quaretec.shr.cti.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * CtiTfTestSuite is the JUnit test suite for the CTI internal testing
 * framework.
 */
public class CtiTfTestSuite extends TestSuite {

  /**
   * Construct the CtiTfTestSuite
   *
   * @return    the generated suite
   */
  public static Test suite() {
    // Holds only the framework-driven CTI test, which is kept apart from the unit test suites.
    TestSuite suite = new TestSuite();
    suite.addTest(CtiTfTest.suite());
    
    return suite;
  }
}

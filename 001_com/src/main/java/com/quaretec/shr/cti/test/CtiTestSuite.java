package com.quaretec.shr.cti.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * CtiTestSuite is the JUnit test suite for CTI.
 */
public class CtiTestSuite extends TestSuite {

  /**
   * Construct the CtiTestSuite
   *
   * @return    the generated suite
   */
  public static Test suite() {
    // Builds the CTI suite from the Util module tests and then the service access tests. JUnit
    // runs them in that order.
    TestSuite suite = new TestSuite();
    //  Util module tests
    suite.addTest(CtiUtilTestSuite.suite());
    suite.addTest(CtiSvcAccessTest.suite());
    
    return suite;
  }
}

/*
 * Wraps the KSMappingTestCase suite in a suite of its own for the JUnit runner.
 */
package com.quaretec.shr.kms.mapping.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class KSMappingTestSuite extends TestSuite {

  public static Test suite() {
    TestSuite suite = new TestSuite();

    suite.addTest(KSMappingTestCase.suite());
    return suite;
  }
}

/*
 * Groups the SSODBImplTestCase tests into one JUnit suite that a runner reaches through suite().
 */
package com.quaretec.shr.sso.service.implementation.DB.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SSODBImplTestSuite extends TestSuite
{
  public static Test suite()
  {
    TestSuite suite = new TestSuite();

    suite.addTest(SSODBImplTestCase.suite());
    return suite;
  }
}

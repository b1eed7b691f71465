package com.quaretec.shr.eai.bean.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This class provides a suite of test cases for testing the EAI beans.
 *
 * @see EAIBeansTestCase
 */

public class EAIBeansTestSuite extends TestSuite
{

  /**
   * Returns a suite of the tests to run.
   *
   *@return a test suite containing the tests
   */

   public static Test suite()
   {
      TestSuite testSuite = new TestSuite();

      // The case's own suite is added, so the test order is the one defined in
      // EAIBeansTestCase.suite.
      testSuite.addTest(EAIBeansTestCase.suite());

      return testSuite;
   }
}

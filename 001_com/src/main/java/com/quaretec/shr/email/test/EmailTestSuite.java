/*
 * Wraps EmailTestCase.suite() in an outer suite, so only the tests chosen there run.
 */
package com.quaretec.shr.email.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EmailTestSuite extends TestSuite {
   public static Test suite() {
      TestSuite suite = new TestSuite();
      suite.addTest(EmailTestCase.suite());

      return suite;
   }
}

/*
 * Builds a suite that runs only testDynamicExtensions; setUpSuite initializes the DynExtTest
 * database.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DynExtensionTestSuite extends TestSuite {

  public static Test suite() throws Exception {
    TestSuite suite = new TestSuite();
    suite.addTest(new DynExtensionTestCase("testDynamicExtensions"));
    return suite;
  }

  /**
   * Exceptions from DatabaseInit are printed and not rethrown, so a failed initialization does not
   * reach the caller.
   */
  public synchronized static void setUpSuite() {
    try {
      DatabaseInit dbInit = new DatabaseInit("DynExtTest");
      dbInit.init();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public synchronized static void tearDownSuite() {
  }

}

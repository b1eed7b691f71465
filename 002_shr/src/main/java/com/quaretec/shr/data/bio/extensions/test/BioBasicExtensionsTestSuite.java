package com.quaretec.shr.data.bio.extensions.test;

import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This class builds the test suite for running the  bio extension unit test cases.
 * It provides the setUp method for the suite and also adds the
 * basic test suite.
 */
public class BioBasicExtensionsTestSuite {

  public static String APP_NAME = "ExtensionsTest";

  /**
   * Adds the test cases to the test suite and returns it.
   * @return Test - A junit Test instance from the junit TestSuite.
   */
  public static Test suite() {
    TestSuite suite = new TestSuite();
    suite.addTest(BioBasicExtensionsTest.suite());
    return suite;
  }

  /**
   * Sets up the test suite for running the extension test cases.
   */
  public static synchronized void setUpSuite() {
    try {
      // The application name passed here is shared with any other code that reads APP_NAME, so
      // changing it changes which application gets initialised.
      DatabaseInit dbInit = new DatabaseInit(APP_NAME);
      dbInit.init();
    }
    catch(Exception ex) {
      // Exceptions are printed but not rethrown, so setUpSuite returns normally even when
      // initialisation fails.
      ex.printStackTrace();
    }
  }
}

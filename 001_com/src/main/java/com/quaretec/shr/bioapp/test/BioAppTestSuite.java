/*
 * Combines the full and metadata bio application suites into one JUnit suite. It also offers a
 * one-time database initialisation for the test application named by APP_NAME.
 */
package com.quaretec.shr.bioapp.test;

import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.testing.EpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioAppTestSuite extends EpnyTestCase {

  public static boolean _initialized = false;

  public static String APP_NAME = "DMTest";


  public BioAppTestSuite(String name) {
    super(name);
  }

 
  public static Test suite() {
    
    TestSuite suite = new TestSuite();

    suite.addTest(BioAppFullTest.suite());
    suite.addTest(BioAppMetadataTest.suite());

    return suite;

  }


  /**
   * The flag is set before init runs, so an initialisation that throws is only printed and is not
   * retried on later calls.
   */
  public static void setUpSuite() {
    if (! _initialized) {
      _initialized = true;
      try {
        DatabaseInit dbInit = new DatabaseInit(APP_NAME);
        dbInit.init();
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }
  }


}

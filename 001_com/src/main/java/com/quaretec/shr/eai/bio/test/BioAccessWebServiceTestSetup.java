package com.quaretec.shr.eai.bio.test;

import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This class is used by all of the BioAccess web service unit tests to
 * initialize application information.
 * <p>
 */

public class BioAccessWebServiceTestSetup extends TestSuite {
  public static ModuleLoad loadModule;

  public static final String WEBSERVICE_APP_NAME = "BUSINESS_DATA";

  public BioAccessWebServiceTestSetup(String theName){
    super(theName);
  }

  public static synchronized void setUpSuite() {
    try {
      // Needs the application.name and shared.root system properties; a missing shared.root gives
      // a path starting with "null/".
      loadModule = new ModuleLoad(System.getProperty("application.name"));
      String shrRoot = System.getProperty("shared.root");
      loadModule.loadModule(
          shrRoot + "/schema/modules/test/eai/test_webservice.ebm");
    }
    catch (Exception e) {
      // Errors are only printed, so tests go on without the module loaded.
      e.printStackTrace();
    }
  }

  public static void tearDown() {
  }

  /**
   * Return the tests included in this test suite.
   */
  public static Test suite() {
    // Returns an empty suite; the class is used through setUpSuite.
    TestSuite suite = new TestSuite();
    return suite;
  }

}

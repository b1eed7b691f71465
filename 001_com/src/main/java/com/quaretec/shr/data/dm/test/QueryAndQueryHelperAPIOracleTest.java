package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class QueryAndQueryHelperAPIOracleTest extends QueryAndQueryHelperAPITest {
  /**
   * Set when the instance is built, so it holds this name before setUp uses it.
   */
  public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";

  public QueryAndQueryHelperAPIOracleTest(String testName) {
    super(testName);
  }

  // Set only while each test runs, so later tests in this JVM keep the earlier name.
  private String previousApplicationName;

  public void setUp() throws Exception {
    super.setUp();
    previousApplicationName = IP_TEST_APPLICATION_NAME;
    setApplicationName(TEST_APPLICATION_NAME);
  }

  public void tearDown() throws Exception {
    setApplicationName(previousApplicationName);
    super.tearDown();
  }

  public void setApplicationName(String appName) {
    // Overwrites the inherited application-name field, so the inherited tests run against this
    // application.
    IP_TEST_APPLICATION_NAME = appName;
  }

   public static Test suite() {
    return new TestSuite(QueryAndQueryHelperAPIOracleTest.class);
  }
}

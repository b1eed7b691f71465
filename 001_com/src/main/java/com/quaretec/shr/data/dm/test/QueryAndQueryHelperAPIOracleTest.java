package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class QueryAndQueryHelperAPIOracleTest extends QueryAndQueryHelperAPITest {
  /**
   * Instance initializers run after super(testName) returns, so this is set before the constructor
   * body uses it.
   */
  public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";

  public QueryAndQueryHelperAPIOracleTest(String testName) {
    super(testName);
    setApplicationName(TEST_APPLICATION_NAME);
  }

  public void setApplicationName(String appName) {
    // Overwrites the inherited application-name field, so the inherited tests run against this
    // application.
    IP_TEST_APPLICATION_NAME = appName;
  }

   public static Test suite() {
    // Caches the class reference in the static field on first use and reuses it on later calls.
    return new TestSuite(class$com$epiphany$shr$data$dm$test$QueryAndQueryHelperAPIOracleTest == null ? (class$com$epiphany$shr$data$dm$test$QueryAndQueryHelperAPIOracleTest = class$("com.quaretec.shr.data.dm.test.QueryAndQueryHelperAPIOracleTest")) : class$com$epiphany$shr$data$dm$test$QueryAndQueryHelperAPIOracleTest);
  }

  // Class reference cached lazily by suite()
  static Class class$com$epiphany$shr$data$dm$test$QueryAndQueryHelperAPIOracleTest;
  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no try
   * block.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

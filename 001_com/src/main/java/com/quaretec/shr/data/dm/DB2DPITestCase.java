/*
 * Runs the shared SQL data-provider tests from SQLDPITestCase under a DB2 test application,
 * building a suite with a fixed order that starts with the cleanUp case.
 */
package com.quaretec.shr.data.dm;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DB2DPITestCase extends SQLDPITestCase {

  public String IP_TEST_APPLICATION_NAME = "IPDB2DPTestApplication";
  
  public DB2DPITestCase(String name)
  {
    super(name);
    // The name is set in the constructor, so every case that suite() builds runs against this
    // application.
    this.setApplicationName(IP_TEST_APPLICATION_NAME);
  }
  
  public static Test suite()
  {
    TestSuite testSuite = new TestSuite();
    // Globals are set up before any case is constructed, and JUnit runs the cases in the order
    // they are added here.
    DMTestSuite.initGlobals();
    testSuite.addTest(new DB2DPITestCase("cleanUp"));
    testSuite.addTest(new DB2DPITestCase("testIntegerCols"));
    testSuite.addTest(new DB2DPITestCase("testStringCols"));
    testSuite.addTest(new DB2DPITestCase("testNStringCols")); 
    testSuite.addTest(new DB2DPITestCase("testQueries"));
    testSuite.addTest(new DB2DPITestCase("testDateCols"));
    testSuite.addTest(new DB2DPITestCase("testTimeZoneDatecols"));
    testSuite.addTest(new DB2DPITestCase("testAllCols"));
    testSuite.addTest(new DB2DPITestCase("testAllColsSQL"));
    testSuite.addTest(new DB2DPITestCase("testColSpaces"));
    testSuite.addTest(new DB2DPITestCase("testColMixCase"));
    testSuite.addTest(new DB2DPITestCase("testTxns"));
    testSuite.addTest(new DB2DPITestCase("testBinaryBlob"));
    testSuite.addTest(new DB2DPITestCase("testBinaryClob"));
    testSuite.addTest(new DB2DPITestCase("testArithmeticExpressions"));
    testSuite.addTest(new DB2DPITestCase("testAggregate"));
    return testSuite;
  }
}

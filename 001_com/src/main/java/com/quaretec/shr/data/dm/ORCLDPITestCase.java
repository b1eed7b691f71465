/*
 * JUnit suite that runs the inherited SQL data-provider tests against the application
 * "IPORCLDPTestApplication". suite() first calls DMTestSuite.initGlobals, then adds each test by
 * method name in a fixed order, starting with cleanUp.
 */
package com.quaretec.shr.data.dm;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ORCLDPITestCase extends SQLDPITestCase
{
  public String IP_TEST_APPLICATION_NAME = "IPORCLDPTestApplication";
  public ORCLDPITestCase(String name)
  {
    super(name);
    // The application name is set after the superclass constructor, replacing whatever default
    // that constructor applies.
    setApplicationName(IP_TEST_APPLICATION_NAME);
  }

  public static Test suite()
  {
    TestSuite testSuite = new TestSuite();

    // Do setup;
    DMTestSuite.initGlobals();

    // TestSuite runs tests in the order they were added, so cleanUp runs before the column, query,
    // transaction and aggregate tests.
    testSuite.addTest(new ORCLDPITestCase("cleanUp"));
    testSuite.addTest(new ORCLDPITestCase("testIntegerCols"));
    testSuite.addTest(new ORCLDPITestCase("testStringCols"));
    testSuite.addTest(new ORCLDPITestCase("testNStringCols"));
    testSuite.addTest(new ORCLDPITestCase("testQueries"));
    testSuite.addTest(new ORCLDPITestCase("testDateCols"));
    testSuite.addTest(new ORCLDPITestCase("testTimeZoneDatecols"));
    testSuite.addTest(new ORCLDPITestCase("testAllCols"));
    testSuite.addTest(new ORCLDPITestCase("testAllColsSQL"));
    testSuite.addTest(new ORCLDPITestCase("testColSpaces"));
    testSuite.addTest(new ORCLDPITestCase("testColMixCase"));
    testSuite.addTest(new ORCLDPITestCase("testTxns"));
    testSuite.addTest(new ORCLDPITestCase("testBinaryBlob"));
    testSuite.addTest(new ORCLDPITestCase("testBinaryClob"));
    testSuite.addTest(new ORCLDPITestCase("testArithmeticExpressions"));
    testSuite.addTest(new ORCLDPITestCase("testAggregate"));

    return testSuite;
  }
}

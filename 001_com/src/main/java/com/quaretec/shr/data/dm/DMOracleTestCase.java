package com.quaretec.shr.data.dm;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test cases that run against Oracle.
 */
public class DMOracleTestCase extends DMTestCase {

    public String APPLICATION_NAME = "DMTestOracle";

    public DMOracleTestCase(String name) {
        super(name);
        setApplicationName(APPLICATION_NAME);
    }
   

    /**
     * Returns a single test suite which can be used to run a single junit testcase at a time
     */
    public static Test singletonSuite() {
        TestSuite testSuite = new TestSuite();
        // The system property dmtest.singletonTestCase names the one test method to run; when it
        // is unset, only testBioCollectionBCRef runs.
        String singletonTestCase = System.getProperty("dmtest.singletonTestCase");
        if (singletonTestCase != null)
            testSuite.addTest(new DMOracleTestCase(singletonTestCase));
        else
            testSuite.addTest(new DMOracleTestCase("testBioCollectionBCRef"));
        return testSuite;
    }
}

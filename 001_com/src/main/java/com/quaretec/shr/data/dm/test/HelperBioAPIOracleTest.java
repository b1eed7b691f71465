/*
 * Runs the test methods inherited from HelperBioAPITest under the application name
 * "BIOPerfTestOracle". After the parent's setUp, setUp saves the current IP_TEST_APPLICATION_NAME
 * and swaps in that name. tearDown puts the saved name back before the parent's tearDown runs.
 */
package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class HelperBioAPIOracleTest extends HelperBioAPITest
{
    public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";
    public HelperBioAPIOracleTest( String testName )
    {
        super( testName );
    }

    // Set only while each test runs, so later tests in this JVM keep the earlier name.
    private String previousApplicationName;

    public void setUp() throws Exception
    {
        super.setUp();
        previousApplicationName = IP_TEST_APPLICATION_NAME;
        setApplicationName(TEST_APPLICATION_NAME);
    }

    public void tearDown() throws Exception
    {
        setApplicationName(previousApplicationName);
        super.tearDown();
    }

    public void setApplicationName(String appName)
    {
        IP_TEST_APPLICATION_NAME = appName;
    }

    public static Test suite()
    {
        return new TestSuite(HelperBioAPIOracleTest.class);
    }

}

package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Reruns the inherited HelperBioAPITest cases against application "BIOPerfTestOracle".
 */
public class HelperBioAPIOracleTest extends HelperBioAPITest
{
    public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";
    public HelperBioAPIOracleTest( String testName )
    {
        super( testName );
        // Set in the constructor, so every test instance has the name before it runs.
        setApplicationName(TEST_APPLICATION_NAME);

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

package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Oracle Specific tests
 *
 */

public class BioGettersOracleTest extends BioGettersTest implements IBIOTestConstants
{
	private static String TEST_APPLICATION_NAME = "BIOPerfTestOracle";

	public BioGettersOracleTest(String testName) {
		super(testName);
	}

	private String previousApplicationName;

	public void setUp() throws Exception {
		super.setUp();
	    // This runs after super.setUp(), so anything read during that setup still sees the earlier
	    // name. tearDown puts the earlier name back for later tests in this JVM.
	    previousApplicationName = IP_TEST_APPLICATION_NAME;
	    IP_TEST_APPLICATION_NAME = TEST_APPLICATION_NAME;
	}

	public void tearDown() throws Exception {
	    IP_TEST_APPLICATION_NAME = previousApplicationName;
		super.tearDown();
	}
	

	public static Test suite() {
		return new TestSuite(BioGettersOracleTest.class);
	}

}

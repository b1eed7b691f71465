package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioDeletesOracleTest extends BioDeletesTest{

	public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";
	

	public BioDeletesOracleTest(String testName) {
		super(testName);
	}

	// Sets the static name in BioDeletesTest to BIOPerfTestOracle only while this test runs, on
	// the side that runs it, then puts the previous name back for later tests in this JVM.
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
	
	public void setApplicationName(String appName){
		this.IP_TEST_APPLICATION_NAME = appName;
	}

	public static Test suite() {
		return new TestSuite(BioDeletesOracleTest.class);
	}

}

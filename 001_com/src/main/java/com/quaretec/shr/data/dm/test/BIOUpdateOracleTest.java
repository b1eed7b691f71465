package com.quaretec.shr.data.dm.test;

public class BIOUpdateOracleTest extends BIOUpdateTest{

	public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";
	

	public BIOUpdateOracleTest(String testName) {
		super(testName);
	}

	// Switches the inherited test application name to the Oracle application while each test
	// runs, on the side that runs it, and puts the earlier name back after it.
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
	


}

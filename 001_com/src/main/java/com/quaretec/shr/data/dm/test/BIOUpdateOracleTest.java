package com.quaretec.shr.data.dm.test;

public class BIOUpdateOracleTest extends BIOUpdateTest{

	public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";
	

	public BIOUpdateOracleTest(String testName) {
		super(testName);
		// Switches the inherited test application name to the Oracle application.
		setApplicationName(TEST_APPLICATION_NAME);
	}
	
	public void setApplicationName(String appName){
		this.IP_TEST_APPLICATION_NAME = appName;
	}
	


}

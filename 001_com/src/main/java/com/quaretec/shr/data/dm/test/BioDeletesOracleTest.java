package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioDeletesOracleTest extends BioDeletesTest{

	public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";
	

	public BioDeletesOracleTest(String testName) {
		super(testName);
		// Overwrites the static name in BioDeletesTest, so it stays BIOPerfTestOracle for every
		// later test in this JVM.
		setApplicationName(TEST_APPLICATION_NAME);
	}
	
	public void setApplicationName(String appName){
		this.IP_TEST_APPLICATION_NAME = appName;
	}

	public static Test suite() {
		return new TestSuite(BioDeletesOracleTest.class);
	}

}

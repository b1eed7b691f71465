package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class UOWAPIOracleTest extends UOWAPITest {

	public UOWAPIOracleTest(String s) {
		super(s);
		// Field initializers run after super(s) returns, so TEST_APPLICATION_NAME already holds
		// the Oracle name here.
		setApplicationName(TEST_APPLICATION_NAME);
	}

	public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";

	public void setApplicationName(String name) {
		IP_TEST_APPLICATION_NAME = name;
	}

 	public static Test suite() {
		return new TestSuite(UOWAPIOracleTest.class);
	}
}

package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class UOWAPIOracleTest extends UOWAPITest {

	public UOWAPIOracleTest(String s) {
		super(s);
	}

	// Set only while each test runs, so later tests in this JVM keep the earlier name.
	private String previousApplicationName;

	public void setUp() {
		super.setUp();
		previousApplicationName = IP_TEST_APPLICATION_NAME;
		setApplicationName(TEST_APPLICATION_NAME);
	}

	public void tearDown() {
		setApplicationName(previousApplicationName);
		super.tearDown();
	}

	public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";

	public void setApplicationName(String name) {
		IP_TEST_APPLICATION_NAME = name;
	}

 	public static Test suite() {
		return new TestSuite(UOWAPIOracleTest.class);
	}
}

package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.dm.DMTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Runs the singleton bio tests without EJBs.
 * @see			junit.framework.TestSuite
 */
public class BioSingletonTestSuite extends TestSuite {

	public static Test suite() {
		// Globals must be initialised before the suite is built, because these tests run without
		// EJBs.
		DMTestSuite.initGlobals();
		TestSuite suite = new TestSuite();
		suite.addTest(BioTestCase.singletonSuiteNoEJB());
		return suite;
	}
}

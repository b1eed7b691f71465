/*
 * Builds a JUnit suite holding only BioTestCase.suite(), for runners that call the static suite()
 * method.
 */
package com.quaretec.shr.data.beans.ejb;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioTestSuite extends TestSuite {

	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.addTest(BioTestCase.suite());
		return suite;
	}
}

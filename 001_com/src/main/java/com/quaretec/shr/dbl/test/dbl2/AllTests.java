/*
 * Collects the three test classes of this package into one suite, each expanded by reflection into
 * its test methods; main runs it in the text runner.
 */
package com.quaretec.shr.dbl.test.dbl2;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static void main(String[] args) {
		junit.textui.TestRunner.run(suite());
	}
	public static Test suite() {
		TestSuite suite = new TestSuite("Test for com.quaretec.shr.dbl.test.dbl2");
		//$JUnit-BEGIN$
		suite.addTest(new TestSuite(DBLDateEqualsTest.class));
		suite.addTest(new TestSuite(DBLStandaloneTestCase.class));
		suite.addTest(new TestSuite(TestDBL2Category.class));
		//$JUnit-END$
		return suite;
	}
	
}

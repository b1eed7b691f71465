package com.quaretec.shr.dbl.test.dbl2;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static void main(String[] args) {
		junit.textui.TestRunner.run(suite());
	}
	/**
	 * Each Class is loaded on the first suite() call and cached in these fields.
	 */
	static Class dblDateEqualsTestClass;
	static Class dblStandaloneTestCaseClass;
	static Class dbl2TestCategoryClass;
	public static Test suite() {
		TestSuite suite = new TestSuite("Test for com.quaretec.shr.dbl.test.dbl2");
		//$JUnit-BEGIN$
		suite.addTest(new TestSuite((dblDateEqualsTestClass == null ? (dblDateEqualsTestClass = loadClass("com.quaretec.shr.dbl.test.dbl2.DBLDateEqualsTest")) : dblDateEqualsTestClass)));
		suite.addTest(new TestSuite((dblStandaloneTestCaseClass == null ? (dblStandaloneTestCaseClass = loadClass("com.quaretec.shr.dbl.test.dbl2.DBLStandaloneTestCase")) : dblStandaloneTestCaseClass)));
		suite.addTest(new TestSuite((dbl2TestCategoryClass == null ? (dbl2TestCategoryClass = loadClass("com.quaretec.shr.dbl.test.dbl2.TestDBL2Category")) : dbl2TestCategoryClass)));
		//$JUnit-END$
		return suite;
	}
	
	/**
	 * Wraps the checked ClassNotFoundException in an unchecked error, so callers need no throws
	 * clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

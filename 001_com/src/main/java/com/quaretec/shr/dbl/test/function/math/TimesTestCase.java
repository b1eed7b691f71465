package com.quaretec.shr.dbl.test.function.math;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
* Title:			TimesTestCase
* Description:		This class is testing the Times function
*/
public class TimesTestCase extends DBLFunctionTestCase {
	/* Names in resource files for the DBL expressions to test.  These begin with the prefix required for JUnit. */
	public static final String DBLTEST_FN_MATH_TIMES_DD = "JUnit testTimesDecDec";    // Times, with both arguments decimal
	public static final String DBLTEST_FN_MATH_TIMES_DI = "JUnit testTimesDecInt";    // Times, with first argument decimal, second int
	public static final String DBLTEST_FN_MATH_TIMES_ID = "JUnit testTimesIntDec";    // Times, with first argument int, second decimal
	public static final String DBLTEST_FN_MATH_TIMES_II = "JUnit testTimesIntInt";    // Times, with both arguments ints
	public static final String DBLTEST_FN_MATH_TIMES_NULL = "JUnit testTimesIntNull";	// Times, with an int and null
	public static final String DBLTEST_FN_MATH_TIMES_INVALID = "JUnit testTimesIntString";	// Times, with an int and String
	 /**
	 * This constructor used by the JUnit test class builder.
	 * @param name		The name of the test method to run. (These start with "test".)
	 */
	 public TimesTestCase(String name) {
		// JUnit runs only the test method whose name is passed here, so each instance of this
		// class covers exactly one test.
		super(name);
	}


	/**
	 * TestSuite makes one instance per public method whose name begins with "test".
	 */
	public static Test suite() { 
		return new TestSuite(TimesTestCase.class);
	}

	/**
	* testTimesDecDec:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testTimesDecDec".
	* The expression should include the Times fn, with two decimal arguments.
	*/
	public void testTimesDecDec() throws Exception {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_TIMES_DD);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		// 3 × 4 must come back as Double 12.0. Double.equals fails on an Integer 12 even though
		// the value matches.
		assertTrue("DBL Times function multiplied decimal3 by decimal4 and returned " + retVal, 
		 		retVal.equals(new Double ("12.0")));
	}
	
	/**
	* testTimesDecInt:
	* JUnit automated test case which evaluates the DBL expression named "JUnit testTimesDecInt"
	* and expects the product 12.0.
	*/
	public void testTimesDecInt() throws Exception {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_TIMES_DI);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		assertTrue("DBL Times function multiplied decimal3 by int4 and returned " + retVal, 
		 		retVal.equals(new Double ("12.0")));
	}
	
	/**
	* testTimesIntDec:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testTimesIntDec".
	* The expression should include the Times fn, with one int and one decimal as args.
	*/
	public void testTimesIntDec() throws Exception {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_TIMES_ID);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		assertTrue("DBL Times function multiplied int3 by decimal4 and returned " + retVal, 
		 		retVal.equals(new Double ("12.0")));
	}
	
	/**
	* testTimesIntInt.
	* JUnit automated test case which evaluates a DBL expression named "JUnit testTimesIntInt".
	* The expression should include the Times fn, with two int arguments.
	*/
	public void testTimesIntInt() throws Exception {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_TIMES_II);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		// Two int operands must give an Integer. A Double 12.0 would not equal Integer 12, so this
		// checks that no decimal promotion happens.
		assertTrue("DBL Times function multiplied int3 by int4 and returned " + retVal, 
		 		retVal.equals(new Integer(12)));		// A Java integer
	}
	
	/**
	* testTimesIntNull:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testTimesIntNull".
	* The expression should include the Times fn, with one int and one argument returning null.
	*/
	public void testTimesIntNull() throws Exception {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_TIMES_NULL);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		// Times, like Plus, passes a null operand through as a null result instead of throwing an
		// exception.
		assertNull(retVal);
	}
	
	/**
	* testTimesIntString:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testTimesIntString".
	* The expression should include the Times fn, with an invalid argument.
	*/
	public void testTimesIntString() {
		DBLExpression pred =_metadata.getDBLExpression(DBLTEST_FN_MATH_TIMES_INVALID);
		Object retVal = null;
		try {
			retVal = pred.evaluate(_nullcontext);
			// fail throws an assertion error, not an EpiException, so the catch below does not
			// absorb it. The test fails whenever evaluate returns normally.
			fail("DBL Times was told to evaluate with one argument evaluating to a String, and returned a value rather than throwing an exception. \n" + 
			           "The value returned: " + retVal);
		}
		catch (EpiException e) {
			// OK, we caught the expected exception.  Now verify that the error reported was the correct one.
			assertTrue("DBL Times threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " +
			           e.getErrorName(), "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
		}
	}
}

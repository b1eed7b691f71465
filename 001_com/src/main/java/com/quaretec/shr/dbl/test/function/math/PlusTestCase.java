package com.quaretec.shr.dbl.test.function.math;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
* Title:			PlusTestCase
* Description:		This class is testing the Plus function
*/
public class PlusTestCase extends DBLFunctionTestCase {
	/* Names in resource files for the DBL expressions to test.  These begin with the prefix required for JUnit. */
	public static final String DBLTEST_FN_MATH_PLUS_DD = "JUnit testPlusDecDec";    // Plus, with both arguments decimal
	public static final String DBLTEST_FN_MATH_PLUS_DI = "JUnit testPlusDecInt";    // Plus, with first argument decimal, second int
	public static final String DBLTEST_FN_MATH_PLUS_ID = "JUnit testPlusIntDec";    // Plus, with first argument int, second decimal
	public static final String DBLTEST_FN_MATH_PLUS_II = "JUnit testPlusIntInt";    // Plus, with both arguments ints
	public static final String DBLTEST_FN_MATH_PLUS_NULL = "JUnit testPlusIntNull";	// Plus, with an int and null
	public static final String DBLTEST_FN_MATH_PLUS_INVALID = "JUnit testPlusIntString";	// Plus, with an int and String
	 /**
	 * This constructor used by the JUnit test class builder.
	 * @param name		The name of the test method to run. (These start with "test".)
	 */
	 public PlusTestCase(String name) {
		// JUnit runs only the test method whose name is passed here, so each instance of this
		// class covers exactly one test.
		super(name);
	}


	/**
	 * TestSuite builds one instance per public method whose name begins with "test".
	 */
	public static Test suite() { 
		return new TestSuite(PlusTestCase.class);
	}

	/**
	* testPlusDecDec:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testPlusDecDec".
	* The expression should include the Plus fn, with two decimal arguments.
	*/
	public void testPlusDecDec() throws Exception {
		// This name must match an expression name in the resource files exactly. The lookup runs
		// when the test runs, not when the suite is built.
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_PLUS_DD);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		// Double.equals checks type as well as value, so this passes only if a decimal operand
		// makes Plus return a Double. For example, 3 + 4 must give Double 7.0, not Integer 7. A
		// null result throws NullPointerException before the comparison.
		assertTrue("DBL Plus function added decimal3 to decimal4 and returned " + retVal, 
		 		retVal.equals(new Double ("7.0")));
	}
	
	/**
	* testPlusDecInt:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testPlusDecInt".
	* The expression should include the Plus fn, with one decimal and one int as args.
	*/
	public void testPlusDecInt() throws Exception {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_PLUS_DI);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		assertTrue("DBL Plus function added decimal3 to int4 and returned " + retVal, 
		 		retVal.equals(new Double ("7.0")));
	}
	
	/**
	* testPlusIntDec:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testPlusIntDec".
	* The expression should include the Plus fn, with one int and one decimal as args.
	*/
	public void testPlusIntDec() throws Exception {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_PLUS_ID);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		assertTrue("DBL Plus function added int3 to decimal4 and returned " + retVal, 
		 		retVal.equals(new Double ("7.0")));
	}
	
	/**
	* testPlusIntInt.
	* JUnit automated test case which evaluates a DBL expression named "JUnit testPlusIntInt".
	* The expression should include the Plus fn, with two int arguments.
	*/
	public void testPlusIntInt() throws Exception {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_PLUS_II);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		// With two int operands the result must stay an Integer. A Double 7.0 would not equal
		// Integer 7 here.
		assertTrue("DBL Plus function compared int3 to int4 and returned " + retVal, 
		 		retVal.equals(new Integer(7)));		// A Java integer
	}
	
	/**
	* testPlusIntNull:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testPlusIntNull".
	* The expression should include the Plus fn, with one int and one argument returning null.
	*/
	public void testPlusIntNull() throws Exception {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_PLUS_NULL);
		Object retVal = null;
		retVal = pred.evaluate(_nullcontext);
		// A null operand makes Plus return null rather than throw. And, by contrast, rejects a
		// null first argument with EXP_IBR_FN_NULL_ARGUMENT.
		assertNull(retVal);
	}
	
	/**
	* testPlusIntString:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testPlusIntString".
	* The expression should include the Plus fn, with an invalid argument.
	*/
	public void testPlusIntString() {
		DBLExpression pred =_metadata.getDBLExpression(DBLTEST_FN_MATH_PLUS_INVALID);
		Object retVal = null;
		try {
			retVal = pred.evaluate(_nullcontext);
			// Reaching this line means evaluate returned normally. The assertion error is not an
			// EpiException, so it passes through the catch below and fails the test.
			assertTrue("DBL Plus was told to evaluate with one argument evaluating to a TimeZone, and returned a value rather than throwing an exception. \n" + 
			           "The value returned: " + retVal, false);
		}
		catch (EpiException e) {
			// OK, we caught the expected exception.  Now verify that the error reported was the correct one.
			assertTrue("DBL Plus threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " +
			           e.getErrorName(), "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
		}
	}
}

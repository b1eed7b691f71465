package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
* Title: AndTestCase
* Description:		This class is testing the And function
*/
public class AndTestCase extends DBLFunctionTestCase {
	/* Names in resource files for the DBL expressions to test.  These begin with the prefix required for JUnit. */
	public static final String DBLTEST_FN_PRED_AND_GOOD = "JUnit testAndGood";							// And, both args true
	public static final String DBLTEST_FN_PRED_AND_BAD = "JUnit testAndBad";							// And, one arg false
	public static final String DBLTEST_FN_PRED_AND_NULL = "JUnit testAndNull";						// And, first arg evaluating to null
	public static final String DBLTEST_FN_PRED_AND_INVALID = "JUnit testAndInvalid";									// And, an arg evaluating to an integer

	/**
	* This constructor used by the JUnit test class builder.
	* @param name The name of the test method to run. (These start with "test".)
	*/
	public AndTestCase(String name) {
		// The name picks the single test method JUnit runs on this instance.
		super(name);
	}


	/**
	 * TestSuite creates one instance per public "test" method.
	 */
	public static Test suite() {
		return new TestSuite(AndTestCase.class);
	}

	/**
	* testAndBad:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testAndBad".
	* The expression should include the And fn, with one true and one false argument
	*/
	public void testAndBad() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_AND_BAD);
		Boolean retVal = null;
		try {
			// A result that is not a Boolean throws ClassCastException. That is not caught below,
			// so the test ends as an error rather than a failure.
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL And function given " + Boolean.TRUE + "and " + Boolean.FALSE + " but returned " + retVal, retVal.equals(Boolean.FALSE));
		}
		catch (EpiException e1) {
			// An EpiException from a valid expression is turned into an assertion failure that
			// carries the exception text.
			assertTrue("DBL And function threw an exception: " + e1, false);
		}
	}

	/**
	* testAndGood:
	* JUnit automated test case which evaluates a DBL expression named "JUnit testAndGood".
	* The expression should include the And fn, with two true arguments
	*/
	public void testAndGood() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_AND_GOOD);
		Boolean retVal = null;
		try {
			retVal = (Boolean) pred.evaluate(_nullcontext);
			// A null result would throw NullPointerException here, before the assertion message is
			// built.
			assertTrue("DBL And function given " + Boolean.TRUE + "as both arguments and returned " + retVal, retVal.equals(Boolean.TRUE));
		}
		catch (EpiException e1) {
			assertTrue("DBL And function threw an exception: " + e1, false);
		}
	}

	/**
	* testAndInvalid.
	* JUnit automated test case which evaluates a DBL expression named "JUnit testAndInvalid".
	* The expression should include the And fn, with an argument evaluating to an integer.
	*/
	public void testAndInvalid() {
		DBLExpression pred =_metadata.getDBLExpression(DBLTEST_FN_PRED_AND_INVALID);
		Boolean retVal = null;
		try {
			// An integer argument must make And throw. A returned value, of any kind, reaches the
			// assertion below and fails the test.
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL And was passed a value which evaluated to an integer, and yet returned a value rather than " + 
			           "throwing an exception. \nThe value returned: " + retVal, false);
		}
		catch (EpiException e) {
			// OK, we caught the expected exception.  Now verify that the error reported was the correct one.
			assertTrue("DBL And threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT" + 
			           "\n Returned error name: " + e.getErrorName(), "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
		}
	}
	
	/**
	* testAndNull.
	* JUnit automated test case which evaluates a DBL expression named "JUnit testAndNull".
	* The expression should include the And fn, with a first argument evaluating to null.
	*/
	public void testAndNull() {
		DBLExpression pred =_metadata.getDBLExpression(DBLTEST_FN_PRED_AND_NULL);
		Boolean retVal = null;
		try {
			// A null first argument is an error for And, unlike Plus and Times, which return null.
			// The expected error name differs from the invalid-argument case.
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL And was passed a first argument which evaluated to null, and yet returned a value rather than " + 
			           "throwing an exception. \nThe value returned: " + retVal, false);
		}
		catch (EpiException e) {
			// OK, we caught the expected exception.  Now verify that the error reported was the correct one.
			assertTrue("DBL And threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_NULL_ARGUMENT" + 
			           "\n Returned error name: " + e.getErrorName(), "EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
		}
	}
}

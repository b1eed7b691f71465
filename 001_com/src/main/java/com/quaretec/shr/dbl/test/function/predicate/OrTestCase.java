package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Or testcase
 */
public class OrTestCase extends DBLFunctionTestCase
{

	///////////////////////////  -or- tests

	public static final String DBLTEST_FN_PRED_OR_GOOD = "JUnit testOrGood";
	/**
	 * Each of these constants is the exact name of a DBL expression that must exist in _metadata,
	 * because getDBLExpression looks it up by this string.
	 */
	public static final String DBLTEST_FN_PRED_OR_BAD = "JUnit testOrBad";
	public static final String DBLTEST_FN_PRED_OR_NULL = "JUnit testOrNull";
	public static final String DBLTEST_FN_PRED_OR_INVALID = "JUnit testOrInvalid";


	/**
	 * Constructor for OrTestCase
	 * @param name
	 */
	public OrTestCase(String name)
	{
		super(name);
	}

	/**
	 * tests the or function with one true and
	 * one false argument.
	 */
	public void testOrGood()
	{
		//find or expression to evaluate, load into constant
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_OR_GOOD);
		Boolean retVal = null;
		try
		{
			// The cast expects a Boolean result. A null result makes retVal.equals throw
			// NullPointerException, which is not caught here, so the test errors instead of
			// failing.
			retVal = (Boolean)pred.evaluate(_nullcontext);
			assertTrue("DBL Or function given " + Boolean.TRUE + " and " + Boolean.FALSE +
				" yet returned " + retVal, retVal.equals(Boolean.TRUE));
		}
		catch (EpiException e)
		{
			assertTrue("DBL Or function threw an exception: " + e, false);
		}
	}

	/**
	 * tests the or function with both arguments
	 * equal to false.
	 */
	public void testOrBad()
	{
		//find or expression to evaluate, load into constant
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_OR_BAD);
		Boolean retVal = null;
		try
		{
			// The stored expression passes false for both arguments, so only FALSE is accepted.
			retVal = (Boolean)pred.evaluate(_nullcontext);
			assertTrue("DBL Or function given " + Boolean.FALSE +
				" as both arguments," +
				" but returned " + retVal, retVal.equals(Boolean.FALSE));
		}
		catch (EpiException e)
		{
			assertTrue("DBL Or function threw an exception: " + e, false);
		}
	}


	/**
	 * tests the or function with a null value for a
	 * parameter.  Should throw EXP_IBR_FN_NULL_ARGUMENT
	 */
	public void testOrNull()
	{
		//find or expression to evaluate, load into constant
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_OR_NULL);
		Boolean retVal = null;
		try
		{
			// If evaluate returns normally, the assertion below always fails the test.
			retVal = (Boolean)pred.evaluate(_nullcontext);
			assertTrue("DBL Or was passed a first argument which evaluated to null, " +
				"and yet returned a value rather than throwing an exception. \nThe value " +
				"returned: " + retVal,
				false);
		}
		catch (EpiException e)
		{
			// Only the error name is checked. Any other EpiException fails the test, and other
			// throwables propagate as test errors.
			assertTrue("DBL Or threw the wrong exception for this error.\n Expected error " +
				"name: EXP_IBR_FN_NULL_ARGUMENT" + "\n Returned error name: " + e.getErrorName(),
				"EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
		}
	}


	/**
	 * tests the or function with a bad value for a
	 * parameter.  Should throw EXP_IBR_FN_INVALID_ARGUMENT
	 */
	public void testOrInvalid()
	{
		//find or expression to evaluate, load into constant
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_OR_INVALID);
		Boolean retVal = null;
		try
		{
			// The stored expression supplies an integer argument, which Or must reject.
			retVal = (Boolean)pred.evaluate(_nullcontext);
			assertTrue("DBL Or was passed a value which evaluated to an integer, " +
				"and yet returned a value rather than throwing an exception. \nThe value " +
				"returned: " + retVal,
				false);
		}
		catch (EpiException e)
		{
			assertTrue("DBL Or threw the wrong exception for this error.\n Expected error " +
				"name: EXP_IBR_FN_INVALID_ARGUMENT" + "\n Returned error name: " + e.getErrorName(),
				"EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
		}
	}


  /**
   * Compile and return the test suite
   */
  public static Test suite()
  {
      // The suite collects every public void test method declared in this class.
      return new TestSuite ( OrTestCase.class );
  }


} // end class

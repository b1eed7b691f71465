package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * regexp testcase
 */
public class RegExpTestCase extends DBLFunctionTestCase
{

	///////////////////////////  -regexp tests

	public static final String DBLTEST_FN_PRED_RE_GOOD = "JUnit testREGood";
	/**
	 * Like the constant above, each name must match a DBL expression stored in _metadata.
	 */
	public static final String DBLTEST_FN_PRED_RE_BAD = "JUnit testREBad";
	public static final String DBLTEST_FN_PRED_RE_BADSYNTAX = "JUnit testREBadSyntax";
	public static final String DBLTEST_FN_PRED_RE_NULL = "JUnit testRENull";
	public static final String DBLTEST_FN_PRED_RE_INVALID = "JUnit testREInvalid";


	/**
	 * Constructor for RegExpTestCase
	 * @param name
	 */
	public RegExpTestCase(String name)
	{
		super(name);
	}


	/**
	 * tests the regExp function with a string pattern
	 */
	public void testREGood()
	{
		//find regexp expression to evaluate, load into constant
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_RE_GOOD);
		Boolean result = null;
		try
		{
			// "^[0-9]*$" matches only strings made entirely of digits, such as "298342", so TRUE
			// is required.
			result = (Boolean)pred.evaluate(_nullcontext);
			assertTrue("DBL RegExp function compared \"^[0-9]*$\" to \"298342\" and returned " + result,
				result.equals(Boolean.TRUE));
		}
		catch (EpiException e)
		{
			assertTrue("DBL RegExp function threw an exception: " + e, false);
		}
	}


	/**
	 * tests the regExp function with a string pattern
	 */
	public void testREBad()
	{
		//find regexp expression to evaluate, load into constant
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_RE_BAD);
		Boolean result = null;
		try
		{
			// The stored expression must yield FALSE. A null result throws NullPointerException on
			// equals and is not caught.
			result = (Boolean)pred.evaluate(_nullcontext);
			assertTrue("DBL RegExp function compared \"^[0-9]*$\" to \"298342\" and returned " + result,
				result.equals(Boolean.FALSE));
		}
		catch (EpiException e)
		{
			assertTrue("DBL RegExp function threw an exception: " + e, false);
		}
	}


	/**
	 * tests the regExp function with a bad regular expression syntax
	 */
	public void testREBadSyntax()
	{
		//find regexp expression to evaluate, load into constant
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_RE_BADSYNTAX);
		Boolean result = null;
		try
		{
			// "^[0-" leaves a character class unclosed, so the pattern cannot compile and evaluate
			// must throw.
			result = (Boolean)pred.evaluate(_nullcontext);
			assertTrue("DBL RegExp was told to compare \"^[0-\" to \"298342\" and " +
				"returned a value rather than throwing an exception. \nThe value " +
				"returned: " + result,
				false);
		}
		catch (EpiException e)
		{
				// The literal is compared first, so a null error name gives false instead of
				// NullPointerException.
				assertTrue("DBL RegExp threw the wrong exception for this error.\n Expected error " +
				"name: EXP_IBR_FN_RE_BAD_SYNTAX" + "\n Returned error name: " + e.getErrorName(),
				"EXP_IBR_FN_RE_BAD_SYNTAX".equals(e.getErrorName()));
		}
	}


	/**
	 * tests the regexp function with a null parameter for the text
	 */
	public void testRENull()
	{
		//find regexp expression to evaluate, load into constant
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_RE_NULL);
		Boolean result = null;
		try
		{
			// The text argument evaluates to null, which must produce EXP_IBR_FN_NULL_ARGUMENT,
			// not a result.
			result = (Boolean)pred.evaluate(_nullcontext);
			assertTrue("DBL RegExp was passed an expression which evaluated to null, " +
				"and yet returned a value rather than throwing an exception. \nThe value " +
				"returned: " + result,
				false);
		}
		catch (EpiException e)
		{
			assertTrue("DBL RegExp threw the wrong exception for this error.\n Expected error " +
				"name: EXP_IBR_FN_NULL_ARGUMENT" + "\n Returned error name: " + e.getErrorName(),
				"EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
		}
	}

	/**
	 * tests the regexp function with an invalid value for
	 * the text parameter
	 */
	public void testREInvalid()
	{
		//find regexp expression to evaluate, load into constant
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_RE_INVALID);
		Boolean result = null;
		try
		{
			// The text argument evaluates to an integer, which must produce
			// EXP_IBR_FN_INVALID_ARGUMENT.
			result = (Boolean)pred.evaluate(_nullcontext);
			assertTrue("DBL RegExp was passed a value which evaluated to an integer, " +
				"and yet returned a value rather than throwing an exception. \nThe value " +
				"returned: " + result,
				false);
		}
		catch (EpiException e)
		{
				assertTrue("DBL RegExp threw the wrong exception for this error.\n Expected error " +
				"name: EXP_IBR_FN_INVALID_ARGUMENT" + "\n Returned error name: " + e.getErrorName(),
				"EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
		}
	}


  /**
   * Compile and return the test suite
   */
  public static Test suite()
  {
      // Every public void test method of this class becomes part of the suite.
      return new TestSuite ( RegExpTestCase.class );
  }


} // end class

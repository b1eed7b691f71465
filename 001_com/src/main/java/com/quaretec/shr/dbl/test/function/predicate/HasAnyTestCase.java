package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * HasAny is TRUE once any list element matches. "ab" matches the first element, while "aa" matches
 * none of the four, giving FALSE.
 */
public class HasAnyTestCase extends DBLFunctionTestCase
{
	public static final String DBLTEST_FN_PRED_HN_GOOD = "JUnit testHasAnyGood";
	public static final String DBLTEST_FN_PRED_HN_BAD = "JUnit testHasAnyBad";
	public static final String DBLTEST_FN_PRED_HN_NULL = "JUnit testHasAnyNull";
	public static final String DBLTEST_FN_PRED_HN_INVALID1 = "JUnit testHasAnyBadArg";
    public static final String DBLTEST_FN_PRED_HN_INVALID2 = "JUnit testHasAnyBadListElem";

	/**
	 * Constructor for HasAny.
	 * @param name the test method name
	 */
	public HasAnyTestCase(String name)
	{
		super(name);
	}

	/*
		Test cases for the function HasAny
		"ab" hasAny {"ab", "bc", "cd", "de"} -> true
		"aa" hasAny {"ab", "bc", "cd", "de"} -> false

		"abcde" hasAny NULL -> should throw an exception
*/
    
	/**
	 * Tests the cases when the left argument is a String 
	 * and the right argument is a List of Strings
	 */
	public void testHNGood()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HN_GOOD);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL HasAny function compared \"ab\" to " +
					"{\"ab\", \"bc\", \"cd\", \"de\"} "+
					"and returned "+retVal, retVal.equals(Boolean.TRUE));
		}
		catch (EpiException e)
		{
			assertTrue("DBL HasAny function threw an exception: "+ e, false);
		}
	}

	/**
	 * Tests the cases when NO values match
	 */
	public void testHNBad()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HN_BAD);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL HasAny function compared \"aa\" to " +
					"{\"ab\", \"bc\", \"cd\", \"de\"}" +
					" and returned "+retVal, retVal.equals(Boolean.FALSE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL HasAny function threw an exception: "+ e, false);
		}
	}

	 /**
    * Tests the cases when the first value is a string and
    * second value is null rather than a List
	*/
	public void testHNNull()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HN_NULL);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			// Reaching this line means no exception was thrown, so the assertion always fails.
			assertTrue("DBL HasAny function compared \"abcde\" to " +
						"NULL and returned "+retVal+" rather than throwing an exception.", false);
		}
		catch (EpiException e)
		{
            // A null list must raise EXP_IBR_FN_NULL_ARGUMENT, the same rule HasAll follows.
            assertTrue("DBL HasAny threw the wrong exception for this error." +
					"\n Expected error name: " + "EXP_IBR_FN_NULL_ARGUMENT" + 
					"\n Returned error name: " + e.getErrorName(), 
					"EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
		}
	}


	/**
   * Tests the cases when the first value is not a string
   * Second value is a List
	*/
	public void testHNBadArg1()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HN_INVALID1);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL HasAny function compared 3.0 to " +
						"{\"ab\", \"bc\", \"cd\", \"de\"} and returned "+retVal+
						" rather than throwing an exception.", false);
		}
		catch (EpiException e)
		{
            // A decimal left operand, 3.0, must raise EXP_IBR_FN_INVALID_ARGUMENT.
            assertTrue("DBL HasAny threw the wrong exception for this error." +
					"\n Expected error name: " + "EXP_IBR_FN_INVALID_ARGUMENT" + 
					"\n Returned error name: " + e.getErrorName(), 
					"EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
		}
	}

	/**
   * Tests the cases when the first value is a string
   * Second value is a List made up of a bad assortment of values
	*/
    public void testHNBadArg2Elem()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HN_INVALID2);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL HasAny function compared \"abcde\" to " +
						"{20020104, \"A String\", 4.0} and returned "+retVal+
						" rather than throwing an exception.", false);
		}
		catch (EpiException e)
		{
            // Mixed element types (a number, a string and a decimal) must raise
            // EXP_IBR_FN_INVALID_LIST rather than being skipped during matching.
            assertTrue("DBL HasAny threw the wrong exception for this error." +
					"\n Expected error name: " + "EXP_IBR_FN_INVALID_LIST" + 
					"\n Returned error name: " + e.getErrorName(), 
					"EXP_IBR_FN_INVALID_LIST".equals(e.getErrorName()));
		}
	}

	public static Test suite()
	{
		return new TestSuite(HasAnyTestCase.class);
	}

	
	
}

package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * HasAll is TRUE only if every list element occurs in the string. "abcde" holds all four pairs,
 * while "ab" holds one of the four, giving FALSE.
 */
public class HasAllTestCase extends DBLFunctionTestCase
{
	/**
	 * Each value names a stored DBL expression fetched through _metadata, so the string must match
	 * the stored name.
	 */
	public static final String DBLTEST_FN_PRED_HL_GOOD = "JUnit testHasAllGood";
	public static final String DBLTEST_FN_PRED_HL_BAD = "JUnit testHasAllBad";
	public static final String DBLTEST_FN_PRED_HL_NULL = "JUnit testHasAllNull";
	public static final String DBLTEST_FN_PRED_HL_INVALID1 = "JUnit testHasAllBadArg";
    public static final String DBLTEST_FN_PRED_HL_INVALID2 = "JUnit testHasAllBadListElem";

	/**
	 * Constructor for HasAll.
	 * @param name the test method name
	 */
	public HasAllTestCase(String name)
	{
		super(name);
	}

	/*
		Test cases for the function HasAll
		"abcde" hasAll {"ab", "bc", "cd", "de"} -> true
		"ab" hasAll {"ab", "bc", "cd", "de"} -> false

		"abcde" hasAll NULL -> should throw an exception
*/

	/**
	 * Tests the cases when the left argument is a String 
	 * and the right argument is a List of Strings 
	 */
	public void testHLGood()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HL_GOOD);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL HasAll function compared \"abcde\" to " +
					"{\"ab\", \"bc\", \"cd\", \"de\"} "+
					"and returned "+retVal, retVal.equals(Boolean.TRUE));
		}
		catch (EpiException e)
		{
			assertTrue("DBL HasAll function threw an exception: "+ e, false);
		}
	}

	/**
	 * Tests the cases when the left argument is a String 
	 * and the right argument is a List of Strings
	 */
	public void testHLBad()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HL_BAD);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL HasAll function compared \"ab\" to " +
					"{\"ab\", \"bc\", \"cd\", \"de\"}" +
					" and returned "+retVal, retVal.equals(Boolean.FALSE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL HasAll function threw an exception: "+ e, false);
		}
	}

	/**
   * Tests the cases when the first value is a string and
   * second value is null rather than a List
	*/
	public void testHLNull()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HL_NULL);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			// Getting here means evaluate returned instead of throwing, so the assertion always
			// fails.
			assertTrue("DBL HasAll function compared \"abcde\" to " +
						"NULL and returned "+retVal+" rather than throwing an exception.", false);
		}
		catch (EpiException e)
		{
            // A null list must raise EXP_IBR_FN_NULL_ARGUMENT instead of giving FALSE, unlike
            // GreaterThan with a null operand.
            assertTrue("DBL HasAll threw the wrong exception for this error." +
					"\n Expected error name: " + "EXP_IBR_FN_NULL_ARGUMENT" + 
					"\n Returned error name: " + e.getErrorName(), 
					"EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
		}
	}

	/**
   * Tests the cases when the first value is not a string
   * Second value is a List
	*/
	public void testHLBadArg1()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HL_INVALID1);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL HasAll function compared 3.0 to " +
						"{\"ab\", \"bc\", \"cd\", \"de\"} and returned "+retVal+
						" rather than throwing an exception.", false);
		}
		catch (EpiException e)
		{
            // A decimal left operand, 3.0, must raise EXP_IBR_FN_INVALID_ARGUMENT even though the
            // list holds only strings.
            assertTrue("DBL HasAll threw the wrong exception for this error." +
					"\n Expected error name: " + "EXP_IBR_FN_INVALID_ARGUMENT" + 
					"\n Returned error name: " + e.getErrorName(), 
					"EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
		}
	}

    /**
   * Tests the cases when the first value is a string
   * Second value is a List made up of a bad assortment of values
    */
    public void testHLBadArg2Elem()
    {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_HL_INVALID2);
        Boolean retVal = null;
        try
        {
            retVal = (Boolean) pred.evaluate(_nullcontext);
            assertTrue("DBL HasAll function compared \"abcde\" to " +
                        "{20020104, \"A String\", 4.0} and returned "+retVal+
                        " rather than throwing an exception.", false);
        }
        catch (EpiException e)
        {
            // A list whose elements are not all strings raises EXP_IBR_FN_INVALID_LIST, a
            // different name from the invalid-argument error for a non-string left operand.
            assertTrue("DBL HasAll threw the wrong exception for this error." +
                    "\n Expected error name: " + "EXP_IBR_FN_INVALID_LIST" + 
                    "\n Returned error name: " + e.getErrorName(), 
                    "EXP_IBR_FN_INVALID_LIST".equals(e.getErrorName()));
        }
    }

	public static Test suite()
	{
		return new TestSuite(HasAllTestCase.class);
	}

	
	
}

package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Each test evaluates a named expression against _nullcontext and checks either the Boolean result
 * or the error name raised.
 */
public class GreaterThanTestCase extends DBLFunctionTestCase
{
	/**
	 * Each value is the name of a stored DBL expression fetched through _metadata. Changing a
	 * value without renaming the stored expression makes the lookup miss.
	 */
	public static final String DBLTEST_FN_PRED_GT_DI = "JUnit testGtDecInt";
	public static final String DBLTEST_FN_PRED_GT_DD = "JUnit testGtDecDec";
	public static final String DBLTEST_FN_PRED_GT_II = "JUnit testGtIntInt";
	public static final String DBLTEST_FN_PRED_GT_ID = "JUnit testGtIntDec";
	public static final String DBLTEST_FN_PRED_GT_DATE1 = "JUnit testGtDate1";
	public static final String DBLTEST_FN_PRED_GT_DATE2 = "JUnit testGtDate2";
	public static final String DBLTEST_FN_PRED_GT_DATE3 = "JUnit testGtDate3";
	public static final String DBLTEST_FN_PRED_GT_STRING1 = "JUnit testGtString1";
	public static final String DBLTEST_FN_PRED_GT_STRING2 = "JUnit testGtString2";
	public static final String DBLTEST_FN_PRED_GT_STRING3 = "JUnit testGtString3";
	public static final String DBLTEST_FN_PRED_GT_BOOL = "JUnit testGtBool";
	public static final String DBLTEST_FN_PRED_GT_INTDATE = "JUnit testGtIntDate";
	public static final String DBLTEST_FN_PRED_GT_DATENULL = "JUnit testGtDateNull";
	

	/**
	 * Constructor for GreaterThan.
	 * @param name the test method name
	 */
	public GreaterThanTestCase(String name)
	{
		super(name);
	}

	/*
		DI JUnit testGtDecInt
		DD JUnit testGtDecDec
		ID JUnit testGtIntDec
		II JUnit testGtIntInt

		Date JUnit testGtDate1
		String JUnit testGtString1
		Boolean JUnit testGtBool
		Int Date (Exception) JUnit testGtIntDate
		Date null (Date > null = false) JUnit testGtDateNull		
	*/
		
	/**
	 * Tests the cases when the left argument is a Decimal 
	 * and the right argument is an Integer
	 */
	public void testGTDecInt()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_DI);
		Boolean retVal = null;
		try
		{
			// The cast expects a Boolean result. Any other type raises ClassCastException, which
			// the EpiException handler does not catch, so JUnit reports an error.
			retVal = (Boolean) pred.evaluate(_nullcontext);
			// If evaluate returns null, retVal.equals throws NullPointerException, which also
			// shows up as an error rather than a failure.
			assertTrue("DBL GreaterThan function compared decimal4 to int3 " +
						"and returned "+retVal, retVal.equals(Boolean.TRUE));
			}
		catch (EpiException e)
		{
			// assertTrue with false always fails, turning an unexpected EpiException into a
			// failure that carries the exception text.
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}
	}

	/**
	 * Tests the cases when the left argument is a Decimal 
	 * and the right argument is a Decimal
	 */
	public void testGTDecDec()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_DD);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL GreaterThan function compared decimal4 to decimal3 " +
						"and returned "+retVal, retVal.equals(Boolean.TRUE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}
	}

	/**
	 * Tests the cases when the left argument is an Integer 
	 * and the right argument is a Decimal
	 */
	public void testGTIntDec()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_ID);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL GreaterThan function compared int4 to decimal4 " +
						"and returned "+retVal, retVal.equals(Boolean.FALSE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}
	}

	/**
	 * Tests the cases when the left argument is an Integer 
	 * and the right argument is an Integer
	 */
	public void testGTIntInt()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_II);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL GreaterThan function compared int3 to int4 " +
						"and returned "+retVal, retVal.equals(Boolean.FALSE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}
	}

	/**
	 * Tests the cases when the left argument is a Date 
	 * and the right argument is a Date
	 */
	public void testGTDate()
	{
		// The three cases put a greater, an equal and a smaller left date. A failed assertion ends
		// the method, so the later cases in it do not run.
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_DATE1);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL GreaterThan function compared date1_4 to date1_3 " +
						"and returned "+retVal, retVal.equals(Boolean.TRUE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}

		pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_DATE2);
		retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			// Equal dates must give FALSE, so this case separates strict greater-than from
			// greater-or-equal.
			assertTrue("DBL GreaterThan function compared date1_4 to date1_4 " +
						"and returned "+retVal, retVal.equals(Boolean.FALSE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}

		pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_DATE3);
		retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL GreaterThan function compared date1_3 to date1_4 " +
						"and returned "+retVal, retVal.equals(Boolean.FALSE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}
	}

	/**
	 * Tests the cases when the left argument is a String 
	 * and the right argument is a String
	 */
	public void testGTString()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_STRING1);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			// A string that extends an equal prefix counts as greater: "aa" > "a" is TRUE.
			assertTrue("DBL GreaterThan function compared \"aa\" to \"a\" " +
						"and returned "+retVal, retVal.equals(Boolean.TRUE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}

		pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_STRING2);
		retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL GreaterThan function compared \"aa\" to \"aa\" " +
						"and returned "+retVal, retVal.equals(Boolean.FALSE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}

		pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_STRING3);
		retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			// The first differing character decides: "ab" > "aa" is TRUE because 'b' follows 'a'.
			assertTrue("DBL GreaterThan function compared \"ab\" to \"aa\" " +
						"and returned "+retVal, retVal.equals(Boolean.TRUE));
			}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}
	}

	/**
	 * Tests the cases when the left argument is an Integer 
	 * and the right argument is a Date
	 */
	public void testGTIntDate()
	{
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_INTDATE);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			// Reaching this assertion means evaluate returned a value. It always fails, since only
			// the catch path with the right error name passes.
			assertTrue("DBL GreaterThan was told to evaluate an Int to a Date, and " +
					"returned a value rather than throwing an exception. \n" +
					"The value returned: "+retVal, false);
		}
		catch (EpiException e)
		{
			// The error name is matched as a literal string, so it must stay identical to the name
			// the function raises.
			assertTrue("DBL GreaterThan threw the wrong exception for this error." +
						"\n Expected error name: " + "EXP_IBR_FN_INVALID_ARGUMENT" + 
						"\n Returned error name: " + e.getErrorName(), 
						"EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
		}
	}

	/**
   * first passed argument is not a valid argument for where GTFunction is called
	 */
	public void testGTBoolBool()
	{
    // Boolean operands must be rejected with the same error name as mixing an Int with a Date.
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_BOOL);
		Boolean retVal = null;
		try
		{
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL GreaterThan was told to evaluate a Boolean to a Boolean, and " +
					"returned a value rather than throwing an exception. \n" +
					"The value returned: "+retVal, false);
		}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan threw the wrong exception for this error." +
						"\n Expected error name: " + "EXP_IBR_FN_INVALID_ARGUMENT" + 
						"\n Returned error name: " + e.getErrorName(), 
						"EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
		}    
	}
                               
	/**
   * first passed argument is a valid argument for where GTFunction is called
   * but second argument is null. Function should return false.
	 */
	public void testGTDateNull()
	{
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GT_DATENULL);
		Boolean retVal = null;
		try
		{
			// A null right operand is not an error here: the comparison gives FALSE, whereas
			// HasAll and HasAny reject a null list with EXP_IBR_FN_NULL_ARGUMENT.
			retVal = (Boolean) pred.evaluate(_nullcontext);
			assertTrue("DBL GreaterThan function compared a Date to null" +
						" and returned "+retVal, retVal.equals(Boolean.FALSE));
		}
		catch (EpiException e)
		{
			assertTrue("DBL GreaterThan function threw an exception: "+ e, false);
		}    
	}

	public static Test suite()
	{
		// TestSuite adds one test for each public method whose name starts with "test".
		return new TestSuite(GreaterThanTestCase.class);
	}

	
	
}

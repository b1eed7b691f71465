/*
 * Checks the DBL not predicate: two expressions must invert their Boolean input, one whose
 * argument evaluates to null must raise EXP_IBR_FN_NULL_ARGUMENT, and one whose argument is an
 * integer must raise EXP_IBR_FN_INVALID_ARGUMENT. Each test fetches its expression by name from
 * the base class metadata and evaluates it once in the null context.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/******************************************************************************
 * A test case for the DBL "not" single-valued predicate function.
 *
 ******************************************************************************
 */
public class NotTestCase extends DBLFunctionTestCase
{
	/**
	 * Names of the stored test expressions; per the assertion messages, the good one negates FALSE
	 * and the bad one negates TRUE.
	 */
	public static final String  DBLTEST_FN_PRED_NOT_GOOD = "JUnit testNotGood";

	public static final String	DBLTEST_FN_PRED_NOT_BAD = "JUnit testNotBad";

	public static final String	DBLTEST_FN_PRED_NOT_NULL = "JUnit testNotNull";
		
	public static final String	DBLTEST_FN_PRED_NOT_INVALID = "JUnit testNotInvalid";

	public NotTestCase(String name) {super(name);}

public void testNotGood()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NOT_GOOD);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// Inverting FALSE must give exactly TRUE; the message shows the input through Boolean's
		// string form.
		assertTrue("DBL Not function given " + Boolean.FALSE + "and returned "
			+ retVal, retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
		assertTrue("DBL Not function threw an exception: " + e, false);
	}
}

public void testNotBad()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NOT_BAD);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// Inverting TRUE must give FALSE.
		assertTrue("DBL Not function given " + Boolean.TRUE
			+ "and returned " + retVal, retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
		assertTrue("DBL Not function threw an exception: " + e, false);
	}
}

public void testNotNull()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NOT_NULL);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// Returning any value, even a Boolean, counts as failure; the test passes only if an
		// EpiException with the expected name is thrown.
		assertTrue("DBL Not was passed an expression which evaluated to null, "
			+ "and yet returned a value rather than throwing an exception. "
			+ "\nThe value returned: " + retVal, false);
	}
	catch (EpiException e) {
		assertTrue("DBL Not threw the wrong exception for this error.\n" +
		                " Expected error name: EXP_IBR_FN_NULL_ARGUMENT" +
		                "\n Returned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
	}
}

public void testNotInvalid()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NOT_INVALID);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		assertTrue("DBL Not was passed a value which evaluated to an integer, "
			+ "and yet returned a value rather than throwing an exception. "
			+ "\nThe value returned: " + retVal, false);
	}
	catch (EpiException e) {
		// An integer operand must be rejected as EXP_IBR_FN_INVALID_ARGUMENT instead of being read
		// as a Boolean.
		assertTrue("DBL Not threw the wrong exception for this error.\n" +
		                " Expected error name: EXP_IBR_FN_INVALID_ARGUMENT" +
		                "\n Returned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
	}
}

/**
 * Builds the suite from the class by reflection, so new public test methods run without being
 * registered here.
 */
public static Test suite()
{
	return new TestSuite(NotTestCase.class);
}

}

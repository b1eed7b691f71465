/*
 * Checks the DBL notHas predicate by fetching named expressions from the metadata held by the base
 * class, evaluating each against the base class's null context and checking the Boolean result or
 * the error name raised. Each test looks up one expression by the name in a constant, evaluates it
 * once, and passes or fails on that single outcome. Success cases assert a Boolean value; error
 * cases fail if evaluation returns at all, and otherwise compare the exception's error name with
 * the one expected.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/******************************************************************************
 * A test case for the DBL "notHas" single-valued predicate function.
 *
 ******************************************************************************
 */
public class NotHasTestCase extends DBLFunctionTestCase
{
	/**
	 * Each constant is the lookup key passed to getDBLExpression, so it must match the name an
	 * expression is stored under in the test metadata.
	 */
	public static final String  DBLTEST_FN_PRED_NH_GOOD = "JUnit testNotHasGood";

	public static final String	DBLTEST_FN_PRED_NH_BAD = "JUnit testNotHasBad";

	public static final String	DBLTEST_FN_PRED_NH_NULL = "JUnit testNotHasNull";

	public static final String	DBLTEST_FN_PRED_NH_INVALID1 = "JUnit testNotHasBadArg";
		
	public static final String	DBLTEST_FN_PRED_NH_INVALID2 = "JUnit testNotHasBadListElem";

	public NotHasTestCase(String name) {super(name);}

public void testNHGood()
{
	// Per the assertion message, this expression tests "ab" against a list that contains it, so
	// notHas must yield FALSE even though the case is named good.
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NH_GOOD);
	Boolean retVal = null;

	try
	{
		// The cast assumes the predicate yields a Boolean; any other result type surfaces as a
		// ClassCastException, which the catch below does not intercept, so JUnit reports it as an
		// error.
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		assertTrue("DBL NotHas function compared \"ab\" to {\"ab\", \"bc\", \"cd\", \"de\"} and returned "
			+ retVal, retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
		// assertTrue with false is an unconditional failure that carries the exception text in its
		// message.
		assertTrue("DBL NotHas function threw an exception: " + e, false);
	}
}

public void testNHBad()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NH_BAD);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// "aa" is absent from the list, so the predicate must return TRUE.
		assertTrue("DBL NotHas function compared \"aa\" to {\"ab\", \"bc\", \"cd\", \"de\"} and returned "
			+ retVal, retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
		assertTrue("DBL NotHas function threw an exception: " + e, false);
	}
}
public void testNHNull()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NH_NULL);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// Reaching this line means evaluation returned instead of throwing, which is itself the
		// failure.
		assertTrue("DBL NotHas function compared \"abcde\" to NULL"
			+ " and returned " + retVal + " rather than throwing an exception.", false);
	}
	catch (EpiException e) {
		// The literal comes first in the equals call, so a null error name fails the assertion
		// rather than throwing.
		assertTrue("DBL NotHas threw the wrong exception for this error.\n" +
		                " Expected error name: EXP_IBR_FN_NULL_ARGUMENT" +
		                "\n Returned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
	}
}

public void testNHBadArg1()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NH_INVALID1);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		assertTrue("DBL NotHas function compared 3.0 to {\"ab\", \"bc\", \"cd\", \"de\"}"
			+ " and returned " + retVal + " rather than throwing an exception.", false);
	}
	catch (EpiException e) {
		// A decimal first argument must be reported as EXP_IBR_FN_INVALID_ARGUMENT, a different
		// error name from the null-argument case.
		assertTrue("DBL NotHas threw the wrong exception for this error.\n" +
		                " Expected error name: EXP_IBR_FN_INVALID_ARGUMENT" +
		                "\n Returned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
	}
}

public void testNHBadArg2Elem()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NH_INVALID2);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		assertTrue("DBL NotHas function compared \"abcde\" to {20020104, \"A String\", 4.0}"
			+ " and returned " + retVal + " rather than throwing an exception.", false);
	}
	catch (EpiException e) {
		// A list mixing an integer, a string and a decimal must be rejected with
		// EXP_IBR_FN_INVALID_LIST rather than answered with a Boolean.
		assertTrue("DBL NotHas threw the wrong exception for this error.\n" +
		                " Expected error name: EXP_IBR_FN_INVALID_LIST" +
		                "\n Returned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_INVALID_LIST".equals(e.getErrorName()));
	}
}

/**
 * TestSuite then collects every public test method.
 */
public static Test suite()
{
	return new TestSuite(NotHasTestCase.class);
}

}

/*
 * Checks the DBL notInList predicate over integer, decimal, string and date lists, plus null and
 * wrong-type inputs. Each test evaluates one named expression from the base class metadata in the
 * null context; a value present in the list must give FALSE and an absent one TRUE. A null list
 * argument and a mistyped first argument must each raise an EpiException with a specific error
 * name, while a list holding mixed element types is expected to evaluate normally.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/******************************************************************************
 * A test case for the DBL "notInList" single-valued predicate function.
 *
 ******************************************************************************
 */
public class NotInListTestCase extends DBLFunctionTestCase
{
	/**
	 * Expression names looked up by the tests; each must match the name of an expression stored in
	 * the metadata.
	 */
	public static final String  DBLTEST_FN_PRED_NIL_INT = "JUnit testNotInListInt";

	public static final String  DBLTEST_FN_PRED_NIL_DEC = "JUnit testNotInListDecimal";

	public static final String  DBLTEST_FN_PRED_NIL_STRING = "JUnit testNotInListString";

	public static final String  DBLTEST_FN_PRED_NIL_DATE = "JUnit testNotInListDate";

	public static final String	DBLTEST_FN_PRED_NIL_NULL = "JUnit testNotInListNull";

	public static final String	DBLTEST_FN_PRED_NIL_INVALID1 = "JUnit testNotInListBadArg";
		
	public static final String	DBLTEST_FN_PRED_NIL_INVALID2 = "JUnit testNotInListBadVectorElem";

	public NotInListTestCase(String name) {super(name);}

public static Test suite()
{
	// TestSuite then collects every public test method.
	return new TestSuite(NotInListTestCase.class);
}

public void testNILBadArg1()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NIL_INVALID1);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// A Boolean first argument against a list of date-like integers must be refused with
		// EXP_IBR_FN_INVALID_ARGUMENT.
		assertTrue("DBL NotInList function compared TRUE to {20020104, 20020105, 20020106, 20020107}"
			+ " and returned " + retVal + " rather than throwing an exception.", false);
	}
	catch (EpiException e) {
		assertTrue("DBL NotInList threw the wrong exception for this error.\n" +
		                "Expected error name: EXP_IBR_FN_INVALID_ARGUMENT" +
		                "\nReturned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
	}
}

public void testNILBadArg2Elem()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NIL_INVALID2);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// Unlike the notHas test with a mixed list, this one expects no error: 20020103 equals
		// none of the three elements, so the result must be TRUE.
		assertTrue("DBL NotInList function compared 20020103 to {20020104, \"A String\", 4.0}"
			+ " and returned " + retVal, retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
		assertTrue("DBL NotInList function threw an exception: " + e, false);
	}
}

public void testNILDate()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NIL_DATE);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// 20020103 is one below the first entry 20020104 and equals none of the four entries, so
		// the predicate returns TRUE.
		assertTrue("DBL NotInList function compared 20020103 to {20020104, 20020105, 20020106, 20020107}"
			+ " and returned " + retVal, retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
		assertTrue("DBL NotInList function threw an exception: " + e, false);
	}
}

public void testNILDec()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NIL_DEC);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// The value shown as dec3 is expected to be absent from {1.0, 2.0, 4.0, 8.0}, giving TRUE.
		assertTrue("DBL NotInList function compared dec3 to {1.0, 2.0, 4.0, 8.0}"
			+ " and returned " + retVal, retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
		assertTrue("DBL NotInList function threw an exception: " + e, false);
	}
}

public void testNILInt()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NIL_INT);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// The value shown as int4 is expected to be present in {1, 2, 4, 8}, giving FALSE.
		assertTrue("DBL NotInList function compared int4 to {1, 2, 4, 8}"
			+ " and returned " + retVal, retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
		assertTrue("DBL NotInList function threw an exception: " + e, false);
	}
}

public void testNILNull()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NIL_NULL);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		assertTrue("DBL NotInList function compared 20020103 to NULL"
			+ " and returned " + retVal + " rather than throwing an exception.", false);
	}
	catch (EpiException e) {
		// A null list must raise EXP_IBR_FN_NULL_ARGUMENT rather than return a Boolean; the
		// literal-first equals keeps a null error name from throwing.
		assertTrue("DBL NotInList threw the wrong exception for this error.\n" +
		                " Expected error name: EXP_IBR_FN_NULL_ARGUMENT" +
		                "\n Returned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
	}
}

public void testNILString()
{
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NIL_STRING);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// "ab" is the first list entry, so notInList returns FALSE.
		assertTrue("DBL NotInList function compared \"ab\" to {\"ab\", \"bc\", \"cd\", \"de\"}"
			+ " and returned " + retVal, retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
		assertTrue("DBL NotInList function threw an exception: " + e, false);
	}
}

}

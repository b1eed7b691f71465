/*
 * Checks the DBL equality predicate by fetching stored expressions by name from _metadata,
 * evaluating each one against _nullcontext and asserting the Boolean result. Every test method
 * follows the same path: it looks up the expression, evaluates it, casts the result to Boolean and
 * compares it with the expected value, and it turns any EpiException into a test failure. The
 * numeric cases mix decimals and integers, and the date, string and Boolean cases check equal and
 * unequal operands. Two cases test edge behaviour: an integer compared with a date must raise an
 * EpiException named EXP_IBR_FN_INVALID_ARGUMENT, and a comparison with a null operand must yield
 * false.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EqualsTestCase extends DBLFunctionTestCase
{
    /**
     * These are the names under which the tested expressions are looked up in _metadata. Each
     * test's expected result holds only for the expression stored under its name, so a value here
     * must match the stored metadata exactly.
     */
    public static final String DBLTEST_FN_PRED_EQ_DI = "JUnit testEqDecInt";
    public static final String DBLTEST_FN_PRED_EQ_DD = "JUnit testEqDecDec";
    public static final String DBLTEST_FN_PRED_EQ_II = "JUnit testEqIntInt";
    public static final String DBLTEST_FN_PRED_EQ_ID = "JUnit testEqIntDec";
    public static final String DBLTEST_FN_PRED_EQ_DATE1 = "JUnit testEqDate1";
    public static final String DBLTEST_FN_PRED_EQ_DATE2 = "JUnit testEqDate2";
    public static final String DBLTEST_FN_PRED_EQ_DATE3 = "JUnit testEqDate3";
    public static final String DBLTEST_FN_PRED_EQ_STRING1 = "JUnit testEqString1";
    public static final String DBLTEST_FN_PRED_EQ_STRING2 = "JUnit testEqString2";
    public static final String DBLTEST_FN_PRED_EQ_STRING3 = "JUnit testEqString3";
    public static final String DBLTEST_FN_PRED_EQ_BOOL = "JUnit testEqBool";
    public static final String DBLTEST_FN_PRED_EQ_INTDATE = "JUnit testEqIntDate";
    public static final String DBLTEST_FN_PRED_EQ_DATENULL = "JUnit testEqDateNull";

    /**
     * JUnit 3 uses this name to pick which test method the instance runs, so TestSuite builds one
     * instance per test.
     */
    public EqualsTestCase(String name) {
	super(name);
    }

    public void testEQDecInt()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_DI);
	Boolean retVal = null;
	try {
	    // The cast assumes a Boolean result, and any other type raises ClassCastException. The
	    // catch below does not handle it, so JUnit reports an error. A null result makes
	    // retVal.equals throw NullPointerException in the same way.
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL Equals function compared decimal3 to int3 and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    // Passing false turns any EpiException into a failure whose message carries the exception
	    // text.
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}
    }

    public void testEQDecDec()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_DD);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL Equals function compared decimal3 to decimal3 and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}
    }


    public void testEQIntDec()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_ID);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL Equals function compared int4 to decimal4 and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}

    }

    public void testEQIntInt()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_II);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // This case expects FALSE for the operands int3 and int4, while the mixed decimal and
	    // integer cases above expect TRUE.
	    assertTrue("DBL Equals function compared int3 to int4 and returned "+retVal,
		       retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}
    }

    public void testEQDate()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_DATE1);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // The three date checks run in sequence in one method. A failed assertion throws out of
	    // the method, so the later checks are skipped.
	    assertTrue("DBL Equals function compared date1_4 to date1_3 and returned "+retVal,
		       retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}

	pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_DATE2);
	retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // When the same operand is on both sides the result must be TRUE. The reversed-order case
	    // below must again give FALSE, so inequality is checked in both argument orders.
	    assertTrue("DBL Equals function compared date1_4 to date1_4 and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}

	pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_DATE3);
	retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL Equals function compared date1_3 to date1_4 and returned "+retVal,
		       retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}
    }

    public void testEQString()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_STRING1);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL Equals function compared \"aa\" to \"a\" and returned "+retVal,
		       retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}

	pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_STRING2);
	retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL Equals function compared \"aa\" to itself and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}

	pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_STRING3);
	retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // Two distinct instances of "a" must still compare equal, so equality has to be by value
	    // rather than by reference.
	    assertTrue("DBL Equals function compared \"a\" to a different instance of \"a\" and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}

    }

    public void testEQBool()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_BOOL);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL Equals function compared a Boolean to itself and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals threw an exception: "+e,
		       false);
	}
    }

    public void testEQIntDate()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_INTDATE);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // If evaluate returns, this assertion fails. The resulting AssertionFailedError is not an
	    // EpiException, so the catch below does not absorb it.
	    assertTrue("DBL Equals was told to evaluate an Int to a Date, and returned a value rather than throwing an exception. \nThe value returned: "+retVal,
		       false);
	}
	catch (EpiException e) {
	    // The error name, not the exception type, decides the outcome: only
	    // EXP_IBR_FN_INVALID_ARGUMENT passes.
	    assertTrue("DBL Equals threw the wrong exception for this error.\n Expected error name: "+
		              "EXP_IBR_FN_INVALID_ARGUMENT"+"\n Returned error name: "+e.getErrorName()+"\n"+e,
		       "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
	}
    }

    public void testEQDateNull()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_EQ_DATENULL);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // Boolean.FALSE.equals(retVal) puts the constant first. A null result therefore fails this
	    // assertion with its message instead of throwing NullPointerException.
	    assertTrue("DBL Equals was told to evaluate with one argument evaluating to null, and returned a value rather than returning false. \nThe value returned: "+retVal,
		       Boolean.FALSE.equals(retVal));
	}
	catch (EpiException e) {
	    assertTrue("DBL Equals function threw an exception: "+e,
		       false);
	}
    }        

    public static Test suite() {
	// TestSuite then builds one test for each public test method.
	return new TestSuite(EqualsTestCase.class);
    }

}

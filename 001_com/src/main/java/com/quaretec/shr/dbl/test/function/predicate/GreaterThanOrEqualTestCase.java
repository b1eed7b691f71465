/*
 * Checks the DBL greater-than-or-equal predicate in the same way: each test fetches a named
 * expression from _metadata, evaluates it against _nullcontext, casts the result to Boolean and
 * asserts the expected value. The numeric, date and string cases cover operands that are greater,
 * equal and smaller, so both the strict branch and the equal branch of the comparison are tested.
 * Integer-to-date and Boolean-to-Boolean comparisons must fail with an EpiException named
 * EXP_IBR_FN_INVALID_ARGUMENT, and a comparison with a null date must yield false. Any other
 * EpiException fails the test, and so does a missing exception where one is expected.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class GreaterThanOrEqualTestCase extends DBLFunctionTestCase
{
    /**
     * These are the metadata names of the expressions under test. Each expected result below holds
     * only for the expression stored under the matching name.
     */
    public static final String DBLTEST_FN_PRED_GE_DI = "JUnit testGeDecInt";
    public static final String DBLTEST_FN_PRED_GE_DD = "JUnit testGeDecDec";
    public static final String DBLTEST_FN_PRED_GE_II = "JUnit testGeIntInt";
    public static final String DBLTEST_FN_PRED_GE_ID = "JUnit testGeIntDec";
    public static final String DBLTEST_FN_PRED_GE_DATE1 = "JUnit testGeDate1";
    public static final String DBLTEST_FN_PRED_GE_DATE2 = "JUnit testGeDate2";
    public static final String DBLTEST_FN_PRED_GE_DATE3 = "JUnit testGeDate3";
    public static final String DBLTEST_FN_PRED_GE_STRING1 = "JUnit testGeString1";
    public static final String DBLTEST_FN_PRED_GE_STRING2 = "JUnit testGeString2";
    public static final String DBLTEST_FN_PRED_GE_STRING3 = "JUnit testGeString3";
    public static final String DBLTEST_FN_PRED_GE_BOOL = "JUnit testGeBool";
    public static final String DBLTEST_FN_PRED_GE_INTDATE = "JUnit testGeIntDate";
    public static final String DBLTEST_FN_PRED_GE_DATENULL = "JUnit testGeDateNull";

    /**
     * TestSuite creates one instance per test method and passes that method's name here.
     */
    public GreaterThanOrEqualTestCase(String name) {
	super(name);
    }

    public void testGEDecInt()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_DI);
	Boolean retVal = null;
	try {
	    // A non-Boolean result raises ClassCastException, and a null one raises
	    // NullPointerException on retVal.equals. Neither is caught, so JUnit reports an error
	    // rather than a failure.
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL GreaterThanOrEqual function compared decimal4 to int3 and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}
    }

    public void testGEDecDec()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_DD);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL GreaterThanOrEqual function compared decimal4 to decimal3 and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}
    }


    public void testGEIntDec()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_ID);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // Equal operands must satisfy the predicate: int4 against decimal4 expects TRUE, which
	    // tests the equal branch across types.
	    assertTrue("DBL GreaterThanOrEqual function compared int4 to decimal4 and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}

    }

    public void testGEIntInt()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_II);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // int3 against int4 is the smaller-left case, so FALSE is expected.
	    assertTrue("DBL GreaterThanOrEqual function compared int3 to int4 and returned "+retVal,
		       retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}
    }

    public void testGEDate()
    {
	// The three date checks share pred and retVal and run in order. The first failed assertion
	// leaves the method and skips the rest.
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_DATE1);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL GreaterThanOrEqual function compared date1_4 to date1_3 and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}

	pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_DATE2);
	retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL GreaterThanOrEqual function compared date1_3 to date1_3a and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}

	pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_DATE3);
	retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // Reversing the first case's operands, with date1_3 against date1_4, must give FALSE, so
	    // the result depends on argument order.
	    assertTrue("DBL GreaterThanOrEqual function compared date1_3 to date1_4 and returned "+retVal,
		       retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}
    }

    public void testGEString()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_STRING1);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // The expected values follow lexicographic order. "aa" >= "a" is TRUE because a longer
	    // string that starts with the shorter one ranks after it. "ab" >= "aa" is TRUE because the
	    // second characters decide, and b comes after a.
	    assertTrue("DBL GreaterThanOrEqual function compared \"aa\" to \"a\" and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}

	pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_STRING2);
	retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL GreaterThanOrEqual function compared \"aa\" to \"aa\" and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}

	pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_STRING3);
	retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    assertTrue("DBL GreaterThanOrEqual function compared \"ab\" to \"aa\" and returned "+retVal,
		       retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}

    }



    public void testGEIntDate()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_INTDATE);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // If evaluate returns a value, this assertion fails. AssertionFailedError is not an
	    // EpiException, so it escapes the catch below.
	    assertTrue("DBL GreaterThanOrEqual was told to evaluate an Int to a Date, and returned a value rather than throwing an exception. \nThe value returned: "+retVal,
		       false);
	}
	catch (EpiException e) {
	    // Only the error name decides the outcome. Unlike the equals test, the message here
	    // reports the name without the exception text.
	    assertTrue("DBL GreaterThanOrEqual threw the wrong exception for this error.\n Expected error name: "+
		              "EXP_IBR_FN_INVALID_ARGUMENT"+"\n Returned error name: "+e.getErrorName(),
		       "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
	}
    }

    public void testGEBoolBool()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_BOOL);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // For equality, a Boolean compared with itself must give TRUE. Ordering Booleans, by
	    // contrast, is expected to be rejected with EXP_IBR_FN_INVALID_ARGUMENT.
	    assertTrue("DBL GreaterThanOrEqual was told to evaluate a Boolean to a Boolean, and returned a value rather than throwing an exception. \nThe value returned: "+retVal,
		       false);
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual threw the wrong exception for this error.\n Expected error name: "+
		              "EXP_IBR_FN_INVALID_ARGUMENT"+"\n Returned error name: "+e.getErrorName(),
		       "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
	}
    }

    
    public void testGEDateNull()
    {
	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_GE_DATENULL);
	Boolean retVal = null;
	try {
	    retVal = (Boolean)pred.evaluate(_nullcontext);
	    // A null operand must give FALSE rather than an exception. Here a null result would itself
	    // throw NullPointerException on retVal.equals, unlike the null case in the equals test.
	    assertTrue("DBL GreaterThanOrEqual function compared a Date to null and returned "+retVal,
		       retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
	    assertTrue("DBL GreaterThanOrEqual function threw an exception: "+e,
		       false);
	}
    }    

    public static Test suite() {
	// TestSuite then runs each public test method.
	return new TestSuite(GreaterThanOrEqualTestCase.class);
    }

}

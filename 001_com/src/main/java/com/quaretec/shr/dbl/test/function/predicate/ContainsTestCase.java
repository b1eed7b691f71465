/*
 * Runs the Contains predicate of the DBL expression language through ten fixed cases under JUnit
 * 3, in the same shape as BetweenTestCase. Each test looks up a named expression in the inherited
 * _metadata, evaluates it against _nullcontext, and checks either the Boolean result or the error
 * name of the thrown EpiException. Per the tuples in the comments, the first argument is the text
 * searched and the second is the text sought. Several cases use %, ? and regular-expression
 * metacharacters, and the expected results fit a literal substring test. suite() builds one
 * instance per test method through the String constructor.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ContainsTestCase extends DBLFunctionTestCase {
    /**
     * Names of the expressions fetched by the test methods, matched one to one in numeric order.
     * Each string must equal an expression name held in the test metadata.
     */
    public static final String DBLTEST_FN_PRED_CONTAINS_TC01 = "JUnit testContainsCase01";
    public static final String DBLTEST_FN_PRED_CONTAINS_TC02 = "JUnit testContainsCase02";
    public static final String DBLTEST_FN_PRED_CONTAINS_TC03 = "JUnit testContainsCase03";
    public static final String DBLTEST_FN_PRED_CONTAINS_TC04 = "JUnit testContainsCase04";
    public static final String DBLTEST_FN_PRED_CONTAINS_TC05 = "JUnit testContainsCase05";
    public static final String DBLTEST_FN_PRED_CONTAINS_TC06 = "JUnit testContainsCase06";
    public static final String DBLTEST_FN_PRED_CONTAINS_TC07 = "JUnit testContainsCase07";
    public static final String DBLTEST_FN_PRED_CONTAINS_TC08 = "JUnit testContainsCase08";
    public static final String DBLTEST_FN_PRED_CONTAINS_TC09 = "JUnit testContainsCase09";
    public static final String DBLTEST_FN_PRED_CONTAINS_TC10 = "JUnit testContainsCase10";

    /**
     * Creates an instance of ContainsTestCase.
     * @param name java.lang.String     - The name of this designated test method
     */
    public ContainsTestCase(String name) {
        // TestSuite(Class) calls this with each test method's name, so the single-String
        // constructor has to stay.
        super(name);
    }

    /**
     * Test Contains Case 01, return true: ("abcde", "ab")
     */
    public void testContains01() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC01);
        Boolean retVal = null;

        try {
            // The result is cast to Boolean. A null result would make retVal.equals throw
            // NullPointerException, which is reported as an error rather than a failure.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // Case 01: "ab" occurs at the start of "abcde", so TRUE is expected.
            assertTrue("DBL Contains function passed (\"abcde\", \"ab\") and returned " + retVal,
                        retVal.equals(Boolean.TRUE));
        } catch (EpiException e) {
            assertTrue("DBL Contains function threw an exception: " + e, false);
        }
    }

    /**
     * Test Contains Case 02, return false: ("abcde", "aa")
     */
    public void testContains02() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC02);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // "aa" never appears as a contiguous run in "abcde"; the single a at its start is not
            // enough, so FALSE is expected.
            assertTrue("DBL Contains function passed (\"abcde\", \"aa\") and returned " + retVal,
                       retVal.equals(Boolean.FALSE));
        } catch (EpiException e) {
            assertTrue("DBL Contains function threw an exception: " + e, false);
        }
    }

    /**
     * Test Contains Case 03, return true: ("75%", "%")
     */
    public void testContains03() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC03);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // "%" occurs literally at the end of "75%", so TRUE is expected.
            assertTrue("DBL Contains function passed (\"75%\", \"%\") and returned " + retVal,
                       retVal.equals(Boolean.TRUE));
        } catch (EpiException e) {
            assertTrue("DBL Contains function threw an exception: " + e, false);
        }
    }

    /**
     * Test Contains Case 04, return false: ("abcde", "%")
     */
    public void testContains04() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC04);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // This pairs with case 03. The same "%" sought in text that lacks it must give FALSE,
            // which a wildcard reading of % would not produce.
            assertTrue("DBL Contains function passed (\"abcde\", \"%\") and returned " + retVal,
                       retVal.equals(Boolean.FALSE));
        } catch (EpiException e) {
            assertTrue("DBL Contains function threw an exception: " + e, false);
        }
    }

    /**
     * Test Contains Case 05, return true: ("question?", "?")
     */
    public void testContains05() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC05);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // TRUE here and FALSE in case 06 require "?" to match only a literal question mark,
            // not any single character.
            assertTrue("DBL Contains function passed (\"question?\", \"?\") and returned " + retVal,
                       retVal.equals(Boolean.TRUE));
        } catch (EpiException e) {
            assertTrue("DBL Contains function threw an exception: " + e, false);
        }
    }

    /**
     * Test Contains Case 06, return false: ("back\\slash", "?")
     */
    public void testContains06() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC06);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // The Java literal "back\\slash" holds one backslash and no question mark, so FALSE is
            // expected.
            assertTrue("DBL Contains function passed (\"back\\slash\", \"?\") and returned " + retVal,
                       retVal.equals(Boolean.FALSE));
        } catch (EpiException e) {
            assertTrue("DBL Contains function threw an exception: " + e, false);
        }
    }

    /**
     * Test Contains Case 07, return true: ("\\[].^$*+?{}|)(", "^$*+?")
     */
    public void testContains07() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC07);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // After Java unescaping, the first argument is \[].^$*+?{}|)( and the run ^$*+?
            // appears in it contiguously right after the dot, so TRUE is expected.
            assertTrue("DBL Contains function passed (\"\\[].^$*+?{}|)(\", \"^$*+?\") and returned " + retVal,
                       retVal.equals(Boolean.TRUE));
        } catch (EpiException e) {
            assertTrue("DBL Contains function threw an exception: " + e, false);
        }
    }

    /**
     * Test Contains Case 08, return false: ("\\[].^$*+?{}|)(", "aa")
     */
    public void testContains08() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC08);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // The same metacharacter-laden text, paired with an ordinary "aa" that does not occur
            // in it, so FALSE is expected.
            assertTrue("DBL Contains function passed (\"\\[].^$*+?{}|)(\", \"aa\") and returned " + retVal,
                       retVal.equals(Boolean.FALSE));
        } catch (EpiException e) {
            assertTrue("DBL Contains function threw an exception: " + e, false);
        }
    }

    /**
     * Test Contains Case 09, throws exception: ("\\[].^$*+?{}|)(", null)
     */
    public void testContains09() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC09);
        Boolean retVal = null;

        try {
            // A null search text is expected to raise EXP_IBR_FN_NULL_ARGUMENT, unlike Between,
            // where a null tested value gives FALSE.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Contains function passed (\"\\[].^$*+?{}|)(\", null) and returned a value rather than throwing an exception.\nThe value returned: " + retVal,
                false);
        } catch (EpiException e) {
            // If evaluate returns instead of throwing, the assertTrue(false) above fails with an
            // AssertionFailedError that bypasses this catch.
            assertTrue("DBL Contains threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_NULL_ARGUMENT\n Returned error name: " + e.getErrorName(),
                "EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
        }
    }

    /**
     * Test Contains Case 10, throws exception: ("\\[].^$*+?{}|)(", 20020103)
     */
    public void testContains10() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_CONTAINS_TC10);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // A numeric search text is expected to be rejected as EXP_IBR_FN_INVALID_ARGUMENT
            // rather than converted to its digits.
            assertTrue("DBL Contains function passed (\"\\[].^$*+?{}|)(\", 20020103) and returned a value rather than throwing an exception.\nThe value returned: " + retVal,
                false);
        } catch (EpiException e) {
            assertTrue("DBL Contains threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " + e.getErrorName(),
                "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
        }
    }

    /**
     * Builds the test suite for this class.
     */
    public static Test suite() {
        // Collects the ten testContains methods, each public, void and without arguments, into one
        // suite.
        return new TestSuite(ContainsTestCase.class);
    }
}

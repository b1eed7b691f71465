/*
 * Runs the Between predicate of the DBL expression language through fourteen fixed cases under
 * JUnit 3. Each test method looks up a prebuilt expression in the inherited _metadata by one of
 * the name constants. It evaluates that expression against the inherited _nullcontext. It then
 * checks either the Boolean result or the error name carried by the EpiException that evaluation
 * throws. The real arguments live only in the looked-up expressions, and the tuples in the
 * comments and messages describe them. suite() hands the class to TestSuite, which creates one
 * instance per test method through the String constructor.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BetweenTestCase extends DBLFunctionTestCase {
    /**
     * Keys passed to _metadata.getDBLExpression, one per test method in numeric order. Each string
     * has to equal the name under which the matching expression is stored in the test metadata.
     */
    public static final String DBLTEST_FN_PRED_BTWN_TC01 = "JUnit testBtwnCase01";
    public static final String DBLTEST_FN_PRED_BTWN_TC02 = "JUnit testBtwnCase02";
    public static final String DBLTEST_FN_PRED_BTWN_TC03 = "JUnit testBtwnCase03";
    public static final String DBLTEST_FN_PRED_BTWN_TC04 = "JUnit testBtwnCase04";
    public static final String DBLTEST_FN_PRED_BTWN_TC05 = "JUnit testBtwnCase05";
    public static final String DBLTEST_FN_PRED_BTWN_TC06 = "JUnit testBtwnCase06";
    public static final String DBLTEST_FN_PRED_BTWN_TC07 = "JUnit testBtwnCase07";
    public static final String DBLTEST_FN_PRED_BTWN_TC08 = "JUnit testBtwnCase08";
    public static final String DBLTEST_FN_PRED_BTWN_TC09 = "JUnit testBtwnCase09";
    public static final String DBLTEST_FN_PRED_BTWN_TC10 = "JUnit testBtwnCase10";
    public static final String DBLTEST_FN_PRED_BTWN_TC11 = "JUnit testBtwnCase11";
    public static final String DBLTEST_FN_PRED_BTWN_TC12 = "JUnit testBtwnCase12";
    public static final String DBLTEST_FN_PRED_BTWN_TC13 = "JUnit testBtwnCase13";
    public static final String DBLTEST_FN_PRED_BTWN_TC14 = "JUnit testBtwnCase14";

    /**
     * Creates an instance of BetweenTestCase.
     * @param name java.lang.String     - The name of this designated test method
     */
    public BetweenTestCase(String name) {
        // JUnit 3 keeps this name and later runs the method with that name, so TestSuite(Class) in
        // suite() relies on this single-String constructor.
        super(name);
    }

    /**
     * Test Btwn Case 01, return false: (3, 4.0, 3.0, false, true)
     */
    public void testBtwn01() {
        // The lookup sits outside the try, so anything it throws bypasses the assertion in the
        // catch below. Per the comment the tuple is (3, 4.0, 3.0, false, true), and the third
        // position holds the tested value.
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC01);
        Boolean retVal = null;

        try {
            // The cast assumes evaluate yields a Boolean; a ClassCastException is not caught here.
            // A null result would make retVal.equals throw NullPointerException, which JUnit
            // reports as an error rather than a failure.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            // Worked case: the tested value 3.0 equals the first bound 3, and with flags (false,
            // true) FALSE is expected. Compare case 06, where the tested value also equals the
            // first bound but the flags (true, false) expect TRUE.
            assertTrue("DBL Between function passed (3, 4.0, 3.0, false, true) and returned " + retVal,
                        retVal.equals(Boolean.FALSE));
        } catch (EpiException e) {
            // assertTrue with a constant false always fails, so any EpiException in a
            // should-succeed case becomes a test failure carrying the exception text.
            assertTrue("DBL Between function threw an exception: " + e, false);
        }
    }

    /**
     * Test Btwn Case 02, return true: (3.0, 4.0, 4, false, true)
     */
    public void testBtwn02() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC02);
        Boolean retVal = null;

        try {
            // Case 02: the tested value 4 equals the second bound 4.0 with flags (false, true),
            // and TRUE is expected even though one is written as an integer and the other as a
            // decimal.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (3.0, 4.0, 4, false, true) and returned " + retVal,
                    retVal.equals(Boolean.TRUE));
        } catch (EpiException e) {
            assertTrue("DBL Between function threw an exception: " + e, false);
        }
    }

    /**
     * Test Btwn Case 03, return true: (3, 4, 3.5, false, true)
     */
    public void testBtwn03() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC03);
        Boolean retVal = null;

        try {
            // 3.5 lies strictly between the bounds 3 and 4, so TRUE is expected.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (3, 4, 3.5, false, true) and returned " + retVal,
                    retVal.equals(Boolean.TRUE));
        } catch (EpiException e) {
            assertTrue("DBL Between function threw an exception: " + e, false);
        }
    }

    /**
     * Test Btwn Case 04, return false: (3.5, 4, 3, false, true)
     */
    public void testBtwn04() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC04);
        Boolean retVal = null;

        try {
            // Here 3 is tested against the bounds 3.5 and 4 and lies below both, so FALSE is
            // expected.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (3.5, 4, 3, false, true) and returned " + retVal,
                    retVal.equals(Boolean.FALSE));
        } catch (EpiException e) {
            assertTrue("DBL Between function threw an exception: " + e, false);
        }
    }

    /**
     * Test Btwn Case 05, return true: ("aa", "abcde", "ab", false, false)
     */
    public void testBtwn05() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC05);
        Boolean retVal = null;

        try {
            // Strings work as well: "ab" follows "aa" because b is after a in the second
            // character, and it precedes "abcde" as a prefix, so TRUE is expected.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (\"aa\", \"abcde\", \"ab\", false, false) and returned " + retVal,
                    retVal.equals(Boolean.TRUE));
        } catch (EpiException e) {
            assertTrue("DBL Between function threw an exception: " + e, false);
        }
    }

    /**
     * Test Btwn Case 06, return true: (20020103, 20020104, 20020103, true, false)
     */
    public void testBtwn06() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC06);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (20020103, 20020104, 20020103, true, false) and returned " + retVal,
                        retVal.equals(Boolean.TRUE));
        } catch (EpiException e) {
            assertTrue("DBL Between function threw an exception: " + e, false);
        }
    }

    /**
     * Test Btwn Case 07, handles null value (20020103, 20020104, null, true, false)
     */
    public void testBtwn07() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC07);
        Boolean retVal = null;

        try {
            // A null tested value is expected to give FALSE rather than an error.
            // ContainsTestCase, by contrast, expects EXP_IBR_FN_NULL_ARGUMENT for a null argument.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (20020103, 20020104, null, true, false) and returned a value rather than returning false.\nThe value returned: " + retVal,
                    retVal.equals(Boolean.FALSE));
        } catch (EpiException e) {
            assertTrue("DBL Equals function threw an exception: " + e, false);
        }
    }

    /**
     * Test Btwn Case 08, throws exception (20020103, 20020104, 20020103, "aa", false)
     */
    public void testBtwn08() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC08);
        Boolean retVal = null;

        try {
            // Cases 08 to 14 expect evaluate to throw. If it returns instead, this
            // assertTrue(false) raises an AssertionFailedError, which is not an EpiException, so
            // it escapes the catch and is reported.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (20020103, 20020104, 20020103, \"aa\", false) and returned a value rather than throwing an exception.\nThe value returned: " + retVal,
                        false);
        } catch (EpiException e) {
            // The error is identified by an exact string match on getErrorName(). Here the fourth
            // position holds a string where the passing cases hold booleans.
            assertTrue("DBL Between threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " + e.getErrorName(),
                        "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
        }
    }

    /**
     * Test Btwn Case 09, throws exception (20020103, true, 20020104, true, false)
     */
    public void testBtwn09() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC09);
        Boolean retVal = null;

        try {
            // A boolean sits in the second position, where the passing cases put a bound. The same
            // error name as case 08 is expected.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (20020103, true, 20020104, true, false) and returned a value rather than throwing an exception.\nThe value returned: " + retVal,
                        false);
        } catch (EpiException e) {
            assertTrue("DBL Between threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " + e.getErrorName(),
                        "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
        }
    }

    /**
     * Test Btwn Case 10, throws exception (20020103, 20020104, true, true, false)
     */
    public void testBtwn10() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC10);
        Boolean retVal = null;

        try {
            // A boolean in the tested-value position is expected to raise the same
            // EXP_IBR_FN_INVALID_ARGUMENT.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (20020103, 20020104, true, true, false) and returned a value rather than throwing an exception.\nThe value returned: " + retVal,
                        false);
        } catch (EpiException e) {
            assertTrue("DBL Between threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " + e.getErrorName(),
                        "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
        }
    }

    /**
     * Test Btwn Case 11, throws exception (20020103, "aa", "aa", true, false)
     */
    public void testBtwn11() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC11);
        Boolean retVal = null;

        try {
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (20020103, \"aa\", \"aa\", true, false) and " + "returned a value rather than throwing an exception.\nThe value returned: " + retVal,
                        false);
        } catch (EpiException e) {
            // Cases 11 and 12 mix a number with strings among the three compared values and expect
            // EXP_IBR_FN_INVALID_ARGUMENTS. That string ends in S and differs from the name in
            // cases 08 to 10, and equals() will not match one against the other.
            assertTrue("DBL Between threw the wrong exception for this error.\n"    +
                        " Expected error name: EXP_IBR_FN_INVALID_ARGUMENTS\n" + " Returned error name: " + e.getErrorName(),
                        "EXP_IBR_FN_INVALID_ARGUMENTS".equals(e.getErrorName()));
        }
    }

    /**
     * Test Btwn Case 12, throws exception ("aa", "ab", 20020103, true, false)
     */
    public void testBtwn12() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC12);
        Boolean retVal = null;

        try {
            // The same mix reversed: two string bounds with a numeric tested value.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (\"aa\", \"ab\", 20020103, true, false) and " + "returned a value rather than throwing an exception.\nThe value returned: " + retVal,
                        false);
        } catch (EpiException e) {
            assertTrue("DBL Between threw the wrong exception for this error.\n"    +
                        " Expected error name: EXP_IBR_FN_INVALID_ARGUMENTS\n" + " Returned error name: " + e.getErrorName(),
                        "EXP_IBR_FN_INVALID_ARGUMENTS".equals(e.getErrorName()));
        }
    }

    /**
     * Test Btwn Case 13, throws exception: (3, 3.0, 3.0, false, true)
     */
    public void testBtwn13() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC13);
        Boolean retVal = null;

        try {
            // The bounds 3 and 3.0 are numerically equal, and evaluation is expected to reject
            // them with their own error name rather than return a result.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (3, 3.0, 3.0, false, true) and returned a value rather than throwing an exception.\nThe value returned: " + retVal,
                       false);
        } catch (EpiException e) {
            assertTrue("DBL Between threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_BTWN_LEP_EQ_REP\n Returned error name: " + e.getErrorName(),
                    "EXP_IBR_FN_BTWN_LEP_EQ_REP".equals(e.getErrorName()));
        }
    }

    /**
     * Test Btwn Case 14, throws exception: (4, 3.0, 3.0, true, false)
     */
    public void testBtwn14() {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_BTWN_TC14);
        Boolean retVal = null;

        try {
            // A first bound of 4 above a second bound of 3.0 is expected to give
            // EXP_IBR_FN_BTWN_LEP_GT_REP, which is distinct from the equal-bounds name in case 13.
            retVal = (Boolean)pred.evaluate(_nullcontext);
            assertTrue("DBL Between function passed (4, 3.0, 3.0, true, false) and returned a value rather than throwing an exception.\nThe value returned: " + retVal,
                       false);
        } catch (EpiException e) {
            assertTrue("DBL Between threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_BTWN_LEP_GT_REP\n Returned error name: " + e.getErrorName(),
                    "EXP_IBR_FN_BTWN_LEP_GT_REP".equals(e.getErrorName()));
        }
    }

    /**
     * Builds the test suite for this class.
     */
    public static Test suite() {
        // TestSuite(Class) gathers every public no-argument method whose name starts with test,
        // here the fourteen testBtwn methods, and builds one BetweenTestCase per method.
        return new TestSuite(BetweenTestCase.class);
    }
}

/*
 * Checks the DBL DivBy function by fetching named expressions from the DBLTest metadata and
 * evaluating each against the shared null context. Three of the four operand-type combinations
 * expect a Double; int by int expects an Integer. A null operand may either yield null or raise
 * EXP_IBR_FN_NULL_ARGUMENT, and a String operand must raise EXP_IBR_FN_INVALID_ARGUMENT.
 */
package com.quaretec.shr.dbl.test.function.math;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DivByTestCase extends DBLFunctionTestCase {

    public DivByTestCase(final String string)
    {
        super(string);
    }

    /**
     * Builds a suite of every public test method in this class, found by reflection.
     */
    public static Test suite()
    {
        return new TestSuite(DivByTestCase.class);
    }

    public void testDivByDecDec() throws Exception
    {
        // The expression is looked up by its name string, so the constant below must match an
        // expression defined in the DBLTest metadata.
        final DBLExpression pred = _metadata
                        .getDBLExpression(DBLTEST_FN_MATH_DB_DD);

        Object retVal = null;
        retVal = pred.evaluate(_nullcontext);
        // The result must itself equal a Double 0.75, so a BigDecimal 0.75 would fail; 0.75 is 3
        // divided by 4, matching the operands named in the message.
        assertTrue("DBL DivBy function divided decimal3 by decimal4 and returned "
                                   + retVal,
                   retVal.equals(new Double(0.75)));
    }

    public void testDivByDecInt() throws Exception
    {
        final DBLExpression pred = _metadata
                        .getDBLExpression(DBLTEST_FN_MATH_DB_DI);

        Object retVal = null;
        retVal = pred.evaluate(_nullcontext);
        // Mixing a decimal with an int must still give a Double, not an Integer.
        assertTrue("DBL DivBy function divided decimal3 by int4 and returned "
                                   + retVal, retVal.equals(new Double(0.75)));
    }

    public void testDivByIntDec() throws Exception
    {
        final DBLExpression pred = _metadata
                        .getDBLExpression(DBLTEST_FN_MATH_DB_ID);

        Object retVal = null;
        retVal = pred.evaluate(_nullcontext);
        assertTrue("DBL DivBy function divided int3 by decimal4 and returned "
                                   + retVal, retVal.equals(new Double(0.75)));
    }

    public void testDivByIntInt() throws Exception
    {
        final DBLExpression pred = _metadata
                        .getDBLExpression(DBLTEST_FN_MATH_DB_II);

        Object retVal = null;
        retVal = pred.evaluate(_nullcontext);
        // integer division truncates, so int3 / int4 yields 0
        assertTrue("DBL DivBy function divided int3 by int4 and returned "
                                   + retVal, retVal.equals(new Integer(0)));
    }

    /**
     * Two outcomes pass: a null return, or an EpiException carrying the null-argument error name.
     * Any other EpiException fails on the name check.
     */
    public void testDivByIntNull()
    {
        final DBLExpression pred = _metadata
                        .getDBLExpression(DBLTEST_FN_MATH_DB_NULL);

        Object retVal = null;
        // Note - if the EXP_IBR_FN_NULL_ARGUMENT error changes to
        // require throwing an exception, this will be caught below.

        try
        {
            retVal = pred.evaluate(_nullcontext);
            assertNull(retVal);
        }
        catch (final EpiException e)
        {
            assertTrue("DBL DivBy threw the wrong exception for this error."
                               + "\n Expected error name: "
                               + "EXP_IBR_FN_NULL_ARGUMENT"
                               + "\n Returned error name: "
                               + e.getErrorName(),
                       "EXP_IBR_FN_NULL_ARGUMENT"
                                       .equals(e.getErrorName()));
        }
    }

    public void testDivByIntString()
    {
        final DBLExpression pred = _metadata
                        .getDBLExpression(DBLTEST_FN_MATH_DB_INVALID);

        Object retVal = null;
        try
        {
            // The failure raised by assertTrue is a JUnit assertion error, not an EpiException, so
            // the catch below does not absorb it, and the test fails if no exception was thrown.
            retVal = pred.evaluate(_nullcontext);
            // Shouldn't get here
            assertTrue("DBL DivBy was told to evaluate with one argument evaluating to a String, and returned a value rather than throwing an exception. \nThe value returned: "
                               + retVal, false);
        }
        catch (final EpiException e)
        {
            assertTrue("DBL DivBy threw the wrong exception for this error."
                               + "\n Expected error name: "
                               + "EXP_IBR_FN_INVALID_ARGUMENT"
                               + "\n Returned error name: "
                               + e.getErrorName(),
                       "EXP_IBR_FN_INVALID_ARGUMENT"
                                       .equals(e.getErrorName()));
        }
    }

    /**
     * Each value must match the name of an expression stored in the DBLTest metadata.
     */
    public static final String DBLTEST_FN_MATH_DB_DD = "JUnit testDivByDecDec";
    public static final String DBLTEST_FN_MATH_DB_DI = "JUnit testDivByDecInt";
    public static final String DBLTEST_FN_MATH_DB_II = "JUnit testDivByIntInt";
    public static final String DBLTEST_FN_MATH_DB_ID = "JUnit testDivByIntDec";
    public static final String DBLTEST_FN_MATH_DB_NULL = "JUnit testDivByIntNull";
    public static final String DBLTEST_FN_MATH_DB_INVALID = "JUnit testDivByIntString";

}

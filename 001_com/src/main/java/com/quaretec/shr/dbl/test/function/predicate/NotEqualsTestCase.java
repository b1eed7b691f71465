/*
 * Checks the DBL NotEquals predicate: each test looks up a named expression in the inherited
 * _metadata, evaluates it against _nullcontext and asserts the Boolean result. As their messages
 * describe them, the cases compare booleans, dates, decimals and ints across types, and strings by
 * value. An int compared with a date must raise an EpiException named EXP_IBR_FN_INVALID_ARGUMENT,
 * and a date compared with null must yield TRUE. testNEDate and testNEString each evaluate several
 * expressions in sequence within one method.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class NotEqualsTestCase extends DBLFunctionTestCase
{
  /**
   * Names of the stored NotEquals expressions. Some tests read more than one of them; for example,
   * testNEDate uses DATE1, DATE2 and DATE3 in that order.
   */
  public static final String DBLTEST_FN_PRED_NE_DI      = "JUnit testNeDecInt";
  public static final String DBLTEST_FN_PRED_NE_DD      = "JUnit testNeDecDec";
  public static final String DBLTEST_FN_PRED_NE_II      = "JUnit testNeIntInt";
  public static final String DBLTEST_FN_PRED_NE_ID      = "JUnit testNeIntDec";
  public static final String DBLTEST_FN_PRED_NE_DATE1   = "JUnit testNeDate1";
  public static final String DBLTEST_FN_PRED_NE_DATE2   = "JUnit testNeDate2";
  public static final String DBLTEST_FN_PRED_NE_DATE3   = "JUnit testNeDate3";
  public static final String DBLTEST_FN_PRED_NE_STRING1 = "JUnit testNeString1";
  public static final String DBLTEST_FN_PRED_NE_STRING2 = "JUnit testNeString2";
  public static final String DBLTEST_FN_PRED_NE_STRING3 = "JUnit testNeString3";
  public static final String DBLTEST_FN_PRED_NE_BOOL    = "JUnit testNeBool";
  public static final String DBLTEST_FN_PRED_NE_INTDATE = "JUnit testNeIntDate";
  public static final String DBLTEST_FN_PRED_NE_DATENULL = "JUnit testNeDateNull";


  public NotEqualsTestCase(String name) { super(name); }

  /**
   * TestSuite(Class) runs every public test* method.
   */
  public static Test suite()
  {
    return new TestSuite(NotEqualsTestCase.class);
  }

  public void testNEBool()
  {
    // Comparing a Boolean with itself must give FALSE. retVal.equals throws NullPointerException
    // if evaluation yields null, which JUnit reports as an error rather than a failure.
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_BOOL);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL NotEquals function compared a Boolean to itself and returned "
                        + retVal, retVal.equals(Boolean.FALSE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals threw an exception: "
                    + e, false);
    }
  }

  public void testNEDate()
  {
    // Three sub-cases run in order. Because assertTrue throws on failure, a failure in an earlier
    // one stops the later ones from running within this method.
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_DATE1);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL NotEquals function compared date1_4 to date1_3 and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
    pred   = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_DATE2);
    retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL NotEquals function compared date1_4 to date1_4 and returned "
                        + retVal, retVal.equals(Boolean.FALSE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
    // Reverses DATE1's operands. TRUE is expected in both orders, so the result must not depend on
    // argument order.
    pred   = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_DATE3);
    retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL NotEquals function compared date1_3 to date1_4 and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
  }

  public void testNEDateNull()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_DATENULL);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // A null operand is expected to count as unequal, giving TRUE rather than an exception.
      // Boolean.TRUE.equals tolerates a null result and simply fails the assertion.
      assertTrue("DBL NotEquals was told to evaluate with one argument evaluating to null"
                        + ", and returned a value rather than returning true. \nThe value "
                        + "returned: "
                        + retVal, Boolean.TRUE.equals(retVal));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Equals function threw an exception: "
                    + e, false);
    }
  }

  public void testNEDecDec()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_DD);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL NotEquals function compared decimal3 to decimal3 and returned "
                        + retVal, retVal.equals(Boolean.FALSE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
  }

  public void testNEDecInt()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_DI);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Expecting FALSE means decimal3 and int3 must count as equal across the decimal and integer
      // types.
      assertTrue("DBL NotEquals function compared decimal3 to int3 and returned "
                        + retVal, retVal.equals(Boolean.FALSE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
  }

  public void testNEIntDate()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_INTDATE);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Any returned value fails the test. The AssertionFailedError raised here escapes the catch
      // below, which handles only EpiException.
      assertTrue("DBL NotEquals was told to evaluate an Int to a Date, and returned a value"
                        + " rather than throwing an exception. \nThe value returned: "
                        + retVal, false);
    }
    catch(EpiException e)
    {
      // The message appends the whole exception after its error name, so a wrong error is reported
      // with its details.
      assertTrue("DBL NotEquals threw the wrong exception for this error.\n Expected error "
                    + "name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: "
                    + e.getErrorName() + "\n" + e,
                    "EXP_IBR_FN_INVALID_ARGUMENT".equals(
                    e.getErrorName()));
    }
  }

  public void testNEIntDec()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_ID);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Mirrors testNEDecInt with the integer first: int4 and decimal4 must also count as equal,
      // giving FALSE.
      assertTrue("DBL NotEquals function compared int4 to decimal4 and returned "
                        + retVal, retVal.equals(Boolean.FALSE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
  }

  public void testNEIntInt()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_II);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Two different integers are expected to give TRUE.
      assertTrue("DBL NotEquals function compared int3 to int4 and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
  }

  public void testNEString()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_STRING1);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // A string and its prefix ("aa" against "a") must differ, so a prefix or partial match is
      // not enough for equality.
      assertTrue("DBL NotEquals function compared \"aa\" to \"a\" and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
    pred   = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_STRING2);
    retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL NotEquals function compared \"aa\" to itself and returned "
                        + retVal, retVal.equals(Boolean.FALSE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
    pred   = _metadata.getDBLExpression(DBLTEST_FN_PRED_NE_STRING3);
    retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Two separate instances of "a" are expected to give FALSE, so strings must be compared by
      // content, not by object identity.
      assertTrue("DBL NotEquals function compared \"a\" to a different instance of \"a\""
                        + " and returned "
                        + retVal, retVal.equals(Boolean.FALSE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL NotEquals function threw an exception: "
                    + e, false);
    }
  }

}

package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Each test evaluates a named expression from _metadata against _nullcontext. The constants below
 * must match those expression names exactly, because the operands are defined by the expression,
 * not by this class.
 */
public class LessThanTestCase extends DBLFunctionTestCase {
   // names of the Expressions to be tested
   public static final String DBLTEST_FN_PRED_LT_DI =
      "JUnit testLtDecInt";

   public static final String DBLTEST_FN_PRED_LT_DD =
      "JUnit testLtDecDec";

   public static final String DBLTEST_FN_PRED_LT_II =
      "JUnit testLtIntInt";

   public static final String DBLTEST_FN_PRED_LT_ID =
      "JUnit testLtIntDec";

   public static final String DBLTEST_FN_PRED_LT_DATE1 =
      "JUnit testLtDate1";

   public static final String DBLTEST_FN_PRED_LT_DATE2 =
      "JUnit testLtDate2";

   public static final String DBLTEST_FN_PRED_LT_DATE3 =
      "JUnit testLtDate3";

   public static final String DBLTEST_FN_PRED_LT_STRING1 =
      "JUnit testLtString1";

   public static final String DBLTEST_FN_PRED_LT_STRING2 =
      "JUnit testLtString2";

   public static final String DBLTEST_FN_PRED_LT_STRING3 =
      "JUnit testLtString3";

   public static final String DBLTEST_FN_PRED_LT_BOOL =
      "JUnit testLtBool";

   public static final String DBLTEST_FN_PRED_LT_INTDATE =
      "JUnit testLtIntDate";

   public static final String DBLTEST_FN_PRED_LT_DATENULL =
      "JUnit testLtDateNull";


   /**
    * Creates a new LessThan test case with the given name and
    * an empty test.
    *
    * @param name the name of the test case
    */
   public LessThanTestCase(String name) {
      super(name);
   }

   /**
    * Used to test the Less Than (<) function.  Here, Decimal < Int 
    */
   public void testLTDecInt() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_DI);
      Boolean retVal = null;
      try {
         // the predicate should be false
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // decimal4 < int3 is expected to be false. A null result makes retVal.equals throw
         // NullPointerException instead of failing with this message.
         assertTrue("DBL LessThan function compared decimal4 to int3 and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         // Any EpiException fails the test, and its text goes into the message. Exceptions of
         // other types are not caught and reach JUnit as errors.
         assertTrue("DBL LessThan function threw an exception: " + e,false);
      }
   }

   /**
    * Used to test the Less Than (<) function.  Here, Decimal < Decimal
    */
   public void testLTDecDec() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_DD);
      Boolean retVal = null;
      try {
         // now the predicate should be false
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThan function compared decimal4 to decimal3 and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }
   }

   /**
    * Used to test the Less Than (<) function.  Here, Integer < Decimal
    */
   public void testLTIntDec() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_ID);
      Boolean retVal = null;
      try {
         // the predicate should be false
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // int4 < decimal4 is false because the two values are equal across numeric types.
         // LessThanOrEqual expects true for the same pair.
         assertTrue("DBL LessThan function compared int4 to decimal4 and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }
   }

   /**
    * Used to test the Less Than (<) function.  Here, Integer < Integer
    */
   public void testLTIntInt() {
     DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_II);
      Boolean retVal = null;
      try {
         // the predicate should be true
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThan function compared int3 to int4 and returned "
                    + retVal, retVal.equals(Boolean.TRUE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }
   }

   /**
    * Used to test the Less Than (<) function.  Here, Date < Date
    */
   public void testLTDate() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_DATE1);
      Boolean retVal = null;
      try {
         // the predicate should be false: Date1 is greater
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThan function compared date1_4 to date1_3 and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }

      // The three date cases share one method, so a failure stops the cases after it. The expected
      // results are: greater gives false, equal gives false, smaller gives true.
      pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_DATE2);
      retVal = null;
      try {
         // the predicate should be false: Date1 and date2 are same
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // Equal dates must give false under strict less-than. This is the case where < and <=
         // differ.
         assertTrue("DBL LessThan function compared date1_4 to date1_4 and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }

      pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_DATE3);
      retVal = null;
      try {
         // the predicate should be true: Date2 is greater
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThan function compared date1_3 to date1_4 and returned "
                    + retVal, retVal.equals(Boolean.TRUE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }
   }
   
   /**
    * Used to test the Less Than (<) function.  Here, String < String
    */
   public void testLTString() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_STRING1);
      Boolean retVal = null;
      try {
         // the predicate should be false: String1 is greater
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // "aa" < "a" is false: a string sorts after any proper prefix of itself.
         assertTrue("DBL LessThan function compared \"aa\" to \"a\" and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }

      pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_STRING2);
      retVal = null;
      try {
         // the predicate should be false: String1 and String2 are same
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // Identical strings give false for <, while LessThanOrEqual expects true.
         assertTrue("DBL LessThan function compared \"aa\" to \"aa\" and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }

      pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_STRING3);
      retVal = null;
      try {
         // the predicate should be false: String1 is greater
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // "ab" < "aa" is false because the first differing character decides, and 'b' sorts after
         // 'a'.
         assertTrue("DBL LessThan function compared \"ab\" to \"aa\" and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }
   }

   /**
    * Used to test the Less Than function (<) to verify that it throws an exception
    * when asked to evaluate an Integer and a Date
    */
   public void testLTIntDate() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_INTDATE);
      Boolean retVal = null;
      try {
         // we should not be able to get here
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // Reaching this line means evaluate returned instead of throwing. The
         // AssertionFailedError raised here is not an EpiException, so the handler below lets it
         // through and the test fails.
         assertTrue("DBL LessThan was told to evaluate an Int to a Date, and returned a value rather than throwing an exception. \nThe value returned: " + retVal, false);
      }
      catch (EpiException e) {
         // Only the error name EXP_IBR_FN_INVALID_ARGUMENT passes. Any other EpiException fails,
         // and the message shows both names.
         assertTrue("DBL LessThan threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " + e.getErrorName(), 
                       "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
      }
   }
   /**
    * Used to test the Less Than function (<) to verify that it throws an exception
    * when asked to evaluate a Boolean and a Boolean
    */
   public void testLTBoolBool() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_BOOL);
      Boolean retVal = null;
      try {
         // we should not be able to get here
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThan was told to evaluate a Boolean to a Boolean, and returned a value rather than throwing an exception. \nThe value returned: " + retVal, false);
      }
      catch (EpiException e) {
         // Booleans have no ordering for <, so they must be rejected with the same error as an Int
         // compared to a Date.
         assertTrue("DBL LessThan threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " + e.getErrorName(), 
                       "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
      }
   }

   /**
    * Used to test the Less Than function (<) for a Date and a null
    */
   public void testLTDateNull() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LT_DATENULL);
      Boolean retVal = null;
      try {
         // Since one operand is null, this should evaluate to false
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // A null operand must give false rather than throw, which matches LessThanOrEqual.
         assertTrue("DBL LessThan function compared a Date to null and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThan function threw an exception: " + e, false);
      }
   }


   //---------------------------------------------------------------
   /**
    * Returns the LessThan test suite.
    *
    * @return the LessThan test suite
    */
   public static Test suite() {
      return new TestSuite(LessThanTestCase.class);
   }

}

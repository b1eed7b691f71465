package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Each test looks up a named expression in _metadata and evaluates it against _nullcontext. The
 * operands and the comparison come from that expression, not from this class. The constants below
 * must match the expression names exactly.
 */
public class LessThanOrEqualTestCase extends DBLFunctionTestCase {
   // names of the Expressions to be tested
   public static final String DBLTEST_FN_PRED_LE_DI =
      "JUnit testLeDecInt";

   public static final String DBLTEST_FN_PRED_LE_DD =
      "JUnit testLeDecDec";

   public static final String DBLTEST_FN_PRED_LE_II =
      "JUnit testLeIntInt";

   public static final String DBLTEST_FN_PRED_LE_ID =
      "JUnit testLeIntDec";

   public static final String DBLTEST_FN_PRED_LE_DATE1 =
      "JUnit testLeDate1";

   public static final String DBLTEST_FN_PRED_LE_DATE2 =
      "JUnit testLeDate2";

   public static final String DBLTEST_FN_PRED_LE_DATE3 =
      "JUnit testLeDate3";

   public static final String DBLTEST_FN_PRED_LE_STRING1 =
      "JUnit testLeString1";

   public static final String DBLTEST_FN_PRED_LE_STRING2 =
      "JUnit testLeString2";

   public static final String DBLTEST_FN_PRED_LE_STRING3 =
      "JUnit testLeString3";

   public static final String DBLTEST_FN_PRED_LE_BOOL =
      "JUnit testLeBool";

   public static final String DBLTEST_FN_PRED_LE_INTDATE =
      "JUnit testLeIntDate";

   public static final String DBLTEST_FN_PRED_LE_DATENULL =
      "JUnit testLeDateNull";


   /**
    * Creates a new LessThanOrEqual test case with the given name and
    * an empty test.
    *
    * @param name the name of the test case
    */
   public LessThanOrEqualTestCase(String name) {
      super(name);
   }

   /**
    * Used to test the Less Than or Equal function (<=).
    * Here, Decimal < Integer
    */
   public void testLEDecInt() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_DI);
      Boolean retVal = null;
      try {
         // the predicate should be false
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // decimal4 <= int3 is expected to be false. retVal.equals needs a non-null result, so a
         // null return shows up as a NullPointerException rather than this assertion's message.
         assertTrue("DBL LessThanOrEqual function compared decimal4 to int3 and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         // Any EpiException fails the test, and its text goes into the failure message. Other
         // exception types are not caught here and reach JUnit as errors.
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e,false);
      }
   }

   /**
    * Used to test the Less Than or Equal function (<=).
    * Here, Decimal < Decimal
    */
   public void testLEDecDec() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_DD);
      Boolean retVal = null;
      try {
         // now the predicate should be false
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThanOrEqual function compared decimal4 to decimal3 and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e, false);
      }
   }

   /**
    * Compares an Integer to a Decimal.  Should evaluate to <code>true</code>
    */
   public void testLEIntDec() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_ID);
      Boolean retVal = null;
      try {
         // the predicate should be true
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // int4 <= decimal4 must be true, so equal values of different numeric types count as
         // equal. LessThan expects false for the same pair.
         assertTrue("DBL LessThanOrEqual function compared int4 to decimal4 and returned "
                    + retVal, retVal.equals(Boolean.TRUE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e, false);
      }
   }

   /**
    * Used to test the Less Than or Equal function (<=). Here, Integer < Integer
    */
   public void testLEIntInt() {
     DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_II);
      Boolean retVal = null;
      try {
         // the predicate should be true
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThanOrEqual function compared int3 to int4 and returned "
                    + retVal, retVal.equals(Boolean.TRUE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e, false);
      }
   }

   /**
    * Used to test the Less Than or Equal function (<=). Here, Date < Date
    */
   public void testLEDate() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_DATE1);
      Boolean retVal = null;
      try {
         // the predicate should be false: Date1 is greater
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThanOrEqual function compared date1_4 to date1_3 and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e,false);
      }

      // The three date cases run in one method, so the first failed assertion skips the cases
      // after it. The expected results are: greater gives false, equal gives true, smaller gives
      // true.
      pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_DATE2);
      retVal = null;
      try {
         // the predicate should be true: Date1 and date2 are same
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // date1_3 and date1_3a are separate expressions expected to hold the same date. This case
         // checks the equality half of <=.
         assertTrue("DBL LessThanOrEqual function compared date1_3 to date1_3a and returned "
                    + retVal, retVal.equals(Boolean.TRUE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e, false);
      }

      pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_DATE3);
      retVal = null;
      try {
         // the predicate should be true: Date2 is greater
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThanOrEqual function compared date1_3 to date1_4 and returned "
                    + retVal, retVal.equals(Boolean.TRUE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e, false);
      }
   }
   
   /**
    * Used to test the Less Than or Equal function (<=). Here, String < String
    */
   public void testLEString() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_STRING1);
      Boolean retVal = null;
      try {
         // the predicate should be false: String1 is greater
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // "aa" <= "a" is false: when one string is a prefix of the other, the longer one sorts
         // after it.
         assertTrue("DBL LessThanOrEqual function compared \"aa\" to \"a\" and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e,false);
      }

      pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_STRING2);
      retVal = null;
      try {
         // the predicate should be true: String1 and String2 are same
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThanOrEqual function compared \"aa\" to \"aa\" and returned "
                    + retVal, retVal.equals(Boolean.TRUE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e, false);
      }

      pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_STRING3);
      retVal = null;
      try {
         // the predicate should be false: String1 is greater
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // "ab" <= "aa" is false: the first differing character decides, and 'b' sorts after 'a'.
         assertTrue("DBL LessThanOrEqual function compared \"ab\" to \"aa\" and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e, false);
      }
   }

   /**
    * Used to test the Less Than or Equal function (<=) to verify that it throws an exception
    * when asked to evaluate an Integer and a Date
    */
   public void testLEIntDate() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_INTDATE);
      Boolean retVal = null;
      try {
         // we should not be able to get here
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // Reaching this line means no exception was thrown. The AssertionFailedError raised here
         // is not an EpiException, so the handler below does not catch it and the test fails.
         assertTrue("DBL LessThanOrEqual was told to evaluate an Int to a Date, and returned a value rather than throwing an exception. \nThe value returned: " + retVal, false);
      }
      catch (EpiException e) {
         // The test passes only when the error name is exactly EXP_IBR_FN_INVALID_ARGUMENT. Any
         // other EpiException fails, and the message shows the expected and actual names.
         assertTrue("DBL LessThanOrEqual threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " + e.getErrorName(), 
                       "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
      }
   }

   /**
    * Used to test the Less Than or Equal function (<=) to verify that it throws an exception
    * when asked to evaluate a Boolean and a Boolean
    */
   public void testLEBoolBool() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_BOOL);
      Boolean retVal = null;
      try {
         // we should not be able to get here
         retVal = (Boolean)pred.evaluate(_nullcontext);
         assertTrue("DBL LessThanOrEqual was told to evaluate a Boolean to a Boolean, and returned a value rather than throwing an exception. \nThe value returned: " + retVal, false);
      }
      catch (EpiException e) {
         // Two Booleans must be rejected with the same invalid-argument error as an Int compared
         // to a Date.
         assertTrue("DBL LessThanOrEqual threw the wrong exception for this error.\n Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: " + e.getErrorName(), 
                       "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
      }
   }

   /**
    * Used to test the LessThanOrEqual function (<=) for a Date and a null
    */
   public void testLEDateNull() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LE_DATENULL);
      Boolean retVal = null;
      try {
         // Since one operand is null, this should evaluate to false
         retVal = (Boolean)pred.evaluate(_nullcontext);
         // A null operand must give false, not an exception.
         assertTrue("DBL LessThanOrEqual function compared a Date to null and returned "
                    + retVal, retVal.equals(Boolean.FALSE));
      }
      catch (EpiException e) {
         assertTrue("DBL LessThanOrEqual function threw an exception: " + e, false);
      }
   }


   //---------------------------------------------------------------
   /**
    * Returns the LessThanOrEqual test suite.
    *
    * @return the LessThanOrEqual test suite
    */
   public static Test suite() {
      return new TestSuite(LessThanOrEqualTestCase.class);
   }

}

/*
 * Checks the DBL Minus function: each test fetches a named expression from the shared metadata and
 * evaluates it against the shared null context. Decimal operands expect the Double -1.0 and two
 * ints expect the Integer -1. A null operand must yield null, and a String operand must raise
 * EXP_IBR_FN_INVALID_ARGUMENT.
 */
package com.quaretec.shr.dbl.test.function.math;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class MinusTestCase extends DBLFunctionTestCase {
    
    public MinusTestCase(String string) {
		super(string);
	}


	public static Test suite() {
		return new TestSuite(MinusTestCase.class);
	}

    
    public void testMinusDecDec() throws Exception {
    	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_MINUS_DD);
                                            
        Object retVal=null;
        retVal = pred.evaluate( _nullcontext );
    	// -1.0 is 3 minus 4 for the operands named in the message; the result must be a Double,
    	// since the equals call checks type as well as value.
    	assertTrue("DBL Minus function added decimal3 to decimal4 and returned " + retVal, retVal.equals(new Double(-1.0)));
    }
    
    public void testMinusDecInt() throws Exception {
    	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_MINUS_DI);
                                            
        Object retVal=null;
        retVal = pred.evaluate( _nullcontext );
    	assertTrue("DBL Minus function added decimal3 to int4 and returned " + retVal, retVal.equals(new Double(-1.0)));
   }
    public void testMinusIntDec() throws Exception {
        DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_MINUS_ID);
                                                
        Object retVal=null;
        retVal = pred.evaluate( _nullcontext );
        assertTrue("DBL Minus function added int3 to decimal4 and returned " + retVal, retVal.equals(new Double(-1.0)));
   }
        public void testMinusIntInt() throws Exception {
           DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_MINUS_II);
                                                
           Object retVal=null;
           retVal = pred.evaluate( _nullcontext );
           // With both operands int, the result must be an Integer, so a Double -1.0 here fails.
           assertTrue("DBL Minus function compared int3 to int4 and returned " + retVal, retVal.equals(new Integer(-1)));
     }

   /**
    * Unlike DivBy's null test, no exception is caught here, so only a null return passes.
    */
   public void testMinusIntNull() throws Exception {
       DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_MINUS_NULL);
                                                
       Object retVal=null;
       retVal = pred.evaluate( _nullcontext );
       assertNull(retVal);
   }

   public void testMinusIntString() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_MINUS_INVALID);
                                                
      Object retVal=null;
      try { 
          // If evaluate returns, the forced failure below propagates, since it is not an
          // EpiException.
          retVal = pred.evaluate( _nullcontext );
          // Shouldn't get here
          assertTrue("DBL Minus was told to evaluate with one argument evaluating to a String, and returned a value rather than throwing an exception. \nThe value returned: " + retVal,  false);
      }
      catch ( final EpiException e ) { 
          // An EpiException with any other error name fails this check.
          assertTrue("DBL Minus threw the wrong exception for this error." + 
          		"\n Expected error name: " + "EXP_IBR_FN_INVALID_ARGUMENT" +
          		"\n Returned error name: " + e.getErrorName(), 
          		"EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
      }
   }

	
    /**
     * Each constant names one expression in the DBLTest metadata that the matching test evaluates.
     */
    public static final String DBLTEST_FN_MATH_MINUS_DD = "JUnit testMinusDecDec";
    public static final String DBLTEST_FN_MATH_MINUS_DI = "JUnit testMinusDecInt";
    public static final String DBLTEST_FN_MATH_MINUS_ID = "JUnit testMinusIntDec";
    public static final String DBLTEST_FN_MATH_MINUS_II = "JUnit testMinusIntInt";
    public static final String DBLTEST_FN_MATH_MINUS_NULL = "JUnit testMinusIntNull";
	public static final String DBLTEST_FN_MATH_MINUS_INVALID = "JUnit testMinusIntString";


}

/*
 * Checks the DBL Modulo function for an int-by-int remainder, a null operand and a String operand.
 * Each test uses an expression fetched by name from the shared metadata and evaluated against the
 * shared null context.
 */
package com.quaretec.shr.dbl.test.function.math;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ModuloTestCase extends DBLFunctionTestCase {

	public ModuloTestCase(String string) {
		super(string);
	}


	public static Test suite() {
		return new TestSuite(ModuloTestCase.class);
	}

    
    public void testModulo() throws Exception {
    	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_MODULO_GOOD);
                                            
        Object retVal=null;
        retVal = pred.evaluate( _nullcontext );
    	// 3 modulo 4 leaves 3, because 3 is smaller than 4; the result must be an Integer, as
    	// equals checks type as well as value.
    	assertTrue("DBL Modulo function requested the remainder of int3 divided by int4 and returned " + retVal, retVal.equals(new Integer(3)));
    }
    
	
	
	/**
	 * An exception from evaluate is not caught, so only a null return passes.
	 */
	public void testModuloIntNull() throws Exception {
    	DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_MODULO_NULL);
                                            
        Object retVal=null;
        retVal = pred.evaluate( _nullcontext );
        assertNull(retVal);
    }
    public void testModuloIntString() {
      DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_MATH_MODULO_INVALID);
                                                
      Object retVal=null;
      try { 
          // A return means no exception was thrown, and the forced failure below escapes the catch
          // because it is not an EpiException.
          retVal = pred.evaluate( _nullcontext );
          // Shouldn't get here
          assertTrue("DBL Modulo was told to evaluate with one argument evaluating to a String, and returned a value rather than throwing an exception. \nThe value returned: " + retVal,  false);
      }
      catch ( final EpiException e ) { 
          assertTrue("DBL Modulo threw the wrong exception for this error." + 
          		"\n Expected error name: " + "EXP_IBR_FN_INVALID_ARGUMENT" +
          		"\n Returned error name: " + e.getErrorName(), 
          		"EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
      }
   }
	
	/**
	 * Each constant must match an expression name in the DBLTest metadata.
	 */
	public static final String DBLTEST_FN_MATH_MODULO_GOOD = "JUnit testModuloIntInt";
	public static final String DBLTEST_FN_MATH_MODULO_NULL = "JUnit testModuloIntNull";
	public static final String DBLTEST_FN_MATH_MODULO_INVALID = "JUnit testModuloIntString";

}

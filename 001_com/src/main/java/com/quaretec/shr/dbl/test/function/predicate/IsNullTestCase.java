/*
 * Checks the DBL IsNull predicate with two named expressions from the shared metadata, one
 * expected to evaluate to TRUE and one to FALSE, failing on any EpiException.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test function DBLIsNullFunction
 */

public class IsNullTestCase extends DBLFunctionTestCase {

	/**
	 * Which expression is true?
	 */
	public static final String DBLTEST_FN_PRED_ISNULL_GOOD = "JUnit testIsNullGood";

	/**
	 * Which expression is false?
	 */
	public static final String DBLTEST_FN_PRED_ISNULL_BAD = "JUnit testIsNullBad";	
    
	
	public IsNullTestCase(String name) { super(name); }
    	
	public void testIsNullGood() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_ISNULL_GOOD);
		Boolean retVal = null;
		try{
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			// The expression's DBLLiteral has no property set, which IsNull must treat as null and
			// answer TRUE.
			assertTrue("DBL IsNull function compared a DBLLiteral with no property set, but returned " +
						retVal + " instead of true.", retVal.equals(Boolean.TRUE)); 			
	    } catch (EpiException e) {
			assertTrue("DBL IsNull function threw an exception: " + e,false);
			
		}			
	}
	
	public void testIsNullBad() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_ISNULL_BAD);
		Boolean retVal = null;
		try{			
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			// A non-empty string argument must give FALSE; a null result here raises a
			// NullPointerException from equals.
			assertTrue("DBL IsNull function was passed \"aa\" and returned " +
					retVal, retVal.equals(Boolean.FALSE));
		} catch (EpiException e) {
			assertTrue("DBL IsNull function threw an exception: " + e,false);
			
		}			
	}

	/**
	 * JUnit gathers the two test methods by reflection on their "test" prefix.
	 */
	public static Test suite ( ) {
	    return new TestSuite(IsNullTestCase.class);
	} 

}

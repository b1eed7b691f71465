/*
 * Checks the DBL InList predicate by looking up named DBLExpressions in the shared metadata,
 * evaluating each against the inherited null context and asserting on the Boolean result. Each
 * test owns one expression-name constant, so the expected outcome is fixed by how that expression
 * is defined in the metadata, not by anything built here. Tests that expect a value fail on any
 * EpiException, while the null-argument test requires an EpiException with a specific error name.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class InListTestCase extends DBLFunctionTestCase {

	/**
	 * Names of the DBLExpressions that define the InList JUnit tests.
	 */
	public static final String DBLTEST_FN_PRED_IL_INT = "JUnit testInListInt";
	public static final String DBLTEST_FN_PRED_IL_DEC = "JUnit testInListDecimal";
	public static final String DBLTEST_FN_PRED_IL_STRING = "JUnit testInListString";
	public static final String DBLTEST_FN_PRED_IL_DATE = "JUnit testInListDate";
	public static final String DBLTEST_FN_PRED_IL_NULL = "JUnit testInListNull";
	/**
	 * Both invalid-input expressions must evaluate to false rather than raise an error; only the
	 * DBLTEST_FN_PRED_IL_NULL case is expected to throw.
	 */
	public static final String DBLTEST_FN_PRED_IL_INVALID1 = "JUnit testInListBadArg";	
	public static final String DBLTEST_FN_PRED_IL_INVALID2 = "JUnit testInListBadVectorElem";	

	public InListTestCase(String name) { super(name); }
	
	public void testILInt() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_IL_INT);
		Boolean retVal = null;
		try{			
			// The cast assumes a Boolean result; any other type raises a ClassCastException, which
			// the EpiException handler does not catch, so JUnit reports it as an error.
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			// Calling equals on retVal means a null result ends in a NullPointerException,
			// reported as an error rather than an assertion failure.
			assertTrue("DBL InList function compared int4 to {1, 2, 4, 8} and returned " +
					retVal, retVal.equals(Boolean.TRUE));		
	    } catch (EpiException e) {
			// assertTrue with a constant false always fails, turning an unexpected EpiException
			// into a test failure whose message carries the exception text.
			assertTrue("DBL InList function threw an exception: " + e,false);
			
		}			
	}
	
	public void testILDec() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_IL_DEC);
		Boolean retVal = null;
		try{			
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			assertTrue("DBL InList function compared dec3 to {1.0, 2.0, 4.0, 8.0} and returned " +
					retVal, retVal.equals(Boolean.FALSE));		
	    } catch (EpiException e) {
			assertTrue("DBL InList function threw an exception: " + e,false);
			
		}			
	}

	public void testILString() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_IL_STRING);
		Boolean retVal = null;
		try{			
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			assertTrue("DBL InList function compared \"ab\" to {\"ab\", \"bc\", \"cd\", \"de\"} and returned " +
					retVal, retVal.equals(Boolean.TRUE));		
	    } catch (EpiException e) {
			assertTrue("DBL InList function threw an exception: " + e,false);
			
		}			
	}
	
	public void testILDate() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_IL_DATE);
		Boolean retVal = null;
		try{			
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			assertTrue("DBL InList function compared 20020103 to {20020104, 20020105, 20020106, 20020107} and returned " +
					retVal, retVal.equals(Boolean.FALSE));		
	    } catch (EpiException e) {
			assertTrue("DBL InList function threw an exception: " + e,false);
			
		}			
	}

	/**
	 * Pass a null argument. Return an error
	 */
	public void testILNull() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_IL_NULL);
		Boolean retVal = null;		
		try{	
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			// Reaching this line means evaluate threw nothing, so the assertion always fails; its
			// AssertionFailedError is not an EpiException and so escapes the catch below.
			assertTrue("DBL InList function compared 20020103 to NULL and returned " + retVal + 
					" rather than throwing an exception.", false);	
	    } catch (EpiException e) {
	    	//Expected error. See if exception is of correct type and check it
			assertTrue("DBL InList threw the wrong exception for this error.\n" +
					   " Expected error name: EXP_IBR_FN_NULL_ARGUMENT\n" +
					   " Returned error name: " + e.getErrorName(),("EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName())));	    				            	            			
		}
	}
	
	/**
	 * Compare a boolean to a vector of datetime. Return false
	 */
	public void testILBadArg1() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_IL_INVALID1);
		Boolean retVal = null;
		try{			
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			// Here the constant is the receiver of equals, so a null result fails the assertion
			// with its message instead of raising a NullPointerException.
			assertTrue("DBL InList function compared TRUE to {20020104, 20020105, 20020106, 20020107} and returned " +
					retVal + " rather than returning false.", Boolean.FALSE.equals(retVal));		
	    } catch (EpiException e) {
			assertTrue("DBL InList function threw an exception: " + e,false);
			
		}			
	}
	
	/**
	 * Compare an int to a vector of ints, a string, and a double. Return false
	 */
	public void testILBadArg2Elem() {
		DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_IL_INVALID2);
		Boolean retVal = null;
		try{			
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			assertTrue("DBL InList function compared 20020103 to {20020104, \"A String\", 4.0} and returned " +
					retVal, retVal.equals(Boolean.FALSE));		
	    } catch (EpiException e) {
			assertTrue("DBL InList function threw an exception: " + e,false);
			
		}			
	}
	  
	/**
	 * JUnit builds the suite by reflection from every public void method of this class whose name
	 * starts with "test".
	 */
	public static Test suite ( ) {
	    return new TestSuite(InListTestCase.class);
	} 

}

/*
 * Checks the DBL IsInAttributeDomain predicate against lookup and sql attribute domains, plus
 * three error cases. Each test fetches a named DBLExpression through getMetadata(), evaluates it
 * with the inherited null context, and checks either the Boolean result or the error name of the
 * thrown EpiException. The good and bad cases pin the result to TRUE or FALSE, so a value outside
 * a domain must give false, not an error. The null, invalid-type and unknown-domain cases pass
 * only when evaluate throws and the error name matches exactly.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionServerTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Metadata comes from the getMetadata() accessor of the server base class rather than a _metadata
 * field; _nullcontext is still the inherited evaluation context.
 */
public class IsInAttributeDomainTestCase extends DBLFunctionServerTestCase {

	/**
	 * Which expression tests a good bio
	 */
	public static final String DBLTEST_FN_PRED_IIAD_BIO_GOOD = "JUnit testIIADBioGood";
	/**
	 * Each good/bad pair uses the same kind of domain, with a value inside it for the good
	 * expression (expect TRUE) and outside it for the bad one (expect FALSE).
	 */
	public static final String DBLTEST_FN_PRED_IIAD_SQL_GOOD = "JUnit testIIADSqlGood";
	public static final String DBLTEST_FN_PRED_IIAD_LOOKUP_GOOD = "JUnit testIIADLookupGood";
	
	/**
	 * Which expression tests a bad bio
	 */
	public static final String DBLTEST_FN_PRED_IIAD_BIO_BAD = "JUnit testIIADBioBad";
	public static final String DBLTEST_FN_PRED_IIAD_SQL_BAD = "JUnit testIIADSqlBad";
	public static final String DBLTEST_FN_PRED_IIAD_LOOKUP_BAD = "JUnit testIIADLookupBad";

	/**
	 * Which expression tests null input?
	 */
	public static final String DBLTEST_FN_PRED_IIAD_NULL = "JUnit testIIADNull";	

	/**
	 * Which expression tests invalid input?
	 */
	public static final String DBLTEST_FN_PRED_IIAD_INVALID = "JUnit testIIADInvalid";	

	/**
	 * Which expression tests a nonexistent domain name input?
	 */
	public static final String DBLTEST_FN_PRED_IIAD_NOSUCHDOMAIN = "JUnit testIIADNoSuchDomain";	

	public IsInAttributeDomainTestCase(String name) {
		super(name);
    }
	
	/**
	 * Test IIAD when compared against lookup domain
	 */
	public void testIIADLookupGood() {		
		DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_IIAD_LOOKUP_GOOD);
		Boolean retVal = null;
		
		try{
			retVal = (Boolean) pred.evaluate(_nullcontext);			
			assertTrue("DBL IIAD function compared \"ca\" to a lookup attribute " +
						"domain \"state\" that contained it "+							
						" and returned " + retVal, retVal.equals(Boolean.TRUE));						
	    } catch (EpiException e) {
			// The stack trace goes to standard error before the failing assertion, because the
			// assertion message holds only the exception's string form.
			e.printStackTrace();
			assertTrue("DBL IIAD function threw an exception: " + e,false);				
		}
	}

	/**
	 * Test IIAD when compared against lookup domain
	 */
	public void testIIADLookupBad() {		
		DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_IIAD_LOOKUP_BAD);
		Boolean retVal = null;
		
		try{
			retVal = (Boolean) pred.evaluate(_nullcontext);			
			assertTrue("DBL IIAD function compared \"aa\" to a lookup attribute " +
						"domain \"state\" that did not contain it "+							
						" and returned " + retVal, retVal.equals(Boolean.FALSE));						
	    } catch (EpiException e) {
			e.printStackTrace();
			assertTrue("DBL IIAD function threw an exception: " + e,false);				
		}
	}
	
	/**
	 * Test IIAD when compared against sql domain
	 */
	public void testIIADSQLGood() {		
		DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_IIAD_SQL_GOOD);
		Boolean retVal = null;
		
		try{
			retVal = (Boolean) pred.evaluate(_nullcontext);			
			assertTrue("DBL IIAD function compared \"TestSQLAttrDomVal2\" to a sql " +
						"attribute domain that contained it "+							
						" and returned " + retVal, retVal.equals(Boolean.TRUE));
	    } catch (EpiException e) {
			e.printStackTrace();
			assertTrue("DBL IIAD function threw an exception: " + e,false);				
	    }
	}

	/**
	 * Test IIAD with a bad sql domain
	 */
	public void testIIADSQLBad() {		
		DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_IIAD_SQL_BAD);
		Boolean retVal = null;
		
		try{
			// A value missing from the domain must yield FALSE; if evaluate throws instead, the
			// test fails after printing the trace.
			retVal = (Boolean) pred.evaluate(_nullcontext);			
			assertTrue("DBL IIAD function compared \"aa\" to a sql " +
						"attribute domain that did not contain it "+							
						" and returned " + retVal, retVal.equals(Boolean.FALSE));			
	    } catch (EpiException e) {
			e.printStackTrace();
			assertTrue("DBL IIAD function threw an exception: " + e,false);			
	    }
	}

	/**
	 * Pass a null argument. Return an error
	 */
	public void testIIADNull() {
		DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_IIAD_NULL);
		Boolean retVal = null;		
		// Passing requires an EpiException whose error name is exactly EXP_IBR_FN_NULL_ARGUMENT;
		// the literal is the receiver of equals, so a null error name fails the check rather than
		// throwing.
		try{	
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			// fail is reached only when evaluate returns normally; its AssertionFailedError is not
			// an EpiException, so the catch below cannot swallow it and let the test pass.
			fail("DBL IIAD function was told to evaluate with the attribute domain " +
					"name argument evaluating to null, and returned a value rather " + 
					"than throwing an exception. \nThe value returned: " + retVal);
		} catch (EpiException e) {
	    	//Expected error. See if exception is of correct type and check it
			assertTrue("DBL IIAD threw the wrong exception for this error.\n" +
					   " Expected error name: EXP_IBR_FN_NULL_ARGUMENT\n" +
					   " Returned error name: " + e.getErrorName(),("EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName())));	    	            			
		}
	}
	
	/**
	 * Pass an invalid type. Return an error
	 */
	public void testIIADInvalid() {
		// The expression supplies a date as the value argument, so the expected error names an
		// invalid argument rather than a null one.
		DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_IIAD_INVALID);
		Boolean retVal = null;		
		try{	
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			fail("DBL IIAD function was told to evaluate with the value " +
				"argument evaluating to a date, and returned a value rather than " +
				"throwing an exception. \nThe value returned: " + retVal);
	    } catch (EpiException e) {
	    	//Expected error. See if exception is of correct type and check it
			assertTrue("DBL IIAD threw the wrong exception for this error.\n" +
					   " Expected error name: EXP_IBR_FN_INVALID_ARGUMENT\n" +
					   " Returned error name: " + e.getErrorName(),("EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName())));	    				            	            			
		}
	}
	
	/**
	 * Pass a nonexistent domain name. Return an error
	 */
	public void testIIADNoSuchDomain() {
		// The domain name has no matching domain, which must be reported as
		// EXP_IBR_FN_IIAD_NO_SUCH_DOMAIN; returning false or raising any other error name fails.
		DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_IIAD_NOSUCHDOMAIN);
		Boolean retVal = null;		
		try{	
			retVal = (Boolean)pred.evaluate(_nullcontext);			
			fail("DBL IIAD function was told to evaluate with the attribute domain " +
				"name argument evaluating to \"aa\", when no such domain exists, " +
				"and returned a value rather than throwing an exception. \nThe value " +
				"returned: " + retVal);
	    } catch (EpiException e) {
	    	//Expected error. See if exception is of correct type and check it
			assertTrue("DBL IIAD threw the wrong exception for this error.\n" +
					   " Expected error name: EXP_IBR_FN_IIAD_NO_SUCH_DOMAIN\n" +
					   " Returned error name: " + e.getErrorName(),("EXP_IBR_FN_IIAD_NO_SUCH_DOMAIN".equals(e.getErrorName())));	    				            	            			
		}
	}
	  
	/**
	 * The suite collects every public void method of this class whose name begins with "test",
	 * through reflection.
	 */
	public static Test suite ( ) { 
		return new TestSuite(IsInAttributeDomainTestCase.class); 
	} 

}

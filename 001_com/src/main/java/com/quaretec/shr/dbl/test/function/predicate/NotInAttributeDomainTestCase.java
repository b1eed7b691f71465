/*
 * Checks the DBL notInAttributeDomain predicate against lookup-backed and SQL-backed attribute
 * domains, plus three error cases, using metadata obtained through getMetadata() from a
 * server-oriented base test class. Each test fetches one named expression, evaluates it in the
 * null context, and either asserts a Boolean or matches the error name of the EpiException raised.
 * A value found in its domain must give FALSE and a value missing from it must give TRUE, so the
 * predicate is the negation of domain membership. In the success tests, unexpected exceptions are
 * printed before the test fails, so the stack trace appears in the run output.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionServerTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

/******************************************************************************
 * A test case for the DBL "notInAttributeDomain" single-valued predicate function.
 *
 ******************************************************************************
 */
public class NotInAttributeDomainTestCase extends DBLFunctionServerTestCase
{	
	/**
	 * Each constant is the expression name a test passes to getDBLExpression; the suffix says
	 * which domain kind the expression uses and which outcome it sets up.
	 */
	public static final String  DBLTEST_FN_PRED_NIAD_BIO_GOOD = "JUnit testNIADBioGood";

	public static final String  DBLTEST_FN_PRED_NIAD_SQL_GOOD = "JUnit testNIADSqlGood";
	
	public static final String  DBLTEST_FN_PRED_NIAD_LOOKUP_GOOD = "JUnit testNIADLookupGood";

	public static final String	DBLTEST_FN_PRED_NIAD_BIO_BAD = "JUnit testNIADBioBad";

	public static final String	DBLTEST_FN_PRED_NIAD_SQL_BAD = "JUnit testNIADSqlBad";
	
	public static final String	DBLTEST_FN_PRED_NIAD_LOOKUP_BAD = "JUnit testNIADLookupBad";

	public static final String	DBLTEST_FN_PRED_NIAD_NULL = "JUnit testNIADNull";
		
	public static final String	DBLTEST_FN_PRED_NIAD_INVALID = "JUnit testNIADInvalid";

	public static final String	DBLTEST_FN_PRED_NIAD_NOSUCHDOMAIN = "JUnit testNIADNoSuchDomain";

	public NotInAttributeDomainTestCase(String name) {super(name);}

/**
 * Only delegates to the base class, so whatever cleanup the server base performs still runs after
 * every test; dropping the super call would skip it.
 */
public void tearDown() throws Exception
{
	super.tearDown();
}

public void testNIADLookupGood()
{
	// Metadata is reached through getMetadata() here rather than a field, as the server base class
	// provides it.
	DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_NIAD_LOOKUP_GOOD);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// "DBLTestValue2" belongs to the lookup domain, so not-in-domain must be FALSE.
		assertTrue("DBL NIAD function compared \"DBLTestValue2\" to a lookup attribute domain that contained it "
			+ " and returned " +  retVal, retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
		// Printing first keeps the full stack trace, since the failure message holds only the
		// exception's string form.
		e.printStackTrace();
		assertTrue("DBL NIAD function threw an exception: " + e, false);
	}
}

public void testNIADLookupBad()
{
	DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_NIAD_LOOKUP_BAD);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// "aa" lies outside the lookup domain, so the expected result is TRUE.
		assertTrue("DBL NIAD function compared \"aa\" to a lookup attribute domain that did not contain it "
			+ " and returned " +  retVal, retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
		e.printStackTrace();
		assertTrue("DBL NIAD function threw an exception: " + e, false);
	}
}

public void testNIADSQLGood()
{
	DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_NIAD_SQL_GOOD);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// The same membership rule as the lookup case applies to a SQL attribute domain;
		// "TestSQLAttrDomVal2" is a member, hence FALSE.
		assertTrue("DBL NIAD function compared \"TestSQLAttrDomVal2\" to a sql attribute domain that contained it "
			+ " and returned " +  retVal, retVal.equals(Boolean.FALSE));
	}
	catch (EpiException e) {
		e.printStackTrace();
		assertTrue("DBL NIAD function threw an exception: " + e, false);
	}
}

public void testNIADSQLBad()
{
	DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_NIAD_SQL_BAD);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// "aa" is not among the SQL domain's values, so the result must be TRUE.
		assertTrue("DBL NIAD function compared \"aa\" to a sql attribute domain that did not contain it "
			+ " and returned " +  retVal, retVal.equals(Boolean.TRUE));
	}
	catch (EpiException e) {
		e.printStackTrace();
		assertTrue("DBL NIAD function threw an exception: " + e, false);
	}
}

public void testNIADNull()
{
	DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_NIAD_NULL);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// fail() ends the test the same way assertTrue with false does, here when evaluation
		// returns instead of throwing.
		fail("DBL NIAD function was told to evaluate with the attribute domain name argument "
			+ "evaluating to null, and returned a value rather than throwing an exception. "
			+ "\nThe value returned: " + retVal);
	}
	catch (EpiException e) {
		// A null domain name must raise EXP_IBR_FN_NULL_ARGUMENT; the literal-first equals keeps a
		// null error name from throwing.
		assertTrue("DBL NIAD threw the wrong exception for this error.\n" +
		                " Expected error name: EXP_IBR_FN_NULL_ARGUMENT" +
		                "\n Returned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_NULL_ARGUMENT".equals(e.getErrorName()));
	}
}

public void testNIADInvalid()
{
	DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_NIAD_INVALID);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		// A value argument that evaluates to a date must be rejected as
		// EXP_IBR_FN_INVALID_ARGUMENT.
		fail("DBL NIAD function was told to evaluate with the value argument "
			+ "evaluating to a date, and returned a value rather than throwing an exception. "
			+ "\nThe value returned: " + retVal);
	}
	catch (EpiException e) {
		assertTrue("DBL NIAD threw the wrong exception for this error.\n" +
		                " Expected error name: EXP_IBR_FN_INVALID_ARGUMENT" +
		                "\n Returned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_INVALID_ARGUMENT".equals(e.getErrorName()));
	}
}

public void testNIADNoSuchDomain()
{
	DBLExpression pred = getMetadata().getDBLExpression(DBLTEST_FN_PRED_NIAD_NOSUCHDOMAIN);
	Boolean retVal = null;

	try
	{
		retVal = (Boolean)pred.evaluate(_nullcontext);
		
		fail("DBL NIAD function was told to evaluate with the attribute domain name argument "
			+ "evaluating to \"aa\", when no such domain exists, and returned a value rather than throwing an exception. "
			+ "\nThe value returned: " + retVal);
	}
	catch (EpiException e) {
		// An unknown domain name "aa" has its own error name, EXP_IBR_FN_NIAD_NO_SUCH_DOMAIN,
		// separate from the invalid-argument error.
		assertTrue("DBL NIAD threw the wrong exception for this error.\n" +
		                " Expected error name: EXP_IBR_FN_NIAD_NO_SUCH_DOMAIN" +
		                "\n Returned error name: " + e.getErrorName(),
		                "EXP_IBR_FN_NIAD_NO_SUCH_DOMAIN".equals(e.getErrorName()));
	}
}

public static Test suite()
{
	// TestSuite then collects every public test method.
	return new TestSuite(NotInAttributeDomainTestCase.class);
}

}

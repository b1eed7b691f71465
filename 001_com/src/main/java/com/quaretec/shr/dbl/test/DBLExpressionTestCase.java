package com.quaretec.shr.dbl.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Date;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <code>DBLExpressionTestCase</code> tests various behavior that is common to all kinds of DBL expressions.
 * 
 */
public class DBLExpressionTestCase extends DBLTestCase
{
    /**
     * These values are metadata names, and they must match the stored definitions exactly as
     * written.
     */
    public static final String STRING_LITERAL = "JUnint string literal";
    public static final String DATE_LITERAL = "JUnint date literal";
    public static final String INTEGER_LITERAL = "JUnit integer literal";
    public static final String DECIMAL_LITERAL = "JUnit decimal literal";
    public static final String BOOLEAN_LITERAL = "JUnit boolean literal";
    public static final String STRING_LITERALV = "JUnint string literal vector";
    public static final String LITERAL1 = "a string literal 1";
    public static final String LITERAL2 = "a string literal 2";
    public static final String PREDICATE_NAME = "simple equals predicate name...";
    public static final String FUNCTION_NAME = "EqualsBoolean";
    public static final String THEN_EXPR_NAME = "dbl test then expr name";
    public static final String ELSE_EXPR_NAME = "dbl test else expr name";
    public static final String BIO_REFERENCE = "JUnit test cust 1";
    public static final String EVENT = "JUnit test event - bioBeforeInsert";
    public static final String UCNAME = "JUnit test UserContext name";
    public static final String UCLOCALE = "JUnit test UserContext locale";

    public DBLExpressionTestCase(String str)
	{
        super(str);
    }

    /**
     * Only testEvent and testUserContext are added here. testBioReference and testLiteral do not
     * run through this suite.
     */
    public static Test suite()
	{
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new DBLExpressionTestCase("testEvent"));
        testSuite.addTest(new DBLExpressionTestCase("testUserContext"));
        return testSuite;
    }

    /**
     * Tests the retrieval of a dbltest_customers bio reference.  Also checks that the resulting collection is of the
     * right bio type and size.
     */
    public void testBioReference() throws Exception
	{
        // Test code for fetching customer bio reference.
        DBLExpression dblCustomersBioRef = 
                _metadata.getDBLExpression("JUnit test cust 1");

        // Any customer bio serves as the evaluation context.
        UnitOfWork uow = DBLTestCase.getUnitOfWork();
        Query query = new Query("dbltest_customers", null, null);
        BioCollection coll = uow.findByQuery(query);
        // Any customer works as the context, and the last one is taken. An empty result gives the
        // index -1.
        Bio bio = coll.elementAt(coll.size()-1);
        DBLContext context = new DBLContext(null, null, bio, 0);
        Object o = dblCustomersBioRef.evaluate(context);

        // test code
        BioCollection collection = (BioCollection) o;
        if (!collection.getBioTypeName().equals("dbltest_customer"))
            fail("collection of incorrect bio type");
        // Exactly three customers are expected from the reference, whichever customer is the
        // context.
        if (collection.size() != 3)
            fail("collection wrong size.  Expected 3, got: " + collection.size());
    }

    /**
     * Tests bootstrap issues and the ability to get at supplied object references
     */
    public void testEvent()
    {
        DBLExpression event = _metadata.getDBLExpression("JUnit test event - bioBeforeInsert");
        try
        {
            // Evaluated with a null context, so the event expression must not need a bio. A return
            // of 0 counts as the continue code.
            Integer ret = (Integer) event.evaluate(null);
            assertTrue("Evaluation of the test DBLEvent returned a return code other than IExtension.RET_CONTINUE.", ret
                    .intValue() == 0);
        }
        catch (EpiException e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Tests the fetching of a DBLLiteral expression.  Tests the default implementation of the fetch mechanism and tests
     * for correct object data types.  Implicitly also tests the ability to fetch metadata.
     * 
     * 
     */
    public void testLiteral()
    {
        try
        {
            // Test code for fetching a dbl String literal.
            DBLExpression stringLiteral = _metadata.getDBLExpression(STRING_LITERAL);

            // Test code for fetching a dbl Integer literal.
            DBLExpression integerLiteral = _metadata.getDBLExpression(INTEGER_LITERAL);

            // Test code for fetching a dbl Boolean literal
            DBLExpression booleanLiteral = _metadata.getDBLExpression(BOOLEAN_LITERAL);

            // Test code for fetching a dbl Date literal.
            DBLExpression dateLiteral = _metadata.getDBLExpression(DATE_LITERAL);

            // Test code for fetching a dbl Decimal literal.
            DBLExpression decimalLiteral = _metadata.getDBLExpression(DECIMAL_LITERAL);

            // Run tests
            String s = (String) stringLiteral.evaluate(null);
            Boolean b = (Boolean) booleanLiteral.evaluate(null);
            Integer i = (Integer) integerLiteral.evaluate(null);
            Date d = (Date)dateLiteral.evaluate(null);
            // The decimal literal is expected as a Double. Any other type fails this cast, and the
            // catch below reports it.
            Double dl = (Double)decimalLiteral.evaluate(null);
            
            // testing for correct values and
            // correct types.
            if(!(s!= null && s.equals("a string literal"))) fail("");
            if(!(b!= null && b.equals(new Boolean("true")))) fail("");
            if(!(i!= null && i.equals(new Integer(42)))) fail("");
            if(!(d!= null && (d instanceof Date))) fail("");
            // Double.equals compares exact values, so the stored literal must parse to the same
            // double as 3.14.
            if(!(dl!= null && dl.equals(new Double(3.14)))) fail("");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }


    /**
     * Tests the ability to retrieve attributes of a set of known java objects from the DBL environment, using
     * the internal this._nfdummyrolecontext.
     * 
     * @see com.quaretec.shr.dbl.test.DBLTestCase#_nfdummyrolecontext
     *
     */
    public void testUserContext()
    {
        DBLExpression ucname = _metadata.getDBLExpression(UCNAME);
        try
        {
            // get user name from user context
            String ret = (String) ucname.evaluate(this._nfdummyrolecontext);
            assertTrue("Evaluation of the test DBLUserContext representing the user name returned a name other " +
            		"than \"nflanders\": " + ret,
            		"nflanders".equals(ret));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        DBLExpression uclocale = _metadata.getDBLExpression(UCLOCALE);
        try
        {
            // get locale from user context
            String ret = (String)uclocale.evaluate(this._nfdummyrolecontext);
            assertTrue("Evaluation of the test DBLUserContext representing the locale returned a locale other " +
                    "than \"en\": " + ret,
                    "en".equals(ret));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
}

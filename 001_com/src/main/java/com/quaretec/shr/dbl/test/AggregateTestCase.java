/*
 * Checks the DBL aggregate expressions (maximum, minimum, sum and average) over integer, decimal,
 * date and string values. Each test looks up a named expression in _metadata, evaluates it against
 * a context built by getContext around the dbltest_customers bio whose customers_key is '1', and
 * compares the result with a hard-coded value. Each test has two catches. The inner one turns an
 * EpiException from evaluation into an assertion failure. The outer Throwable catch then catches
 * that failure as well, prints it and fails again with an "Error: " prefix, so every failure is
 * finally reported through the outer message.
 */
package com.quaretec.shr.dbl.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <code>AggregateTestCase</code> tests the DBL aggregate functions:
 * 
 * Max Min Sum Avg
 * 
 * 
 */
public class AggregateTestCase extends DBLTestCase {
    /**
     * Constructor for AggregateTestCase.
     * 
     * @param name
     */
    public AggregateTestCase(String name) {
        super(name);
    }

    /**
     * Max age is 56
     *  
     */
    public void testMaxInt() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression maxInt = _metadata.getDBLExpression("JUnit testMaxInt");
                // The result is typed Object and is checked with equals, so it must be an Integer;
                // a Long or Short holding 56 would fail even though it is numerically equal.
                retVal = maxInt.evaluate(context);
                Object shouldBe = new Integer(56);
                System.out.println("Max age (integer): " + retVal + " (should be: " + shouldBe + ")");
                assertTrue("DBL MaxInt function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                // assertTrue with false throws an assertion error right away; the outer Throwable
                // catch intercepts it too and reports it again through fail.
                assertTrue("DBL MaxInt function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // e.toString carries the exception class as well as the message, so the failure text
            // shows whether evaluation, a cast or an assertion went wrong.
            fail("Error: " + e.toString());
        }
    }

    /**
     * Max decimal is 10000.14
     *  
     */
    public void testMaxDecimal() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression maxString = _metadata.getDBLExpression("JUnit testMaxDecimal");
                retVal = maxString.evaluate(context);
                // new BigDecimal(double) keeps the full binary expansion of 10000.14, which cannot
                // be held exactly in binary, so the next line rescales it to two decimal places
                // before comparing.
                BigDecimal shouldBe = new BigDecimal(10000.14);
                shouldBe = shouldBe.setScale(2, java.math.BigDecimal.ROUND_UP);
                System.out.println("Max decimal (decimal): " + retVal + " (should be: " + shouldBe + ")");
                // BigDecimal.equals compares scale as well as value, so the evaluated result must
                // also have scale 2; 10000.140 at scale 3 would not match.
                assertTrue("DBL MaxDecimal function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                assertTrue("DBL MaxDecimal function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Max birth date
     *  
     */
    public void testMaxDate() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression maxDate = _metadata.getDBLExpression("JUnit testMaxDate");
                retVal = maxDate.evaluate(context);
                java.util.Date d1 = new java.util.Date(30000); //  30 seconds
                // The date aggregate must come back as a Calendar; any other type raises
                // ClassCastException, which the outer Throwable catch turns into a failure.
                java.util.Date d2 = ((java.util.Calendar) retVal).getTime();
                System.out.println("Max birth date (date): " + d2.toString());
                System.out.println("should be: " + d1.toString());
                // Date.equals compares millisecond counts, so the check does not depend on the
                // time zone used by the printed strings above.
                assertTrue("DBL MaxDate function returned: " + retVal, d1.equals(d2));
            } catch (EpiException e) {
                assertTrue("DBL MaxDate function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Alphabetically, "Ned Flanders" comes last
     *  
     */
    public void testMaxString() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression maxString = _metadata.getDBLExpression("JUnit testMaxString");
                retVal = maxString.evaluate(context);
                // String.equals is exact and case-sensitive, so the expression must return this
                // text with no padding or change of case.
                Object shouldBe = "Ned Flanders";
                System.out.println("Max name (string): " + retVal + " (should be: " + shouldBe + ")");
                assertTrue("DBL MaxString function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                assertTrue("DBL MaxString function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Min age is 23.
     *  
     */
    public void testMinInt() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression minInt = _metadata.getDBLExpression("JUnit testMinInt");
                retVal = minInt.evaluate(context);
                Object shouldBe = new Integer(23);
                System.out.println("Min age (integer): " + retVal + " (should be: " + shouldBe + ")");
                assertTrue("DBL MinInt function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                assertTrue("DBL MinInt function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Min decimal is 10000.12
     *  
     */
    public void testMinDecimal() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression minString = _metadata.getDBLExpression("JUnit testMinDecimal");
                retVal = minString.evaluate(context);
                // ROUND_DOWN moves the double's binary tail toward zero, while the maximum and sum
                // tests use ROUND_UP, which moves away from zero; either way the expected value
                // ends up with scale 2, as equals requires.
                BigDecimal shouldBe = new BigDecimal(10000.12).setScale(2, java.math.BigDecimal.ROUND_DOWN);
                System.out.println("Min decimal (decimal): " + retVal + " (should be: " + shouldBe + ")");
                assertTrue("DBL MinDecimal function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                assertTrue("DBL MinDecimal function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Min birth date
     *  
     */
    public void testMinDate() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression minDate = _metadata.getDBLExpression("JUnit testMinDate");
                retVal = minDate.evaluate(context);
                java.util.Date d1 = new java.util.Date(1000); //  1 second
                // As in testMaxDate, the result is cast to Calendar, and a wrong type surfaces as
                // a ClassCastException caught by the outer block.
                java.util.Date d2 = ((java.util.Calendar) retVal).getTime();
                // The raw millisecond values are printed next to the dates, so a mismatch hidden
                // by identical-looking date strings still shows.
                System.out.println("Min birth date (date): " + d2 + " (" + d2.getTime() + ")");
                System.out.println("should be: " + d1 + " (" + d1.getTime() + ")");
                assertTrue("DBL MinDate function returned: " + d2, d1.equals(d2));
            } catch (EpiException e) {
                assertTrue("DBL MinDate function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Alphabetically, "Dirk Diggler" comes first
     *  
     */
    public void testMinString() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression minString = _metadata.getDBLExpression("JUnit testMinString");
                retVal = minString.evaluate(context);
                Object shouldBe = "Dirk Diggler";
                System.out.println("Min name (string): " + retVal + " (should be: " + shouldBe + ")");
                assertTrue("DBL MinString function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                assertTrue("DBL MinString function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * sum of ages is 123
     *  
     */
    public void testSumInt() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression minInt = _metadata.getDBLExpression("JUnit testSumInt");
                retVal = minInt.evaluate(context);
                // The sum must stay an Integer; a total widened to Long or BigDecimal would fail
                // equals even when it is numerically 123.
                Object shouldBe = new Integer(123);
                System.out.println("Sum age (integer): " + retVal + " (should be: " + shouldBe + ")");
                assertTrue("DBL SumInt function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                assertTrue("DBL SumInt function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * sum of decimal balances is 30000.39
     *  
     */
    public void testSumDecimal() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression sumString = _metadata.getDBLExpression("JUnit testSumDecimal");
                retVal = sumString.evaluate(context);
                // Rescaled to two places for the same reason as in testMaxDecimal, because equals
                // also checks scale.
                Object shouldBe = new BigDecimal(30000.39).setScale(2, java.math.BigDecimal.ROUND_UP);
                System.out.println("Sum decimal (decimal): " + retVal + " (should be: " + shouldBe + ")");
                assertTrue("DBL SumDecimal function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                assertTrue("DBL SumDecimal function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Average age is 41
     *  
     */
    public void testAvgInt() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression avgInt = _metadata.getDBLExpression("JUnit testAvgInt");
                retVal = avgInt.evaluate(context);
                // The expected average is a whole Integer, so the expression must return an
                // Integer rather than a fractional type for equals to hold.
                Object shouldBe = new Integer(41);
                System.out.println("Avg age (integer): " + retVal + " (should be: " + shouldBe + ")");
                assertTrue("DBL AvgInt function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                assertTrue("DBL AvgInt function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * avg of decimal balances is 10000.13
     *  
     */
    public void testAvgDecimal() {
        try {
            DBLContext context = getContext();
            Object retVal = null;
            try {
                DBLExpression avgDecimal = _metadata.getDBLExpression("JUnit testAvgDecimal");
                retVal = avgDecimal.evaluate(context);
                // Built from a string, this value has exactly scale 6, so the average must come
                // back with six decimal places; BigDecimal.equals would reject 10000.13 at scale 2
                // even though compareTo treats the two as equal.
                Object shouldBe = new BigDecimal("10000.130000");
                System.out.println("Avg decimal (decimal): " + retVal + " (should be: " + shouldBe + ")");
                assertTrue("DBL AvgDecimal function returned: " + retVal, shouldBe.equals(retVal));
            } catch (EpiException e) {
                assertTrue("DBL AvgDecimal function threw an exception: " + e, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Shared setup for every test: it queries the unit of work from DBLTestCase for customers with
     * customers_key '1' and wraps the first match in a new DBLContext.
     */
    private DBLContext getContext() {
        try {
            UnitOfWork uow = DBLTestCase.getUnitOfWork();
            Query CustomersQuery = new Query("dbltest_customers", "dbltest_customers.customers_key='1'", null);
            BioCollection coll = uow.findByQuery(CustomersQuery);
            // Only the first element of the collection is used; the assertion on the next line
            // stops the test if it is null.
            Bio customers = coll.elementAt(0);
            assertTrue(customers != null);
            DBLContext context = new DBLContext(null, (EpnyServiceContext) null, customers, 0);
            return context;
        } catch (EpiDataException e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        // fail always throws, so no path reaches this line; Java still needs a return statement
        // after the catch block.
        return null;
    }

    /**
     * Builds a suite from every public test method of the class.
     */
    public static Test suite() {
        return new TestSuite(AggregateTestCase.class);
    }

}

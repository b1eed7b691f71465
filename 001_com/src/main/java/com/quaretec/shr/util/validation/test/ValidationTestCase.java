/*
 * Exercises each kind of validation rule by building a VRule of one type against the shared
 * Metadata instance, setting its named properties, and asserting what isValid returns for sample
 * values. Paired test methods call one parameterised helper twice, once with a single bound set
 * and once with both, so each bound is checked alone and together. Every rule type here except
 * NOT_NULL is expected to accept null. suite() assembles the runnable tests by name, so a new test
 * method runs through it only if it is added there.
 */
package com.quaretec.shr.util.validation.test;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.VRule;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.TimeZone;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Test cases for validation.
 * 
 */
public class ValidationTestCase extends TestCase {

    public ValidationTestCase(String name) {
        super(name);
    }

    /**
     * NOT_NULL rejects null but accepts a String, an Integer and even Boolean.FALSE, so a false
     * value still counts as present.
     */
    public void testNotNullValidation() throws EpiException {
        VRule rule = new VRule(Metadata.getInstance(), new GUID(), "foo", "NOT_NULL");
        assertTrue(!rule.isValid(null, null));
        assertTrue(rule.isValid("blah", null));
        assertTrue(rule.isValid(new Integer(7), null));
        assertTrue(rule.isValid(Boolean.FALSE, null));

    }

    public void testLengthValidationOneSide() throws EpiException {
        testLengthValidation(true);
    }

    public void testLengthValidation() throws EpiException {
        testLengthValidation(false);
    }

    /**
     * Min is 3 and, unless testOneSideOnly, Max is 6. Lengths 3, 4 and 6 pass and 2 fails, which
     * shows both bounds are inclusive.
     */
    public void testLengthValidation(boolean testOneSideOnly) throws EpiException {
        VRule rule = new VRule(Metadata.getInstance(), new GUID(), "foo", "LENGTH");
        rule.setProperty("Min", new Integer(3));
        if (!testOneSideOnly) {
            rule.setProperty("Max", new Integer(6));
        }
        assertTrue(rule.isValid("foo", null));
        assertTrue(rule.isValid("foob", null));
        assertTrue(rule.isValid("foobar", null));

        assertTrue(!rule.isValid("fo", null));
        // "foobarx" has length 7, so it passes when no Max is set and fails against Max 6.
        if (testOneSideOnly) {
            assertTrue(rule.isValid("foobarx", null));
        } else {
            assertTrue(!rule.isValid("foobarx", null));
        }

        // LENGTH is expected to accept null whatever bounds are set.
        assertTrue(rule.isValid(null, null));
    }

    public void testNumericRangeValidationOneSide() throws EpiException {
        testNRV(true);
    }

    public void testNumericRangeValidation() throws EpiException {
        testNRV(false);
    }

    /**
     * Bounds are given as strings while values arrive as Integer, BigInteger, Double, Float and
     * BigDecimal, so the rule has to compare across numeric types.
     */
    protected void testNRV(boolean oneSided) throws EpiException {
        VRule rule = new VRule(Metadata.getInstance(), new GUID(), "foo", "NUMERIC_RANGE");
        rule.setProperty("Max", "1000");
        rule.setProperty("Is Max Inclusive", Boolean.TRUE);
        if (!oneSided) {
            rule.setProperty("Min", "10.01");

        }

        // With Max 1000 inclusive, BigInteger 1000 sits exactly on the bound and passes, while the
        // Float near 1.6 million fails in both modes.
        assertTrue(rule.isValid(new Integer(998), null));
        assertTrue(rule.isValid(new BigInteger("1000"), null));
        assertTrue(rule.isValid(new Double(55.4242), null));
        assertTrue(!rule.isValid(new Float("1625252.61515"), null));
        // About 3.23 is below Min 10.01, so it can only fail when Min is set.
        if (!oneSided) {
            assertTrue(!rule.isValid(new BigDecimal(
                    "3.234333322222222222222222222222222222222222222222222222222222222222"), null));
        }
        assertTrue(rule.isValid(null, null));
    }

    /**
     * Both bounds are inclusive over 0 to 1. The Doubles converted from BigDecimal 1 and 1.0 check
     * that scale does not matter at the upper edge, Double 0.0 and BigDecimal 0 hit the lower
     * edge, and 1.00001 lies just above the top.
     */
    public void testNumericRangeInclusiveValidation() throws EpiException {
        VRule rule = new VRule(Metadata.getInstance(), new GUID(), "foo", "NUMERIC_RANGE");
        rule.setProperty("Max", "1");
        rule.setProperty("Is Max Inclusive", Boolean.TRUE);
        rule.setProperty("Min", "0");
        rule.setProperty("Is Min Inclusive", Boolean.TRUE);

        assertTrue(rule.isValid(new BigDecimal("0"), null));
        assertTrue(rule.isValid(new Double(new BigDecimal("1").doubleValue()), null));
        assertTrue(rule.isValid(new Double(new BigDecimal("1.0").doubleValue()), null));
        assertTrue(rule.isValid(new Double("0.0"), null));
        assertTrue(rule.isValid(new BigDecimal("0.4"), null));
        assertTrue(rule.isValid(new BigDecimal("0.9999999"), null));
        assertTrue(!rule.isValid(new BigDecimal("1.00001"), null));
    }

    public void testDateRangeValidationOneSide() throws EpiException {
        testDRV(true);
    }

    public void testDateRangeValidation() throws EpiException {
        testDRV(false);
    }

    /**
     * Min is Now with Min Hour -1, and the assertions below place the lower bound between 60 and
     * 35 minutes before the check. Only the two-sided case adds an absolute Max in month 8 of the
     * year two after the current one.
     */
    protected void testDRV(boolean oneSide) throws EpiException {
        VRule rule = new VRule(Metadata.getInstance(), new GUID(), "foo", "DATE_RANGE");
        rule.setProperty("Min", "Now");
        rule.setProperty("Min Hour", new Integer(-1));
        if (!oneSide) {
            rule.setProperty("Max", "Absolute");
            Calendar cal = Calendar.getInstance();
            int yearPlus2 = cal.get(Calendar.YEAR) + 2;
            rule.setProperty("Max Year", new Integer(yearPlus2));
            rule.setProperty("Max Month", new Integer(8));
        }

        TimeZone tz = TimeZone.getTimeZone("GMT");
        // One Calendar is shifted step by step, so each add builds on the earlier offsets, and the
        // results depend on the wall clock because the start is the current time.
        Calendar cal = Calendar.getInstance(tz);
        assertTrue(rule.isValid(cal, tz));// now is fine

        cal.add(Calendar.HOUR_OF_DAY, -1);
        assertTrue(!rule.isValid(cal, tz)); // 1 hour ago is not

        cal.add(Calendar.MINUTE, 25);
        assertTrue(rule.isValid(cal, tz)); // 35 mins ago is ok

        // At this point the value is 35 minutes ago plus one year, still in the next calendar year
        // and so before month 8 of the year after; it is inside the two-sided range.
        cal.add(Calendar.YEAR, 1);
        assertTrue(rule.isValid(cal, tz)); // adding a year is ok

        // Sixteen years ahead is past the Max year of current year plus 2, so only the one-sided
        // rule accepts it.
        cal.add(Calendar.YEAR, 15);
        if (oneSide) {
            assertTrue(rule.isValid(cal, tz)); // adding 16 years is ok
        } else {
            assertTrue(!rule.isValid(cal, tz)); // adding 16 years is not
        }

        assertTrue(rule.isValid(null, null));
    }

    /**
     * The asserts show that leading and trailing spaces are tolerated for each pattern type, while
     * a digit, hyphen or wrong-case letter inside the text fails. A type not listed here goes
     * straight to the null check.
     */
    protected void testPatterns(String type) throws EpiException {
        VRule rule = new VRule(Metadata.getInstance(), new GUID(), "foo", type);
        if (type.equals("ALPHA")) {
            assertTrue(rule.isValid("agssBBss", null));
            assertTrue(rule.isValid("  ssBBs       ", null));
            assertTrue(!rule.isValid("sfsabb43", null));
        } else if (type.equals("ALPHANUMERIC")) {
            assertTrue(rule.isValid("agssBBss", null));
            assertTrue(rule.isValid(" sfsabb43", null));
            assertTrue(rule.isValid("1232111 ", null));
            assertTrue(!rule.isValid("agsgs-tt", null));
        } else if (type.equals("NUMERIC")) {
            assertTrue(rule.isValid("1232111", null));
            assertTrue(rule.isValid(" 1232111 ", null));
            assertTrue(!rule.isValid("sfs43", null));
            assertTrue(!rule.isValid("agsgs-tt", null));
        } else if (type.equals("LOWERCASE")) {
            assertTrue(rule.isValid("aaaaaa", null));
            assertTrue(rule.isValid("aaaaaa ", null));

            assertTrue(!rule.isValid("BB", null));
            assertTrue(!rule.isValid("a12aa", null));
            assertTrue(!rule.isValid("a-aa", null));

        } else if (type.equals("UPPERCASE")) {
            assertTrue(rule.isValid("ABGSRTD", null));
            assertTrue(rule.isValid(" ABGSRTD", null));

            assertTrue(!rule.isValid("aBBaaa", null));
            assertTrue(!rule.isValid("C12AA", null));
            assertTrue(!rule.isValid("C-aa", null));
        }

        assertTrue(rule.isValid(null, null));

    }

    public void testAlpha() throws EpiException {
        testPatterns("ALPHA");
    }

    public void testAlphaNumeric() throws EpiException {
        testPatterns("ALPHANUMERIC");

    }

    public void testNumeric() throws EpiException {
        testPatterns("NUMERIC");
    }

    public void testUpperCase() throws EpiException {
        testPatterns("UPPERCASE");

    }

    public void testLowerCase() throws EpiException {
        testPatterns("LOWERCASE");

    }

    public void testContains() throws EpiException {
        // Value must appear as a contiguous substring anywhere in the input: "bla-d" is too short
        // and "blade" lacks the hyphen, so both fail.
        VRule rule = new VRule(Metadata.getInstance(), new GUID(), "foo", "CONTAINS");
        rule.setProperty("Value", "bla-de");

        assertTrue(rule.isValid("bla-de", null));
        assertTrue(rule.isValid("bla-der", null));
        assertTrue(rule.isValid("gbla-de", null));
        assertTrue(rule.isValid("abla-dedd", null));
        assertTrue(!rule.isValid("bla-d", null));
        assertTrue(!rule.isValid("blade", null));

        assertTrue(rule.isValid(null, null));

    }

    public void testPatternMatch() throws EpiException {
        VRule rule = new VRule(Metadata.getInstance(), new GUID(), "foo", "PATTERN");
        // Going by the asserts, u needs an uppercase letter, l a lowercase one, a any letter but
        // not a digit, # a digit, and other characters such as -, D and F must appear as written;
        // length must match exactly and surrounding spaces are ignored.
        rule.setProperty("Pattern", "uaaal-##DaFll#");

        assertTrue(rule.isValid("BaBab-87DXFba7", null));
        assertTrue(rule.isValid(" BaBab-87DXFba7", null));
        assertTrue(rule.isValid("XacDb-76DDFba4", null));
        assertTrue(rule.isValid(" XacDb-76DDFba4 ", null));
        assertTrue(rule.isValid("BAAAb-00DrFba7", null));

        assertTrue(!rule.isValid("baBab-87DXFba7", null));
        assertTrue(!rule.isValid("BaBab-87DXFba", null));
        assertTrue(!rule.isValid("Ba9ab-87DXFba7", null));
        assertTrue(!rule.isValid("BaBaB-87DXFba7", null));
        assertTrue(!rule.isValid("BaBabb-87DXFba7", null));
        assertTrue(!rule.isValid("BaBab-87cXFba7", null));
        assertTrue(!rule.isValid("BaBab-87DXFbA7", null));
        assertTrue(!rule.isValid("BaBab-87DXFbac", null));
        assertTrue(!rule.isValid("BaBab-87DXFba7d", null));
        assertTrue(!rule.isValid("bla-der", null));

        assertTrue(rule.isValid(null, null));

    }

    /**
     * Each TestCase instance runs the single no-argument method named in its constructor, so these
     * strings must match method names exactly; the helpers taking arguments are reached only
     * through their wrappers.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new ValidationTestCase("testNotNullValidation"));
        suite.addTest(new ValidationTestCase("testLengthValidationOneSide"));
        suite.addTest(new ValidationTestCase("testLengthValidation"));
        suite.addTest(new ValidationTestCase("testNumericRangeValidationOneSide"));
        suite.addTest(new ValidationTestCase("testNumericRangeValidation"));
        suite.addTest(new ValidationTestCase("testDateRangeValidationOneSide"));
        suite.addTest(new ValidationTestCase("testDateRangeValidation"));
        suite.addTest(new ValidationTestCase("testNumericRangeInclusiveValidation"));
        suite.addTest(new ValidationTestCase("testAlpha"));
        suite.addTest(new ValidationTestCase("testAlphaNumeric"));
        suite.addTest(new ValidationTestCase("testNumeric"));
        suite.addTest(new ValidationTestCase("testUpperCase"));
        suite.addTest(new ValidationTestCase("testLowerCase"));
        suite.addTest(new ValidationTestCase("testContains"));
        suite.addTest(new ValidationTestCase("testPatternMatch"));

        return suite;
    }
}

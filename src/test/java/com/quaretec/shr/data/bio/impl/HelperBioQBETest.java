/*
 * Builds a fresh HelperBioImpl for each query, sets a search expression on one attribute and
 * compares the query expression text it produces. The tests cover alternatives joined by @OR,
 * ranges, null and negation, where wildcards appear, and the EpiDataException for an incomplete
 * range.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.error.EpiDataException;

import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Query by example: the text a user types into a search field is parsed by HelperBioParser
 * (through HelperBio.setExpression) and turned into a query expression over the bio type.
 */
public class HelperBioQBETest extends TestCase {

    /** Attribute "name" is a string, "total" an integer. */
    private static HelperBioImpl helper() {
        // The two lists are parallel: each attribute name is paired with the number at the same
        // index.
        return new HelperBioImpl("customer", new ArrayList(Arrays.asList(new Object[] { "name", "total" })),
                                 new ArrayList(Arrays.asList(new Object[] { new Integer(1), new Integer(2) })));
    }

    private static String query(String attr, String text, boolean wildcards) throws EpiDataException {
        HelperBioImpl h = helper();
        h.setExpression(attr, text);
        // trim only drops the outer spaces of the generated text; inner spacing is kept, which is
        // why the expected operators read as "total <  5" with two spaces.
        return (wildcards ? h.getQueryWithWildcards() : h.getQuery()).getQueryExpression().trim();
    }

    public void testExpressionsBecomeQueries() throws EpiDataException {
        assertEquals("((customer.name = 'a') OR (customer.name = 'b'))", query("name", "a @OR b", false));
        assertEquals("((customer.total <  5) OR (customer.total >  9))", query("total", "< 5 @OR > 9", false));
        assertEquals("((customer.total>=5) AND (customer.total<=9))", query("total", "@BETWEEN 5 @TO 9", false));
        assertEquals("NOT ((customer.total>=1) AND (customer.total<=2))", query("total", "@NOTBETWEEN 1 @TO 2", false));
        assertEquals("customer.name IS NULL", query("name", "@NULL", false));
        assertEquals("customer.name != 'smith'", query("name", "@NOT smith", false));
    }

    public void testWildcardsOnlyInWildcardQueries() throws EpiDataException {
        assertEquals("customer.name = 'smi*'", query("name", "smi*", false));
        // The same text gives "=" with the star kept in the plain query, but "~=" with "%" in the
        // wildcard query; @STARTSWITH likewise adds "%" only there.
        assertEquals("customer.name ~= 'smi%'", query("name", "smi*", true));
        assertEquals("customer.name = 'smi'", query("name", "@STARTSWITH smi", false));
        assertEquals("customer.name ~= 'smi%'", query("name", "@STARTSWITH smi", true));
        assertEquals("NOT customer.name ~= 'x%'", query("name", "@NOTSTARTSWITH x", true));
    }

    public void testValueBeforeOrIsKept() throws EpiDataException {
        // An explicit "=" before the first value is kept as an equality term of the OR.
        assertEquals("((customer.total =  5) OR (customer.total >  9))", query("total", "= 5 @OR > 9", false));
    }

    public void testOperatorAfterStartsWithIsKept() throws EpiDataException {
        // After @STARTSWITH, @NOT starts a second term joined by OR instead of being absorbed into
        // the prefix.
        assertEquals("((customer.name ~= 'smi%') OR (customer.name != 'b'))", query("name", "@STARTSWITH smi @NOT b", true));
    }

    public void testIncompleteExpressionIsRefused() {
        try {
            query("total", "@BETWEEN 5", false);
            fail("a range needs its upper bound");
        } catch (EpiDataException expected) {
            // The error name, not the message text, identifies a parse failure.
            assertEquals("EXP_QBE_PARSE_EXCEPTION", expected.getErrorName());
        }
    }
}

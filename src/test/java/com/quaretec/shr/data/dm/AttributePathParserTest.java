/*
 * Parses attribute path strings with AttributePathParser.parsePath, checks the item objects it
 * returns and prints them back with convertToString. A plain attribute name yields null rather
 * than a list. A wrong argument count raises ParseException, and a character the tokenizer does
 * not accept raises TokenMgrError.
 */
package com.quaretec.shr.data.dm;

import java.util.List;

import junit.framework.TestCase;

/**
 * The attribute path syntax behind Bio.get(path): the paths of DMTestCase.testEnhancedPaths parse
 * into the items BioImpl walks and print back to the same text.
 */
public class AttributePathParserTest extends TestCase
{
    public void testParsesEnhancedPathsIntoItemsAndBack() throws Exception
    {
        // A single plain name is not turned into a list: parsePath returns null for it.
        assertNull(AttributePathParser.parsePath("orders"));

        // The dots between items split the path into three items; the dot inside the quoted filter
        // expression does not split it.
        List path = AttributePathParser.parsePath("@FILTER(orders, 'order.total > 2000.2', '', @FIRST).customer.@AGGREGATE(orders, @SUM, total)");
        assertEquals(3, path.size());
        AttributePathParser.FilterItem filter = (AttributePathParser.FilterItem) path.get(0);
        assertEquals(3, filter.getItemType());
        assertEquals("orders", filter.getAttributeName());
        assertEquals("order.total > 2000.2", filter.getQExpr());
        assertEquals(0, filter.getFilterType());
        assertEquals(0, ((AttributePathParser.AttributeItem) path.get(1)).getItemType());
        AttributePathParser.AggItem agg = (AttributePathParser.AggItem) path.get(2);
        assertEquals(4, agg.getAggOp());
        assertEquals("total", agg.getAggAttr());

        AttributePathParser.CastItem cast = (AttributePathParser.CastItem) AttributePathParser.parsePath("@INDEX(comms, 0).@CAST(bio, phone)").get(1);
        assertEquals("bio", cast.getAttributeName());
        assertEquals("phone", cast.getBioTypeName());
        AttributePathParser.RevRelItem revRel = (AttributePathParser.RevRelItem) AttributePathParser.parsePath("cust.@REV_REL(household, customers)").get(1);
        assertEquals("household", revRel.getBioTypeName());
        assertEquals("customers", revRel.getAttributeName());

        // Quotes inside a quoted argument are escaped with a backslash, and both the escapes and
        // the missing space after a comma in the last path must survive the round trip unchanged.
        String[] paths = {"@INDEX(orders, 0).total", "@FILTER(orders, 'a = \\'x\\'', 'order.total ASC', @LAST).total",
            "household.city.@LABEL(state)", "@AGGREGATE(orders, @SIZE)", "cust.@REV_REL(household,customers).city"};
        for (int i = 0; i < paths.length; i++) {
            assertEquals(paths[i], AttributePathParser.convertToString(AttributePathParser.parsePath(paths[i])));
        }
    }

    public void testRejectsMalformedPaths() throws Exception
    {
        try {
            // @INDEX without its index argument is a grammar error.
            AttributePathParser.parsePath("@INDEX(orders).total");
            fail();
        }
        catch (ParseException expected) {
        }
        try {
            // "#" is no token of the path syntax, so the tokenizer throws TokenMgrError, an Error
            // rather than a ParseException.
            AttributePathParser.parsePath("household.#city");
            fail();
        }
        catch (TokenMgrError expected) {
        }
    }
}

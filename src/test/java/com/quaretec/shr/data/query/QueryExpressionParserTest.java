/*
 * Parses query strings with no metadata and compares the printed tree with the expected text. Each
 * expected text is then parsed again and must print unchanged. Further checks cover single path
 * elements, sort orders, renaming of the first path segment, and the error names reported for
 * malformed input.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.qeparser.QueryExpressionParser;
import com.quaretec.shr.metadata.Metadata;

import java.io.StringReader;

import junit.framework.TestCase;

/**
 * Query strings as bio.Query hands them to QueryExpression.parseQueryExpression and
 * SortOrder.parseSortOrders: the tree prints the text QueryTestCase expects, and the printed text
 * parses back to the same tree.
 */
public class QueryExpressionParserTest extends TestCase
{
    private static String parse(String expression) throws EpiDataException
    {
        return QueryExpression.parseQueryExpression(expression, (Metadata) null).getString();
    }

    public void testParsesExpressionsIntoTheQueryTree() throws Exception
    {
        // Each pair is input and expected print. For example, "--order.total" prints as nested
        // unary minus, bare DATE_RANGE arguments gain quotes, and double-quoted strings become
        // single-quoted.
        String[][] cases = {
            {"lineitem.total > 8000 AND name = 'x'", "((lineitem.total > 8000) AND (name = 'x'))"},
            {"cust_secure.firstname = 'Kellaway' and cust_secure = cust_secure or '1' = '1'",
             "(((cust_secure.firstname = 'Kellaway') AND (cust_secure = cust_secure)) OR ('1' = '1'))"},
            {"--order.total + 2 * 2 < 100", "((( - ( - order.total)) + (2 * 2)) < 100)"},
            {"for all v in cust.orders: (v.total + 1 < 2000)", "(FOR ALL v IN cust.orders : ((v.total + 1) < 2000))"},
            {"NOT (cust.@REV_REL(household, customers) IS NULL) AND ((2 + 1) > 2)",
             "((NOT (cust.@REV_REL(household,customers) " + BooleanOperator.IS_NULL.getOperatorString() + ")) AND ((2 + 1) > 2))"},
            {"cust.lastName = \"O\\'Brien\" and cust.role IN @UserContext.roles",
             "((cust.lastName = 'O\\'Brien') AND (cust.role IN @UserContext.roles))"},
            {"order.date > @DATE_RANGE(now, PST, @DATE_OFFSET(DAY, -1)) OR DPE('SQL', 'a = 1')",
             "((order.date > @DATE_RANGE('now', 'PST', @DATE_OFFSET(DAY, -1))) OR DPE('SQL', 'a = 1'))"},
        };
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][1], parse(cases[i][0]));
            // Reparsing the expected text shows that the printed form is stable.
            assertEquals(cases[i][1], parse(cases[i][1]));
        }
        assertNull(QueryExpression.parseQueryExpression("", (Metadata) null));
        assertEquals("B.@REV_REL(A,r)", QueryElement.parseQueryElement("B.@REV_REL(A, r)", (Metadata) null).getString());

        // A sort with no direction prints as ASC.
        SortOrder[] sorts = SortOrder.parseSortOrders("cust.lastname DESC, cust.firstname", (Metadata) null);
        assertEquals("cust.lastname DESC", sorts[0].getString());
        assertEquals("cust.firstname ASC", sorts[1].getString());
    }

    public void testConvertsTheTopElementOfEachPath() throws Exception
    {
        StringBuffer sb = new StringBuffer();
        // Only a path's first segment equal to "request" is replaced, so the trailing "request" in
        // "cust.request" stays. Output starts with a space and spaces out "=".
        new QueryExpressionParser(new StringReader("request.cust.request = 'foo request' AND 10=request"))
            .convertTopElement("request", "blah.request", sb);
        assertEquals(" blah.request.cust.request = 'foo request' AND 10 = blah.request", sb.toString());
    }

    public void testRejectsMalformedExpressions() throws Exception
    {
        // A missing operand is caught by the parser, while the "\a" escape is caught by the token
        // manager; the error name shows which stage refused it.
        String[][] cases = {{"cust.age = ", "EXP_DATA_QE_PARSER"}, {"cust.stuff = '\\a'", "EXP_DATA_QE_PARSER_TOKEN_MGR"}};
        for (int i = 0; i < cases.length; i++) {
            try {
                parse(cases[i][0]);
                fail(cases[i][0]);
            }
            catch (EpiDataException expected) {
                assertEquals(cases[i][1], expected.getErrorName());
            }
        }
    }
}

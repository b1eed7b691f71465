/*
 * Each case builds a QueryParser with Locale.ENGLISH and the default field "text", then prints the
 * parsed query for that same field, so the terms carry no field prefix.
 */
package com.quaretec.shr.kms.search.service.engine.lucene.queryparser;

import java.util.Locale;

import junit.framework.TestCase;

/**
 * The knowledge search syntax as LuceneIndexReader hands it to QueryParser, and the tokens its
 * error messages are chosen from.
 */
public class QueryParserTest extends TestCase
{
    private static String parse(String query) throws ParseException
    {
        return new QueryParser(Locale.ENGLISH, "text").parse(query).toString("text");
    }

    public void testParsesOperatorsAndWildcards() throws Exception
    {
        // Terms are lower-cased, and AND NOT turns into a required clause followed by a prohibited
        // clause.
        assertEquals("+wor* -te?t", parse("WOR* AND NOT te?t"));
        assertEquals("wor* (+te?t +ca*)", parse("wor* OR (te?t AND ca*)"));
        assertEquals("+wor* -ca*", parse("+wor* -ca*"));
    }

    public void testReportsTheTokensAroundAnError() throws Exception
    {
        // Each row holds a query, the image of the token where parsing stopped and the image of
        // the token after it; an empty image marks the end of the input.
        String[][] cases = {{"wor* AND", "AND", ""}, {"(wor*", "wor*", ""}, {"wor*)", "wor*", ")"}, {"+", "+", ""}};
        for (int i = 0; i < cases.length; i++) {
            try {
                parse(cases[i][0]);
                fail(cases[i][0]);
            }
            catch (ParseException expected) {
                assertEquals(cases[i][1], expected.currentToken.image);
                assertEquals(cases[i][2], expected.currentToken.next.image);
            }
        }
        // A leading * is rejected by the token manager rather than the parser, so the error is a
        // TokenMgrError.
        try {
            parse("*wor");
            fail();
        }
        catch (TokenMgrError expected) {
            assertEquals('*', expected.getCurChar());
        }
    }
}

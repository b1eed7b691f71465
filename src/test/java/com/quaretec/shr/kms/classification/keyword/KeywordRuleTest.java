package com.quaretec.shr.kms.classification.keyword;

import com.quaretec.shr.kms.classification.TermVector;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.TestCase;

import org.apache.lucene.analysis.standard.StandardAnalyzer;

/**
 * The keyword rules of a classification category (the rules of the product's keyword model test)
 * parsed and scored against the terms of a document about the Marlins: negation with scores,
 * words side by side and'ed, ||, a stop word that always holds, a malformed rule, and words
 * outside ASCII.
 */
public class KeywordRuleTest extends TestCase
{
    protected void setUp() throws Exception
    {
        // the KMS analyzer setting, read from the system properties when no config file has it
        System.setProperty("KMS::analyzer", StandardAnalyzer.class.getName());
    }

    public void testRulesScoreTheTermsOfADocument() throws Exception
    {
        TermVector doc = new TermVector();
        String[] terms = { "espn", "reports", "marlins", "won" };
        for (int i = 0; i < terms.length; i++)
            doc.addTerm(terms[i], 1, 0, true);

        KeywordRule a = KeywordRule.createKeyword("! marlins ? 0.55 : 0.5");
        assertFalse(a.evaluate(doc));
        assertEquals(0.5, a.getFalseScore(), 0.0);
        assertEquals(0.55, a.getTrueScore(), 0.0);

        assertTrue(KeywordRule.createKeyword("! foobar").evaluate(doc));
        assertTrue(KeywordRule.createKeyword("(math logic) || Marlins").evaluate(doc));
        assertFalse(KeywordRule.createKeyword("marlins math logic").evaluate(doc));
        KeywordRule g = KeywordRule.createKeyword("ESPN and marlins");
        assertTrue(g.evaluate(doc));
        StringBuffer out = new StringBuffer();
        g.output(out);
        assertEquals("(\"ESPN\" && \"and\"(STOPWORD) && \"marlins\")", out.toString());

        try {
            KeywordRule.createKeyword("marlins && (espn");
            fail();
        }
        catch (EpiException expected) {
            assertEquals("EXP_KMS_CLASSIFICATION_KEYWORD_RULE_PARSING_EXCEPTION", expected.getErrorName());
        }
    }

    public void testRuleWordsOutsideAsciiMatchTheirTerms() throws Exception
    {
        TermVector doc = new TermVector();
        doc.addTerm("caf\u00e9", 1, 0, true);
        doc.addTerm("\u03b3\u03ac\u03c4\u03b1", 1, 0, true);

        assertTrue(KeywordRule.createKeyword("caf\u00e9 \u03b3\u03ac\u03c4\u03b1").evaluate(doc));
    }
}

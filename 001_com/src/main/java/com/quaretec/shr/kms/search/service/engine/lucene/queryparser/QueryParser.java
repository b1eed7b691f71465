package com.quaretec.shr.kms.search.service.engine.lucene.queryparser;

import com.quaretec.shr.kms.mapping.KSMapping;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.tokenizers.KMSTokenIterator;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;

/**
 * Turns the text of a knowledge search into a Lucene query on one field. The syntax:
 * <pre>
 * query  := [AND | OR] [+ | - | NOT] clause ...   (the first clause has no AND/OR)
 * clause := word | word* | w?r*d | "a phrase" | ( query )
 * </pre>
 * Clauses are optional unless introduced by AND or '+'; '-' and NOT exclude. An AND also makes
 * the clause before it required. Words and phrases are split into terms by the KMS tokenizer of
 * the locale, the one the index was built with, so a word may give a phrase of several terms or
 * no term at all (then the clause is dropped). Prefix and wildcard words are only lower-cased.
 */
public class QueryParser implements QueryParserConstants
{
    private static final int CONJ_NONE = 0, CONJ_AND = 1, CONJ_OR = 2;
    private static final int MOD_NONE = 0, MOD_NOT = 10, MOD_REQ = 11;

    private final Locale _locale;
    private final String _field;
    private Token _token;

    public QueryParser(Locale locale, String field)
    {
        _locale = locale;
        _field = field;
    }

    /**
     * Parses the query text.
     * @throws ParseException if the text is not a query, e.g. "a AND" or "(a"
     * @throws TokenMgrError if a word starts with a wildcard or a quote is not closed
     */
    public Query parse(String query) throws ParseException
    {
        _token = new Token(EOF, "", 0);
        _token.next = tokenize(query);
        Query q = query();
        if (next().kind != EOF) {
            throw error();
        }
        return q;
    }

    private Query query() throws ParseException
    {
        Vector clauses = new Vector();
        Query first = null;
        int mods = modifiers();
        Query q = clause();
        addClause(clauses, CONJ_NONE, mods, q);
        if (mods == MOD_NONE) {
            first = q;
        }
        while (true) {
            int kind = next().kind;
            if (kind != AND && kind != OR && kind != NOT && kind != PLUS && kind != MINUS && kind != LPAREN
                && kind != QUOTED && kind != TERM && kind != PREFIXTERM && kind != WILDTERM) {
                break;
            }
            int conj = CONJ_NONE;
            if (kind == AND || kind == OR) {
                conj = (kind == AND) ? CONJ_AND : CONJ_OR;
                consume();
            }
            mods = modifiers();
            q = clause();
            addClause(clauses, conj, mods, q);
        }
        if (clauses.size() == 1 && first != null) {
            return first;
        }
        BooleanQuery bq = new BooleanQuery();
        for (int i = 0; i < clauses.size(); i++) {
            bq.add((BooleanClause) clauses.elementAt(i));
        }
        return bq;
    }

    private int modifiers()
    {
        int kind = next().kind;
        if (kind == PLUS) {
            consume();
            return MOD_REQ;
        }
        if (kind == MINUS || kind == NOT) {
            consume();
            return MOD_NOT;
        }
        return MOD_NONE;
    }

    private Query clause() throws ParseException
    {
        Token t = next();
        switch (t.kind) {
            case LPAREN:
                consume();
                Query q = query();
                if (next().kind != RPAREN) {
                    throw error();
                }
                consume();
                return q;
            case TERM:
                consume();
                return termsQuery(analyze(t.image));
            case QUOTED:
                consume();
                return termsQuery(analyze(t.image.substring(1, t.image.length() - 1)));
            case PREFIXTERM:
                consume();
                return new PrefixQuery(new Term(_field, lowerCase(t.image.substring(0, t.image.length() - 1))));
            case WILDTERM:
                consume();
                return new WildcardQuery(new Term(_field, lowerCase(t.image)));
            default:
                throw error();
        }
    }

    /**
     * Lucene's rule: AND makes the clause before required too (unless it is excluded); '+' or AND
     * makes this clause required, '-' or NOT excludes it. A null query adds nothing.
     */
    private void addClause(Vector clauses, int conj, int mods, Query q)
    {
        if (clauses.size() > 0 && conj == CONJ_AND) {
            BooleanClause c = (BooleanClause) clauses.elementAt(clauses.size() - 1);
            if (!c.prohibited) {
                c.required = true;
            }
        }
        if (q == null) {
            return;
        }
        boolean prohibited = (mods == MOD_NOT);
        boolean required = (mods == MOD_REQ) || (conj == CONJ_AND && !prohibited);
        clauses.addElement(new BooleanClause(q, required, prohibited));
    }

    /** No term gives null, one a term query, more a phrase. */
    private Query termsQuery(List terms)
    {
        if (terms.size() == 0) {
            return null;
        }
        if (terms.size() == 1) {
            return new TermQuery(new Term(_field, (String) terms.get(0)));
        }
        PhraseQuery pq = new PhraseQuery();
        for (int i = 0; i < terms.size(); i++) {
            pq.add(new Term(_field, (String) terms.get(i)));
        }
        return pq;
    }

    /** The terms the KMS tokenizer makes of the text, as in the index. */
    private List analyze(String text)
    {
        List terms = new ArrayList();
        try {
            KMSTokenIterator iter = KSMapping.getKMSIterator(new Text(text, _locale));
            while (iter.hasNext()) {
                terms.add(iter.next().getToken());
            }
        }
        catch (EpiException ee) {
            throw new EpiRuntimeException(ee.getErrorName(), ee.getErrorMessage(), ee);
        }
        return terms;
    }

    private String lowerCase(String s)
    {
        return s.toLowerCase(_locale != null ? _locale : Locale.getDefault());
    }

    private Token next()
    {
        return _token.next;
    }

    private void consume()
    {
        _token = _token.next;
    }

    private ParseException error()
    {
        Token t = next();
        return new ParseException(_token, "Encountered " + (t.kind == EOF ? tokenImage[EOF] : "\"" + t.image + "\"")
            + " at column " + (t.beginColumn + 1) + ".");
    }

    /**
     * Splits the text into the chain of tokens, ending with EOF.
     */
    private static Token tokenize(String s)
    {
        Token head = new Token(EOF, "", 0);
        Token last = head;
        int pos = 0;
        while (true) {
            while (pos < s.length() && isWhitespace(s.charAt(pos))) {
                pos++;
            }
            if (pos >= s.length()) {
                last.next = new Token(EOF, "", pos);
                return head.next;
            }
            int start = pos;
            char c = s.charAt(pos);
            int kind;
            if (c == '"') {
                int end = s.indexOf('"', pos + 1);
                if (end == -1 || end == pos + 1) {
                    throw new TokenMgrError("Lexical error at column " + (pos + 1) + ". Encountered: "
                        + (end == -1 ? "<EOF> after : \"" + s.substring(pos) : "\"\\\"\" after : \"\\\"") + "\"", c);
                }
                pos = end + 1;
                kind = QUOTED;
            }
            else if ("+-()".indexOf(c) >= 0) {
                pos++;
                kind = PLUS + "+-()".indexOf(c);
            }
            else if (c == '*' || c == '?') {
                throw new TokenMgrError("Lexical error at column " + (pos + 1) + ". Encountered: \"" + c + "\"", c);
            }
            else {
                int wildcards = 0;
                while (pos < s.length() && isTermChar(s.charAt(pos))) {
                    if (s.charAt(pos) == '*' || s.charAt(pos) == '?') {
                        wildcards++;
                    }
                    pos++;
                }
                kind = TERM;
                if (wildcards == 1 && s.charAt(pos - 1) == '*') {
                    kind = PREFIXTERM;
                }
                else if (wildcards > 0) {
                    kind = WILDTERM;
                }
            }
            String image = s.substring(start, pos);
            if (kind == TERM) {
                for (int k = AND; k <= NOT; k++) {
                    if (tokenImage[k].equals("\"" + image + "\"")) {
                        kind = k;
                    }
                }
            }
            last.next = new Token(kind, image, start);
            last = last.next;
        }
    }

    private static boolean isWhitespace(char c)
    {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    /** Anything but whitespace, '"', '(' and ')'; '+', '-', '*' and '?' only inside a word. */
    private static boolean isTermChar(char c)
    {
        return !isWhitespace(c) && c != '"' && c != '(' && c != ')';
    }
}

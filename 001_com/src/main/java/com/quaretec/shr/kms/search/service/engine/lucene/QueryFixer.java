/*
 * Repairs a free-text search query by dropping unbalanced brackets and quotes while leaving every
 * other token in place. fix tokenizes the input, lets getNormal walk it through the mutually
 * recursive getBracketClause and getQuotedClause, then joins the surviving tokens. All three
 * walkers read through setNextToken, which records every raw token in the shared tokens list; a
 * bad delimiter is dropped by nulling its slot. For example, (a "b loses both the bracket and the
 * quote and becomes a b.
 */
package com.quaretec.shr.kms.search.service.engine.lucene;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.lucene.search.Query;

public class QueryFixer {

    /**
     * getNormal has to run first, because tokens fills only as the walk pulls tokens from the
     * tokenizer.
     */
    static String fix(String query)
    {
        QueryFixer qp = new QueryFixer (query);
        qp.getNormal();
        return qp.reconstructQuery();
    }


    /**
     * Kinds returned by setNextToken; OR has no case in the walkers and falls to their default
     * branch.
     */
    final int NORMAL   = 0;
    final int OR       = 2;
    final int LBR      = 3;
    final int RBR      = 5;
    final int FUZZY    = 6;
    final int INCLUDE  = 7;
    final int EXCLUDE   = 8;
    final int QUOTE    = 9;
    final int EOF      = 10;

    private StringTokenizer st;
    private String token;
    /**
     * Slot of the token just read; each walker copies it straight after setNextToken because a
     * nested walk moves it on.
     */
    private int curIndex;
    private Vector tokens = new Vector();



    private int getNormal()
    {
        Query q = null;
        int state;
        int index;

        while (true)
        {
            state = setNextToken();
            index = curIndex;
            switch (state)
            {
                case NORMAL: continue;
                case INCLUDE: continue;
                case EXCLUDE: continue;
                case FUZZY: continue;
                // An unclosed bracket clause loses its opening bracket, and a ')' with no open
                // clause is removed.
                case LBR: if (getBracketClause() < 0) {removeToken(index);}; continue;
                case RBR: removeToken(index); continue;
                case QUOTE: if (getQuotedClause() < 0) {removeToken(index);}; continue;
                default: continue;
                case EOF:  return 1;
            }//switch
        }//while

    }

    private int getBracketClause()
    {
        Query q = null;
        int state;
        int i=0;
        int index;

        while (true)
        {
            state = setNextToken();
            index = curIndex;
            switch (state)
            {
                case NORMAL: continue;
                case INCLUDE: continue;
                case EXCLUDE: continue;
                case FUZZY: continue;
                case LBR: if (getBracketClause() < 0) {removeToken(index);}; continue;
                case RBR: return 1;
                // A quote ended early by ')' is removed and that ')' closes this clause; an
                // unterminated quote is removed, and -1 makes the caller drop this opening bracket
                // too.
                case QUOTE: i = getQuotedClause(); if (i < 0) {removeToken(index); return -1;}; if (i == 0) {removeToken(index);return 1;}; return -1;
                default: continue;
                case EOF:  return -1;
            }//switch
        }//while
    }

    /**
     * Returns 1 at a closing quote, 0 when ')' ends it early, and -1 at end of input or after a
     * nested bracket clause.
     */
    private int getQuotedClause()
    {
        Query q = null;
        int state;
        int i = 0;
        int index;

        while (true)
        {
            state = setNextToken();
            index = curIndex;
            switch (state)
            {
                case NORMAL: continue;
                case INCLUDE: continue;
                case EXCLUDE: continue;
                case FUZZY: continue;
                case LBR: i = getBracketClause();if (i < 0) {removeToken(index);}; return -1;
                case RBR: return 0;
                case QUOTE: return 1;
                default: continue;
                case EOF:  return -1;
            }//switch
        }//while
    }




    private QueryFixer(String q)
    {
        // With returnDelims true each delimiter is its own one-character token, so a single
        // bracket or quote can be nulled alone.
        st = new StringTokenizer(q, "  \t\n\r\f+-()~\"", true);
    }



    private void removeToken(int index)
    {
        tokens.setElementAt(null, index);
    }

    private int setNextToken()
    {
        token = null;

        while (st.hasMoreTokens())
        {
            String curToken = st.nextToken();
            tokens.add(curToken);
            curIndex = tokens.size() - 1;

            if (curToken.length() > 1)
            {
                if ("AND".equals(curToken)) return INCLUDE;
                if ("OR".equals(curToken)) return OR;
                // Only a ? or * past the first character makes a wildcard token.
                if (curToken.indexOf('?') > 0 || curToken.indexOf('*') > 0)  {token = curToken; return FUZZY;};
                token = curToken;
                return NORMAL;
            }

            switch (curToken.charAt(0))
            {
                case '\"': return QUOTE;
                case '(': return LBR;
                case ')': return RBR;
                case '+': return INCLUDE;
                case '-': return EXCLUDE;
                case ' ':
                case '\t':
                case '\n':
                case '\r':
                // Each whitespace character is stored as one space and skipped, so a tab becomes a
                // space but runs are not collapsed.
                case '\f': tokens.setElementAt(" ", curIndex);continue;
                default: token = curToken; return NORMAL;
            }
        }

        token = null;
        return EOF;
    }

    private String reconstructQuery()
    {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i< tokens.size(); i++)
        {
            if (tokens.elementAt(i) != null) sb.append(tokens.elementAt(i));
        }
        return sb.toString();
    }


}

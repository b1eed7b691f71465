package com.quaretec.shr.kms.search.service.engine.lucene.queryparser;

/**
 * Lexical error of QueryParser, e.g. a word that starts with the wildcard '*' or '?', or a quote
 * that is never closed. getCurChar gives the character the scanner stopped at.
 */
public class TokenMgrError extends Error
{
    private final char curChar;

    public TokenMgrError(String message, char curChar)
    {
        super(message);
        this.curChar = curChar;
    }

    public char getCurChar()
    {
        return curChar;
    }
}

package com.quaretec.shr.data.query.qeparser;

/**
 * Lexical error of QueryExpressionParser: a character that starts no token, an unknown "@"
 * keyword, an unterminated string or an unknown escape such as "\a" in a string.
 */
public class TokenMgrError extends Error
{
    public TokenMgrError(String message)
    {
        super(message);
    }
}

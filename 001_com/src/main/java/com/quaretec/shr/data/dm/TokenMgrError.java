package com.quaretec.shr.data.dm;

/**
 * Lexical error of AttributePathParser: a character that starts no token, an unknown "@" keyword
 * or an unterminated string.
 */
public class TokenMgrError extends Error
{
    public TokenMgrError(String message)
    {
        super(message);
    }
}

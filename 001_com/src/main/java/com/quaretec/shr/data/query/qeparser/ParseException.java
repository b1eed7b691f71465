package com.quaretec.shr.data.query.qeparser;

/**
 * Thrown by QueryExpressionParser when the tokens do not form an expression. currentToken is the
 * last token read before the error; its next is the token that could not be used.
 */
public class ParseException extends Exception
{
    public Token currentToken;

    public ParseException(Token currentToken, String message)
    {
        super(message);
        this.currentToken = currentToken;
    }
}

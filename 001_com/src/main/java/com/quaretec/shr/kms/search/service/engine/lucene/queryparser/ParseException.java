package com.quaretec.shr.kms.search.service.engine.lucene.queryparser;

/**
 * Thrown by QueryParser when the tokens do not form a query. currentToken is the last token
 * read before the error; its next is the token that could not be used.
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

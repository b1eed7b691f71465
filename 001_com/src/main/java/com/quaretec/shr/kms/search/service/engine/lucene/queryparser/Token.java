package com.quaretec.shr.kms.search.service.engine.lucene.queryparser;

/**
 * A token of the search syntax. The tokens of one query are chained through next.
 */
public class Token
{
    /** One of the kinds in QueryParserConstants. */
    public int kind;
    /** The text of the token as written; "" for EOF. */
    public String image;
    /** Character position of the token in the query, from 0. */
    public int beginColumn;
    public Token next;

    Token(int kind, String image, int beginColumn)
    {
        this.kind = kind;
        this.image = image;
        this.beginColumn = beginColumn;
    }

    public String toString()
    {
        return image;
    }
}

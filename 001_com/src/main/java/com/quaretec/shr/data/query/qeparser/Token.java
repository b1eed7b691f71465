package com.quaretec.shr.data.query.qeparser;

/**
 * A token of a query expression. The tokens of one expression are chained through next.
 */
public class Token
{
    /** One of the kinds in QueryExpressionParserConstants. */
    public int kind;
    /** Line and column of the first character, both counted from 1. */
    public int beginLine;
    public int beginColumn;
    /** The text as written; "" for EOF and for the token before the first one. */
    public String image;
    public Token next;

    Token(int kind, String image, int beginLine, int beginColumn)
    {
        this.kind = kind;
        this.image = image;
        this.beginLine = beginLine;
        this.beginColumn = beginColumn;
    }

    public String toString()
    {
        return image;
    }
}

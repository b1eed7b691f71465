package com.quaretec.shr.data.dm;

/**
 * Thrown by AttributePathParser when an attribute path breaks the path syntax, e.g.
 * "@INDEX(orders)" without its index.
 */
public class ParseException extends Exception
{
    public ParseException(String message)
    {
        super(message);
    }
}

package com.quaretec.shr.metadata.utils.translator;

/**
 * Thrown by SQLTranslatorParser when the SQL text breaks the macro syntax, e.g. an argument list
 * "$$NAME[..." that is never closed with "]".
 */
public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}

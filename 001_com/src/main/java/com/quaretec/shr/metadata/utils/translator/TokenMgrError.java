package com.quaretec.shr.metadata.utils.translator;

/**
 * Lexical error of SQLTranslatorParser: a "$$" that is not followed by a macro name.
 */
public class TokenMgrError extends Error
{
	public TokenMgrError(String message)
	{
		super(message);
	}
}

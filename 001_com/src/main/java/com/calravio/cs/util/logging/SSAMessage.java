/*
 * Holds the parts of one log message (key, text, suggested category, format arguments, bracketing
 * id) for SSAMessageRenderer to read through the package-private getters; toString gives only the
 * text.
 */
package com.calravio.cs.util.logging;

import java.lang.reflect.Array;

public class SSAMessage
{
    private String _messageKey;

    private String _message;

    private long _suggestedCategory;

    private Object[] _args;

    private String _bracketingId;

    public SSAMessage(String messageKey, String message, long suggestedCategory, Object[] args, 
    		String bracketingId) 
    {
        _suggestedCategory = suggestedCategory;
		_messageKey = messageKey;
		_message = message;
		_args = args;
		_bracketingId = bracketingId;
	}

    String getMessageKey()
    {
		return _messageKey;
	}

    String getMessageText()
    {
		return _message;
	}

    long getSuggestedCategory()
    {
		return _suggestedCategory;
	}

    String getBracketingId()
    {
		return _bracketingId;
	}

    Object getArg(int pos)
    {
        // Positions past the end give null rather than an exception; a null _args array makes
        // Array.getLength throw, and a null element makes toString throw.
        boolean limit = (pos >= Array.getLength(_args)? true : false);
		Object argValue = limit ? null : _args[pos].toString();
		return argValue;
	}

    int getNumArgs()
    {
		return Array.getLength(_args);
	}

    public String toString()
    {
		return _message;
	}
}

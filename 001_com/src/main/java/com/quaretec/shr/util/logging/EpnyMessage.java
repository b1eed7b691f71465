/*
 * Holds one log entry's key, text, suggested category, argument array and bracketing id, all fixed
 * at construction. EpnyMessageRenderer reads them through the package-level getters to build its
 * pipe-separated line, while toString returns only the text.
 */
package com.quaretec.shr.util.logging;

import java.lang.reflect.Array;

/**
 * This class encapsulates the metadata for a particular logging message
 *
 */
public class EpnyMessage{

    private String _messageKey;
    private String _message;
    private long   _suggestedCategory;
    private Object[] _args;
    private String _bracketingId;

    public EpnyMessage(String messageKey, String message,
                long suggestedCategory, Object[] args, String bracketingId) {

        _suggestedCategory = suggestedCategory;
        _messageKey = messageKey;
        _message = message;
        _args = args;
        _bracketingId = bracketingId;
    }

    String getMessageKey() {
        return _messageKey;
    }

    String getMessageText() {
        return _message;
    }

    long getSuggestedCategory() {
        return _suggestedCategory;
    }

    String getBracketingId() {
        return _bracketingId;
    }

    /**
     * Converts the element at pos with toString, so a null element throws; getArgsString in the
     * renderer catches that and writes "null" in its place.
     */
    Object getArg(int pos) {

        String argValue =
            ((pos > Array.getLength(_args)) ?
             null : _args[pos].toString());

        return argValue;
    }

    int getNumArgs() {
        return Array.getLength(_args);
    }


    public String toString() {
        return _message;
    }



}

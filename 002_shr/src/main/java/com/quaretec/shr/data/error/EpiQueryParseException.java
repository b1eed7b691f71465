/*
 * Query-parse exception that extends EpiException directly rather than EpiDataException, so
 * handlers catching the data-layer hierarchy will not catch it. Each constructor passes its
 * arguments unchanged to the matching EpiException constructor.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * An exception that occurs because of failure to parse the query.
 */
public class EpiQueryParseException extends EpiException{

    /**
     * The parameter order differs from EpiDataException: the category comes before the cause, and
     * the arguments come last.
     */
    public EpiQueryParseException(String a_errorName, String a_ErrorMessage) {
        super(a_errorName, a_ErrorMessage);
    }

    public EpiQueryParseException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
    }

    public EpiQueryParseException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
        super(a_errorName, a_ErrorMessage, throwable);
    }

    /**
     * Sets both a suggested category and a cause, with no message arguments.
     */
    public EpiQueryParseException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable) {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
    }

    public EpiQueryParseException(String a_errorName, String a_ErrorMessage, Object[] errorArguments) {
        super(a_errorName, a_ErrorMessage, errorArguments);
    }

    public EpiQueryParseException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] errorArguments) {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
    }

    /**
     * The full form, carrying category, cause and message arguments together.
     */
    public EpiQueryParseException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object[] errorArguments) {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable, errorArguments);
    }

}

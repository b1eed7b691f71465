/*
 * Application-level checked exception that only passes its name, message, category and optional
 * arguments on to EpiBaseException.
 */
package com.quaretec.shr.bto.exception;

public class EpiApplicationException extends EpiBaseException {
    /**
     * Without arguments, the message text is returned unformatted.
     */
    public EpiApplicationException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, null);
    }

    public EpiApplicationException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, String[] a_errorArguments) {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, a_errorArguments);
    }
}

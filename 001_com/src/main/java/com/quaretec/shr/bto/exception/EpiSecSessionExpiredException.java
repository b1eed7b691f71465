package com.quaretec.shr.bto.exception;

/**
 * Exception thrown whenever a user has tried to use an expired
 * session.
 *
 */
public class EpiSecSessionExpiredException extends EpiSecInvalidSessionException {

    /**
     * Constructor for exceptions with no arguments.
     * @param a_errorName
     * @param a_ErrorMessage
     * @param a_SuggestedCategory
     */
    public EpiSecSessionExpiredException(String a_errorName,
                                                    String a_ErrorMessage, long a_SuggestedCategory) {
        // With no arguments, the message text is returned unformatted.
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, null);
    }

    /**
     * Constructor for exceptions with arguments.
     * @param a_errorName
     * @param a_ErrorMessage
     * @param a_SuggestedCategory
     * @param a_errorArguments
     */
    public EpiSecSessionExpiredException(String a_errorName,
                                         String a_ErrorMessage, long a_SuggestedCategory, String[] a_errorArguments) {
        // The arguments fill the message placeholders when it is formatted.
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, a_errorArguments);
    }
}

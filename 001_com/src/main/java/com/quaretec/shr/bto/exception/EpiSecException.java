package com.quaretec.shr.bto.exception;

/**
 * Base exception class for security exceptions
 *
 */
public class EpiSecException extends EpiBaseException {

    /**
     * Constructor for exceptions with no arguments.
     * @param a_errorName
     * @param a_ErrorMessage
     * @param a_SuggestedCategory
     */
    public EpiSecException(String a_errorName,
                           String a_ErrorMessage,
                           long a_SuggestedCategory) {
        // With no arguments, getMessage returns the message text unformatted.
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, null);

    }

    /**
     * Constructor for exceptions with arguments.
     * @param a_errorName
     * @param a_ErrorMessage
     * @param a_SuggestedCategory
     * @param a_errorArguments
     */
    public EpiSecException(String a_errorName,
                           String a_ErrorMessage,
                           long a_SuggestedCategory,
                           String[] a_errorArguments) {
        // The arguments fill the {0}-style placeholders when the message is formatted.
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, a_errorArguments);
    }
}

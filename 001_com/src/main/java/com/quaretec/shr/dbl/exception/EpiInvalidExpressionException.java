package com.quaretec.shr.dbl.exception;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Carries an error name, a message and an optional cause.
 */
public class EpiInvalidExpressionException extends EpiException {

    /**
     * No cause is attached. Use the three-argument form when wrapping another exception.
     */
    public EpiInvalidExpressionException(String a_errorName, String a_ErrorMessage) {
        super(a_errorName, a_ErrorMessage, SuggestedCategory.DBL, null, null);
    }

    /**
     * Construct an EpiInvalidExpressionException and piggy-backs the given
     * Throwable as the exception that caused this exception to be thrown.
     *
     * @param a_errorName the name of the error
     * @param a_ErrorMessage the message describing the error
     * @param cause the exception that caused this exception to be thrown
     */
    public EpiInvalidExpressionException(String a_errorName, String a_ErrorMessage, Throwable cause) {
	super(a_errorName, a_ErrorMessage, SuggestedCategory.DBL, cause, null);
    }

}

package com.quaretec.shr.ecs.exceptions;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This exception is the root exception for the ECS component. This component
 * provides the callers a means of handling and categorizing the problems that
 * occured during the excution of the ECS.
 * 
 * 
 */
public class ECSException extends EpiException {

    /**
     * Constructs a ECSException with specified detail message.
     * 
     * @param a_errorName
     *            a <code>String</code> which provides the message key from
     *            the properties file to lookup
     * @param a_ErrorMessage
     *            a <code>String</code> which provides the detailed
     *            description of the exception that has occured
     */
    public ECSException(String a_errorName, String a_ErrorMessage) {

        // Every constructor passes the same fixed value, ECS, as the third argument to
        // EpiException. EEWSRuntimeException passes the same value to its base, so both exception
        // types carry it.
        super(a_errorName, a_ErrorMessage, SuggestedCategory.ECS);
    }

    /**
     * Constructs a ECSException with specified detail message.
     * 
     * @param a_errorName
     *            a <code>String</code> which provides the message key from
     *            the properties file to lookup
     * @param a_ErrorMessage
     *            a <code>String</code> which provides the detailed
     *            description of the exception that has occured
     * @param t
     *            a <code>Throwable</code> contains the cause exception
     */
    public ECSException(String a_errorName, String a_ErrorMessage, Throwable t) {

        // The cause is passed through unchanged so that the original failure stays chained to this
        // exception.
        super(a_errorName, a_ErrorMessage, SuggestedCategory.ECS, t);
    }

    /**
     * Constructs a ECSException with specified detail message. This constructor
     * allows for the caller to provide a set of parameters that could be
     * dynamically substituted into the error message on retrieval.
     * 
     * @param a_errorName
     *            a <code>String</code> which provides the message key from
     *            the properties file to lookup
     * @param a_ErrorMessage
     *            a <code>String</code> which provides the detailed
     *            description of the exception that has occured
     * @param params
     *            an <code>Object[]</code>, an array of additional
     *            parameters to be used for substitution
     */
    public ECSException(String a_errorName, String a_ErrorMessage, Object[] params) {

        // The params are kept with the exception and substituted into the message when it is
        // retrieved. For example, {0} in the message is replaced by params[0].
        super(a_errorName, a_ErrorMessage, SuggestedCategory.ECS, params);
    }

    /**
     * Constructs a ECSException with specified detail message. This constructor
     * allows for the caller to provide a set of parameters that could be
     * dynamically substituted into the error message on retrieval.
     * 
     * @param a_errorName
     *            a <code>String</code> which provides the message key from
     *            the properties file to lookup
     * @param a_ErrorMessage
     *            a <code>String</code> which provides the detailed
     *            description of the exception that has occured
     * @param t
     *            a <code>Throwable</code> contains the cause exception
     * @param params
     *            an <code>Object[]</code>, an array of additional
     *            parameters to be used for substitution
     */
    public ECSException(String a_errorName, String a_ErrorMessage, Throwable t, Object[] params) {

        // Combines a chained cause with substitution parameters and uses the same fixed value as
        // the other constructors.
        super(a_errorName, a_ErrorMessage, SuggestedCategory.ECS, t, params);
    }

}

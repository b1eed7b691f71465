package com.quaretec.shr.email.error;

/**
 * <p>Title: Configuration Exception class</p>
 * <p>Description: The Configuration Exception class is used to flag
 * configuration related errors. This class accepts the Error message
 * and also the name of the problem Configuration Parameter.
 * SETS: Category is not set.
 *       </p>
 */


public class EmailConfigException extends EmailException
{
    /**
     * configParam becomes the single message argument {0} with category 0; a null configParam
     * gives no arguments at all.
     */
    public EmailConfigException(String errorCode, String errorMsg, String configParam, Throwable cause)
    {
        super(errorCode,errorMsg,configParam,cause);
    }
}

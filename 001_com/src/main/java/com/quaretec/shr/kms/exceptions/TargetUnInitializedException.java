package com.quaretec.shr.kms.exceptions;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This exception is thrown if the KMS proxy failed to initialize the target (say, a regex pattern)
 * 
 */
public class TargetUnInitializedException extends EpiException 
{
	/**
	 * Standard exception.
	 * 
	 * @param a_errorName The name of the exception.
	 * @param a_ErrorMessage The message associated with the exception.
	 */
    public TargetUnInitializedException(String a_errorName, String a_ErrorMessage) 
    {
        // Both short constructors pass the same fixed category KMS; only the five-argument
        // form lets the caller pick one.
        super(a_errorName, a_ErrorMessage,
                SuggestedCategory.KMS);
    }

	/**
	 * Standard exception.
	 * 
	 * @param a_errorName The name of the exception.
	 * @param a_ErrorMessage The message associated with the exception.
     * @param t nested exception to be used for the top-level exception
	 */
    public TargetUnInitializedException(String a_errorName, String a_ErrorMessage, Throwable t) 
    {
        // Same fixed category as the two-argument form, with t kept as the nested cause.
        super(a_errorName, a_ErrorMessage,
                SuggestedCategory.KMS, t);
    }	

	/**
	 * Standard exception.
	 * 
	 * @param a_errorName The name of the exception.
	 * @param a_ErrorMessage The message associated with the exception.
	 * @param a_SuggestedCategory The category of the message.
     * @param t nested exception to be used for the top-level exception
	 * @param errorArguments arguments for the error message
	 */
    public TargetUnInitializedException(String a_errorName, String a_ErrorMessage,
                                  long a_SuggestedCategory, Throwable t, Object[] errorArguments) 
    {
        // Everything is passed through unchanged, so the caller supplies both the category and the
        // message arguments.
        super(a_errorName, a_ErrorMessage,
                a_SuggestedCategory, t, errorArguments);

    }
}

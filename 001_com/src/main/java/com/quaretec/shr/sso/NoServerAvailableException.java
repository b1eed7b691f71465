package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class is a specialized runtime exception that will be thrown when the servlet
 * is unable to find a server to contact
 */
public class NoServerAvailableException extends SSORuntimeException
{

    /**
     * This class is in com.quaretec.shr.sso and is a different type from
     * com.quaretec.shr.sso.exception.NoServerAvailableException, which RoleAttributes declares.
     */
    public NoServerAvailableException()
    {
        super("com.quaretec.shr.sso.NoServerAvailableException");
    }
    public NoServerAvailableException(String msg)
    {
        super("com.quaretec.shr.sso.NoServerAvailableException " + msg);
    }
    public NoServerAvailableException(String msg, Throwable t)
    {
        super("com.quaretec.shr.sso.NoServerAvailableException " + msg, t);
    }
    public NoServerAvailableException(Throwable t)
    {
        // Without msg, the text ends in a trailing space after the class name.
        super("com.quaretec.shr.sso.NoServerAvailableException ", t);
    }
	/**
	 * NoServerAvailableException
	 * 
	 * 
	 * @param errorName
	 * @param errorMessage
	 * @param suggestedCategory
	 */
	public NoServerAvailableException(String errorName, String errorMessage,
			long suggestedCategory) {
		// suggestedCategory is ignored in every overload below. The category is always the same
		// fixed value.
		super(errorName, errorMessage, SuggestedCategory.SSO);
	}
	public NoServerAvailableException(String errorName, String errorMessage,
			long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t);
	}
	public NoServerAvailableException(String errorName, String errorMessage,
			long suggestedCategory, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, args);
	}
	public NoServerAvailableException(String errorName, String errorMessage,
			long suggestedCategory, Throwable t, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t, args);
	} 
	public NoServerAvailableException(EpiException ee)
	{
		// Copies ee's name, message and next exception. ee itself is not kept as the cause.
		super(ee.getErrorName(), ee.getErrorMessage(), SuggestedCategory.SSO,
				ee.getNextException());
	}
}

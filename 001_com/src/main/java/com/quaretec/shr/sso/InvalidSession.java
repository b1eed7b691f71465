package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This exception is thrown when isValid() is called on SSO and
 * the client session token that it was passed was invalid. 
 * 
 *
 *
 *
 * 
 */
public class InvalidSession extends SSOException
{
    /**
     * The message constructors prefix the class name. The Throwable forms keep t as the cause.
     */
    public InvalidSession()
    {
        super("com.quaretec.shr.sso.InvalidSession");
    }
    public InvalidSession(String Msg)
    {
        super("com.quaretec.shr.sso.InvalidSession " + Msg);
    }
    public InvalidSession(String Msg, Throwable t)
    {
        super("com.quaretec.shr.sso.InvalidSession " + Msg, t);
    }
    public InvalidSession(Throwable t)
    {
        // Without Msg, the text ends in a trailing space: "com.quaretec.shr.sso.InvalidSession ".
        super("com.quaretec.shr.sso.InvalidSession ", t);
    }
	/**
	 * InvalidSession
	 * 
	 * 
	 * @param errorName
	 * @param errorMessage
	 * @param suggestedCategory
	 */
	public InvalidSession(String errorName, String errorMessage,
			long suggestedCategory) {
		// suggestedCategory is ignored in every overload in favour of one fixed category.
		super(errorName, errorMessage, SuggestedCategory.SSO);
	}
	public InvalidSession(String errorName, String errorMessage,
			long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t);
	}
	public InvalidSession(String errorName, String errorMessage,
			long suggestedCategory, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, args);
	}
	public InvalidSession(String errorName, String errorMessage,
			long suggestedCategory, Throwable t, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t, args);
	} 
	public InvalidSession(EpiException ee)
	{
		// Copies the name, message and next exception from ee, not ee itself.
		super(ee.getErrorName(), ee.getErrorMessage(), SuggestedCategory.SSO,
				ee.getNextException());
	}
}

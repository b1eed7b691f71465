package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This exception is thrown when the SSO service was called with
 * a role/attribute that was not correctly defined.  This most
 * likely occurs when passing malformed roles on the request
 * for a session token.
 * 
 *
 */
public class InvalidRoleName extends SSOException
{
    /**
     * The message form is the class name, plus a space and Msg when one is given.
     */
    public InvalidRoleName()
    {
        super("com.quaretec.shr.sso.InvalidRoleName");
    }
    public InvalidRoleName(String Msg)
    {
        super("com.quaretec.shr.sso.InvalidRoleName " + Msg);
    }
	/**
	 * InvalidRoleName
	 * 
	 * 
	 * @param errorName
	 * @param errorMessage
	 * @param suggestedCategory
	 */
	public InvalidRoleName(String errorName, String errorMessage,
			long suggestedCategory) {
		// suggestedCategory is not used by any overload. Each one passes the same fixed category.
		super(errorName, errorMessage, SuggestedCategory.SSO);
	}
	public InvalidRoleName(String errorName, String errorMessage,
			long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t);
	}
	public InvalidRoleName(String errorName, String errorMessage,
			long suggestedCategory, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, args);
	}
	public InvalidRoleName(String errorName, String errorMessage,
			long suggestedCategory, Throwable t, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t, args);
	} 
	public InvalidRoleName(EpiException ee)
	{
		// Rebuilds the exception from the name, message and next exception of ee. ee is not
		// chained.
		super(ee.getErrorName(), ee.getErrorMessage(), SuggestedCategory.SSO,
				ee.getNextException());
	}
}

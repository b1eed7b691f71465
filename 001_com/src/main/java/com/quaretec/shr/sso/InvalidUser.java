/*
 * SSO exception type whose constructors all forward to SSOException. The short forms build message
 * text from the fully qualified class name. The rest pass an error name and message under
 * SuggestedCategory.SSO.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This exception is thrown when the SSO service was called with
 * an invalid user name or password.
 *
 * 
 * 
 */
public class InvalidUser extends SSOException
{
    public InvalidUser()
    {
        super("com.quaretec.shr.sso.InvalidUser");
    }
    public InvalidUser(String Msg)
    {
        // Example: Msg "bad login" gives "com.quaretec.shr.sso.InvalidUser bad login"; a null Msg
        // gives the text null after the space.
        super("com.quaretec.shr.sso.InvalidUser " + Msg);
    }
	/**
	 * InvalidUser
	 * 
	 * 
	 * @param errorName
	 * @param errorMessage
	 * @param suggestedCategory
	 */
	public InvalidUser(String errorName, String errorMessage,
			long suggestedCategory) {
		// The category passed up is SuggestedCategory.SSO here and in the overloads that follow.
		super(errorName, errorMessage, SuggestedCategory.SSO);
	}
	public InvalidUser(String errorName, String errorMessage,
			long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t);
	}
	public InvalidUser(String errorName, String errorMessage,
			long suggestedCategory, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, args);
	}
	public InvalidUser(String errorName, String errorMessage,
			long suggestedCategory, Throwable t, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t, args);
	} 
	public InvalidUser(EpiException ee)
	{
		// Keeps ee's error name, message and next exception, but files them under the SSO category
		// and does not link ee itself.
		super(ee.getErrorName(), ee.getErrorMessage(), SuggestedCategory.SSO,
				ee.getNextException());
	}
}

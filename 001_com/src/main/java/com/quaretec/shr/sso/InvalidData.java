package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This exception is thrown when the SSO service does successfully
 * make a connection to the token proxy or LDAP server, but the token
 * it passes is invalid.
 *
 * 
 * 
 */
public class InvalidData extends SSOException
{
    /**
     * The message constructors prefix the class name. The Throwable forms also keep t as the
     * cause.
     */
    public InvalidData()
    {
        super("com.quaretec.shr.sso.InvalidData");
    }
    public InvalidData(String Msg)
    {
        super("com.quaretec.shr.sso.InvalidData " + Msg);
    }
    public InvalidData(String Msg, Throwable t)
    {
        super("com.quaretec.shr.sso.InvalidData " + Msg, t);
    }
    public InvalidData(Throwable t)
    {
        // With no Msg, the text ends in a trailing space: "com.quaretec.shr.sso.InvalidData ".
        super("com.quaretec.shr.sso.InvalidData ", t);
    }

	/**
	 * InvalidData
	 * 
	 * 
	 * @param errorName
	 * @param errorMessage
	 * @param suggestedCategory
	 */
	public InvalidData(String errorName, String errorMessage,
			long suggestedCategory) {
		// suggestedCategory is ignored in every overload. The same fixed category is always
		// passed.
		super(errorName, errorMessage, SuggestedCategory.SSO);
	}
	public InvalidData(String errorName, String errorMessage,
			long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t);
	}
	public InvalidData(String errorName, String errorMessage,
			long suggestedCategory, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, args);
	}
	public InvalidData(String errorName, String errorMessage,
			long suggestedCategory, Throwable t, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t, args);
	} 
	public InvalidData(EpiException ee)
	{
		// Copies the name, the message and the next exception from ee. ee itself is not attached
		// as the cause.
		super(ee.getErrorName(), ee.getErrorMessage(), SuggestedCategory.SSO,
				ee.getNextException());
	}
}

package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This exception is thrown when the security servlet of the primary or
 * secondary servers do not exist in the list of available servers in
 * the EpiphanyServerList property.  This indicates an attempt
 * to hack into the UI process.
 *
 * 
 * 
 */
public class InvalidServer extends SSOException
{
    /**
     * The message form is the class name, plus a space and Msg when one is given.
     */
    public InvalidServer()
    {
        super("com.quaretec.shr.sso.InvalidServer");
    }
    public InvalidServer(String Msg)
    {
        super("com.quaretec.shr.sso.InvalidServer " + Msg);
    }
	/**
	 * InvalidServer
	 * 
	 * 
	 * @param errorName
	 * @param errorMessage
	 * @param suggestedCategory
	 */
	public InvalidServer(String errorName, String errorMessage,
			long suggestedCategory) {
		// The suggestedCategory argument is ignored throughout. All constructors pass one fixed
		// category.
		super(errorName, errorMessage, SuggestedCategory.SSO);
	}
	public InvalidServer(String errorName, String errorMessage,
			long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t);
	}
	public InvalidServer(String errorName, String errorMessage,
			long suggestedCategory, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, args);
	}
	public InvalidServer(String errorName, String errorMessage,
			long suggestedCategory, Throwable t, Object[] args) {
		super(errorName, errorMessage, SuggestedCategory.SSO, t, args);
	} 
	public InvalidServer(EpiException ee)
	{
		// Takes the name, message and next exception from ee. ee itself is not kept.
		super(ee.getErrorName(), ee.getErrorMessage(), SuggestedCategory.SSO,
				ee.getNextException());
	}
}

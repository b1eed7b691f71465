/*
 * SSO exception for failed authentication whose constructors all forward to SSOException. The two
 * short forms build message text from the fully qualified class name. The other forms pass an
 * error name and message, filed under SuggestedCategory.SSO.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class AuthenticationFailed extends SSOException
{
    public AuthenticationFailed()
    {
        // The message is exactly the class name, with no trailing space.
        super("com.quaretec.shr.sso.AuthenticationFailed");
    }
    public AuthenticationFailed(String Msg)
    {
        // For example, Msg "bad token" gives "com.quaretec.shr.sso.AuthenticationFailed bad
        // token".
        super("com.quaretec.shr.sso.AuthenticationFailed " + Msg);
    }
    /**
     * AuthenticationFailed
     *
     *
     * @param errorName
     * @param errorMessage
     * @param suggestedCategory
     */
    public AuthenticationFailed(String errorName, String errorMessage,
                                long suggestedCategory)
    {
        // This overload and every overload after it pass SuggestedCategory.SSO to the superclass
        // as the category.
        super(errorName, errorMessage, SuggestedCategory.SSO);
    }
    public AuthenticationFailed(String errorName, String errorMessage,
                                long suggestedCategory, Throwable t)
    {
        super(errorName, errorMessage, SuggestedCategory.SSO, t);
    }
    public AuthenticationFailed(String errorName, String errorMessage,
                                long suggestedCategory, Object[] args)
    {
        // args is forwarded unchanged alongside the name and message.
        super(errorName, errorMessage, SuggestedCategory.SSO, args);
    }
    public AuthenticationFailed(String errorName, String errorMessage,
                                long suggestedCategory, Throwable t,
                                Object[] args)
    {
        super(errorName, errorMessage, SuggestedCategory.SSO, t, args);
    }
    public AuthenticationFailed(EpiException ee)
    {
        // Copies ee's error name, message and getNextException result into a new SSO-category
        // exception; ee itself is not passed along.
        super(ee.getErrorName(), ee.getErrorMessage(), SuggestedCategory.SSO,
              ee.getNextException());
    }
}

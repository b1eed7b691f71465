package com.quaretec.shr.util.testing;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Exception thrown when no test user account can log in.
 */
class EpiNoTestUserException extends EpiRuntimeException
{

    /**
     * Constructs a EpiNoTestUserException with an error name and message.
     */
    public EpiNoTestUserException()
    {
        // The message names where the demo accounts are defined and which login setups to check,
        // since no test can run without a user context.
        super("EXP_TEST_NO_USER",
                "Could not login with any demo account defined in EpnyTestUser.java.  " +
                "Since no user context is available, testing cannot proceed.  Check that the demo username/password are correct and " +
                "that LDAP or NTLM is configured correctly and working.",
            SuggestedCategory.TESTING);
    }

}

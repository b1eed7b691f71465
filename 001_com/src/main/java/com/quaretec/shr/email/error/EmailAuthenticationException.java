/*
 * Reports a failed mail-server login as an email error. The error text comes either from an
 * AuthenticationFailedException's message or from text the caller supplies.
 */
package com.quaretec.shr.email.error;

import javax.mail.AuthenticationFailedException;

public class EmailAuthenticationException extends EmailException
{


    public EmailAuthenticationException(AuthenticationFailedException ex)
    {
        // Only the exception's message is kept; no cause is chained here.
        super("EMAILAUHENTICATION_EXCEPTION", "Error logging into Email Server ''{0}''",
            new Object[] {ex.getMessage()});
    }

    public EmailAuthenticationException(String error){
       super("EMAILAUHENTICATION_EXCEPTION", "Error logging into Email Server ''{0}''",
           new Object[] { error });
    }
}

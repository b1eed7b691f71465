/*
 * Turns a JavaMail AddressException into an email error whose message arguments are the unparsable
 * address text and the parser's reason.
 */
package com.quaretec.shr.email.error;

import javax.mail.internet.AddressException;

public class EmailAddressException extends EmailException
{


    public EmailAddressException(AddressException ae)
    {
        super("EXP_EMAIL_ADDRESS", "Exception parsing email address '{0}' error='{1}'",
            new Object[] { ae.getRef(), ae.getMessage() }, ae);

    }
}

/*
 * Keys for a mail server account's settings.
 */
package com.quaretec.shr.email.bio;

public class MessageServerAccountBio
{

    public final static String BIO_NAME           = "account";

    public final static String FOLDER             = "folder";
    public final static String USER_NAME          = "username";
    public final static String PASSWORD           = "password";
    public final static String EMAIL_ADDRESS      = "emailaddress";
    public final static String DEFAULT_AUTO_RESPONSE = "defaultautoresponse";
    public final static String ENABLED            = "enabled";

    /**
     * Holds every key above except BIO_NAME, in declaration order; a new key only shows up in
     * loops over PARAMS if it is added here too.
     */
    public static final String[] PARAMS = {FOLDER,
        USER_NAME,
        PASSWORD,
        EMAIL_ADDRESS,
        DEFAULT_AUTO_RESPONSE,
        ENABLED
        };
}

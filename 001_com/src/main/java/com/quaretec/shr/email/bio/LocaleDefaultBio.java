/*
 * Attribute keys for the per-locale default record; CHARSET_ID, LOCALE_ID and TRANSFER_ENCODING
 * have the same text as the matching MessageBio keys.
 */
package com.quaretec.shr.email.bio;

public class LocaleDefaultBio
{
    public final static String BIO_NAME = "locale_default";
    public final static String LOCALE_DEFAULT_ID = "locale_default_id";
    public final static String CHARSET_ID = "charset_id";
    public final static String LOCALE_ID = "locale_id";
    public final static String DEFAULT_LOCALE = "default_locale_flag";
    public final static String TRANSFER_ENCODING = "transfer_encoding_lkp";


}

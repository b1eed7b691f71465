/*
 * Reports that a locale is not installed; the locale string fills placeholder {0}, and the
 * category is zero.
 */
package com.quaretec.shr.bto.exception;

public class LocaleNotInstalledException extends EpiApplicationException {
    public LocaleNotInstalledException (String a_Locale) {
        super("EXP_LOCALE_NOT_INSTALLED", "The locale {0} is not installed in the server",0L, new String[] {a_Locale});
    }
}

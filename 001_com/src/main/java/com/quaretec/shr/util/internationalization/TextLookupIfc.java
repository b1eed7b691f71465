/*
 * Lookup strategy that StringDisplay calls to resolve a key for a locale, given a fallback
 * default.
 */
package com.quaretec.shr.util.internationalization;

import java.util.Locale;

public interface TextLookupIfc {
    public String getLocalizedText(final Locale aLocale, final String textKey, final String sDefaultMessage);
}

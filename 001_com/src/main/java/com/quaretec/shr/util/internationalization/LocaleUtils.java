package com.quaretec.shr.util.internationalization;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class implements static methods for manipulating locales.
 */
public class LocaleUtils {

   /**
    * Returns a Locale object corresponding to the specified locale string.
    */
    public static Locale getLocaleFromString(String string) {
        // Splits on underscores: "en_US" gives Locale("en", "US"). An empty string or four or more
        // parts returns null. Repeated underscores count as one separator, so "en__X" is read as
        // language and country.
        StringTokenizer tok = new StringTokenizer(string,"_");
        int cnt = tok.countTokens();
        switch(cnt) {
            case 1:
                return new Locale(string,"");
            case 2:
                return new Locale(tok.nextToken(),tok.nextToken());
            case 3:
                return new Locale(tok.nextToken(),tok.nextToken(),tok.nextToken());
            default:
                return null;
        }
    }

   /**
    * Returns a String corresponding to the specified Locale's locale code
    */
    public static String getCodeStringFromLocale(Locale locale) {
	// This is the reverse of getLocaleFromString. A variant without a country yields "en__var",
	// which getLocaleFromString reads back as two parts.
	if (locale.getVariant() == null || locale.getVariant().length() == 0) {
	    if (locale.getCountry() == null || locale.getCountry().length() == 0) {
		return locale.getLanguage();
	    }
	    else {
		return locale.getLanguage() + "_" + locale.getCountry();
	    }
	}
	else {
	    return locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant();
	}
    }
}

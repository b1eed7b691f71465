/*
 * Locale view exposing its Java locale, its parent locale, its name and its ID string.
 */
package com.quaretec.shr.metadata.interfaces;

public interface LocaleInterface {
	java.util.Locale getJavaLocale();
	LocaleInterface getParentLocaleInterface();
	String getName();
	String getLocaleIDString();
}

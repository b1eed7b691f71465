package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.util.internationalization.LocaleUtils;

public class CodePage extends CodePageBase {
/**
 * Holds the resolved locale once getJavaLocale has run for the first time.
 */
private java.util.Locale _javaLocale = null;

/**
 * check if <code>javaName</code> is null/empty, if it is, return Locale.getDefault()
 * else, call LocaleUtils.getLocaleFromString() to get corresponding Java Locale
 */
public synchronized java.util.Locale getJavaLocale() {
	// A blank java_name gives the JVM default locale as it is at the first call, and later calls
	// reuse it.
	if (_javaLocale == null) {
		String javaName = getJavaName();
		if ((javaName == null) || (javaName.trim().length() <= 0)) {
			_javaLocale = java.util.Locale.getDefault();
		} else {
			_javaLocale = LocaleUtils.getLocaleFromString(javaName);	
		}
	}
	return _javaLocale;
}
}

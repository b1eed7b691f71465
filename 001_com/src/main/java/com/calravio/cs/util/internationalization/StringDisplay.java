/*
 * Resolves display text for a message key, with optional placeholder arguments. None of the
 * lookups use the key: each returns the caller's default message. The forms that take arguments
 * run that message through MessageFormat with a locale, which is fixed at construction for
 * instance methods and passed per call for the static ones.
 */
package com.calravio.cs.util.internationalization;

import java.text.MessageFormat;
import java.util.Locale;

public class StringDisplay {

	private Locale _locale = null;
	
	/**
	 * Constructor for StringDisplay.
	 */
	public StringDisplay(Locale locale) 
	{
		_locale = locale;
	}

	
	public String getText(String textKey, String sDefaultMessage)
	{
		return sDefaultMessage;
	}
	
	
	public String getText(String textKey, String sDefaultMessage, Object[] args)
	{
		return formatString(sDefaultMessage,args,_locale);
	}
	
	
	private String getLocalizedText(String textKey, String sDefaultMessage)
	{		
		return sDefaultMessage;
	}
	
	
	public static String getText(Locale locale, String textKey, String sDefaultMessage)
	{
		return sDefaultMessage;
	}
	
	
	public static String getText(Locale locale, String textKey, String sDefaultMessage, Object[] args)
	{
		String sText = null;
		sText = sDefaultMessage;
		return formatString(sText,args,locale);
	}
	

	// Format the text according to the specified locale (uses Java's MessageFormat to do this).
	protected static String formatString(String sText, Object[] args, Locale locale)
	{
		// Text is formatted only when both args and text are non-null; otherwise it comes back
		// unchanged, braces included. For example, "{0} rows" with args {5} gives "5 rows".
		if(args != null && sText != null)
		{	
			StringBuffer strBuffer = new StringBuffer();
			MessageFormat mf = new MessageFormat(sText, locale != null ? locale : Locale.getDefault());
			mf.setLocale(locale);
			mf.format(args,strBuffer,null);
			return strBuffer.toString();
		}
		
		return sText;
	}
	
}

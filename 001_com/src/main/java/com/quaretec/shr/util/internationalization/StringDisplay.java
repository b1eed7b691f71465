package com.quaretec.shr.util.internationalization;

import java.text.MessageFormat;
import java.util.Locale;

/**
 *
 * <p>Public class to display internationalized messages.</p>
 * <p>Lookups go through the registered TextLookupIfc helper; without a helper
 * the default message is returned.</p>
 * <p>StringDisplay merely needs to be initialized with a Locale.</p>
 */

public class StringDisplay {
    private Locale _locale = null;
    /**
     * The helper is static, so one registration applies to every instance and to the static
     * getText methods. While it is null, the default message is returned unchanged.
     */
    private static TextLookupIfc _textLookupHelper = null;

    /**
     * Constructor
     * <p>Construct to set the locale to use for lookups.</p>
     * @param locale Locale object.
     */
    public StringDisplay(final Locale locale) {
        _locale = locale;
    }

    /**
     * Passing null makes every lookup return its default message again.
     */
    public static void setTextLookupHelper(final TextLookupIfc txtLookupIfc) {
        _textLookupHelper = txtLookupIfc;
    }

    /**
     *
     * Lookup for a string.
     *
     */
    public String getText(final String textKey, final String sDefaultMessage) {
        String sText = getLocalizedText(textKey, sDefaultMessage);
        return sText;
    }

    /**
     * Lookup for a string, formatted with the given arguments.
     */
    public String getText(final String textKey, final String sDefaultMessage,
                          final Object[] args) {

        String sText = getLocalizedText(textKey, sDefaultMessage);
        return formatString (sText, args, _locale );
    }

    /**
     *
     * Gets the text associated with the specified key with optional default message
     *
     * @param textKey String message key for the text message.
     * @param sDefaultMessage String the default message to display.
     *
     * @return String returns the message corresponding to the Locale and text key specified.
     */
    private String getLocalizedText(final String textKey, final String sDefaultMessage) {

        if (_textLookupHelper == null) {
            return sDefaultMessage;
        }

        // Instances look up with their own locale; the static overloads take the locale as an
        // argument.
        return _textLookupHelper.getLocalizedText(_locale, textKey, sDefaultMessage);
    }


    public static String getText(final Locale locale, final String textKey, final String sDefaultMessage) {

        if  ( _textLookupHelper == null ) return sDefaultMessage;

        return  ( _textLookupHelper.getLocalizedText(locale,textKey, sDefaultMessage));
    }

    public static String getText(final Locale locale, final String textKey, final String sDefaultMessage, final Object[] args ) {
        String sText = null;

        if  ( _textLookupHelper == null ) {
            sText = sDefaultMessage;
        } else {
            sText = _textLookupHelper.getLocalizedText(locale,textKey, sDefaultMessage);
        }
        return formatString(sText,args,locale);
    }

    /**
     *
     * Format format string applies value on the format string.
     */

    protected static String formatString(final String sText, final Object[] args,
                                         final Locale locale) {

        // Formatting happens only when both args and text are non-null. With null args,
        // placeholders such as {0} and single quotes stay literal. With args, MessageFormat treats
        // a single quote as an escape, so an apostrophe must be written as two.
        if (args != null && sText != null) {
            StringBuffer strBuffer = new StringBuffer();
            MessageFormat mf = new MessageFormat(sText, locale != null ? locale : Locale.getDefault());
            // This locale is used for untyped arguments and for typed placeholders such as
            // {0,number}, which the constructor builds with it.
            mf.setLocale(locale);
            mf.format(args, strBuffer, null);
            return strBuffer.toString();
        }
        return sText;
    }


}

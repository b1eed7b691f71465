package com.quaretec.shr.sync.services.common;

import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.Locale;

/**
 * This class handles language-independent string translations for the Sync module.
 * This is a common implementation since both tier1 desktop and tier2 servers
 * require translation of error and informational messages in the same fashion.
 */
public class SyncCommonTranslation
{
    /*
     * Prefix for returned message informing that key is missing
     */
    public static String MISSING_TRANSLATION_STRING = "Missing SyncCommonTranslation message: ";
    /**
     * Shared by every caller in the JVM. It starts with the platform default locale until
     * setLocale is called.
     */
    private static StringDisplay _sd = new StringDisplay(Locale.getDefault());

    /**
     * Sets the locale used to translate strings
     * @param p_loc locale
     */
    public static void setLocale(Locale p_loc)
    {
        // Replaces the shared instance, so the new locale applies to all later lookups from any
        // thread, not only to this caller.
        _sd = new StringDisplay(p_loc);
    }


    /**
     * Returns a string that matches the key
     * @param p_before key string
     * @return message string that corresponds to the key
     */
    public static String getString(String p_before)
    {
        // The prefixed key is passed as the fallback text. A missing entry for "FOO" therefore
        // comes back as "Missing SyncCommonTranslation message: FOO" rather than as an error.
        return _sd.getText(p_before, MISSING_TRANSLATION_STRING + p_before);
    }
    /*
    * Returns a string that matches the key
    * @param p_before key string
    * @param p_args args to be displayed in the string
    * @return message string that corresponds to the key
    */
    public static String getString(String p_before, Object[] p_args)
    {
        // Same fallback as the one-argument form. p_args are handed on for substitution into the
        // translated text.
        return _sd.getText(p_before, MISSING_TRANSLATION_STRING + p_before, p_args);
    }

    /**
     * LOCALIZABLE STRINGS ***************************************************************
     * These strings MUST correspond to keys specified in the appropriate translation file.
     * Please do not change the actual strings, just the names of the strings! Thank you.
     */
    public static String SYNC_UP_STARTED = "SYNC_UP_STARTED";
    public static String SYNC_DOWN_STARTED = "SYNC_DOWN_STARTED";
    public static String PLAY_DOWN_NUM_TX = "PLAY_DOWN_NUM_TX";
    public static String PLAY_DOWN_TX_STATUS = "PLAY_DOWN_TX_STATUS";
    public static String PLAY_UP_NUM_TX = "PLAY_UP_NUM_TX";
    public static String PLAY_UP_TX_STATUS = "PLAY_UP_TX_STATUS";
    public static String SYNC_UP_ENDED = "SYNC_UP_ENDED";
    public static String SYNC_DOWN_ENDED = "SYNC_DOWN_ENDED";
    public static String SYNC_ALL_DONE = "SYNC_ALL_DONE";
    public static String SYNC_ALL_DONE_FAILED = "SYNC_ALL_DONE_FAILED";
    public static String SYNC_UP_DOWN_STARTED = "SYNC_UP_DOWN_STARTED";
    public static String TOTAL_SKIPPED_TX = "TOTAL_SKIPPED_TX";
    public static String NO_TRANSACTIONS = "NO_TRANSACTIONS";
    public static String ELAPSED_TIME = "ELAPSED_TIME";
    public static String ERROR_FATAL = "ERROR_FATAL";
    public static String ERROR_SERVER = "ERROR_SERVER";
    public static String SYNC_NOW = "SYNC_NOW";
    public static String SYNC_NOW_TOOLTIP = "SYNC_NOW_TOOLTIP";
}

package com.quaretec.shr.util.internationalization.element;

import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class that can be used on server side to cache Java Locale dependant patterns.
 *
 * <P>Uses the <code>LocaleElements</code> Java Resource Bundle (<code>java.text.resources</code>
 * on 1.3 JVMs, <code>sun.text.resources</code> on 1.4 and 1.5; later JVMs: the locale's formats) to
 * cache patterns of a locale if they are not already cached. Offers public method giving the caches
 * of the patterns.</P>
 */
public class LocaleElementsCache
{
    public static final int NUMBERSTYLE = 0;
    public static final int CURRENCYSTYLE = 1;

    private static final ILoggerCategory _logger = LoggerFactory.getInstance(LocaleElementsCache.class);

    /**
     * Maps a Locale to a two-element array: index 0 holds the DateTimePatterns and index 1 the
     * NumberPatterns. Access is guarded by the class lock of getCache.
     */
    private static HashMap cachePatterns = new HashMap();

    /**
     * Returns all patterns cached for a given locale.
     *
     * <P>Only the date patterns and the number patterns are returned.</P>
     *
     * @return null if locale resources do not contains at least the date and number patterns
     */
    public static synchronized String[][] getCache(Locale loc)
    {
        boolean isVersion8 = false;
        String jvmVersion = System.getProperty("java.version");

        // Callers receive the cached array itself, so writing into it changes what every later
        // caller sees.
        String cached[][] = (String[][])cachePatterns.get(loc);
        if (cached == null) {
            cached = new String[2][];
            ResourceBundle bundle = null;
            // The bundle base name depends only on the java.version prefix: "1.3" selects
            // java.text.resources, "1.4" and "1.5" sun.text.resources.
            if (jvmVersion.startsWith("1.3")) {
                bundle = ResourceBundle.getBundle("java.text.resources.LocaleElements", loc);
            } else if (jvmVersion.startsWith("1.4") || jvmVersion.startsWith("1.5")) {
                bundle = ResourceBundle.getBundle("sun.text.resources.LocaleElements", loc);
            } else {
                // Java 1.6 and later have no LocaleElements bundle: the same patterns are read from
                // the locale's date and number formats.
                cached = getLocalePatterns(loc);
                cachePatterns.put(loc, cached);
                return cached;
            }
            if (bundle == null) {
                // log and returns null
                _logger.error("LOG_NO_DATE_RES",
                              "No java.text.resources.LocaleElements for {0} locale," +
                              " server will not work properly for this locale",
                              0L, loc.getDisplayName());
                return null;
            }
            cached[0] = bundle.getStringArray("DateTimePatterns");
            if (cached[0] == null) {
                // log and returns null
                _logger.error("LOG_NO_DATE_PAT",
                              "No DateTimePatterns in java.text.resources.LocaleElements" +
                              " for {0} locale, server will not work properly for this locale",
                              0L, loc.getDisplayName());
                return null;
            }
            cached[1] = bundle.getStringArray("NumberPatterns");
            if (cached[1] == null) {
                // log and returns null
                _logger.error("LOG_NO_NUM_PAT",
                              "No NumberPatterns in java.text.resources.LocaleElements" +
                              " for {0} locale, server will not work properly for this locale",
                              0L, loc.getDisplayName());
                return null;
            }
            // The entry is stored only after both arrays are read, so a locale that returned null
            // is looked up again on every call.
            cachePatterns.put(loc, cached);
        }
        return cached;
    }

    /**
     * The DateTimePatterns (time FULL..SHORT, date FULL..SHORT, then the pattern that joins a time
     * {0} and a date {1}) and the NumberPatterns (number, currency, percent) of a locale, as the
     * LocaleElements bundle holds them.
     */
    private static String[][] getLocalePatterns(Locale loc)
    {
        String[] dateTime = new String[9];
        for (int style = DateFormat.FULL; style <= DateFormat.SHORT; style++) {
            dateTime[style] = ((SimpleDateFormat)DateFormat.getTimeInstance(style, loc)).toPattern();
            dateTime[style + 4] = ((SimpleDateFormat)DateFormat.getDateInstance(style, loc)).toPattern();
        }
        String both = ((SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, loc)).toPattern();
        dateTime[8] = Algorithms.stringReplace(Algorithms.stringReplace(both, dateTime[6], "{1}"), dateTime[2], "{0}");
        String[] number = new String[] {
            ((DecimalFormat)NumberFormat.getNumberInstance(loc)).toPattern(),
            ((DecimalFormat)NumberFormat.getCurrencyInstance(loc)).toPattern(),
            ((DecimalFormat)NumberFormat.getPercentInstance(loc)).toPattern() };
        return new String[][] { dateTime, number };
    }

}

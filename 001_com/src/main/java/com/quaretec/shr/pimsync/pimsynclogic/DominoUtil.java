/*
 * Translates Lotus Domino recurrence codes and repeat-adjust strings into the application's
 * integer and string representations, and finds attribute names in record set metadata. Four
 * static maps, filled once by the static initializer when the class loads, back the single-code
 * lookups: repeat unit, weekend handling, repeat how and repeat-for unit. The string converters
 * tokenize a repeat adjust value on whitespace and produce a seven-flag weekly list, a single
 * month date or a single sequential month-day value. The two attribute-name lookups scan a record
 * set type's field sets for a fixed name and return that set's first field name.
 */
package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * A utility class providing Domino specific constants and utility methods.
 */
public class DominoUtil {
    // define application recurrence pattern types
    public static final Integer APP_PATTERN_TYPE_DAILY = new Integer(1);
    public static final Integer APP_PATTERN_TYPE_WEEKLY = new Integer(2);
    public static final Integer APP_PATTERN_TYPE_MONTHLY_DATE = new Integer(3);
    public static final Integer APP_PATTERN_TYPE_MONTHLY_DAY = new Integer(4);
    public static final Integer APP_PATTERN_TYPE_YEARLY = new Integer(5);
    public static final Integer APP_PATTERN_TYPE_CUSTOM = new Integer(6);

    // define lotus recurrence repeatUnits
    public static final String LOTUS_REPEATUNIT_DAILY = "D";
    public static final String LOTUS_REPEATUNIT_WEEKLY = "W";
    public static final String LOTUS_REPEATUNIT_MONTHLY_DATE = "MD";
    public static final String LOTUS_REPEATUNIT_MONTHLY_DAY = "MP";
    public static final String LOTUS_REPEATUNIT_YEARLY = "Y";
    public static final String LOTUS_REPEATUNIT_YEARLY2 = "YD";
    public static final String LOTUS_REPEATUNIT_CUSTOM = "C";

    // define lotus weekend exception settings
    public static final String LOTUS_WEEKEND_DONT_MOVE = "D";
    public static final String LOTUS_WEEKEND_FRIDAY = "F";
    public static final String LOTUS_WEEKEND_MONDAY = "M";
    public static final String LOTUS_WEEKEND_NEAREST = "N";
    public static final String LOTUS_WEEKEND_DELETE = "X";

    // application weekend exception values that lotus settings map to
    public static final Integer APP_WEEKEND_DONT_MOVE = new Integer(1);
    public static final Integer APP_WEEKEND_FRIDAY = new Integer(2);
    public static final Integer APP_WEEKEND_MONDAY = new Integer(3);
    public static final Integer APP_WEEKEND_NEAREST = new Integer(4);
    public static final Integer APP_WEEKEND_DELETE = new Integer(5);

    // define lotus recurrence repeatHows
    public static final String LOTUS_REPEAT_HOW_FOR = "F";
    public static final String LOTUS_REPEAT_HOW_UNTIL = "U";

    // application end types that lotus repeat hows map to
    public static final Integer APP_END_TYPE_FOR = new Integer(1);
    public static final Integer APP_END_TYPE_UNTIL = new Integer(2);

    // define lotus repeatForUnits
    public static final String LOTUS_REPEAT_FOR_UNIT_DAILY = "D";
    public static final String LOTUS_REPEAT_FOR_UNIT_WEEKLY = "W";
    public static final String LOTUS_REPEAT_FOR_UNIT_MONTHLY = "M";
    public static final String LOTUS_REPEAT_FOR_UNIT_YEARLY = "Y";

    // application end type units that lotus repeatForUnits map to
    public static final Integer APP_END_TYPE_UNIT_DAILY = new Integer(1);
    public static final Integer APP_END_TYPE_UNIT_WEEKLY = new Integer(2);
    public static final Integer APP_END_TYPE_UNIT_MONTHLY = new Integer(3);
    public static final Integer APP_END_TYPE_UNIT_YEARLY = new Integer(4);

    // define the domino foreign key field set name
    public static final String DOMINO_REF_FIELDSET_NAME = "DOMINO_REF_FK";

    /** logger */
    private static ILoggerCategory _log = LoggerFactory.getInstance(DominoUtil.class);

    /** this map maps "D" -> APP_PATTERN_TYPE_DAILY, etc.*/
    public static HashMap REPEATUNIT_MAP = new HashMap ();

    /** this map maps "D" -> APP_WEEKEND_DONT_MOVE, etc.*/
    public static HashMap WEEKEND_EXCEPTION_MAP;

    /** this map maps "F" -> APP_END_TYPE_FOR, "U" -> APP_END_TYPE_UNTIL */
    public static HashMap REPEAT_HOW_MAP;

    /** this map maps "D" -> APP_END_TYPE_UNIT_DAILY, etc. */
    public static HashMap REPEAT_FOR_UNIT_MAP;

    static {

        // populate REPEATUNIT_MAP
        REPEATUNIT_MAP.put(LOTUS_REPEATUNIT_DAILY, APP_PATTERN_TYPE_DAILY);
        REPEATUNIT_MAP.put(LOTUS_REPEATUNIT_WEEKLY, APP_PATTERN_TYPE_WEEKLY);
        REPEATUNIT_MAP.put(LOTUS_REPEATUNIT_MONTHLY_DATE, APP_PATTERN_TYPE_MONTHLY_DATE);
        REPEATUNIT_MAP.put(LOTUS_REPEATUNIT_MONTHLY_DAY, APP_PATTERN_TYPE_MONTHLY_DAY);
        REPEATUNIT_MAP.put(LOTUS_REPEATUNIT_YEARLY, APP_PATTERN_TYPE_YEARLY);
        // Both "Y" and "YD" map to the same yearly pattern type, so mapRepeatUnit cannot tell them
        // apart afterwards.
        REPEATUNIT_MAP.put(LOTUS_REPEATUNIT_YEARLY2, APP_PATTERN_TYPE_YEARLY);
        REPEATUNIT_MAP.put(LOTUS_REPEATUNIT_CUSTOM, APP_PATTERN_TYPE_CUSTOM);

        // populate WEEKEND_EXCEPTION_MAP
        WEEKEND_EXCEPTION_MAP = new HashMap();
        WEEKEND_EXCEPTION_MAP.put(LOTUS_WEEKEND_DONT_MOVE, APP_WEEKEND_DONT_MOVE);
        WEEKEND_EXCEPTION_MAP.put(LOTUS_WEEKEND_FRIDAY, APP_WEEKEND_FRIDAY);
        WEEKEND_EXCEPTION_MAP.put(LOTUS_WEEKEND_MONDAY, APP_WEEKEND_MONDAY);
        WEEKEND_EXCEPTION_MAP.put(LOTUS_WEEKEND_NEAREST, APP_WEEKEND_NEAREST);
        WEEKEND_EXCEPTION_MAP.put(LOTUS_WEEKEND_DELETE, APP_WEEKEND_DELETE);

        // populate REPEAT_HOW_MAP
        REPEAT_HOW_MAP = new HashMap();
        REPEAT_HOW_MAP.put(LOTUS_REPEAT_HOW_FOR, APP_END_TYPE_FOR);
        REPEAT_HOW_MAP.put(LOTUS_REPEAT_HOW_UNTIL, APP_END_TYPE_UNTIL);

        // populate REPEAT_FOR_UNIT_MAP
        REPEAT_FOR_UNIT_MAP = new HashMap();
        REPEAT_FOR_UNIT_MAP.put(LOTUS_REPEAT_FOR_UNIT_DAILY, APP_END_TYPE_UNIT_DAILY);
        REPEAT_FOR_UNIT_MAP.put(LOTUS_REPEAT_FOR_UNIT_WEEKLY, APP_END_TYPE_UNIT_WEEKLY);
        REPEAT_FOR_UNIT_MAP.put(LOTUS_REPEAT_FOR_UNIT_MONTHLY, APP_END_TYPE_UNIT_MONTHLY);
        REPEAT_FOR_UNIT_MAP.put(LOTUS_REPEAT_FOR_UNIT_YEARLY, APP_END_TYPE_UNIT_YEARLY);
    }

    /**
     * Returns null both for a null code and for any code not in the map; the lookup is case
     * sensitive, so "d" yields null while "D" yields the daily pattern type.
     */
    public static Integer mapRepeatUnit(String repeatUnit) {
        Integer result = null;
        if (repeatUnit != null) {
            result = (Integer)REPEATUNIT_MAP.get(repeatUnit);
        }
        return(result);
    }

    /**
     * Same contract as mapRepeatUnit: a null or unknown weekend code gives null, for example "F"
     * gives APP_WEEKEND_FRIDAY and "Z" gives null.
     */
    public static Integer mapWeekendException(String repeatWeekends) {
        Integer result = null;
        if (repeatWeekends != null) {
            result = (Integer)WEEKEND_EXCEPTION_MAP.get(repeatWeekends);
        }
        return(result);
    }

    /**
     * Only "F" and "U" are recognised; anything else, including null, returns null.
     */
    public static Integer mapRepeatHow(String repeatHow) {
        Integer result = null;
        if (repeatHow != null) {
            result = (Integer)REPEAT_HOW_MAP.get(repeatHow);
        }
        return(result);
    }

    /**
     * Null or unknown repeat-for units return null; "M" returns APP_END_TYPE_UNIT_MONTHLY.
     */
    public static Integer mapRepeatForUnit(String repeatForUnit) {
        Integer result = null;
        if (repeatForUnit != null) {
            result = (Integer)REPEAT_FOR_UNIT_MAP.get(repeatForUnit);
        }
        return(result);
    }

    /**
     * Sets bit n for each token n, then reads bits 0 to 6 back as flags. For example "1 3" sets
     * bits 1 and 3, giving 10, and produces "0,1,0,1,0,0,0".
     */
    public static String mapWeeklyAdjust(String repeatAdjust) {
        // each token is a day index; the result is a comma separated list of 7 day flags

        int bitArray = 0;
        if (repeatAdjust != null) {
            // StringTokenizer with no delimiter argument splits on spaces, tabs, newlines,
            // carriage returns and form feeds, so any whitespace separates day indexes.
            StringTokenizer tokenizer = new StringTokenizer(repeatAdjust.trim());
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                try {
                    int index = Integer.parseInt(token);
                    // Indexes 7 to 31 set bits the output loop never reads, so they are dropped.
                    // Java masks the shift distance to its low five bits, so 32 sets the same bit
                    // as 0.
                    bitArray |= 1 << index;
                }
                catch (NumberFormatException e) {
                    _log.warn("DOMINO_UTIL_MAP_WEEKLY_ADJUST", "Invalid weekly adjust token {0}", 0L, new Object[] { token });
                    // A single non-numeric token discards the whole value, even when earlier
                    // tokens were valid.
                    return(null);
                }
            }
        }
        // Null, empty or whitespace-only input gives null rather than "0,0,0,0,0,0,0", and so do
        // zero tokens.
        if (bitArray == 0) return(null);

        StringBuffer result = new StringBuffer();
        for (int x = 0; x < 7; x++) {
            // Commas go only between flags, so the result is always seven characters of 0 or 1
            // joined by six commas.
            if (x > 0) result.append(',');
            int bitSet = (bitArray) & (1 << x);
            if (bitSet == 0) result.append('0');
            else result.append('1');
        }
        return(result.toString());
    }

    /**
     * Integer.valueOf does not trim, so " 2" gives null while "2" gives 2. Parse failures are
     * swallowed without logging.
     */
    public static Integer mapRepeatInterval(String repeatInterval) {
        Integer map = null;
        if (repeatInterval != null) {
            try {
                map = Integer.valueOf (repeatInterval);
            }
            catch (NumberFormatException e) {
            }
        }
        return(map);
    }

    /**
     * Accepts exactly one whitespace-separated token that parses as an int and returns that token
     * text unchanged. For example " 15 " gives "15", and "15 20" logs a warning and gives null.
     * The day value is not range checked.
     */
    public static String mapMonthByDate(String repeatAdjust) {
        String result = null;
        if (repeatAdjust != null) {
            StringTokenizer tokenizer = new StringTokenizer(repeatAdjust.trim());
            // Empty or whitespace-only input has no tokens and returns null without any warning.
            if (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                try {
                    Integer.parseInt(token);
                    result = token;
                }
                catch (NumberFormatException e) {
                    _log.warn("DOMINO_UTIL_MAP_MONTH_BY_DATE_ADJUST", "Invalid repeat adjust token {0}", 0L, new Object[] { token });
                    return(null);
                }
                if (tokenizer.hasMoreTokens()) {
                    _log.warn("DOMINO_UTIL_MAP_MONTH_DATE_ADJUST", "Multiple date selection {0} is not supported in month by date", 0L, new Object[] { repeatAdjust.trim() });
                    result = null;
                }
            }
        }
        return(result);
    }

    /**
     * Expects one token of the form "w.d", with a single-digit week and a single-digit weekday. It
     * returns them as one sequential day number, or null after logging a warning on any malformed
     * input.
     */
    public static String mapMonthByDay(String repeatAdjust) {
        String result = null;
        if (repeatAdjust != null) {
            StringTokenizer tokenizer = new StringTokenizer(repeatAdjust.trim());
            if (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // Checks the shape before parsing: "12.3" fails the length test and "2-3" fails
                // the dot test, both before substring is called.
                if (token.length() != 3 || '.' != token.charAt(1)) {
                    _log.warn("DOMINO_UTIL_MAP_WEEKLY_ADJUST", "Invalid repeat adjust token {0}", 0L, new Object[] { token });
                    return(null);
                }
                String week = token.substring(0,1);
                String weekDay = token.substring(2,3);
                try {
                    int weekIdx = Integer.parseInt(week);
                    int weekDayIdx = Integer.parseInt(weekDay);
                    // Only upper bounds are enforced, so accepted weeks are 0 to 5 and accepted
                    // weekdays are 0 to 7.
                    if (weekIdx > 5 || weekDayIdx > 7) {
                        _log.warn("DOMINO_UTIL_MAP_WEEKLY_ADJUST", "Invalid repeat adjust token {0}", 0L, new Object[] { token });
                        return(null);
                    }
                    // convert the "week.weekDay" token into a single sequential day value
                    int dayValue = ((weekIdx - 1) * 7) + weekDayIdx + 1;
                    // For example "2.3" gives ((2 - 1) * 7) + 3 + 1 = 11, returned as "11".
                    result = String.valueOf(dayValue);
                }
                catch (NumberFormatException e) {
                    _log.warn("DOMINO_UTIL_MAP_WEEKLY_ADJUST", "Invalid repeat adjust token {0}", 0L, new Object[] { token });
                    return(null);
                }
                if (tokenizer.hasMoreTokens()) {
                    _log.warn("DOMINO_UTIL_MAP_WEEKLY_ADJUST", "Multiple date selection {0} is not supported in month by day", 0L, new Object[] { repeatAdjust.trim() });
                    result = null;
                }
            }
            // This is reachable with tokens left only when the multi-token check above also fired,
            // so such input logs two warnings and still returns null.
            if (tokenizer.hasMoreTokens()) {
                _log.warn("DOMINO_UTIL_MAP_WEEKLY_ADJUST", "Repeat adjust token {0} specifies more than one day", 0L, new Object[] { repeatAdjust });
            }
        }
        return(result);
    }

    /**
     * Delegates to the RecordSetType overload using the bio type's primary key record set type.
     */
    public static String getExtAKAttributeName(BioType extBioType) throws EpiDataException {
        return(getExtAKAttributeName(extBioType.getPrimaryKeyRecordSetType()));
    }

    /**
     * Walks the field sets in list order and stops at the first set named exactly "PIMSYNC_AK" (a
     * case-sensitive equals). It returns the name of that set's first field, or null when no set
     * matches.
     */
    public static String getExtAKAttributeName(RecordSetType extRecordSetType) throws EpiDataException {
        ArrayList fieldSets = extRecordSetType.getFieldSets();

        // iterate through the field sets looking for the "PIMSYNC_AK" field set
        for (Iterator it = fieldSets.iterator(); it.hasNext();) {
            FieldSet fieldSet = (FieldSet)it.next();
            if (fieldSet.getName().equals("PIMSYNC_AK")) {
                // we have the "PIMSYNC_AK" field set, return its first field
                Field field = fieldSet.getFieldAt(0);

                return(field.getName());
            }
        }
        return(null);
    }

    /**
     * Same scan as getExtAKAttributeName but matches DOMINO_REF_FIELDSET_NAME. The first match
     * wins, its first field's name is returned, and null is returned when no set has that name.
     */
    public static String getExtRefAttributeName(RecordSetType extRecordSetType) throws EpiDataException {
        ArrayList fieldSets = extRecordSetType.getFieldSets();

        // iterate through the field sets looking for the domino foreign key field set
        for (Iterator it = fieldSets.iterator(); it.hasNext();) {
            FieldSet fieldSet = (FieldSet)it.next();
            if (fieldSet.getName().equals(DOMINO_REF_FIELDSET_NAME)) {
                // we have the domino foreign key field set, return its first field
                Field field = fieldSet.getFieldAt(0);
                return(field.getName());
            }
        }
        return(null);
    }

}

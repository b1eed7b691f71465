/*
 * Validates that a Calendar falls within optional lower and upper bounds read from a VRule. Each
 * bound is either absolute, built from year, month, day and time fields, or relative, in which
 * case the raw Min or Max string is passed to RelativeCalendarOffset along with the same fields.
 * Missing numeric fields become 0. isValid compares the value against each bound that is present
 * through CalendarOffset.compare and honours the inclusive flags.
 */
package com.quaretec.shr.util.validation;

import com.quaretec.shr.metadata.objects.VRule;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.date.AbsoluteCalendarOffset;
import com.quaretec.shr.util.date.CalendarOffset;
import com.quaretec.shr.util.date.RelativeCalendarOffset;

import java.util.Calendar;
import java.util.TimeZone;

public class DateRangeValidator implements Validator
{
    private CalendarOffset _min;
    private CalendarOffset _max;

    private boolean _isMinInclusive;
    private boolean _isMaxInclusive;

    public DateRangeValidator(VRule rule)
    {
        // no max property implies no maximum
        String abs_max = (String) rule.getProperty("Max");
        if (abs_max == null)
        {
            _max = null;
        }
        else
        {
            // The inclusive flag is read only when the bound exists; otherwise it stays false and
            // is never consulted.
            _isMaxInclusive = Algorithms.getBooleanValueFromObjectValue(rule.getProperty("Is Max Inclusive"), false);
            // Any Max value other than exactly "Absolute" selects a relative offset.
            _max = abs_max.equals("Absolute") ? getAbsoluteCalendarOffset(rule, true) : getRelativeCalendarOffset(rule, true);
        }
        // no min property implies no minimum
        String abs_min = (String) rule.getProperty("Min");
        if (abs_min == null)
        {
            _min = null;
        }
        else
        {
            _isMinInclusive = Algorithms.getBooleanValueFromObjectValue(rule.getProperty("Is Min Inclusive"), false);
            _min = abs_min.equals("Absolute") ? getAbsoluteCalendarOffset(rule, false) : getRelativeCalendarOffset(rule, false);
        }
    }

    private CalendarOffset getAbsoluteCalendarOffset(VRule rule, boolean isMax)
    {
        return new AbsoluteCalendarOffset(getIntValue(rule, isMax ? "Max Year" : "Min Year"),
            getIntValue(rule, isMax ? "Max Month" : "Min Month"), getIntValue(rule, isMax ? "Max Day" : "Min Day"),
            // following values are optional and default to 0
            getIntValue(rule, isMax ? "Max Hour" : "Min Hour"), getIntValue(rule, isMax ? "Max Minute" : "Min Minute"),
            getIntValue(rule, isMax ? "Max Second" : "Min Second"));
    }

    private CalendarOffset getRelativeCalendarOffset(VRule rule, boolean isMax)
    {
        // The raw Max or Min property string is passed to the offset, followed by the numeric
        // fields.
        return new RelativeCalendarOffset((String) rule.getProperty(isMax ? "Max" : "Min"), getIntValue(rule,
            isMax ? "Max Year" : "Min Year"), getIntValue(rule, isMax ? "Max Month" : "Min Month"),
            getIntValue(rule, isMax ? "Max Day" : "Min Day"),
            // following values are optional and default to 0
            getIntValue(rule, isMax ? "Max Hour" : "Min Hour"),
            getIntValue(rule, isMax ? "Max Minute" : "Min Minute"),
            getIntValue(rule, isMax ? "Max Second" : "Min Second"));
    }
    
    private static int getIntValue(VRule rule, String propName)
    {
        // The cast assumes numeric properties are stored as Integer, and an absent property gives
        // 0.
        Integer val = (Integer) rule.getProperty(propName);
        return val != null ? val.intValue() : 0;
    }

    public boolean isValid(Object value, TimeZone tz)
    {
        // A null value passes, and any value that is not a Calendar fails.
        if (value == null)
            return true;
        if (!(value instanceof Calendar))
            return false;

        Calendar cal = (Calendar) value;        
        if (_max != null)
        {
            // A negative result is treated as cal lying beyond the maximum; zero means equal and
            // is rejected unless the maximum is inclusive.
            int comp = _max.compare(cal, tz);
            if (comp < 0 || (comp == 0 && !_isMaxInclusive))
                return false;            
        }    
        if (_min != null)
        {
            int comp = _min.compare(cal, tz);
            if (comp > 0 || (comp == 0 && !_isMinInclusive))
                return false;
        }
        return true;
    }
}

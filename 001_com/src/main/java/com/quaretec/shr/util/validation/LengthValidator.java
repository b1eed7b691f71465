/*
 * Checks that the length of a value's toString lies within optional inclusive bounds. Missing
 * bounds become -1 and Integer.MAX_VALUE, so they never reject.
 */
package com.quaretec.shr.util.validation;

import java.util.TimeZone;

public class LengthValidator implements Validator
{
    private int _min;
    private int _max;

    public LengthValidator(Integer min, Integer max)
    {
        _min = min != null ? min.intValue() : -1;
        _max = max != null ? max.intValue() : Integer.MAX_VALUE;
    }

    public boolean isValid(Object value, TimeZone tz)
    {
        // Null passes.
        if (value == null)
            return true;
        int strlen = value.toString().length();
        return (strlen >= _min && strlen <= _max);
    }
}

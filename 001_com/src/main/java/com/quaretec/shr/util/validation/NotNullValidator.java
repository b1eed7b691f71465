package com.quaretec.shr.util.validation;

import java.util.TimeZone;

/**
 * Validator for null reference check
 */
public final class NotNullValidator implements Validator
{
    /**
     * Holds no state, so one shared instance serves all callers.
     */
    private static final NotNullValidator _instance = new NotNullValidator();

    public static final NotNullValidator getInstance()
    {
        return _instance;
    }

    /**
     * @return false if value is null, true otherwise.
     */
    public final boolean isValid(Object value, TimeZone tz)
    {
        return value != null;
    }
}

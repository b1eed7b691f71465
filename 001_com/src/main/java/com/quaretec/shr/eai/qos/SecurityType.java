/*
 * Enum-style security type built on int codes, with a parallel table of display names indexed by
 * code. Only code 0, "NotSpecified", exists, so every accepted name or number maps to that one
 * value.
 */
package com.quaretec.shr.eai.qos;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SecurityType
{
    public static final int _notSpecified = 0;
    public static final SecurityType NOT_SPECIFIED = new SecurityType(_notSpecified);

    /**
     * The index of each entry is its code; toString and stringFromInt read this table by _value.
     */
    private static final String[] _stringValues = {
           "NotSpecified",
    };

    private int _value;

    public SecurityType() { _value = _notSpecified; }

    private SecurityType(int value)
    {
        _value = value;
    }

    /**
     * fromString checks the name, so a null or unlisted name throws EAIError.
     */
    public SecurityType(String value)
    throws EAIError
    {
        fromString(value);
    }

    public int value()
    {
        return _value;
    }

    public String toString()
    {
        return _stringValues[_value];
    }

    public static SecurityType fromInt(int value)
    throws EAIError
    {
        SecurityType enumElement = null;
        switch (value)
        {
        case _notSpecified:
                enumElement = NOT_SPECIFIED;
                break;
        default:
            throw new EAIError("EAI_INVALID_PARAMETER",
                    "Invalid parameter specified for {0} - {1}",
                    SuggestedCategory.EAI_FRAMEWORK,
                    new Object[] {"SecurityType", Integer.toString(value)});
        }

        return enumElement;
    }

    public static SecurityType fromString(String value)
    throws EAIError
    {
        return fromInt(intFromString(value));
    }

    public static String stringFromInt(int value)
    throws EAIError
    {
        // Indexes the table directly, so an out-of-range code raises
        // ArrayIndexOutOfBoundsException, not EAIError.
        return _stringValues[value];
    }

    public static int intFromString(String value)
    throws EAIError
    {
        for (int i = 0; i < _stringValues.length; i++)
        {
            // The match ignores case, so "notspecified" gives 0; a null value never matches and
            // falls through to the EAIError.
            if (_stringValues[i].equalsIgnoreCase(value))
                return i;
        }
        throw new EAIError("EAI_INVALID_PARAMETER",
                "Invalid parameter specified for {0} - {1}",
                SuggestedCategory.EAI_FRAMEWORK,
                new Object[] {"SecurityType", value});
    }

    public static String[] listElements()
    {
        // Returns the internal array itself, not a copy.
        return _stringValues;
    }
}

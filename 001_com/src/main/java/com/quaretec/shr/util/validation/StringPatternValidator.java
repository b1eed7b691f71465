/*
 * Validates a string by character class (letters, letters or digits, digits, lower or upper case),
 * by substring containment, or against a fixed-length pattern. getValidator maps a type name to
 * its index in TYPE_STRS. The five pattern-free types reuse shared instances from VALIDATORS,
 * while CONTAINS and PATTERN get a new instance that holds the pattern. Values are trimmed before
 * checking, and null passes.
 */
package com.quaretec.shr.util.validation;

import com.quaretec.shr.qa.Assert;

import java.util.TimeZone;

public class StringPatternValidator implements Validator
{
    private final int _type;
    private final String _pattern;

    private static final int TYPE_ALPHA = 0;
    private static final int TYPE_ALPHANUMERIC = 1;
    private static final int TYPE_NUMERIC = 2;
    private static final int TYPE_LOWER = 3;
    private static final int TYPE_UPPER = 4;
    private static final int TYPE_CONTAINS = 5;
    private static final int TYPE_PATTERN = 6;

    /**
     * The order must match the TYPE_ constants, since getValidator uses the array index as the
     * type.
     */
    private static final String[] TYPE_STRS =
        {
            "ALPHA",
            "ALPHANUMERIC",
            "NUMERIC",
            "LOWERCASE",
            "UPPERCASE",
            "CONTAINS",
            "PATTERN" };

    /**
     * Indexed by type, so it holds exactly the types below TYPE_CONTAINS, and any pattern passed
     * for those types is ignored.
     */
    private static final StringPatternValidator[] VALIDATORS =
        {
            new StringPatternValidator(TYPE_ALPHA, null),
            new StringPatternValidator(TYPE_ALPHANUMERIC, null),
            new StringPatternValidator(TYPE_NUMERIC, null),
            new StringPatternValidator(TYPE_LOWER, null),
            new StringPatternValidator(TYPE_UPPER, null)
        };

    public final static StringPatternValidator getValidator(String vType, String pattern)
    {
        // First find out the type
        int type = -1;
        for (int i = 0; i < TYPE_STRS.length; i++)
        {
            if (TYPE_STRS[i].equals(vType))
            {
                type = i;
                break;
            }
        }
        Assert.assertCondition(type != -1, "Invalid string vrule type:" + vType);

        // Next check if a validator is cached in VALIDATORS array
        return type < VALIDATORS.length ? VALIDATORS[type] : new StringPatternValidator(type, pattern);
    }

    // Private constructor
    private StringPatternValidator(int type, String pattern)
    {
        _type = type;
        // CONTAINS and PATTERN require a non-null pattern, while the other types accept null.
        Assert.assertCondition(
            _type != TYPE_CONTAINS && _type != TYPE_PATTERN || pattern != null,
            "A pattern needs to be specified for vrule type " + _type);
        _pattern = pattern;
    }

    /**
     * Return true if every character in the string is allowed in the specified pattern
     */
    public final boolean isValid(Object value, TimeZone tz)
    {
        if (value == null)
            return true;
        String str = value.toString();
        str = str != null ? str.trim() : str;
        if (_type == TYPE_CONTAINS)
        {
            // An empty pattern matches any string, since indexOf of an empty string returns 0.
            return str.indexOf(_pattern) != -1;
        }
        else if (_type == TYPE_PATTERN && _pattern.length() != str.length())
        {
            return false;
        }

        // PATTERN reaches this loop only when the lengths match, so index i is always valid in
        // _pattern. An empty string passes every character-class type.
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            if (!isValidChar(ch, i))
                return false;
        }
        return true;
    }

    private final boolean isValidChar(char ch, int index)
    {
        switch (_type)
        {
            case TYPE_ALPHA :
                return Character.isLetter(ch);
            case TYPE_ALPHANUMERIC :
                return Character.isLetterOrDigit(ch);
            case TYPE_NUMERIC :
                return Character.isDigit(ch);
            case TYPE_LOWER :
                return Character.isLowerCase(ch);
            case TYPE_UPPER :
                return Character.isUpperCase(ch);
            case TYPE_PATTERN :
                // In a pattern, 'a' needs a letter, '#' a digit, 'u' an upper-case and 'l' a
                // lower-case character, and any other character must match literally. For example,
                // "uu-##" accepts "AB-12" but rejects "ab-12".
                char patternChar = _pattern.charAt(index);
                switch (patternChar)
                {
                    case 'a' :
                        return Character.isLetter(ch);
                    case '#' :
                        return Character.isDigit(ch);
                    case 'u' :
                        return Character.isUpperCase(ch);
                    case 'l' :
                        return Character.isLowerCase(ch);
                    default :
                        return ch == patternChar;
                }
            default :
                Assert.assertCondition(false, "Invalid type " + _type);
        }
        return false;
    }

}

/*
 * Validates that a numeric value, or a string holding a number, lies between optional BigDecimal
 * bounds parsed in the constructor, each bound inclusive or exclusive. Values are converted to
 * BigDecimal first. Types with no conversion and unparsable strings fail, while null passes.
 */
package com.quaretec.shr.util.validation;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.TimeZone;

public class NumericRangeValidator implements Validator
{
    private BigDecimal _min;
    private boolean _isMinInclusive;
    private BigDecimal _max;
    private boolean _isMaxInclusive;

    public NumericRangeValidator(String min, boolean isMinInclusive, String max, boolean isMaxInclusive)
    {
        // A non-numeric bound string makes the BigDecimal constructor throw NumberFormatException
        // here.
        _min = min != null ? new BigDecimal(min) : null;
        _max = max != null ? new BigDecimal(max) : null;
        _isMinInclusive = isMinInclusive;
        _isMaxInclusive = isMaxInclusive;
    }
    
    private static final BigDecimal getBigDecimal(Object value)
    {
        if (value instanceof Integer)
        {
            return new BigDecimal(((Integer) value).doubleValue());
        }
        else if (value instanceof BigInteger)
        {    
            return new BigDecimal((BigInteger)value);
        }
        else if (value instanceof BigDecimal)
        {
            return (BigDecimal)value;
        }
        else if (value instanceof String)    
        {
            // A non-numeric string gives null, so validation fails.
            try
            {
                return new BigDecimal((String)value);
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        else if (value instanceof Double)
        {            
            // The double constructor keeps the exact binary value, so 0.1 becomes slightly more
            // than 0.1 and can fail an exclusive max written as "0.1".
            return new BigDecimal(((Double) value).doubleValue());
        }
        else if (value instanceof Float)
        {
            return new BigDecimal(((Float) value).doubleValue());
        }
        // Long, Short and any other Number types fall through to null and so fail validation.
        return null;           
    }

    public boolean isValid(Object value, TimeZone tz)
    {
        if (value == null)
            return true;
            
        BigDecimal dec = getBigDecimal(value);
        // if type cannot be converted to BigDecimal
        if (dec == null)
            return false;
        
        if (_min != null)
        {
            // Example: with min "0" exclusive, a value of 0 gives comp 0 and fails, but with min
            // inclusive it passes.
            int comp = _min.compareTo(dec);
            if (comp > 0 || (comp == 0 && !_isMinInclusive))
                return false;
        }
        if (_max != null)
        {
            int comp = _max.compareTo(dec);
            if (comp < 0 || (comp == 0 && !_isMaxInclusive))
                return false;
        }
        return true;
    }
}

/*
 * Wraps one locale number formatter that is set up once in the constructor, then formats doubles
 * and longs with it. The constructors differ only in whether grouping is switched off and whether
 * the number of fraction digits is fixed.
 */
package com.quaretec.shr.util.internationalization.element;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberDisplay
{
    private NumberFormat _numberFormat;

    public NumberDisplay(Locale locale)
    {
        _numberFormat = NumberFormat.getNumberInstance(locale);
    }

    public NumberDisplay(Locale locale, boolean withGrouping)
    {
        _numberFormat = NumberFormat.getNumberInstance(locale);
        _numberFormat.setGroupingUsed(withGrouping);
    }

    public NumberDisplay(Locale locale, int precision)
    {
        _numberFormat = NumberFormat.getNumberInstance(locale);
        // Minimum and maximum are set equal, so finite values get exactly precision decimals: with
        // Locale.US and precision 2, 1000.5 gives "1,000.50" and 1000.526 gives "1,000.53".
        _numberFormat.setMinimumFractionDigits(precision);
        _numberFormat.setMaximumFractionDigits(precision);
    }

    public NumberDisplay(Locale locale, boolean withGrouping, int precision)
    {
        _numberFormat = NumberFormat.getNumberInstance(locale);
        _numberFormat.setGroupingUsed(withGrouping);
        _numberFormat.setMinimumFractionDigits(precision);
        _numberFormat.setMaximumFractionDigits(precision);
    }

    public String formatNumbers(double number)
    {
        return _numberFormat.format(number);
    }

    public String formatNumbers(long number)
    {
        return _numberFormat.format(number);
    }

}

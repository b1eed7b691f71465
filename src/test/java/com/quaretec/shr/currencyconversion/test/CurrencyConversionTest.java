package com.quaretec.shr.currencyconversion.test;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Currency conversion through the base currency, run through the product's own unit test of the
 * conversion service with fixed rates: a conversion to the base, a cross conversion between two
 * foreign currencies, and the error for a currency that has no rate.
 */
public class CurrencyConversionTest extends TestCase
{
    public static Test suite()
    {
        TestSuite suite = new TestSuite("currency conversion");
        suite.addTest(new CurrencyConversionUnitTest("testConvertFromAmountToBaseUsingTestCurrency1"));
        suite.addTest(new CurrencyConversionUnitTest("testConvertAmountUsingTestCurrency1andTestCurrency2"));
        suite.addTest(new CurrencyConversionUnitTest("testConvertFromAmountToBaseUsingFalseForeignCurrency"));
        return suite;
    }
}

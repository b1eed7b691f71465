/*
 * Checks currency formatting and parsing by BasicNumberDisplay for the amount 1000.52 under US,
 * French, French euro-variant and Swiss French locales. Each call takes two locales. By the
 * expected mixed strings, the first locale supplies the currency symbol and its place, and the
 * second supplies the grouping and decimal separators. Parse tests turn strings back into a number
 * that must equal the amount exactly, including forms with no grouping or no symbol. JUnit runs
 * setUp before every test, so each test starts with fresh fields.
 */
package com.quaretec.shr.util.internationalization.element;

import java.util.Locale;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class NumberCurrencyTest
        extends TestCase
{

    /**
     * Parse tests compare with ==, so the parsed double must be exactly the value of the literal
     * 1000.52.
     */
    private double number;
    private String sNumber;
    private String sDefaultNumber;
    private String sDefaultCurrency;

    private Locale deflocale;

    private Locale locale;
    private String sLocaleNumber;
    private String sLocaleCurrency;
    private String sMixCurrency;
    private String sMixCurrency2;

    private Locale eurolocale;
    private String sEuroCurrency;

    //with default locale without grouping
    private String sDefaultCurrencyNoGrouping;
    private String sDefaultCurrencyNoCurrency;
    //with euro locale without grouping nor currency
    private String sEuroCurrencyNoGroupingNoCurrency;
    private String sEuroCurrencySpaceGroupingNoCurrency;
    //check Swiss locale
    private Locale swisslocale;
    private String sSwissCurrency; //"SFr. 1'000.52"


    public NumberCurrencyTest(String name)
    {
        super(name);
    }

    public void setUp()
    {
        number = 1000.52d;

        // US English expects the dollar sign before the amount, comma grouping and a point as the
        // decimal mark.
        deflocale = new Locale("en", "US");

        sDefaultCurrency = "$1,000.52";

        locale = new Locale("fr", "FR");
        sLocaleCurrency = "1\u00a0000,52 F";
        // French symbol and placement with US separators, expected from formatCurrency(number,
        // locale, deflocale).
        sMixCurrency = "1,000.52 F";
        // US symbol and placement with French separators, expected from the reverse locale order.
        sMixCurrency2 = "$1\u00a0000,52";

        eurolocale = new Locale("fr", "FR", "EURO");
        sEuroCurrency = "1\u00a0000,52 \u20ac";

        sDefaultCurrencyNoGrouping = "$1000.52";
        sDefaultCurrencyNoCurrency = "1,000.52";
        sEuroCurrencyNoGroupingNoCurrency = "1000,52";
        // This is a plain space, not the no-break space of the formatted strings, so parsing must
        // accept either one as the grouping separator.
        sEuroCurrencySpaceGroupingNoCurrency = "1 000,52";

        swisslocale = new Locale("fr", "CH");
        // Swiss French is expected to group with an apostrophe and use a point as the decimal
        // mark, unlike France.
        sSwissCurrency = "SFr. 1'000.52";
    }

    public void tearDown()
    {}

    public void testCurrency()
    {
        // The same locale in both positions gives the plain US format.
        String sNumberFormatted =  BasicNumberDisplay.formatCurrency(number, deflocale, deflocale);
        assertTrue("wrong currency formatted string", sDefaultCurrency.compareTo(sNumberFormatted) == 0);
    }

    public void testMixCurrency()
    {
        String sNumberFormatted =  BasicNumberDisplay.formatCurrency(number, locale, deflocale);
        assertTrue("wrong currency formatted string", sMixCurrency.compareTo(sNumberFormatted) == 0);
    }

    public void testMixCurrency2()
    {
        String sNumberFormatted =  BasicNumberDisplay.formatCurrency(number, deflocale, locale);
        assertTrue("wrong currency formatted string", sMixCurrency2.compareTo(sNumberFormatted) == 0);
    }

    public void testCurrencyWithLocale()
    {
        String sNumberFormatted =  BasicNumberDisplay.formatCurrency(number, locale, locale);
        assertTrue("wrong currency formatted string", sLocaleCurrency.compareTo(sNumberFormatted) == 0);
    }

    public void testCurrencyWithEuro()
    {
        String sNumberFormatted =  BasicNumberDisplay.formatCurrency(number, eurolocale, eurolocale);
        assertTrue("wrong currency formatted string", sEuroCurrency.compareTo(sNumberFormatted) == 0);
    }

    public void testParsingCurrency()
            throws Exception
    {
        Number numberObj = BasicNumberDisplay.parseCurrency(sDefaultCurrency, deflocale, deflocale);
        // Round trip: the string formatCurrency is expected to produce must parse back to the same
        // amount.
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    public void testParsingCurrencyWithLocale()
            throws Exception
    {
        Number numberObj = BasicNumberDisplay.parseCurrency(sLocaleCurrency, locale, locale);
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    public void testParsingCurrencyWithEuro()
            throws Exception
    {
        Number numberObj = BasicNumberDisplay.parseCurrency(sEuroCurrency, eurolocale, eurolocale);
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    public void testParsingCurrencyMix()
            throws Exception
    {
        Number numberObj = BasicNumberDisplay.parseCurrency(sMixCurrency, locale, deflocale);
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    public void testParsingCurrencyMix2()
            throws Exception
    {
        Number numberObj = BasicNumberDisplay.parseCurrency(sMixCurrency2, deflocale, locale);
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    public void testParsingCurrencyNoGrouping()
     throws Exception
    {
        // Symbol kept but no grouping separators, so parsing must not require grouping.
        Number numberObj = BasicNumberDisplay.parseCurrency(sDefaultCurrencyNoGrouping, deflocale, deflocale);
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    public void testParsingCurrencyNoCurrency()
     throws Exception
    {
        // Symbol left out, so parsing must accept a bare grouped number.
        Number numberObj = BasicNumberDisplay.parseCurrency(sDefaultCurrencyNoCurrency, deflocale, deflocale);
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    public void testParsingCurrencyEuroNoGroupingNoCurrency()
     throws Exception
    {
        Number numberObj = BasicNumberDisplay.parseCurrency(sEuroCurrencyNoGroupingNoCurrency, eurolocale, eurolocale);
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    public void testParsingCurrencyEuroSpace()
     throws Exception
    {
        Number numberObj = BasicNumberDisplay.parseCurrency(sEuroCurrencySpaceGroupingNoCurrency, eurolocale, eurolocale);
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    

    public void testParsingSwissCurrency()
     throws Exception
    {
        // No format test here produces this string, so this test covers apostrophe grouping only
        // in the parsing direction.
        Number numberObj = BasicNumberDisplay.parseCurrency(sSwissCurrency, swisslocale, swisslocale);
        assertTrue("wrong currency parsed string", number == numberObj.doubleValue());
    }

    public static Test suite()
    {
        return new TestSuite(NumberCurrencyTest.class);
    }

}

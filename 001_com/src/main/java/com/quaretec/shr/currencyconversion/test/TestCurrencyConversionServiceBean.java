/*
 * Replaces rate lookup with an in-memory map filled through setConversionRate. Each currency
 * locale maps to one rate regardless of date, and a lookup throws EpiCurrencyConversionException
 * when no rate is stored.
 */
package com.quaretec.shr.currencyconversion.test;

import com.quaretec.shr.currencyconversion.CurrencyConversionServiceBean;
import com.quaretec.shr.currencyconversion.EpiCurrencyConversionException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Bean to override the getConversionRates methods and populate the map with
 * test data
 */
public class TestCurrencyConversionServiceBean extends
    CurrencyConversionServiceBean {

    /**
     * Keyed by currency locale string, with a BigDecimal rate as the value.
     */
    private HashMap _testRateMap = new HashMap();

    /**
     * Add an entry into the convesion rates map
     */
    public void setConversionRate(
                                  String currency,
                                  BigDecimal rate,
                                  Calendar start,
                                  Calendar end
                                  )
    {
	// The start and end dates are ignored. A second call for the same currency replaces the
	// earlier rate.
	_testRateMap.put( currency, rate );
    }

    //--------------------------------------------------------------------------
    public BigDecimal getConversionRate( String currencyLocale, Calendar date )
	throws EpiCurrencyConversionException, EpiException
    {
	// The date argument plays no part. A null or unregistered locale finds no entry and falls
	// through to the exception.
	BigDecimal rate = (BigDecimal)_testRateMap.get( currencyLocale );
	if( rate != null )
	{
	    return rate;
	}
	else
	    throw new EpiCurrencyConversionException(
                    "EXP_EMPTY_CONVERSION_RATES",
                    "There was no conversion rate for the currency locale: {0}",
		    new Object[] { currencyLocale } );
    }
}

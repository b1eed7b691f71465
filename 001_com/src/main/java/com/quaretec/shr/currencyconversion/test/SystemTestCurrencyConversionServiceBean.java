/*
 * Adds nothing; it inherits CurrencyConversionServiceBean unchanged.
 */
package com.quaretec.shr.currencyconversion.test;

import com.quaretec.shr.currencyconversion.CurrencyConversionServiceBean;

public class SystemTestCurrencyConversionServiceBean extends
    CurrencyConversionServiceBean {
}

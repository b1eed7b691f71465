package com.quaretec.shr.currencyconversion;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;

/**
 * CurrencyConversionRateServiceBean.
 */

public class CurrencyConversionRateServiceBean extends CurrencyConversionServiceBean implements CurrencyConversionRateService {

    /**
	 * Look up the conversion between the base currency and the currency given. The conversion
	 * given is for the most current date available.
	 * @param currencyLocale The currency locale code that is equivalent to the country. 
	 * @return The conversion rate.
	 */
    public BigDecimal getConversionRate(String currencyLocale) throws EpiException {
        // A null date is passed to the inherited two-argument overload, which decides what "most
        // current" means; this method adds no date logic of its own.
        return getConversionRate(currencyLocale, null);
    }

    /**
	 * Get all the current currency conversion. This list will contain only one currency code per row.
	 * @param unitOfWork The unitOfWork from which the bio connection is drawn.
	 */
    public BioCollection listAllCurrencyConversions(UnitOfWork unitOfWork) throws EpiCurrencyConversionException, EpiException {
        // Passes a null filter to the two-argument getCurrencyConversions, so no currency code or
        // date window is set on the lookup here.
        return getCurrencyConversions(unitOfWork, null);
    }

    /**
	 * Set the base currency conversion rate. If the row does not exist it will be created. If a row exists in the 
	 * database longer than one day its starting date will be truncated rather than creating a new row.
	 * @param currencyLocale The base currency locale code that is equivalent to the country.
	 * @param conversionRate The FromCurrency to ToCurrency conversion rate.
	 */
    public void setConversionRate(String currencyLocale, BigDecimal conversionRate) throws EpiCurrencyConversionException, EpiException {
        // Both dates are passed as null, leaving the four-argument overload to choose the
        // effective period.
        setConversionRate(currencyLocale, conversionRate, null, null);
    }
}

package com.quaretec.shr.currencyconversion;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

/**
 * CurrencyConversionRateService.
 */

public interface CurrencyConversionRateService extends EpnyService {

    /** Default service name. */
    static final String DEFAULT_SERVICE_NAME = "CurrencyConversionRateService";

    /**
	 * Remove all currency conversion rates.
	 * @param currencyLocale The currency locale.
	 */
    void deleteCurrencyConversions(String currencyLocale) throws EpiCurrencyConversionException, EpiException;

    /**
	 * Get the company currency locale for this deployment. This value is the currency of which
	 * the company is headquartered ex: the U.S. HQ would have a currencyLocale = en_US
	 */
    String getBaseCurrency() throws EpiException;

    /**
	 * Look up the conversion between the base currency and the currency given. The conversion
	 * given is for the most current date available.
	 * @param currencyLocale The currency locale code that is equivalent to the country.
	 * @exception EpiCurrencyConversionException
	 * @return The conversion rate..
	 */
    BigDecimal getConversionRate(String currencyLocale) throws EpiCurrencyConversionException, EpiException;

    /**
	 * Look up the conversion between the base currency and the currency given. The conversion
	 * given is for the date given.
	 * @param currencyLocale The currency locale code that is equivalent to the country.
	 * @param dateInEffect The specific date the conversion needs to be for.
	 * @exception EpiCurrencyConversionException
	 * @return The conversion rate..
	 */
    BigDecimal getConversionRate(String currencyLocale, Calendar dateInEffect) throws EpiCurrencyConversionException, EpiException;

    /**
	 * Get the currency conversion Bio.
	 * @param unitOfWork The unitOfWork from which the bio connection is drawn.
	 * @param currencyLocale The currency locale that you want the conversion for.
	 * @param dateInEffect The date to filter against.
	 * @return The currency exchange rate as a bio.
	 */
    Bio getCurrencyConversion(UnitOfWork unitOfWork, String currencyLocale, Calendar dateInEffect) throws EpiCurrencyConversionException, EpiException;

    /**
	 * Get all the current currency conversion. This list will contain only one currency code per row.
	 * @param unitOfWork The unitOfWork from which the bio connection is drawn.
	 */
    BioCollection listAllCurrencyConversions(UnitOfWork unitOfWork) throws EpiCurrencyConversionException, EpiException;

    /**
	 * Set the base currency conversion rate. If the row does not exist it will be created. If a row exists in the
	 * database longer than one day its starting date will be truncated rather than creating a new row.
	 * @param currencyLocale The base currency locale code that is equivalent to the country.
	 * @param conversionRate The FromCurrency to ToCurrency conversion rate.
	 * @param startDate The date FROM which the conversion rate is in effect.
	 * @param endDate The date TO which the conversion rate is in effect.
	 */
    void setConversionRate(String currencyLocale, BigDecimal conversionRate, Calendar startDate, Calendar endDate) throws EpiCurrencyConversionException, EpiException;

    /**
	 * Set the current base currency conversion rate. If the row does not exist it will be created. If a row exists in the
	 * database longer than one day its starting date will be truncated rather than creating a new row.
	 * @param currencyLocale The base currency locale code that is equivalent to the country.
	 * @param conversionRate The FromCurrency to ToCurrency conversion rate.
	 */
    void setConversionRate(String currencyLocale, BigDecimal conversionRate) throws EpiCurrencyConversionException, EpiException;

    /**
	 * Tanslates a Locale to it's currency code (ISO 4217 three-letter code)
	 *
	 * @param aLoc the Locale to translate
	 */
    String localeToCurrencyCode(Locale aLoc) throws EpiException;

    /**
	 * Tanslates a currency code (ISO 4217 three-letter code) to a Locale.
	 *
	 * @param currencyCode the currency code to translate
	 * @return The Locale.
	 */
    Locale currencyCodeToLocale(String currencyCode);

    /**
	 * Get the national symbol for the currency code provided.
	 * @param currencyCode The currency code. ex: USD, EUR, AUD
	 * @return The currency symbol.
	 */
    String getSymbol(String currencyCode);
}

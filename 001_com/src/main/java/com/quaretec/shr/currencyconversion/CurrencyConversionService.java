package com.quaretec.shr.currencyconversion;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

/**
 * CurrencyConversionService.
 */

public interface CurrencyConversionService extends EpnyService {

    /** Default service name.  */
    final static String DEFAULT_SERVICE_NAME = "CurrencyConversionService";

    /**
	 * Convert a the given amount to the toCurrency from the fromCurrency.
	 * @param amount The amount to convert.
	 * @param fromCurrency The type of currency of the amount given. (ex: USD)
	 * @param toCurrency The currency to convert to. (ex: EUR)
	 * @return converted amount.
	 */
    BigDecimal convertAmount(String fromCurrency, String toCurrency, BigDecimal amount) throws EpiException;

    /**
	 * Convert a the given amount to the toCurrency from the fromCurrency at the
	 * exchange rate based on the given date.
	 * @param amount The amount to convert.
	 * @param fromCurrency The type of currency of the amount given. (ex: USD)
	 * @param toCurrency The currency to convert to. (ex: EUR)
	 * @param onDate The date to base the conversion on.
	 * @return converted amount.
	 */
    BigDecimal convertAmount(String fromCurrency, String toCurrency, BigDecimal amount, Calendar onDate) throws EpiException;

    /**
	 * Convert the given amount to the base currency from the fromCurrency provided.
	 * @param amount The amount to be converted.
	 * @param fromCurrency The currency type of this amount.
	 * @return Converted amount.
	 */
    BigDecimal convertFromAmountToBase(String fromCurrency, BigDecimal amount) throws EpiException;

    /**
	 * Convert the given amount to the base currency from the fromCurrency provided at the exchange rate
	 * based on the given date.
	 * @param amount The amount to be converted.
	 * @param fromCurrency The currency type of this amount.
	 * @param onDate The date to base the conversion on.
	 * @return Converted amount.
	 */
    BigDecimal convertFromAmountToBase(String fromCurrency, BigDecimal amount, Calendar onDate) throws EpiException;

    /**
	 * Convert the given amount to the toCurrency from the base currency.
	 * @param amount The amount to be converted.
	 * @param toCurrency The currencyType to convert to.
	 * @return Converted amount.
	 */
    BigDecimal convertToAmountFromBase(String toCurrency, BigDecimal amount) throws EpiException;

    /**
	 * Convert the given amount to the toCurrency from the base currency at the exchange rate
	 * for the date given.
	 * @param amount The amount to be converted.
	 * @param toCurrency The currencyType to convert to. A currency locale
	 * @param onDate The date to base the conversion on.
	 * @return Converted amount.
	 */
    BigDecimal convertToAmountFromBase(String toCurrency, BigDecimal amount, Calendar onDate) throws EpiException;

    /**
	 * Get the company currency locale for this deployment. This value is the currency of which
	 * the company is headquartered ex: the U.S. HQ would have a currencyLocale = en_US.
	 */
    String getBaseCurrency() throws EpiException;

    /**
	 * Translates a currency code to a Locale.
	 * @param currencyCode The currency code.
	 * @return The Locale.
     */
    Locale currencyCodeToLocale(String currencyCode);

    /**
	 * Get a list of all currency conversions for the given currency code.
	 * @param uow A BioConnection used to fulfill the request.
	 * @param currencyLocale The currency locale code that is equivalent to the country.
	 * @param startDate A starting date of a window to match against.
	 * @param endDate An ending date of a window to match against.
	 * @return A BioCollection containing the conversion rate with effective period that fall between startDate and endDate.
	 * If startDate or endDate are null they will be set to the broadest available range.
	 */
    BioCollection getCurrencyConversions(UnitOfWork uow, String currencyLocale, Calendar startDate, Calendar endDate) throws EpiCurrencyConversionException, EpiException;

    /**
	 * Get the international symbol for the currency code provided.
	 * @param currencyCode The currency code. ex: USD, EUR, AUD.
	 * @return The currency symbol.
	 */
    String getSymbol(String currencyCode);

    /**
	 * Tanslates a Locale to it's currency code (ISO 4217 three-letter code).
	 *
	 * @param pLoc the Locale to translate
	 */
    String localeToCurrencyCode(Locale pLoc) throws EpiException;

    /**
	 * Tanslates a currency symbol to it's International currency code.
	 *
	 * @param aSym the national currency symbol.
	 */
    String internationSymbolToCurrencyCode(String aSym) throws EpiException;
}

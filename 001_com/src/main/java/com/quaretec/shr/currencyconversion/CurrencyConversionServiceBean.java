package com.quaretec.shr.currencyconversion;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.BioServiceFactory;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 *  Currency Conversion Service.
 */

public class CurrencyConversionServiceBean extends CurrencyConversionRateBean implements CurrencyConversionService, EpnyServiceBean {

    /** EpnyServiceContext _ctx. */
    EpnyServiceContext _ctx;

    /** Default constructor. */
    public CurrencyConversionServiceBean() {
    }

    /**
     * Only logs; nothing is prepared here. _ctx must already be set through setServiceContext, or
     * getBaseCurrency and getBioService throw NullPointerException.
     */
    public void init() throws EpiException {
        debugLocal("LOG_CC_INIT", "Initialized CurrencyConversionServiceBean");
        return;
    }

    /**
     * Only logs; nothing is released and _ctx stays referenced.
     */
    public void cleanup() {
        debugLocal("LOG_CC_CLEANUP", "Cleaned Up CurrencyConversionServiceBean");
        return;
    }

    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    }

    /**
	 * Convert a the given amount to the toCurrency from the fromCurrency.
	 * @param amount The amount to convert.
	 * @param fromCurrency The type of currency of the amount given. (ex: USD)
	 * @param toCurrency The currency to convert to. (ex: EUR)
	 * @return covnerted amount.
	 */
    public BigDecimal convertAmount(String fromCurrency, String toCurrency, BigDecimal amount) throws EpiException {
        // Cross rate through the base currency: divide by the from-rate, then multiply by the
        // to-rate. Example: amount 10.00, from-rate 2, to-rate 0.5 gives 5.00 in base, then 2.500.
        BigDecimal baseCurr = convertFromAmountToBase(fromCurrency, amount);
        return convertToAmountFromBase(toCurrency, baseCurr);
    }

    /**
	 * Convert a the given amount to the toCurrency from the fromCurrency at 
     * the exchange rate based on the given date.
	 * @param amount The amount to convert.
	 * @param fromCurrency The type of currency of the amount given. (ex: USD)
	 * @param toCurrency The currency to convert to. (ex: EUR)
     * @param onDate The date to base the conversion on. 
	 * @return covnerted amount.
	 */
    public BigDecimal convertAmount(String fromCurrency, String toCurrency, BigDecimal amount, Calendar onDate) throws EpiException {
        // The same onDate is used for both legs, so both rates come from one effective date.
        BigDecimal baseCurr = convertFromAmountToBase(fromCurrency, amount, onDate);
        return convertToAmountFromBase(toCurrency, baseCurr, onDate);
    }

    /**
	 * Convert the given amount to the base currency from the fromCurrency provided. The conversion
	 * is calculated using the most current conversion available for the currency given.
	 * @param amount The amount to be converted.
	 * @param fromCurrency The currency type of this amount.
	 * @return Converted amount.
	 */
    public BigDecimal convertFromAmountToBase(String fromCurrency, BigDecimal amount) throws EpiException {
        // A null amount is rejected before any rate lookup is made.
        if (amount == null) throw new EpiCurrencyConversionException("EXP_NO_AMOUNT", "No amount given to convert.");
        BigDecimal conversionRate = getConversionRate(fromCurrency, null);
        // The 6 is the rounding mode ROUND_HALF_EVEN, not a scale. The result keeps the amount's
        // scale: 10.00 / 3 gives 3.33, but 10 / 3 gives 3. A zero rate throws ArithmeticException.
        return amount.divide(conversionRate, 6);
    }

    /**
	 * Convert the given amount to the base currency from the fromCurrency provided at the 
     * exchange rate based on the given date.
	 * @param amount The amount to be converted.
	 * @param fromCurrency The currency type of this amount.
     * @param onDate The date to base the conversion on. 
	 * @return Converted amount.
	 */
    public BigDecimal convertFromAmountToBase(String fromCurrency, BigDecimal amount, Calendar onDate) throws EpiException {
        if (amount == null) throw new EpiCurrencyConversionException("EXP_NO_AMOUNT", "No amount given to convert.");
        BigDecimal conversionRate = getConversionRate(fromCurrency, onDate);
        // Same division as the undated overload: half-even rounding, with the scale of the amount,
        // not of the rate.
        return amount.divide(conversionRate, 6);
    }

    /**
	 * Convert the given amount to the toCurrency from the base currency.
	 * The conversion is calculated using the most current conversion available for the currency given.
	 * @param amount The amount to be converted.
	 * @param toCurrency The currencyType to convert to.
	 * @return Converted amount.
	 */
    public BigDecimal convertToAmountFromBase(String toCurrency, BigDecimal amount) throws EpiException {
        if (amount == null) throw new EpiCurrencyConversionException("EXP_NO_AMOUNT", "No amount given to convert.");
        BigDecimal conversionRate = getConversionRate(toCurrency, null);
        // Multiplication is exact and the scales add: 3.33 * 0.50 gives 1.6650, with no rounding.
        return amount.multiply(conversionRate);
    }

    /**
	 * Convert the given amount to the toCurrency from the base currency at the exchange rate
	 * for the date given.
	 * @param amount The amount to be converted.
	 * @param toCurrency The currencyType to convert to.
     * @param onDate The date to base the conversion on.
	 * @return Converted amount.
	 */
    public BigDecimal convertToAmountFromBase(String toCurrency, BigDecimal amount, Calendar onDate) throws EpiException {
        if (amount == null) throw new EpiCurrencyConversionException("EXP_NO_AMOUNT", "No amount given to convert.");
        BigDecimal conversionRate = getConversionRate(toCurrency, onDate);
        // Exact multiply, as in the undated overload; the result's scale is the sum of both
        // scales.
        return amount.multiply(conversionRate);
    }

    /**
	 * Get all currency specific conversions for a given period of time.
	 * @param unitOfWork The unitOfWork from which the bio connection is drawn.
	 * @param currencyLocale The currency locale code that is equivalent to the country.
	 * @param startDate A starting date of a window to match against.
	 * @param endDate An ending date of a window to match against.
	 * @return A BioCollection containing the conversion rate with effective period that fall between startDate and endDate.
	 * If startDate or endDate are null they will be set to the broadest available range.
	 */
    public BioCollection getCurrencyConversions(UnitOfWork unitOfWork, String currencyLocale, Calendar startDate, Calendar endDate) throws EpiCurrencyConversionException, EpiException {
        // Only currency_code goes into the lookup filter. The date window is applied afterwards by
        // filterOnDateOverlap, because the lookup call takes no dates.
        HelperBio filter = unitOfWork.createHelperBio("e_currency_rate");
        filter.set("currency_code", currencyLocale);
        return filterOnDateOverlap(getCurrencyConversions(unitOfWork, filter), startDate, endDate);
    }

    /**
	 * The company wide currency locale for this deployment. This value is the currency of which
	 * the company is headquartered ex: the U.S. HQ would have a currencyLocale = en_US.
	 */
    public String getBaseCurrency() {
        // Read from the global constant on every call, with no caching, so a changed constant
        // takes effect at once.
        return _ctx.getGlobalConstantString("baseCurrencyLocale");
    }

    /**
	 * Get the BioService for this application.
	 * @return The BioService.
	 */
    protected BioService getBioService() throws EpiException {
        // A BioService is requested from the factory on every call for the application named in
        // _ctx; nothing here keeps it.
        BioServiceFactory bioServiceFactory = BioServiceFactory.getInstance();
        return bioServiceFactory.create(_ctx.getAppName(), 0);
    }
}

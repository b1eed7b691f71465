package com.quaretec.shr.currencyconversion;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.LocaleUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Base class for reading and writing currency conversion rates.
 */
public abstract class CurrencyConversionRateBean implements CurrencyConversionConstants {

	/**
	 * Returns the Locale for the currency code given.
	 * 
	 * @param currencyCode the currency code expected.
	 * 
	 * @return the locale that represents <code>currencyCode</code>.
	 */
	public Locale currencyCodeToLocale(String currencyCode) {
		return LocaleUtils.getLocaleFromString(currencyCode);
	}

	/**
	 * Deletes all the rates for the given currency locale.
	 * 
	 * @param currencyLocale the currency locale for the conversion rates to delete
	 * 
	 * @exception EpiCurrencyConversionException if there is an error communicating with the data
	 *            store.
	 * @exception EpiException if there is an error communicating with the data store.
	 */
	public void deleteCurrencyConversions(final String currencyLocale) throws EpiCurrencyConversionException, EpiException {
		// The filter holds only the currency code, so rates for every date range of that currency
		// are deleted.
		unitOfWorkTemplate(new ConversionAction() {
			public Object run(final UnitOfWork uow) throws EpiException {
				HelperBio filter = uow.createHelperBio(CURRENCY_CONVERSION_BIO);
				filter.set(CURRENCY_CODE_ATTR, currencyLocale);
				deleteCurrencyConversions(uow, filter);
				return null;
			}
		});
	}

	/**
	 * Deletes all the rates matching the given filter.
	 * 
	 * @param filter the helper bio used to select the conversion rates to delete
	 * 
	 * @exception EpiCurrencyConversionException if there is an error communicating with the data
	 *            store.
	 * @exception EpiException if there is an error communicating with the data store.
	 */
	public void deleteCurrencyConversions(final HelperBio filter) throws EpiCurrencyConversionException, EpiException {
		// A null filter matches every rate, so all conversion rates are deleted. Any dates in the
		// filter are ignored when matching.
		unitOfWorkTemplate(new ConversionAction() {
			public Object run(final UnitOfWork uow) throws EpiException {
				deleteCurrencyConversions(uow, filter);
				return null;
			}
		});
	}

	/**
	 * Returns the base currency locale for this company.
	 * 
	 * @return the currency code as a String
	 */
	public abstract String getBaseCurrency() throws EpiException;

	/**
	 * Returns the conversion rate for the currency code given for the given date. The base
	 * currency always has a rate of 1.0.
	 * 
	 * @param currencyLocale the currency code expected.
	 * @param date the date as to indicate from which set of conversion rates to get.
	 * 
	 * @return The conversion rate for that currency code for the date provided.
	 * 
	 * @exception EpiException if there is an error communicating with the data store or no single
	 *            valid rate is found.
	 */
	public BigDecimal getConversionRate(final String currencyLocale, final Calendar date) throws EpiException {
		// Each call opens and closes its own unit of work through unitOfWorkTemplate.
		return (BigDecimal) unitOfWorkTemplate(new ConversionAction() {
			public Object run(final UnitOfWork uow) throws EpiException {
				Bio conversionRateBio = getCurrencyConversion(uow, currencyLocale, date);
				return (BigDecimal) conversionRateBio.get(CONVERSION_RATE_ATTR);
			}
		});
	}

	/**
	 * Returns the Bio entity for the currency conversion asked for the given currency code for the
	 * date provided. If no date is given, the current date is used.
	 * 
	 * @param uow the current unit of work being used by the system.
	 * @param currencyLocale the currency code expected.
	 * @param date the date as to indicate from which set of conversion rates to get.
	 * 
	 * @return The full Bio for that currency code for the date provided.
	 * 
	 * @exception EpiCurrencyConversionException if no single valid rate is found.
	 * @exception EpiException if there is an error communicating with the data store.
	 */
	public Bio getCurrencyConversion(final UnitOfWork uow, final String currencyLocale, final Calendar date) throws EpiCurrencyConversionException, EpiException {
		final HelperBio helperBio = uow.createHelperBio(CURRENCY_CONVERSION_BIO);
		// A null date means now. Start and end both get the same instant, so filterOnDate picks
		// the rate whose range contains it.
		final Calendar calendar = date != null ? date : Calendar.getInstance();
		helperBio.set(CURRENCY_CODE_ATTR, currencyLocale);
		helperBio.set(RATE_START_DATE_ATTR, calendar);
		helperBio.set(RATE_END_DATE_ATTR, calendar);
		return getCurrencyConversion(uow, helperBio);
	}

	/**
	 * Returns a collection of all currency conversions for the template.
	 * 
	 * <p>
	 * This function will ignore the helperBio's end/start dates since those are range dates which
	 * need special filtering done.
	 * 
	 * @param uow the unitOfWork being used by the system.
	 * @param template an example of a helperBio which can be used for the query. If this is null,
	 *            all currency conversions will be returned.
	 * 
	 * @return The collection of currency conversions for the example helperBio given.
	 * 
	 * @exception EpiException if there is an error communicating with the data store.
	 */
	public BioCollection getCurrencyConversions(final UnitOfWork uow, final HelperBio template) throws EpiException {
		final Query query;
		if (template == null) {
			// Empty filter and ordering: every conversion rate row is returned.
			query = new Query(CURRENCY_CONVERSION_BIO, "", "");
		} else {
			// The date attributes are cleared only while the query is built and then put back, so
			// callers see the template unchanged. Date ranges are filtered afterwards in memory by
			// filterOnDate or filterOnDateOverlap.
			final Object start = template.get(RATE_START_DATE_ATTR);
			final Object end = template.get(RATE_END_DATE_ATTR);
			template.set(RATE_START_DATE_ATTR, null);
			template.set(RATE_END_DATE_ATTR, null);
			query = template.getQuery();
			template.set(RATE_START_DATE_ATTR, start);
			template.set(RATE_END_DATE_ATTR, end);
		}
		BioCollection collection = uow.findByQuery(query);
		debugLocal("LOG_CC_GET_CONVERSION", "Found {0} records: ", new Integer(collection.size()));
		return collection;
	}

	/**
	 * Returns the symbol (prefix or suffix) for currencyCode given.
	 * 
	 * @param currencyCode the currency code expected.
	 * 
	 * @return the symbol for this currencyCode
	 */
	public String getSymbol(String currencyCode) {
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(currencyCodeToLocale(currencyCode));
		return dfs.getCurrencySymbol();
	}

	/**
	 * Returns the currency code for the given international currency symbol, looked up in the
	 * international currency label lookup category.
	 * 
	 * @param internationalSymbol the international currency abbreviation to convert
	 * 
	 * @return the currency code (such as en-US ) that stands for this international symbol
	 * 
	 * @exception EpiException if there is an error communicating with the data store.
	 * @see Metadata#getLookupCategory(String)
	 * @see LookupCategory#getLookup(String)
	 * @see LookupCategory#getLabel(LookupCategory.Lookup, Locale)
	 */
	public String internationSymbolToCurrencyCode(String internationalSymbol) throws EpiException {
		LookupCategory lookupCat = Metadata.getInstance().getLookupCategory(INTERNATIONAL_SYMBOL_LABEL);
		LookupCategory.Lookup lookup = lookupCat.getLookup(internationalSymbol);
		return lookupCat.getLabel(lookup, null);
	}

	/**
	 * Returns the currency code for the given locale.
	 * 
	 * @param locale the locale that represents the currency code expected
	 * 
	 * @return the string of the currency code for the locale given.
	 * 
	 * @exception EpiException if the locale cannot be converted.
	 */
	public String localeToCurrencyCode(Locale locale) throws EpiException {
		return LocaleUtils.getCodeStringFromLocale(locale);
	}

	/**
	 * Sets a currency conversion rate for the currency code and date range given. An existing
	 * entry whose date range overlaps is updated, otherwise a new entry is created.
	 * 
	 * @param currencyLocale the currency code expected.
	 * @param rate the currency conversion for the currency code provided
	 * @param start the date from which this entry is to be used for currency conversion or null
	 *            if it is to be used from the beginning of time.
	 * @param end the date from which this entry should no longer be used for currency
	 *            conversion or null if it is to be used until the end of time.
	 * 
	 * @exception EpiCurrencyConversionException if there is an error communicating with the data
	 *            store or the currency code has more than one matching rate.
	 * @exception EpiException if there is an error communicating with the data store.
	 */
	public void setConversionRate(final String currencyLocale, final BigDecimal rate, final Calendar start, final Calendar end) throws EpiCurrencyConversionException, EpiException {
		unitOfWorkTemplate(new ConversionAction() {
			public Object run(final UnitOfWork uow) throws EpiException {
				HelperBio helperBio = uow.createHelperBio(CURRENCY_CONVERSION_BIO);
				helperBio.set(CURRENCY_CODE_ATTR, currencyLocale);
				helperBio.set(CONVERSION_RATE_ATTR, rate);
				helperBio.set(RATE_START_DATE_ATTR, start);
				helperBio.set(RATE_END_DATE_ATTR, end);
				setCurrencyConversion(uow, helperBio);
				return null;
			}
		});
	}

	/**
	 * Filters a list of currencies based on a date range.
	 * 
	 * @param collection is the list of currencies to filter on
	 * @param start is the start date in which the currency must be valid.
	 * @param end is the end date in which the currency must be valid.
	 * 
	 * @return a set of conversion rates and currencies which are valid between the dates specified.
	 * 
	 * @exception EpiException if there is a problem querying the data base
	 */
	protected BioCollection filterOnDate(final BioCollection collection, final Calendar start, final Calendar end) throws EpiException {
		// Null bounds mean open-ended. The start bound is inclusive and the end bound exclusive.
		// Example: a rate from Jan 1 to Feb 1 matches a lookup on Jan 1, but not one on Feb 1,
		// which belongs to the next range.
		StringBuffer qeb =
			new StringBuffer().append(
				"((e_currency_rate.rate_start_date is null) OR (e_currency_rate.rate_start_date <= ").append(QueryHelper.getDateString(start)).append(")").append(
				") AND (").append("(").append(ERED).append(" is null)").append(" OR ").append("(").append(ERED).append(" > ").append(
				QueryHelper.getDateString(end)).append(")").append(")");
		String qe = qeb.toString();
		final BioCollection filteredCollection = collection.filter(new Query(CURRENCY_CONVERSION_BIO, qe, ""));
		debugLocal("LOG_CC_FILTER_ON_DATE", "Filtered to {0} records", new Integer(filteredCollection.size()));
		debugLocal("LOG_CC_FILTER_ON_DATE2", "qe = {0}", qe);
		return filteredCollection;
	}

	/**
	 * Filters a list of currencies based on a date range overlap check.
	 * 
	 * @param collection is the list of currencies to filter on
	 * @param start is the start date in which the currency must be valid.
	 * @param end is the end date in which the currency must be valid.
	 * 
	 * @return a set of conversion rates and currencies whose ranges overlap the dates specified.
	 * 
	 * @exception EpiException if there is a problem querying the data base.
	 */
	protected BioCollection filterOnDateOverlap(final BioCollection collection, final Calendar start, final Calendar end) throws EpiException {
		// With no dates at all, every row counts as overlapping.
		if (end == null && start == null) {
			return collection;
		}

		String qe;
		// An open end overlaps every row that has not ended by start.
		if (end == null) {
			qe = new StringBuffer().append("(" + ERED + " is null) ").append(" OR ").append("(" + ERED + " > ").append(
				QueryHelper.getDateString(start)).append(")").toString();
		} else if (start == null) {
			qe = new StringBuffer().append("(" + RSD + " is null)").append(" OR ").append("(" + RSD + " < ").append(
				QueryHelper.getDateString(end)).append(")").toString();
		} else {
			// The comparisons are strict, so ranges that only touch do not overlap. Example: an
			// existing rate Jan 1 to Feb 1 and a new one Feb 1 to Mar 1 give "end Feb 1 > start
			// Feb 1", which is false, so the new rate is created separately.
			qe = new StringBuffer().append(
				"((" + RSD + " is null) OR (" + RSD + " < ").append(QueryHelper.getDateString(end)).append(")").append(") AND (").append(
				"(" + ERED + " is null)").append(" OR ").append("(" + ERED + " > ").append(QueryHelper.getDateString(start)).append(")").append(
				")").toString();
		}
		final BioCollection filteredCollection = collection.filter(new Query(CURRENCY_CONVERSION_BIO, qe, ""));
		debugLocal("LOG_CC_FILTER_ON_DATE_OVERLAP", "Filtered to {0} records", new Integer(filteredCollection.size()));
		debugLocal("LOG_CC_FILTER_ON_DATE2", "qe = {0}", qe);
		return filteredCollection;
	}

	/**
	 * Retrieves or creates the implementation specific BioService instance if needed.
	 * 
	 * @return an implementation of the BioService
	 * 
	 * @exception EpiException if there is an error
	 */
	protected abstract BioService getBioService() throws EpiException;

	/**
	 * Deletes all the rates matching the given filter and saves the unit of work.
	 * 
	 * @param uow the unit of work that this function is working in
	 * @param filter the helper bio used to select the conversion rates to delete
	 * 
	 * @exception EpiCurrencyConversionException if there is an error communicating with the data
	 *            store.
	 * @exception EpiException if there is an error communicating with the data store.
	 */
	protected void deleteCurrencyConversions(final UnitOfWork uow, final HelperBio filter) throws EpiCurrencyConversionException, EpiException {
		// A null filter deletes every rate. The save at the end covers all deletions in one step.
		BioCollection collection = getCurrencyConversions(uow, filter);
		for (int index = 0; index < collection.size(); index++) {
			Bio bio = collection.elementAt(index);
			bio.delete();
		}
		uow.save();
	}

	/**
	 * Returns the Bio entity for the currency conversion asked for the given currency code for the
	 * date range provided. For the base currency an unsaved Bio with a conversion rate of 1.0 is
	 * returned.
	 * 
	 * <p>
	 * If more than one rate matches, open-ended rates (without start and end date) are dropped.
	 * 
	 * @param uow the unitOfWork being used by the system.
	 * @param template the helper bio holding the currency code and the start and end dates.
	 * 
	 * @return The full Bio for that currency code for the date provided.
	 * 
	 * @exception EpiCurrencyConversionException if no currency is given, or not exactly one valid
	 *            non-zero rate is found.
	 * @exception EpiException if there is an error communicating with the data store.
	 */
	protected Bio getCurrencyConversion(final UnitOfWork uow, final HelperBio template) throws EpiCurrencyConversionException, EpiException {
		String localeName = (String) template.get(CURRENCY_CODE_ATTR);

		// An empty code is rejected the same as a missing one.
		if (localeName == null || localeName.length() == 0) {
			throw new EpiCurrencyConversionException("EXP_CC_NO_CURRENCY_LOCALE", "There was no currency specified to the CurrencyConversionService.");
		} else if (localeName.equalsIgnoreCase(getBaseCurrency())) {
			Bio bio = uow.createBio(CURRENCY_CONVERSION_BIO);
			bio.set(CURRENCY_CODE_ATTR, localeName);
			bio.set(CONVERSION_RATE_ATTR, new BigDecimal(1.0));
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(currencyCodeToLocale(localeName));
			bio.set(CURRENCY_ABBREV_ATTR, dfs.getInternationalCurrencySymbol());
			return bio;
		} else {
			Calendar start = (Calendar) template.get(RATE_START_DATE_ATTR);
			Calendar end = (Calendar) template.get(RATE_END_DATE_ATTR);
			BioCollection bioCollection = filterOnDate(getCurrencyConversions(uow, template), start, end);
			// With several matches, rows with neither a start nor an end date are dropped, so a
			// dated rate wins over an open-ended default.
			if (bioCollection.size() > 1) {
				bioCollection = bioCollection.filter(new Query(CURRENCY_CONVERSION_BIO, "NOT (" + RSD + " is null) OR NOT (" + ERED + " is null)", ""));
			}
			if (bioCollection.size() == 1) {
				Bio rateBio = bioCollection.elementAt(0);
				BigDecimal zeroTest = (BigDecimal) rateBio.get(CONVERSION_RATE_ATTR);
				if (zeroTest == null) {
					throw new EpiCurrencyConversionException("EXP_CC_EMPTY_CONVERSION_RATES", "There was no conversion rate for the currency locale: {0}", new Object[] { localeName });
				} else if (zeroTest.compareTo(ZERO) == 0) {
					throw new EpiCurrencyConversionException("EXP_CC_ZERO_CONVERSION_RATE", "The conversion rate for the currency locale: {0} was equal to Zero.", new Object[] { localeName });
				} else {
					return rateBio;
				}
			} else if (bioCollection.size() > 1) {
				throw new EpiCurrencyConversionException("EXP_TOO_MANY_MATCHING_RATES", "There was more than one currency rate for the currency locale: {0}", new Object[] { localeName });
			} else {
				throw new EpiCurrencyConversionException("EXP_NO_MATCHING_RATES", "There was no currency rate for the currency locale: {0}", new Object[] { localeName });
			}
		}
	}

	/**
	 * Sets a currency conversion rate for the currency code and date range given. An existing
	 * entry whose date range overlaps is updated, otherwise a new entry is created.
	 * 
	 * @param uow the unitOfWork being used by the system.
	 * @param cc the helper bio holding the currency code, conversion rate, start and end dates.
	 * 
	 * @exception EpiCurrencyConversionException if no currency is given, the rate is missing or
	 *            zero, or the currency code has more than one matching rate.
	 * @exception EpiException if there is an error communicating with the data store.
	 */
	protected void setCurrencyConversion(final UnitOfWork uow, final HelperBio cc) throws EpiCurrencyConversionException, EpiException {
		String localeName = (String) cc.get(CURRENCY_CODE_ATTR);
		if (localeName == null || localeName.length() == 0) {
			throw new EpiCurrencyConversionException("EXP_CC_NO_CURRENCY_LOCALE", "There was no currency specified to the CurrencyConversionService.");
		}
		BigDecimal zeroTest = (BigDecimal) cc.get(CONVERSION_RATE_ATTR);
		// a missing or zero rate is rejected
		if (zeroTest == null || zeroTest.compareTo(ZERO) == 0) {
			throw new EpiCurrencyConversionException("EXP_CC_ZERO_CONVERSION_RATE", "The conversion rate for the currency locale: {0} was equal to Zero.", new Object[] { localeName });
		}
		Calendar start = (Calendar) cc.get(RATE_START_DATE_ATTR);
		Calendar end = (Calendar) cc.get(RATE_END_DATE_ATTR);
		// check for date overlap with other currency conversion rates and get
		// a bio to use
		final BioCollection bc = filterOnDateOverlap(getCurrencyConversions(uow, cc), start, end);
		final Bio bio;
		if (bc.size() == 0) {
			// get a new bio to create here or set.
			bio = uow.createBio(CURRENCY_CONVERSION_BIO);
			bio.set(CURRENCY_CODE_ATTR, localeName);
			// Only new rows get the obsolete flag 0 and revision 1. An updated row keeps its
			// existing values.
			bio.set(OBSOLETE_FLAG_ATTR, new Integer(0));
			bio.set(REVISION_NUMBER_ATTR, new Integer(1));
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(currencyCodeToLocale(localeName));
			bio.set(CURRENCY_ABBREV_ATTR, dfs.getInternationalCurrencySymbol());
		} else if (bc.size() == 1) {
			// use the single overlapping bio for updating
			bio = bc.elementAt(0);
		} else {
			throw new EpiCurrencyConversionException("EXP_CC_TOO_MANY_MATCHING_RATES", "There was more than one currency rate for the currency locale: {0}", new Object[] { localeName });
		}
		// update the rate and the dates for this bio
		bio.set(CONVERSION_RATE_ATTR, zeroTest);
		// The matched row is reused, so its old range is replaced by the new one, not split.
		bio.set(RATE_END_DATE_ATTR, end);
		bio.set(RATE_START_DATE_ATTR, start);
		uow.save();
	}

	/**
	 * A formal processor for the unit of work for the classes to be able to plug into.
	 * 
	 * @param action the action to process on this unit of work. Uses the UOW interface for this.
	 * 
	 * @return the value from the interface instance returned on this method
	 * 
	 * @exception EpiException if there is an error processing the UOW
	 */
	protected Object unitOfWorkTemplate(ConversionAction action) throws EpiException {
		// Both start as null so the finally block can tell what was acquired. Cleanup also runs
		// when the action throws.
		BioService bioSvc = null;
		UnitOfWork uow = null;
		try {
			bioSvc = getBioService();

			uow = bioSvc.getUnitOfWork();

			return action.run(uow);
		} finally {
			// The unit of work is closed before the service that supplied it is cleaned up.
			if (uow != null) {
				uow.close();
			}
			if (bioSvc != null) {
				bioSvc.cleanup();
			}
		}
	}

	/**
	 * Defines the interface for the <code>unitOfWorkTemplate</code>.
	 * 
	 * @see #unitOfWorkTemplate(ConversionAction)
	 */
	protected interface ConversionAction {
		Object run(final UnitOfWork uow) throws EpiException;
	}

	/**
	 * Outputs a debug message to the log file.
	 * 
	 * @param messageKey the key to lookup the localized value
	 * @param message the default value to use if the key does not exist in the localized properties
	 *            files.
	 */
	void debugLocal(String messageKey, String message) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(messageKey, message, SuggestedCategory.CC);
		}
	}

	/**
	 * Outputs a debug message to the log file and considers that the message takes a parameter.
	 * 
	 * @param messageKey the key to lookup the localized value
	 * @param message the default value to use if the key does not exist in the localized properties
	 *            files.
	 * @param parameter an object which will be place into the message.
	 */
	void debugLocal(String messageKey, String message, Object parameter) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(messageKey, message, SuggestedCategory.CC, parameter);
		}
	}

	/**
	 * Defines the class category on which logging will be based. The name of this class is
	 * associated with this category.
	 */
	private static final ILoggerCategory	LOG								= LoggerFactory.getInstance(CurrencyConversionRateBean.class);

	/**
	 * Defines a name of the lookup category for mapping international symbols to currency codes
	 * (en-us, etc).
	 * 
	 * @see #internationSymbolToCurrencyCode(String)
	 */
	private static final String				INTERNATIONAL_SYMBOL_LABEL		= "international_currency_label";

	/**
	 * Qualified name of the rate end date attribute, used in the filter queries of this class.
	 */
	private static final String				ERED							= "e_currency_rate.rate_end_date";

	/**
	 * Qualified name of the rate start date attribute, used in the filter queries of this class.
	 */
	private static final String				RSD								= "e_currency_rate.rate_start_date";

	/**
	 * Built from a double, but compareTo makes its scale irrelevant to the zero checks.
	 */
	private static final BigDecimal			ZERO							= new BigDecimal(0.0);

}

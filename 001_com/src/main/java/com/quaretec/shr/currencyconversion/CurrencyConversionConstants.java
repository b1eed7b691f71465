package com.quaretec.shr.currencyconversion;

/**
 * This is an interface which contains configuration constants to be used by the classes in the
 * <code>com.quaretec.shr.currencyconversion</code> package.
 */
public interface CurrencyConversionConstants {
	/**
	 * The key of the default currency locale on the application level.
	 */
	String	DEFAULT_CURRENCY										= "baseCurrencyLocale";

	/**
	 * Defines the name of the currency conversion rate entity.
	 */
	String	CURRENCY_CONVERSION_BIO									= "e_currency_rate";

	/**
	 * Defines the name of the currency rate id attribute.
	 */
	String	CURRENCY_RATE_ID_ATTR									= "e_currency_rate_id";

	/**
	 * Defines the name of the currency code attribute.
	 */
	String	CURRENCY_CODE_ATTR										= "currency_code";

	/**
	 * Defines the name of the currency abbreviation attribute.
	 */
	String	CURRENCY_ABBREV_ATTR									= "currency_abbreviation";

	/**
	 * Defines the name of the currency conversion rate attribute.
	 */
	String	CONVERSION_RATE_ATTR									= "conversion_rate";

	/**
	 * Defines the name of the conversion rate start date attribute.
	 */
	String	RATE_START_DATE_ATTR									= "rate_start_date";

	/**
	 * Defines the name of the conversion rate end date attribute.
	 */
	String	RATE_END_DATE_ATTR										= "rate_end_date";

	/**
	 * Defines the name of the obsolete flag attribute.
	 */
	String	OBSOLETE_FLAG_ATTR										= "obsolete_flag";

	/**
	 * Defines the name of the revision number attribute.
	 */
	String	REVISION_NUMBER_ATTR									= "revision_number";
}

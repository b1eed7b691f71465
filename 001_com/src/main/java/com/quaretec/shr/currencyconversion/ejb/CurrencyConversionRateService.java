package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.currencyconversion.EpiCurrencyConversionException;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Locale;

import javax.ejb.EJBObject;

/**
 * Remote interface for CurrencyConversionRateService.
 */

public interface CurrencyConversionRateService extends EJBObject {

    /**
	 * Remove all currency conversion rates.
	 * @param userContext User Context
	 * @param currencyLocale The currency locale.
	 */
    void deleteCurrencyConversions(EpnyUserContext userContext, String currencyLocale) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException;

    /**
	 * Get the company base currency locale.
	 * @param userContext User Context
	 */
    String getBaseCurrency(EpnyUserContext userContext) throws RemoteException, EpiSecurityException, EpiException;

    /**
	 * Look up the conversion between the base currency and the currency given. The conversion
	 * given is for the date given.
	 * @param userContext User Context
	 * @param currencyLocale The currency locale code that is equivalent to the country. 
	 * @param dateInEffect The specific date the conversion needs to be for.
	 * @exception EpiCurrencyConversionException
	 * @return The conversion rate..
	 */
    BigDecimal getConversionRate(EpnyUserContext userContext, String currencyLocale, Calendar dateInEffect) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException;

    /**
	 * Look up the conversion between the base currency and the currency given. The conversion
	 * given is for the most current date available.
	 * @param userContext User Context
	 * @param currencyLocale The currency locale code that is equivalent to the country. 
	 * @exception EpiCurrencyConversionException
	 * @return The conversion rate.
	 */
    BigDecimal getConversionRate(EpnyUserContext userContext, String currencyLocale) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException;

    /**
	 * Get the current currency conversion Bio.
	 * @param userContext User Context
	 * @param unitOfWork The unitOfWork from which the bio connection is drawn.
	 * @param currencyLocale The currency locale that you want the conversion for.
	 * @param dateInEffect The date to filter against.
	 * @return The currency exchange rate as a bio.
	 */
    Bio getCurrencyConversion(EpnyUserContext userContext, UnitOfWork unitOfWork, String currencyLocale, Calendar dateInEffect) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException;

    /**
	 * Get all the current currency conversion. This list will contain only one currency code per row.
	 * @param userContext User Context
	 * @param unitOfWork The unitOfWork from which the bio connection is drawn.
	 */
    BioCollection listAllCurrencyConversions(EpnyUserContext userContext, UnitOfWork unitOfWork) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException;

    /**
	 * Set the base currency conversion rate. If the row does not exist it will be created. If a row exists in the 
	 * database longer than one day its starting date will be truncated rather than creating a new row.
	 * @param userContext User Context
	 * @param currencyLocale The base currency locale code that is equivalent to the country.
	 * @param conversionRate The FromCurrency to ToCurrency conversion rate.
	 * @param startDate The date FROM which the conversion rate is in effect.
	 * @param endDate The date TO which the conversion rate is in effect.
	 */
    void setConversionRate(EpnyUserContext userContext, String currencyLocale, BigDecimal conversionRate, Calendar startDate, Calendar endDate) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException;

    /**
	 * Set the current base currency conversion rate. If the row does not exist it will be created. If a row exists in the 
	 * database longer than one day its starting date will be truncated rather than creating a new row.
	 * @param userContext User Context
	 * @param currencyLocale The base currency locale code that is equivalent to the country.
	 * @param conversionRate The FromCurrency to ToCurrency conversion rate.
	 */
    void setConversionRate(EpnyUserContext userContext, String currencyLocale, BigDecimal conversionRate) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException;

    /**
    * Tanslates a Locale to it's currency code (ISO 4217 three-letter code)
    * @param userContext User Context
    * @param pLoc the Locale to translate
    */
    String localeToCurrencyCode(EpnyUserContext userContext, Locale pLoc) throws RemoteException, EpiSecurityException, EpiException;

    /**
	 * Tanslates a currency code (ISO 4217 three-letter code) to a Locale.
	 * @param userContext User Context
	 *
	 * @param pCountry the currency code to translate
	 */
    Locale currencyCodeToLocale(EpnyUserContext userContext, String pCountry) throws RemoteException, EpiSecurityException;

    /**
	 * Get the symbol for the currency code provided.
	 * @param userContext User Context
	 *
	 * @param currCode the currency code
	 */
    String getSymbol(EpnyUserContext userContext, String currCode) throws RemoteException, EpiSecurityException;
}

package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.currencyconversion.CurrencyConversionRateServiceBean;
import com.quaretec.shr.currencyconversion.EpiCurrencyConversionException;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Locale;

import javax.ejb.SessionBean;

/**
 * Stateless session bean implementation of CurrencyConversionRateService.
 */

public class CurrencyConversionRateServiceEJB extends EpnyStatelessBean implements SessionBean {

    /**
     * Stays null until doEjbCreate runs; any business call made before that throws
     * NullPointerException.
     */
    private com.quaretec.shr.currencyconversion.CurrencyConversionRateService service_proxy = null;

    /**
	 * Default Constructor.
	 */
    public CurrencyConversionRateServiceEJB() {
        // Only the plain bean is created here; it is wrapped into service_proxy later, in
        // doEjbCreate.
        _service = new CurrencyConversionRateServiceBean();
    }

    protected void doEjbCreate() {
        // Business calls go through the proxy from getProxy, not straight to _service. The cast
        // holds because the bean implements the local service interface.
        service_proxy = (com.quaretec.shr.currencyconversion.CurrencyConversionRateService) super.getProxy(_service);
    }

    /**
	 * Remove all currency conversion rates.
	 * @param userContext User Context
	 * @param currencyLocale The currency locale.
	 */
    public void deleteCurrencyConversions(EpnyUserContext userContext, String currencyLocale) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        // Set only after checkUserAuthentication returns, so a caller who fails authentication is
        // never installed as the current user context.
        getServiceManager().setUserContext(userContext);
        // The container flag is raised inside the try so that the finally clears it even when the
        // service call throws.
        try {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.deleteCurrencyConversions(currencyLocale);
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
	 * Get the company base currency locale.
	 * @param userContext User Context
	 */
    public String getBaseCurrency(EpnyUserContext userContext) throws RemoteException, EpiSecurityException, EpiException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        // Same order as deleteCurrencyConversions: authenticate, set the user context, then flag
        // the call as running inside the EJB container.
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            String _result = service_proxy.getBaseCurrency();
            getServiceManager().setIsEJBContainer(false);
            return _result;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
	 * Look up the conversion between the base currency and the currency given. The conversion
	 * given is for the date given.
	 * @param userContext User Context
	 * @param currencyLocale The currency locale code that is equivalent to the country. 
	 * @param dateInEffect The specific date the conversion needs to be for.
	 * @exception EpiCurrencyConversionException
	 * @return The conversion rate..
	 */
    public BigDecimal getConversionRate(EpnyUserContext userContext, String currencyLocale, Calendar dateInEffect) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            // dateInEffect is forwarded as given, including null.
            BigDecimal _result = service_proxy.getConversionRate(currencyLocale, dateInEffect);
            getServiceManager().setIsEJBContainer(false);
            return _result;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
	 * Look up the conversion between the base currency and the currency given. The conversion
	 * given is for the most current date available.
	 * @param userContext User Context
	 * @param currencyLocale The currency locale code that is equivalent to the country. 
	 * @exception EpiCurrencyConversionException
	 * @return The conversion rate.
	 */
    public BigDecimal getConversionRate(EpnyUserContext userContext, String currencyLocale) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            // The bean's one-argument overload turns this into the dated lookup with a null date.
            BigDecimal _result = service_proxy.getConversionRate(currencyLocale);
            getServiceManager().setIsEJBContainer(false);
            return _result;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
	 * Get the current currency conversion Bio.
	 * @param userContext User Context
	 * @param unitOfWork The unitOfWork from which the bio connection is drawn.
	 * @param currencyLocale The currency locale that you want the conversion for.
	 * @param dateInEffect The date to filter against.
	 * @return The currency exchange rate as a bio.
	 */
    public Bio getCurrencyConversion(EpnyUserContext userContext, UnitOfWork unitOfWork, String currencyLocale, Calendar dateInEffect) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            // The caller's unitOfWork is handed straight to the service, with no checks in this
            // layer.
            Bio _result = service_proxy.getCurrencyConversion(unitOfWork, currencyLocale, dateInEffect);
            getServiceManager().setIsEJBContainer(false);
            return _result;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
	 * Get all the current currency conversion. This list will contain only one currency code per row.
	 * @param userContext User Context
	 * @param unitOfWork The unitOfWork from which the bio connection is drawn.
	 */
    public BioCollection listAllCurrencyConversions(EpnyUserContext userContext, UnitOfWork unitOfWork) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            BioCollection _result = service_proxy.listAllCurrencyConversions(unitOfWork);
            getServiceManager().setIsEJBContainer(false);
            return _result;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
	 * Set the base currency conversion rate. If the row does not exist it will be created. If a row exists in the 
	 * database longer than one day its starting date will be truncated rather than creating a new row.
	 * @param userContext User Context
	 * @param currencyLocale The base currency locale code that is equivalent to the country.
	 * @param conversionRate The FromCurrency to ToCurrency conversion rate.
	 * @param startDate The date FROM which the conversion rate is in effect.
	 * @param endDate The date TO which the conversion rate is in effect.
	 */
    public void setConversionRate(EpnyUserContext userContext, String currencyLocale, BigDecimal conversionRate, Calendar startDate, Calendar endDate) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            // Null start or end dates are forwarded as given; the service decides the effective
            // period for them.
            service_proxy.setConversionRate(currencyLocale, conversionRate, startDate, endDate);
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
	 * Set the current base currency conversion rate. If the row does not exist it will be created. If a row exists in the 
	 * database longer than one day its starting date will be truncated rather than creating a new row.
	 * @param userContext User Context
	 * @param currencyLocale The base currency locale code that is equivalent to the country.
	 * @param conversionRate The FromCurrency to ToCurrency conversion rate.
	 */
    public void setConversionRate(EpnyUserContext userContext, String currencyLocale, BigDecimal conversionRate) throws RemoteException, EpiSecurityException, EpiCurrencyConversionException, EpiException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            // The bean turns this into the four-argument call with both dates null.
            service_proxy.setConversionRate(currencyLocale, conversionRate);
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
    * Tanslates a Locale to it's currency code (ISO 4217 three-letter code)
    * @param userContext User Context
    * @param pLoc the Locale to translate
    */
    public String localeToCurrencyCode(EpnyUserContext userContext, Locale pLoc) throws RemoteException, EpiSecurityException, EpiException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            String _result = service_proxy.localeToCurrencyCode(pLoc);
            getServiceManager().setIsEJBContainer(false);
            return _result;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
	 * Tanslates a currency code (ISO 4217 three-letter code) to a Locale.
	 * @param userContext User Context
	 *
	 * @param pCountry the currency code to translate
	 */
    public Locale currencyCodeToLocale(EpnyUserContext userContext, String pCountry) throws RemoteException, EpiSecurityException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            // No EpiException is declared here, so only RemoteException, EpiSecurityException or
            // unchecked exceptions can reach the caller. The local currencyCodeToLocale declares
            // none either.
            Locale _result = service_proxy.currencyCodeToLocale(pCountry);
            getServiceManager().setIsEJBContainer(false);
            return _result;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
	 * Get the symbol for the currency code provided.
	 * @param userContext User Context
	 *
	 * @param currCode the currency code
	 */
    public String getSymbol(EpnyUserContext userContext, String currCode) throws RemoteException, EpiSecurityException {
        // === Security === 
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            // Like currencyCodeToLocale, this declares no EpiException; the local getSymbol
            // declares none.
            String _result = service_proxy.getSymbol(currCode);
            getServiceManager().setIsEJBContainer(false);
            return _result;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }
}

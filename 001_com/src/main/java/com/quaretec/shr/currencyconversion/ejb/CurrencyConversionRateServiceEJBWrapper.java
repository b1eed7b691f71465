/*
 * Lets callers use the rate service as a plain local interface while each call goes to a remote
 * session bean. Every method fetches the current user context from the inherited service manager,
 * puts it in front of the caller's arguments, forwards the call to the bean in _ejb and returns
 * its result unchanged. EpiSecurityException and RemoteException are both rewrapped as
 * EpnyServiceRemoteException carrying _serviceName. Any other exception the bean declares, such as
 * EpiCurrencyConversionException, passes through untouched.
 */
package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.currencyconversion.EpiCurrencyConversionException;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

/**
 * EJB client for bean CurrencyConversionRateService
 */

public class CurrencyConversionRateServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.currencyconversion.CurrencyConversionRateService {

  /**
   * Remote bean stub that every method forwards to. It is set once in the constructor and is also
   * handed to the superclass.
   */
  private com.quaretec.shr.currencyconversion.ejb.CurrencyConversionRateService _ejb;
  /**
   * Name attached to every EpnyServiceRemoteException this wrapper throws, so a rewrapped failure
   * identifies the service it came from.
   */
  private String _serviceName;
	
  /**
   * The same bean and manager go to the superclass. getServiceManager(), called at the start of
   * every method, is inherited, so the user context is read again on each call rather than
   * captured here.
   */
  public CurrencyConversionRateServiceEJBWrapper(String serviceName, com.quaretec.shr.currencyconversion.ejb.CurrencyConversionRateService ejb, EpnyServiceManagerInternal mgr) {
    super(ejb, mgr);
    this._ejb = ejb;
    this._serviceName = serviceName;
  }

  public void deleteCurrencyConversions(String impliedCurrencyCode)
    throws EpiCurrencyConversionException, EpiException {
    try {
      // The context is looked up when the call runs, so whichever user context the manager holds
      // at that moment is the one sent to the bean.
      this._ejb.deleteCurrencyConversions(getServiceManager().getUserContext(), impliedCurrencyCode);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      // The implemented interface does not declare RemoteException, so this checked transport
      // failure must be caught here and converted before it reaches the caller.
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public String getBaseCurrency()
    throws EpiException {
    try {
      return this._ejb.getBaseCurrency(getServiceManager().getUserContext());
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  /**
   * Dated overload. The overload below omits the date, and its bean call gets one argument fewer.
   */
  public BigDecimal getConversionRate(String impliedCurrencyCode, Calendar date)
    throws EpiCurrencyConversionException, EpiException {
    try {
      return this._ejb.getConversionRate(getServiceManager().getUserContext(), impliedCurrencyCode, date);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public BigDecimal getConversionRate(String impliedCurrencyCode)
    throws EpiCurrencyConversionException, EpiException {
    try {
      return this._ejb.getConversionRate(getServiceManager().getUserContext(), impliedCurrencyCode);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  /**
   * The caller's UnitOfWork is sent to the bean along with the context; this wrapper does nothing
   * else with it.
   */
  public Bio getCurrencyConversion(UnitOfWork uow, String impliedCurrencyCode, Calendar date)
    throws EpiCurrencyConversionException, EpiException {
    try {
      return this._ejb.getCurrencyConversion(getServiceManager().getUserContext(), uow, impliedCurrencyCode, date);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public com.quaretec.shr.data.bio.BioCollection listAllCurrencyConversions(UnitOfWork uow)
    throws EpiCurrencyConversionException, EpiException {
    try {
      return this._ejb.listAllCurrencyConversions(getServiceManager().getUserContext(), uow);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  /**
   * The rate and both dates go through unchanged; nothing on this side checks their order or
   * whether any of them is null.
   */
  public void setConversionRate(String impliedCurrencyCode, BigDecimal rate, Calendar date1, Calendar date2)
    throws EpiCurrencyConversionException, EpiException {
    try {
      this._ejb.setConversionRate(getServiceManager().getUserContext(), impliedCurrencyCode, rate, date1, date2);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public void setConversionRate(String impliedCurrencyCode, BigDecimal rate)
    throws EpiCurrencyConversionException, EpiException {
    try {
      this._ejb.setConversionRate(getServiceManager().getUserContext(), impliedCurrencyCode, rate);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public String localeToCurrencyCode(Locale locale)
    throws EpiException {
    try {
      return this._ejb.localeToCurrencyCode(getServiceManager().getUserContext(), locale);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  /**
   * This method and getSymbol declare no checked exceptions, yet both still throw
   * EpnyServiceRemoteException. For that to compile the wrapping exception must be unchecked, so
   * callers of these two get it with no throws clause to warn them.
   */
  public Locale currencyCodeToLocale(String currencyCode) {
    try {
      return this._ejb.currencyCodeToLocale(getServiceManager().getUserContext(), currencyCode);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }

  public String getSymbol(String currencyCode) {
    try {
      return this._ejb.getSymbol(getServiceManager().getUserContext(), currencyCode);
    } catch (EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, this._serviceName);
    } catch (java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, this._serviceName);
    }
  }
}

/*
 * Adapts a remote currency-conversion bean to the local CurrencyConversionService interface, so
 * callers need not pass a user context or handle remote exceptions. Every method follows one
 * pattern. It fetches the user context from the service manager reached through the EpnyEJBClient
 * base, forwards it with the caller's arguments to the matching bean method, and returns the
 * bean's result unchanged. A security or remote failure from the bean is rethrown as
 * EpnyServiceRemoteException carrying the configured service name, and nothing else is caught. The
 * only state kept between calls is the two fields set at construction.
 */
package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.currencyconversion.EpiCurrencyConversionException;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Locale;

public class CurrencyConversionServiceEJBWrapper
	extends EpnyEJBClient
	implements com.quaretec.shr.currencyconversion.CurrencyConversionService{

	/**
	 * Remote bean that every call is delegated to; it is set once in the constructor and also
	 * handed to the base class.
	 */
	private CurrencyConversionService _ejb;
	/**
	 * Name placed in each EpnyServiceRemoteException, so a caller can tell which configured
	 * service failed.
	 */
	private String _serviceName;

	public CurrencyConversionServiceEJBWrapper(
	       String serviceName,
		   CurrencyConversionService ejb, 
		   EpnyServiceManagerInternal mgr){
		// The base class receives the same bean and the manager; getServiceManager(), used in
		// every method below, is inherited from that base.
		super(ejb, mgr);
		_ejb = ejb;
        _serviceName = serviceName;
	}

	public BigDecimal convertAmount(
		String fromCurrency,
		String toCurrency,
		BigDecimal amount,
		Calendar date)
		throws EpiException{
			try {
				// The user context is looked up on every call rather than cached, so each request
				// carries whatever context the manager returns at that moment.
				return _ejb.convertAmount(
					getServiceManager().getUserContext(),
					fromCurrency,
					toCurrency,
					amount,
					date);
			} catch (EpiSecurityException ese) {
				// Security and remote failures become the same wrapper exception, so callers
				// cannot tell them apart by type; any other exception the bean declares propagates
				// unchanged.
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}		

 
	/**
	 * Same as the dated overload but passes no date, leaving the choice of rate date to the bean.
	 */
	public BigDecimal convertAmount(
		String fromCurrency,
		String toCurrency,
		BigDecimal amount)
		throws EpiException{
			try {
				return _ejb.convertAmount(
					getServiceManager().getUserContext(),
					fromCurrency,
					toCurrency,
					amount);
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}		


	public BigDecimal convertFromAmountToBase(
		String currencyCode,
		BigDecimal amount,
		Calendar date)
		throws EpiException{
			try {
				return _ejb.convertFromAmountToBase(
					getServiceManager().getUserContext(),
					currencyCode,
					amount,
					date);
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}		

 
	public BigDecimal convertFromAmountToBase(
		String currencyCode,
		BigDecimal amount)
		throws EpiException{
			try {
				return _ejb.convertFromAmountToBase(
					getServiceManager().getUserContext(),
					currencyCode,
					amount);
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}		


	public BigDecimal convertToAmountFromBase(
		String currencyCode,
		BigDecimal amount,
		Calendar date)
		throws EpiException{
			try {
				return _ejb.convertToAmountFromBase(
					getServiceManager().getUserContext(),
					currencyCode,
					amount,
					date);
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}		

 
	public BigDecimal convertToAmountFromBase(
		String currencyCode,
		BigDecimal amount)
		throws EpiException{
			try {
				return _ejb.convertToAmountFromBase(
					getServiceManager().getUserContext(),
					currencyCode,
					amount);
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}		
  
	/**
	 * Declares no checked exception, so the EpnyServiceRemoteException rethrown here must be
	 * unchecked; the same holds for getSymbol below.
	 */
	public Locale currencyCodeToLocale(String currencyCode){
			try {
				return _ejb.currencyCodeToLocale(
					getServiceManager().getUserContext(),
					currencyCode); 
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}
  
	public String getBaseCurrency()
		throws EpiException{
			try {
				return _ejb.getBaseCurrency(
					getServiceManager().getUserContext());
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}
  
	/**
	 * The caller's unit of work and both range bounds are forwarded unchanged along with the
	 * fetched user context.
	 */
	public BioCollection getCurrencyConversions(
		UnitOfWork uw,
		String currencyCode,
		Calendar start,
		Calendar end)
		throws EpiCurrencyConversionException, EpiException{
			try {
				return _ejb.getCurrencyConversions(
					getServiceManager().getUserContext(),
					uw,
					currencyCode,
					start,
					end); 
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}		
  
	public String getSymbol(String currencyCode){
			try {
				return _ejb.getSymbol(
					getServiceManager().getUserContext(), currencyCode); 
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}
  

	public String internationSymbolToCurrencyCode(String symbol)
		throws EpiException{
			try {
				return _ejb.internationSymbolToCurrencyCode(
					getServiceManager().getUserContext(),
					symbol); 
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}
	
  
	public String localeToCurrencyCode(Locale locale)
		throws EpiException{
			try {
				return _ejb.localeToCurrencyCode(
					getServiceManager().getUserContext(),
					locale ); 
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}
			
}

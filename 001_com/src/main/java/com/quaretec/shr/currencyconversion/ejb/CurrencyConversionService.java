/*
 * Remote EJB view of the currency conversion service. Each method takes the caller's
 * EpnyUserContext as its first argument, ahead of the business arguments, and declares
 * RemoteException as remote EJB methods must. Conversion methods come in pairs, one with a
 * trailing Calendar date and one without.
 */
package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Locale;

import javax.ejb.EJBObject;

public interface CurrencyConversionService extends EJBObject {
  
  /**
   * Dated form of the two-code conversion. The overload below drops the date and is otherwise
   * identical in signature and throws clause.
   */
  public BigDecimal convertAmount(EpnyUserContext userContext,  String fromCode, String toCode, BigDecimal amount, Calendar date)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException ;
  
  public BigDecimal convertAmount(EpnyUserContext userContext,  String fromCode, String toCode, BigDecimal amount)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException ;
  
  /**
   * This pair and the convertToAmountFromBase pair take one currency code instead of two; each
   * again comes with and without a date.
   */
  public BigDecimal convertFromAmountToBase(EpnyUserContext userContext,  String fromCode, BigDecimal amount, Calendar date)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException ;
  
  public BigDecimal convertFromAmountToBase(EpnyUserContext userContext,  String fromCode, BigDecimal amount)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException ;
  
  public BigDecimal convertToAmountFromBase(EpnyUserContext userContext,  String toCode, BigDecimal amount, Calendar date)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException ;
  
  public BigDecimal convertToAmountFromBase(EpnyUserContext userContext,  String toCode, BigDecimal amount)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException ;
  
  /**
   * Together with getSymbol, this method declares only RemoteException and EpiSecurityException
   * and no EpiException, so callers need not handle EpiException for these two.
   */
  public Locale currencyCodeToLocale(EpnyUserContext userContext,  String currencyCode)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException ;
  
  public String getBaseCurrency(EpnyUserContext userContext )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException ;
  
  /**
   * The only method here that takes a UnitOfWork, returns a BioCollection and declares
   * EpiCurrencyConversionException; it also takes two Calendar values instead of one.
   */
  public BioCollection getCurrencyConversions(EpnyUserContext userContext,  UnitOfWork uow, String currencyCode, Calendar date1, Calendar date2)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.currencyconversion.EpiCurrencyConversionException, com.quaretec.shr.util.exceptions.EpiException ;
  
  public String getSymbol(EpnyUserContext userContext,  String currencyCode)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException ;
  
  public String internationSymbolToCurrencyCode(EpnyUserContext userContext,  String symbol)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException ;
  
  public String localeToCurrencyCode(EpnyUserContext userContext,  Locale locale)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException ;
  

}

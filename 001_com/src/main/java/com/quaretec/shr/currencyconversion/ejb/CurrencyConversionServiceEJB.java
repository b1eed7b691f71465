/*
 * Server-side stateless session bean that exposes the currency conversion service over EJB. The
 * constructor builds a CurrencyConversionServiceBean into the inherited _service, and doEjbCreate
 * wraps it through getProxy into service_proxy, which every business method calls. Each method
 * first checks the supplied user context with the service manager and then stores it there. It
 * then sets the manager's EJB-container flag for the length of the proxy call and clears it again
 * in a finally block.
 */
package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.currencyconversion.CurrencyConversionServiceBean;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Session bean delegating to CurrencyConversionService
 */

public class CurrencyConversionServiceEJB extends EpnyStatelessBean implements javax.ejb.SessionBean {

  /**
   * Typed view of _service returned by getProxy. It stays null until doEjbCreate runs, so every
   * business method needs that lifecycle step to have happened first; otherwise its call through
   * this field fails with a NullPointerException.
   */
  private com.quaretec.shr.currencyconversion.CurrencyConversionService service_proxy=null;

  public CurrencyConversionServiceEJB() {
    super();
    // _service is inherited from EpnyStatelessBean. Only the bare bean is created here; the proxy
    // that the business methods call is made later, in doEjbCreate.
    this._service = new CurrencyConversionServiceBean();
  }

  protected void doEjbCreate() {
    // The cast requires getProxy to return an object implementing the non-EJB
    // CurrencyConversionService interface. If it does not, creation fails here with
    // ClassCastException rather than on the first business call.
    this.service_proxy = (com.quaretec.shr.currencyconversion.CurrencyConversionService)super.getProxy(this._service);
  }

  public BigDecimal convertAmount(EpnyUserContext userContext,  String fromCode, String toCode, BigDecimal amount, Calendar date)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
    // Authentication runs before the user context is stored and before the try, so a rejected
    // context leaves both the manager's context and the EJB-container flag untouched by this
    // method.
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      // The flag is set only for the span of the proxy call.
      this.getServiceManager().setIsEJBContainer(true);
      BigDecimal _ret_val_ = service_proxy.convertAmount( fromCode, toCode, amount, date );
      // Clears the flag on a normal return; the finally block repeats the reset so that an
      // exception from the proxy still leaves it false.
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      // After any call, whether it returns or fails, the flag is false. The user context set above
      // is not reset, so it stays on the manager after the method returns.
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Same sequence as the dated overload; only the date argument is missing from the proxy call.
   */
  public BigDecimal convertAmount(EpnyUserContext userContext,  String fromCode, String toCode, BigDecimal amount)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      BigDecimal _ret_val_ = service_proxy.convertAmount( fromCode, toCode, amount );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Single-code variant: the proxy receives fromCode, amount and date, with no second currency
   * code.
   */
  public BigDecimal convertFromAmountToBase(EpnyUserContext userContext,  String fromCode, BigDecimal amount, Calendar date)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      BigDecimal _ret_val_ = service_proxy.convertFromAmountToBase( fromCode, amount, date );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  public BigDecimal convertFromAmountToBase(EpnyUserContext userContext,  String fromCode, BigDecimal amount)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      BigDecimal _ret_val_ = service_proxy.convertFromAmountToBase( fromCode, amount );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Mirror of convertFromAmountToBase that takes toCode instead of fromCode; the steps around the
   * proxy call are identical.
   */
  public BigDecimal convertToAmountFromBase(EpnyUserContext userContext,  String toCode, BigDecimal amount, Calendar date)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      BigDecimal _ret_val_ = service_proxy.convertToAmountFromBase( toCode, amount, date );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  public BigDecimal convertToAmountFromBase(EpnyUserContext userContext,  String toCode, BigDecimal amount)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      BigDecimal _ret_val_ = service_proxy.convertToAmountFromBase( toCode, amount );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Declares only RemoteException and EpiSecurityException, a narrower list than the conversion
   * methods, yet it keeps the same check, context and flag steps.
   */
  public Locale currencyCodeToLocale(EpnyUserContext userContext,  String currencyCode)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      Locale _ret_val_ = service_proxy.currencyCodeToLocale( currencyCode );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Takes no business arguments. The user context is its only input and is used for the
   * authentication check and the manager only; it is never passed to the proxy.
   */
  public String getBaseCurrency(EpnyUserContext userContext )
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      String _ret_val_ = service_proxy.getBaseCurrency(  );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * The caller's UnitOfWork is handed to the proxy as it is, along with both dates; this bean
   * neither opens nor closes it.
   */
  public BioCollection getCurrencyConversions(EpnyUserContext userContext,  UnitOfWork uow, String currencyCode, Calendar date1, Calendar date2)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.currencyconversion.EpiCurrencyConversionException, com.quaretec.shr.util.exceptions.EpiException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      BioCollection _ret_val_ = service_proxy.getCurrencyConversions( uow, currencyCode, date1, date2 );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  public String getSymbol(EpnyUserContext userContext,  String currencyCode)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      String _ret_val_ = service_proxy.getSymbol( currencyCode );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Passes the symbol straight through, so the mapping from symbol to currency code is done
   * entirely by the proxied service.
   */
  public String internationSymbolToCurrencyCode(EpnyUserContext userContext,  String symbol)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      String _ret_val_ = service_proxy.internationSymbolToCurrencyCode( symbol );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Like the other methods, it returns the proxy's value unchanged after clearing the flag.
   */
  public String localeToCurrencyCode(EpnyUserContext userContext,  Locale locale)
      throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
    this.getServiceManager().checkUserAuthentication(userContext);
    this.getServiceManager().setUserContext(userContext);
    try {
      this.getServiceManager().setIsEJBContainer(true);
      String _ret_val_ = service_proxy.localeToCurrencyCode( locale );
      this.getServiceManager().setIsEJBContainer(false);
      return _ret_val_;
    }
    finally {
      this.getServiceManager().setIsEJBContainer(false);
    }
  }

}
